package com.michael.tycoon_company_manager.classes;

/**
 * Told when the player or the game closes the app. The app may be ended at once (finish and
 * System.exit) without reaching its ON_STOP, so the running timers and fetches are stopped here as
 * ForegroundLifecycleObserver stops them on ON_STOP.
 */
public class ExitNotifier {

    private static ExitNotifier instance;

    public static ExitNotifier getInstance() {
        if (instance == null) {
            instance = new ExitNotifier();
        }
        return instance;
    }

    public void doExit(boolean stop_running_tasks) {
        if (stop_running_tasks) {
            EarningCalculationManager.getInstance().stopTimer();
            WarsManager.getInstance().stopFetch();
            ResolutionsManager.getInstance().stopFetch();
        }
    }
}

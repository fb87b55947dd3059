/*
 * Polls the server for active resolutions every 90 seconds from level 10 on, the first poll 5
 * seconds after init or resumeFetch. Each poll names this object as the reply listener, so
 * onResolutionsRecevied replaces the shared list and passes it to every registered listener. Voted
 * ids are kept in preferences as one comma-terminated string.
 */
package com.michael.tycoon_company_manager.classes;

import android.os.Handler;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.interfaces.IResolutionListener;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The national congress's active resolutions for the player's country. Like WarsManager it polls
 * the server (from the congress level on) and hands every result to the registered listeners. The
 * resolutions the player voted on are kept in preferences.
 */
public class ResolutionsManager implements IResolutionListener {

    public static final int LEVEL_FOR_RESOLUTIONS = 10;
    public static final long FETCH_INTEVAL = 1000 * 90;
    private static final long FIRST_FETCH_DELAY = 1000 * 5;
    private static final String VOTED_RESOLUTIONS_KEY = "voted_resolutions";

    private static ResolutionsManager resolutionsManager;
    public static boolean is_init;

    public boolean is_resolutions_fetched;
    private ArrayList<Resolution> resolutions = new ArrayList<>();
    private ArrayList<IResolutionListener> listeners;
    private Handler fetchHandler;

    /**
     * Fetches, then posts itself again, so one post keeps polling until stopFetch; the interval
     * counts from the request, not the reply.
     */
    private final Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            fetchResolutions();
            fetchHandler.postDelayed(this, FETCH_INTEVAL);
        }
    };

    private ResolutionsManager() {
    }

    public static ResolutionsManager getInstance() {
        if (resolutionsManager == null) resolutionsManager = new ResolutionsManager();
        return resolutionsManager;
    }

    /**
     * Starts polling once, from the congress level on.
     */
    public void init() {
        // is_init is static, so polling starts at most once per process; below level 10 nothing
        // happens and a later call can start it.
        if (AppResources.level >= LEVEL_FOR_RESOLUTIONS && !is_init) {
            is_init = true;
            // A Handler built without a Looper uses the calling thread's, so init must run on a
            // thread that has one.
            fetchHandler = new Handler();
            fetchHandler.postDelayed(fetchRunnable, FIRST_FETCH_DELAY);
        }
    }

    /**
     * Restarts polling after stopFetch; does nothing before init.
     */
    public void resumeFetch() {
        if (AppResources.level >= LEVEL_FOR_RESOLUTIONS && fetchHandler != null) {
            // Removing first leaves a single pending run, so resuming an active poll restarts the
            // delay instead of adding a loop.
            fetchHandler.removeCallbacks(fetchRunnable);
            fetchHandler.postDelayed(fetchRunnable, FIRST_FETCH_DELAY);
        }
    }

    public void stopFetch() {
        if (fetchHandler != null) fetchHandler.removeCallbacks(fetchRunnable);
    }

    private void fetchResolutions() {
        try {
            RestHttpClientUsage.GetActiveResolutions(this);
        } catch (JSONException e) {
            // A JSONException is only printed; the runnable still reschedules the next poll.
            e.printStackTrace();
        }
    }

    public void registerListenerEvents(IResolutionListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterListenerEvents(IResolutionListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    /**
     * The live list, never null; empty until the first reply.
     */
    public ArrayList<Resolution> getResolutions() {
        return resolutions;
    }

    /**
     * Adds a resolution the player just posted and tells the listeners.
     */
    public void addResolution(Resolution resolution) {
        resolutions.add(0, resolution);
        notifyListeners();
    }

    public boolean isResolutionVotedOn(int resolution_id) {
        String voted = AppResources.getSharedPrefs().getString(VOTED_RESOLUTIONS_KEY, "");
        // With "12,5," stored, the lookup string is ",12,5,": id 5 finds ",5,", id 2 finds
        // nothing, and the leading comma lets the first id match.
        return ("," + voted).contains("," + resolution_id + ",");
    }

    public void addToVotedResolutions(int resolution_id) {
        if (isResolutionVotedOn(resolution_id)) return;
        String voted = AppResources.getSharedPrefs().getString(VOTED_RESOLUTIONS_KEY, "");
        AppResources.getSharedPrefs().edit().putString(VOTED_RESOLUTIONS_KEY, voted + resolution_id + ",").apply();
    }

    private void notifyListeners() {
        // Iterates a copy so a listener can unregister during its callback.
        if (listeners != null) for (IResolutionListener listener : new ArrayList<>(listeners)) {
            listener.onResolutionsRecevied(resolutions);
        }
    }

    @Override
    public void onResolutionsRecevied(ArrayList<Resolution> received) {
        // Replaces instead of merging, so an addResolution entry lasts only until the next reply;
        // a null reply empties the list yet marks it fetched.
        resolutions.clear();
        if (received != null) resolutions.addAll(received);
        is_resolutions_fetched = true;
        notifyListeners();
    }

    @Override
    public void onResolutionVoted(Resolution resolution) {
    }
}

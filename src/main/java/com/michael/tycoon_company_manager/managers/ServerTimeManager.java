package com.michael.tycoon_company_manager.managers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.classes.AppResources;

/*
 * The game's clock: the server's time, fetched by RequestServerTimeTask and advanced locally.
 * While it runs it keeps the last known server time in "time_for_offline_earnings", which the
 * next start reads as the time the game last ran.
 */
public class ServerTimeManager {

	private static ServerTimeManager instance;
	public boolean is_time_fetched_in_session = false;
	private long server_time_at_sync = 0;
	private long elapsed_at_sync = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable saveTime = new Runnable() {
		@Override
		public void run() {
			saveTimeForOfflineEarnings();
			handler.postDelayed(this, 1000);
		}
	};

	public static synchronized ServerTimeManager getInstance()
	{
		if (instance == null)
		{
			instance = new ServerTimeManager();
		}
		return instance;
	}

	public void syncTime()
	{
		new RequestServerTimeTask("http://" + RestHttpClient.server_ip + ":" + RestHttpClient.server_port + "/time").execute();
	}

	public synchronized void setAndStartTimer(long server_time)
	{
		server_time_at_sync = server_time;
		elapsed_at_sync = SystemClock.elapsedRealtime();
		handler.removeCallbacks(saveTime);
		handler.post(saveTime);
	}

	public void stopTimer()
	{
		handler.removeCallbacks(saveTime);
		if (server_time_at_sync != 0)
		{
			saveTimeForOfflineEarnings();
		}
	}

	/** Server time in ms; the device clock until the first fetch. */
	public synchronized long getTime()
	{
		if (server_time_at_sync == 0)
		{
			return System.currentTimeMillis();
		}
		return server_time_at_sync + (SystemClock.elapsedRealtime() - elapsed_at_sync);
	}

	private void saveTimeForOfflineEarnings()
	{
		AppResources.getSharedPrefs().edit().putLong("time_for_offline_earnings", getTime()).apply();
	}
}

package com.michael.tycoon_company_manager;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.classes.MyApplication;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;

import gameserver.GameServer;

/** The app as tests and the start command run it: pointed at the game-server stand-in on 127.0.0.1 before it starts. */
public class TestMyApplication extends MyApplication {

	public static GameServer server;

	@Override
	public void onCreate() {
		if (server == null) {
			server = GameServer.start();
		}
		RestHttpClient.server_ip = "127.0.0.1";
		RestHttpClient.server_port = String.valueOf(server.port());
		// A device runs the manifest's startup provider before the app; Robolectric leaves it to the host.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.michael.tycoon_company_manager.lifecycle-process");
		super.onCreate();
	}
}

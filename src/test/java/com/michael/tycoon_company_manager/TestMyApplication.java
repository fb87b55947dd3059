package com.michael.tycoon_company_manager;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.classes.MyApplication;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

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
		// On a device ProcessLifecycleOwner lives as long as the app; here it outlives each test's
		// app, with the observers every earlier one added: give it a fresh lifecycle.
		try {
			Field registry = ProcessLifecycleOwner.class.getDeclaredField("mRegistry");
			registry.setAccessible(true);
			registry.set(ProcessLifecycleOwner.get(), new LifecycleRegistry(ProcessLifecycleOwner.get()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// A device runs the manifest's startup provider before the app; Robolectric leaves it to the host.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.michael.tycoon_company_manager.lifecycle-process");
		super.onCreate();
	}
}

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
		// app, with the observers and started screens of every earlier one: start it afresh.
		try {
			ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
			set(owner, "mRegistry", new LifecycleRegistry(owner));
			set(owner, "mStartedCounter", 0);
			set(owner, "mResumedCounter", 0);
			set(owner, "mPauseSent", true);
			set(owner, "mStopSent", true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// A device runs the manifest's startup provider before the app; Robolectric leaves it to the host.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.michael.tycoon_company_manager.lifecycle-process");
		super.onCreate();
	}

	private static void set(ProcessLifecycleOwner owner, String name, Object value) throws ReflectiveOperationException {
		Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}

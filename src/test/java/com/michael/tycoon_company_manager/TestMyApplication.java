package com.michael.tycoon_company_manager;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.classes.MyApplication;

import gameserver.GameServer;

/** The app as tests run it: pointed at the game-server stand-in on 127.0.0.1 before it starts. */
public class TestMyApplication extends MyApplication {

	public static GameServer server;

	@Override
	public void onCreate() {
		if (server == null) {
			server = GameServer.start();
		}
		RestHttpClient.server_ip = "127.0.0.1";
		RestHttpClient.server_port = String.valueOf(server.port());
		super.onCreate();
	}
}

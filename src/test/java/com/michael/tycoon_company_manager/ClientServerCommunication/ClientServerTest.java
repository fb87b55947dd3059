/*
 * Runs the client's RestHttpClientUsage calls against the GameServer that TestMyApplication
 * starts, and checks both sides of each exchange: what the server stored, and what reached
 * AppResources, the preferences, a broadcast or a callback. Each test first starts a bare Activity
 * and makes it the current activity, because many calls take that host. Replies are handled on the
 * main looper, so every test polls with waitFor until the reply's effect appears. All tests share
 * one server process, so they register their own companies, and some use countries no other test
 * uses.
 */
package com.michael.tycoon_company_manager.ClientServerCommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.BackUpData;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.ChatMessagesManager;
import com.michael.tycoon_company_manager.classes.CountryData;
import com.michael.tycoon_company_manager.classes.Message;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.WorldCompany;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import gameserver.GameServer;

/** The client's calls to the game server, run against the stand-in. */
public class ClientServerTest extends AppTest {

	/**
	 * Passed as the context of the client calls. It is also set as MyApplication's current
	 * activity in setUp.
	 */
	private Activity host;

	@Before
	public void setUp() {
		host = start(Activity.class);
		MyApplication.setCurrentActivity(host);
	}

	/**
	 * Clearing is_registered lets registerUser send a new registration even after an earlier test
	 * registered. The wait ends on the static AppResources.is_registered flag, and the id returned
	 * is the one the server's reply wrote into AppResources.company_id.
	 */
	private int register(String name, String country) throws Exception {
		AppResources.setValueToShredPrefrences("company_name", name);
		AppResources.setValueToShredPrefrences("player_country", country);
		AppResources.setValueToShredPrefrences("is_registered", false);
		RestHttpClientUsage.registerUser(host);
		waitFor(() -> AppResources.is_registered);
		return AppResources.company_id;
	}

	@Test
	public void registerGivesTheCompanyItsServerId() throws Exception {
		int id = register("Reg Co", "Italy");
		// The id the client received must match a server record that has the name and country
		// sent.
		GameServer.Company stored = server().companies().stream().filter(c -> c.id == id).findFirst().get();
		assertEquals("Reg Co", stored.name);
		assertEquals("Italy", stored.country);
		assertEquals(id, prefs().getInt("company_id", 0));
	}

	@Test
	public void startUpSyncBringsRankingAndOtherCompanies() throws Exception {
		int other = register("Other Co", "Spain");
		register("Own Co", "Spain");
		// Emptied so that waitFor ends only once this sync has filled the list again.
		AppResources.world_companies.clear();
		RestHttpClientUsage.getUpdates();
		waitFor(() -> !AppResources.world_companies.isEmpty());
		assertTrue(AppResources.ranking >= 1);
		List<Integer> ids = new ArrayList<>();
		for (WorldCompany c : AppResources.world_companies) ids.add(c.id);
		assertTrue(ids.contains(other));
	}

	@Test
	public void aSecondSyncListsEachCompanyOnce() throws Exception {
		int other = register("Twice Co", "Peru");
		register("Own Twice Co", "Peru");
		// Each round first sets ranking to 0, and a ranking above 0 then shows that this round's
		// reply was handled. After two full syncs the other company must appear exactly once.
		for (int i = 0; i < 2; i++) {
			AppResources.setValueToShredPrefrences("ranking", 0);
			RestHttpClientUsage.getUpdates();
			waitFor(() -> prefs().getInt("ranking", 0) > 0);
		}
		assertEquals(1, AppResources.world_companies.stream().filter(c -> c.id == other).count());
	}

	@Test
	public void replySurvivesAGarbageCollectionBeforeItIsHandled() throws Exception {
		register("Kept Co", uniqueCountry());
		AppResources.setValueToShredPrefrences("ranking", 0);
		// Counting the server's requests shows when the getUpdates request has arrived. The loop
		// below spins on that count without running the looper, so the reply stays queued.
		int sent = server().requests().size();
		RestHttpClientUsage.getUpdates();
		while (server().requests().size() == sent) Thread.sleep(10);
		// the server has answered; the reply waits for the main looper
		Thread.sleep(1000);
		// A collection while the reply is still queued. The ranking must still arrive afterwards,
		// so the response handler has to stay reachable until the main looper runs it.
		System.gc();
		waitFor(() -> prefs().getInt("ranking", 0) > 0);
	}

	@Test
	public void resourcePricesAreStored() throws Exception {
		// Every resource gets a distinct price, so a price stored under the wrong key would show
		// up. The wait uses gems, and salt is checked afterwards.
		server().publishResourcePrices(Map.of("salt", 11, "iron", 12, "aluminum", 13, "copper", 14,
				"silver", 15, "oil", 16, "gold", 17, "diamonds", 18, "gems", 19));
		RestHttpClientUsage.getResources();
		waitFor(() -> prefs().getInt("resource_gems_price", 0) == 19);
		assertEquals(11, prefs().getInt("resource_salt_price", 0));
	}

	@Test
	public void productSitePricesReplaceTheDefaults() throws Exception {
		Map<String, Integer> prices = new HashMap<>();
		// Index i gets price 100 + i, so product id 0 must read 100 and id 1 must read 101 for
		// site 7 if the ids follow this order.
		String[] keys = {"spa_products", "silverware", "remote_control_cars", "gold_platted_watch", "Furniture", "Camera",
				"diamonds_jewelery", "gemstones", "luxury_jewelery", "computers", "smart-phones", "gaming_consoles",
				"family_cars", "sports_cars", "armored_vehicles", "advanced_tactical_weapons", "planes"};
		for (int i = 0; i < keys.length; i++) prices.put(keys[i], 100 + i);
		server().publishProductPrices(7, prices);
		ProductionManager manager = ProductionManager.getInstance();
		try {
			RestHttpClientUsage.fetcProductsSitesPrices(null);
			waitFor(() -> manager.getMarketPriceById(0, 7) == 100);
			assertEquals(101, manager.getMarketPriceById(1, 7));
		} finally {
			// the other tests sell at the built-in prices
			server().withdrawProductPrices(7);
			manager.setSitesPrices(null);
		}
	}

	@Test
	public void renameReachesTheServer() throws Exception {
		int id = register("Old Name", "France");
		RestHttpClientUsage.UpdateUserName(host, "New Name");
		waitFor(() -> server().companies().stream().anyMatch(c -> c.id == id && c.name.equals("New Name")));
	}

	@Test
	public void couponAndGiftAddGoldCoins() throws Exception {
		// Checks two separate paths to gold coins. The coupon adds 7 coins, then the gift adds 5
		// coins plus $1,000, so the coins end at the starting amount + 12.
		int id = register("Coupon Co", "Peru");
		int coins = AppResources.getGoldCoinsAmount();
		server().addCoupon("WELCOME7", 7);
		RestHttpClientUsage.checkCoupn(host, "WELCOME7");
		waitFor(() -> AppResources.getGoldCoinsAmount() == coins + 7);
		server().addGift(id, 5, 1000);
		long money = AppResources.getMoney();
		RestHttpClientUsage.ChcekGoldCoinsReward(host);
		waitFor(() -> AppResources.getGoldCoinsAmount() == coins + 12);
		assertEquals(money + 1000, AppResources.getMoney());
	}

	@Test
	public void marketResearchByCompanyAndByCountry() throws Exception {
		int id = register("Research Co", "Chile");
		AtomicReference<Intent> company = new AtomicReference<>();
		// getCompanyDataByID replies with a local broadcast under this action, carrying the
		// company's name and country as extras.
		LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				company.set(intent);
			}
		}, new IntentFilter("UpdateMarketResearch"));
		RestHttpClientUsage.getCompanyDataByID(host, id);
		waitFor(() -> company.get() != null);
		assertEquals("Research Co", company.get().getStringExtra("company_name"));
		assertEquals("Chile", company.get().getStringExtra("country"));
		AtomicReference<CountryData> data = new AtomicReference<>();
		// The country data comes back through the callback. The company just registered in that
		// country must lead its top list.
		RestHttpClientUsage.getCountryData(host, "Chile", data::set);
		waitFor(() -> data.get() != null);
		assertTrue(data.get().countries_num >= 1);
		assertTrue(data.get().top_companies.get(0).startsWith("Research Co"));
	}

	@Test
	public void privateMessageIsRecorded() throws Exception {
		int to = register("Receiver Co", "Kenya");
		int from = register("Sender Co", "Kenya");
		Message msg = new Message(to, "Receiver Co", String.valueOf(from), "Sender Co", "hello there", false, "now");
		RestHttpClientUsage.sendMessage(host, msg);
		// The client counts sent private messages in this preference, and it reaches 1 only after
		// the server has accepted the message.
		waitFor(() -> prefs().getInt("pri_mes_sent", 0) == 1);
		assertTrue(server().privateMessages().stream().anyMatch(m -> m.toCompanyId == to && m.text.equals("hello there")));
	}

	@Test
	public void globalChatPostThenFetch() throws Exception {
		int id = register("Chat Co", "Chad");
		// A chat message of type 1 goes to the server. The fetch must then put it in the manager's
		// type 1 list, which stays null until something fills it.
		RestHttpClientUsage.postNewChat(new ChatMessage("tips for all", id, "Chat Co", 1, "now"));
		waitFor(() -> server().chatMessages().stream().anyMatch(m -> m.text.equals("tips for all")));
		RestHttpClientUsage.getChatMessages(0);
		waitFor(() -> {
			ArrayList<ChatMessage> tips = ChatMessagesManager.getInstance().getChatMessagesByType(1);
			return tips != null && tips.stream().anyMatch(m -> m.text.equals("tips for all"));
		});
	}

	@Test
	public void backupPostedThenFound() throws Exception {
		int id = register("Backup Co", "Fiji");
		// The backup is posted as raw JSON, bypassing the client's backup flow, so only
		// checkForBackup is tested. An email with no backup must reach the callback as null.
		RestHttpClient.postTest("{\"action\":0,\"data\":\"money=5\",\"email\":\"b@example.com\",\"company_id\":" + id + "}",
				new com.loopj.android.http.JsonHttpResponseHandler());
		waitFor(() -> server().backups().stream().anyMatch(b -> "b@example.com".equals(b.email)));
		AtomicReference<BackUpData> found = new AtomicReference<>();
		RestHttpClientUsage.checkForBackup("b@example.com", found::set);
		waitFor(() -> found.get() != null);
		assertEquals("money=5", found.get().backup_str);
		AtomicReference<Boolean> answered = new AtomicReference<>();
		RestHttpClientUsage.checkForBackup("none@example.com", b -> answered.set(b == null));
		waitFor(() -> answered.get() != null);
		assertTrue(answered.get());
	}

	@Test
	public void companyUpdateIsAppliedToPreferences() throws Exception {
		int id = register("Update Co", "Oman");
		// The value carries its type after the marker, and the client must write it to the
		// preferences as the int 321.
		server().addCompanyUpdate(id, "gold_coins", "321!!int");
		RestHttpClientUsage.getCompanyUpdates();
		waitFor(() -> prefs().getInt("gold_coins", 0) == 321);
	}

	@Test
	public void serverTimeIsFetched() {
		// syncTime sets is_time_fetched_in_session once the server's time is stored. The server
		// runs on the same machine, so its time must be within a minute of the local clock, and
		// the sync also stores an install date.
		ServerTimeManager.getInstance().syncTime();
		waitFor(() -> ServerTimeManager.getInstance().is_time_fetched_in_session);
		assertTrue(Math.abs(ServerTimeManager.getInstance().getTime() - System.currentTimeMillis()) < 60_000);
		assertNotNull(prefs().getString("install_date", null));
	}
}

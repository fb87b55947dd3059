/*
 * Tests the launch path and the five-tab home screen from end to end. launch starts SplashScreen
 * as a launcher intent, follows it to the activity it opens next, and waits until
 * ServerTimeManager reports that the time was fetched in this session; player seeds the
 * preferences of a returning player who is past the tutorial. The tests then act on home's views,
 * menus and dialogs and check preferences, AppResources, Army, and what the local GameServer
 * stored or received, read through server() and http(). One test points RestHttpClient at a
 * failing HttpServer and restores the real port in finally.
 */
package com.michael.tycoon_company_manager.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.GoogleMaps;
import com.michael.tycoon_company_manager.screens.SpaceLandsActivity;
import com.michael.tycoon_company_manager.screens.SplashScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import gameserver.GameServer;

/** The start (MyApplication, SplashScreen) and the home screen with its five tabs. */
public class StartHomeTest extends AppTest {

	/**
	 * Tests that need a different value, such as money, overwrite it after this call; clearing
	 * is_in_tut keeps the tutorial flow out of the test.
	 */
	private static void player(String name, int level) {
		AppResources.setValueToShredPrefrences("company_name", name);
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		AppResources.setValueToShredPrefrences("is_company_name_chosen", true);
		AppResources.setValueToShredPrefrences("is_first_time", false);
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("money", 100000L);
		AppResources.setValueToShredPrefrences("actions", 200);
		AppResources.setValueToShredPrefrences("gold_coins", 50);
		AppResources.setValueToShredPrefrences("business_pub", 15);
		MyApplication.is_in_tut = false;
	}

	private Activity launch(Intent intent) {
		// startNext returns the activity that the splash screen started, which is home for a
		// seeded player and GoogleMaps otherwise.
		Activity next = startNext(start(SplashScreen.class, intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
		// The wait makes every test begin only after the server time is known.
		waitFor(() -> ServerTimeManager.getInstance().is_time_fetched_in_session);
		return next;
	}

	private static ViewPager pager(Activity home) {
		// The tests rely on these tab indexes: 1 for alliances, 2 for the company, and 4 for
		// rankings.
		return home.findViewById(R.id.pager);
	}

	@Test
	@Config(shadows = OutsideServicesTest.FranceGeocoder.class)
	public void firstStartPlacesTheCompanyOnTheMapAndOpensHome() {
		// No player is seeded here, so the splash screen leads to GoogleMaps rather than home.
		Activity map = launch(new Intent());
		assertTrue(map instanceof GoogleMaps);
		GoogleMap[] shown = new GoogleMap[1];
		((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
		idle();
		shown[0].performMapClick(new LatLng(48.85, 2.35));
		// The click on Paris opens a dialog, and its build button places the company there.
		ShadowDialog.getLatestDialog().findViewById(R.id.build_BT).performClick();
		Activity home = startNext(map);
		assertTrue(home instanceof NewHomeActivity);
		assertTrue(prefs().getBoolean("is_company_chosen", false));
		assertEquals(48.85, AppResources.company_latitude, 0.001);
		assertEquals(2, pager(home).getCurrentItem());
		// A newly placed company starts with exactly 40000 in cash.
		assertEquals(40000L, AppResources.getMoney());
		waitFor(() -> "France".equals(prefs().getString("player_country", "")));
	}

	@Test
	public void theStartSendsTheCompanysDataAfterItsSyncSoARaidTakesOnlyWhatItHolds() throws Exception {
		// Seeds a level 12 company with $100, 30 iron, 10 oil, 3 tanks and 7 office buildings,
		// then registers it on the server under the id it gets back.
		player("Data Co", 12);
		AppResources.setValueToShredPrefrences("money", 100L);
		AppResources.setValueToShredPrefrences(AppResources.getKeyByResourceName("Iron"), 30);
		AppResources.setValueToShredPrefrences(AppResources.getKeyByResourceName("Oil"), 10);
		AppResources.setValueToShredPrefrences(AppResources.getKeyByBusinessName("Tank"), 3);
		AppResources.setValueToShredPrefrences("business_office_building", 7);
		int id = register("Data Co", "Peru", 12);
		AppResources.setValueToShredPrefrences("company_id", id);
		AppResources.setValueToShredPrefrences("is_registered", true);
		launch(new Intent());
		// stored is the server's own Company object, so the waits below see its fields change as
		// the app's sync writes them.
		GameServer.Company stored = server().companies().stream().filter(c -> c.id == id).findFirst().get();
		waitFor(() -> stored.resources.getOrDefault("iron", 0L) == 30);
		assertEquals(100, stored.money);
		assertEquals("3", server().lastParams("updateUserData").get("tank"));
		int raider = register("Raider", "Chile", 12);
		// 5% of its net worth would be more than the $100 it holds; the resources more than its stock
		assertEquals("{\"result\":1,\"Cash\":100}", raid(raider, id, 6));
		assertEquals("{\"result\":1,\"Iron\":30,\"Oil\":10}", raid(raider, id, 8));
		// Started again, it sends what it holds once the sync has taken the loot off.
		stored.money = -1;
		// Money is set to -1 as a marker, so the wait below can tell when the app has written its
		// data again.
		launch(new Intent());
		// Waits until the server holds a new value and the local cash is 0; the raids that follow
		// then find nothing left to take.
		waitFor(() -> stored.money != -1 && AppResources.getMoney() == 0);
		assertEquals(0, stored.money);
		assertEquals(0L, (long) stored.resources.get("iron"));
		assertEquals(0L, (long) stored.resources.get("oil"));
		assertEquals("{\"result\":1,\"Cash\":0}", raid(raider, id, 6));
		assertEquals("{\"result\":1,\"Iron\":0,\"Oil\":0}", raid(raider, id, 8));
	}

	/**
	 * Sends ArmyAttack as a raider named "Raider" with strength 500 and level 12, and returns the
	 * server's raw response body.
	 */
	private static String raid(int raider, int target, int type) throws Exception {
		return http("ArmyAttack", "company_id", raider, "company_name", "Raider", "attacked_company_id", target,
				"attack_type", type, "attack_strength", 500, "level", 12, "date_time", "now");
	}

	@Test
	public void returningStartOpensTheCompanyTab() {
		player("Return Co", 2);
		Activity home = launch(new Intent());
		assertTrue(home instanceof NewHomeActivity);
		assertEquals(2, pager(home).getCurrentItem());
		assertEquals("Return Co", ((TextView) home.findViewById(R.id.company_name)).getText().toString());
		// The marquee text must no longer read "Marquee".
		assertNotEquals("Marquee", ((TextView) home.findViewById(R.id.marqueeTV)).getText().toString());
		// A first ranking is no change from the "not yet received" marker
		waitFor(() -> prefs().getInt("ranking", -99) != -99);
		// -99 serves as the "not yet received" marker, so a first ranking must leave
		// ranking_change at 0.
		assertEquals(0, prefs().getInt("ranking_change", -99));
	}

	@Test
	public void aTimeServerAnsweringAnErrorOffersARetryThatFetchesTheTime() throws Exception {
		player("Time Co", 2);
		launch(new Intent());
		// Binds on the same host that RestHttpClient uses, and port 0 picks a free port; every
		// request gets a 503 with no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress(RestHttpClient.server_ip, 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		String port = RestHttpClient.server_port;
		try {
			RestHttpClient.server_port = String.valueOf(failing.getAddress().getPort());
			// Clearing the flag makes the final wait prove that a fresh fetch happened, not the
			// one from launch.
			ServerTimeManager.getInstance().is_time_fetched_in_session = false;
			ServerTimeManager.getInstance().syncTime();
			waitFor(() -> dialog() != null && dialog().findViewById(R.id.yesBT) != null
					&& "RETRY".equals(((TextView) dialog().findViewById(R.id.yesBT)).getText().toString()));
		} finally {
			// The port is restored before the RETRY click, so the retry reaches the working
			// server.
			RestHttpClient.server_port = port;
			failing.stop(0);
		}
		dialog().findViewById(R.id.yesBT).performClick();
		waitFor(() -> ServerTimeManager.getInstance().is_time_fetched_in_session);
	}

	@Test
	public void bottomBarSwitchesTabsAndBackReturnsToTheCompanyTab() {
		player("Tabs Co", 2);
		Activity home = launch(new Intent());
		home.findViewById(R.id.alliances_ll).performClick();
		idle();
		assertEquals(1, pager(home).getCurrentItem());
		home.findViewById(R.id.rankings_ll).performClick();
		idle();
		assertEquals(4, pager(home).getCurrentItem());
		// Back from the rankings tab returns to the company tab, not to the alliances tab that was
		// open before.
		home.onBackPressed();
		idle();
		assertEquals(2, pager(home).getCurrentItem());
	}

	@Test
	public void notificationRewardIsClaimedOnStart() {
		player("Reward Co", 2);
		// The player is seeded with 50 coins, so ending with 55 means the extra added five.
		launch(new Intent().putExtra("onboard_coins", true));
		assertEquals(55, AppResources.getGoldCoinsAmount());
	}

	@Test
	public void theLevelNineSmallTanksBonusGrantsTheTanksItPromises() {
		player("Tank Co", 9);
		AppResources.setValueToShredPrefrences("show_level_prize", true);
		launch(new Intent());
		// The count of unit id 2 is read before the claim, so the check is exactly plus 35000.
		int tanks = Army.getInstance().getUnitAmountById(2);
		Dialog bonus = dialog(R.id.third_rl);
		assertEquals("+35,000 Small Tanks", text(bonus, R.id.name_3));
		bonus.findViewById(R.id.third_rl).performClick();
		bonus.findViewById(R.id.claim).performClick();
		assertEquals(tanks + 35000, Army.getInstance().getUnitAmountById(2));
	}

	@Test
	public void actionsPanelOpensTheCellsScreen() {
		player("Actions Co", 2);
		Activity home = launch(new Intent());
		home.findViewById(R.id.actions_panel_rl).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.actions_grid);
		// The grid has 12 cells, and the last one, at index 11, opens SpaceLandsActivity.
		assertEquals(12, grid.getAdapter().getCount());
		grid.getAdapter().getView(11, null, grid).findViewById(R.id.action_button).performClick();
		assertEquals(SpaceLandsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void finishingTheCycleNowCostsCoinsAndPaysTheCycle() {
		player("Cycle Co", 2);
		prefs().edit().putInt("frw_ear_key", 3).apply();
		Activity home = launch(new Intent());
		long money = AppResources.getMoney(), revenue = AppResources.calculateCycleRevenues();
		home.findViewById(R.id.forward_time_rl).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		String offer = ((TextView) confirm.findViewById(R.id.greetingTextView)).getText().toString();
		confirm.findViewById(R.id.yes).performClick();
		// The digits stripped from the offer text give its price, which must match the coins spent
		// out of 50; for example, an offer of 10 leaves 40 coins.
		assertEquals(offer, 50 - AppResources.getGoldCoinsAmount(), Integer.parseInt(offer.replaceAll("\\D", "")));
		// Cash must rise by exactly the one cycle's revenue that was computed before the click.
		assertEquals(money + revenue, AppResources.getMoney());
	}

	/**
	 * Native graphics and a 411dp-wide xxhdpi phone make the layout measure real widths and line
	 * counts.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void theFinanceDialogDrawsAtAPhoneDialogsWidthWithWholeWords() {
		player("Finance Co", 2);
		Activity home = launch(new Intent());
		home.findViewById(R.id.info_btn).performClick();
		idle();
		Dialog d = dialog(R.id.business_income);
		View root = d.getWindow().getDecorView();
		// The dialog must fill more than 90% of the screen width in pixels.
		assertTrue(root.getWidth() > 0.9 * home.getResources().getDisplayMetrics().widthPixels);
		TextView value = d.findViewById(R.id.business_income);
		// The label is taken as the first child of the value's parent, so reordering that row in
		// the layout breaks this lookup.
		TextView label = (TextView) ((ViewGroup) value.getParent()).getChildAt(0);
		assertEquals("Business income:", label.getText().toString());
		assertEquals(1, label.getLineCount());
		assertTrue(value.getWidth() > 0);
		assertEquals(1, value.getLineCount());
	}

	@Test
	public void namingTheCompanySendsTheNameToTheServer() {
		player("Old Name Co", 2);
		Activity home = launch(new Intent());
		home.findViewById(R.id.company_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.choose_company_name)).setText("Named Co 5");
		d.findViewById(R.id.proceed).performClick();
		// Waits until the last UpdateUserName request the server received carries the new name.
		waitFor(() -> server().lastParams("UpdateUserName") != null && "Named Co 5".equals(server().lastParams("UpdateUserName").get("company_name")));
		assertEquals("Named Co 5", prefs().getString("company_name", ""));
		assertEquals("Named Co 5", ((TextView) home.findViewById(R.id.company_name)).getText().toString());
	}

	@Test
	public void startOverClearsProgressAndOpensTheMap() {
		player("Over Co", 2);
		Activity home = launch(new Intent());
		shadowOf(home).clickMenuItem(R.id.start_over);
		// The positive button confirms starting over; afterwards the company is no longer chosen
		// and GoogleMaps is the next activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(AppResources.is_company_chosen);
		assertEquals(GoogleMaps.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void levelProgressAndRequirementRows() {
		player("Rows Co", 3);
		AppResources.setValueToShredPrefrences("money", 6000000L);
		Activity home = launch(new Intent());
		assertEquals("70%", ((TextView) home.findViewById(R.id.levelProgressTV)).getText().toString());
		// The level is changed after launch, and each click of the info button shows rows for the
		// level at that time: 50 at level 11, and (60/100) at level 12 with 60 prestige points.
		AppResources.setValueToShredPrefrences("level", 11);
		AppResources.setValueToShredPrefrences("prestige_points", 60L);
		home.findViewById(R.id.level_info_btn).performClick();
		assertEquals("50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cell_6_req)).getText().toString());
		AppResources.setValueToShredPrefrences("level", 12);
		home.findViewById(R.id.level_info_btn).performClick();
		assertEquals("(60/100)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cell_3_req)).getText().toString());
	}

	@Test
	public void lowCashShowsTheLoanPromptUnderItsOwnKey() {
		player("Loan Co", 2);
		AppResources.setValueToShredPrefrences("money", 1000L);
		// A paying player with only 1000 in cash must get the loan flag set under loan_prompet,
		// while coins_sp_off_d_s stays false.
		AppResources.setValueToShredPrefrences("payer", true);
		launch(new Intent());
		assertTrue(prefs().getBoolean("loan_prompet", false));
		assertFalse(prefs().getBoolean("coins_sp_off_d_s", false));
	}
}

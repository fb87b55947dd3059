/*
 * Robolectric tests that drive the game's screens end to end against an in-process game server,
 * reached through server() and http(). Most tests first call home(), which registers the player's
 * company on the server, writes its id, country, level and office position into shared
 * preferences, and opens the home screen. The tests then click through the UI and wait for
 * background replies with waitFor, or move time forward with idle and idleFor. The app keeps state
 * in static singletons such as AppResources, Army, WarsManager, ResolutionsManager,
 * ContractsManager and CountriesManager, so each test sets the fields it depends on before it
 * asserts anything.
 */
package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClient;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.ContractsManager;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.CountryInvestement;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.WarsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import gameserver.GameServer;

/** The world map, the army and attacks, wars and the congress, countries and contracts. */
public class MapWarContractsTest extends AppTest {

	/** Registers the player's company in that country and opens the home at that level. */
	private NewHomeActivity home(int level, String country) throws Exception {
		// The server assigns the id, and the company name is stored as "Me" followed by that id,
		// so every call gives a distinct local company. The preferences must be written before the
		// activity starts because the home screen reads them on creation.
		int id = register("Me", country, level);
		AppResources.setValueToShredPrefrences("company_id", id);
		AppResources.setValueToShredPrefrences("is_registered", true);
		AppResources.setValueToShredPrefrences("company_name", "Me" + id);
		AppResources.setValueToShredPrefrences("player_country", country);
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		AppResources.setValueToShredPrefrences("company_latitude", 40.5);
		AppResources.setValueToShredPrefrences("company_longtitude", -70.5);
		// Cleared so the country tutorial flag left by an earlier test does not change what the
		// home screen shows.
		MyApplication.afterCountryTutorial = false;
		return start(NewHomeActivity.class);
	}

	private static GoogleMap map(Activity maps) {
		// The map is delivered through a callback, and a lambda can only assign into an
		// effectively final holder, so a one-element array is used; idle() runs the callback
		// before m[0] is read.
		GoogleMap[] m = new GoogleMap[1];
		((MapFragment) maps.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
		idle();
		return m[0];
	}

	private static Marker marker(GoogleMap map, String title) {
		// Fails with an AssertionError that carries the missing title, which names the marker that
		// was absent.
		return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().orElseThrow(() -> new AssertionError(title));
	}

	private static Intent next(Activity a) {
		// Returns the intent the activity last asked to start, without launching it.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theMapShowsCompaniesCountriesAndSitesAndEachTapOpensIt() throws Exception {
		// The rival must be known to the app before the map is opened, so the test waits until a
		// sync lists it in world_companies.
		int rival = register("Rival", "France", 12);
		NewHomeActivity home = home(12, "USA");
		RestHttpClientUsage.getUpdates();
		waitFor(() -> AppResources.world_companies.stream().anyMatch(c -> c.id == rival));
		shadowOf(home).clickMenuItem(R.id.world_map);
		Activity maps = startNext(home);
		GoogleMap map = map(maps);

		// A rival's marker title is its name, '#' and its id; the dialog shows the id and the
		// rival's country.
		map.performMarkerClick(marker(map, "Rival#" + rival));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("#" + rival, text(d, R.id.company_id));
		assertEquals("France", text(d, R.id.country_TV));
		d.findViewById(R.id.attack_BT).performClick();
		Intent attack = next(maps);
		assertEquals(attack.class.getName(), attack.getComponent().getClassName());
		// The attack screen receives the target's id as a string extra.
		assertEquals(String.valueOf(rival), attack.getStringExtra("company_id_str"));

		// "USAcou" is the title the country's marker carries on this map.
		map.performMarkerClick(marker(map, "USAcou"));
		ShadowDialog.getLatestDialog().findViewById(R.id.enterBT).performClick();
		assertEquals("USA", next(maps).getStringExtra("countryName"));

		map.performMarkerClick(marker(map, "JPMorgan Chase (Site)"));
		ShadowDialog.getLatestDialog().findViewById(R.id.enter_BT).performClick();
		Intent bank = next(maps);
		assertEquals(WorldSiteBank.class.getName(), bank.getComponent().getClassName());
		assertEquals("JPMorgan Chase", bank.getStringExtra("site_name"));

		// The player's own marker uses a different format, with a space after '#'. Pressing attack
		// on it opens nothing and finishes the map screen.
		map.performMarkerClick(marker(map, AppResources.company_name + "# " + AppResources.company_id));
		d = ShadowDialog.getLatestDialog();
		assertEquals("#" + AppResources.company_id, text(d, R.id.company_id));
		d.findViewById(R.id.attack_BT).performClick();
		assertTrue(maps.isFinishing());
	}

	@Test
	public void movingTheHeadOfficeCostsTenCoinsAndSavesThePlace() throws Exception {
		NewHomeActivity home = home(12, "USA");
		// Thirty coins and a ten-coin move leave 20, which is the value asserted below.
		AppResources.setValueToShredPrefrences("gold_coins", 30);
		shadowOf(home).clickMenuItem(R.id.Choose_company_location);
		Activity maps = startNext(home);
		// Tapping the map picks the new place, and build_BT confirms it.
		map(maps).performMapClick(new LatLng(48.85, 2.35));
		ShadowDialog.getLatestDialog().findViewById(R.id.build_BT).performClick();
		assertEquals(20, AppResources.getGoldCoinsAmount());
		assertEquals(48.85, AppResources.company_latitude, 1e-9);
		assertEquals(2.35, AppResources.company_longtitude, 1e-9);
		assertTrue(maps.isFinishing());
		// the home that opens sends the move, its progress dialog shown there until the reply
		Activity moved = startNext(maps);
		// reduce keeps the last ProgressDialog among all shown dialogs, so earlier progress
		// dialogs are ignored.
		Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
		// The dialog's context wraps the activity, so its base context shows which screen owns it.
		assertEquals(moved, ((ContextWrapper) progress.getContext()).getBaseContext());
		GameServer.Company stored = server().companies().stream().filter(c -> c.id == AppResources.company_id).findFirst().get();
		// The server copy is expected to hold 48 and 2, the whole-number parts of 48.85 and 2.35.
		// The check also waits until the progress dialog is closed by the reply.
		waitFor(() -> stored.latitude == 48 && stored.longtitude == 2 && !progress.isShowing());
	}

	private static void idleFor(Duration d) {
		// Moves the main looper's clock forward by d and runs every task that falls due, including
		// delayed and repeating posts.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private Activity armyTab(NewHomeActivity home, int button) {
		home.findViewById(R.id.army_ll).performClick();
		// Lets the army tab's buttons appear before one is pressed.
		idle();
		home.findViewById(button).performClick();
		return startNext(home);
	}

	/** The army tab's attack center, past its first-visit dialog, with 100 actions to spend. */
	private Activity attackCenter(NewHomeActivity home) {
		AppResources.setValueToShredPrefrences("actions", 100);
		Activity center = armyTab(home, R.id.army_tab_attack_bt);
		// build_BT is the button that closes the first-visit dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.build_BT).performClick();
		return center;
	}

	@Test
	public void unitsBuiltInTheArmyAreSentToAndRestoredFromTheServer() throws Exception {
		NewHomeActivity home = home(12, "USA");
		AppResources.setValueToShredPrefrences("money", 1000000L);
		AppResources.setValueToShredPrefrences("actions", 100);
		// Seven cyber soldiers are set up front so that the restore step below can show they
		// round-trip through the server.
		Army.getInstance().setUnitAmountById(Army.CYBER_SOLDIER_ID, 7);
		Activity army = armyTab(home, R.id.army_tab_my_army_bt);
		// Two next_bt presses step past the screen's opening dialogs.
		ShadowDialog.getLatestDialog().findViewById(R.id.next_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.next_bt).performClick();
		row(army, R.id.LV, 0).findViewById(R.id.trade_btn).performClick();
		Dialog trade = ShadowDialog.getLatestDialog();
		((EditText) trade.findViewById(R.id.amount)).setText("3");
		trade.findViewById(R.id.buy).performClick();
		// Three soldiers bought for 400 each cost 1,200, which leaves 998,800.
		assertEquals(1000000L - 3 * 400, AppResources.getMoney());
		// Bought units are not added straight away. After 16 minutes of looper time the three
		// soldiers have arrived, and the army is then uploaded to the server.
		assertEquals(0, Army.getInstance().getUnitAmountById(Army.SOLDIER_ID));
		idleFor(Duration.ofMinutes(16));
		assertEquals(3, Army.getInstance().getUnitAmountById(Army.SOLDIER_ID));
		GameServer.Company me = server().companies().stream().filter(c -> c.id == AppResources.company_id).findFirst().get();
		waitFor(() -> me.army != null);

		// Both counts are zeroed locally so that only the server's copy can bring back 3 soldiers
		// and 7 cyber soldiers through update_army.
		Army.getInstance().setUnitAmountById(Army.SOLDIER_ID, 0);
		Army.getInstance().setUnitAmountById(Army.CYBER_SOLDIER_ID, 0);
		shadowOf(home).clickMenuItem(R.id.update_army);
		waitFor(() -> Army.getInstance().getUnitAmountById(Army.SOLDIER_ID) == 3);
		assertEquals(7, Army.getInstance().getUnitAmountById(Army.CYBER_SOLDIER_ID));
	}

	@Test
	public void anAttackOnACompanyShowsItsResult() throws Exception {
		int rival = register("Target", "Chile", 12);
		NewHomeActivity home = home(12, "USA");
		Army.getInstance().setUnitAmountById(Army.SOLDIER_ID, 50);
		// Recorded before the attack so the gain can be checked as a difference.
		int points = AppResources.attack_points;
		Activity attack = attackCenter(home);
		assertEquals("Attack succeeded!", attackOn(attack, 0, rival));
		// Starting from 100 actions, the attack costs 10.
		assertEquals(90, AppResources.actions);
		assertEquals(points + 2, AppResources.attack_points);
		assertEquals(String.valueOf(rival), server().lastParams("ArmyAttack").get("attacked_company_id"));
		assertEquals("3", server().lastParams("ArmyAttack").get("attack_type"));
	}

	@Test
	public void aSpyAttackWithIntelligenceAircraftListsTheTargetsUnits() throws Exception {
		int rival = register("Watched", "Chile", 12);
		http("updateArmy", "company_id", rival, "SOLDIER", 2);
		NewHomeActivity home = home(12, "USA");
		Army.getInstance().setUnitAmountById(Army.INTELIGENCE_AIRCRAFT_ID, 10);
		Activity center = attackCenter(home);
		// SPY ON ARMY, strength 50 from the aircraft's defence against the rival's 2 soldiers (defence 4)
		assertEquals("Attack succeeded!", attackOn(center, 5, rival));
		assertEquals("7", server().lastParams("ArmyAttack").get("attack_type"));
		// The result dialog lists each of the target's units as "NAME: count".
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("SOLDIER: 2"));
	}

	/** Attacks the company with the attack of that row; the title of the result shown. */
	private static String attackOn(Activity center, int row, int company) {
		// The previous alert is kept so the wait below can tell when a new result dialog has
		// replaced it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row(center, R.id.LV, row).findViewById(R.id.attack_bt).performClick();
		Dialog id = ShadowDialog.getLatestDialog();
		((EditText) id.findViewById(R.id.company_id_et)).setText(String.valueOf(company));
		id.findViewById(R.id.confirm).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void aStrongAttackStealsCashAndAWeakOneLosesUnits() throws Exception {
		int rival = register("Guarded", "Chile", 12);
		http("updateArmy", "company_id", rival, "SOLDIER", 10);
		NewHomeActivity home = home(12, "USA");
		AppResources.setValueToShredPrefrences("money", 1000L);
		Army.getInstance().setUnitAmountById(Army.SPECIAL_FORCES_ID, 10);
		Army.getInstance().setUnitAmountById(Army.NAVY_SEAL_ID, 0);
		Activity center = attackCenter(home);
		// STEAL MONEY, strength 100 against the rival's 10 soldiers (defence 20): 5% of its net worth of 1000
		assertEquals("Attack succeeded!", attackOn(center, 3, rival));
		// The player's money goes from 1000 to 1050, a gain of 50.
		assertEquals(1050, AppResources.getMoney());
		// The rival's defence is raised on the server between the two attacks.
		http("updateArmy", "company_id", rival, "SOLDIER", 1000);
		// against defence 2000 the attack fails and 48% of the special forces are lost
		assertEquals("Attack failed!", attackOn(center, 3, rival));
		// Ten special forces become 6, so four are lost. The money stays at 1050 because a failed
		// attack takes nothing.
		assertEquals(6, Army.getInstance().getUnitAmountById(Army.SPECIAL_FORCES_ID));
		assertEquals(1050, AppResources.getMoney());
	}

	@Test
	public void theAttackedCompanyLosesWhatWasTakenAtItsNextSync() throws Exception {
		home(12, "USA");
		AppResources.setValueToShredPrefrences("money", 5000L);
		int attacker = register("Raider", "Chile", 12);
		// The attack is sent straight to the server on behalf of a second company, aimed at the
		// player's company.
		String reply = http("ArmyAttack", "company_id", attacker, "company_name", "Raider", "attacked_company_id", AppResources.company_id,
				"attack_type", 6, "attack_strength", 500, "level", 12, "date_time", "now");
		// A successful reply is expected to be {"result":1,"Cash":N} with a positive N, the amount
		// taken.
		assertTrue(reply, reply.matches("\\{\"result\":1,\"Cash\":[1-9]\\d*}"));
		// Pulls N out of the reply through the regex's capture group.
		long cash = Long.parseLong(reply.replaceAll(".*:(\\d+)}", "$1"));
		RestHttpClientUsage.getUpdates();
		// The loss only reaches the player at the next getUpdates sync, so the test waits until
		// the money equals 5000 minus N.
		waitFor(() -> AppResources.getMoney() == 5000 - cash);
	}

	/** Another company of country proposes war on enemy and wins the vote: the stand-in opens the war. */
	private static void warBetween(String country, String enemy) throws Exception {
		int mover = register("Mover", country, 12);
		// The reply carries the new resolution's id, which the vote call below extracts with a
		// regex.
		String r = http("postResolution", "country", country, "country_to_attack", enemy, "res_type", 0, "company_id", mover, "company_name", "Mover");
		http("voteOnResolution", "resolution_id", r.replaceAll(".*\"id\":(\\d+).*", "$1"), "sender_company_id", mover, "resolution_vote", 0);
		// Moves the server's clock forward by 5,000,001 ms before the app reads the war.
		server().advanceClock(5000001L);
	}

	private Activity congress(NewHomeActivity home) {
		home.findViewById(R.id.national_cogress_fl).performClick();
		return startNext(home);
	}

	/** Opens the congress of that country at war with Spain, once the war is fetched. */
	private Activity congressAtWar(String country) throws Exception {
		warBetween(country, "Spain");
		Activity congress = congress(home(12, country));
		// The war list is fetched by polling. Idling 91 seconds lets that polling run, and the
		// wait holds until the first ongoing war is the one this country started.
		WarsManager.getInstance().resumeFetch();
		idleFor(Duration.ofSeconds(91));
		waitFor(() -> !WarsManager.getInstance().getOngoingWars().isEmpty() && WarsManager.getInstance().getOngoingWars().get(0).attacking_cou.equals(country));
		return congress;
	}

	@Test
	public void aCountryWarTakesMoneyAndCoinDonationsAndShowsTheTopContributors() throws Exception {
		String country = uniqueCountry();
		Activity congress = congressAtWar(country);
		int war = WarsManager.getInstance().getOngoingWars().get(0).id;
		// A second company of the same country donates 300 directly, so the contributors list has
		// exactly one entry when the room opens.
		int helper = register("Helper", country, 12);
		http("postDonation", "war_id", war, "country", country, "company_id", helper, "company_name", "Helper", "donation_type", 0, "donation_sum", 300, "available_patriotism", 1000);
		idle();
		row(congress, R.id.congress_wars_lv, 0).performClick();
		WarScreen room = (WarScreen) startNext(congress);
		ListView top = room.findViewById(R.id.contributers_lv);
		// The contributors adapter is set only after the server replies.
		waitFor(() -> top.getAdapter() != null);
		assertEquals(1, top.getAdapter().getCount());

		AppResources.setValueToShredPrefrences("money", 100000000L);
		room.findViewById(R.id.donate_money_bt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.nameET)).setText("50000000");
		d.findViewById(R.id.confirm).performClick();
		waitFor(() -> room.findViewById(R.id.donation_cooldown).getVisibility() == View.VISIBLE);
		// Donating 50,000,000 out of 100,000,000 leaves 50,000,000. The cooldown view appears once
		// the donation is accepted, and the gold button is hidden while the cooldown runs.
		assertEquals(50000000L, AppResources.getMoney());
		assertEquals(View.GONE, room.findViewById(R.id.donate_gold_bt).getVisibility());

		// Ten minutes of looper time end the cooldown, after which the gold button can be used.
		idleFor(Duration.ofMinutes(10));
		AppResources.setValueToShredPrefrences("gold_coins", 50);
		room.findViewById(R.id.donate_gold_bt).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.nameET)).setText("10");
		d.findViewById(R.id.confirm).performClick();
		// The gold donation is recognised by donation_type "1". Fifty coins minus the 10 donated
		// leaves 40.
		waitFor(() -> "1".equals(server().lastParams("postDonation").get("donation_type")));
		assertEquals(40, AppResources.getGoldCoinsAmount());
		assertEquals(String.valueOf(war), server().lastParams("postDonation").get("war_id"));
		// Opening the war screen again with the same war_id still hides the money button, so the
		// donation limit holds beyond the screen that made the donation.
		WarScreen again = start(WarScreen.class, new Intent().putExtra("war_id", war));
		assertEquals(View.GONE, again.findViewById(R.id.donate_money_bt).getVisibility());
	}

	@Test
	public void aWarDonationTypedWithACommaAsksForAnAmountAndTakesNothing() throws Exception {
		String country = uniqueCountry();
		Activity congress = congressAtWar(country);
		row(congress, R.id.congress_wars_lv, 0).performClick();
		WarScreen room = (WarScreen) startNext(congress);
		AppResources.setValueToShredPrefrences("money", 100000000L);
		room.findViewById(R.id.donate_money_bt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.nameET)).setText("1,000");
		d.findViewById(R.id.confirm).performClick();
		idle();
		assertEquals(room.getString(R.string.please_enter_amount), ShadowToast.getTextOfLatestToast());
		assertEquals(100000000L, AppResources.getMoney());
	}

	@Test
	public void theCongressPostsAResolutionAndVotesOnOne() throws Exception {
		String country = uniqueCountry();
		int mover = register("Mover", country, 12);
		// The resolution is posted before the congress opens so the first fetch finds it.
		String posted = http("postResolution", "country", country, "country_to_attack", "Peru", "res_type", 0, "company_id", mover, "company_name", "Mover");
		NewHomeActivity home = home(12, country);
		AppResources.setValueToShredPrefrences("gold_coins", 1000);
		Activity congress = congress(home);
		// Item 1 of the action bar's navigation shows the resolutions list.
		congress.getActionBar().setSelectedNavigationItem(1);
		ResolutionsManager.getInstance().resumeFetch();
		// Six seconds of looper time let the polling started by resumeFetch run once.
		idleFor(Duration.ofSeconds(6));
		waitFor(() -> ResolutionsManager.getInstance().is_resolutions_fetched && !ResolutionsManager.getInstance().getResolutions().isEmpty());
		row(congress, R.id.resolutions_lv, 0).findViewById(R.id.vote_for).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		int id = Integer.parseInt(posted.replaceAll(".*\"id\":(\\d+).*", "$1"));
		// The vote is counted on the server and read back in the next fetch as vote_yes 1. The
		// "for" button sends resolution_vote 0.
		waitFor(() -> ResolutionsManager.getInstance().getResolutions().stream().anyMatch(r -> r.id == id && r.vote_yes == 1));
		assertEquals("0", server().lastParams("voteOnResolution").get("resolution_vote"));

		// The ll view opens the new-resolution dialog, where the target country is typed.
		congress.findViewById(R.id.ll).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.country_name)).setText("France");
		d.findViewById(R.id.submit).performClick();
		// A thousand coins falling to 980 shows that posting a resolution costs 20 coins. The
		// newest resolution is listed first.
		waitFor(() -> AppResources.getGoldCoinsAmount() == 980);
		assertEquals("France", ResolutionsManager.getInstance().getResolutions().get(0).country_to_attack);
	}

	@Test
	public void aCountryTakesInvestmentsAndDonationsAndPaysItsRevenues() throws Exception {
		home(12, "USA");
		AppResources.setValueToShredPrefrences("money", 10000000000L);
		AppResources.setValueToShredPrefrences("gold_coins", 100);
		// The country name is passed in upper case, matching the keys CountriesManager uses below.
		NewCountryMain country = start(NewCountryMain.class, new Intent().putExtra("countryName", "FRANCE").putExtra("population", "66810000"));
		LinearLayout investments = country.findViewById(R.id.investments_ll);
		investments.getChildAt(0).findViewById(R.id.invest_bt).performClick();
		// The first investment row's button invests at once, with no dialog.
		assertTrue(CountriesManager.getInstance().getInvestements("FRANCE").get(0).invested > 0);
		long money = AppResources.getMoney();
		country.findViewById(R.id.donate_money_bt).performClick();
		assertTrue(AppResources.getMoney() < money);
		assertTrue(CountriesManager.getInstance().getTotalRelationPoints("FRANCE") > 0);
		// After one donation the money button is disabled.
		assertFalse(country.findViewById(R.id.donate_money_bt).isEnabled());
		// Finishing an earnings cycle adds the country's revenues to its accumulated total.
		EarningCalculationManager.getInstance().onCalculationFinish();
		assertTrue(CountriesManager.getInstance().getCountryTotalAccumulatedRevs("FRANCE") > 0);
	}

	/** The amount the country's screen shows in that field, e.g. its revenues per cycle. */
	private long shown(String country, int field) {
		NewCountryMain screen = start(NewCountryMain.class, new Intent().putExtra("countryName", country).putExtra("population", "66810000"));
		// Removes the dollar sign and thousands separators before parsing, so "$1,234" reads as
		// 1234.
		return Long.parseLong(text(screen, field).replaceAll("[$,]", ""));
	}

	@Test
	public void theLobbyistsBonusOnLargeCountryRevenuesIsNotCutAtTheIntMaximum() throws Exception {
		home(12, "USA");
		// The list is copied before the loop because updateInvestement changes the manager's data
		// while the loop runs.
		for (CountryInvestement i : new ArrayList<>(CountriesManager.getInstance().getInvestements("FRANCE"))) {
			// Every investment is raised to 2,000,000,000, so the revenue per cycle goes past the
			// int maximum of 2,147,483,647.
			CountriesManager.getInstance().updateInvestement("FRANCE", i.key, 2_000_000_000);
		}
		long base = shown("FRANCE", R.id.revenues_cycle);
		AppResources.setValueToShredPrefrences("country_lobbyists_level", 20);
		long withLobbyists = shown("FRANCE", R.id.revenues_cycle);
		// Lobbyists at level 20 are expected to add 20 percent, so the shown value should be base
		// × 1.2, within 1,000,000 to allow for rounding.
		assertEquals(base * 1.2, withLobbyists, 1e6);
		EarningCalculationManager.getInstance().onCalculationFinish();
		// One earnings cycle should add exactly the boosted per-cycle amount to the total.
		assertEquals(withLobbyists, shown("FRANCE", R.id.revenues_total));
	}

	@Test
	public void afterOneCountrysRankingsFailToLoadAnotherCountrysStillLoad() throws Exception {
		home(12, "USA");
		String resource = RestHttpClient.COUNTRY_RELATION_RESOURCE;
		// The static resource path is pointed at a missing route so that Japan's ranking request
		// fails. The finally block restores it so later requests and tests use the real route.
		RestHttpClient.COUNTRY_RELATION_RESOURCE = resource.replace("/country_relations/", "/no_such/");
		try {
			start(NewCountryMain.class, new Intent().putExtra("countryName", "JAPAN").putExtra("population", "125700000"));
			waitFor(() -> ShadowLog.getLogsForTag(AppResources.TAG).stream().anyMatch(l -> l.msg.startsWith("GetCountryRelationsRanks onFailure")));
		} finally {
			RestHttpClient.COUNTRY_RELATION_RESOURCE = resource;
		}
		NewCountryMain italy = start(NewCountryMain.class, new Intent().putExtra("countryName", "ITALY").putExtra("population", "59000000"));
		// Italy's rankings replace the loading text only if a request can still succeed after the
		// earlier failure.
		waitFor(() -> !text(italy, R.id.top_companies).equals(italy.getString(R.string.loading_ranks)));
	}

	@Test
	public void aRunningContractIsListedTakesABidAndAWonOnePaysItsReward() throws Exception {
		// ten minutes: longer than any wait before the bid; the test itself moves both clocks past its end
		int contract = server().addContract("Pentagon", "Tanks wanted", 5, "SMALL TANK", 600000, 1, 1000, 5000, 4, 20);
		NewHomeActivity home = home(12, "USA");
		AppResources.setValueToShredPrefrences("money", 1000000L);
		AppResources.setValueToShredPrefrences("gold_coins", 10);
		home.findViewById(R.id.contracts_ll).performClick();
		// The contract appears only after the contracts list is fetched from the server.
		waitFor(() -> ContractsManager.getInstance().getContracts().stream().anyMatch(c -> c.id == contract));
		idle();
		int index = 0;
		while (ContractsManager.getInstance().getContracts().get(index).id != contract) index++;
		View row = row(home, R.id.LV, index);
		assertEquals("Pentagon", ((TextView) row.findViewById(R.id.contract_issuer)).getText().toString());
		row.performClick();
		Activity screen = startNext(home);
		((EditText) screen.findViewById(R.id.bid_et)).setText("2000");
		screen.findViewById(R.id.send).performClick();
		// Sending the bid costs one gold coin, taking 10 down to 9.
		waitFor(() -> AppResources.getGoldCoinsAmount() == 9);

		// The server clock and the looper are moved separately: 601,000 ms takes the server just
		// past the contract's 600,000 ms, and 633 seconds lets the app's timers notice the end.
		server().advanceClock(601000);
		idleFor(Duration.ofSeconds(633));
		// The result dialog is recognised by its proceed button and must be showing before it is
		// pressed.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.proceed) != null && ShadowDialog.getLatestDialog().isShowing());
		long money = AppResources.getMoney();
		ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
		// Proceeding pays the 2,000 bid and delivers the 5 small tanks the contract asked for.
		assertEquals(money - 2000, AppResources.getMoney());
		assertEquals(5, Army.getInstance().getUnitAmountById(Army.SMALL_TANK_ID));
	}

	@Test
	public void aContractScreensCountdownGoesOnAfterThePauseAndEnds() throws Exception {
		int contract = server().addContract("Navy", "Boats wanted", 2, "SMALL TANK", 60000, 1, 1000, 5000, 4, 20);
		NewHomeActivity home = home(12, "USA");
		home.findViewById(R.id.contracts_ll).performClick();
		waitFor(() -> ContractsManager.getInstance().getContracts().stream().anyMatch(c -> c.id == contract));
		idle();
		int index = 0;
		while (ContractsManager.getInstance().getContracts().get(index).id != contract) index++;
		row(home, R.id.LV, index).performClick();
		// The screen is built through a controller rather than startNext so the test can pause and
		// resume it directly.
		ActivityController<ContractScreen> screen = Robolectric.buildActivity(ContractScreen.class, next(home)).setup();
		try {
			// The pause lasts 3 seconds and 61 more follow the resume, 64 seconds in all, which
			// passes the contract's 60,000 ms. The countdown must therefore keep counting across
			// the pause for the timer to show ended and the send button to disappear.
			screen.pause();
			idleFor(Duration.ofSeconds(3));
			screen.resume();
			idleFor(Duration.ofSeconds(61));
			assertEquals(screen.get().getString(R.string.ended), text(screen.get(), R.id.timeLeft));
			assertEquals(View.GONE, screen.get().findViewById(R.id.send).getVisibility());
		} finally {
			screen.pause().stop().destroy();
			// The server clock is moved past the contract's 60,000 ms length, so the contract is
			// no longer running when later tests fetch contracts.
			server().advanceClock(60000);
		}
	}
}

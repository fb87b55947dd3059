/*
 * Drives the app's alliance screens, alliance battles, the weekly alliance competition and the
 * chat rooms under Robolectric against a local game server, then checks both the screens and the
 * server's own records. Static helpers set up the server and the device: me() registers the
 * player's company and writes it into shared preferences, createAlliance() makes alliances over
 * HTTP, and sync() runs the start-up update that loads the player's alliance. Tests then click
 * through NewHomeActivity's alliance page, the battle and rankings screens and the chat room.
 * Server time is moved forward with advanceClock to end battles and competitions. Static app state
 * carries over between tests, so me() clears it first.
 */
package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.Alliance;
import com.michael.tycoon_company_manager.classes.AllianceMember;
import com.michael.tycoon_company_manager.classes.AlliancesCompetitionManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ChatMessage;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.managers.AllianceBattleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** Alliances, alliance battles and competition, and the chats, against the game-server stand-in. */
public class AllianceChatTest extends AppTest {

	/**
	 * One week in milliseconds, 7 × 24 × 3600 × 1000 = 604,800,000. The 7L makes the product a
	 * long, the type advanceClock is called with elsewhere in this class.
	 */
	private static final long WEEK = 7L * 24 * 3600 * 1000;

	/**
	 * Creates an alliance on the server for an already registered company, with the name "C" plus
	 * its id and the slogan "go". sameCountry is sent as 0 or 1; the tests that pass 1 expect a
	 * company from another country to be refused. Returns the new alliance's id.
	 */
	static int createAlliance(int creator, String name, String country, int sameCountry, String pass) throws Exception {
		// The greedy patterns around the capture make replaceAll keep only the digits of
		// new_alliance_id, so {"new_alliance_id":"42"} becomes "42" and then 42. If the reply
		// lacks that field, the whole reply is left and parseInt throws NumberFormatException, so
		// the test fails during setup.
		return Integer.parseInt(http("createAlliance", "alliance_creator_id", creator, "alliance_creator_name", "C" + creator, "alliance_name", name,
				"alliance_slogan", "go", "country", country, "same_country", sameCountry, "pass", pass).replaceAll(".*\"new_alliance_id\":\"(\\d+)\".*", "$1"));
	}

	/** Registers the player's company and makes it this app's company. */
	static int me(int level, String country) throws Exception {
		// The registered id becomes the app's company_id, and the company name is "Me" followed by
		// that id.
		int id = register("Me", country, 6);
		AppResources.setValueToShredPrefrences("company_id", id);
		AppResources.setValueToShredPrefrences("company_name", "Me" + id);
		AppResources.setValueToShredPrefrences("player_country", country);
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("is_first_time", false);
		AppResources.setValueToShredPrefrences("is_registered", true);
		// my_alliance and alliance_messages are static, so they keep values from earlier tests.
		// Clearing them makes sync()'s wait depend on a fresh load, and keeps a screen from
		// showing an old alliance.
		AppResources.my_alliance = null;
		AppResources.alliance_messages = null;
		return id;
	}

	/** The start-up sync, which loads the player's alliance. */
	static void sync() throws Exception {
		// getUpdates returns before the reply arrives, so the loop below polls until the alliance
		// is loaded. If the company has no alliance on the server the wait never succeeds, so
		// every caller creates or joins one first.
		RestHttpClientUsage.getUpdates();
		waitFor(() -> AppResources.my_alliance != null);
	}

	/**
	 * Looks in the server's own records by id and returns null when none match. A field read on
	 * that null throws NullPointerException, which ends any waitFor lambda that uses it.
	 */
	static GameServer.Alliance alliance(int id) {
		return server().alliances().stream().filter(a -> a.id == id).findFirst().orElse(null);
	}

	private NewHomeActivity allianceTab() {
		NewHomeActivity home = start(NewHomeActivity.class);
		// Pager page 1 is the alliance page. idle() lets queued main-looper work run so the page's
		// views are bound before the test reads them.
		home.setPagerPosition(1);
		idle();
		return home;
	}

	@Test
	public void belowLevelFiveTheAllianceTabIsLocked() throws Exception {
		// Level 4 is one below the level named on the locked button.
		me(4, uniqueCountry());
		NewHomeActivity home = allianceTab();
		Button create = home.findViewById(R.id.create_alliance);
		assertEquals("REQUIRE LEVEL 5", create.getText().toString());
		assertFalse(create.isEnabled());
		assertFalse(home.findViewById(R.id.alliances_find_bt).isEnabled());
	}

	@Test
	public void reachingLevelFiveWhileTheHomeLivesUnlocksTheAllianceTabOnResume() throws Exception {
		me(4, uniqueCountry());
		// Built directly so the test keeps the controller and can pause and resume this same
		// activity instance after the level changes.
		ActivityController<NewHomeActivity> c = Robolectric.buildActivity(NewHomeActivity.class).setup();
		try {
			c.get().setPagerPosition(1);
			idle();
			// The level is raised while the activity is alive, so only the resume below can make
			// the page read it again.
			AppResources.setValueToShredPrefrences("level", 5);
			c.pause().resume();
			idle();
			Button create = c.get().findViewById(R.id.create_alliance);
			assertEquals(c.get().getString(R.string.alliances_create_alliance), create.getText().toString());
			assertTrue(create.isEnabled());
			assertTrue(c.get().findViewById(R.id.alliances_find_bt).isEnabled());
			assertTrue(c.get().findViewById(R.id.alliances_wall_bt).isEnabled());
		} finally {
			// Tears the activity down even when an assertion fails, so it cannot linger into later
			// tests.
			c.pause().stop().destroy();
		}
	}

	/** With 15 coins and 20 actions, asks from the alliance tab to create "Eagles". */
	private NewHomeActivity createEagles() throws Exception {
		// With the costs checked below, 15 coins and 20 actions become 5 and 15, which means a
		// creation costs 10 coins and 5 actions.
		AppResources.setValueToShredPrefrences("gold_coins", 15);
		AppResources.setValueToShredPrefrences("actions", 20);
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.create_alliance).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.nameET)).setText("Eagles");
		((EditText) d.findViewById(R.id.sloganET)).setText("fly");
		// The request runs asynchronously, so callers wait for its result on screen or in a toast.
		d.findViewById(R.id.createBT).performClick();
		return home;
	}

	@Test
	public void createAllianceCostsFiveActionsAndTenCoins() throws Exception {
		int me = me(6, uniqueCountry());
		NewHomeActivity home = createEagles();
		// The name view shows the alliance name, " #" and its id, as the exact check "Wolves #" +
		// id shows further down.
		waitFor(() -> text(home, R.id.allianceNameTV).startsWith("Eagles #"));
		assertEquals(5, prefs().getInt("gold_coins", 0));
		assertEquals(15, prefs().getInt("actions", 0));
		// my_alliance must be set by now, because the name view is filled from it. Its id is then
		// looked up on the server to check the creator.
		assertEquals(me, alliance(AppResources.my_alliance.getId()).creatorId);
	}

	@Test
	public void createAllianceRefusedByTheServerCostsNothing() throws Exception {
		String country = uniqueCountry();
		// the server already has the company in an alliance; the device does not know it yet
		createAlliance(me(6, country), "Old", country, 0, "");
		NewHomeActivity home = createEagles();
		waitFor(() -> home.getString(R.string.already_in_alliance_cant_create_new_one).equals(ShadowToast.getTextOfLatestToast()));
		// Unchanged balances show the costs are taken only after the server accepts the creation.
		assertEquals(15, prefs().getInt("gold_coins", 0));
		assertEquals(20, prefs().getInt("actions", 0));
	}

	@Test
	public void theCreatorChangingOnlyTheSloganKeepsThePasswordAndTheCountryRule() throws Exception {
		String country = uniqueCountry();
		// The alliance uses a password and the same-country rule, so the checks below show that
		// saving only a new slogan leaves both as they were.
		int id = createAlliance(me(6, country), "Hawks", country, 1, "secret");
		sync();
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.edit_alliance).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.sloganET)).setText("soar");
		// The edit dialog reuses the creation dialog's fields and button.
		d.findViewById(R.id.createBT).performClick();
		waitFor(() -> "soar".equals(alliance(id).slogan));
		assertEquals("secret", alliance(id).pass);
		assertTrue(alliance(id).sameCountry);
	}

	@Test
	public void findAlliancesOfMyCountryAndJoinOne() throws Exception {
		String country = uniqueCountry();
		// The owner is registered in the same fresh country as the player, so the country search
		// below can return exactly one alliance.
		int id = createAlliance(register("Owner", country, 6), "Wolves", country, 0, "");
		int me = me(6, country);
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.alliances_find_bt).performClick();
		home.findViewById(R.id.alliances_search_country_bt).performClick();
		ListView results = home.findViewById(R.id.alliances_results_lv);
		waitFor(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
		// Fires the list's item-click listener for row 0 without a row view; the listener opens
		// the join dialog.
		results.performItemClick(null, 0, 0);
		dialog().findViewById(R.id.join_bt).performClick();
		waitFor(() -> text(home, R.id.allianceNameTV).equals("Wolves #" + id));
		assertTrue(alliance(id).members.contains(me));
		assertTrue(prefs().getBoolean("in_alliance", false));
	}

	@Test
	public void joinByIdKeepsToTheAlliancesCountryAndPassword() throws Exception {
		String country = uniqueCountry();
		int id = createAlliance(register("Owner", country, 6), "Lions", country, 1, "secret");
		// The player gets another fresh country, so the first join attempt breaks the alliance's
		// country rule.
		int me = me(6, uniqueCountry());
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.alliances_find_bt).performClick();
		((EditText) home.findViewById(R.id.alliances_id_et)).setText("" + id);
		home.findViewById(R.id.alliances_search_id_bt).performClick();
		// The search by id is answered asynchronously; the join dialog appears only after the
		// reply.
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.join_bt) != null);
		Dialog d = dialog();
		d.findViewById(R.id.join_bt).performClick();
		// Checked right after the click without waiting, so the country rule is enforced on the
		// device before any request is sent. The toast names the alliance's country.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(country));
		// Changing the preference while the dialog stays open works because the dialog reads the
		// player's country at each click.
		AppResources.setValueToShredPrefrences("player_country", country);
		((EditText) d.findViewById(R.id.join_pass_et)).setText("wrong");
		d.findViewById(R.id.join_bt).performClick();
		// Also checked at once: the password is compared on the device, and the membership check
		// confirms nothing reached the server.
		assertEquals(home.getString(R.string.alliances_wrong_password), ShadowToast.getTextOfLatestToast());
		assertFalse(alliance(id).members.contains(me));
		((EditText) d.findViewById(R.id.join_pass_et)).setText("secret");
		d.findViewById(R.id.join_bt).performClick();
		// Only the right password leads to the join, which then also loads my_alliance.
		waitFor(() -> alliance(id).members.contains(me) && AppResources.my_alliance != null);
	}

	@Test
	public void inviteAPlayerById() throws Exception {
		String country = uniqueCountry();
		int friend = register("Friend", country, 6);
		// The player creates Owls, and sync() loads it so the page shows the invite control.
		createAlliance(me(6, country), "Owls", country, 0, "");
		sync();
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.inviteFriendsRL).performClick();
		Dialog d = dialog();
		// The checkbox is ticked before the friend's id is entered in the dialog.
		d.findViewById(R.id.id_pass_cb).performClick();
		((EditText) d.findViewById(R.id.player_id)).setText("" + friend);
		d.findViewById(R.id.inviteBT).performClick();
		waitFor(() -> home.getString(R.string.invited_successfully).equals(ShadowToast.getTextOfLatestToast()));
		// The invitation arrives as a private message to the friend that names the alliance.
		assertTrue(server().privateMessages().stream().anyMatch(m -> m.toCompanyId == friend && m.text.contains("Owls")));
	}

	@Test
	public void postOnTheWallAndReadIt() throws Exception {
		String country = uniqueCountry();
		int id = createAlliance(me(6, country), "Bees", country, 0, "");
		int mate = register("Mate", country, 6);
		// The mate joins and posts "hello" straight through the server before sync(), so the wall
		// starts with one post.
		http("joinAlliance", "alliance_id", id, "alliance_joined_id", mate);
		http("sendMessageToAlliance", "alliance_id", id, "message_sender_id", mate, "message_sender_name", "Mate", "message_text", "hello");
		sync();
		// A static field that keeps its value between tests, zeroed so every run opens the wall
		// from the same state.
		AppResources.time_since_alliance_messages_update = 0;
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.alliances_wall_bt).performClick();
		idle();
		ListView posts = home.findViewById(R.id.postsLV);
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
		EditText input = home.findViewById(R.id.messageET);
		input.setText("hi mate");
		home.findViewById(R.id.postBT).performClick();
		waitFor(() -> posts.getAdapter().getCount() == 2);
		// The test expects the server to keep the newest post at index 0 of the wall.
		assertEquals("hi mate", alliance(id).wall.get(0).text);
		// The input is expected to be cleared after a successful post.
		assertEquals("", input.getText().toString());
		// One of the two posts on the wall is the player's own; the stored count is expected to be
		// 1.
		assertEquals(1, prefs().getInt("alli_mes_count", 0));
	}

	@Test
	public void theCreatorRemovesAMember() throws Exception {
		String country = uniqueCountry();
		int id = createAlliance(me(6, country), "Ants", country, 0, "");
		int mate = register("Mate", country, 6);
		http("joinAlliance", "alliance_id", id, "alliance_joined_id", mate);
		sync();
		NewHomeActivity home = allianceTab();
		ListView members = home.findViewById(R.id.membersLV);
		// Counted without waiting: after sync() the member list is filled from the loaded
		// alliance, here the creator and the mate.
		assertEquals(2, members.getAdapter().getCount());
		// The row order is not fixed, so the mate's row is found first: row 0 if it holds the
		// mate, otherwise row 1.
		int row = ((AllianceMember) members.getAdapter().getItem(0)).company_id == mate ? 0 : 1;
		// getView builds a fresh row bound to that position, so clicking its remove button acts on
		// the mate.
		members.getAdapter().getView(row, null, members).findViewById(R.id.member_remove_bt).performClick();
		waitFor(() -> members.getAdapter().getCount() == 1);
		assertFalse(alliance(id).members.contains(mate));
	}

	@Test
	public void leaveTheAlliance() throws Exception {
		String country = uniqueCountry();
		int id = createAlliance(register("Owner", country, 6), "Cats", country, 0, "");
		int me = me(6, country);
		// The join goes straight to the server, bypassing the app's join flow, so the flag below
		// is set by hand.
		http("joinAlliance", "alliance_id", id, "alliance_joined_id", me);
		sync();
		AppResources.setInAlliance(true);
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.leave_alliance_iv).performClick();
		dialog().findViewById(R.id.proceed_BT).performClick();
		// The create-or-join view appears at once after the confirmation, while the preference and
		// the server are checked after waiting.
		assertEquals(View.VISIBLE, home.findViewById(R.id.join_create_alliance).getVisibility());
		waitFor(() -> !prefs().getBoolean("in_alliance", true));
		assertFalse(alliance(id).members.contains(me));
	}

	/** Opens the battle screen from the alliance tab, once the battle it shows has started. */
	private Activity battleScreen(NewHomeActivity home, String rival) {
		// startNext returns the activity this click started. The wait covers the async loading of
		// the battle, and it ends only when the rival's name is in the second slot and the
		// "started" dialog is showing.
		home.findViewById(R.id.battle_rl).performClick();
		Activity battle = startNext(home);
		waitFor(() -> text(battle, R.id.battle_name_2).equals(rival) && battleDialog("ALLIANCE BATTLE STARTED") != null);
		return battle;
	}

	@Test
	public void rankingsShowTheCompetitionAndPayItsRewardToTheAlliancesThatScored() throws Exception {
		String country = uniqueCountry();
		// Moles is created first, by a company that never plays, so it stays at zero points.
		createAlliance(register("Idle", country, 6), "Moles", country, 0, "");
		int id = createAlliance(me(6, country), "Foxes", country, 0, "");
		sync();
		NewHomeActivity home = allianceTab();
		// a point scored in the battle against Moles, which scores none
		battleScreen(home, "Moles").finish();
		AllianceBattleManager.getInstance().onBattleScoreAchieved(103);
		// Awaited on the server, so the ranking fetch that follows already sees Foxes with 1
		// point.
		waitFor(() -> alliance(id).score == 1);
		home.findViewById(R.id.allianceRankingsRL).performClick();
		Activity rankings = startNext(home);
		ListView list = rankings.findViewById(R.id.alliances);
		// The time left has the form "3 days, 04:05:06"; waiting for it means the competition data
		// has arrived.
		waitFor(() -> list.getAdapter() != null && text(rankings, R.id.time_left).matches("\\d+ days, \\d\\d:\\d\\d:\\d\\d"));
		boolean listed = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The |= keeps listed true once any row has Foxes' id.
			listed |= ((Alliance) list.getAdapter().getItem(i)).getId() == id;
		}
		assertTrue(listed);
		int coins = prefs().getInt("gold_coins", 0);
		// Moving the server's clock one week ahead ends the running competition.
		server().advanceClock(WEEK);
		// more than the 3 minutes the screen waits before fetching the competition again
		prefs().edit().remove("alliance_competition_rankings_last_fetch_key").apply();
		home.findViewById(R.id.allianceRankingsRL).performClick();
		startNext(home);
		// Coins rising shows the reward for the ended competition has been paid.
		waitFor(() -> prefs().getInt("gold_coins", 0) > coins);
		assertTrue(dialog().findViewById(R.id.alliance_reward) != null);
		List<String> ranked = AlliancesCompetitionManager.getInstance().PreviousalliancesCompetitionResultsArray.stream().map(Alliance::getName).collect(Collectors.toList());
		assertTrue(ranked.contains("Foxes"));
		// Foxes scored a point and Moles none, so only Foxes is in the previous results.
		assertFalse(ranked.contains("Moles"));

		// a week in which Foxes scores nothing: it is left out and paid nothing
		int paid = prefs().getInt("gold_coins", 0);
		// The number of the last competition received is kept, so a higher number below shows the
		// second week's results have arrived.
		int competition = prefs().getInt(AllinaceRankings.LAST_ALLIANCE_COMPETITION_RECEIVED_NUM_KEY, 0);
		server().advanceClock(WEEK);
		prefs().edit().remove("alliance_competition_rankings_last_fetch_key").apply();
		home.findViewById(R.id.allianceRankingsRL).performClick();
		Activity next = startNext(home);
		waitFor(() -> prefs().getInt(AllinaceRankings.LAST_ALLIANCE_COMPETITION_RECEIVED_NUM_KEY, 0) > competition);
		// The coins did not change in the week Foxes scored nothing, and the screen shows "<50"
		// for its last place.
		assertEquals(paid, prefs().getInt("gold_coins", 0));
		assertEquals("<50", text(next, R.id.last_comp_tv));
	}

	private static Dialog battleDialog(String title) {
		// Several dialogs can be open at once, so every shown dialog is checked. The first one
		// that is still showing with that title is returned, and null otherwise, which lets
		// waitFor poll for it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.top_titleTV);
			if (d.isShowing() && t != null && t.getText().toString().equals(title)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void allianceBattleStartsScoresAndPaysItsReward() throws Exception {
		String country = uniqueCountry();
		// Both alliances are new and in the same fresh country before the sync, as the pairing
		// described below needs.
		int mine = createAlliance(me(6, country), "Hawks", country, 0, "");
		createAlliance(register("Rival", country, 6), "Crows", country, 0, "");
		// asked for at the sync, the stand-in pairs the two new alliances in a day's battle
		sync();
		NewHomeActivity home = allianceTab();
		Activity battle = battleScreen(home, "Crows");
		// The flag is stored once the app knows a battle is active.
		assertTrue(prefs().getBoolean("all_bat_act", false));

		// The point is reported through the app's battle manager, and the server records it for
		// the player's alliance.
		AllianceBattleManager.getInstance().onBattleScoreAchieved(103);
		waitFor(() -> alliance(mine).score == 1);

		// 24 × 3,600,000 + 1000 = 86,401,000 ms, one second past a day, so the battle has ended.
		server().advanceClock(24 * 3600_000L + 1000);
		battle.finish();
		home.findViewById(R.id.battle_rl).performClick();
		startNext(home);
		waitFor(() -> battleDialog("ALLIANCE BATTLE RESULT") != null);
		Dialog result = battleDialog("ALLIANCE BATTLE RESULT");
		// Hawks scored 1 point and Crows none, so the player's side wins.
		assertEquals("VICTORY!", ((TextView) result.findViewById(R.id.result_str)).getText().toString());
		int coins = prefs().getInt("gold_coins", 0);
		// Confirming the result opens the reward dialog. Its confirm then pays the coins, which
		// the winner gets as 5.
		result.findViewById(R.id.confirm).performClick();
		waitFor(() -> dialog().findViewById(R.id.gold_coins_reward_value) != null);
		dialog().findViewById(R.id.confirm).performClick();
		assertEquals(coins + 5, prefs().getInt("gold_coins", 0));
	}

	/** Another alliance's client asks the stand-in for its battle; the reply. */
	private static String askBattle(int alliance) throws Exception {
		// A plain GET to the local server's port, made the way another alliance's client would
		// ask, with battle_id 0 and that alliance's id. try-with-resources closes the stream, and
		// the reply is returned as raw JSON text.
		try (InputStream in = new URL("http://127.0.0.1:" + server().port() + "/allianceBattle/status?battle_id=0&alliance_id=" + alliance).openStream()) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void anEndedBattlesResultShowsThoughAnotherAllianceAsksForABattle() throws Exception {
		String country = uniqueCountry();
		createAlliance(me(6, country), "Hawks", country, 0, "");
		int crowsCreator = register("Rival", country, 6);
		int crows = createAlliance(crowsCreator, "Crows", country, 0, "");
		// Crows asks first and is paired with Hawks, where it scores a point
		String battle = askBattle(crows);
		// The same replaceAll technique pulls the numeric battle_id and the word-character
		// battle_cred from the reply. The credential is sent as bat_id with the score.
		http("alliance_battle_score", "battle_id", battle.replaceAll(".*\"battle_id\":(\\d+).*", "$1"),
				"bat_id", battle.replaceAll(".*\"battle_cred\":\"(\\w+)\".*", "$1"), "alliance_id", crows, "company_id", crowsCreator);
		server().advanceClock(24 * 3600_000L + 1000);
		// a third alliance asks a second after the battle's end: Hawks and Crows wait out their break
		askBattle(createAlliance(register("Third", country, 6), "Owls", country, 0, ""));
		sync();
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.battle_rl).performClick();
		startNext(home);
		waitFor(() -> battleDialog("ALLIANCE BATTLE RESULT") != null);
		// Crows asked first, so it is shown as side 1 of the result.
		assertEquals("Crows", text(battleDialog("ALLIANCE BATTLE RESULT"), R.id.name_tv1));
	}

	@Test
	public void aTiedBattleIsNoVictoryAndPaysTheLosersReward() throws Exception {
		String country = uniqueCountry();
		int me = me(6, country);
		int hawks = createAlliance(me, "Hawks", country, 0, "");
		int crowsCreator = register("Rival", country, 6);
		int crows = createAlliance(crowsCreator, "Crows", country, 0, "");
		// Crows asks first, so it is the battle's first side; each side scores a point
		String battle = askBattle(crows);
		// Both values come from the same reply, with the same patterns used in the previous test.
		String id = battle.replaceAll(".*\"battle_id\":(\\d+).*", "$1"), cred = battle.replaceAll(".*\"battle_cred\":\"(\\w+)\".*", "$1");
		http("alliance_battle_score", "battle_id", id, "bat_id", cred, "alliance_id", crows, "company_id", crowsCreator);
		// With one point from each side, the battle ends 1 to 1.
		http("alliance_battle_score", "battle_id", id, "bat_id", cred, "alliance_id", hawks, "company_id", me);
		server().advanceClock(24 * 3600_000L + 1000);
		sync();
		NewHomeActivity home = allianceTab();
		home.findViewById(R.id.battle_rl).performClick();
		startNext(home);
		waitFor(() -> battleDialog("ALLIANCE BATTLE RESULT") != null);
		Dialog result = battleDialog("ALLIANCE BATTLE RESULT");
		// A tie is shown as a defeat, with no win icon on either side.
		assertEquals("DEFEAT!", text(result, R.id.result_str));
		assertEquals(View.INVISIBLE, result.findViewById(R.id.win_icon_1).getVisibility());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.win_icon_2).getVisibility());
		int coins = prefs().getInt("gold_coins", 0);
		result.findViewById(R.id.confirm).performClick();
		waitFor(() -> dialog().findViewById(R.id.gold_coins_reward_value) != null);
		dialog().findViewById(R.id.confirm).performClick();
		// The tie pays 2 coins, the reward for a lost battle, where a victory pays 5.
		assertEquals(coins + 2, prefs().getInt("gold_coins", 0));
	}

	/**
	 * True once the list shows a message with exactly that text.
	 */
	private static boolean shows(ListView list, String text) {
		return position(list, text) >= 0;
	}

	/** The list position of the message with that text, or -1. */
	private static int position(ListView list, String text) {
		// The adapter is checked on every pass, so the method returns -1 before the list is
		// filled, and waitFor can call it early.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((ChatMessage) list.getAdapter().getItem(i)).text.equals(text)) {
				return i;
			}
		}
		return -1;
	}

	/** How many country chat polls the stand-in has answered. */
	private static long countryChatPolls() {
		// Counts the requests the server has recorded for this operation, across all tests run
		// against it.
		return server().requests().stream().filter(r -> "fetcCountryChatMessages".equals(r.operation())).count();
	}

	private Activity chatRoom() {
		NewHomeActivity home = start(NewHomeActivity.class);
		// The chat menu item opens the chat room, and startNext returns that activity.
		shadowOf(home).clickMenuItem(R.id.chat);
		return startNext(home);
	}

	/** Posts through a chat's new-message dialog: an empty and an over-long text are refused first. */
	private static void post(View newMessage, String text) {
		// Each refusal is asserted right after its click, so both checks run on the device before
		// anything is sent.
		newMessage.performClick();
		Dialog d = dialog();
		d.findViewById(R.id.submit).performClick();
		assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
		EditText input = d.findViewById(R.id.editText);
		// A string of 151 '\0' chars turned into 151 'a's, one more than the length the dialog
		// accepts. The toast ends with " 151".
		input.setText(new String(new char[151]).replace('\0', 'a'));
		d.findViewById(R.id.submit).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 151"));
		input.setText(text);
		d.findViewById(R.id.submit).performClick();
	}

	@Test
	public void readAndPostInTheTipsAndMiscChats() throws Exception {
		int poster = register("Poster", uniqueCountry(), 6);
		// The nanoTime suffix keeps each text unique, because the server's chat persists across
		// tests.
		String tip = "tip " + System.nanoTime(), misc = "misc " + System.nanoTime();
		// chat_type 1 is the tips chat and 2 the misc chat, as the lists checked below show.
		http("insertToChatMessages", "company_id", poster, "company_name", "Poster", "message_text", tip, "chat_type", 1);
		http("insertToChatMessages", "company_id", poster, "company_name", "Poster", "message_text", misc, "chat_type", 2);
		me(6, uniqueCountry());
		Activity room = chatRoom();
		ListView tips = room.findViewById(R.id.tips_messgesListView);
		ListView miscs = room.findViewById(R.id.misc_messgesListView);
		waitFor(() -> shows(tips, tip) && shows(miscs, misc));
		// Shows that a misc message does not appear in the tips list.
		assertFalse(shows(tips, misc));

		String mine = "my tip " + System.nanoTime();
		post(room.findViewById(R.id.newMessageTT), mine);
		// A post from the tips tab is stored by the server with chat type 1.
		waitFor(() -> server().chatMessages().stream().anyMatch(m -> m.text.equals(mine) && m.chatType == 1));
		// Runs main-looper tasks due within the next 31 seconds, which lets the next delayed poll
		// run and fetch the new message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitFor(() -> shows(tips, mine));
	}

	@Test
	public void readAndPostInTheCountryChat() throws Exception {
		String country = uniqueCountry();
		String hello = "hola " + System.nanoTime();
		http("insertToCountryChatMessages", "company_id", register("Local", country, 6), "company_name", "Local", "message_text", hello, "chat_type", 2, "country", country);
		me(6, country);
		Activity room = chatRoom();
		((ViewPager) room.findViewById(R.id.chat_room_pager)).setCurrentItem(2);
		idle();
		ListView list = room.findViewById(R.id.country_chat_lv);
		// Lets the delayed country-chat poll run within 31 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitFor(() -> shows(list, hello));

		String mine = "mine " + System.nanoTime();
		post(room.findViewById(R.id.new_message_bt), mine);
		waitFor(() -> shows(list, mine));
		assertTrue(server().countryChatMessages().stream().anyMatch(m -> m.text.equals(mine) && m.country.equals(country)));
		// The app stores a flag once a country message has been sent.
		assertTrue(prefs().getBoolean("count_chat_mes_sent", false));
	}

	@Test
	public void aCountryMessagePostedJustBeforeMineStillShowsBeforeIt() throws Exception {
		String country = uniqueCountry();
		int local = register("Local", country, 6);
		String hello = "hola " + System.nanoTime(), between = "between " + System.nanoTime(), mine = "mine " + System.nanoTime();
		http("insertToCountryChatMessages", "company_id", local, "company_name", "Local", "message_text", hello, "chat_type", 2, "country", country);
		me(6, country);
		// Polls are counted before the room opens. For example, with 0 earlier polls the wait
		// expects 2, and with 5 it expects 6.
		long polls = countryChatPolls();
		Activity room = chatRoom();
		((ViewPager) room.findViewById(R.id.chat_room_pager)).setCurrentItem(2);
		idle();
		ListView list = room.findViewById(R.id.country_chat_lv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// the first opening in a run polls at once, each opening again a poll interval later: every poll is answered
		waitFor(() -> shows(list, hello) && countryChatPolls() == polls + (polls == 0 ? 2 : 1));

		// another player posts after the last poll, just before I do
		http("insertToCountryChatMessages", "company_id", local, "company_name", "Local", "message_text", between, "chat_type", 2, "country", country);
		// Posted after the last poll, so the list does not yet hold "between" when the player's
		// own message is added.
		post(room.findViewById(R.id.new_message_bt), mine);
		waitFor(() -> shows(list, mine));
		// The next poll brings "between", and it must be placed before the player's message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitFor(() -> shows(list, between));
		assertTrue(position(list, between) < position(list, mine));
	}

	@Test
	public void privateMessageToAPoster() throws Exception {
		int poster = register("Poster", uniqueCountry(), 6);
		String misc = "ask me " + System.nanoTime();
		http("insertToChatMessages", "company_id", poster, "company_name", "Poster", "message_text", misc, "chat_type", 2);
		me(6, uniqueCountry());
		Activity room = chatRoom();
		ListView miscs = room.findViewById(R.id.misc_messgesListView);
		waitFor(() -> shows(miscs, misc));
		// No bounds check is needed, because the wait above already proved the text is in the
		// list.
		int row = 0;
		while (!((ChatMessage) miscs.getAdapter().getItem(row)).text.equals(misc)) {
			row++;
		}
		// Clicking a fresh row view for that position opens the private-message dialog addressed
		// to the poster.
		miscs.getAdapter().getView(row, null, miscs).performClick();
		Dialog d = dialog();
		assertEquals("Poster (" + poster + ")", ((TextView) d.findViewById(R.id.to_company)).getText().toString());
		((EditText) d.findViewById(R.id.editText)).setText("let's talk");
		d.findViewById(R.id.submit).performClick();
		// The message reaches the server as a private message to the poster.
		waitFor(() -> server().privateMessages().stream().anyMatch(m -> m.toCompanyId == poster && m.text.equals("let's talk")));
	}
}

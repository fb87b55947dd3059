/*
 * Tests the side screens reached from the home screen under Robolectric: mission claims, the news
 * badge, sound and Google account settings with server backup and restore, the roulette casino,
 * and alarm-driven local notifications with the rewards their taps grant. Most tests build
 * NewHomeActivity through home, move to the next screen with startNext and answer dialogs through
 * ShadowDialog.getLatestDialog. The backup tests sign in with an email made unique by
 * System.nanoTime, so the lookup by email finds only that test's backup on the server. The casino
 * tests replace the wheel's Random so spins land where the test chooses. The notification tests
 * fire the shadow AlarmManager's alarms directly and follow the posted notification's content
 * intent.
 */
package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ForegroundLifecycleObserver;
import com.michael.tycoon_company_manager.classes.Mission;
import com.michael.tycoon_company_manager.classes.MissionsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.NewsItem;
import com.michael.tycoon_company_manager.classes.ProgressSaveManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import gameserver.GameServer;

/** Missions, news, settings with backup and restore, the casino and the local notifications. */
public class SideScreensTest extends AppTest {

	/**
	 * Runs after each test, so a device account set by signIn does not carry into later tests.
	 */
	@After
	public void signOutDevice() {
		GoogleSignIn.setDeviceAccountEmail(null);
	}

	/**
	 * The preferences are written before start, so they are in place when the home screen is
	 * created.
	 */
	private NewHomeActivity home(int level) {
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		return start(NewHomeActivity.class);
	}

	@Test
	public void claimingACompletedMissionPaysItOnce() {
		// MissionsManager is reached through getInstance, so is_claimed is reset here in case an
		// earlier test in the same process left these missions claimed. The two preferences
		// written next are what row 0's enabled claim button depends on in this test.
		Mission named = MissionsManager.getInstance().getMissions().get(0);
		Mission property = MissionsManager.getInstance().getMissions().get(2);
		named.is_claimed = property.is_claimed = false;
		AppResources.setValueToShredPrefrences("is_company_name_chosen", true);
		prefs().edit().putBoolean(MissionsManager.BUY_PROP_MISSION_KEY, true).apply();
		NewHomeActivity home = home(2);
		home.findViewById(R.id.missions_fl).performClick();
		Activity missions = startNext(home);
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.next_bt)).performClick();
		int coins = AppResources.getGoldCoinsAmount();
		Button claim = row(missions, R.id.LV, 0).findViewById(R.id.mission_claim_bt);
		assertTrue(claim.isEnabled());
		claim.performClick();
		// Mission 0 pays its reward in gold coins and mission 2 pays its reward in money, each
		// checked as an exact difference.
		assertEquals(coins + named.reward, AppResources.getGoldCoinsAmount());
		assertTrue(named.is_claimed);
		// The row is looked up again after the click, and its new button must be disabled and read
		// mission_claimed, so the mission cannot be paid a second time.
		claim = row(missions, R.id.LV, 0).findViewById(R.id.mission_claim_bt);
		assertFalse(claim.isEnabled());
		assertEquals(missions.getString(R.string.mission_claimed), claim.getText().toString());
		long money = AppResources.getMoney();
		row(missions, R.id.LV, 2).findViewById(R.id.mission_claim_bt).performClick();
		assertEquals(money + property.reward, AppResources.getMoney());
	}

	@Test
	public void openingTheNewsMarksThemReadAndClearsTheBadge() {
		// is_updates_opened_in_sess is static on MyApplication, so it is reset in case another
		// test set it; the news badge must then show at level 3.
		MyApplication.is_updates_opened_in_sess = false;
		AppResources.setValueToShredPrefrences("level", 3);
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		// Built through an ActivityController rather than start so the test can pause and resume
		// the home screen; the finally block tears it down even when an assert fails.
		ActivityController<NewHomeActivity> c = Robolectric.buildActivity(NewHomeActivity.class).setup();
		idle();
		try {
			NewHomeActivity home = c.get();
			assertEquals(View.VISIBLE, home.findViewById(R.id.news_noti).getVisibility());
			home.findViewById(R.id.updates_fl).performClick();
			Activity updates = startNext(home);
			assertTrue(((ListView) updates.findViewById(R.id.LV)).getAdapter().getCount() >= 2);
			// Once the news screen has opened, each item with an id below 100 must be read, and
			// each with an id of 100 or more unread.
			for (NewsItem i : AppResources.getNews()) {
				assertEquals(i.id < 100, i.isRead);
			}
			// Pausing and resuming the home screen must hide the badge, leaving it GONE.
			c.pause().resume();
			idle();
			assertEquals(View.GONE, home.findViewById(R.id.news_noti).getVisibility());
		} finally {
			c.pause().stop().destroy();
		}
	}

	/**
	 * Opens Settings through the home screen's options menu item; the cast fails the test if
	 * another activity opened.
	 */
	private Settings settingsFromMenu() {
		NewHomeActivity home = home(2);
		shadowOf(home).clickMenuItem(R.id.settings);
		return (Settings) startNext(home);
	}

	@Test
	public void soundSwitchesOffAndOnInSettings() {
		Settings settings = settingsFromMenu();
		View toggle = settings.findViewById(R.id.togglebutton);
		// Each click flips is_play_sound; each read's default is the opposite of the expected
		// value, so a missing key fails the assert.
		toggle.performClick();
		assertFalse(prefs().getBoolean("is_play_sound", true));
		toggle.performClick();
		assertTrue(prefs().getBoolean("is_play_sound", false));
	}

	/**
	 * Sets the account the shadow GoogleSignIn reports, clicks sign-in, and answers the activity
	 * started for a result with RESULT_OK and an empty Intent, as if sign-in had completed.
	 */
	private static void signIn(Settings settings, String email) {
		GoogleSignIn.setDeviceAccountEmail(email);
		settings.findViewById(R.id.google_sign_in).performClick();
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
	}

	/**
	 * Returns the first server backup for that email, or null while none has arrived, so waitFor
	 * can poll it.
	 */
	private static GameServer.Backup backup(String email) {
		return server().backups().stream().filter(b -> b.email.equals(email)).findFirst().orElse(null);
	}

	@Test
	public void firstSignInPostsTheFirstBackup() {
		// An account signed in for the first time gets a backup posted, and its data must contain
		// money||123456!!l for the money written just before sign-in. No no-backup toast may show,
		// the restore button shows and the sign-in button hides.
		String email = "first" + System.nanoTime() + "@x.com";
		Settings settings = settingsFromMenu();
		AppResources.setValueToShredPrefrences("money", 123456L);
		signIn(settings, email);
		waitFor(() -> backup(email) != null);
		assertTrue(backup(email).data.contains("money||123456!!l"));
		assertNotEquals(settings.getString(R.string.no_backup_found_for_this_account), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.findViewById(R.id.restore_prog_bt).isShown());
		assertFalse(settings.findViewById(R.id.google_sign_in).isShown());
	}

	private static TextView header() {
		return ShadowDialog.getLatestDialog().findViewById(R.id.header);
	}

	@Test
	public void restoreReplacesThePreferencesWithTheServersBackup() {
		String email = "restore" + System.nanoTime() + "@x.com";
		Settings settings = settingsFromMenu();
		AppResources.setValueToShredPrefrences("money", 777L);
		// A key with BACK_UP_KEY_PREFIX is written before sign-in, so it goes into the backup and
		// must come back as 500 after restore.
		prefs().edit().putLong(ProgressSaveManager.BACK_UP_KEY_PREFIX + "cash", 500L).apply();
		signIn(settings, email);
		waitFor(() -> backup(email) != null);
		// A dialog follows the first backup, and yes answers it before the test goes on.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBT).performClick();
		// Both changes come after the backup, so the restore must undo them: money goes back to
		// 777, and only_here is gone because the restore replaces the preferences rather than
		// merging them.
		AppResources.setValueToShredPrefrences("money", 5L);
		prefs().edit().putString("only_here", "x").apply();
		settings.findViewById(R.id.restore_prog_bt).performClick();
		// Polls until the latest dialog's header reads game_backup_is_found; yes then applies the
		// backup.
		waitFor(() -> header() != null && header().getText().toString().equals(settings.getString(R.string.game_backup_is_found)));
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBT).performClick();
		assertEquals(777L, prefs().getLong("money", 0));
		assertEquals(500L, prefs().getLong(ProgressSaveManager.BACK_UP_KEY_PREFIX + "cash", 0));
		assertFalse(prefs().contains("only_here"));
		// signed_email survives the restore, which keeps the account signed in.
		assertEquals(email, prefs().getString("signed_email", ""));
	}

	@Test
	public void signingOutAnsweredNoStaysSignedInAndYesSignsOut() {
		String email = "out" + System.nanoTime() + "@x.com";
		Settings settings = settingsFromMenu();
		signIn(settings, email);
		waitFor(() -> backup(email) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBT).performClick();
		settings.findViewById(R.id.google_sign_out).performClick();
		// Answering no keeps the account both in GoogleSignIn and in signed_email. Answering yes
		// clears both: signed_email becomes an empty string, which the default "x" shows is a
		// value and not a removal. The sign-in button then shows again.
		ShadowDialog.getLatestDialog().findViewById(R.id.noBT).performClick();
		assertEquals(email, GoogleSignIn.getLastSignedInAccount(settings).getEmail());
		assertEquals(email, prefs().getString("signed_email", ""));
		settings.findViewById(R.id.google_sign_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBT).performClick();
		idle();
		assertNull(GoogleSignIn.getLastSignedInAccount(settings));
		assertEquals("", prefs().getString("signed_email", "x"));
		assertTrue(settings.findViewById(R.id.google_sign_in).isShown());
	}

	@Test
	public void aRestoreThatFailsToParseLeavesThePreferencesAsTheyWere() {
		String email = "unparsed" + System.nanoTime() + "@x.com";
		Settings settings = settingsFromMenu();
		// company_name is set to R&&D before the backup is made, and money is changed to 5 after
		// it.
		AppResources.setValueToShredPrefrences("company_name", "R&&D");
		AppResources.setValueToShredPrefrences("money", 777L);
		signIn(settings, email);
		waitFor(() -> backup(email) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBT).performClick();
		AppResources.setValueToShredPrefrences("money", 5L);
		settings.findViewById(R.id.restore_prog_bt).performClick();
		waitFor(() -> header() != null && header().getText().toString().equals(settings.getString(R.string.game_backup_is_found)));
		// A RuntimeException from the yes click is accepted. Either way money must stay 5 and
		// company_name R&&D, so a restore that does not complete leaves the earlier preferences.
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.yesBT).performClick();
		} catch (RuntimeException unparsed) {
			// the backup itself does not parse; what matters is what it leaves behind
		}
		assertEquals(5L, prefs().getLong("money", 0));
		assertEquals("R&&D", prefs().getString("company_name", ""));
	}

	/** Opens the casino from the home screen's icon with that much company money, past its first-visit notice. */
	private RouletteActivity casino(long money) {
		NewHomeActivity home = home(2);
		// Money is written after the home screen starts but before the casino opens.
		AppResources.setValueToShredPrefrences("money", money);
		home.findViewById(R.id.casino_icon).performClick();
		Activity map = startNext(home);
		// Moves the main looper on 3 seconds of shadow time, so anything posted with a delay of up
		// to 3 seconds has run before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// enter_BT on the map screen's dialog opens RouletteActivity, and build_BT answers the
		// dialog the casino shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.enter_BT).performClick();
		RouletteActivity casino = (RouletteActivity) startNext(map);
		ShadowDialog.getLatestDialog().findViewById(R.id.build_BT).performClick();
		return casino;
	}

	/** Makes every spin of the wheel stop at 720 degrees plus that angle. */
	private static void wheelStopsAt(RouletteActivity casino, int angle) {
		// Only nextInt(int) is overridden and bound is ignored, so any other Random method the
		// activity calls still gives random values.
		casino.r = new Random() {
			@Override
			public int nextInt(int bound) {
				return angle;
			}
		};
	}

	@Test
	public void aSpinOnTwentyFiveRedPaysBothBetsIntoTheCompanyMoney() {
		RouletteActivity casino = casino(200000L);
		((Spinner) casino.findViewById(R.id.spinner_colors)).setSelection(1);
		((Spinner) casino.findViewById(R.id.spinner_numbers)).setSelection(26);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.build_BT).performClick();
		// One click on bet_val changes the bet, and the bet is then read back from the button's
		// text rather than assumed.
		casino.findViewById(R.id.bet_val).performClick();
		int bet = Integer.parseInt(((Button) casino.findViewById(R.id.bet_val)).getText().toString());
		// 330 makes the result 25 RED WIN, as the assert below requires.
		wheelStopsAt(casino, 330);
		casino.findViewById(R.id.btn_spin).performClick();
		// 7 seconds of main-looper time lets the spin finish before the result is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		String result = ((TextView) casino.findViewById(R.id.result_str)).getText().toString();
		assertTrue(result, result.startsWith("25 RED WIN"));
		// Each winning bet's payout is halved with long division. For example, a bet of 10 gives
		// 22/2 + 400/2 = 211, so money ends at 200000 + 211 - 10 = 200201.
		long win = (long) (bet * 2.2) / 2 + (long) (bet * 40.0) / 2;
		assertEquals(200000L + win - bet, AppResources.getMoney());
	}

	@Test
	public void losingSpinsAtTheMaxBetStopOnceTheSessionBalanceCannotCoverIt() {
		RouletteActivity casino = casino(800L);
		((Spinner) casino.findViewById(R.id.spinner_colors)).setSelection(1);
		idle();
		// Each click steps the bet, and the loop stops once the button shows 40.
		while (!text(casino, R.id.bet_val).equals("40")) {
			casino.findViewById(R.id.bet_val).performClick();
		}
		wheelStopsAt(casino, 0);
		// 800 covers exactly 20 bets of 40 at angle 0. After 20 losing spins the session total is
		// $0, and the 21st spin is refused with the not-enough-balance toast.
		for (int spin = 0; spin < 21; spin++) {
			casino.findViewById(R.id.btn_spin).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		}
		assertEquals(casino.getString(R.string.total_coins) + ": $0", text(casino, R.id.total_coins));
		assertEquals("Not enough balance for this bet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cashingOutMidSpinSettlesTheStakeAndLeaves() {
		RouletteActivity casino = casino(800L);
		((Spinner) casino.findViewById(R.id.spinner_colors)).setSelection(1);
		idle();
		int bet = Integer.parseInt(text(casino, R.id.bet_val));
		wheelStopsAt(casino, 0);
		// Pausing the shadow Choreographer holds back animation frames, so the wheel is still
		// rolling after the looper moves on 2 seconds.
		ShadowChoreographer.setPaused(true);
		casino.findViewById(R.id.btn_spin).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(casino.getString(R.string.rolling), text(casino, R.id.result_str));
		casino.findViewById(R.id.back_btn).performClick();
		dialog(R.id.yes).findViewById(R.id.yes).performClick();
		idle();
		// Cashing out mid-spin keeps the stake lost: money ends at 800 minus the bet, and the
		// activity is finishing.
		assertEquals(800L - bet, AppResources.getMoney());
		assertTrue(casino.isFinishing());
	}

	/** Fires the alarm scheduled for that receiver and request code, and returns the tap action of the notification posted. */
	private static Intent fire(Class<?> receiver, int requestCode, int notificationId) {
		ShadowAlarmManager am = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// Matches alarms by the component class of the PendingIntent's saved intent and by its
		// request code; the first match fires, and no match fails with AssertionError.
		am.fireAlarm(am.getScheduledAlarms().stream()
				.filter(a -> receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())
						&& shadowOf(a.operation).getRequestCode() == requestCode)
				.findFirst().orElseThrow(AssertionError::new));
		// The looper is idled before the notification is read, so the receiver has run and posted
		// it.
		idle();
		return tapAction(notificationId);
	}

	private static Notification posted(int notificationId) {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
	}

	private static Intent tapAction(int notificationId) {
		// The tap action is the Intent saved in the notification's content PendingIntent.
		return shadowOf(posted(notificationId).contentIntent).getSavedIntent();
	}

	@Test
	public void onBoardPushOpensTheGameWithItsCoins() {
		// The alarm for SendOnBoardMessage with request code 0 must be scheduled once home(1) has
		// started, or fire fails.
		home(1);
		Intent tap = fire(SendOnBoardMessage.class, 0, 1);
		assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("onboard_coins", false));
		int coins = AppResources.getGoldCoinsAmount();
		// Starting SplashScreen with the tap intent, and then the activity it opens, must grant 5
		// gold coins.
		startNext(start(SplashScreen.class, tap));
		assertEquals(coins + 5, AppResources.getGoldCoinsAmount());
	}

	@Test
	public void theHomeOpenedFromARewardNotificationGrantsItsCoinsOnceAlsoWhenRecreated() {
		home(4);
		int coins = AppResources.getGoldCoinsAmount();
		// The Intent that SplashScreen starts for re_engagement_day_3 builds the home screen
		// directly. It must grant 15 coins, and recreate must not grant them again.
		Intent tap = shadowOf(start(SplashScreen.class, new Intent().putExtra("re_engagement_day_3", true))).getNextStartedActivity();
		ActivityController<NewHomeActivity> c = Robolectric.buildActivity(NewHomeActivity.class, tap).setup();
		idle();
		try {
			assertEquals(coins + 15, AppResources.getGoldCoinsAmount());
			c.recreate();
			idle();
			assertEquals(coins + 15, AppResources.getGoldCoinsAmount());
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void reEngagementPushesCarryTheRewardTheHomeGrants() {
		home(4);
		// onAppPaused is called on a new observer before any alarm fires.
		new ForegroundLifecycleObserver().onAppPaused();
		fire(SendOnBoardMessage.class, 0, 1);
		int[] days = {14, 7, 3};
		// Request codes 15, 14 and 13 carry days 14, 7 and 3 in turn. All post under notification
		// id 21, so each one replaces the one before.
		for (int i = 0; i < 3; i++) {
			Intent tap = fire(SendCoinsBoostNotification.class, 15 - i, 21);
			assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
			assertTrue(tap.getBooleanExtra("re_engagement_day_" + days[i], false));
		}
		// Request code 222 of SendLocalNotification posts notification 3 with the
		// business_center_tickets_full title.
		Intent ticket = fire(SendLocalNotification.class, 222, 3);
		assertEquals(SplashScreen.class.getName(), ticket.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.business_center_tickets_full), shadowOf(posted(3)).getContentTitle());
		// Notification 1 is still posted with its onboard_coins extra after the later alarms.
		assertTrue(tapAction(1).getBooleanExtra("onboard_coins", false));
		int coins = AppResources.getGoldCoinsAmount();
		// Only the last tap on id 21, the day 3 one, is followed, and it grants 15 coins.
		startNext(start(SplashScreen.class, tapAction(21)));
		assertEquals(coins + 15, AppResources.getGoldCoinsAmount());
	}
}

/*
 * Robolectric tests for the CEO account and its asset, education and rank screens, the level-up
 * bonus dialog, store sales, free offers, rewarded videos and interstitials, with data going to
 * and coming back from a test GameServer. player() writes a registered company at a given level
 * and resets the CEO to its defaults. ceo() then skips the first-time tutorial, opens the CEO
 * screen and waits for server time to be fetched. Timed purchases are driven by later(), which
 * moves the shadowed clock and runs three seconds of main-looper time. setUp clears pending timed
 * actions before each test, and unpaid() sets billing back to unpaid after each one.
 */
package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.UnitForRV;
import com.michael.tycoon_company_manager.classes.UnitForRVManager;
import com.michael.tycoon_company_manager.interfaces.IRewardedListener;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import gameserver.GameServer;

/** The CEO account, level-up rewards, premium sales and free offers, ads and remote config. */
public class CeoOffersTest extends AppTest {

	/**
	 * Clears every pending timed action, walking a copied key list while removing. It turns the
	 * video-unlock offer on and clears both after-purchase flags before each test.
	 */
	@Before
	public void setUp() {
		TimedCompletionManager tcm = TimedCompletionManager.getInstance();
		if (tcm.getActionList() != null) {
			for (String name : new ArrayList<>(tcm.getActionList().keySet())) tcm.removeAction(name);
		}
		MyApplication.show_unit_for_rv = true;
		MyApplication.isAfterIAP = false;
		CEOManager.is_after_iap = false;
	}

	/**
	 * Runs after every test. It puts billing back to unpaid, so a test that marked itself as paid
	 * cannot grant purchases in the next test.
	 */
	@After
	public void unpaid() {
		BillingClient.setPaidForTests(false);
	}

	/**
	 * Marks the company as chosen, named and registered under the given id, stores the level, then
	 * resets the CEO with setDefualtCEO. Each test passes its own id (9107 to 9124), and rename()
	 * picks out server requests by this id.
	 */
	private static void player(int level, int companyId) {
		AppResources.setValueToShredPrefrences("company_id", companyId);
		AppResources.setValueToShredPrefrences("company_name", "Ceo Co " + companyId);
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		AppResources.setValueToShredPrefrences("is_company_name_chosen", true);
		AppResources.setValueToShredPrefrences("is_registered", true);
		AppResources.setValueToShredPrefrences("level", level);
		CEOManager.getInstance().setDefualtCEO();
	}

	/**
	 * Stores FIRST_TIME_KEY as false so the screen opens without its seven-page tutorial. The
	 * tutorial test leaves the key unset to show that path.
	 */
	private CEOMainScreen ceo(int level, int companyId) {
		player(level, companyId);
		prefs().edit().putBoolean(CEOManager.FIRST_TIME_KEY, false).apply();
		CEOMainScreen screen = start(CEOMainScreen.class, new Intent(MyApplication.getAppContext(), CEOMainScreen.class));
		// Timed jobs count on server time: it is fetched on every return to the app.
		waitFor(() -> ServerTimeManager.getInstance().is_time_fetched_in_session);
		return screen;
	}

	/**
	 * Like the production tests' helper, but with three seconds of looper time after the clock
	 * move.
	 */
	private static void later(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** The button of the layout with this label (the asset entries are wired by android:onClick). */
	private static Button button(Activity a, String label) {
		return button(a.getWindow().getDecorView(), label);
	}

	/**
	 * Depth-first search of the view tree that returns the first Button whose text equals the
	 * label exactly, or null if there is none.
	 */
	private static Button button(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * Shorthand for the CEOManager singleton used throughout the asserts.
	 */
	private static CEOManager ceo() {
		return CEOManager.getInstance();
	}

	@Test
	public void ceoAccountOpensFromTheHomeFromLevel8() {
		player(7, 9107);
		NewHomeActivity home = start(NewHomeActivity.class);
		home.findViewById(R.id.ceo_iv).performClick();
		assertEquals("CEO require level 8", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		player(8, 9108);
		home = start(NewHomeActivity.class);
		home.findViewById(R.id.ceo_iv).performClick();
		CEOMainScreen screen = (CEOMainScreen) startNext(home);
		assertEquals("$300,000", text(screen, R.id.cash_balance));
		assertEquals("10", text(screen, R.id.tcoin_balance));
		assertEquals("$4,000", text(screen, R.id.salary_cycle_income));
		assertEquals("%35 TAX", text(screen, R.id.tax_val));
		assertEquals("-$1,400", text(screen, R.id.tax_salary_cut));
		assertEquals("Updating rank", text(screen, R.id.rank_val));
		assertEquals("CEO Ceo Co 9108", text(screen, R.id.ceo_name));
	}

	@Test
	public void firstVisitTutorialEndsInNameEditAndTheLevelPrize() {
		player(9, 9109);
		CEOMainScreen screen = start(CEOMainScreen.class, new Intent(MyApplication.getAppContext(), CEOMainScreen.class));
		assertEquals("$450,000", text(screen, R.id.cash_balance));
		Dialog tut = dialog(R.id.next_bt);
		for (int i = 0; i < 6; i++) tut.findViewById(R.id.next_bt).performClick();
		assertEquals("7/7", ((TextView) tut.findViewById(R.id.tut_progress)).getText().toString());
		assertFalse(prefs().getBoolean(CEOManager.FIRST_TIME_KEY, true));
		tut.findViewById(R.id.next_bt).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(tut.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.save_changes).getVisibility());
		assertTrue(prefs().getBoolean("show_level_prize", false));
	}

	/** Renames the CEO on the screen, picks the avatar n steps right and waits for the upload to reach the server. */
	private static String rename(CEOMainScreen screen, String name, int avatarSteps) {
		screen.findViewById(R.id.ceo_name_edit).performClick();
		for (int i = 0; i < avatarSteps; i++) screen.findViewById(R.id.arrow_right).performClick();
		((EditText) screen.findViewById(R.id.ceo_name)).setText(name);
		screen.findViewById(R.id.save_changes).performClick();
		// The trailing comma keeps id 911 from matching the body of company 9110, because ":911,"
		// is not part of ":9110,".
		String id = "\"companyId\":" + AppResources.company_id + ",";
		// A one-element array lets the lambda below store the body while the local variable itself
		// stays effectively final.
		String[] body = {null};
		waitFor(() -> {
			for (GameServer.Request r : server().requests()) {
				// Every PUT whose body carries this company id replaces the one found before, so
				// the last matching request is returned.
				if (r.method().equals("PUT") && r.body().contains(id)) body[0] = r.body();
			}
			// The wait ends only when the request has reached the server and the local update time
			// has been stored.
			return body[0] != null && prefs().getLong("ceo_ser_upd_time", 0) != 0;
		});
		return body[0];
	}

	@Test
	public void renamedCeoWithNewAvatarIsSentToTheServerAndKept() {
		CEOMainScreen screen = ceo(8, 9110);
		String sent = rename(screen, "Jane Boss", 2);
		assertEquals(View.GONE, screen.findViewById(R.id.save_changes).getVisibility());
		assertTrue(sent.contains("\"name\":\"Jane Boss\"") && sent.contains("\"avatarUrl\":\"3\""));
		finishScreens();
		ceo().init();
		assertEquals("Jane Boss", ceo().getCEOName());
		assertEquals(3, ceo().getAvatartURL());
	}

	@Test
	public void houseBoughtWithCashArrivesAndSellsFor70Percent() {
		CEOMainScreen main = ceo(8, 9111);
		main.findViewById(R.id.housing_iv).performClick();
		Activity houses = startNext(main);
		assertTrue(houses instanceof CEOHousingScreen);
		assertEquals("Town Apartment", text(row(houses, R.id.assets_lv, 0), R.id.asset_name));
		row(houses, R.id.assets_lv, 0).findViewById(R.id.trade_btn).performClick();
		dialog(R.id.confirm).findViewById(R.id.confirm).performClick();
		assertEquals(100_000, ceo().getCashBalance());
		TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction("Town Apartment");
		assertEquals("FINISH", ((Button) row(houses, R.id.assets_lv, 0).findViewById(R.id.trade_btn)).getText().toString());
		later(tc.endTime - tc.startTime);
		assertTrue(prefs().getBoolean("ceo_ass_own_toap", false));
		assertEquals("SELL", ((Button) row(houses, R.id.assets_lv, 0).findViewById(R.id.trade_btn)).getText().toString());
		assertEquals("4/cyc", text(houses, R.id.category_prestige));
		long cash = ceo().getCashBalance();
		row(houses, R.id.assets_lv, 0).findViewById(R.id.trade_btn).performClick();
		dialog(R.id.confirm).findViewById(R.id.confirm).performClick();
		assertEquals(cash + 140_000, ceo().getCashBalance());
		assertFalse(prefs().getBoolean("ceo_ass_own_toap", true));
	}

	@Test
	public void assetThatArrivesWithNoScreenShownIsOwnedAndItsTaskEnds() {
		CEOMainScreen main = ceo(8, 9124);
		main.findViewById(R.id.housing_iv).performClick();
		Activity houses = startNext(main);
		row(houses, R.id.assets_lv, 0).findViewById(R.id.trade_btn).performClick();
		dialog(R.id.confirm).findViewById(R.id.confirm).performClick();
		TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction("Town Apartment");
		finishScreens();
		MyApplication.setCurrentActivity(null);
		later(tc.endTime - tc.startTime);
		assertTrue(prefs().getBoolean("ceo_ass_own_toap", false));
		assertNull(TimedCompletionManager.getInstance().getActiveConstruction("Town Apartment"));
	}

	@Test
	public void premiumCarIsPaidInTCoinsAndFinishedNowForFree() {
		CEOMainScreen main = ceo(8, 9112);
		button(main, "Cars").performClick();
		Activity cars = startNext(main);
		assertTrue(cars instanceof CEOCarsScreen);
		assertEquals("ATV", text(row(cars, R.id.assets_lv, 2), R.id.asset_name));
		ceo().DeductAsset(0, 5);
		long cash = ceo().getCashBalance();
		row(cars, R.id.assets_lv, 2).findViewById(R.id.trade_btn).performClick();
		dialog(R.id.confirm).findViewById(R.id.confirm).performClick();
		assertEquals("Not enough TCoins currently have : 5", ShadowToast.getTextOfLatestToast());
		ceo().addCEOResource(0, 5);
		row(cars, R.id.assets_lv, 2).findViewById(R.id.trade_btn).performClick();
		dialog(R.id.confirm).findViewById(R.id.confirm).performClick();
		assertEquals(0, ceo().getTcoinsBalance());
		assertEquals(cash, ceo().getCashBalance());
		row(cars, R.id.assets_lv, 2).findViewById(R.id.trade_btn).performClick();
		dialog(R.id.closeBT).findViewById(R.id.yes).performClick();
		assertTrue(prefs().getBoolean("ceo_ass_own_atv", false));
		assertEquals(0, ceo().getTcoinsBalance());
		assertEquals(1, prefs().getInt("free_finish_now_used", 0));
	}

	@Test
	public void planesAndYachtsOpenAtTheirLevels() {
		CEOMainScreen main = ceo(9, 9113);
		button(main, "Yachts").performClick();
		assertEquals("Yachts require Company level 10", ShadowToast.getTextOfLatestToast());
		button(main, "Planes").performClick();
		assertTrue(startNext(main) instanceof CEOPleansScreen);
	}

	@Test
	public void studiedDegreeStoresItsLevelAndAddsPrestige() {
		CEOMainScreen main = ceo(8, 9114);
		button(main, "Education").performClick();
		Activity school = startNext(main);
		assertTrue(school instanceof CEOEducationScreen);
		int i = 0;
		while (!text(row(school, R.id.education_lv, i), R.id.field_name).equals("Business Management")) i++;
		assertEquals("BACHELOR", text(row(school, R.id.education_lv, i), R.id.next_degree));
		long cash = ceo().getCashBalance();
		row(school, R.id.education_lv, i).findViewById(R.id.study_bt).performClick();
		assertEquals(cash - 200_000, ceo().getCashBalance());
		later(CEOManager.TIME_FOR_EDUCATION_DEGREE);
		assertEquals(1, prefs().getInt("ceo_ass_own_buma", 0));
		assertEquals("MASTERS", text(row(school, R.id.education_lv, i), R.id.next_degree));
		assertEquals("$500,000", text(row(school, R.id.education_lv, i), R.id.degree_cost));
		assertEquals(8, ceo().calculateAssetsPrestigePerCycle());
		assertEquals(0, ceo().calculateAssetsUpkeepCost());
		assertEquals(2, ceo().getImprovementPercentByStudyField(CEOManager.STUDY_BUSINESS_MANAGEMENET, false));
	}

	@Test
	public void salaryRaiseTaxAndUpkeepCutsAreBoughtWithTCoins() {
		CEOMainScreen main = ceo(8, 9115);
		ceo().addCEOResource(0, 10);
		main.findViewById(R.id.salary_cycle_upgrade).performClick();
		dialog(R.id.yes).findViewById(R.id.yes).performClick();
		assertEquals(4400, ceo().getSalary());
		main.findViewById(R.id.tax_reduce_iv).performClick();
		dialog(R.id.yes).findViewById(R.id.yes).performClick();
		assertEquals(33, ceo().getTaxRate());
		main.findViewById(R.id.upkeep_reduce).performClick();
		dialog(R.id.yes).findViewById(R.id.yes).performClick();
		assertEquals(1, prefs().getInt(CEOManager.UPKEEP_UPGRADE_LEVEL_KEY, 0));
		assertEquals(20 - 5 - 3 - 3, ceo().getTcoinsBalance());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("$4,400", text(main, R.id.salary_cycle_income));
		assertEquals("33% TAX", text(main, R.id.tax_val));
		// Removing the remaining 9 leaves 0 TCoins, so a further raise is refused and the salary
		// stays 4,400.
		ceo().DeductAsset(0, 9);
		main.findViewById(R.id.salary_cycle_upgrade).performClick();
		dialog(R.id.yes).findViewById(R.id.yes).performClick();
		assertEquals("not enough Tcoins", ShadowToast.getTextOfLatestToast());
		assertEquals(4400, ceo().getSalary());
	}

	@Test
	public void eachEarningCyclePaysTheCeoSalaryAndPrestige() {
		player(8, 9116);
		prefs().edit().putBoolean("ceo_ass_own_toap", true).putInt("ceo_ass_own_buma", 1).apply();
		NewHomeActivity home = start(NewHomeActivity.class);
		long cash = ceo().getCashBalance();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertEquals(cash + 4000 - 1400 - 1142, ceo().getCashBalance());
		assertEquals(4 + 8, ceo().getCEOPrestige());
	}

	@Test
	public void ceoRankingComesFromTheServer() {
		CEOMainScreen main = ceo(8, 9117);
		ceo().getCEO().setPrestige(5_000_000_000L);
		rename(main, "Rank Boss", 0);
		CEOMainScreen again = start(CEOMainScreen.class, new Intent(MyApplication.getAppContext(), CEOMainScreen.class));
		waitFor(() -> text(again, R.id.rank_val).startsWith("RANK 1/"));
		again.findViewById(R.id.rank_icon).performClick();
		Activity ranks = startNext(again);
		assertTrue(ranks instanceof CEORanksScreen);
		waitFor(() -> ((ListView) ranks.findViewById(R.id.ranks_lv)).getAdapter() != null);
		assertEquals("Rank Boss", text(row(ranks, R.id.ranks_lv, 0), R.id.ceo_name));
		assertEquals("1", text(row(ranks, R.id.ranks_lv, 0), R.id.ceo_rank));
	}

	@Test
	public void videosPayATCoinAndASalaryUpToTheRemoteDailyCaps() {
		player(8, 9121);
		prefs().edit().putBoolean(CEOManager.FIRST_TIME_KEY, false).putInt(CEOMainScreen.EXTRA_TCOIN_RV_WATCHED_KEY, 2)
				.putInt(CEOMainScreen.EXTRA_SALARY_RV_WATCHED_KEY, 2).apply();
		NewHomeActivity home = start(NewHomeActivity.class);
		waitFor(() -> AdsManager.getInstance().isRewardedReady(false));
		home.findViewById(R.id.ceo_iv).performClick();
		CEOMainScreen screen = (CEOMainScreen) startNext(home);
		screen.findViewById(R.id.free_coins).performClick();
		idle();
		assertEquals(11, ceo().getTcoinsBalance());
		assertEquals("TCoin earned successfully", ShadowToast.getTextOfLatestToast());
		// The next rewarded ad must be loaded again before the salary video can be played.
		waitFor(() -> AdsManager.getInstance().isRewardedReady(false));
		long cash = ceo().getCashBalance();
		screen.findViewById(R.id.collect_rv).performClick();
		idle();
		assertEquals(cash + 4000 - 1400, ceo().getCashBalance());
		assertEquals("$2,600 collected successfully", ShadowToast.getTextOfLatestToast());
		CEOMainScreen again = start(CEOMainScreen.class, new Intent(MyApplication.getAppContext(), CEOMainScreen.class));
		assertEquals(View.GONE, again.findViewById(R.id.free_coins).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.collect_rv).getVisibility());
	}

	@Test
	public void levelUpBonusIsPickedAndClaimedWithTheVideoExtra() {
		player(3, 9118);
		ActivityController<NewHomeActivity> c = Robolectric.buildActivity(NewHomeActivity.class).setup();
		try {
			waitFor(() -> AdsManager.getInstance().isRewardedReady(false));
			prefs().edit().putBoolean("show_level_prize", true).apply();
			c.pause().resume();
			idle();
			Dialog bonus = dialog(R.id.calim_rv);
			assertEquals("+$45,000 cash", ((TextView) bonus.findViewById(R.id.name_1)).getText().toString());
			bonus.findViewById(R.id.claim).performClick();
			assertEquals("please pick a reward", ShadowToast.getTextOfLatestToast());
			bonus.findViewById(R.id.first_rl).performClick();
			assertEquals("CLAIM +$9,000", ((Button) bonus.findViewById(R.id.calim_rv)).getText().toString());
			long money = AppResources.getMoney();
			bonus.findViewById(R.id.calim_rv).performClick();
			idle();
			assertEquals(money + 9000 + 45000, AppResources.getMoney());
			assertFalse(bonus.isShowing());
			assertFalse(prefs().getBoolean("show_level_prize", true));
		} finally {
			// Destroying the controller in finally keeps the home activity from outliving a failed
			// assert.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void premiumSaleFromTheStoreGrantsNothingWhileUnpaid() {
		player(4, 9122);
		NewHomeActivity home = start(NewHomeActivity.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.notification_icon).getVisibility());
		home.findViewById(R.id.store_btn).performClick();
		ExtraMain store = (ExtraMain) startNext(home);
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_offers_lv).getVisibility());
		assertFalse(SpecialItmesManager.getInstance().isNewSpecialSaleAvailable());
		View culinaria = row(store, R.id.store_offers_lv, 0);
		assertEquals("Culinaria", text(culinaria, R.id.sale_name));
		culinaria.findViewById(R.id.sale_buy).performClick();
		idle();
		assertFalse(prefs().getBoolean(SpecialItmesManager.CULINARIA_CONCESSION_KEY, false));
		assertFalse(prefs().getBoolean("payer", false));
		BillingClient.setPaidForTests(true);
		culinaria.findViewById(R.id.sale_buy).performClick();
		idle();
		assertTrue(prefs().getBoolean(SpecialItmesManager.CULINARIA_CONCESSION_KEY, false));
		assertEquals("Congratulations! Culinaria purchased successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freeOfferVideoPaysTheOfferNotAnEarlierListener() {
		player(6, 9119);
		boolean[] stale = {false};
		AdsManager.getInstance().setRewardedVideoListener(new IRewardedListener() {
			@Override
			public void onRewardedWatched() {
				stale[0] = true;
			}

			@Override
			public void onRewardedVideoAdClosed() {
			}
		});
		NewHomeActivity home = start(NewHomeActivity.class);
		waitFor(() -> AdsManager.getInstance().isRewardedReady(false));
		home.findViewById(R.id.store_btn).performClick();
		ExtraMain store = (ExtraMain) startNext(home);
		store.getActionBar().setSelectedNavigationItem(ExtraMain.TAB_PREMIUM_OFFERS);
		int actions = AppResources.actions;
		// The header count is used as the row index because header views come before the first
		// offer row in a ListView's positions.
		int free = ((ListView) store.findViewById(R.id.store_offers_lv)).getHeaderViewsCount();
		row(store, R.id.store_offers_lv, free).findViewById(R.id.go).performClick();
		idle();
		assertEquals(actions + 50, AppResources.actions);
		assertFalse(stale[0]);
	}

	@Test
	public void unitUnlocksAfterTheRemoteNumberOfVideos() {
		player(4, 9120);
		BusinessMain business = start(BusinessMain.class, new Intent(MyApplication.getAppContext(), BusinessMain.class));
		assertEquals(View.VISIBLE, business.findViewById(R.id.special_offer_rl).getVisibility());
		assertEquals("Bowling Alley", text(business, R.id.s_o_name));
		for (int i = 0; i < 5; i++) {
			waitFor(() -> AdsManager.getInstance().isRewardedReady(false));
			business.findViewById(R.id.rv_button).performClick();
			idle();
		}
		assertTrue(prefs().getBoolean("is_bought_bowling_alley", false));
		assertEquals(5, prefs().getInt("Bowling_rv_wa", 0));
		assertEquals("Bowling Alley", UnitForRVManager.getInstance().getAllUnlockedUnits(UnitForRV.CHANNEL_BUSINESS).get(0).name);
		assertNull(UnitForRVManager.getInstance().getAvailableUnit(UnitForRV.CHANNEL_BUSINESS));
	}

	@Test
	public void ceoScreenShowsAnInterstitialOncePerRemoteInterval() {
		player(8, 9123);
		AppResources.setValueToShredPrefrences("app_entrance_counter", 2);
		prefs().edit().putBoolean(CEOManager.FIRST_TIME_KEY, false).apply();
		NewHomeActivity home = start(NewHomeActivity.class);
		AppResources.setValueToShredPrefrences("last_interstatial_display", 0L);
		waitFor(() -> ReflectionHelpers.getField(AdsManager.getInstance(), "interstitial") != null);
		home.findViewById(R.id.ceo_iv).performClick();
		startNext(home);
		long shown = prefs().getLong("last_interstatial_display", 0);
		assertTrue(shown > 0);
		waitFor(() -> ReflectionHelpers.getField(AdsManager.getInstance(), "interstitial") != null);
		start(CEOMainScreen.class, new Intent(MyApplication.getAppContext(), CEOMainScreen.class));
		assertEquals(shown, prefs().getLong("last_interstatial_display", 0));
		// Moving the stamp 91,000 ms back makes the next open rewrite it, so the new value is at
		// least the first stamp.
		AppResources.setValueToShredPrefrences("last_interstatial_display", shown - 91_000);
		start(CEOMainScreen.class, new Intent(MyApplication.getAppContext(), CEOMainScreen.class));
		assertTrue(prefs().getLong("last_interstatial_display", 0) >= shown);
	}
}


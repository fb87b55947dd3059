/*
 * Robolectric tests that drive the production, research, business, business centre, subsidiary,
 * startup and natural-resources screens through their rows and dialogs, then check the stored
 * preferences and the manager singletons. Each test seeds the player with player() and have(),
 * opens a screen, clicks row and dialog buttons, and uses later() to move the shadowed clock past
 * a timer so the matching timed completion fires. setUp runs first and clears every pending timed
 * action and all tutorial flags, so no test inherits another's timers or tutorial dialogs. Money,
 * actions and gold are asserted as exact differences from the values seeded by player().
 */
package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.BusinessCenterManager;
import com.michael.tycoon_company_manager.classes.BusinessLoanQuestion;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.managers.CEOManager;
import com.michael.tycoon_company_manager.managers.SubsidiariesUsageManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Business, production, research, mega projects, business centre, startups, resources. */
public class BusinessProductionTest extends AppTest {

	/**
	 * Runs before every test. The action names are copied into a new list before removal because
	 * removeAction changes the map whose key set is being walked. The null check covers a manager
	 * that holds no action list yet.
	 */
	@Before
	public void setUp() {
		TimedCompletionManager tcm = TimedCompletionManager.getInstance();
		if (tcm.getActionList() != null) {
			for (String name : new ArrayList<>(tcm.getActionList().keySet())) tcm.removeAction(name);
		}
		// With every tutorial flag off, the first dialog() a test finds is the one its own click
		// opened, not a tutorial page.
		ProductionMain.mode_tutorial = 0;
		MyApplication.showProductionTut = false;
		MyApplication.showMegaProjects = false;
		MyApplication.showResearchTutorial = false;
		MyApplication.showResourcesTut = false;
	}

	/**
	 * Seeds a player at the given level and money, with 500 actions, 500 gold coins and expert
	 * accountants at level 2. Later asserts count down from these: 495 actions after a buy that
	 * costs 5, and 480 or 470 gold after coin purchases. fillUnits runs only after the level is
	 * stored.
	 */
	private static void player(int level, long money) {
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("money", money);
		AppResources.setValueToShredPrefrences("actions", 500);
		AppResources.setValueToShredPrefrences("gold_coins", 500);
		AppResources.setValueToShredPrefrences("expet_accountents_level", 2);
		ProductionManager.getInstance().fillUnits();
	}

	/**
	 * Writes the amount under the preference key that AppResources gives for this resource name,
	 * so ResourcesManager reads it back under the same name.
	 */
	private static void have(String resource, int amount) {
		AppResources.setValueToShredPrefrences(AppResources.getKeyByResourceName(resource), amount);
	}

	/** Lets the given time pass on the device clock, then runs what came due. */
	private static void later(long ms) {
		// The clock moves first so timers see their end time as passed. The extra second of
		// main-looper time then lets the callbacks posted by the completions run.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		idle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Starts the screen from an explicit intent built on the application context.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		return start(screen, new Intent(MyApplication.getAppContext(), screen));
	}

	/**
	 * Selecting the tab and then idling lets the tab's content build before a test reads its rows.
	 */
	private ProductionMain production(int tab) {
		ProductionMain a = open(ProductionMain.class);
		a.getActionBar().setSelectedNavigationItem(tab);
		idle();
		return a;
	}

	@Test
	public void manufactureTakesResourcesAndProducesUnitsWhenTimerEnds() {
		player(3, 1_000_000);
		have("Salt", 500);
		have("Oil", 100);
		ProductionMain a = production(ProductionMain.TAB_MANUFACTURING);
		row(a, R.id.production_lv, 0).findViewById(R.id.trade_btn).performClick();
		SeekBar bar = dialog().findViewById(R.id.amountSK);
		assertEquals(10, bar.getMax());
		bar.setProgress(4);
		dialog().findViewById(R.id.start_bt).performClick();
		assertEquals(300, ResourcesManager.getInstance().getAmountByResourceName("Salt"));
		assertEquals(60, ResourcesManager.getInstance().getAmountByResourceName("Oil"));
		TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction("Spa Products");
		assertEquals(View.VISIBLE, row(a, R.id.production_lv, 0).findViewById(R.id.producing_rl).getVisibility());
		// Advancing by exactly the timer's own length (endTime − startTime) is enough for it to
		// complete.
		later(tc.endTime - tc.startTime);
		assertNull(TimedCompletionManager.getInstance().getActiveConstruction("Spa Products"));
		// Finished units are stored as a long under p_Spa_Products, and the row's i_have count
		// shows the same 4.
		assertEquals(4, prefs().getLong("p_Spa_Products", 0));
		assertEquals("4", text(row(a, R.id.production_lv, 0), R.id.i_have));
	}

	@Test
	public void manufactureThatEndsWhileAwayShowsNoLongerProducingOnReturn() {
		player(3, 1_000_000);
		have("Salt", 500);
		have("Oil", 100);
		// A controller is built instead of open() so the test can pause, stop, restart and destroy
		// this same activity.
		ActivityController<ProductionMain> c = Robolectric.buildActivity(ProductionMain.class, new Intent(MyApplication.getAppContext(), ProductionMain.class)).setup();
		ProductionMain a = c.get();
		row(a, R.id.production_lv, 0).findViewById(R.id.trade_btn).performClick();
		((SeekBar) dialog().findViewById(R.id.amountSK)).setProgress(4);
		dialog().findViewById(R.id.start_bt).performClick();
		TimedCompletion tc = TimedCompletionManager.getInstance().getActiveConstruction("Spa Products");
		// Read as the window lays them out: row() would lay them out at another size and so redraw them.
		ListView lv = a.findViewById(R.id.production_lv);
		// One second after the start the visible row must still show its producing panel. This
		// gives the contrast for the check after returning.
		later(1000);
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.producing_rl).getVisibility());
		try {
			// The screen is paused and stopped before the full timer elapses, so the completion
			// fires while nothing is shown.
			c.pause().stop();
			later(tc.endTime - tc.startTime);
			c.restart().resume();
			later(1000);
			assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.producing_rl).getVisibility());
		} finally {
			// Tearing the activity down in finally keeps a failed assert from leaving it alive for
			// later tests.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void techUpgradeRaisesTheLevelAfterAnHour() {
		player(3, 1_000_000);
		ProductionMain a = production(ProductionMain.TAB_PRODUCTION_RESEARCH);
		a.findViewById(R.id.upgrade_button).performClick();
		dialog().findViewById(R.id.buy).performClick();
		assertEquals(750_000, AppResources.getMoney());
		assertEquals(View.VISIBLE, a.findViewById(R.id.research_panel).getVisibility());
		later(60 * 60 * 1000);
		assertEquals(2, ProductionManager.getInstance().getTechPower());
		assertTrue(text(a.getWindow().getDecorView(), R.id.tech_level).endsWith(" 2"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.upgrade_button).getVisibility());
	}

	@Test
	public void techFinishNowRaisesTheLevelOnlyOnce() {
		player(3, 1_000_000);
		ProductionMain a = production(ProductionMain.TAB_PRODUCTION_RESEARCH);
		a.findViewById(R.id.upgrade_button).performClick();
		dialog().findViewById(R.id.buy).performClick();
		a.findViewById(R.id.finish_resea_now_bt).performClick();
		dialog().findViewById(R.id.yes).performClick();
		assertEquals(2, ProductionManager.getInstance().getTechPower());
		later(60 * 60 * 1000);
		assertEquals(2, ProductionManager.getInstance().getTechPower());
	}

	@Test
	public void techResearchLeftAndReopenedRaisesTheLevelOnlyOnce() {
		player(3, 1_000_000);
		ActivityController<ProductionMain> c = Robolectric.buildActivity(ProductionMain.class, new Intent(MyApplication.getAppContext(), ProductionMain.class)).setup();
		c.get().getActionBar().setSelectedNavigationItem(ProductionMain.TAB_PRODUCTION_RESEARCH);
		idle();
		c.get().findViewById(R.id.upgrade_button).performClick();
		dialog().findViewById(R.id.buy).performClick();
		c.pause().stop().destroy();
		production(ProductionMain.TAB_PRODUCTION_RESEARCH);
		later(60 * 60 * 1000);
		assertEquals(2, ProductionManager.getInstance().getTechPower());
	}

	@Test
	public void productionResearchRaisesCapacityAndUnlocksPremiumProduct() {
		player(7, 1_000_000);
		ProductionMain a = production(ProductionMain.TAB_RESEARCH);
		row(a, R.id.general_research_lv, 0).findViewById(R.id.trade_btn).performClick();
		dialog().findViewById(R.id.buy).performClick();
		row(a, R.id.general_research_lv, 2).findViewById(R.id.trade_btn).performClick();
		dialog().findViewById(R.id.buy).performClick();
		assertEquals(470, AppResources.getGoldCoinsAmount());
		assertNotNull(TimedCompletionManager.getInstance().getActiveConstruction("Larger Factories"));
		later(15 * 60 * 1000);
		assertEquals(5250, ProductionManager.getInstance().getMaxProductionUnits());
		assertTrue(prefs().getBoolean("g_p_luxury_jewelry", false));
		assertTrue(text(row(a, R.id.general_research_lv, 0), R.id.concession_type).endsWith(" 2"));
	}

	@Test
	public void megaProjectIsBuiltFinishedAndItsOfferTaken() {
		player(8, 600_000_000L);
		AppResources.setValueToShredPrefrences(ProductionManager.PROD_TECH_LEVEL_KEY, 30);
		for (String r : new String[]{"Iron", "Aluminum", "Copper", "Oil"}) have(r, 1_000_000);
		ProductionMain a = production(ProductionMain.TAB_MEGA_PROJECTS);
		row(a, R.id.mega_projects_lv, 0).findViewById(R.id.enter).performClick();
		dialog().findViewById(R.id.start_bt).performClick();
		assertEquals(100_000_000L, AppResources.getMoney());
		assertEquals(0, ResourcesManager.getInstance().getAmountByResourceName("Aluminum"));
		assertNotNull(TimedCompletionManager.getInstance().getActiveConstruction("Geothermal Power Plant"));
		later(48 * 60 * 60 * 1000L);
		assertTrue(ProductionManager.getInstance().checkIfMegaProjectFinished("Geothermal Power Plant"));
		dialog().findViewById(R.id.proceed).performClick();
		dialog().findViewById(R.id.take_2).performClick();
		assertTrue(AppResources.getMoney() > 2_000_000_000L);
		// Taking the offer clears the finished flag, counts one completed project, and resets the
		// row's button to ENTER.
		assertFalse(ProductionManager.getInstance().checkIfMegaProjectFinished("Geothermal Power Plant"));
		assertEquals(1, ProductionManager.getInstance().getCompletedMegaProjectNum());
		assertEquals("ENTER", text(row(a, R.id.mega_projects_lv, 0), R.id.enter));
	}

	@Test
	public void generalResearchCompletesLevelsAndUnlocksUnits() {
		player(3, 5_000_000_000L);
		ResearchMain a = open(ResearchMain.class);
		row(a, R.id.LV, 0).findViewById(R.id.trade_btn).performClick();
		dialog().findViewById(R.id.buy).performClick();
		ListView lv = a.findViewById(R.id.LV);
		// Row 18 is built straight from the adapter rather than from the laid-out list.
		lv.getAdapter().getView(18, null, lv).findViewById(R.id.trade_btn).performClick();
		dialog().findViewById(R.id.buy).performClick();
		assertTrue(AppResources.getMoney() < 5_000_000_000L);
		long deal = AppResources.getMaxDealSize();
		later(40 * 60 * 1000);
		assertEquals(3, AppResources.expet_accountents_level);
		assertTrue(AppResources.getMaxDealSize() > deal);
		assertTrue(prefs().getBoolean("is_bought_navy_seal", false));
		assertTrue(Army.getInstance().getArmyUnitByType(16).enabled);
	}

	@Test
	public void recycledRowShowsNoLevelForProjectManagers() {
		player(3, 5_000_000_000L);
		ResearchMain a = open(ResearchMain.class);
		ListView lv = a.findViewById(R.id.LV);
		View accountants = row(a, R.id.LV, 0);
		assertTrue(text(accountants, R.id.concession_type).endsWith(" 3"));
		// The accountants row, showing a level ending in " 3", is passed back as the convertView
		// for position 5. Its level text must be emptied, not left at " 3".
		lv.getAdapter().getView(5, accountants, lv);
		assertEquals("Project managers", text(accountants, R.id.business_nameTV));
		assertEquals("", text(accountants, R.id.concession_type));
	}

	@Test
	public void businessAssetIsBoughtAndDeliveredAfterItsTime() {
		player(3, 1_000_000);
		AppResources.setValueToShredPrefrences(AppResources.getKeyByConcessionName("Leisure"), true);
		BusinessMain a = open(BusinessMain.class);
		row(a, R.id.LV, 0).findViewById(R.id.trade_btn).performClick();
		((EditText) dialog().findViewById(R.id.trade_amount)).setText("2");
		dialog().findViewById(R.id.trade_buy).performClick();
		assertEquals(994_000, AppResources.getMoney());
		assertEquals(495, AppResources.actions);
		// The 6000 passed to getTimeForFinish is the same figure as the money spent on the
		// purchase.
		later(TimedCompletionManager.getInstance().getTimeForFinish(TimedCompletionManager.CHANNEL_BUSINESS, 6000));
		assertEquals(2, AppResources.getAmountByBusinessName("Pub"));
		assertEquals("2", text(row(a, R.id.LV, 0), R.id.i_have));
	}

	/**
	 * Opens negotiations and returns the challenge activity it started. The two info pages are
	 * clicked through only while bc_info_showed is false, so later calls in the same test skip
	 * them.
	 */
	private BusinessChallengeActivity challenge(Activity center) {
		center.findViewById(R.id.negotiations_rl).performClick();
		if (!prefs().getBoolean("bc_info_showed", false)) {
			dialog().findViewById(R.id.next_bt).performClick();
			dialog().findViewById(R.id.next_bt).performClick();
		}
		return (BusinessChallengeActivity) startNext(center);
	}

	/**
	 * Indexed by correct_option − 1, so option numbers 1 to 3 map to buttons a, b and c.
	 */
	private static int[] OPTION_BUTTONS = {R.id.option_a_bt, R.id.option_b_bt, R.id.option_c_bt};

	@Test
	public void businessCenterTicketsAndQuestionAnsweredRightAndWrong() {
		player(5, 1_000_000);
		BusinessCenter center = open(BusinessCenter.class);
		assertTrue(text(center.getWindow().getDecorView(), R.id.tickets_leftTV).endsWith(" 5"));
		center.findViewById(R.id.more_tickets_coins_bt).performClick();
		dialog().findViewById(R.id.yesBT).performClick();
		assertEquals(480, AppResources.getGoldCoinsAmount());
		assertTrue(text(center.getWindow().getDecorView(), R.id.tickets_leftTV).endsWith(" 10"));

		BusinessChallengeActivity right = challenge(center);
		int reward = BusinessCenterManager.getInstance().getBusinessQuestionMoneyReward();
		// The correct option pays exactly the manager's money reward and leaves 9 tickets.
		right.findViewById(OPTION_BUTTONS[right.question.correct_option - 1]).performClick();
		assertEquals(1_000_000 + reward, AppResources.getMoney());
		assertEquals(9, BusinessCenterManager.getInstance().getRemainingTickets());
		dialog().findViewById(R.id.yesBT).performClick();
		assertTrue(right.isFinishing());

		BusinessChallengeActivity wrong = challenge(center);
		// This always picks a wrong option: b when the correct one is 1, otherwise a. The wrong
		// answer pays nothing, leaves 8 tickets, and shows the question's outcome text as the
		// dialog header.
		wrong.findViewById(OPTION_BUTTONS[wrong.question.correct_option == 1 ? 1 : 0]).performClick();
		assertEquals(1_000_000 + reward, AppResources.getMoney());
		assertEquals(8, BusinessCenterManager.getInstance().getRemainingTickets());
		assertEquals(wrong.question.outcome_str, text(dialog().getWindow().getDecorView(), R.id.header));
	}

	@Test
	public void businessCenterFromTheHomeAtLevel8SellsTicketsForGoldCoins() {
		player(8, 1_000_000);
		AppResources.setValueToShredPrefrences("is_first_time", false);
		AppResources.setValueToShredPrefrences("player_country", uniqueCountry());
		NewHomeActivity home = start(NewHomeActivity.class);
		home.findViewById(R.id.world_business_center_iv).performClick();
		Activity center = startNext(home);
		int coins = AppResources.getGoldCoinsAmount();
		long tcoins = CEOManager.getInstance().getTcoinsBalance();
		center.findViewById(R.id.more_tickets_coins_bt).performClick();
		dialog().findViewById(R.id.yesBT).performClick();
		assertEquals(coins - 20, AppResources.getGoldCoinsAmount());
		assertEquals(tcoins, CEOManager.getInstance().getTcoinsBalance());
	}

	@Test
	public void businessQuestionTimesOutOnceAndCostsOneTicket() {
		player(5, 1_000_000);
		BusinessCenter center = open(BusinessCenter.class);
		BusinessChallengeActivity q = challenge(center);
		later(q.question.q_time + 1000);
		assertEquals(4, BusinessCenterManager.getInstance().getRemainingTickets());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(q);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(q);
		later(q.question.q_time + 1000);
		assertEquals(4, BusinessCenterManager.getInstance().getRemainingTickets());
	}

	@Test
	public void twoOptionQuestionShowsNoOptionC() {
		player(5, 1_000_000);
		BusinessCenter center = open(BusinessCenter.class);
		BusinessChallengeActivity q = challenge(center);
		// Questions are drawn again while the current one is a loan question whose third option
		// has a cost. The loop stops at the first question without such a third option.
		while (q.question instanceof BusinessLoanQuestion && ((BusinessLoanQuestion) q.question).option_three_cost > 0) {
			q = challenge(center);
		}
		assertFalse(q.findViewById(R.id.option_c_bt).isShown());
	}

	@Test
	public void subsidiaryDailyActionPaysAndCountsDown() {
		player(3, 1_000_000);
		Intent site = new Intent(MyApplication.getAppContext(), NewWorldSite.class).putExtra("site_name", "Eiffel tower");
		NewWorldSite a = start(NewWorldSite.class, site);
		int left = SubsidiariesUsageManager.MAX_DAILY_USAGE;
		assertEquals(String.valueOf(left), text(a.getWindow().getDecorView(), R.id.searches_left));
		((EditText) a.findViewById(R.id.editText)).setText("10000");
		a.findViewById(R.id.go).performClick();
		later(5000);
		assertTrue(AppResources.getMoney() >= 1_000_000 - 10_000 + 7_000);
		assertEquals(495, AppResources.actions);
		assertEquals(left - 1, SubsidiariesUsageManager.getInstance().getRemainingDailyActions(0));
		assertEquals(String.valueOf(left - 1), text(a.getWindow().getDecorView(), R.id.searches_left));
	}

	@Test
	public void startupInvestmentIsGatedByLevelThenTaken() {
		player(4, 1_000_000);
		AppResources.setValueToShredPrefrences("player_country", "Japan");
		AppResources.setValueToShredPrefrences(AppResources.getKeyByConcessionName("Leisure"), true);
		AppResources.setValueToShredPrefrences("business_pub", 1000);
		Intent country = new Intent(MyApplication.getAppContext(), NewCountryMain.class).putExtra("countryName", "USA");
		NewCountryMain c = start(NewCountryMain.class, country);
		c.findViewById(R.id.startups_bt).performClick();
		Activity locked = startNext(c);
		View investLocked = row(locked, R.id.startups_lv, 0).findViewById(R.id.investBT);
		assertFalse(investLocked.isEnabled());
		assertTrue(((TextView) investLocked).getText().toString().endsWith(" " + StartUpActivity.STARTUPS_ALLOWED_LEVEL));

		// Only the stored level changes, so the startups screen is opened again to pick up the new
		// value.
		AppResources.setValueToShredPrefrences("level", 5);
		c.findViewById(R.id.startups_bt).performClick();
		Activity a = startNext(c);
		row(a, R.id.startups_lv, 0).findViewById(R.id.investBT).performClick();
		((SeekBar) dialog().findViewById(R.id.amountSK)).setProgress(1000);
		dialog().findViewById(R.id.tradeBT).performClick();
		// The investment of 1,000 takes that money and 5 actions. The row shows "1,000" and the
		// screen total shows "$1,000".
		assertEquals(999_000, AppResources.getMoney());
		assertEquals(495, AppResources.actions);
		assertEquals("1,000", text(row(a, R.id.startups_lv, 0), R.id.investingVal));
		assertEquals("$1,000", text(a.getWindow().getDecorView(), R.id.startups_invested_val));
		// invested abroad, it counts in the net worth
		assertEquals(1000, AppResources.calculateStartups());
	}

	@Test
	public void naturalResourcesBoughtAtMarketPriceAndMined() {
		player(3, 1_000_000);
		// Prices are published on the test server. Clearing is_resources_prices_updated makes the
		// first open fetch them, and waitFor blocks until the salt price of 30 is stored.
		server().publishResourcePrices(Map.of("salt", 30, "iron", 40, "aluminum", 55, "copper", 70,
				"silver", 100, "oil", 150, "gold", 200, "diamonds", 300, "gems", 500));
		AppResources.is_resources_prices_updated = false;
		open(NaturalResourcesMarket.class);
		waitFor(() -> prefs().getInt("resource_salt_price", 0) == 30);
		// The market is opened a second time so its rows are built with the fetched prices.
		NaturalResourcesMarket a = open(NaturalResourcesMarket.class);
		row(a, R.id.resources_lv, 0).findViewById(R.id.trade_btn).performClick();
		((EditText) dialog().findViewById(R.id.amount)).setText("100");
		dialog().findViewById(R.id.buy).performClick();
		// 100 Salt costs 3,600, which is 36 per unit against the published 30. The delivery wait
		// passes the same 3600 to getTimeForFinish.
		assertEquals(1_000_000 - 100 * 36, AppResources.getMoney());
		later(TimedCompletionManager.getInstance().getTimeForFinish(TimedCompletionManager.CHANNEL_RESOURCES, 3600));
		assertEquals(100, ResourcesManager.getInstance().getAmountByResourceName("Salt"));

		row(a, R.id.resources_lv, 0).findViewById(R.id.trade_btn).performClick();
		// Mining opens the maps screen with the resource name as an extra. The test then starts
		// the Dead Sea site directly, and a 10,000 run adds Salt above the 100 bought.
		dialog().findViewById(R.id.mine_bt).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(GoogleMaps.class.getName(), map.getComponent().getClassName());
		assertEquals("Salt", map.getStringExtra("resource"));
		NewWorldSite mine = start(NewWorldSite.class, new Intent(a, NewWorldSite.class).putExtra("site_name", "Dead Sea"));
		((EditText) mine.findViewById(R.id.editText)).setText("10000");
		mine.findViewById(R.id.go).performClick();
		later(5000);
		assertTrue(ResourcesManager.getInstance().getAmountByResourceName("Salt") > 100);
	}

	@Test
	public void resourcesTutorialFromHomeSellsTheOilWithoutMining() {
		player(2, 1000);
		have("Oil", 10);
		MyApplication.showResourcesTut = true;
		MyApplication.resources_tut_finished = false;
		NaturalResourcesMarket a = open(NaturalResourcesMarket.class);
		// 600 ms of main-looper time is enough for the tutorial dialog to be posted before
		// dialog() looks for it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, dialog().findViewById(R.id.mine_bt).getVisibility());
		dialog().findViewById(R.id.sell).performClick();
		dialog().findViewById(R.id.next_bt).performClick();
		assertEquals(0, ResourcesManager.getInstance().getAmountByResourceName("Oil"));
		assertTrue(MyApplication.resources_tut_finished);
		assertTrue(a.isFinishing());
	}
}

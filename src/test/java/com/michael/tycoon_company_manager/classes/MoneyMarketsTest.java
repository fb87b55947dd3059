/*
 * Drives whole player flows through the real screens while advancing Robolectric's main-looper
 * clock, then checks money, coins and preferences against the amounts the screens show or the
 * server reports. newProcess resets TimedCompletionManager's statics before each test, so timed
 * purchases must be restored from the preferences as after a real restart. player writes a
 * returning player's preferences and turns the tutorial flags off, and launch goes through the
 * launcher until the server time is known. The helpers pass, press, type and amount move time,
 * click and fill dialog views, and parse shown amounts. Store, referral, backup and payment tests
 * also read what the GameServer recorded.
 */
package com.michael.tycoon_company_manager.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;


import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.Consessions;
import com.michael.tycoon_company_manager.screens.ExtraMain;
import com.michael.tycoon_company_manager.screens.Investments;
import com.michael.tycoon_company_manager.screens.MyStock;
import com.michael.tycoon_company_manager.screens.NewWorldSite;
import com.michael.tycoon_company_manager.screens.ProductsMarket;
import com.michael.tycoon_company_manager.screens.PropertiesMain;
import com.michael.tycoon_company_manager.screens.Settings;
import com.michael.tycoon_company_manager.screens.SplashScreen;
import com.michael.tycoon_company_manager.screens.StockMarketMain;
import com.michael.tycoon_company_manager.screens.TransportaionMain;
import com.michael.tycoon_company_manager.screens.WorldSiteBank;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

/** The earning cycle, timed completions, save/restore, the asset and market screens, the stock market and the store. */
public class MoneyMarketsTest extends AppTest {

	/** A process as it starts: its timed completions only in the preferences, one foreground observer. */
	@Before
	public void newProcess() throws Exception {
		// Timers of the previous singleton are cancelled first. Otherwise they could still fire in
		// the next test and complete purchases there.
		TimedCompletionManager old = TimedCompletionManager.getInstance();
		if (old.getActionList() != null) {
			for (TimedCompletion t : old.getActionList().values()) {
				if (t.timedCompletionDownTimer != null) t.timedCompletionDownTimer.cancel();
			}
		}
		// Resets the manager's static fields by reflection: the boolean to false and the others to
		// null. getInstance then builds a fresh manager that has to reload its work from the
		// preferences.
		for (String name : new String[] {"instance", "init", "isRunning"}) {
			Field f = TimedCompletionManager.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
	}

	/**
	 * Clearing the tutorial flags keeps screens such as StockMarketMain from finishing or opening
	 * the tutorial trade in onResume. The 200 actions and 500 gold coins are the starting amounts
	 * the coin and action checks count from.
	 */
	private static void player(int level, long money) {
		AppResources.setValueToShredPrefrences("company_name", "Money Co " + level);
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		AppResources.setValueToShredPrefrences("is_company_name_chosen", true);
		AppResources.setValueToShredPrefrences("is_first_time", false);
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("money", money);
		AppResources.setValueToShredPrefrences("actions", 200);
		AppResources.setValueToShredPrefrences("gold_coins", 500);
		AppResources.setValueToShredPrefrences("expet_accountents_level", 10);
		MyApplication.showConcessionsTut = MyApplication.showSubsidiariesTut = MyApplication.showMarketPlace = false;
		MyApplication.showStockMarket = MyApplication.show_properties_tut = MyApplication.nyse_first_time = MyApplication.after_nyse_tut = false;
	}

	/**
	 * The launcher intent goes to SplashScreen, and its next screen is started as home. Timed
	 * purchases and offline earnings depend on server time, so the method waits until the time is
	 * fetched.
	 */
	private Activity launch() {
		Activity home = startNext(start(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
		waitFor(() -> ServerTimeManager.getInstance().is_time_fetched_in_session);
		return home;
	}

	/**
	 * Runs every main-looper task that falls due within that many milliseconds of simulated time,
	 * so timers and delayed posts run without real waiting.
	 */
	private static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void press(int id) {
		dialog(id).findViewById(id).performClick();
	}

	private static void type(int id, String s) {
		((EditText) dialog(id).findViewById(id)).setText(s);
	}

	/**
	 * Keeps only digits and minus signs, so a shown "$1,234" gives 1234. Any other digits in the
	 * text would join the number.
	 */
	private static long amount(String shown) {
		return Long.parseLong(shown.replaceAll("[^0-9-]", ""));
	}

	/**
	 * Reads the server's clock in milliseconds, so timestamps written to the preferences use the
	 * same clock as the app.
	 */
	private long serverNow() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + server().port() + "/time").openStream()) {
			return Long.parseLong(new String(in.readAllBytes()).trim());
		}
	}

	@Test
	public void earningCyclePaysTheCycleRevenueAndStartsTheNext() {
		player(1, 1000);
		AppResources.setValueToShredPrefrences("transportaion_taxi", 10);
		launch();
		// The revenue of 10 taxis, computed before any cycle is paid and used as the amount each
		// cycle must add.
		long revenue = AppResources.calculateCycleRevenues();
		assertTrue(revenue > 0);
		// Left and opened again within the first cycle: the cycle goes on, nothing is paid early.
		pass(10_000);
		finishScreens();
		launch();
		assertEquals(1000, AppResources.getMoney());
		// From here each further 30 s of looper time adds exactly one cycle's revenue, first to
		// 1000 + revenue and then to 1000 + 2 * revenue.
		pass(30_000);
		assertEquals(1000 + revenue, AppResources.getMoney());
		pass(30_000);
		assertEquals(1000 + 2 * revenue, AppResources.getMoney());
	}

	@Test
	public void transportTrendsComeFromTheServerAtTheStart() {
		player(3, 1000);
		prefs().edit().putBoolean("first_time_transportation", false).apply();
		// Set to null so that waitFor ends only once the start-up fetch has stored the server's
		// trends.
		AppResources.concessionsTrend = null;
		launch();
		waitFor(() -> AppResources.concessionsTrend != null);
		Activity screen = start(TransportaionMain.class, new Intent(MyApplication.getAppContext(), TransportaionMain.class));
		screen.findViewById(R.id.trendTV).performClick();
		// The sea value in the trends dialog must be the server's number followed by "%".
		assertEquals(server().concessionsTrends().get("sea_transportation") + "%", text(dialog(R.id.seachangeValueTV), R.id.seachangeValueTV));
	}

	@Test
	public void offlineEarningsArePaidOnStartAfterTimeAway() throws Exception {
		player(3, 1000);
		AppResources.setValueToShredPrefrences("transportaion_taxi", 10);
		// Away 35 cycles of 2 min: 3 offline cycles of ten.
		prefs().edit().putBoolean("time_retrieved_first_time", true)
				.putLong("time_for_offline_earnings", serverNow() - 35 * 120_000L).apply();
		long revenue = AppResources.calculateCycleRevenues();
		launch();
		pass(2000);
		assertEquals(1000 + 3 * revenue, AppResources.getMoney());
		// The start-up dialog must show the same offline total that was added to the money.
		assertEquals("$" + AppResources.formatAsMoney(3 * revenue), text(dialog(R.id.text), R.id.text));
	}

	@Test
	public void boughtTransportArrivesWhenItsTimeEndsAlsoAfterARestart() throws Exception {
		player(3, 1_000_000);
		AppResources.setValueToShredPrefrences("is_have_ground_lines_concession", true);
		prefs().edit().putBoolean("first_time_transportation", false).apply();
		Activity home = launch();
		// Opens the actions grid. Its second cell leads to TransportaionMain, as the assertion
		// below checks.
		home.findViewById(R.id.actions_panel_rl).performClick();
		Dialog actions = dialog(R.id.actions_grid);
		layout(actions.getWindow().getDecorView());
		((GridView) actions.findViewById(R.id.actions_grid)).getChildAt(1).findViewById(R.id.action_button).performClick();
		Activity screen = startNext(home);
		assertTrue(screen instanceof TransportaionMain);

		row(screen, R.id.LV, 0).findViewById(R.id.trade_btn).performClick();
		type(R.id.trade_amount, "2");
		press(R.id.trade_buy);
		// Two units at 2,000 each are charged when bought. The row shows them as pending until the
		// timer ends.
		assertEquals(1_000_000 - 2 * 2000, AppResources.getMoney());
		assertEquals("Buying 2...", text(row(screen, R.id.LV, 0), R.id.businessePrice_TV));
		// 61 s is past the one-minute buying time, so the taxis are owned afterwards.
		pass(61_000);
		assertEquals(2, prefs().getInt("transportaion_taxi", 0));
		assertEquals("2", text(row(screen, R.id.LV, 0), R.id.i_have));

		// The second row's 3 buses are bought, and the process is restarted 20 s into their timer.
		// newProcess wipes the manager, so only the preferences still know about the purchase.
		row(screen, R.id.LV, 1).findViewById(R.id.trade_btn).performClick();
		type(R.id.trade_amount, "3");
		press(R.id.trade_buy);
		pass(20_000);
		finishScreens();
		newProcess();
		launch();
		// After the restart the manager must reload the running purchase with its original end
		// time. The buses arrive only after the remaining time plus 1 s.
		waitFor(() -> TimedCompletionManager.getInstance().getActiveConstruction("Bus") != null);
		assertEquals(0, AppResources.getAmountByBusinessName("Bus"));
		pass(TimedCompletionManager.getInstance().getActiveConstruction("Bus").endTime - ServerTimeManager.getInstance().getTime() + 1000);
		assertEquals(3, AppResources.getAmountByBusinessName("Bus"));
	}

	@Test
	public void runningPurchaseIsFinishedNowForCoins() {
		player(5, 100_000_000);
		// With this count set, finishing now is charged: the yes button shows a coin cost above
		// 30, and that cost is taken from the 500 coins.
		AppResources.setValueToShredPrefrences("free_finish_now_used", 2);
		Consessions screen = start(Consessions.class);
		row(screen, R.id.LV, 4).findViewById(R.id.trade_btn).performClick();
		press(R.id.buy_BT);
		row(screen, R.id.LV, 4).findViewById(R.id.finish_now_bt).performClick();
		long cost = amount(text(dialog(R.id.yes), R.id.yes));
		assertTrue(cost > 30);
		press(R.id.yes);
		assertEquals(500 - cost, AppResources.getGoldCoinsAmount());
		assertTrue(AppResources.is_have_sea_concession);
		assertEquals("Own", text(row(screen, R.id.LV, 4), R.id.is_own));
	}

	@Test
	public void concessionIsOwnedWhenItsTimeEndsAndSoldForHalf() {
		player(5, 100_000_000);
		Consessions screen = start(Consessions.class);
		row(screen, R.id.LV, 3).findViewById(R.id.trade_btn).performClick();
		press(R.id.buy_BT);
		// The fourth concession costs 500,000 when bought, but it is owned only when its timer
		// ends within the 36 minutes passed. Selling then returns half, 250,000.
		assertEquals(100_000_000 - 500_000, AppResources.getMoney());
		assertFalse(AppResources.is_have_air_transportaion_concession);
		pass(36 * 60_000);
		assertTrue(prefs().getBoolean("is_have_air_transportaion_concession", false));
		assertEquals("Own", text(row(screen, R.id.LV, 3), R.id.is_own));
		long before = AppResources.getMoney();
		row(screen, R.id.LV, 3).findViewById(R.id.trade_btn).performClick();
		press(R.id.sell_BT);
		assertFalse(prefs().getBoolean("is_have_air_transportaion_concession", true));
		assertEquals(before + 250_000, AppResources.getMoney());
	}

	@Test
	public void subsidiaryIsBoughtAndUpgraded() {
		player(5, 100_000_000);
		Investments screen = start(Investments.class);
		// The price doubles with each level: the shift gives 20,000 for level 1 and 40,000 for
		// level 2. Each level is owned after 31 minutes.
		for (int level = 1; level <= 2; level++) {
			row(screen, R.id.LV, 0).findViewById(R.id.trade_btn).performClick();
			long before = AppResources.getMoney();
			press(R.id.buy);
			assertEquals(before - (20_000L << (level - 1)), AppResources.getMoney());
			pass(31 * 60_000);
			assertTrue(prefs().getBoolean("investments_mining_company", false));
			assertEquals(level, AppResources.getInvestmentLevelByType(InvestmentItem.INVESTMENT_MINING_COMPANY_TYPE));
			assertEquals("Level " + level, text(row(screen, R.id.LV, 0), R.id.is_own));
		}
	}

	@Test
	public void propertySharesYieldAfterCyclesAndTheYieldIsClaimed() {
		player(7, 100_000_000);
		PropertiesMain screen = start(PropertiesMain.class);
		row(screen, R.id.LV, 0).findViewById(R.id.property_trade_bt).performClick();
		// The share price is read from the dialog, so buying 60% must cost 60 * price.
		long price = amount(text(dialog(R.id.property_trade_share_price), R.id.property_trade_share_price));
		type(R.id.property_trade_amount, "60");
		press(R.id.property_trade_buy);
		assertEquals(100_000_000 - 60 * price, AppResources.getMoney());
		assertEquals("Buying 60%", text(row(screen, R.id.LV, 0), R.id.property_share_price));
		pass(31 * 60_000);
		assertEquals("60%", text(row(screen, R.id.LV, 0), R.id.property_ownership));
		double yield = Double.parseDouble(text(row(screen, R.id.LV, 0), R.id.property_yield).split("%")[0]);
		// Five earning cycles of 4 min bring one yield; owning 60% is a small market share, +5%.
		pass(21 * 60_000);
		// One yield on the owned shares. For example, 60 * 1,000 * 2.5 / 100 = 1,500 pending,
		// which the claim raises by 5% to 1,575.
		long pending = (long) (60 * price * yield / 100);
		View panel = screen.getWindow().getDecorView();
		assertEquals("$" + AppResources.formatAsMoney(pending), text(panel, R.id.pending_rvs_val));
		long before = AppResources.getMoney();
		screen.findViewById(R.id.claim_revs).performClick();
		assertEquals(before + pending + pending * 5 / 100, AppResources.getMoney());
		assertEquals(0, PropertiesManager.getInstance().getTotalPendingRevs());
	}

	@Test
	public void productsAreSoldAtTheMarketplaceAndAtAWorldProductSite() {
		player(8, 1000);
		// Five units of product 0, which the marketplace shows as owned.
		ProductionManager.getInstance().updateResourceAmountByID(0, 5);
		ProductsMarket market = start(ProductsMarket.class);
		View r = row(market, R.id.LV, 0);
		long price = amount(text(r, R.id.product_price));
		assertEquals("5", text(r, R.id.product_owned));
		r.findViewById(R.id.product_sell_bt).performClick();
		type(R.id.products_sell_amount, "2");
		press(R.id.products_sell_bt);
		assertEquals(1000 + 2 * price, AppResources.getMoney());
		assertEquals("3", text(row(market, R.id.LV, 0), R.id.product_owned));

		// A type 1 site with a name sells at that site's prices. Selling the remaining 3 there
		// must leave none owned.
		ProductsMarket site = start(ProductsMarket.class, new Intent().putExtra("type", 1).putExtra("name", "Mall Of America"));
		r = row(site, R.id.LV, 0);
		long site_price = amount(text(r, R.id.product_price));
		r.findViewById(R.id.product_sell_bt).performClick();
		type(R.id.products_sell_amount, "3");
		press(R.id.products_sell_bt);
		assertEquals(1000 + 2 * price + 3 * site_price, AppResources.getMoney());
		assertEquals(0, ProductionManager.getInstance().getAmountById(0));
	}

	/** Opens that world site and stakes that amount on its action. */
	private NewWorldSite act(String site, String amount) {
		NewWorldSite screen = start(NewWorldSite.class, new Intent().putExtra("site_name", site));
		((EditText) screen.findViewById(R.id.editText)).setText(amount);
		screen.findViewById(R.id.go).performClick();
		return screen;
	}

	@Test
	public void worldSiteActionStakesCashAndPaysTheWinnings() {
		player(3, 1_000_000);
		NewWorldSite screen = act("Camp Nou", "10000");
		// The stake leaves the cash at once. The result is shown after the 6 s passed below.
		assertEquals(990_000, AppResources.getMoney());
		pass(6000);
		// The first action at a site is a sure win.
		assertEquals("Winnings: $" + AppResources.formatAsMoney(AppResources.getMoney() - 990_000),
				text(screen.getWindow().getDecorView(), R.id.search_result_str));
		assertTrue(AppResources.getMoney() > 990_000);
	}

	@Test
	public void anOrdinarySiteActionLeavesTheBrandSitesFirstSureWin() {
		player(9, 100_000_000);
		NewWorldSite stadium = act("Camp Nou", "10000");
		pass(6000);
		// The ordinary site's action must not use up the brand-site flag, so the second site's
		// large stake still ends in success.
		assertTrue(prefs().getBoolean("brand_site_first_time", true));
		NewWorldSite hospital = act("Shouldice hospital", "50000000");
		pass(6000);
		assertTrue(text(hospital.getWindow().getDecorView(), R.id.search_result_str).startsWith(hospital.getString(R.string.research_successfull)));
	}

	@Test
	public void companyStockIsIssuedAndOwnSharesAreBoughtAndSold() {
		player(5, 10_000_000);
		MyStock stock = start(MyStock.class);
		// Issuing the company stock costs 10 coins, and it must create at least 500,000
		// outstanding shares with some owned by the player.
		stock.findViewById(R.id.proceed_BT).performClick();
		assertTrue(prefs().getBoolean("sto_iss", false));
		assertEquals(490, AppResources.getGoldCoinsAmount());
		long outstanding = AppResources.shares_amount_outstanding;
		assertTrue(outstanding >= 500_000 && AppResources.shares_amount > 0);

		stock.findViewById(R.id.issue_btn).performClick();
		// A further issue raises the issue level to 1, adds at least 500,000 outstanding shares
		// and costs 25 more coins.
		press(R.id.issue);
		assertEquals(1, AppResources.getStockMarketIssueLevel());
		assertTrue(AppResources.shares_amount_outstanding >= outstanding + 500_000);
		assertEquals(465, AppResources.getGoldCoinsAmount());

		long shares = AppResources.shares_amount;
		long money = AppResources.getMoney();
		stock.findViewById(R.id.buy_btn).performClick();
		Activity buy = startNext(stock);
		((EditText) buy.findViewById(R.id.own_stock_amount)).setText("1000");
		buy.findViewById(R.id.own_stock_trade_bt).performClick();
		assertEquals(shares + 1000, AppResources.shares_amount);
		// The cost is the share price times the amount, truncated to whole dollars.
		assertEquals(money - (long) (AppResources.getSharePrice() * 1000), AppResources.getMoney());

		stock.findViewById(R.id.sell_btn).performClick();
		Activity sell = startNext(stock);
		((EditText) sell.findViewById(R.id.own_stock_amount)).setText("400");
		sell.findViewById(R.id.own_stock_trade_bt).performClick();
		// Selling 400 of the 1,000 bought leaves a net gain of 600 shares. The money is compared
		// at the same truncated share price.
		assertEquals(shares + 600, AppResources.shares_amount);
		assertEquals(money - (long) (AppResources.getSharePrice() * 600), AppResources.getMoney());
	}

	/** Opens the daily trade of the stock market's first row for a level 5 player with $1,000,000. */
	private Activity dailyTrade() {
		player(5, 1_000_000);
		StockMarketMain market = start(StockMarketMain.class);
		// A click on the first stock row opens the trade screen, which startNext then starts.
		row(market, R.id.stocks_lv, 0).findViewById(R.id.mainLayoutRL).performClick();
		return startNext(market);
	}

	@Test
	public void dailyTradeIsPlayedToAResult() {
		Activity trade = dailyTrade();
		// Lets the trade screen start its chart before the buy.
		pass(3000);
		trade.findViewById(R.id.buyBT).performClick();
		// 61 s past the buy ends the one-minute trade and shows the results dialog.
		pass(61_000);
		Dialog results = dialog(R.id.ok_btn);
		long yield = amount(text(results, R.id.earnings_value));
		press(R.id.ok_btn);
		assertEquals(1_000_000 + yield, AppResources.getMoney());
		// Each finished trade adds one to this counter. StockMarketMain subtracts it from the
		// trades allowed.
		assertEquals(1, prefs().getInt("num_of_daily_trade_key", 0));
		assertTrue(trade.isFinishing());
	}

	@Test
	public void dailyTradePausedAndResumedStillRunsItsFullMinute() {
		Activity trade = dailyTrade();
		// After a pause and resume the trade must keep its original minute: buying is still
		// possible at 40 s and closed at 65 s.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(trade);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(trade);
		pass(40_000);
		assertTrue(trade.findViewById(R.id.buyBT).isEnabled());
		pass(25_000);
		assertFalse(trade.findViewById(R.id.buyBT).isEnabled());
	}

	@Test
	public void storeUpgradeIsBoughtWithCoins() {
		player(3, 1000);
		ExtraMain store = start(ExtraMain.class, new Intent().putExtra("mode", ExtraMain.TAB_UPGRADES));
		// The third upgrade row is the small money bag. Its effect text gives the cash it adds,
		// and it costs 10 coins.
		View bag = row(store, R.id.upgrades_ListView, 2);
		assertEquals("Small money bag", text(bag, R.id.upgrade_name));
		long gain = amount(text(bag, R.id.upgrade_effect));
		bag.findViewById(R.id.upgrade_buy_bt).performClick();
		pass(3000);
		assertEquals(490, AppResources.getGoldCoinsAmount());
		assertEquals(1000 + gain, AppResources.getMoney());
		// The action bar's cash balance must be redrawn with the new money.
		assertEquals("$" + AppResources.formatAsMoney(1000 + gain), text(store.getActionBar().getCustomView(), R.id.cash_balance));
	}

	private static long payments() {
		// Counts the payment records the server received. The test compares this count before and
		// after buying.
		return server().requests().stream().filter(r -> "InsertIntoPayments".equals(r.operation())).count();
	}

	@Test
	public void coinsPackIsGrantedAndRecordedOnlyWhenPaid() throws Exception {
		player(3, 1000);
		int id = register("Payer", "Peru", 3);
		AppResources.setValueToShredPrefrences("company_id", id);
		long recorded = payments();
		ExtraMain store = start(ExtraMain.class, new Intent().putExtra("mode", ExtraMain.TAB_COINS));
		View pack = row(store, R.id.store_coins_lv, 0);
		pack.findViewById(R.id.package_buy_bt).performClick();
		// Without a paid purchase the pack grants nothing, and the coins stay at 500.
		idle();
		assertEquals(500, AppResources.getGoldCoinsAmount());
		try {
			BillingClient.setPaidForTests(true);
			pack.findViewById(R.id.package_buy_bt).performClick();
			idle();
			// A paid purchase adds 50 coins. It must then be recorded once on the server with the
			// company id, the pack type and the player's level.
			assertEquals(550, AppResources.getGoldCoinsAmount());
		} finally {
			BillingClient.setPaidForTests(false);
		}
		waitFor(() -> payments() == recorded + 1);
		java.util.Map<String, String> payment = server().lastParams("InsertIntoPayments");
		assertEquals(String.valueOf(id), payment.get("company_id"));
		assertEquals(String.valueOf(ExtraMain.COINS_PACK_TYPE_FIRST), payment.get("purcahse_type"));
		assertEquals("3", payment.get("level"));
	}

	@Test
	public void aReferralEnteredInTheCoinsShopCreditsTheReferringCompany() throws Exception {
		int referring = register("Referrer", "Peru", 3);
		String code = server().companies().stream().filter(c -> c.id == referring).findFirst().get().referralCode;
		player(3, 1000);
		AppResources.setValueToShredPrefrences("company_id", register("Referred", "Peru", 3));
		ExtraMain store = start(ExtraMain.class, new Intent().putExtra("mode", ExtraMain.TAB_COINS));
		// The expected toasts, in the order of the codes below: empty fields, a wrong code, a
		// first valid referral, and the same referral again.
		String[] answers = {store.getString(R.string.please_fill_all_fields), store.getString(R.string.sorry_the_details_you_enterend_are_incorrect),
				store.getString(R.string.thanks_you_for_referring), store.getString(R.string.sorry_this_companmy_was_already_reffered)};
		String[] codes = {"", "wrong", code, code};
		for (int i = 0; i < codes.length; i++) {
			// The fifth row of the coins list opens the referral dialog.
			row(store, R.id.store_coins_lv, 4).performClick();
			Dialog d = dialog(R.id.submit_referral);
			((EditText) d.findViewById(R.id.referring_company_id)).setText(String.valueOf(referring));
			((EditText) d.findViewById(R.id.referral_code)).setText(codes[i]);
			d.findViewById(R.id.submit_referral).performClick();
			String answer = answers[i];
			waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
			d.dismiss();
		}
		// Only the first valid referral pays: the referred player gets 5 coins, and the referring
		// company has a 5-coin gift waiting on the server.
		assertEquals(505, AppResources.getGoldCoinsAmount());
		assertTrue(http("CheckGoldCoinsGift", "company_id", referring).contains("\"gold_coins\":5"));
	}

	@Test
	public void worldBankLoanIsTaken() {
		player(3, 1000);
		WorldSiteBank bank = start(WorldSiteBank.class, new Intent().putExtra("site_name", "JP Morgan bank"));
		// The first offer is the smallest loan. Its amount goes into cash, and the total owed
		// includes interest, so it is larger than the loan.
		View offer = ((LinearLayout) bank.findViewById(R.id.bank_offers_ll)).getChildAt(0);
		long loan = amount(text(offer, R.id.bank_offer_amount));
		offer.findViewById(R.id.bank_offer_take).performClick();
		assertEquals(1000 + loan, AppResources.getMoney());
		assertTrue(AppResources.getTotalLoans() > loan);
		assertTrue(text(bank.getWindow().getDecorView(), R.id.bank_loans).contains("$" + AppResources.formatAsMoney(AppResources.getTotalLoans())));
	}

	@Test
	public void progressIsBackedUpAndRestored() {
		player(6, 654_321);
		String email = "backup" + System.nanoTime() + "@example.com";
		// Signing in with this account makes Settings back up the progress to the server under
		// that email.
		GoogleSignIn.setDeviceAccountEmail(email);
		try {
			Settings settings = start(Settings.class);
			settings.findViewById(R.id.google_sign_in).performClick();
			shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
			waitFor(() -> server().backups().stream().anyMatch(b -> email.equals(b.email)));

			// Overwrites the progress so that the restore has to bring back the backed-up values.
			AppResources.setValueToShredPrefrences("money", 1L);
			AppResources.setValueToShredPrefrences("level", 1);
			AppResources.setValueToShredPrefrences("company_name", "Lost");
			settings.findViewById(R.id.restore_prog_bt).performClick();
			waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.header) != null
					&& text(d, R.id.header).equals(settings.getString(R.string.game_backup_is_found))));
			press(R.id.yesBT);
			assertEquals(654_321, prefs().getLong("money", 0));
			assertEquals(6, prefs().getInt("level", 0));
			assertEquals("Money Co 6", prefs().getString("company_name", ""));
		} finally {
			GoogleSignIn.setDeviceAccountEmail(null);
		}
	}
}

package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Army;
import com.michael.tycoon_company_manager.classes.BusinessCenterManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ResourcesManager;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.managers.SubsidiariesUsageManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Issue 7: business, production, research, mega projects, business centre, startups, resources. */
public class BusinessProductionTest extends AppTest {

	@Before
	public void setUp() {
		TimedCompletionManager tcm = TimedCompletionManager.getInstance();
		if (tcm.getActionList() != null) {
			for (String name : new ArrayList<>(tcm.getActionList().keySet())) tcm.removeAction(name);
		}
		ProductionMain.mode_tutorial = 0;
		MyApplication.showProductionTut = false;
		MyApplication.showMegaProjects = false;
		MyApplication.showResearchTutorial = false;
	}

	private static void player(int level, long money) {
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("money", money);
		AppResources.setValueToShredPrefrences("actions", 500);
		AppResources.setValueToShredPrefrences("gold_coins", 500);
		AppResources.setValueToShredPrefrences("expet_accountents_level", 2);
		ProductionManager.getInstance().fillUnits();
	}

	private static void have(String resource, int amount) {
		AppResources.setValueToShredPrefrences(AppResources.getKeyByResourceName(resource), amount);
	}

	/** Lets the given time pass on the device clock, then runs what came due. */
	private static void later(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		idle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static View row(Activity a, int listId, int position) {
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 1080, 1920);
		ListView lv = a.findViewById(listId);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> screen) {
		return start(screen, new Intent(MyApplication.getAppContext(), screen));
	}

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
		later(tc.endTime - tc.startTime);
		assertNull(TimedCompletionManager.getInstance().getActiveConstruction("Spa Products"));
		assertEquals(4, prefs().getLong("p_Spa_Products", 0));
		assertEquals("4", text(row(a, R.id.production_lv, 0), R.id.i_have));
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
		lv.getAdapter().getView(18, null, lv).findViewById(R.id.trade_btn).performClick();
		dialog().findViewById(R.id.buy).performClick();
		assertTrue(AppResources.getMoney() < 5_000_000_000L);
		long deal = AppResources.getMaxDealSize();
		later(40 * 60 * 1000);
		assertEquals(1, AppResources.expet_accountents_level);
		assertTrue(AppResources.getMaxDealSize() > deal);
		assertTrue(prefs().getBoolean("is_bought_navy_seal", false));
		assertTrue(Army.getInstance().getArmyUnitByType(16).enabled);
	}
}

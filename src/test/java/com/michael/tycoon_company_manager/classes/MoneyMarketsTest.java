package com.michael.tycoon_company_manager.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 8: the earning cycle, timed completions, save/restore, the asset and market screens, the stock market and the store. */
public class MoneyMarketsTest extends AppTest {

	private static void player(int level, long money) {
		AppResources.setValueToShredPrefrences("company_name", "Money Co " + level);
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		AppResources.setValueToShredPrefrences("is_company_name_chosen", true);
		AppResources.setValueToShredPrefrences("is_first_time", false);
		AppResources.setValueToShredPrefrences("level", level);
		AppResources.setValueToShredPrefrences("money", money);
		AppResources.setValueToShredPrefrences("actions", 200);
		AppResources.setValueToShredPrefrences("gold_coins", 500);
	}

	private static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View row(Activity screen, int list, int position) {
		ListView lv = screen.findViewById(list);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void probeRows() {
		player(5, 100_000_000L);
		Activity t = start(TransportaionMain.class);
		System.out.println("transport rows " + ((ListView) t.findViewById(R.id.LV)).getChildCount());
		Activity c = start(Consessions.class);
		System.out.println("conc rows " + ((ListView) c.findViewById(R.id.LV)).getChildCount());
		Activity i = start(Investments.class);
		System.out.println("inv rows " + ((ListView) i.findViewById(R.id.LV)).getChildCount());
		Activity p = start(PropertiesMain.class);
		System.out.println("prop rows " + ((ListView) p.findViewById(R.id.LV)).getChildCount());
		Activity m = start(ProductsMarket.class);
		Activity s = start(StockMarketMain.class);
		System.out.println("stock rows " + ((ListView) s.findViewById(R.id.stocks_lv)).getChildCount());
		Activity ms = start(MyStock.class);
		Activity e = start(ExtraMain.class, new Intent().putExtra("mode", ExtraMain.TAB_COINS));
		Activity b = start(WorldSiteBank.class, new Intent().putExtra("site_name", "JPMorgan Chase"));
		Activity w = start(NewWorldSite.class, new Intent().putExtra("site_name", "Camp Nou"));
		Activity st = start(Settings.class);
	}
}

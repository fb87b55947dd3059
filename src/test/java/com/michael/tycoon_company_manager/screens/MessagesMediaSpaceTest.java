/*
 * Drives three screens end to end through the app's UI under Robolectric: a private message sent
 * to a company picked on the map, a media campaign run until it completes, and a space land bought
 * before an expedition is sent from it. Each test first sets up a player with me, then reaches
 * each screen by clicking a map marker or starting the activity. The dialog that click shows is
 * answered, and the next activity is taken with startNext. Timed features move forward with
 * passTime, and the asserts then read the server, the preferences, AppResources and the views.
 */
package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Private messages (Communication), media campaigns and space lands. */
public class MessagesMediaSpaceTest extends AppTest {

	/**
	 * Builds on AllianceChatTest.me with a country from uniqueCountry, then marks the company
	 * chosen and sets money to 100,000,000,000, so the later costs of 100,000,000 and 500,000,000
	 * fit many times over.
	 */
	private static int me(int level) throws Exception {
		int id = AllianceChatTest.me(level, uniqueCountry());
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		// The L suffix is required, since 100,000,000,000 does not fit in an int.
		AppResources.setValueToShredPrefrences("money", 100_000_000_000L);
		return id;
	}

	/**
	 * Opens the map screen, clicks the first marker whose title equals title exactly, and returns
	 * the map activity so the caller can take the activity that click opens.
	 */
	private Activity clickOnMap(String title) {
		GoogleMaps map = start(GoogleMaps.class);
		// A one-element array lets the getMapAsync lambda hand the GoogleMap out, since the lambda
		// cannot assign a local variable.
		GoogleMap[] shown = new GoogleMap[1];
		((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
		// shown[0] is read only after idle, so the getMapAsync callback has run; reading it before
		// could give null.
		idle();
		for (Marker marker : shown[0].getMarkers()) {
			if (marker.getTitle().equals(title)) {
				shown[0].performMarkerClick(marker);
				return map;
			}
		}
		// A missing marker fails the test here with its title, rather than with a null later.
		throw new AssertionError("no marker " + title);
	}

	/** The device's clock moves on (as while the phone sleeps), then its due timers fire. */
	private static void passTime(Duration d) {
		ShadowSystemClock.advanceBy(d);
		idle();
	}

	@Test
	public void messageACompanyFromTheMap() throws Exception {
		// The target company is registered before the player, and waitFor polls until it appears
		// in AppResources.world_companies; only then is the map opened, so its marker can be found
		// by the title Target#id.
		int target = register("Target", "Peru", 6);
		me(5);
		RestHttpClientUsage.getUpdates();
		waitFor(() -> AppResources.world_companies.stream().anyMatch(c -> c.id == target));
		Activity map = clickOnMap("Target#" + target);
		// The company dialog's message button opens the Communication screen, whose company id
		// field must come filled with the target id.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_BT).performClick();
		Activity comm = startNext(map);
		assertEquals("" + target, ((EditText) comm.findViewById(R.id.comm_company_id_et)).getText().toString());
		// A send with an empty message is refused with the please_enter_message toast; the next
		// send carries text.
		comm.findViewById(R.id.comm_send_bt).performClick();
		assertEquals(comm.getString(R.string.please_enter_message), ShadowToast.getTextOfLatestToast());
		((EditText) comm.findViewById(R.id.comm_message_et)).setText("shall we trade?");
		comm.findViewById(R.id.comm_send_bt).performClick();
		// The server must hold the message with the target as toCompanyId and the player's company
		// id, as a string, in fromCompanyId; the pri_mes_sent counter then reaches 1.
		waitFor(() -> server().privateMessages().stream().anyMatch(m -> m.toCompanyId == target && m.text.equals("shall we trade?")
				&& m.fromCompanyId.equals("" + AppResources.company_id)));
		waitFor(() -> prefs().getInt("pri_mes_sent", 0) == 1);
	}

	@Test
	public void aMediaCampaignRunsAndIsListedWhenDone() throws Exception {
		me(13);
		Activity map = clickOnMap("American Broadcasting Company");
		ShadowDialog.getLatestDialog().findViewById(R.id.media_site_enter_bt).performClick();
		Activity media = startNext(map);
		// Money is read just before the start click, so the campaign cost can be checked as an
		// exact difference of 100,000,000.
		long money = AppResources.getMoney();
		View row = ((LinearLayout) media.findViewById(R.id.media_campaigns_ll)).findViewWithTag("National TV Campaign");
		row.findViewById(R.id.media_campaign_start_bt).performClick();
		assertEquals(money - 100_000_000L, AppResources.getMoney());
		assertFalse(row.findViewById(R.id.media_campaign_start_bt).isEnabled());
		// 24 hours plus 2 seconds moves past the campaign's end. Afterwards one completed entry is
		// listed, its text starting with the campaign name and " - ", prestige_points is 50, and
		// the start button is enabled again.
		passTime(Duration.ofHours(24).plusSeconds(2));
		idle();
		ListView done = media.findViewById(R.id.media_completed_lv);
		assertEquals(1, done.getAdapter().getCount());
		assertTrue(done.getAdapter().getItem(0).toString().startsWith("National TV Campaign - "));
		assertEquals(50, prefs().getLong("prestige_points", 0));
		assertTrue(row.findViewById(R.id.media_campaign_start_bt).isEnabled());
	}

	@Test
	public void buyASpaceLandAndSendAnExpedition() throws Exception {
		me(20);
		// With showSpaceTut set, the screen opens with a dialog, and clicking its next_bt must set
		// afterSpaceTut.
		MyApplication.showSpaceTut = true;
		Activity space = start(SpaceLandsActivity.class, new Intent());
		ShadowDialog.getLatestDialog().findViewById(R.id.next_bt).performClick();
		assertTrue(MyApplication.afterSpaceTut);
		View moon = ((LinearLayout) space.findViewById(R.id.space_lands_ll)).findViewWithTag("space_land_moon");
		moon.findViewById(R.id.space_land_buy_bt).performClick();
		// Buying starts a timed construction named Moon; 6 hours plus 2 seconds later the
		// space_land_moon flag is set and the expedition button is visible.
		assertTrue(TimedCompletionManager.getInstance().getActiveConstruction("Moon") != null);
		passTime(Duration.ofHours(6).plusSeconds(2));
		idle();
		assertTrue(prefs().getBoolean("space_land_moon", false));
		View expedition = moon.findViewById(R.id.space_land_expedition_bt);
		assertEquals(View.VISIBLE, expedition.getVisibility());
		long money = AppResources.getMoney();
		// The expedition costs 500,000,000 at once, and 12 hours plus 2 seconds later it pays
		// 1,000,000,000, so money ends 500,000,000 above the value read before the click. waitFor
		// polls for that payout rather than checking it once.
		expedition.performClick();
		assertEquals(money - 500_000_000L, AppResources.getMoney());
		passTime(Duration.ofHours(12).plusSeconds(2));
		waitFor(() -> AppResources.getMoney() == money - 500_000_000L + 1_000_000_000L);
		assertTrue(expedition.isEnabled());
	}
}

/*
 * Drives app screens under Robolectric while the outside services they call are replaced: the
 * rewarded and interstitial ads through AdsManager, the sound pool behind SoundUtills, and the
 * Geocoder. Each test seeds shared preferences, opens a screen with the AppTest helpers start,
 * idle and waitFor, then checks preferences, toasts, logs or the shadowed SoundPool. The
 * FranceGeocoder shadow is registered for the whole class by @Config, so every map click here
 * resolves to France, and StartHomeTest names the same shadow to get that answer too.
 */
package com.michael.tycoon_company_manager.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.michael.tycoon_company_manager.AppTest;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import com.michael.tycoon_company_manager.screens.BusinessCenter;
import com.michael.tycoon_company_manager.screens.GoogleMaps;
import com.michael.tycoon_company_manager.screens.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** The jobs that rest on the outside services' stand-ins, run through the screens that use them. */
@Config(shadows = OutsideServicesTest.FranceGeocoder.class)
public class OutsideServicesTest extends AppTest {

	/**
	 * Both BusinessCenter tests open the screen with this extra, given as the string "true" rather
	 * than a boolean.
	 */
	private static Intent fromCeo() {
		return new Intent().putExtra("from_ceo", "true");
	}

	@Test
	public void businessCenterReadsItsLimitsFromTheShippedDefaults() {
		// With three videos already counted, the tickets label must end in " 5" and the
		// more-tickets button must be gone.
		prefs().edit().putInt(BusinessCenter.CEO_RV_WATCHED_AMOUNT_KEY, 3).apply();
		BusinessCenter screen = start(BusinessCenter.class, fromCeo());
		assertTrue(((TextView) screen.findViewById(R.id.tickets_leftTV)).getText().toString().endsWith(" 5"));
		assertEquals(View.GONE, screen.findViewById(R.id.more_tickets_bt).getVisibility());
	}

	@Test
	public void watchedVideoGrantsTheBusinessCenterTicket() {
		// Starting from zero tickets lets the grant show up as exactly 1 afterwards.
		prefs().edit().putInt("bc_tickets", 0).apply();
		BusinessCenter screen = start(BusinessCenter.class, fromCeo());
		// Clicking before the rewarded ad reports ready would leave nothing to show, so the test
		// waits for it.
		waitFor(() -> AdsManager.getInstance().isRewardedReady(false));
		// Clearing the log means the AppsFlyer check at the end can only match an event logged by
		// this click.
		ShadowLog.clear();
		screen.findViewById(R.id.more_tickets_bt).performClick();
		idle();
		assertEquals(1, prefs().getInt("bc_tickets", 0));
		assertEquals(1, prefs().getInt(BusinessCenter.CEO_RV_WATCHED_AMOUNT_KEY, 0));
		assertEquals(screen.getString(R.string.ticket_received), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("logEvent i_ad")));
	}

	@Test
	public void homeShowsAndClosesAnInterstitialWhenThePlayerComesBack() {
		// Seeds a player who has already chosen a company and whose entrance counter is 2 before
		// home is built.
		AppResources.setValueToShredPrefrences("is_company_chosen", true);
		AppResources.setValueToShredPrefrences("app_entrance_counter", 2);
		ActivityController<NewHomeActivity> home = Robolectric.buildActivity(NewHomeActivity.class).setup();
		idle();
		// Both timestamps are zeroed only after setup, so the pause and resume below find them far
		// in the past; each must then be rewritten at or after `before`.
		AppResources.setValueToShredPrefrences("last_interstatial_display", 0L);
		prefs().edit().putLong(AdsManager.LAST_INTERSTITIAL_LOAD_TIME_KEY, 0).apply();
		long before = System.currentTimeMillis();
		try {
			home.pause().resume();
			idle();
			assertTrue(prefs().getLong("last_interstatial_display", 0) >= before);
			assertTrue(prefs().getLong(AdsManager.LAST_INTERSTITIAL_LOAD_TIME_KEY, 0) >= before);
		} finally {
			// The activity is torn down in finally even when an assertion fails, so it does not
			// stay alive into later tests.
			home.pause().stop().destroy();
		}
	}

	@Test
	public void soundPlaysOnlyWhileTheSettingIsOn() {
		Settings settings = start(Settings.class);
		AtomicBoolean startDone = new AtomicBoolean();
		// AsyncTask.SERIAL_EXECUTOR runs tasks in order, so once this marker task has run,
		// whatever the Settings screen queued there earlier has finished too.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> startDone.set(true));
		waitFor(startDone::get);
		ToggleButton toggle = settings.findViewById(R.id.togglebutton);
		// The first click turns sound off, which the next line checks through is_play_sound.
		toggle.performClick();
		assertFalse(prefs().getBoolean("is_play_sound", true));
		SoundUtills.playSound(R.raw.build_finish);
		SoundUtills.playSoundWithDelay(R.raw.tada_sound, 500);
		// Advancing the main looper by one second carries it past the 500 ms delay of the second
		// call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowSoundPool pool = shadowOf(pool());
		// Both sounds are reported loaded, so the "not played" check cannot pass merely because
		// loading never finished.
		pool.notifyResourceLoaded(R.raw.build_finish, true);
		pool.notifyResourceLoaded(R.raw.tada_sound, true);
		assertFalse(pool.wasResourcePlayed(R.raw.build_finish) || pool.wasResourcePlayed(R.raw.tada_sound));
		// The second click turns sound back on, and the same two calls must now both be recorded
		// as played.
		toggle.performClick();
		SoundUtills.playSound(R.raw.build_finish);
		SoundUtills.playSoundWithDelay(R.raw.tada_sound, 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(pool.wasResourcePlayed(R.raw.build_finish) && pool.wasResourcePlayed(R.raw.tada_sound));
	}

	/**
	 * Reads the private static mSoundManager of SoundUtills and then its soundPool field by
	 * reflection, so renaming either field breaks this helper.
	 */
	private static SoundPool pool() {
		Object manager = ReflectionHelpers.getStaticField(SoundUtills.class, "mSoundManager");
		return ReflectionHelpers.getField(manager, "soundPool");
	}

	@Implements(Geocoder.class)
	public static class FranceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ENGLISH);
			address.setCountryName("France");
			address.setCountryCode("FR");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void headOfficePlacementSavesTheCountryOfThePoint() {
		// Opens the map screen on its own, without the launch path that StartHomeTest uses.
		GoogleMaps map = start(GoogleMaps.class);
		GoogleMap[] shown = new GoogleMap[1];
		((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
		// Idling lets the getMapAsync callback run, which fills shown[0] before it is clicked.
		idle();
		shown[0].performMapClick(new LatLng(48.85, 2.35));
		// The shadow returns "FR", but the test expects lower-case "fr"; it has to wait because
		// the preference is written after the click returns.
		waitFor(() -> "fr".equals(prefs().getString("player_country_code", "")));
		assertEquals("France", prefs().getString("player_country", ""));
	}
}

package com.michael.tycoon_company_manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.classes.AppResources;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Runs a test in the app as the program joins it, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private final List<ActivityController<?>> started = new ArrayList<>();

	/** Starts a screen with its Intent, as the program does. */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		started.add(controller);
		idle();
		return controller.get();
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Starts the screen the given activity asked for last. */
	protected Activity startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(c, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void finishScreens() {
		// ProcessLifecycleOwner outlives a test: stop every screen so that the next test starts it again.
		for (int i = started.size() - 1; i >= 0; i--) {
			ActivityController<?> c = started.get(i);
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the screen itself
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	protected static GameServer server() {
		return TestMyApplication.server;
	}

	protected static SharedPreferences prefs() {
		return AppResources.getSharedPrefs();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, e.g. a server reply was handled (30 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** Lays the view out as on a tall phone screen (1080 x 4000 px), so that its lists draw their rows. */
	protected static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 4000);
	}

	/** The row at that position of the screen's list, as it is drawn. */
	protected static View row(Activity a, int listId, int position) {
		layout(a.getWindow().getDecorView());
		ListView lv = a.findViewById(listId);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** The latest dialog still showing that holds the view id. */
	protected static Dialog dialog(int id) {
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog d = ShadowDialog.getShownDialogs().get(i);
			if (d.isShowing() && d.findViewById(id) != null) return d;
		}
		throw new AssertionError("no dialog shows " + id);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** What another player's client sends the game-server stand-in. */
	protected static String http(String op, Object... kv) throws Exception {
		StringBuilder sb = new StringBuilder("http://127.0.0.1:" + server().port() + "/RestSimulator?Operation=" + op);
		for (int i = 0; i < kv.length; i += 2) {
			sb.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(sb.toString()).openConnection();
		try (InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes());
		}
	}

	/** Another player's company, registered with the stand-in; its id. */
	protected static int register(String name, String country, int level) throws Exception {
		String r = http("RegisterUser", "company_name", name, "country", country, "money", 1000, "net_worth", 1000, "level", level,
				"economy_level", 1, "offensive_level", 1, "latitude", 10, "longtitude", 20, "email", "x", "date_time", "x");
		return Integer.parseInt(r.replaceAll(".*\"compnay_id\":(\\d+).*", "$1"));
	}

	/** A country no other test has used. */
	protected static String uniqueCountry() {
		return "Land" + System.nanoTime();
	}
}

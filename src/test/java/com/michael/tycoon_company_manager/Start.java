package com.michael.tycoon_company_manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.screens.SplashScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the app from its launcher under Robolectric, against the
 * game-server stand-in, prints the texts the screen it reaches shows and writes a screenshot to
 * target/start-screen.png. -Dstart.returning=true starts a player whose company is already placed.
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("start.returning")) {
			AppResources.setValueToShredPrefrences("company_name", "My Company");
			AppResources.setValueToShredPrefrences("is_company_chosen", true);
			AppResources.setValueToShredPrefrences("is_company_name_chosen", true);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = startNext(start(SplashScreen.class, launcher));
		// Let the screen settle (its tab's fragment added, the frames that lay it out run) before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
		printTexts(root);
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

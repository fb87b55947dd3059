package com.michael.tycoon_company_manager.screens;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void launcherStarts() throws Exception {
		SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
		for (int i = 0; i < 50; i++) { Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(20); }
		Intent next = Shadows.shadowOf(s).getNextStartedActivity();
		System.out.println("NEXT: " + next);
		assertNotNull(next);
	}
}

/*
 * Simulates a fresh install: two seconds of looper time let the splash screen's delayed hand-off
 * fall due, and the login screen it starts must show an empty account field.
 */
package com.ixrivio;

import static org.junit.Assert.assertEquals;

import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends UiHarness {

	@Test
	public void newInstallReachesLoginAfterSplash() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		pass(Duration.ofSeconds(2));
		RegisterActivity login = follow(RegisterActivity.class);
		assertEquals("", text(login, R.id.user_name));
	}
}

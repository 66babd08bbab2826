package com.ixrivio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixrivio.UI.MyActivity;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.interface2.Course;
import com.ixrivio.interface2.HomePage;
import com.ixrivio.interface2.MainActivity2;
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

	@Test
	public void rememberedAccountLogsInFromSplash() {
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("remember", true)
				.putString("USER_NAME", "13800000001").putString("PASSWORD", "123456").commit();
		// As an earlier login on the login screen left it.
		app().getSharedPreferences("userInfoy", Context.MODE_PRIVATE).edit().putString("APP_VERSION", "1.0.0").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		follow(MainActivity2.class);
		waitFor("dashboard", () -> MainActivity.instance != null && HomePage.instance != null && Course.instance != null
				&& MyActivity.instance != null && SetActivity.instance != null);
	}
}

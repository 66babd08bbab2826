package com.ixrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixrivio.UI.MyActivity;
import com.ixrivio.application.Myapplication;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.interface2.Course;
import com.ixrivio.interface2.HomePage;
import com.ixrivio.interface2.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends UiHarness {

	@Test
	public void loginOpensTabHostWithFivePages() {
		login("13800000001", "123456", false);
		waitFor("five pages", () -> MainActivity.instance != null && Course.instance != null && HomePage.instance != null
				&& MyActivity.instance != null && SetActivity.instance != null);
		assertEquals("P001", Myapplication.getPERSON_ID());
		waitFor("greeting", () -> text(MainActivity.instance, R.id.hp_tv_yonghu_main).equals("欢迎你 : 张伟")
				|| text(MainActivity.instance, R.id.tv_main_train).length() > 0);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type((EditText) screen.findViewById(R.id.user_name), "13800000001");
		type((EditText) screen.findViewById(R.id.user_password), "wrong1");
		click(screen, R.id.user_btn);
		waitForToast("账号或密码错误");
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(shadowOf(app()).getNextStartedActivity() == null);
	}
}

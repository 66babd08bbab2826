/*
 * Robolectric tests of the account flows: password and WeChat login, visitor mode, remembered
 * login at start-up, forgot and changed passwords, WeChat binding, logout, and profile name and
 * avatar changes. Each test drives real activities through the UiHarness helpers. It taps views by
 * id, waits for toasts and follows the next started activity. Results are checked both on screen
 * and in the person data held by the back-end helper. NATIVE graphics mode makes bitmaps really
 * encode and lets their pixels be read, which the avatar test relies on.
 */
package com.ixrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrivio.UI.MyActivity;
import com.ixrivio.application.Myapplication;
import com.ixrivio.feducation.ChangePActivity;
import com.ixrivio.feducation.ForgotPasswordActivity;
import com.ixrivio.feducation.HPRevampActivity;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.feducation.MyUserActivity;
import com.ixrivio.feducation.NiChengActivity;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.feducation.SetSActivity;
import com.ixrivio.interface2.Course;
import com.ixrivio.interface2.DialogActivity;
import com.ixrivio.interface2.HomePage;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.splash.SplashActivity;
import com.ixrivio.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest extends UiHarness {

	/**
	 * setup runs the login screen through create, start and resume directly instead of launching
	 * it with an Intent.
	 */
	private static RegisterActivity loginScreen() {
		return Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private static void fill(RegisterActivity screen, String account, String password) {
		type((EditText) screen.findViewById(R.id.user_name), account);
		type((EditText) screen.findViewById(R.id.user_password), password);
	}

	@Test
	public void loginOpensTabHostWithFivePages() {
		// Logging in must bring up the tab host and all five page instances and set P001. The
		// class title on the dashboard appears later, so it is waited for and not asserted at
		// once.
		login("13800000001", "123456", false);
		waitFor("five pages", () -> MainActivity.instance != null && Course.instance != null && HomePage.instance != null
				&& MyActivity.instance != null && SetActivity.instance != null);
		assertEquals("P001", Myapplication.getPERSON_ID());
		waitFor("the class on the dashboard", () -> text(MainActivity.instance, R.id.tv_main_train).equals("2026年度业务能力提升培训班"));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		RegisterActivity screen = loginScreen();
		fill(screen, "13800000001", "wrong1");
		click(screen, R.id.user_btn);
		waitForToast("账号或密码错误");
		// The only start recorded after the wrong password is RegisterActivity, and nothing
		// follows it, so the user never reaches the tab host.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedOnScreen() {
		RegisterActivity screen = loginScreen();
		// The account is checked before the password: an empty account gets the account prompt
		// even with a password filled in, and only then is an empty password refused.
		fill(screen, "", "123456");
		click(screen, R.id.user_btn);
		waitForToast("请输入账号");
		fill(screen, "13800000001", "");
		click(screen, R.id.user_btn);
		waitForToast("请输入密码");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void rememberedLoginSignsInAtNextStartAndUnrememberedDoesNot() {
		// Remembered login: a new SplashActivity goes straight to MainActivity2 and restores P002.
		// Logging in again without remembering drops PASSWORD from the "userInfo" preferences, and
		// the next splash opens RegisterActivity after two seconds.
		login("13800000002", "123456", true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		follow(MainActivity2.class);
		assertEquals("P002", Myapplication.getPERSON_ID());

		login("13800000002", "123456", false);
		assertFalse(app().getSharedPreferences("userInfo", 0).contains("PASSWORD"));
		// The start queue is cleared so follow sees only what the second splash starts.
		shadowOf(app()).clearNextStartedActivities();
		Robolectric.buildActivity(SplashActivity.class).setup();
		pass(Duration.ofSeconds(2));
		follow(RegisterActivity.class);
	}

	@Test
	public void visitorGetsLoginSheetAndSettingsTabAsksToLogIn() {
		RegisterActivity screen = loginScreen();
		// Visitor route: the fifth tab, reached through text42, is a DialogActivity, and its
		// cancel opens the login screen.
		click(screen, R.id.user_btn_visitor);
		MainActivity2 host = follow(MainActivity2.class);
		waitFor("visitor dashboard", () -> MainActivity.instance != null);
		// Its answers come before the WeChat tap below, as they would for a person.
		waitForAnswers(MainActivity.instance);
		click(host, R.id.text42);
		Activity fifth = page(host, "E");
		assertTrue(fifth instanceof DialogActivity);
		click(fifth, R.id.call_dialog_quxiao);
		follow(RegisterActivity.class);

		// A visitor tapping the exam button must confirm and is then sent to login, and the
		// visitor's tab host is finished.
		click(MainActivity.instance, R.id.btn_kaoshi);
		clickInLatestDialog("确定");
		RegisterActivity login = follow(RegisterActivity.class);
		assertTrue(host.isFinishing());

		// A WeChat login from there is an account's session, not the visitor's.
		WXAPIFactory.setAuthorisedCode(backend().wechatCode("wx-zhangwei"));
		click(login, R.id.btn_thirdparty_wechat);
		follow(WXEntryActivity.class);
		MainActivity2 account = follow(MainActivity2.class);
		assertTrue(login.isFinishing());
		// After the WeChat login, page E is SetActivity instead of the visitor dialog, and page A
		// greets the account by its name.
		assertTrue(page(account, "E") instanceof SetActivity);
		assertEquals("欢迎你 : 张伟", text(page(account, "A"), R.id.hp_tv_yonghu_main));
	}

	@Test
	public void forgotPasswordSetsNewPasswordAfterSmsCheck() {
		RegisterActivity screen = loginScreen();
		click(screen, R.id.register_mima);
		ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
		EditText phone = (EditText) forgot.findViewById(R.id.et_zhuce_haoma_f);
		EditText code = (EditText) forgot.findViewById(R.id.et_zhuce_yanzhen_f);

		// Checks run in order: empty phone, then a malformed phone (eight characters including a
		// letter), then a number the back-end does not know. The first two show in the warning
		// view and the third as a toast.
		click(forgot, R.id.btn_queding_f);
		assertEquals("请输入手机号", text(forgot, R.id.img_jinggao1_f));
		type(phone, "1380000x");
		type(code, "1234");
		click(forgot, R.id.btn_queding_f);
		assertEquals("请输入正确手机号", text(forgot, R.id.img_jinggao1_f));

		type(phone, "13900000009");
		click(forgot, R.id.btn_yanzheng_f);
		waitForToast("用户不存在");

		type(phone, "13800000002");
		click(forgot, R.id.btn_yanzheng_f);
		waitForToast("正在请求验证码...");
		pass(Duration.ofSeconds(2));
		// Two seconds after the code request, the button shows the countdown text that
		// CountDownTimerUtils.onTick sets.
		assertTrue(text(forgot, R.id.btn_yanzheng_f).endsWith("秒后重新获取"));
		String sent = backend().smsCode("13800000002");

		// The wrong code is chosen so it differs from the real one: "111111" if the back-end sent
		// "000000", otherwise "000000".
		type(code, sent.equals("000000") ? "111111" : "000000");
		click(forgot, R.id.btn_queding_f);
		waitForToast("验证码错误");

		type(code, sent);
		click(forgot, R.id.btn_queding_f);
		ChangePActivity change = follow(ChangePActivity.class);
		type((EditText) change.findViewById(R.id.new_pw), "newpass1");
		type((EditText) change.findViewById(R.id.new_pw_q), "newpass1");
		click(change, R.id.confirm);
		waitForToast("修改成功");

		// Logging in with the new password proves the change reached the back-end.
		login("13800000002", "newpass1", false);
		assertEquals("P002", Myapplication.getPERSON_ID());
	}

	@Test
	public void registerButtonOpensPhoneVerification() {
		// The register button opens the same phone-verification screen as forgot password.
		click(loginScreen(), R.id.register);
		follow(ForgotPasswordActivity.class);
	}

	@Test
	public void changePasswordChecksOldAndNewPasswords() {
		login("13800000001", "123456", false);
		waitFor("settings", () -> SetActivity.instance != null);
		// Settings, then its password entry, lead to ChangePActivity; each attempt below first
		// passes a confirmation alert.
		click(SetActivity.instance, R.id.set_Minute_act);
		click(follow(SetSActivity.class), R.id.set_Minute_3);
		ChangePActivity change = follow(ChangePActivity.class);
		EditText old = (EditText) change.findViewById(R.id.at_present_pw);
		EditText fresh = (EditText) change.findViewById(R.id.new_pw);
		EditText again = (EditText) change.findViewById(R.id.new_pw_q);

		// Errors come in this order, each step keeping the field values left by the one before:
		// the new passwords differ, then the new password is shorter than 6, then the old password
		// is wrong, then success, which also closes the screen.
		type(old, "123456");
		type(fresh, "abcdef1");
		type(again, "abcdef2");
		click(change, R.id.confirm);
		confirmAlert();
		waitForToast("两次新密码不一致");

		type(fresh, "abc");
		type(again, "abc");
		click(change, R.id.confirm);
		confirmAlert();
		waitForToast("密码6~20个字符");

		type(old, "999999");
		type(fresh, "abcdef1");
		type(again, "abcdef1");
		click(change, R.id.confirm);
		confirmAlert();
		waitForToast("原密码错误");

		type(old, "123456");
		click(change, R.id.confirm);
		confirmAlert();
		waitForToast("修改成功");
		assertTrue(change.isFinishing());

		// Afterwards the old password is refused and the new one is accepted.
		RegisterActivity screen = loginScreen();
		fill(screen, "13800000001", "123456");
		click(screen, R.id.user_btn);
		waitForToast("账号或密码错误");
		login("13800000001", "abcdef1", false);
	}

	@Test
	public void wechatLoginOpensTabHostWithItsExtrasOnPageA() {
		WXAPIFactory.setAuthorisedCode(backend().wechatCode("wx-zhangwei"));
		click(loginScreen(), R.id.btn_thirdparty_wechat);
		follow(WXEntryActivity.class);
		MainActivity2 host = follow(MainActivity2.class);
		// Page A's Intent carries pan_main "3" after a WeChat login; the class id T001 arrives
		// later, so it is waited for.
		assertEquals("3", page(host, "A").getIntent().getStringExtra("pan_main"));
		assertEquals("P001", Myapplication.getPERSON_ID());
		waitFor("the class on the dashboard", () -> "T001".equals(Myapplication.getTRAIN_ID()));
	}

	@Test
	public void wechatUserBoundToNoAccountIsToldAndCancelGoesBack() {
		WXAPIFactory.setAuthorisedCode(backend().wechatCode("wx-stranger"));
		click(loginScreen(), R.id.btn_thirdparty_wechat);
		follow(WXEntryActivity.class);
		// A WeChat user bound to no account gets a toast saying to bind in settings. The second
		// tap sets no new code; its WXEntryActivity finishes and, a second later, has started
		// nothing.
		waitForToast("用户未绑定微信,请在设置页面绑定微信后使用");

		click(loginScreen(), R.id.btn_thirdparty_wechat);
		WXEntryActivity cancelled = follow(WXEntryActivity.class);
		assertTrue(cancelled.isFinishing());
		pass(Duration.ofSeconds(1));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void wechatBindThenUnbindFromSettings() {
		login("13800000002", "123456", false);
		// Binding starts from status "0". Success stores the WeChat open id on the person, and the
		// settings label reads bound once the tab host returns. Unbinding asks for confirmation,
		// changes the label at once, then shows a toast and sets OPENID to an empty string.
		waitFor("bind state", () -> "0".equals(Myapplication.getWX_BIND_STATUS()));
		WXAPIFactory.setAuthorisedCode(backend().wechatCode("wx-stranger"));
		click(SetActivity.instance, R.id.set_Minute_bangdin);
		follow(WXEntryActivity.class);
		waitForToast("绑定成功");
		assertEquals("wx-stranger", backend().person("13800000002").getString("OPENID"));
		follow(MainActivity2.class);
		waitFor("settings", () -> SetActivity.instance != null);
		assertEquals("已绑定", text(SetActivity.instance, R.id.tvViews10));

		click(SetActivity.instance, R.id.set_Minute_bangdin);
		clickInLatestDialog("确定");
		assertEquals("未绑定", text(SetActivity.instance, R.id.tvViews10));
		waitForToast("取消绑定成功");
		assertEquals("", backend().person("13800000002").getString("OPENID"));
	}

	@Test
	public void logoutReturnsToLoginScreen() {
		MainActivity2 host = login("13800000001", "123456", false);
		waitFor("settings", () -> SetActivity.instance != null);
		// The logout entry asks for confirmation, returns to the login screen and finishes the tab
		// host.
		click(SetActivity.instance, R.id.set_Minute_10);
		confirmAlert();
		follow(RegisterActivity.class);
		assertTrue(host.isFinishing());
	}

	@Test
	public void profileShowsAccountAndChangesName() {
		login("13800000001", "123456", false);
		// The organisation name arrives later, so it is waited for before opening the profile,
		// which shows name, phone and organisation.
		waitFor("organisation", () -> "第一分公司".equals(Myapplication.getORGNAME()));
		click(SetActivity.instance, R.id.set_1);
		MyUserActivity profile = follow(MyUserActivity.class);
		assertEquals("张伟", text(profile, R.id.My_2));
		assertEquals("13800000001", text(profile, R.id.My_4));
		assertEquals("第一分公司", text(profile, R.id.My_Minute_3));

		click(profile, R.id.My_2_ll);
		NiChengActivity name = follow(NiChengActivity.class);
		// A name of only spaces is refused after the confirmation. A real name is saved, the tab
		// host comes back, and the back-end person's PERSON_NAME changes.
		type((EditText) name.findViewById(R.id.My_nicheng), "  ");
		click(name, R.id.btn_nicheng);
		confirmAlert();
		waitForToast("名字不能是空的");
		type((EditText) name.findViewById(R.id.My_nicheng), "张大伟");
		click(name, R.id.btn_nicheng);
		confirmAlert();
		follow(MainActivity2.class);
		waitFor("the saved name", () -> "张大伟".equals(backend().person("13800000001").getString("PERSON_NAME")));
	}

	@Test
	public void changedAvatarShowsOnProfile() throws Exception {
		MainActivity2 host = login("13800000001", "123456", false);
		waitFor("live hub", () -> MyActivity.instance != null);
		click(MyActivity.instance, R.id.img_touxiang_live);
		MyUserActivity profile = follow(MyUserActivity.class);
		click(profile, R.id.ll_geren);
		HPRevampActivity revamp = follow(HPRevampActivity.class);
		click(revamp, R.id.btn_hp_pick);

		// A 40x40 magenta PNG is served from a content URI and handed back as the result of the
		// pick request.
		Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.MAGENTA);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/7");
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		Intent request = shadowOf(revamp).getNextStartedActivityForResult().intent;
		shadowOf(revamp).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		// The revamp screen finishing marks the upload as done.
		waitFor("the upload", revamp::isFinishing);

		resume(profile);
		waitFor("the picked picture", () -> magenta(profile.findViewById(R.id.img_gerenxinxi)));

		// It lasts: the back-end has it, and the profile and the dashboard show it from there.
		leave(profile);
		// Reopening the profile and resuming the tab host must both show the picture again.
		click(MyActivity.instance, R.id.img_touxiang_live);
		MyUserActivity again = follow(MyUserActivity.class);
		waitFor("the new picture on the profile", () -> magenta(again.findViewById(R.id.img_gerenxinxi)));
		resume(host);
		waitFor("the new picture on the dashboard", () -> magenta(MainActivity.instance.findViewById(R.id.hp_img_touxiang_main)));
	}

	/**
	 * True only for a bitmap drawable whose pixel (5, 5) is close to pure magenta. The tolerances
	 * allow for scaling and compression, and a drawable of another type gives false, so waitFor
	 * keeps waiting.
	 */
	private static boolean magenta(View image) {
		if (!(((ImageView) image).getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		int pixel = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(5, 5);
		return Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) > 240;
	}
}

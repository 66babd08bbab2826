/*
 * Drives the settings tab and the screens it opens, as a logged-in user served by the stub
 * back-end. Most tests log in through UiHarness.login, which also waits for the dashboard's
 * answers. They then reach SetActivity either through the tab host's text42 tab or by building it
 * directly. A row's screen is reached with follow, which waits for the Intent the app started and
 * builds that activity itself, because Robolectric only records started activities. The version
 * tests set the back-end's app version before logging in, so the dashboard already sees it.
 */
package com.ixrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.feducation.CacheActivity;
import com.ixrivio.feducation.ChangePActivity;
import com.ixrivio.feducation.FeedbackActivity;
import com.ixrivio.feducation.HelpCActivity;
import com.ixrivio.feducation.HelpCActivity_Content;
import com.ixrivio.feducation.InRegardToActivity;
import com.ixrivio.feducation.JiFenActivity;
import com.ixrivio.feducation.MyUserActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.feducation.SetSActivity;
import com.ixrivio.feducation.ShareToActivity;
import com.ixrivio.feducation.WeChatStoreActivity;
import com.ixrivio.fourpage.NoticeActivity;
import com.ixrivio.fourpage.SRankingActivity;
import com.ixrivio.interface2.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends UiHarness {

	/**
	 * The tab is clicked only after Myapplication holds the profile answer (the account number and
	 * WeChat bind status "1"), so what the page shows comes from that answer rather than from
	 * before it.
	 */
	private static SetActivity settings() {
		MainActivity2 host = login("13800000001", "123456", false);
		waitFor("profile data", () -> "13800000001".equals(Myapplication.getOPNO()) && "1".equals(Myapplication.getWX_BIND_STATUS()));
		click(host, R.id.text42);
		// reset() nulls this static before each test, so a non-null value here was set during this
		// test's click.
		return SetActivity.instance;
	}

	/**
	 * The returned screen is built by follow, and the caller's `from` stays in place, so several
	 * rows can be opened one after another from the same screen.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		click(from, row);
		return follow(screen);
	}

	@Test
	public void settingsTabShowsPersonWechatStateVersionAndAvatar() {
		SetActivity set = settings();
		assertEquals("张伟", text(set, R.id.tv_set_name));
		assertEquals("13800000001", text(set, R.id.tv_set_account));
		assertEquals("已绑定", text(set, R.id.tvViews10));
		assertEquals("当前是最新版本 1.0.0", text(set, R.id.tvViews9));
		ImageView avatar = (ImageView) set.findViewById(R.id.img_set_portrait);
		// The avatar is polled because it arrives after the text fields; until then the view holds
		// a drawable of another type.
		waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void settingsOpenWithoutServerVersionAndAgainAfterClosing() {
		backend().setAppVersion("");
		settings();
		// With an empty server version, opening settings is expected to give this toast.
		assertTrue(ShadowToast.showedToast("没有检测到版本号"));
		backend().setAppVersion("1.0.0");
		login("13800000001", "123456", false);
		// A first settings screen is fully created and destroyed before a second one is built. The
		// second must still show the version, so closing a screen must leave nothing that stops
		// the next one.
		Robolectric.buildActivity(SetActivity.class).setup().pause().stop().destroy();
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Advances only the main looper's clock by a second, so delayed work posted by the new
		// screen runs before the version line is read.
		pass(Duration.ofSeconds(1));
		assertEquals("当前是最新版本 1.0.0", text(again, R.id.tvViews9));
	}

	@Test
	public void eachSettingsRowOpensItsScreen() {
		SetActivity set = settings();
		open(set, R.id.set_1, MyUserActivity.class);
		open(set, R.id.set_2, SRankingActivity.class);
		open(set, R.id.set_4, NoticeActivity.class);
		CacheActivity cache = open(set, R.id.set_5, CacheActivity.class);
		// The cache screen opens with its list view in place.
		assertTrue(cache.findViewById(R.id.lv_cache) instanceof ListView);
		open(set, R.id.set_Minute_6, InRegardToActivity.class);
		open(set, R.id.set_Minute_fan, FeedbackActivity.class);
		// The password, help and store rows live on the account screen, so they are opened from it
		// rather than from settings.
		SetSActivity account = open(set, R.id.set_Minute_act, SetSActivity.class);
		open(account, R.id.set_Minute_3, ChangePActivity.class);
		open(account, R.id.set_Minute_7, HelpCActivity.class);
		open(account, R.id.set_Minute_WeChat_store, WeChatStoreActivity.class);
	}

	@Test
	public void helpTopicOpensItsPage() {
		login("13800000001", "123456", false);
		HelpCActivity help = Robolectric.buildActivity(HelpCActivity.class).setup().get();
		ListView topics = (ListView) help.findViewById(R.id.lv_help);
		// The stub back-end serves two help topics; the list is polled because they arrive after
		// the screen is set up.
		waitFor("topics", () -> rows(topics) == 2);
		// With no header rows, position 1 is the second topic, whose page URL must end with that
		// topic's id, H002.
		tapRow(topics, 1);
		HelpCActivity_Content page = follow(HelpCActivity_Content.class);
		String url = loadedUrl(page, R.id.item_sethelp_content_minute);
		assertTrue(url, url.endsWith("BASE_KNOWLEDGE_ID=H002"));
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndListedWithReplies() {
		login("13800000001", "123456", false);
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView list = (ListView) feedback.findViewById(R.id.lv_feedbook);
		waitFor("earlier feedback", () -> rows(list) == 1);
		// Opening the screen alone must not show the empty-content toast; it only comes from
		// sending.
		assertFalse(ShadowToast.showedToast("内容不能为空"));
		// Replies from the back-end appear in the row's left-hand view, and the user's own text
		// appears in the right-hand view, as checked at the end.
		TextView reply = (TextView) rowView(list, 0).findViewById(R.id.item_content_feedback_left);
		assertEquals("已优化视频服务器，感谢反馈。", reply.getText().toString());

		// Content of only spaces counts as empty and is refused with the toast.
		type((EditText) feedback.findViewById(R.id.et_feedbook), "  ");
		click(feedback, R.id.btn_feedbook);
		waitForToast("内容不能为空");
		type((EditText) feedback.findViewById(R.id.et_feedbook), "希望增加夜间模式");
		click(feedback, R.id.btn_feedbook);
		// A sent item is added after the earlier one, so it is data row 1.
		waitFor("the feedback listed", () -> rows(list) == 2);
		Data_object sent = row(list, 1);
		assertEquals("希望增加夜间模式", sent.getFEEDBACK_CONTENT());
		assertEquals("希望增加夜间模式", ((TextView) rowView(list, 1).findViewById(R.id.item_content_feedback_right)).getText().toString());
	}

	@Test
	public void aboutPointsAndShare() {
		SetActivity set = settings();
		InRegardToActivity about = open(set, R.id.set_Minute_6, InRegardToActivity.class);

		JiFenActivity points = open(set, R.id.set_Minute_jifen, JiFenActivity.class);
		// The points are polled because they come from an answer. The elective line is then read
		// without waiting, because it is expected to be filled at the same time.
		waitFor("points", () -> text(points, R.id.tv_jifen_required).equals("3.5 / 6"));
		assertEquals("0 / 2", text(points, R.id.tv_jifen_elective));

		ShareToActivity share = open(set, R.id.set_Minute_share, ShareToActivity.class);
		// follow has already taken the share screen's own start from the queue, so the next
		// started Intent is the chooser.
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The wrapped send Intent's text must hold the stub server's download address.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(com.ixrivio.stub.StubServer.BASE + "download/ixrivio.apk"));
		// The share screen finishes itself once it has handed off to the chooser.
		assertTrue(share.isFinishing());
	}

	@Test
	public void versionRowOffersDownloadOfNewerVersion() {
		backend().setAppVersion("1.1.0");
		// Mounted storage and Wi-Fi are set before login; the dashboard is then expected to offer
		// the update by itself, and the test declines that offer first.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		onWifi();
		MainActivity2 host = login("13800000001", "123456", false);
		waitFor("the dashboard's offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("the offer declined", () -> "0".equals(Myapplication.getUp()));
		// Clears Robolectric's record of dialogs, so the dialog read after the version row is
		// clicked is the one from settings.
		ShadowDialog.reset();
		click(host, R.id.text42);
		SetActivity set = SetActivity.instance;
		assertEquals("1.0.0 (有新的版本1.1.0)", text(set, R.id.tvViews9));
		click(set, R.id.set_Minute_banben);
		assertEquals("发现新的版本(1.1.0)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Accepting the offer is expected to end in the app's update-failure toast.
		confirmAlert();
		waitForToast("更新失败了");
	}

	@Test
	public void leavingSettingsWhileUpdateDownloadsStopsItsPolling() {
		backend().setAppVersion("1.1.0");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		onWifi();
		login("13800000001", "123456", false);
		waitFor("the dashboard's offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("the offer declined", () -> "0".equals(Myapplication.getUp()));
		ActivityController<SetActivity> first = Robolectric.buildActivity(SetActivity.class).setup();
		click(first.get(), R.id.set_Minute_banben);
		confirmAlert();
		// The screen is destroyed while the accepted update is still running; the failure toast
		// must still arrive afterwards.
		first.pause().stop().destroy();
		waitForToast("更新失败了");
		ActivityController<SetActivity> again = Robolectric.buildActivity(SetActivity.class).setup();
		pass(Duration.ofSeconds(1));
		assertEquals("1.0.0 (有新的版本1.1.0)", text(again.get(), R.id.tvViews9));
		again.pause().stop().destroy();
		// After the second screen is destroyed, its private handler must hold no pending call of
		// its private runnable. Handler.hasCallbacks needs API 29 or later.
		Handler handler = (Handler) field(SetActivity.class, again.get(), "handler");
		assertFalse(handler.hasCallbacks((Runnable) field(SetActivity.class, again.get(), "runnable")));
	}
}

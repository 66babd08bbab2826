/*
 * Drives the dashboard after login and the screens its buttons open, on Robolectric against the
 * stub back-end, through UiHarness helpers. dashboard() logs in and hands back the static
 * MainActivity.instance, and open() pauses, taps and follows the activity that tap started. Tests
 * check labels, started intents and the stub's tables; several also call the stub directly,
 * through backend(), indexData() or httpGet, to see what the app's actions left there. Each test
 * expects the stub's starting data: a first account in class T001 with two unread messages, a
 * third account with no class, and four classes in the class list.
 */
package com.ixrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.feducation.BoBaoActivity;
import com.ixrivio.feducation.DefenceChooseActivity;
import com.ixrivio.feducation.KaoshiActivity;
import com.ixrivio.feducation.LianxiActivity;
import com.ixrivio.feducation.LunBoBaoActivity;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.feducation.MyXueActivity;
import com.ixrivio.feducation.QianDaoActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.feducation.TrainingListActivity;
import com.ixrivio.feducation.XChooseActivity;
import com.ixrivio.fourpage.DiscussionActivity;
import com.ixrivio.fourpage.EducationActivity;
import com.ixrivio.fourpage.NoticeActivity;
import com.ixrivio.fourpage.SRankingActivity;
import com.ixrivio.fourpage.VDisplayActivity;
import com.ixrivio.fourpageviscount.SonActivityFour;
import com.ixrivio.interface2.HomePage;
import com.ixrivio.interface2.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends UiHarness {

	/**
	 * Logs in without remembering the account and returns the dashboard's static instance, that
	 * is, whichever MainActivity was created last.
	 */
	private static MainActivity dashboard(String account) {
		login(account, "123456", false);
		return MainActivity.instance;
	}

	/** Taps a dashboard button and returns the screen it opened. */
	private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		// The pause comes before each tap, so repeated calls on one dashboard, as in the button
		// test, are spaced apart.
		pauseBetweenTaps();
		click(from, button);
		return follow(screen);
	}

	@Test
	public void dashboardShowsHoursOnArcsAndUnreadBadge() {
		// For the first account: 3.5 of 6 required hours, 0 of 2 elective, and two unread messages
		// on a visible badge.
		MainActivity a = dashboard("13800000001");
		assertEquals("欢迎你 : 张伟", text(a, R.id.hp_tv_yonghu_main));
		assertEquals("2026年度业务能力提升培训班", text(a, R.id.tv_main_train));
		assertEquals("3.5", text(a, R.id.tv_main_required2));
		assertEquals("6", text(a, R.id.tv_main_required_all2));
		assertEquals("0", text(a, R.id.tv_main_elective2));
		assertEquals("2", text(a, R.id.tv_main_elective_all2));
		assertEquals("2", text(a, R.id.update_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.update_num).getVisibility());
		// The badge is drawn over the message button, and the avatar below the status-bar strip.
		assertTrue(a.findViewById(R.id.ll_yuan_ooo).getZ() >= a.findViewById(R.id.I_btn6).getZ());
		// getLocationInWindow fills [x, y]; the avatar's top y must be at or below the platform's
		// status-bar height, looked up by its resource name.
		int[] avatar = new int[2];
		a.findViewById(R.id.hp_img_touxiang_main).getLocationInWindow(avatar);
		assertTrue(avatar[1] >= a.getResources().getDimensionPixelSize(
				a.getResources().getIdentifier("status_bar_height", "dimen", "android")));
	}

	@Test
	public void dashboardButtonsOpenTheirScreens() {
		MainActivity a = dashboard("13800000001");
		open(a, R.id.I_btn1, EducationActivity.class);
		open(a, R.id.I_btn3, SRankingActivity.class);
		open(a, R.id.I_btn4, DiscussionActivity.class);
		open(a, R.id.I_btn6, NoticeActivity.class);
		open(a, R.id.btn_Set, SetActivity.class);
		open(a, R.id.ll_MyRenWu, MyXueActivity.class);
		open(a, R.id.peixunban_qiandao, QianDaoActivity.class);
		open(a, R.id.ll_bofang, TrainingListActivity.class);
		LianxiActivity practice = open(a, R.id.btn_lianxi, LianxiActivity.class);
		assertEquals("在线练习", text(practice, R.id.textView1_kaoshi));
		// A volume key on the practice page must be ignored rather than close it.
		practice.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(practice.isFinishing());
	}

	@Test
	public void userWithoutTrainingClassIsSentToTrainingList() {
		// The third account has no class, so the discussion button gives a toast and sends the
		// user to the class list instead.
		MainActivity a = dashboard("13800000003");
		pauseBetweenTaps();
		click(a, R.id.I_btn4);
		assertEquals("请去报名培训班", ShadowToast.getTextOfLatestToast());
		follow(TrainingListActivity.class);
	}

	@Test
	public void newerServerVersionOffersDownloadThatRefusesForeignPackage() {
		// The stub reports a newer version, and external storage is marked mounted so the download
		// is actually tried.
		backend().setAppVersion("1.1.0");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		dashboard("13800000001");
		// The dashboard and the settings page each ask once; the user agrees on each sheet, top first,
		// until the dashboard offers the download.
		java.util.List<android.app.Dialog> sheets = new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
		assertEquals(2, sheets.size());
		java.util.Collections.reverse(sheets);
		for (android.app.Dialog sheet : sheets) {
			// A sheet is confirmed only while no alert dialog exists yet, so clicking stops once a
			// confirmation has raised the download alert.
			if (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null) {
				clickText(sheet.getWindow().getDecorView(), "确定");
			}
		}
		// Accepting that alert opens the settings page; its own dialog is then confirmed, the
		// download fails with a toast, no apk file is left in external storage, and the progress
		// label still ends in a percent sign.
		confirmAlert();
		SetActivity set = follow(SetActivity.class);
		clickInLatestDialog("确定");
		waitForToast("更新失败了");
		assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "ixrivio.apk").exists());
		assertTrue(text(set, R.id.tvViews9).endsWith("%"));
	}

	@Test
	public void attendedClassBecomesCurrentAndEnrolmentAddsClass() {
		MainActivity a = dashboard("13800000001");
		TrainingListActivity list = open(a, R.id.ll_bofang, TrainingListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_training_list);
		// Row 1 is a class the user attends (IS_ATTEND "1"); tapping it makes T002 the current
		// class and rebuilds the main screen.
		waitFor("classes", () -> rows(rows) == 4);
		assertEquals("1", this.<Data_object>row(rows, 1).getIS_ATTEND());
		tapRow(rows, 1);
		follow(MainActivity2.class);
		assertEquals("T002", Myapplication.getTRAIN_ID());
		waitFor("the class on the new dashboard", () -> text(MainActivity.instance, R.id.tv_main_train).equals("新员工入职培训班"));

		// Earlier started intents are cleared so follow() sees only what this second visit starts.
		shadowOf(app()).clearNextStartedActivities();
		TrainingListActivity again = open(MainActivity.instance, R.id.ll_bofang, TrainingListActivity.class);
		ListView rows2 = (ListView) again.findViewById(R.id.lv_training_list);
		waitFor("classes", () -> rows(rows2) == 4);
		// Row 2 is a class not yet joined; after the confirm and the success toast the stub's
		// third train must list P001 as a member.
		tapRow(rows2, 2);
		confirmAlert();
		waitForToast("报名成功");
		follow(MainActivity2.class);
		assertTrue(backend().table("trains").getJSONObject(2).getJSONArray("MEMBERS").contains("P001"));
	}

	@Test
	public void defenceClassNeedsNameAndOrganisation() {
		MainActivity a = dashboard("13800000003");
		TrainingListActivity list = open(a, R.id.ll_bofang, TrainingListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_training_list);
		waitFor("classes", () -> rows(rows) == 4);
		tapRow(rows, 3);
		confirmAlert();
		DefenceChooseActivity choose = follow(DefenceChooseActivity.class);
		click(choose, R.id.b_xitong);
		XChooseActivity form = follow(XChooseActivity.class);
		Spinner spinner = (Spinner) form.findViewById(R.id.spinner1);
		waitFor("organisations", () -> spinner.getAdapter().getCount() == 3);
		assertEquals("王强", text(form, R.id.et_Defence_details_realName));
		// The real name comes prefilled and no organisation is chosen yet, so this submit must
		// raise the refusal alert.
		click(form, R.id.btn_Defence_details);
		assertEquals("填写真实姓名并且选择单位或企业",
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Spinner position 2 must end up as ORGCODE ORG02 on the stub's person, with P003 added to
		// the fourth train's members.
		spinner.setSelection(2);
		waitFor("selection", () -> spinner.getSelectedItemPosition() == 2);
		type((EditText) form.findViewById(R.id.et_Defence_details_realOrganization), "科员");
		click(form, R.id.btn_Defence_details);
		follow(MainActivity2.class);
		JSONObject person = backend().person("13800000003");
		assertEquals("ORG02", person.getString("ORGCODE"));
		assertTrue(backend().table("trains").getJSONObject(3).getJSONArray("MEMBERS").contains("P003"));
	}

	@Test
	public void studyTasksSplitUnfinishedAndFinishedCourses() {
		MainActivity a = dashboard("13800000001");
		MyXueActivity tasks = open(a, R.id.ll_MyRenWu, MyXueActivity.class);
		// The class dates arrive with an answer, so they are awaited first; the tasks page then
		// splits the courses into two unfinished and one finished.
		waitFor("class dates", () -> text(tasks, R.id.jihua_time_st).equals("2026-09-01"));
		assertEquals("2026-12-31", text(tasks, R.id.jihua_time_zhi));
		ListView todo = ptrList(tasks, R.id.xue_lv_one);
		ListView done = ptrList(tasks, R.id.xue_lv_one_two);
		waitFor("both lists", () -> rows(todo) == 2 && rows(done) == 1);
		assertEquals("职业道德与规范", this.<Data_object>row(done, 0).getCOURSE_NAME());
		tapRow(todo, todo.getHeaderViewsCount());
		// The tap on the first unfinished course starts the course screen for C001; the intent is
		// only read, not followed.
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(VDisplayActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("C001", opened.getStringExtra("COURSE_ID"));
	}

	@Test
	public void examPageIsThePersonsAndBackCloses() {
		MainActivity a = dashboard("13800000001");
		KaoshiActivity exam = open(a, R.id.btn_kaoshi, KaoshiActivity.class);
		assertEquals("在线考试", text(exam, R.id.textView1_kaoshi));
		String url = loadedUrl(exam, R.id.web_qiandao);
		// The exam page's URL must end with the person and class ids of the logged-in user.
		assertTrue(url, url.endsWith("USE_TYPE=4&from=app&PERSON_ID=P001&TRAIN_ID=T001"));
		exam.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse("a volume key keeps the exam open", exam.isFinishing());
		// The page's own btn_kaoshi button closes it, while the volume key above did not.
		click(exam, R.id.btn_kaoshi);
		assertTrue(exam.isFinishing());
	}

	@Test
	public void checkInIsRecordedForTheDashboard() {
		MainActivity a = dashboard("13800000001");
		QianDaoActivity checkIn = open(a, R.id.btn_QianDao, QianDaoActivity.class);
		// IS_SIGN is read from the stub, not the screen: 0 before, 1 after the check-in page is
		// fetched over HTTP, so fetching that page is what records the check-in.
		assertEquals("0", indexData().getString("IS_SIGN"));
		String page = httpGet(loadedUrl(checkIn, R.id.web_qiandao));
		assertTrue(page, page.contains("已签到"));
		assertEquals("1", indexData().getString("IS_SIGN"));
	}

	/**
	 * Calls the stub's dispatcher directly with the action, business type and session values the
	 * application currently holds, so the answer reflects the stub's state for the logged-in
	 * person and class.
	 */
	private static JSONObject indexData() {
		Map<String, String> p = new HashMap<>();
		p.put("action", "APP_ACTION");
		p.put("BUSINESS_TYPE", "app.index!indexData");
		p.put("token", Myapplication.gettoken());
		p.put("PERSON_ID", Myapplication.getPERSON_ID());
		p.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		return backend().call(p);
	}

	@Test
	public void homePageBannerSlideOpensItsOwnItemAndBroadcastsPage() {
		MainActivity2 host = login("13800000001", "123456", false);
		// Both the home page and an unread count of 2 must exist before switching tabs, since the
		// home page shows that count.
		waitFor("home page and unread count", () -> HomePage.instance != null && "2".equals(Myapplication.getNUM()));
		HomePage home = HomePage.instance;
		click(host, R.id.text32);
		assertEquals(": 2", text(home, R.id.tv_hp_xiaoxi));
		ViewGroup board = (ViewGroup) home.findViewById(R.id.llAdvertiseBoard2);
		waitFor("the banner", () -> findByTag(board, 1) != null);
		View first = board.getChildAt(0);
		// A refresh replaces the banner rather than adding another.
		home.onPullDownToRefresh(null);
		waitFor("the new banner", () -> board.getChildAt(board.getChildCount() - 1) != first);
		assertEquals(1, board.getChildCount());
		ListView list = ptrList(home, R.id.pt_lv2);
		waitFor("broadcasts", () -> rows(list) == 5);
		assertEquals("欢迎你 : 张伟", text(home, R.id.hp_tv_yonghu));

		View slide = findByTag(board, 1);
		slide.performClick();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(LunBoBaoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("B006", opened.getStringExtra("KNOWLEDGE_ID"));

		// Tapping the second broadcast row starts its page and counts a click in the stub,
		// bringing B002's CLICK_TIMES to 9.
		tapRow(list, list.getHeaderViewsCount() + 1);
		opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(BoBaoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("B002", opened.getStringExtra("KNOWLEDGE_ID"));
		waitFor("click counted", () -> "9".equals(backend().table("broadcasts").getJSONObject(1).getString("CLICK_TIMES")));

		// Five rows on the first page and two on the second make seven; a third pull-up must give
		// the last-item toast and add nothing.
		home.onPullUpToRefresh(null);
		waitFor("second page", () -> rows(list) == 7);
		home.onPullUpToRefresh(null);
		waitForToast("已经是最后一条了");
		assertEquals(7, rows(list));
	}

	@Test
	public void homePageClosedWhileRefreshingDropsTheLateAnswers() throws Exception {
		MainActivity2 host = login("13800000001", "123456", false);
		waitFor("home page", () -> HomePage.instance != null);
		HomePage home = HomePage.instance;
		click(host, R.id.text32);
		// The refreshes, the back press and its confirmation all happen while the test holds the
		// monitor of the object backend() returns; only after release and another second of real
		// time is the static instance checked, and it must be null.
		synchronized (backend()) {
			home.onPullDownToRefresh(null);
			home.onPullUpToRefresh(null);
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			confirmAlert();
			pass(Duration.ofMillis(1200));
			Thread.sleep(1200);
			pass(Duration.ofMillis(20));
		}
		Thread.sleep(1000);
		pass(Duration.ofMillis(20));
		assertTrue(HomePage.instance == null);
	}

	@Test
	public void openingUnreadMessageMarksItReadAndLowersBadge() {
		MainActivity a = dashboard("13800000001");
		NoticeActivity notices = open(a, R.id.I_btn6, NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.pt_lv_notice);
		waitFor("messages", () -> rows(list) == 3);
		// The count stays at 2 after row 2, so that message is already read; opening unread row 1
		// lowers it to 1 and adds P001 to READ_BY in the stub.
		assertEquals("2", Myapplication.getNUM());
		tapRow(list, 2);
		assertEquals("2", Myapplication.getNUM());
		tapRow(list, 1);
		SonActivityFour message = follow(SonActivityFour.class);
		waitFor("content", () -> text(message, R.id.item_content_viscount).trim().equals("结业考试定于12月28日。"));
		assertEquals("2026-12-10 09:00:00", text(message, R.id.item_time4_viscount));
		assertEquals("1", Myapplication.getNUM());
		waitFor("read on the server", () -> backend().table("messages").getJSONObject(1).getJSONArray("READ_BY").contains("P001"));

		// An unread message withdrawn meanwhile: the refusal empties the list on screen too.
		Data_object withdrawn = row(list, 0);
		// Matching on MESSAGE_SEND_ID leaves the row on screen pointing at a message the stub no
		// longer has.
		backend().table("messages").removeIf(m -> ((JSONObject) m).getString("MESSAGE_SEND_ID").equals(withdrawn.getMESSAGE_SEND_ID()));
		tapRow(list, 0);
		waitForToast("消息不存在");
		assertEquals(0, list.getCount());
	}
}

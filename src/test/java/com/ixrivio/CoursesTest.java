/*
 * Drives the course side of the app through its screens on Robolectric, against the stub back-end,
 * using UiHarness helpers to log in, tap, wait and follow started activities. The private helpers
 * build on each other: studyList() logs in and opens the study list, courseScreen() opens the
 * first course from it and waits for its catalogue, and addCourses() enlarges the stub's tables
 * before the app asks for them. Assertions look both at views and at the stub's tables reached
 * through backend(), so each test depends on the row counts the stub starts with: three courses in
 * the class, a four-row catalogue, one comment, one note.
 */
package com.ixrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.data.EducationDB;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.fourpage.CommActivity;
import com.ixrivio.fourpage.EducationActivity;
import com.ixrivio.fourpage.EducationActivityVisitor;
import com.ixrivio.fourpage.ImgVPActivity;
import com.ixrivio.fourpage.NoteAlterActivity;
import com.ixrivio.fourpage.TeletextActivity;
import com.ixrivio.fourpage.VDisplayActivity;
import com.ixrivio.fragment.NoteDetailsActivity;
import com.ixrivio.interface2.Course;
import com.ixrivio.interface2.CourseDetailsActivity;
import com.ixrivio.interface2.MainActivity2;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest extends UiHarness {

	/**
	 * Logs in with the first account without remembering it, and taps only once the application
	 * holds class T001, so the study list is opened for that class.
	 */
	private static EducationActivity studyList() {
		login("13800000001", "123456", false);
		waitFor("class", () -> "T001".equals(Myapplication.getTRAIN_ID()));
		pauseBetweenTaps();
		click(MainActivity.instance, R.id.I_btn1);
		return follow(EducationActivity.class);
	}

	/** The course screen of C001 as the study list opens it, with its catalogue loaded. */
	private static VDisplayActivity courseScreen() {
		EducationActivity list = studyList();
		ListView rows = ptrList(list, R.id.pt_lv);
		// Rows are counted from the adapter, and the tap goes to the first data row by skipping
		// the list's header views, which a ListView counts among its positions.
		waitFor("courses", () -> rows(rows) == 3);
		pauseBetweenTaps();
		tapRow(rows, rows.getHeaderViewsCount());
		VDisplayActivity screen = follow(VDisplayActivity.class);
		// Both checks are needed: the catalogue view may not exist until the screen's content is
		// built, and its four rows come only with the answer.
		waitFor("catalogue", () -> screen.findViewById(R.id.lv_fm_one) != null
				&& rows((ListView) screen.findViewById(R.id.lv_fm_one)) == 4);
		return screen;
	}

	/** Adds courses of type TY2 (as C003), in the user's class or not. */
	private static void addCourses(int count, boolean inClass) {
		// Each added course is a copy of the third stub course made by serialising and reparsing,
		// so the fluentPut calls leave that row untouched; ids run CX0, CX1 and so on, and TOP is
		// set to "0". With inClass the id is also appended to the first train's COURSES.
		for (int i = 0; i < count; i++) {
			JSONObject course = JSONObject.parseObject(backend().table("courses").getJSONObject(2).toJSONString());
			backend().table("courses").add(course.fluentPut("COURSE_ID", "CX" + i).fluentPut("COURSE_NAME", "选修课" + i).fluentPut("TOP", "0"));
			if (inClass) {
				backend().table("trains").getJSONObject(0).getJSONArray("COURSES").add("CX" + i);
			}
		}
	}

	@Test
	public void courseTabBannerAndTypesOpenCourses() {
		// Eleven added courses plus the one TY2 course already present make twelve for that type:
		// a full first page of ten and a second page of two, as the waits below expect.
		addCourses(11, false);
		MainActivity2 host = login("13800000001", "123456", false);
		waitFor("course tab", () -> Course.instance != null);
		click(host, R.id.text22);
		Course tab = Course.instance;
		ListView types = ptrList(tab, R.id.pt_lv3);
		waitFor("types", () -> rows(types) == 3);
		waitFor("banner", () -> findByTag(tab.findViewById(R.id.llAdvertiseBoard3), 1) != null);
		pauseBetweenTaps();
		findByTag(tab.findViewById(R.id.llAdvertiseBoard3), 1).performClick();
		// The intent is read straight after the click, so the banner must start the course screen
		// synchronously, with C002 as its extra.
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(VDisplayActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("C002", opened.getStringExtra("COURSE_ID"));

		pauseBetweenTaps();
		tapRow(types, types.getHeaderViewsCount() + 1);
		// The helper is handed a pull-up to run on the details screen; the waits after it expect
		// the first page to still hold exactly ten rows.
		CourseDetailsActivity details = pullUpBeforeTheFirstAnswer(CourseDetailsActivity.class, d -> d.onPullUpToRefresh(null));
		assertEquals("TY2", details.getIntent().getStringExtra("TYPE_ID"));
		ListView courses = ptrList(details, R.id.course_details_lv);
		waitFor("courses of the type", () -> rows(courses) == 10);
		// This pull-up comes after the first page has loaded and must append the remaining two: 10
		// + 2 = 12.
		details.onPullUpToRefresh(null);
		waitFor("the second page after the first", () -> rows(courses) == 12);
		pauseBetweenTaps();
		tapRow(courses, courses.getHeaderViewsCount());
		assertEquals("C003", follow(VDisplayActivity.class).getIntent().getStringExtra("COURSE_ID"));
		// Opening a course from the list also makes it the application's current course.
		assertEquals("C003", Myapplication.getCOURSE_ID());
	}

	@Test
	public void studyListShowsProgressAndKeepsCoursesInDatabase() {
		EducationActivity list = studyList();
		ListView rows = ptrList(list, R.id.pt_lv);
		waitFor("courses", () -> rows(rows) == 3);
		View first = rowView(rows, rows.getHeaderViewsCount());
		assertEquals("安全生产基础", ((android.widget.TextView) first.findViewById(R.id.item_title)).getText().toString());
		// Progress is shown as a whole percentage, and the row image is checked by the resource id
		// its drawable was created from.
		assertEquals("38%", ((android.widget.TextView) first.findViewById(R.id.ProgressBar_TV)).getText().toString());
		assertEquals(R.drawable.c_3, shadowOf(first.findViewById(R.id.img_oneAdapter).getBackground()).getCreatedFromResId());
		// After the online load the same three courses are kept in the local FinalDb table in list
		// order, so the second saved row is C002 with 2 finished hours.
		List<EducationDB> saved = FinalDb.create(list).findAll(EducationDB.class);
		assertEquals(3, saved.size());
		assertEquals("C002", saved.get(1).getCOURSE_ID());
		assertEquals("2", saved.get(1).getFINISH_STUDY_HOUR());

		// Offline, the list shows the saved copy.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The fresh activity has no active network, so its rows can come only from that saved
		// table; they are counted at once, with nothing to wait for.
		ListView offline = ptrList(Robolectric.buildActivity(EducationActivity.class).setup().get(), R.id.pt_lv);
		assertEquals(3, rows(offline));
		assertEquals("C002", this.<EducationDB>row(offline, 1).getCOURSE_ID());
	}

	@Test
	public void studyListAppendsPagesAndReloadsOnPullDown() {
		// Nine courses added to the class make twelve with the three it already has: ten on the
		// first page, two on the second.
		addCourses(9, true);
		EducationActivity list = studyList();
		ListView rows = ptrList(list, R.id.pt_lv);
		waitFor("the first page", () -> rows(rows) == 10);
		ViewGroup board = (ViewGroup) list.findViewById(R.id.llAdvertiseBoard);
		View first = board.getChildAt(0);
		// Resuming the list reloads its banner; the board must then hold only the new view, so a
		// reload replaces rather than adds.
		resume(list);
		waitFor("the new banner", () -> board.getChildAt(board.getChildCount() - 1) != first);
		assertEquals(1, board.getChildCount());
		list.onPullUpToRefresh(null);
		waitFor("the second page after the first", () -> rows(rows) == 12);
		// A pull-down starts again from the first page, and the saved table is rewritten to match:
		// twelve rows become ten on screen and in FinalDb.
		list.onPullDownToRefresh(null);
		waitFor("the first page again, saved", () -> rows(rows) == 10 && FinalDb.create(list).findAll(EducationDB.class).size() == 10);
	}

	@Test
	public void courseScreenClosedBeforeItsCatalogueArrives() {
		EducationActivity list = studyList();
		ListView rows = ptrList(list, R.id.pt_lv);
		waitFor("courses", () -> rows(rows) == 3);
		pauseBetweenTaps();
		tapRow(rows, rows.getHeaderViewsCount());
		// Nothing is asserted after the helper, so the test passes as long as leaving the course
		// screen before its answers arrive raises nothing.
		leaveBeforeTheAnswers(VDisplayActivity.class);
	}

	@Test
	public void visitorStudyListAsksToLogIn() {
		// A visitor enters from the register screen; the visitor study list is then built directly
		// rather than reached by a tap.
		click(Robolectric.buildActivity(RegisterActivity.class).setup().get(), R.id.user_btn_visitor);
		follow(MainActivity2.class);
		EducationActivityVisitor list = Robolectric.buildActivity(EducationActivityVisitor.class).setup().get();
		ListView rows = ptrList(list, R.id.pt_lv);
		waitFor("courses", () -> rows(rows) == 3);
		((PullToRefreshListView) list.findViewById(R.id.pt_lv)).getRefreshableView().performItemClick(null, 1, 1);
		clickInLatestDialog("登录");
		follow(RegisterActivity.class);
	}

	@Test
	public void catalogueShowsLessonStatesAndLastStudied() {
		VDisplayActivity screen = courseScreen();
		ListView catalogue = (ListView) screen.findViewById(R.id.lv_fm_one);
		// Rows 1 to 3 of the catalogue must carry the stopped, playing and ready states in that
		// order, and the last-studied strip must be visible.
		assertEquals(Data_object.TYPE_STOP, this.<Data_object>row(catalogue, 1).getType());
		assertEquals(Data_object.TYPE_PLAYING, this.<Data_object>row(catalogue, 2).getType());
		assertEquals(Data_object.TYPE_READY, this.<Data_object>row(catalogue, 3).getType());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_LAST_STUDY).getVisibility());
		assertEquals("1.2 事故案例分析(视频)", text(screen, R.id.tv_LAST_STUDY_KNOWLEDGE_TITLE));
	}

	@Test
	public void documentLessonOpensTeletextThatReportsStudyTime() throws Exception {
		VDisplayActivity screen = courseScreen();
		ListView catalogue = (ListView) screen.findViewById(R.id.lv_fm_one);
		// No onWifi() call precedes this tap, so a dialog comes first and must be confirmed before
		// the page opens.
		tapRow(catalogue, 1);
		clickInLatestDialog("确定");
		TeletextActivity page = follow(TeletextActivity.class);
		resume(page);
		assertEquals("1.1 安全生产法律法规", text(page, R.id.tv_title_two));
		String url = loadedUrl(page, R.id.web_tele);
		assertTrue(url, url.endsWith("COURSE_ID=C001&KNOWLEDGE_ID=K101"));
		// The limit is longer than the 10 s of real time the report needs; the stub's row for P001
		// and K101 must then read 70 seconds.
		waitFor("a 10 s study report", java.time.Duration.ofSeconds(15), () -> studied("P001", "K101") == 70);
		leave(page);
	}

	/**
	 * Returns SECONDS of the first studies row matching both person and lesson, or 0 when none
	 * does, which the waits treat as not yet reported.
	 */
	private static int studied(String person, String lesson) {
		JSONArray studies = backend().table("studies");
		for (int i = 0; i < studies.size(); i++) {
			if (studies.getJSONObject(i).getString("PERSON_ID").equals(person) && studies.getJSONObject(i).getString("KNOWLEDGE_ID").equals(lesson)) {
				return studies.getJSONObject(i).getIntValue("SECONDS");
			}
		}
		return 0;
	}

	@Test
	public void videoPlaysInScreenAndImageOpensViewerOnWifiWithoutAsking() {
		// Wi-Fi is set before the course screen opens, so lesson taps below open without a dialog.
		onWifi();
		VDisplayActivity screen = courseScreen();
		ListView catalogue = (ListView) screen.findViewById(R.id.lv_fm_one);
		// The image lesson in row 3 opens the viewer with the stub's file URL and is itself marked
		// playing.
		tapRow(catalogue, 3);
		assertEquals(Data_object.TYPE_PLAYING, this.<Data_object>row(catalogue, 3).getType());
		Intent image = follow(ImgVPActivity.class).getIntent();
		assertEquals(com.ixrivio.stub.StubServer.BASE + "files/sign1.png", image.getStringExtra("ImgUrl"));

		tapRow(catalogue, 2);
		VideoView video = (VideoView) screen.findViewById(R.id.vd_video);
		waitFor("the video", () -> video.getVisibility() == View.VISIBLE);
		assertEquals(com.ixrivio.stub.StubServer.BASE + "files/lesson-k102.mp4", shadowOf(video).getVideoURIString());
		// Every 10 s of playing is reported, until the video ends.
		pass(java.time.Duration.ofSeconds(10));
		waitFor("a 10 s study report", () -> studied("P001", "K102") == 130);
		// Completion is fired by hand through the shadow; the row turns to stopped, and twenty
		// further seconds leave 130 in place, so reporting ends with the video.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(Data_object.TYPE_STOP, this.<Data_object>row(catalogue, 2).getType());
		pass(java.time.Duration.ofSeconds(20));
		assertEquals(130, studied("P001", "K102"));

		// A new screen from the same intent reloads the catalogue, which must now carry the stored
		// 130 as the lesson's study time.
		VDisplayActivity again = Robolectric.buildActivity(VDisplayActivity.class, screen.getIntent()).setup().get();
		waitFor("catalogue", () -> again.findViewById(R.id.lv_fm_one) != null && rows((ListView) again.findViewById(R.id.lv_fm_one)) == 4);
		assertEquals("130", this.<Data_object>row((ListView) again.findViewById(R.id.lv_fm_one), 2).getSTUDY_TIME());
	}

	@Test
	public void visitorLessonAsksToLogIn() {
		onWifi();
		click(Robolectric.buildActivity(RegisterActivity.class).setup().get(), R.id.user_btn_visitor);
		follow(MainActivity2.class);
		// The course screen is built directly with the extras the study list would pass, since a
		// visitor is not given that list here.
		Intent intent = new Intent(app(), VDisplayActivity.class).putExtra("COURSE_ID", "C001").putExtra("COURSE_NAME", "安全生产基础");
		VDisplayActivity screen = Robolectric.buildActivity(VDisplayActivity.class, intent).setup().get();
		waitFor("catalogue", () -> screen.findViewById(R.id.lv_fm_one) != null && rows((ListView) screen.findViewById(R.id.lv_fm_one)) == 4);
		tapRow((ListView) screen.findViewById(R.id.lv_fm_one), 1);
		clickInLatestDialog("确定");
		follow(RegisterActivity.class);
	}

	@Test
	public void commentIsWrittenListedAndLikedOnce() throws Exception {
		VDisplayActivity screen = courseScreen();
		// After this click the comment list must fill with the single comment the stub starts
		// with.
		click(screen, R.id.btn_vd_pinglun);
		ListView comments = (ListView) screen.findViewById(R.id.lv_fm_two);
		waitFor("comments", () -> rows(comments) == 1);

		click(screen, R.id.btn_fm_two_comm);
		CommActivity write = follow(CommActivity.class);
		EditText box = (EditText) write.findViewById(R.id.comm_et);
		// A text of spaces only is refused with a toast, and the write screen finishes anyway, so
		// a second one is opened from the course screen.
		type(box, "   ");
		click(write, R.id.comm_btn);
		waitForToast("内容不能为空");
		assertTrue(write.isFinishing());

		click(screen, R.id.btn_fm_two_comm);
		write = follow(CommActivity.class);
		box = (EditText) write.findViewById(R.id.comm_et);
		// 301 characters are cut to 300 and the counter shows what is left, 300 - 300 = 0; the
		// seven-character text then leaves 300 - 7 = 293.
		type(box, "x".repeat(301));
		assertEquals(300, box.length());
		assertEquals("0/300", text(write, R.id.comm_tv_comm));
		type(box, "视频案例很震撼");
		assertEquals("293/300", text(write, R.id.comm_tv_comm));
		click(write, R.id.comm_btn);
		waitForToast("已提交");
		// Resuming the course screen reloads the comments, and the new one must come first.
		resume(screen);
		waitFor("the new comment", () -> rows(comments) == 2);
		assertEquals("视频案例很震撼", this.<Data_object>row(comments, 0).getCONTEXT());

		Data_object liked = row(comments, 1);
		assertEquals("1", liked.getSUPPORT_NUM());
		// The first like raises SUPPORT_NUM from 1 to 2; the second tap comes over a second later,
		// so a count still at 2 and two supporters in the stub show that one person's like counts
		// once.
		rowView(comments, 1).findViewById(R.id.img_zan_num_img4).performClick();
		waitFor("the like counted", () -> "2".equals(liked.getSUPPORT_NUM()));
		Thread.sleep(1100);
		rowView(comments, 1).findViewById(R.id.img_zan_num_img4).performClick();
		// Looper time and real time alternate so any answer to the repeated tap arrives and is
		// handled before the counts are checked.
		pass(java.time.Duration.ofMillis(300));
		Thread.sleep(300);
		pass(java.time.Duration.ofMillis(300));
		assertEquals("2", liked.getSUPPORT_NUM());
		assertEquals(2, backend().table("comments").getJSONObject(0).getJSONArray("SUPPORTERS").size());
	}

	@Test
	public void noteIsEditedAndDeleted() {
		login("13800000001", "123456", false);
		// The note screen takes its content from extras, so nothing is awaited; NOTES_ID is what
		// ties it to the stub's note.
		Intent intent = new Intent(app(), NoteDetailsActivity.class).putExtra("NOTES_ID", "N001")
				.putExtra("COURSE_NAME", "安全生产基础").putExtra("CONTEXT", "安全第一，预防为主。").putExtra("F_RED_TIME", "2026-12-10 10:30:00");
		NoteDetailsActivity note = Robolectric.buildActivity(NoteDetailsActivity.class, intent).setup().get();
		assertEquals("安全第一，预防为主。", text(note, R.id.note_tv_context));
		click(note, R.id.img_note_bianji);
		NoteAlterActivity edit = follow(NoteAlterActivity.class);
		assertEquals("安全第一，预防为主。", text(edit, R.id.et_note_alter));
		type((EditText) edit.findViewById(R.id.et_note_alter), "安全第一，预防为主，综合治理。");
		click(edit, R.id.btn_note_save);
		waitForToast("已保存");
		assertEquals("安全第一，预防为主，综合治理。", backend().table("notes").getJSONObject(0).getString("CONTEXT"));

		// A second screen from the same intent deletes the note once the dialog is confirmed; the
		// notes table must then be empty and the screen finishing.
		NoteDetailsActivity again = Robolectric.buildActivity(NoteDetailsActivity.class, intent).setup().get();
		click(again, R.id.img_note_shanchu);
		clickInLatestDialog("确定");
		waitForToast("已删除");
		assertTrue(again.isFinishing());
		assertEquals(0, backend().table("notes").size());
	}

}

/*
 * Robolectric tests that drive the discussion board, a post's thread, the reply screen, "my
 * discussions" and the ranking screens the way a user would. Each test seeds or edits the harness
 * back-end's comments and courses tables before logging in, then walks the screens through harness
 * helpers. Outcomes are checked in two places: the rows and labels shown, and what the app wrote
 * back to the comments table. Navigation always goes through MainActivity, and the board is only
 * opened once the training id has loaded. Myapplication's static comment id is read after a tap to
 * see which post the app opened.
 */
package com.ixrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.fourpage.CommActivity;
import com.ixrivio.fourpage.ConnActivityThree;
import com.ixrivio.fourpage.DiscussionActivity;
import com.ixrivio.fourpage.MyDisActivity;
import com.ixrivio.fourpage.SRankingActivity;
import com.ixrivio.fragment.TwoDisFragment;
import com.ixrivio.fragment.TwoRankingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest extends UiHarness {

	/**
	 * Logs in as the fixed test user and waits for training id T001 before tapping the board
	 * button, since the board is reached only after the class is known; returns the
	 * DiscussionActivity that the tap starts.
	 */
	private static DiscussionActivity board() {
		login("13800000001", "123456", false);
		waitFor("class", () -> "T001".equals(Myapplication.getTRAIN_ID()));
		pauseBetweenTaps();
		click(MainActivity.instance, R.id.I_btn4);
		return follow(DiscussionActivity.class);
	}

	/**
	 * Linear scan of the back-end comments table by COMMENT_ID. Returns null when no row matches,
	 * so chained calls such as getJSONArray throw if the id is missing.
	 */
	private static JSONObject comment(String id) {
		JSONArray all = backend().table("comments");
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getString("COMMENT_ID").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void boardPagesPostsAndLikesAPostOnce() throws Exception {
		// Seeds ten older posts on course C003 with no supporters. The day is i % 9 + 1, so i =
		// 0..8 give days 1..9 and i = 9 wraps back to 1; the leading "0" keeps every day two
		// digits. Together with the two posts already present, this makes 12 posts in all.
		for (int i = 0; i < 10; i++) {
			backend().table("comments").add(new JSONObject().fluentPut("COMMENT_ID", "CX" + i).fluentPut("COURSE_ID", "C003")
					.fluentPut("PERSON_ID", "P002").fluentPut("PERSON_NAME", "李娜").fluentPut("CONTEXT", "旧帖" + i)
					.fluentPut("CREATE_TIME", "2026-11-0" + (i % 9 + 1) + " 10:00:00").fluentPut("PARENT_COMMENT_ID", "0")
					.fluentPut("SUPPORTERS", new JSONArray()));
		}
		DiscussionActivity board = board();
		ListView posts = ptrList(board, R.id.lv_fm_po);
		// The first page is capped at 10 rows even though 12 posts exist.
		waitFor("first page", () -> rows(posts) == 10);

		// row() is indexed from the first data row; the seeded posts are older, so CM002 sorts
		// first.
		Data_object newest = row(posts, 0);
		assertEquals("CM002", newest.getCOMMENT_ID());
		// rowView takes a list position, so the header count is added to reach the first post's
		// view.
		rowView(posts, posts.getHeaderViewsCount()).findViewById(R.id.tv_fm_two_zan4).performClick();
		// Waits on the same row object: its count becomes "1" and isClicke turns false, so a
		// second tap cannot like it again.
		waitFor("the like", () -> "1".equals(newest.getSUPPORT_NUM()) && !newest.isClicke());
		assertEquals(1, comment("CM002").getJSONArray("SUPPORTERS").size());

		// resume reloads the board. Requiring a different row object at index 0 proves the values
		// asserted next come from the reload, not from the object changed locally.
		resume(board);
		waitFor("reloaded", () -> rows(posts) == 10 && row(posts, 0) != newest);
		Data_object reloaded = row(posts, 0);
		assertEquals("1", reloaded.getSUPPORT_NUM());
		assertFalse("a liked post cannot be liked again", reloaded.isClicke());

		// A pull-up with a null view loads the next page, taking the list from 10 rows to 12.
		board.onPullUpToRefresh(null);
		waitFor("second page", () -> rows(posts) == 12);
		// Coming back must replace the list with the first page of 10 rather than keep the
		// appended rows.
		resume(board);
		waitFor("the first page after coming back", () -> rows(posts) == 10);
	}

	@Test
	public void threadLikesPostAndTappedReplyAndTakesAReply() throws Exception {
		DiscussionActivity board = board();
		ListView posts = ptrList(board, R.id.lv_fm_po);
		waitFor("posts", () -> rows(posts) == 2);
		// The second post row is CM001; opening it must store that id in Myapplication.
		tapRow(posts, posts.getHeaderViewsCount() + 1);
		ConnActivityThree thread = follow(ConnActivityThree.class);
		assertEquals("CM001", Myapplication.getCOMMENT_ID());
		ListView replies = ptrList(thread, R.id.lv_fm_po_three);
		int header = replies.getHeaderViewsCount();
		// Counts adapter items without headers and footers: the post itself plus its replies.
		waitFor("replies", () -> replies.getAdapter().getCount() - header - replies.getFooterViewsCount() == 3);

		// The first row under the headers is the post, so its like button likes CM001.
		rowView(replies, header).findViewById(R.id.img_zan_num12).performClick();
		waitFor("post liked", () -> comment("CM001").getJSONArray("SUPPORTERS").contains("P001"));
		// The expected count is read back from the back-end, so the label must show the server's
		// number rather than a local guess.
		String count = String.valueOf(comment("CM001").getJSONArray("SUPPORTERS").size());
		waitFor("the post's count", () -> ((TextView) rowView(replies, header).findViewById(R.id.tv_fm_two_zan12))
				.getText().toString().equals(count));

		// Tapping a reply row likes that reply only; CM004 staying unliked proves the tap reaches
		// just one row.
		tapRow(replies, header + 1);
		waitFor("first reply liked", () -> comment("CM003").getJSONArray("SUPPORTERS").contains("P001"));
		assertFalse(comment("CM004").getJSONArray("SUPPORTERS").contains("P001"));

		click(thread, R.id.btn_fm_two_po);
		CommActivity reply = follow(CommActivity.class);
		// The reply screen is opened with GRADATION "1" when answering a post.
		assertEquals("1", reply.getIntent().getStringExtra("GRADATION"));
		EditText text = (EditText) reply.findViewById(R.id.comm_et);
		type(text, "补充一个案例");
		// Refused while the post is briefly gone: the text can still be edited and sent again.
		JSONObject post = comment("CM001");
		// The same object is kept so it can be put back unchanged after the refused attempt.
		backend().table("comments").remove(post);
		click(reply, R.id.comm_btn);
		waitForToast("回复失败");
		backend().table("comments").add(post);
		// After the failure the field is still editable, so the same text is sent again without
		// retyping.
		assertTrue(text.getInputType() != InputType.TYPE_NULL);
		click(reply, R.id.comm_btn);
		waitForToast("已提交");
		// Returning to the thread reloads it: the item count grows from 3 to 4 and the new reply
		// points at CM001.
		resume(thread);
		waitFor("the reply listed", () -> replies.getAdapter().getCount() - header - replies.getFooterViewsCount() == 4);
		Data_object last = (Data_object) replies.getAdapter().getItem(header + 2);
		assertEquals("补充一个案例", last.getCONTEXT());
		assertEquals("CM001", last.getPARENT_COMMENT_ID());
	}

	/**
	 * Returns the first attached fragment of the given type. Throws an AssertionError naming the
	 * type, so the test fails with a clear message instead of a null pointer.
	 */
	private static <T> T fragment(FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Adds count replies to an existing comment on the same course; the parent must already exist
	 * or comment(to) returns null. Times run i / 60 hours and i % 60 minutes, so i = 75 gives
	 * 01:15 and creation order follows i. Ids restart at CR0 on every call.
	 */
	private static void addReplies(String to, int count) {
		for (int i = 0; i < count; i++) {
			backend().table("comments").add(new JSONObject().fluentPut("COMMENT_ID", "CR" + i).fluentPut("COURSE_ID", comment(to).getString("COURSE_ID"))
					.fluentPut("PERSON_ID", "P002").fluentPut("PERSON_NAME", "李娜").fluentPut("CONTEXT", "回复" + i)
					.fluentPut("CREATE_TIME", String.format("2026-12-13 %02d:%02d:00", i / 60, i % 60)).fluentPut("PARENT_COMMENT_ID", to)
					.fluentPut("SUPPORTERS", new JSONArray()));
		}
	}

	@Test
	public void threadRepliesAppendPagesAndAPullBeforeTheFirstAnswerWaits() {
		// Eleven added replies plus the earlier three rows give the 14 rows expected after the
		// second page.
		addReplies("CM001", 11);
		DiscussionActivity board = board();
		ListView posts = ptrList(board, R.id.lv_fm_po);
		waitFor("posts", () -> rows(posts) == 2);
		tapRow(posts, posts.getHeaderViewsCount() + 1);
		// The pull-up is issued before the first load answers. The first page must still arrive as
		// exactly 11 rows, and the next pull then brings the total to 14.
		ConnActivityThree thread = pullUpBeforeTheFirstAnswer(ConnActivityThree.class, t -> t.onPullUpToRefresh(null));
		ListView replies = ptrList(thread, R.id.lv_fm_po_three);
		waitFor("the first page", () -> rows(replies) == 11);
		thread.onPullUpToRefresh(null);
		waitFor("the second page after the first", () -> rows(replies) == 14);
	}

	@Test
	public void threadWithoutCourseNameListsEveryReply() {
		// Blanks the first course's name; the thread must still list its replies and show the
		// first reply's text.
		backend().table("courses").getJSONObject(0).put("COURSE_NAME", "");
		DiscussionActivity board = board();
		ListView posts = ptrList(board, R.id.lv_fm_po);
		waitFor("posts", () -> rows(posts) == 2);
		tapRow(posts, posts.getHeaderViewsCount() + 1);
		ListView replies = ptrList(follow(ConnActivityThree.class), R.id.lv_fm_po_three);
		waitFor("replies", () -> rows(replies) == 2);
		TextView first = (TextView) rowView(replies, replies.getHeaderViewsCount()).findViewById(R.id.tv_fm_two_context_three);
		assertEquals("同意，案例视频很有说服力。", first.getText().toString());
	}

	@Test
	public void myDiscussionsAppendPagesAndOutliveLeaving() {
		// A hundred replies to CM002 plus the one reply already there. The first page holds
		// exactly 100 and the pull adds the last one, giving 101.
		addReplies("CM002", 100);
		DiscussionActivity board = board();
		click(board, R.id.mytv);
		MyDisActivity mine = pullUpBeforeTheFirstAnswer(MyDisActivity.class, m -> fragment(m, TwoDisFragment.class).onPullUpToRefresh(null));
		ListView toMe = ptrList(mine, R.id.lv_lv_dis_two);
		waitFor("the first hundred replies", () -> rows(toMe) == 100);
		fragment(mine, TwoDisFragment.class).onPullUpToRefresh(null);
		waitFor("the rest after them", () -> rows(toMe) == 101);

		// Opens the screen a second time and leaves it before its requests answer; the test passes
		// if nothing breaks after it has gone.
		click(board, R.id.mytv);
		leaveBeforeTheAnswers(MyDisActivity.class);
	}

	@Test
	public void myPostsOpenTheirThreadAndRepliesToMeAreListed() {
		DiscussionActivity board = board();
		ListView posts = ptrList(board, R.id.lv_fm_po);
		waitFor("posts", () -> rows(posts) == 2);

		click(board, R.id.mytv);
		MyDisActivity mine = follow(MyDisActivity.class);
		ListView myPosts = ptrList(mine, R.id.lv_lv_dis);
		ListView toMe = ptrList(mine, R.id.lv_lv_dis_two);
		// The user has one post of their own and one reply addressed to them.
		waitFor("both tabs", () -> rows(myPosts) == 1 && rows(toMe) == 1);
		Data_object answer = row(toMe, 0);
		assertEquals("李娜", answer.getPERSON_NAME());
		assertEquals("说得好！", answer.getCONTEXT());

		// Opening the thread from "my posts" must set CM002. Liking the post row then changes
		// CM002 and leaves CM001 untouched.
		tapRow(myPosts, myPosts.getHeaderViewsCount());
		ConnActivityThree thread = follow(ConnActivityThree.class);
		assertEquals("CM002", Myapplication.getCOMMENT_ID());
		ListView replies = ptrList(thread, R.id.lv_fm_po_three);
		rowView(replies, replies.getHeaderViewsCount()).findViewById(R.id.img_zan_num12).performClick();
		waitFor("my post liked", () -> comment("CM002").getJSONArray("SUPPORTERS").contains("P001"));
		assertFalse(comment("CM001").getJSONArray("SUPPORTERS").contains("P001"));
	}

	@Test
	public void rankingsWaitForTheFirstAnswerBeforeAPullUp() {
		login("13800000001", "123456", false);
		waitFor("class", () -> "T001".equals(Myapplication.getTRAIN_ID()));
		pauseBetweenTaps();
		click(MainActivity.instance, R.id.I_btn3);
		// The organisation tab's pull-up fires before its first answer; the list must still settle
		// at the four organisation rows.
		SRankingActivity ranks = pullUpBeforeTheFirstAnswer(SRankingActivity.class, r -> fragment(r, TwoRankingFragment.class).onPullUpToRefresh(null));
		waitFor("organisation ranking", () -> rows(ptrList(ranks, R.id.lv_fm_two_sr)) == 4);
	}

	@Test
	public void rankingsShowRankAndShareBeatenForClassOrganisationAndPerson() {
		login("13800000001", "123456", false);
		// Waits for both the training id and a non-empty OPNAME before opening the rankings.
		waitFor("class", () -> "T001".equals(Myapplication.getTRAIN_ID()) && Myapplication.getOPNAME() != null
				&& !Myapplication.getOPNAME().isEmpty());
		pauseBetweenTaps();
		click(MainActivity.instance, R.id.I_btn3);
		SRankingActivity ranks = follow(SRankingActivity.class);

		// The tab's view may not be inflated yet, so it is null-checked before its text is read.
		waitFor("class ranking", () -> ranks.findViewById(R.id.tv_one_mytime_1) != null && text(ranks, R.id.tv_one_mytime_1).equals("2"));
		assertEquals("0%", text(ranks, R.id.tv_one_ank_ren1));
		assertEquals("张伟", text(ranks, R.id.tv_one_ank_names1));
		ListView classList = ptrList(ranks, R.id.lv_fm_one_sr);
		Data_object top = row(classList, 0);
		assertEquals("李娜", top.getOPNAME());
		assertEquals("6", top.getSTUDY_HOUR());
		// The class list must keep the same row count after resume, with no rows appended twice.
		int classRows = rows(classList);
		resume(ranks);
		assertEquals("the class list after coming back", classRows, rows(classList));

		waitFor("organisation ranking", () -> ranks.findViewById(R.id.tv_one_mytime_2) != null && text(ranks, R.id.tv_one_mytime_2).equals("2"));
		assertEquals("67%", text(ranks, R.id.tv_one_ank_ren2));
		assertEquals("第一分公司", text(ranks, R.id.tv_one_ank_names2));

		// The class and organisation sections fill without a tap; the person section needs its
		// button pressed.
		click(ranks, R.id.btn_SR_three);
		waitFor("person ranking", () -> ranks.findViewById(R.id.tv_one_mytime_3) != null && text(ranks, R.id.tv_one_mytime_3).equals("2"));
		assertEquals("50%", text(ranks, R.id.tv_one_ank_ren3));
		assertTrue(rows(ptrList(ranks, R.id.lv_fm_three_sr)) == 3);
		resume(ranks);
		assertEquals("the person list after coming back", 3, rows(ptrList(ranks, R.id.lv_fm_three_sr)));
	}
}

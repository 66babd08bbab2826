/*
 * Robolectric tests for the live-streaming screens reached from the live hub after login: the
 * user's own rooms, creating, editing and deleting a room, watching, collections, the lobby, room
 * comments, and the store list under settings. Native graphics mode makes Bitmap.compress produce
 * real PNG bytes and gives views real sizes, which the cover-upload and dialog-fit checks rely on.
 * Results are read from the back-end rooms table, from the files it received and from the extras
 * on the Intent that starts MainActivityLive. room() looks rooms up by name, and pushAddress()
 * rebuilds the expected push URL for comparison.
 */
package com.ixrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrivio.UI.AllLive;
import com.ixrivio.UI.BunchPlanting;
import com.ixrivio.UI.EntryLive;
import com.ixrivio.UI.LiveQiTaActivity;
import com.ixrivio.UI.LiveTuiJianActivity;
import com.ixrivio.UI.Live_ShouCang;
import com.ixrivio.UI.MyActivity;
import com.ixrivio.UI.StartLive;
import com.ixrivio.adapter.PinLunLive;
import com.ixrivio.data.Data_object;
import com.ixrivio.feducation.MyUserActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.feducation.SetSActivity;
import com.ixrivio.feducation.WeChatStoreActivity;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.rtmp.demo.ui.MainActivityLive;
import com.ixrivio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest extends UiHarness {

	/**
	 * Logs in, waits until MyActivity has registered its static instance, taps the hub tab on the
	 * host screen and returns that instance.
	 */
	private static MyActivity hub() {
		MainActivity2 host = login("13800000001", "123456", false);
		waitFor("live hub", () -> MyActivity.instance != null);
		click(host, R.id.text325);
		return MyActivity.instance;
	}

	private static String pushAddress(String roomCode) {
		return "rtmp://" + java.net.URI.create(StubServer.BASE).getHost() + "/live/" + roomCode;
	}

	/**
	 * Finds a room by its display name and returns null when none matches, which the tests use to
	 * confirm deletions and renames.
	 */
	private static JSONObject room(String name) {
		JSONArray rooms = backend().table("rooms");
		for (int i = 0; i < rooms.size(); i++) {
			if (rooms.getJSONObject(i).getString("ROOM_NAME").equals(name)) {
				return rooms.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void hubShowsPersonAndOpensItsScreens() {
		MyActivity hub = hub();
		assertEquals("张伟", text(hub, R.id.tv_touxiang_live));
		click(hub, R.id.img_touxiang_live);
		follow(MyUserActivity.class);
		click(hub, R.id.live_start);
		follow(EntryLive.class);
		click(hub, R.id.live_list);
		follow(BunchPlanting.class);
		click(hub, R.id.live_myshoucang);
		follow(Live_ShouCang.class);
		click(hub, R.id.live_quanbu);
		follow(AllLive.class);
	}

	@Test
	public void myRoomIsDeletedAfterAsking() {
		click(hub(), R.id.live_start);
		EntryLive mine = follow(EntryLive.class);
		ListView rooms = ptrList(mine, R.id.lv_entryLive);
		waitFor("my rooms", () -> rows(rooms) == 1);
		assertEquals("沟通技巧分享", this.<Data_object>row(rooms, 0).getROOM_NAME());
		// The JSON text round trip deep-copies the room, so changing the copy's id and name leaves
		// the original row and its nested arrays untouched.
		backend().table("rooms").add(JSONObject.parseObject(room("沟通技巧分享").toJSONString()).fluentPut("ROOM_ID", "R9").fluentPut("ROOM_NAME", "新建的直播"));
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.lv_entryLive);
		float x = pull.getWidth() / 2f;
		// Simulates a pull-down drag at the list's horizontal centre: press near the top, move in
		// 60-pixel steps down to 600, then release. The event times mirror the y positions.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 60; y <= 600; y += 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, x, 600, 0));
		// Waits until the list shows both rooms and the refresh indicator has stopped.
		waitFor("the pulled list reloaded", () -> rows(rooms) == 2 && !pull.isRefreshing());
		// The first row after the reload is the original room; deleting it needs the confirm
		// dialog and leaves one row.
		rowView(rooms, rooms.getHeaderViewsCount()).findViewById(R.id.img_live_delete).performClick();
		clickInLatestDialog("确定");
		waitForToast("删除成功");
		assertEquals(1, rows(rooms));
		assertNull(room("沟通技巧分享"));
	}

	/**
	 * Depth-first search that returns the root itself if it matches, otherwise the first match
	 * among its descendants, or null. The unchecked cast is guarded by isInstance.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void roomIsCreatedWithNameTimeAndUploadedCover() throws Exception {
		click(hub(), R.id.live_start);
		EntryLive mine = follow(EntryLive.class);
		click(mine, R.id.btn_startLive_myzhibo);
		StartLive start = follow(StartLive.class);

		// Submitting with no room name is refused with a toast before anything is sent.
		click(start, R.id.btn_startLive);
		waitForToast("请填写房间名");

		type((EditText) start.findViewById(R.id.btn_title), "周五安全例会");
		type((EditText) start.findViewById(R.id.btn_intro), "例会直播");
		click(start, R.id.ll_live_timeSet);
		// The whole dialog fits the screen: the user turns both pickers and presses its own 确定.
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Advances time so the dialog is shown before its pickers are changed.
		pass(java.time.Duration.ofMillis(100));
		// DatePicker months are zero-based, so 0 is the first month; the form is expected to show
		// it as 01.
		find(sheet, DatePicker.class).updateDate(2027, 0, 15);
		find(sheet, TimePicker.class).setHour(19);
		find(sheet, TimePicker.class).setMinute(30);
		View ok = findText(sheet, "确定");
		// The button must have a height and its bottom edge, in screen coordinates, must lie
		// within the activity's window, so it is not cut off.
		int[] at = new int[2];
		ok.getLocationOnScreen(at);
		assertTrue(ok.getHeight() > 0 && at[1] + ok.getHeight() <= start.getWindow().getDecorView().getHeight());
		ok.performClick();
		assertEquals("2027-01-15", text(start, R.id.date_tv));
		assertEquals("19:30", text(start, R.id.time_tv));

		// Tapping the cover area starts an activity for a result. The content stream is registered
		// before the result is delivered, so the PNG bytes can be read from the returned uri.
		click(start, R.id.relativeLayout1_live);
		Bitmap cover = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		cover.eraseColor(Color.CYAN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		cover.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/9");
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		Intent request = shadowOf(start).getNextStartedActivityForResult().intent;
		shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		// Once a cover is picked, the placeholder label is hidden.
		assertEquals(View.GONE, start.findViewById(R.id.tv_live_post).getVisibility());

		click(start, R.id.btn_startLive);
		MainActivityLive live = follow(MainActivityLive.class);
		JSONObject created = room("周五安全例会");
		assertNotNull(created);
		assertEquals("例会直播", created.getString("ROOM_DESC"));
		// Creating a room starts the live screen with index "1" and a push URL built from the new
		// room's code; the cover bytes must have reached the back-end as a non-empty file.
		assertEquals("1", live.getIntent().getStringExtra("index"));
		assertEquals(pushAddress(created.getString("ROOM_CODE")), live.getIntent().getStringExtra("RTMP_URL"));
		byte[] served = backend().file(created.getString("ROOM_IMG"));
		assertTrue(served != null && served.length > 0);

		// Returning to "my rooms" reloads it and lists the new room next to the existing one.
		resume(mine);
		ListView rooms = ptrList(mine, R.id.lv_entryLive);
		waitFor("the new room in my rooms", () -> rows(rooms) == 2);
	}

	@Test
	public void roomIsCreatedWithoutCoverAndEditedFromMyRooms() {
		click(hub(), R.id.live_start);
		EntryLive mine = follow(EntryLive.class);
		ListView rooms = ptrList(mine, R.id.lv_entryLive);
		waitFor("my rooms", () -> rows(rooms) == 1);
		rowView(rooms, rooms.getHeaderViewsCount()).findViewById(R.id.rl_live_xiugai).performClick();
		StartLive edit = follow(StartLive.class);
		assertEquals("沟通技巧分享", text(edit, R.id.btn_title));
		// The edit form is filled from the chosen room, including its scheduled time.
		assertEquals("2026-12-18 14:00", text(edit, R.id.tv_livetime_x));
		type((EditText) edit.findViewById(R.id.btn_title), "沟通技巧分享(第二期)");
		click(edit, R.id.btn_startLive);
		MainActivityLive live = follow(MainActivityLive.class);
		// Editing keeps the room's code, so the push address still uses rc002 while the name
		// changes.
		assertEquals(pushAddress("rc002"), live.getIntent().getStringExtra("RTMP_URL"));
		waitFor("renamed", () -> room("沟通技巧分享(第二期)") != null);

		// A room made with only a name and no cover is still created.
		click(mine, R.id.btn_startLive_myzhibo);
		StartLive start = follow(StartLive.class);
		type((EditText) start.findViewById(R.id.btn_title), "临时答疑");
		click(start, R.id.btn_startLive);
		follow(MainActivityLive.class);
		assertNotNull(room("临时答疑"));
	}

	@Test
	public void watchingARoomOpensPlayerWithPlayAddress() {
		click(hub(), R.id.live_list);
		BunchPlanting list = follow(BunchPlanting.class);
		ListView rooms = (ListView) list.findViewById(R.id.lv_bunch_planting);
		waitFor("rooms", () -> rows(rooms) == 3);
		// This is a plain ListView with no header rows, so row 2 is used directly; the room opened
		// is R001.
		rowView(rooms, 2).findViewById(R.id.rl_live_quanbu).performClick();
		MainActivityLive live = follow(MainActivityLive.class);
		assertEquals("R001", live.getIntent().getStringExtra("ROOM_ID"));
		// The play URL is the stub base plus live/, the room code and .flv.
		assertEquals(StubServer.BASE + "live/rc001.flv", live.getIntent().getStringExtra("PLAYER_URL"));
	}

	@Test
	public void collectedRoomIsRemoved() {
		click(hub(), R.id.live_myshoucang);
		Live_ShouCang collected = follow(Live_ShouCang.class);
		ListView rooms = ptrList(collected, R.id.lv_entryLive_shoucang);
		waitFor("collected rooms", () -> rows(rooms) == 2);
		rowView(rooms, rooms.getHeaderViewsCount()).findViewById(R.id.img_live_shanchu_quanbu).performClick();
		waitForToast("已取消收藏");
		assertEquals(1, rows(rooms));
		// Removing a collection clears the user from that room's COLLECTED_BY and leaves the other
		// collected room unchanged.
		assertTrue(room("安全生产直播课").getJSONArray("COLLECTED_BY").isEmpty());
		assertTrue(room("国防教育讲座").getJSONArray("COLLECTED_BY").contains("P001"));

		// With more than a page collected, coming back after page 2 shows the list from page 1.
		for (int i = 0; i < 10; i++) {
			// Ten more collected copies plus the one left make 11: a first page of 10 and a second
			// page of 1.
			backend().table("rooms").add(JSONObject.parseObject(room("国防教育讲座").toJSONString())
					.fluentPut("ROOM_ID", "RX" + i).fluentPut("ROOM_NAME", "收藏的直播" + i));
		}
		resume(collected);
		waitFor("the first page", () -> rows(rooms) == 10);
		collected.onPullUpToRefresh(null);
		waitFor("the second page", () -> rows(rooms) == 11);
		// A slow back-end: the reload waits while the test holds it, and the user scrolls meanwhile.
		synchronized (backend()) {
			resume(collected);
			rooms.scrollListBy(400);
			pass(java.time.Duration.ofMillis(50));
		}
		waitFor("the first page again", () -> rows(rooms) == 10);
	}

	@Test
	public void lobbyListsThreeOrdersAndMoreOpensFullLists() {
		click(hub(), R.id.live_quanbu);
		AllLive lobby = follow(AllLive.class);
		ListView others = (ListView) lobby.findViewById(R.id.lv_all_live0);
		ListView recommended = (ListView) lobby.findViewById(R.id.lv_all_live5);
		ListView hot = (ListView) lobby.findViewById(R.id.lv_all_live9);
		// Each of the lobby's three lists loads its own set: 3 other rooms, 2 recommended and 3
		// hot.
		waitFor("three lists", () -> rows(others) == 3 && rows(recommended) == 2 && rows(hot) == 3);
		assertEquals("国防教育讲座", this.<Data_object>row(hot, 0).getROOM_NAME());
		assertEquals("安全生产直播课", this.<Data_object>row(recommended, 1).getROOM_NAME());

		click(lobby, R.id.tv_all_live_more0);
		LiveQiTaActivity all = follow(LiveQiTaActivity.class);
		waitFor("other rooms", () -> rows(ptrList(all, R.id.lv_entryLive_quanbu)) == 3);
		click(lobby, R.id.tv_all_live_more5);
		LiveTuiJianActivity picks = follow(LiveTuiJianActivity.class);
		waitFor("recommended rooms", () -> rows(ptrList(picks, R.id.lv_entryLive_quanbu)) == 2);

		// A hot room opens the player on its own code, rc003.
		rowView(hot, 0).findViewById(R.id.rl_live_xiugai9).performClick();
		assertEquals(StubServer.BASE + "live/rc003.flv", follow(MainActivityLive.class).getIntent().getStringExtra("PLAYER_URL"));
	}

	@Test
	public void wechatStoreListsRooms() {
		login("13800000001", "123456", false);
		// Settings publishes a static instance once it is created after login.
		waitFor("settings", () -> SetActivity.instance != null);
		click(SetActivity.instance, R.id.set_Minute_act);
		click(follow(SetSActivity.class), R.id.set_Minute_WeChat_store);
		WeChatStoreActivity store = follow(WeChatStoreActivity.class);
		ListView rooms = (ListView) store.findViewById(R.id.lv_wechat_store);
		waitFor("rooms", () -> rows(rooms) == 3);
	}

	@Test
	public void roomCommentsArePostedAndListed() {
		click(hub(), R.id.live_list);
		BunchPlanting list = follow(BunchPlanting.class);
		ListView rooms = (ListView) list.findViewById(R.id.lv_bunch_planting);
		waitFor("rooms", () -> rows(rooms) == 3);
		rowView(rooms, 0).findViewById(R.id.img_live_taolun_quanbu).performClick();
		PinLunLive comments = follow(PinLunLive.class);
		ListView said = ptrList(comments, R.id.live_list_punlun);
		waitFor("comments", () -> rows(said) == 2);

		// An empty comment is refused. A posted comment then appears first in the list and the
		// input is cleared.
		click(comments, R.id.live_fabiao);
		waitForToast("评论不能为空");
		type((EditText) comments.findViewById(R.id.live_liuyan), "讲得真好");
		click(comments, R.id.live_fabiao);
		waitForToast("评论成功");
		waitFor("the new comment", () -> rows(said) == 3);
		assertEquals("讲得真好", this.<Data_object>row(said, 0).getCONTENT());
		assertEquals("", text(comments, R.id.live_liuyan));
	}
}

/*
 * Shows three live-room lists on one screen and refreshes all three from the server every time the
 * screen comes to the front. onCreate binds each ListView to an adapter built over its own list.
 * onResume calls loadRooms once per list, and each network callback later replaces that list's
 * contents and notifies its adapter. loadRooms is public and static, so other screens reuse it
 * with their own list and adapter.
 */
package com.ixrivio.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixrivio.R;
import com.ixrivio.adapter.AllLive0Adapter;
import com.ixrivio.adapter.AllLive5Adapter;
import com.ixrivio.adapter.AllLive9Adapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部直播：其他直播（ORDER_TYPE 0）、推荐直播（5）、热门直播（9）三个列表，前两个可以查看更多
 */
public class AllLive extends AutoLayoutActivity {
	@ViewInject(id = R.id.lv_all_live0)
	private ListView lv_all_live0;
	@ViewInject(id = R.id.lv_all_live5)
	private ListView lv_all_live5;
	@ViewInject(id = R.id.lv_all_live9)
	private ListView lv_all_live9;
	/**
	 * Each list is handed to its adapter in onCreate and later refilled in place by loadRooms, so
	 * these references must stay the same objects for the whole life of the activity.
	 */
	private List<Data_object> list0 = new ArrayList<Data_object>();
	private List<Data_object> list5 = new ArrayList<Data_object>();
	private List<Data_object> list9 = new ArrayList<Data_object>();
	private AllLive0Adapter adapter0;
	private AllLive5Adapter adapter5;
	private AllLive9Adapter adapter9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_live);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		// Runs after setContentView because the annotated fields are looked up in the inflated
		// layout; before this call they are still null.
		FinalActivity.initInjectedView(this);
		adapter0 = new AllLive0Adapter(list0, this);
		adapter5 = new AllLive5Adapter(list5, this);
		adapter9 = new AllLive9Adapter(list9, this);
		lv_all_live0.setAdapter(adapter0);
		lv_all_live5.setAdapter(adapter5);
		lv_all_live9.setAdapter(adapter9);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The three requests run at the same time and may finish in any order; each callback
		// touches only the list and adapter it was given.
		loadRooms(this, "0", "3", list0, adapter0);
		loadRooms(this, "5", "3", list5, adapter5);
		loadRooms(this, "9", "4", list9, adapter9);
	}

	/**
	 * Click handler that dispatches on the view id; ids not matched below do nothing, and only the
	 * first two lists have a "more" screen.
	 */
	public void allLiveClick(View v) {
		switch (v.getId()) {
		case R.id.live_list_back_all:
			finish();
			break;
		case R.id.tv_all_live_more0:
			startActivity(new Intent(this, LiveQiTaActivity.class));
			break;
		case R.id.tv_all_live_more5:
			startActivity(new Intent(this, LiveTuiJianActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 请求第一页直播间（zb!appGetAllRoomList），结果替换 list 并刷新 adapter
	 */
	public static void loadRooms(final Context context, String ORDER_TYPE, String rows,
			final List<Data_object> list, final BaseAdapter adapter) {
		// Fills the list passed in and then notifies the adapter passed in, so the caller must
		// pass the same list that the adapter displays.
		PropertiesUtils util = new PropertiesUtils();
		AjaxParams params = new AjaxParams();
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("ORDER_TYPE", ORDER_TYPE);
		params.put("IS_DB", "0");
		params.put("page", "1");
		params.put("rows", rows);
		// Posts to the base URL from the "url" property. On failure the list is not touched, so
		// items from an earlier load stay on screen.
		new FinalHttp().post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!appGetAllRoomList",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The toast uses the application context, so it is not tied to the calling
						// activity, which may already be closed when the response arrives.
						Toast.makeText(context.getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							// Only a result of "1" updates the list; anything else shows the
							// server's msg. If "Rows" is missing, getString throws and the catch
							// below leaves the list as it was.
							if ("1".equals(obj.optString("result"))) {
								// Clearing and refilling the same list object, instead of
								// assigning a new one, is what lets the adapter see the new rows.
								list.clear();
								list.addAll(JSON.parseArray(obj.getString("Rows"), Data_object.class));
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context.getApplicationContext(), obj.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the slide animation replaces the default finish transition. The
		// on-screen back button calls finish() without it.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

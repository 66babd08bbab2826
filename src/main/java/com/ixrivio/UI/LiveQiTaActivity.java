/*
 * Lists "other" live rooms page by page in a pull-to-refresh list, using the all-rooms endpoint
 * with ORDER_TYPE "0". onCreate requests page 1 and then registers this activity as the two-way
 * refresh listener. Pull-down clears the list, resets page to 1 and reloads. Pull-up runs myTask2,
 * which waits one second and, if the server's page count allows it, advances page and requests
 * that page. Each successful reply appends its rows to the shared list and stores TotalPage for
 * the next pull-up check.
 */
package com.ixrivio.UI;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.LiveQuanBuAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class LiveQiTaActivity extends AutoLayoutActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(id = R.id.lv_entryLive_quanbu)
	private PullToRefreshListView listView;
	@ViewInject(id = R.id.tv_quanbu_title)
	private TextView tv_quanbu_title;

	private FinalHttp finalHttp = new FinalHttp();
	private LiveQuanBuAdapter adapter;
	private AjaxParams params = new AjaxParams();
	private final PropertiesUtils util = new PropertiesUtils();
	private List<Data_object> list = new ArrayList<Data_object>();
	private ListView actualListView;
	private int page = 1;
	/**
	 * Total page count as text from the latest reply. It is null until a reply has been parsed,
	 * and while null, pull-up loads nothing.
	 */
	private String TotalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_entry_quanbu);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this); // 初始化所有 view
		tv_quanbu_title.setText("其他直播");
		// The adapter reads this same list instance, so rows appear by adding to list and calling
		// notifyDataSetChanged.
		adapter = new LiveQuanBuAdapter(list,
				getApplicationContext());
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		posts();
		// The listener is registered after the first request is sent, and only in onCreate.
		listTast();
	}

	public void liveListClick(View v) {
		switch (v.getId()) {
		case R.id.live_list_back_quanbu:// 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 调取其他直播的接口
	 */
	private void posts() {
		try {
			params.put("token", Myapplication.gettoken());
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			// The request differs from the recommended-live screen's request only in ORDER_TYPE,
			// which is "0" here and "5" there.
			params.put("ORDER_TYPE", "0");
			params.put("IS_DB", "0");
			params.put("page", page + "");
			params.put("rows", "10");
			finalHttp
					.post(util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!appGetAllRoomList",
							params, new AjaxCallBack<Object>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(getApplicationContext(),
											"请检查网络", Toast.LENGTH_SHORT).show();
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(Object data) {
									super.onSuccess(data);
									try {
										JSONObject obj = new JSONObject(String
												.valueOf(data));
										String result = obj
												.optString("result");// 获取result标识
										String msg = obj.optString("msg");// 获取msg标识
										// This is read before "Rows", so a reply without TotalPage
										// throws here and nothing is appended.
										TotalPage = obj.getString("TotalPage");

										String Rows = obj.getString("Rows");
										JSONArray array = JSON.parseArray(Rows);
										if ("1".equals(result)) {
											// Appends rather than replaces, so pages add up: after
											// pages 1 and 2 with ten rows each, the list holds
											// twenty.
											list.addAll(JSON.parseArray(array
													.toString(),
													Data_object.class));

											adapter.notifyDataSetChanged();
										} else if ("0".equals(result)) {
											Toast.makeText(
													getApplicationContext(),
													msg, Toast.LENGTH_SHORT)
													.show();
										} else if ("-1".equals(result)) {
											Toast.makeText(
													getApplicationContext(),
													msg, Toast.LENGTH_SHORT)
													.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 刷新
	 */
	public void listTast() {
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing the list and resetting page before posts makes the reply refill from
				// page 1 instead of adding to the old rows.
				list.clear();
				page = 1;
				posts(); // 刷新请求网络
				adapter.notifyDataSetChanged();
				// The indicator is closed right after the request is sent. The rows arrive later
				// through onSuccess.
				listView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// myTask2 does its one-second wait off the main thread.
		new myTask2().execute();
	}

	public class myTask2 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// 休眠1秒
				Thread.sleep(1000);
				// 总页数未知时不加载下一页
				if (TotalPage != null && !TotalPage.equals(page + "")) {
					// This is a string comparison with the page counter. With TotalPage "3" and
					// page 2, page becomes 3 and that page is requested. At page 3 the strings
					// match and nothing more loads.
					page += 1;
					posts();
				}
			} catch (InterruptedException e) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so the redraw and the closing of the
			// indicator happen there after the wait.
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
		
	}
}

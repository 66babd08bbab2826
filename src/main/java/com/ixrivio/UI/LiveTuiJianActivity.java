/*
 * Lists recommended live rooms page by page in a pull-to-refresh list, using the all-rooms
 * endpoint with ORDER_TYPE "5". onCreate requests page 1 and then registers this activity as the
 * two-way refresh listener. Pull-down empties the list, sets page back to 1 and requests again.
 * Pull-up starts myTask2, which sleeps one second and, while the text page count differs from the
 * current page, moves to the next page and requests it. Successful replies append rows to the list
 * shared with the adapter and record TotalPage.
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

public class LiveTuiJianActivity extends AutoLayoutActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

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
	/**
	 * Page count as text from the last parsed reply. It stays null before any reply, which blocks
	 * pull-up loading.
	 */
	private  String TotalPage;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_entry_quanbu);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this); // 初始化所有 view
		tv_quanbu_title.setText("推荐直播");
		// The adapter shares this list object, so appending to list and notifying is what shows
		// new rows.
		adapter = new LiveQuanBuAdapter(list,
				getApplicationContext());
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		posts();
		// The two-way listener is registered once, after the first request has gone out.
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
	 * 调取 推荐直播的接口
	 */
	private void posts() {
		try {
			params.put("token", Myapplication.gettoken());
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			// ORDER_TYPE "5" is the only request value that differs from the other-live screen,
			// which sends "0" to the same endpoint.
			params.put("ORDER_TYPE", "5");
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
										// Parsed ahead of "Rows": if TotalPage is missing, the
										// JSONException skips the append for the whole reply.
										TotalPage = obj.getString("TotalPage");

										String Rows = obj.getString("Rows");
										JSONArray array = JSON.parseArray(Rows);
										if ("1".equals(result)) {
											// Each page is added after the earlier ones. For
											// example, two replies of ten rows leave twenty
											// entries.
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
				// The list and page are reset before the request so the reply starts again from
				// the first page rather than extending the old rows.
				list.clear();
				page = 1;
				posts(); // 刷新请求网络
				adapter.notifyDataSetChanged();
				// This runs straight after posts returns, before the reply is handled in
				// onSuccess.
				listView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The background task keeps the one-second sleep off the main thread.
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
					// The page counter is compared as text. With TotalPage "4" and page 3, page
					// moves to 4 and is requested. Once page reads "4", further pulls load
					// nothing.
					page += 1;
					posts();
				}
			} catch (InterruptedException e) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			// Back on the main thread after the wait, this redraws the list and ends the pull-up
			// indicator.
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

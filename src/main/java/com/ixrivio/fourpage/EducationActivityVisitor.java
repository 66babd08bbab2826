/*
 * Shows the course list to a visitor: onCreate requests page 1 of queryCourseList once and fills
 * OneAdapter's list from the Rows array. Pulls in either direction only run myTask2, which waits
 * 100 ms and ends the refresh without a new request. Tapping any row opens a login sheet whose
 * single item starts RegisterActivity and closes this screen.
 */
package com.ixrivio.fourpage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.OneAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.EducationDB;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.widget.ActionSheetDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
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

/**
 * 游客界面
 * 
 */
public class EducationActivityVisitor extends AutoLayoutActivity {
	@ViewInject(id = R.id.pt_lv)
	private PullToRefreshListView listView;
	private ListView actualListView;
	private FinalHttp finalHttp;
	private AjaxParams params;
	/**
	 * Backing list of OneAdapter, changed in place on each successful answer.
	 */
	private List<EducationDB> list;
	private OneAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.education);
		Myapplication.setColor(EducationActivityVisitor.this,getResources().getColor(R.color.bgcolor)); //系统状态栏
		FinalActivity.initInjectedView(this);
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		list = new ArrayList<EducationDB>();
		adapter = new OneAdapter(list, getApplicationContext());
		actualListView = listView.getRefreshableView();
		// 刷新类型
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		init();
		posts();
		adapter.notifyDataSetChanged();
		listTast();

	}

	public void QPClick(View view) {// 处理点击操作
		switch (view.getId()) {
		case R.id.btn_vd_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends page 1 with the stored token, TRAIN_ID, PERSON_ID, an empty COURSE_NAME and the
	 * configured rows count; there is no TOP parameter and no paging here.
	 */
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("COURSE_NAME", "");
		params.put("page", "1");
		params.put("rows", util.get("rows"));
		finalHttp.post(util.get("url") + "/HttpChannel?action=APP_ACTION" +
				"&BUSINESS_TYPE=nde.app.course!queryCourseList", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject obj = new JSONObject(String.valueOf(t));
							// getString throws JSONException when result, msg or Rows is missing;
							// the catch below then ends the callback before the list changes.
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							String Rows = obj.getString("Rows");
							JSONArray array = JSON
									.parseArray(Rows);
							// Results other than 1, 0 and -1 leave the list and the screen
							// unchanged.
							if ("1".equals(result)) {

								// The server's msg is shown on success as well as on 0 and -1.
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
								// Clearing first makes each answer replace the list rather than
								// extend it.
								list.clear();
								list.addAll(JSON.parseArray(array.toString(),
										EducationDB.class));
								adapter.notifyDataSetChanged();
							} else if ("0".equals(result)) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();

							} else if ("-1".equals(result)) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(getApplicationContext(), "失败了",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	// listView
	private void init() {
		// 刷新属性下拉刷新
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 下拉时显示的文字
		startLabels.setRefreshingLabel("正在载入...");// 刷新时显示的文字
		startLabels.setReleaseLabel("放开刷新...");// 松开时显示的文字

		// 刷新属性上拉刷新
		ILoadingLayout endLabels = listView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 上拉时显示的文字
		endLabels.setRefreshingLabel("正在载入...");// 刷新时显示的文字
		endLabels.setReleaseLabel("放开刷新...");// 松开时显示的文字
	}

	// listView点击事件
	public void listTast() {
		// One OnRefreshListener serves both pull directions set by Mode.BOTH, and neither
		// direction fetches data.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new myTask2().execute();
			}
		});
		// The position is not used: every row, whatever its course, opens the login sheet.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myDialog();

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void myDialog() {

		// The sheet can be dismissed by Back or by touching outside it; only its one item acts.
		new ActionSheetDialog(EducationActivityVisitor.this).builder()
				.setTitle("您需要登录").setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("登录", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(
								EducationActivityVisitor.this,
								RegisterActivity.class);
						startActivity(intent);
						// Finishing here removes the visitor list from the back stack, so leaving
						// RegisterActivity does not return to it.
						EducationActivityVisitor.this.finish();
					}
				}).show();

	}

	/**
	 * Used for both pulls: after a 100 ms sleep on a worker thread, onPostExecute redraws the
	 * unchanged list and stops the spinner.
	 */
	public class myTask2 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			return "Added after refresh...I add";
		}

		@Override
		protected void onPostExecute(String result) {
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}

/*
 * Shows the comment list for one live room and lets the user post a new comment to it. onCreate
 * reads ROOM_ID from the launching intent, binds EntryLive_PunLunAdapter to the shared list and
 * loads page 1 through posts(). Pull-down resets the list and reloads page 1 via shuaxin().
 * Pull-up runs myTask2, which asks for the next page after a one-second pause. A successful post
 * also calls shuaxin(). page, TotalPage, list and the one AjaxParams object are shared by both
 * requests and all the refresh paths, and every change to them happens on the UI thread.
 */
package com.ixrivio.adapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功         能:直播评论
 */
public class PinLunLive extends AutoLayoutActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>{

	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * One params object serves both the list request and the add-comment request, so keys put by
	 * one call stay in it for the next unless that call puts them again.
	 */
	private AjaxParams params = new AjaxParams();
	private final PropertiesUtils util = new PropertiesUtils();
	private List<Data_object> list = new ArrayList<Data_object>();
	//控件
	private String ROOM_ID;
	// 下拉刷新视图设置
	@ViewInject(id = R.id.live_list_punlun)
	private PullToRefreshListView listView;
	// 下拉刷新视图的真实视图
	private ListView actualListView;
	//适配器
	private EntryLive_PunLunAdapter adapter;
	//页数
	private int page = 1;
	/**
	 * Holds the TotalPage string from the last successful list response and is null until one
	 * arrives. Pull-up compares it as text against page.
	 */
	private String TotalPage;
	@ViewInject(id = R.id.live_liuyan)
	private EditText live_liuyan;
	@ViewInject(id = R.id.live_punlun_touxiang)
	private ImageView live_punlun_touxiang;
	private FinalBitmap bitmap;
	/**
	 * 初始化加载
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_punlun);
		Myapplication.setColor(PinLunLive.this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		bitmap=FinalBitmap.create(this);
		bitmap.display(live_punlun_touxiang, Myapplication.getHEAD_IMAGE_PATH(), R.drawable.my_touxiang, R.drawable.my_touxiang);
		// This must be read before posts() runs, because posts() sends it as ROOM_ID. It is null
		// if the launching intent carried no extra.
		ROOM_ID=getIntent().getStringExtra("ROOM_ID");
		adapter = new EntryLive_PunLunAdapter(list, getApplicationContext());
		// 初始化PullToRefreshListView
		actualListView = listView.getRefreshableView();
		// 设置PullToRefreshListView下拉刷新模式
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is attached before the first request, so onSuccess only has to append to
		// list and call notifyDataSetChanged.
		actualListView.setAdapter(adapter);
		posts();
		//刷新
		listTast();
	}

	
	public void liuYanLiveClick(View v){
		switch(v.getId()){
		case R.id.live_list_back_liuyan_liebiao:
			finish();
			
			break;
		case R.id.live_fabiao:
			
			// Blank input never reaches the server. The user gets a toast instead.
			if(!TextUtils.isEmpty(live_liuyan.getText().toString())){
				// The comment is sent with the stored person id and name, and "0" as
				// PARENT_COMMENT_ID.
				posts_live_liuyan(ROOM_ID,live_liuyan.getText().toString(),Myapplication.getPERSON_ID(),Myapplication.getPERSON_NAME(),"0");
			}
			else {
				Myapplication.toast(getApplicationContext(), "评论不能为空");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 接口评论回复列表
	 */
	private void posts() {
		try {
			params.put("token", Myapplication.gettoken());
			params.put("ROOM_ID", ROOM_ID);
			params.put("page", "" + page);
			// Each page holds 10 rows, and page is 1-based.
			params.put("rows", "10");
			finalHttp
					.post(util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb.comment!getCommentList",
							params, new AjaxCallBack<Object>() {

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(getApplicationContext(),
											"请检查网络", Toast.LENGTH_SHORT).show();
									// The page that failed is asked for again by the next pull-up.
									if (page > 1) {
										page--;
									}
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(Object objs) {
									super.onSuccess(objs);
									try {
										JSONObject jsonObject = new JSONObject(
												String.valueOf(objs));
										String result = jsonObject
												.optString("result");
										String msg = jsonObject
												.optString("msg");
										// getString throws when Rows or TotalPage is missing. The
										// catch below then swallows it, so nothing is appended and
										// TotalPage keeps its old value.
										String Rows = jsonObject
												.getString("Rows");
										TotalPage = jsonObject
												.getString("TotalPage");
										JSONArray jsonarray = JSON
												.parseArray(Rows);
										// Rows are appended, not replaced, so pages build up one
										// after another in list. Only shuaxin() clears it.
										if ("1".equals(result)) {
											list.addAll(JSON.parseArray(
													jsonarray.toString(),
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接口直播评论
	 * 
	 * @param ROOM_ID
	 * @param CONTENT
	 * @param PERSON_ID
	 * @param PERSON_NAME
	 * @param PARENT_COMMENT_ID
	 */
	private void posts_live_liuyan(String ROOM_ID, String CONTENT,
			String PERSON_ID, String PERSON_NAME, String PARENT_COMMENT_ID) {
		try {
			// Only the comment fields are put here. token, page and rows are whatever posts() last
			// left in the shared params.
			params.put("ROOM_ID", ROOM_ID);
			params.put("CONTENT", CONTENT);
			params.put("PERSON_ID", PERSON_ID);
			params.put("PERSON_NAME", PERSON_NAME);
			params.put("PARENT_COMMENT_ID", PARENT_COMMENT_ID);
			finalHttp
					.post(util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb.comment!appAddComment",
							params, new AjaxCallBack<Object>() {

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(getApplicationContext(),
											"请检查网络", Toast.LENGTH_SHORT).show();
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(Object objs) {
									super.onSuccess(objs);
									try {
										JSONObject jsonObject = new JSONObject(
												String.valueOf(objs));
										String result = jsonObject
												.optString("result");
										String msg = jsonObject
												.optString("msg");
										
										if ("1".equals(result)) {
											// A successful post reloads from page 1, so the new
											// comment shows up in the list. The input box is then
											// cleared.
											shuaxin();
											Toast.makeText(
													getApplicationContext(),
													msg, Toast.LENGTH_SHORT)
													.show();
											live_liuyan.setText("");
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
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 下拉刷新视图
	public void listTast() {
		listView.setOnRefreshListener(this);
	}

	/**
	 * Clears the list and restarts paging at page 1 before asking for that page again.
	 */
	private void shuaxin() {
		list.clear();
		page = 1;
		posts();
		// posts() is asynchronous, so this refresh shows the list emptied. Rows appear when
		// onSuccess appends and notifies again.
		adapter.notifyDataSetChanged();
		// Ends the pull indicator at once, without waiting for the response.
		listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
                // The reload runs one second after the pull, on the UI thread, through the list
                // view's handler.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Do work to refresh the list here.
                        shuaxin();
                    }
                }, 1000);
            }

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		new myTask2().execute();
	}

	/**
	 * Runs the pull-up load. The background step only pauses, and the page decision is made in
	 * onPostExecute.
	 */
	public class myTask2 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			try {

				// Runs off the UI thread and only waits one second; page is read and changed on the
				// UI thread in onPostExecute.
				Thread.sleep(1000);

			} catch (InterruptedException e) {

			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			// A new page is loaded only while the current page differs from TotalPage. For
			// example, with TotalPage "3", a pull on page 1 requests page 2. A pull on page 3
			// requests nothing and only closes the indicator.
			if (TotalPage != null && !TotalPage.equals(page + "")) {
				page = ++page;
				posts();
			}
			// The indicator closes right away, before the new page's response comes back.
			adapter.notifyDataSetChanged();
			// 在这里调用onRefreshComplete()，表示刷新结束。
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation right after the back press finishes the activity.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

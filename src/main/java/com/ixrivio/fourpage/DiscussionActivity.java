/*
 * Shows a paged list of comments fetched from the server, with pull-to-refresh on both ends. Pull
 * down reloads from page 1, pull up loads the next page until TotalPage is reached, and onResume
 * also resets to page 1 and reloads. posts() appends each response's rows to mList, which the
 * adapter shows. The handler given to the adapter records liked comment IDs in alreadyClickList,
 * so items that are loaded again come back marked. Tapping an item opens a detail screen, passing
 * its fields both as intent extras and through Myapplication.
 */
package com.ixrivio.fourpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FragmentFourAdapter;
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

/**
 * 讨论
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class DiscussionActivity extends AutoLayoutActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	
	@ViewInject(id = R.id.img_null_Discussion)
	private ImageView img_null;
	@ViewInject(id = R.id.lv_fm_po)
	private  PullToRefreshListView listView;	
	@ViewInject(id = R.id.mytv)
	private Button mytv;

	private ListView actualListView;
	// Backing list shared with the adapter, so it must be changed in place and followed by
	// notifyDataSetChanged(); replacing the reference would leave the adapter showing the old
	// list.
	private List<Data_object> mList = new ArrayList<Data_object>();
	private FragmentFourAdapter adapter;

	private FinalHttp finalHttp;
	// One AjaxParams object is reused for every request, and posts() sets each key again before
	// every post.
	private AjaxParams params;

	// The 1-based page of data last requested; it is sent as "page", compared with TotalPage and
	// passed on to the detail screen.
	private int page = 1;
	// 总页数
	private String TotalPage;

	// 评论ID，传给适配器
	private String COMMENT_ID;
	// 集合，点赞过的评论ID
	private List<String> alreadyClickList = new ArrayList<String>();
	// 子条目按钮点击事件
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the row index into mList that the adapter sent, so it must be a valid
			// index of the current list.
			int count = msg.arg1;
			// 得到数据
			Data_object data = mList.get(count);

			// 如果是没点过赞
			if (!data.isClicke()) {
				// The contains check keeps each comment ID in the list only once, even if the same
				// row reports several times.
				if (!alreadyClickList.contains(data.getCOMMENT_ID())) {
					alreadyClickList.add(data.getCOMMENT_ID());
				}
			}
			adapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.podcast);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		// COMMENT_ID is still null at this point, so the adapter receives null for it.
		adapter = new FragmentFourAdapter(mList, getApplicationContext(),COMMENT_ID,mHandler);

		// The adapter goes on the inner ListView returned by getRefreshableView(), not on the
		// pull-to-refresh wrapper.
		actualListView =  listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);

		params = new AjaxParams();
		finalHttp = new FinalHttp();
		Myapplication.gettoken();
		listTast();
		init();
	}
	
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;
		}
	}
	
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("COURSE_ID", "");
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("DATA_TYPE", "0");
		params.put("page", page + "");
		// The row count per page and the base URL both come from PropertiesUtils, so paging size
		// is set there and not in this class.
		params.put("rows", util.get("rows"));
		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&"
				+ "BUSINESS_TYPE=w.learn.comment!appCommentList", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject studentmage = new JSONObject(String
									.valueOf(t));
							String result = studentmage.optString("result");
							String msg = studentmage.optString("msg");
							String rows = studentmage.optString("Rows");
							// TotalPage is stored as the raw string, and it is later compared to
							// page as text to stop loading more.
							TotalPage = studentmage.optString("TotalPage");

							// Rows is parsed before result is checked, so a response that is not a
							// success still goes through this parse.
							JSONArray jsonarray = JSON.parseArray(rows);// 将行转为数组
							if ("1".equals(result)) {
								mList.addAll(JSON.parseArray(
										jsonarray.toString(),
										Data_object.class)); // 转对象集合
								/**
								 * 判断点赞过的评论id与现在要展示的列表数据id是否相同
								 * 相同则说明现在要显示的数据中有点赞过的数据，
								 * 把mList里面对应数据的isClicke()状态改为false；
								 * 全部找到后结束遍历
								 */
								if (!mList.isEmpty()) {
									// Counts how many rows matched a liked ID and ends the scan
									// once that count equals the number of liked IDs. With two
									// liked IDs, the loop stops at the row where the second match
									// is found.
									int count = 0;
									for (Data_object d : mList) {
										if (alreadyClickList.contains(d
												.getCOMMENT_ID())) {
											d.setClicke(false);
											count++;
										}
										if (count == alreadyClickList.size()) {
											break;
										}
									}
								}
								adapter.notifyDataSetChanged();// 刷新数据
								// 无数据时显示空视图
								listView.setEmptyView(findViewById(R.id.img_null_Discussion));
							} else if ("0".equals(result)) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
										.show();
							} else if ("-1".equals(result)) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void init(){
		mytv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DiscussionActivity.this,MyDisActivity.class);
				startActivity(intent);
				
			}
		});
	}

	public void COMMENT_ID(String comment_id) {

	}

	public void listTast() {
		listView.setOnRefreshListener(this);// 上下拉
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Details of the tapped row are passed both as extras and as static values on
				// Myapplication, and the next screen may read either.
				Intent intent = new Intent(getApplicationContext(),
						ConnActivityThree.class);
				intent.putExtra("page", page);
				Myapplication.setPAGE_CONN(page);
				// The position from the pull-to-refresh list is one higher than the mList index,
				// so position - 1 selects the tapped entry. For example, the first data row
				// arrives as 1 and maps to mList.get(0).
				intent.putExtra("COURSE_NAME",
						mList.get(position - 1).getCOURSE_NAME());
				intent.putExtra("CREATE_TIME",
						mList.get(position - 1).getCREATE_TIME());
				Myapplication.setCREATE_TIME(mList.get(position - 1)
						.getCREATE_TIME());
				intent.putExtra("CONTEXT", mList.get(position - 1).getCONTEXT());
				Myapplication.setCONTEXT(mList.get(position - 1).getCONTEXT());
				intent.putExtra("SUPPORT_NUM", mList.get(position - 1)
						.getSUPPORT_NUM());
				// 点赞数
				Myapplication
						.setSUPPORT_NUM(mList.get(position - 1).getSUPPORT_NUM());
				intent.putExtra("PERSON_NAME", mList.get(position - 1)
						.getPERSON_NAME());
				Myapplication
						.setPERSON_NAME(mList.get(position - 1).getPERSON_NAME());
				intent.putExtra("COMMENT_NUM", mList.get(position - 1)
						.getCOMMENT_NUM());
				Myapplication
						.setCOMMENT_NUM(mList.get(position - 1).getCOMMENT_NUM());
				intent.putExtra("COMMENT_ID", mList.get(position - 1)
						.getCOMMENT_ID());
				Myapplication
						.setCOMMENT_ID(mList.get(position - 1).getCOMMENT_ID());
				intent.putExtra("COURSE_ID", mList.get(position - 1)
						.getCOURSE_ID());
				intent.putExtra("REC_ID", mList.get(position - 1).getREC_ID());
				intent.putExtra("PARENT_COMMENT_ID", mList.get(position - 1)
						.getPARENT_COMMENT_ID());
				
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Only redraws the rows already loaded; nothing is fetched again here.
			adapter.notifyDataSetChanged();// 更新数据
		}

	}

	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so the first load happens here, from the first page.
		mList.clear();
		// Notifying right after clear() empties the screen at once instead of showing stale rows
		// until the new response arrives.
		adapter.notifyDataSetChanged();
		page = 1;
		posts();
		listView.invalidate();
		super.onResume();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListView();
	}

	private void refreshListView() {
		// Waits one second before reloading. posts() only starts the request, so
		// onRefreshComplete() runs before the new rows come back in onSuccess.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				posts();
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull-up starts a new task, which waits one second in the background and then
		// decides on the main thread whether another page exists.
		new myTask2().execute();
	}

	/**
	 * 上拉加载的异步任务
	 */
	public class myTask2 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			// 总页数未取到或已是最后一页时不再加载
			if (TotalPage == null || (TotalPage.equals(page + ""))) {
				;
			} else {
				page++;
				posts();
			}
			adapter.notifyDataSetChanged();
			// Closes the pull-up indicator whether or not a request was started, so the user is
			// not left with a spinner on the last page.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the left-slide exit animation after the activity starts finishing.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

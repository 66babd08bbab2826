/*
 * Shows a pull-to-refresh list of courses for the course type given in the TYPE_ID extra, filled
 * from a paged HTTP query. onResume and pull-down set page to 1 and call posts. Pull-up waits one
 * second, moves page forward and calls posts again. The posts callback clears mList only when page
 * is 1, then appends the parsed rows. Because page, TotalPage, params and mList are shared by all
 * these paths, page must be set before posts reads it. Tapping a row stores a history flag and
 * opens VDisplayActivity for that course.
 */
package com.ixrivio.interface2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.adrotatorcomponent.volley.RequestManager;
import com.ixrivio.R;
import com.ixrivio.adapter.CourseDetailsAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.data.EducationDB;
import com.ixrivio.fourpage.VDisplayActivity;
import com.ixrivio.utils.NetWorkUtil;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists courses of one type, one page at a time. Pull down clears the cached EducationDB rows and
 * reloads page 1, and pull up appends the next page.
 */
public class CourseDetailsActivity extends AutoLayoutActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private CourseDetailsAdapter adapter;
	@ViewInject(id = R.id.course_details_lv)
	private PullToRefreshListView listView;
	private LinearLayout llAdvertiseBoard;
	private ListView actualListView;
	/**
	 * The adapter holds this same list instance, so it is always changed in place and then
	 * followed by notifyDataSetChanged rather than being reassigned.
	 */
	private List<Data_object> mList = new ArrayList<Data_object>();
	private FinalDb db;
	private LayoutInflater inflater;
	/**
	 * One parameter set is reused for every request, and each put replaces the earlier value under
	 * the same key.
	 */
	private AjaxParams params;
	private String base_path;
	private String[] urls = null;
	private boolean isclear;
	private FinalHttp finalHttp;
	/**
	 * The page number starts at 1 and is sent with each request, so callers must set it before
	 * calling posts.
	 */
	private int page = 1;
	/**
	 * Stays null until the first successful response, and while it is null pull-up loads nothing.
	 */
	private String TotalPage;// 总页数
	private final PropertiesUtils util = new PropertiesUtils();
	private SharedPreferences.Editor editor;
	private SharedPreferences sPreferences;
	private String TYPE_ID;
	private static boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_details);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		RequestManager.init(this);
		inflater = LayoutInflater.from(this);
		db = FinalDb.create(this);
		finalHttp = new FinalHttp();
		params = new AjaxParams();

		adapter = new CourseDetailsAdapter(mList, getApplicationContext());
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		listTast();
		init();
		// TYPE_ID is read here and first sent from onResume, which runs after onCreate has
		// finished.
		TYPE_ID = getIntent().getStringExtra("TYPE_ID");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page every time the screen returns to the foreground.
		page = 1;
		postHttp();

	}

	/**
	 * 返回监听
	 * 
	 * @param v
	 */
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// ListView条目点击
	private void jumpTo(int position) {
		// Before opening the course, the value "1" is saved under lishi_pan in the private lishi
		// preferences.
		sPreferences = getSharedPreferences("lishi", MODE_PRIVATE);
		editor = sPreferences.edit();
		editor.putString("lishi_pan", "1");
		editor.commit();
		Intent intent = new Intent(this, VDisplayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("COURSE_ID", mList.get(position).getCOURSE_ID());
		intent.putExtra("COURSE_NAME", mList.get(position).getCOURSE_NAME());
		intent.putExtra("COVER_PIC_PATH", mList.get(position).getCOVER_PIC_PATH());
		intent.putExtra("panduan", "2");
		startActivity(intent);
	}

	private void postHttp() {
		// When there is no network the request is skipped without any message to the user.
		boolean b = NetWorkUtil.isNetworkConnected(this);
		if (b) {
			posts();
		}
	}

	private void posts() {
		params.put("token", Myapplication.gettoken());// 口令
		params.put("COURSE_TYPE", TYPE_ID);
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("page", page + "");// 当前第几页
		// The page size is not fixed in code but comes from the "rows" property.
		params.put("rows", util.get("rows"));// 一页多少条

		finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!queryCourseListByCourseType", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				// On failure the list keeps the rows it already has, and a page that pull-up
				// already moved forward is not moved back.
				Toast.makeText(getApplicationContext(), "加载失败了", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				try {
					JSONObject obj = new JSONObject(String.valueOf(data));
					String result = obj.getString("result");
					String msg = obj.getString("msg");
					TotalPage = obj.optString("TotalPage");
					// getJSONArray throws JSONException when Rows is missing or is not an array,
					// so such a response goes to the catch and leaves the list unchanged.
					obj.getJSONArray("Rows");

					String Rows = obj.getString("Rows");
					// fastjson parses the rows here, and they are serialized and parsed again
					// below into Data_object instances.
					JSONArray array = JSON.parseArray(Rows);
					// Result "1" on page 1 replaces the list; later pages are appended after it.
					if ("1".equals(result)) {
						if (page == 1) {
							mList.clear();
						}
						mList.addAll(JSON.parseArray(array.toString(), Data_object.class));
						adapter.notifyDataSetChanged();
					} else if ("0".equals(result)) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					} else if ("-1".equals(result)) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 上拉下拉动作初始化
	 */
	private void init() {

		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("刷新课程...");
		startLabels.setRefreshingLabel("正在刷新课程...");
		startLabels.setReleaseLabel("松手啊你...");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("加载新的课程...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载新的课程...");// 刷新时
		endLabels.setReleaseLabel("松手啊你...");// 下来达到一定距离时，显示的提示
	}

	/*
	 * 点击监听
	 */
	public void listTast() {
		listView.setOnRefreshListener(this);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断headview
				position -= actualListView.getHeaderViewsCount();
				if (position > -1 && position < mList.size()) {
					mList.get(position).getCOURSE_ID();
					try {
						// isFastClick filters out taps that come too close together, so one tap
						// does not open the course screen twice.
						if (!Myapplication.Utils.isFastClick()) {
							jumpTo(position);
						}
					} catch (NullPointerException e) {
					}
				}
			}
		});
	}

	/**
	 * 
	 * @描述：ViewPager适配器类
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports an effectively unlimited page count to the pager.
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			return super.instantiateItem(container, position);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 正在加载
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		refreshListView();
	}

	private void refreshListView() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread one second after the pull-down.
				boolean b = NetWorkUtil.isNetworkConnected(CourseDetailsActivity.this);
				if (b) {
					// Pull down clears the cached rows and reloads the first page.
					db.deleteAll(EducationDB.class);
					isAdd = false;
					isclear = true;
					page = 1;
					posts();
					// This and onRefreshComplete run as soon as the request is sent, before the
					// answer arrives, and onSuccess refreshes the list again once the rows come
					// in.
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else {
					Myapplication.toast(getApplicationContext(), "请连接网络");
					listView.onRefreshComplete();
				}
			}
		}, 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		new myTask2().execute();
	}

	public class myTask2 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The one-second sleep runs off the UI thread, and onPostExecute then runs back on
				// the UI thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			boolean b = NetWorkUtil.isNetworkConnected(CourseDetailsActivity.this);
			if (b) {
				// Stops advancing on the last page, and before the first answer. For example,
				// with TotalPage "3" and page 3 nothing is requested.
				if (TotalPage != null && !TotalPage.equals(page + "")) {
					Myapplication.toast(getApplicationContext(), "上拉加载");
					// The page is moved forward before the request is sent: with page 2 and
					// TotalPage "3", page 3 is requested.
					page++;
					posts();
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				super.onPostExecute(result);
			} else {
				Myapplication.toast(getApplicationContext(), "请连接网络");
				listView.onRefreshComplete();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation after the activity finishes.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}

}

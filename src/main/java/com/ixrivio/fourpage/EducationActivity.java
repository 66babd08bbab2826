/*
 * Shows a course list fetched page by page from the queryCourseList endpoint, with a slide banner
 * built from the first page's covers and a local FinalDb copy shown when offline. onResume and a
 * pull-down both set page back to 1 and call posts(), whose callback replaces or extends mList and
 * refreshes OneAdapter. A pull-up waits in myTask2, then requests the next page while page differs
 * from TotalPage. Answers are copied into the table once, guarded by the static isAdd flag that
 * the pull-down clears. Tapping a row or a banner slide runs jumpTo, which opens VDisplayActivity
 * for that course.
 */
package com.ixrivio.fourpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.example.adrotatorcomponent.view.Advertisements;
import com.example.adrotatorcomponent.volley.RequestManager;
import com.ixrivio.R;
import com.ixrivio.adapter.OneAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.EducationDB;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习界面
 */
public class EducationActivity extends AutoLayoutActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(id = R.id.pt_lv)
	private PullToRefreshListView listView;
	/**
	 * Inner ListView of the pull-to-refresh widget; it holds the adapter and item clicks, and its
	 * header views shift click positions.
	 */
	private ListView actualListView;
	private LayoutInflater inflater;
	private FinalDb db;
	private SharedPreferences spyk;
	private String panString;
	private boolean isclear;
	private LinearLayout llAdvertiseBoard ;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;

	//服务器端返回数据
	private String base_path;
	/**
	 * Cover URLs of the first page, prefixed with BASE_PATH; null until a page-1 answer with rows
	 * arrives, and initViews builds nothing while it is null.
	 */
	private String[] urls = null;
	/**
	 * Shared by every posts() call, which puts all its keys again before each request.
	 */
	private AjaxParams params;
	private FinalHttp finalHttp;
	private OneAdapter adapter;
	/**
	 * Static, so it is shared by all instances and outlives this activity within the process: once
	 * one answer is copied into the database, later answers are not, until refreshListView sets it
	 * back to false.
	 */
	private static boolean isAdd = false;
	private int page = 1;//处理上拉加载
	private List<EducationDB> mList = new ArrayList<EducationDB>();
	/**
	 * Total page count as the text sent by the server; myTask2 compares it as text with page.
	 */
	private String TotalPage;//数据总页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.education);
		Myapplication.setColor(EducationActivity.this,getResources().getColor(R.color.bgcolor)); //系统状态栏
		// Fills the @ViewInject fields such as listView, so it must run before listView is used
		// below.
		FinalActivity.initInjectedView(this);
		RequestManager.init(this);//实例化引用
		inflater = LayoutInflater.from(this);
		db = FinalDb.create(this);// 创建数据库
		spyk = this.getSharedPreferences("userInfoyk", Context.MODE_PRIVATE);
		panString = spyk.getString("pan", "");
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		adapter = new OneAdapter(mList, getApplicationContext());
		actualListView = listView.getRefreshableView();
		// 刷新类型
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		listTast();
		init();
		//适配下机制
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page on every resume, including the first one after onCreate, so
		// coming back from a course screen refreshes the list.
		page = 1;
		postHttp();

	}

	public void QPClick(View view) {// 处理点击操作
		switch (view.getId()) {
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
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the banner from the first size entries of urls, each wrapped as a JSON object under
	 * head_img, and puts it into llAdvertiseBoard; posts() passes at most urls.length, so the loop
	 * stays in range.
	 */
	private void initViews(int size) {

		if (urls != null) {

			llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard);
			JSONArray array = new JSONArray();
			for (int i = 0; i < size; i++) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("head_img", urls[i]);
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final Advertisements advertisements = new Advertisements(EducationActivity.this, true,
					inflater, 3000,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Each slide's tag holds its index, which matches the mList index of
							// its course because the banner comes from page-1 rows at the start of
							// mList: tapping slide 2 opens mList.get(2).
							int index = Integer.valueOf(view.getTag()
									.toString());
							try {
								// When isFastClick() returns true the tap is dropped; a
								// NullPointerException during the check or the jump ends the
								// handler quietly.
								if (!Myapplication.Utils.isFastClick()) {
									//跳转
									jumpTo(index);
								}
							} catch (NullPointerException e) {
								return;
							}

						}
					});
			advertisements.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					advertisements.setTtile(mList.get(position).getCOURSE_NAME());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			// The new banner replaces the one shown before.
			llAdvertiseBoard.removeAllViews();
			llAdvertiseBoard.addView(advertisements.initView(array));

		}
	}

	/**
	 * Stores lishi_pan = 1 in the lishi preferences, then opens VDisplayActivity with the course's
	 * id, name and cover path plus panduan = 2. index must be a valid mList position; the row
	 * click checks this first.
	 */
	private void jumpTo(int index){
		//存键值
		sPreferences = getSharedPreferences("lishi",Context.MODE_PRIVATE);
		editor = sPreferences.edit();
		editor.putString("lishi_pan","1");
		// commit() writes synchronously, so the value is stored before the next screen starts.
		editor.commit();

		Intent intent = new Intent(EducationActivity.this,VDisplayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("COURSE_ID",mList.get(index).getCOURSE_ID());
		intent.putExtra("COURSE_NAME",mList.get(index).getCOURSE_NAME());
		intent.putExtra("COVER_PIC_PATH",mList.get(index).getCOVER_PIC_PATH());
		intent.putExtra("panduan","2");
		startActivity(intent);
	}

	private void postHttp(){
		// Offline, nothing is requested and the copy saved from the last answer is shown.
		if (NetWorkUtil.isNetworkConnected(this)) {
			posts();
		} else {
			mList.clear();
			dbData();
		}
	}

	// 展示数据库的
	private void dbData() {
		//查数据库
		List<EducationDB> UserList = db.findAll(EducationDB.class);
		//做非空判断
		if (UserList != null) {
			// Appends without clearing; postHttp clears mList first, so the saved rows replace
			// what was shown.
			mList.addAll(UserList);
		}
		adapter.notifyDataSetChanged();
	}


	/**
	 * Posts the current page with the user's token, TRAIN_ID and PERSON_ID, an empty COURSE_NAME,
	 * TOP = 0 and the configured rows count. Result 1 updates mList, the cache and the banner;
	 * results 0 and -1 show the server's msg; any other result changes nothing.
	 */
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("COURSE_NAME", "");
		params.put("TOP", "0");
		params.put("page", page +"");
		params.put("rows", util.get("rows"));
		finalHttp.post(util.get("url") + "/HttpChannel?action=APP_ACTION" +
				"&BUSINESS_TYPE=nde.app.course!queryCourseList", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject obj = new JSONObject(String.valueOf(t));
							String result = obj.optString("result");
							String msg = obj.optString("msg");
							base_path = obj.optString("BASE_PATH");
							Myapplication.setBASE_PATH(base_path);
							TotalPage = obj.optString("TotalPage");
							// Rows is read twice: arrays is null when Rows is missing and drives
							// the cache and banner, while the fastjson copy falls back to an empty
							// array so nothing is added to mList.
							JSONArray arrays = obj.optJSONArray("Rows");
							com.alibaba.fastjson.JSONArray array = JSON.parseArray(obj.optString("Rows", "[]"));
							if ("1".equals(result)) {
								// Page 1 replaces the list; later pages are appended after it.
								if (page == 1) {
									//每次刷新之前清空上一次数据
									mList.clear();
								}
								mList.addAll(JSON.parseArray(array.toString(), EducationDB.class));
								adapter.notifyDataSetChanged();
								listView.setEmptyView(
										findViewById(R.id.img_null_Discussion_ed));
								//存入数据库
								if (arrays != null && arrays.length() > 0
										&& !isAdd) {
									// Copies one entry per returned row, taken from the start of
									// mList. With page 1 and 10 rows, mList holds exactly those 10
									// rows after the clear, so indexes 0 to 9 are the rows just
									// received.
									for (int i = 0; i < arrays.length(); i++) {
										String mCOURSE_ID = mList.get(i).getCOURSE_ID();
										String mCOURSE_NAME = mList.get(i).getCOURSE_NAME();
										String mCOURSE_TYPE = mList.get(i).getCOURSE_TYPE();
										String mCOVER_PIC_PATH = mList.get(i).getCOVER_PIC_PATH();
										String mLEARN_NUM = mList.get(i).getLEARN_NUM();
										String mSTUDY_HOUR = mList.get(i).getSTUDY_HOUR();
										String mFINISH_STUDY_HOUR = mList.get(i).getFINISH_STUDY_HOUR();
										EducationDB edDB = new EducationDB();
										edDB.setCOURSE_ID(mCOURSE_ID);
										edDB.setCOURSE_NAME(mCOURSE_NAME);
										edDB.setCOURSE_TYPE(mCOURSE_TYPE);
										edDB.setCOVER_PIC_PATH(mCOVER_PIC_PATH);
										edDB.setLEARN_NUM(mLEARN_NUM);
										edDB.setSTUDY_HOUR(mSTUDY_HOUR);
										edDB.setFINISH_STUDY_HOUR(mFINISH_STUDY_HOUR);
										//复制一条数据到数据库
										db.save(edDB);
									}
									isAdd = true;
								}
								//轮播头部: from page 1, whose rows the slides open
								if (page == 1 && arrays != null && arrays.length() > 0) {
									urls = new String[arrays.length()];
									String url = null;
									for (int i = 0; i < arrays.length(); i++) {
										// getJSONObject and getString throw JSONException when a
										// row lacks COVER_PIC_PATH, which ends the callback in the
										// catch below.
										JSONObject obj_t = arrays
												.getJSONObject(i);
										//在前面加上base_path
										url = Myapplication.getBASE_PATH() + obj_t.getString("COVER_PIC_PATH");
										urls[i] = url;
									}
									// Caps the banner at five slides: 8 rows give initViews(5), 3
									// rows give initViews(3).
									if (urls.length < 5) {

										initViews(urls.length);
									} else {
										initViews(5);
									}
								}
							} else if ("0".equals(result)) {
								Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// page is not rolled back, so after a failed pull-up it stays at the
						// already increased value.
						Toast.makeText(getApplicationContext(), "加载失败了",Toast.LENGTH_SHORT).show();
					}
				});
	}


	// listView
	private void init() {
		//从顶部下拉刷新
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("刷新课程...");
		startLabels.setRefreshingLabel("正在刷新课程...");
		startLabels.setReleaseLabel("松手啊你...");
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("加载新的课程...");
		endLabels.setRefreshingLabel("正在加载新的课程...");
		endLabels.setReleaseLabel("松手啊你...");
	}


	// listView点击事件
	public void listTast() {
		listView.setOnRefreshListener(this);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views count in position: with one header, position 1 is mList index 0.
				// The range check drops taps outside mList.
				int realPosition = position - actualListView.getHeaderViewsCount();
				if (realPosition > -1 && realPosition < mList.size()) {
					String courseId = mList.get(realPosition).getCOURSE_ID();
					//点击事件执行
					try {
						if (!Myapplication.Utils.isFastClick()) {
							// 跳转
							jumpTo(realPosition);
						}
					} catch (NullPointerException e) {
						return;
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListView();
	}

	//下拉刷新代码
	private void refreshListView() {
		// Waits 1000 ms, then empties the cached course table, resets isAdd so the next successful
		// response is saved again, and reloads the first page.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkConnected(EducationActivity.this)) {
					db.deleteAll(EducationDB.class);
					isAdd = false;
					isclear = true;
					page = 1;
					posts();
					// These run as soon as posts() is sent, before its answer, so they only end
					// the spinner; the callback updates the list again later.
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
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new myTask2().execute();
	}

	//上拉加载
	public class myTask2 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs on the worker thread; the page check follows on the main thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			if (NetWorkUtil.isNetworkConnected(EducationActivity.this)) {
				// TotalPage stays null until the first response arrives
				if (TotalPage != null && !(page + "").equals(TotalPage)) {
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
		// Runs after super has finished the activity, so the in_left / out_right pair is used as
		// the exit animation.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			return super.instantiateItem(container, position);
		}
	}

}

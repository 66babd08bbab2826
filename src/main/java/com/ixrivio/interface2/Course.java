/*
 * Course screen: a rotating banner built from course cover images above a pull-to-refresh list of
 * course types. onCreate injects views, binds the adapter to mList2, registers listeners and pull
 * labels, then calls postHttp; onResume repeats those three steps. When online, postHttp sends two
 * requests on one shared client and parameter set: the course list fills mList and the banner (at
 * most five covers), the course types fill mList2. A list tap opens CourseDetailsActivity with the
 * row's TYPE_ID; a banner tap opens VDisplayActivity for the matching mList row. onDestroy nulls
 * the fields, and the response and delay callbacks check for null so late replies are dropped.
 */
package com.ixrivio.interface2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.ixrivio.adapter.CourseAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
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
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 课程
 */
public class Course extends AutoLayoutActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private ListView actualListView;
	private LayoutInflater inflater;
	private LinearLayout llAdvertiseBoard;

	private FinalHttp finalHttp;
	private AjaxParams params;

	/**
	 * Rows of the course-list response; banner page i and its title use row i, since the cover
	 * URLs are built from the same Rows array in order.
	 */
	private List<Data_object> mList = new ArrayList<Data_object>();
	/**
	 * Rows of the course-type response; this is the list the adapter displays and that list taps
	 * index into.
	 */
	private List<Data_object> mList2 = new ArrayList<Data_object>();
	private CourseAdapter adapter;

	private String BASE_PATH;
	private String[] urls = null;
	/**
	 * Filled with optString, so it is "" when the response lacks TotalPage.
	 */
	private String TotalPage;

	private android.content.SharedPreferences.Editor editor;
	private android.content.SharedPreferences sPreferences;

	/**
	 * Sent as the page parameter of the course-list request; the pull-up task resets it to 1.
	 */
	private int page = 1;
	private static boolean isAdd = false;
	private boolean isclear;

	@ViewInject(id = R.id.pt_lv3)
	private PullToRefreshListView listView;
	
	private SharedPreferences spyk;

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static Course instance = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b);
		// Fills the @ViewInject field listView, so it must precede getRefreshableView below.
		FinalActivity.initInjectedView(this);
		RequestManager.init(this);
		inflater = LayoutInflater.from(this);
		spyk = getSharedPreferences("userInfoyk",MODE_PRIVATE);
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		adapter = new CourseAdapter(mList2, getApplicationContext());

		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);

		listTast(); // 设置点击事件

		init(); // 设置listView样式
		
		postHttp();

	}
	//生命周期结束
	public void onDestroy(){
		super.onDestroy();
		spyk = null;
		llAdvertiseBoard = null;
		inflater = null;
		finalHttp=null;
		params=null;

		listView=null;
		actualListView=null;

		mList = null;
		mList2 = null;
		adapter=null;
		BASE_PATH=null;

		urls=null;
		TotalPage=null;
		instance=null;
	}
	
	 /**
	  * Same sequence as onResume: listeners, pull labels, then both requests.
	  */
	 void  reFreshFriendList () {
		listTast();
		init();
		postHttp();
		}

	 protected void onResume() {
		 super.onResume();
		 listTast();
		 init();
		 postHttp();
	 }

	

	/**
	 * Builds one {"head_img": url} object per cover for the first size entries of urls, so size
	 * must not exceed urls.length; the banner switches pages every 3000 ms.
	 */
	private void initViews(int size) {
		if (urls != null) {

			llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard3);
			JSONArray advertiseArray = new JSONArray();
			JSONObject advertiseObject = null;
		for (int i = 0; i < size ; i++) {
			try {
				advertiseObject = new JSONObject();
				advertiseObject.put("head_img", urls[i]);
				advertiseArray.put(advertiseObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final Advertisements advertisements = new Advertisements(Course.this,
				true, inflater, 3000, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked view's tag is parsed as the banner index and used as an
						// mList index; a non-numeric tag throws NumberFormatException.
						int key = Integer.valueOf((v.getTag().toString()));
						jumpTo2(key);
					}
				});

		advertisements.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the selected page, used as an index into mList to show that course's
				// name as the banner title.
				advertisements.setTtile(mList.get(arg0).getCOURSE_NAME());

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
		// Clearing first keeps repeated responses (e.g. one per onResume) from stacking banners.
		llAdvertiseBoard.addView(advertisements.initView(advertiseArray));
		}
	}

	private void jumpTo(int position) {

		 sPreferences = getSharedPreferences("lishi", MODE_PRIVATE);
		 editor = sPreferences.edit();
		 editor.putString("lishi_pan", "1");
		 editor.commit();
		
		Intent intent = new Intent(this, CourseDetailsActivity.class);
		// Only the type ID is passed; the details screen gets nothing else from this row.
		intent.putExtra("TYPE_ID", mList2.get(position).getTYPE_ID());

		 startActivity(intent);
	}
	
	private void jumpTo2(int position) {
		
		
		 sPreferences = getSharedPreferences("lishi", MODE_PRIVATE);
		 editor = sPreferences.edit();
		 editor.putString("lishi_pan", "1");
		 editor.commit();
		 
		Intent intent = new Intent(this, VDisplayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("COURSE_ID", mList.get(position).getCOURSE_ID());
		intent.putExtra("COURSE_NAME", mList.get(position).getCOURSE_NAME());
		intent.putExtra("COVER_PIC_PATH", mList.get(position)
				.getCOVER_PIC_PATH());
		intent.putExtra("panduan", "2");
		startActivity(intent);
	}

	private void postHttp() {
		// Offline, neither request is sent and no message is shown.
		if (NetWorkUtil.isNetworkConnected(this)) {
			posts_img();
			posts(); // 进行课程的导入
		}
	}

	private void posts_img() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("TOP", "1");
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("COURSE_NAME", "");
		// page is an int, concatenated with "" to send it as a string.
		params.put("page", page + "");
		params.put("rows", util.get("rows"));
		finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!queryCourseList",
				params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "加载失败了", Toast.LENGTH_SHORT)
				.show();
			}

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				// Closed meanwhile: onDestroy released the lists.
				if (mList == null) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(String.valueOf(data));
					String result = obj.getString("result");
					String msg = obj.getString("msg");
					// optString gives "" when the key is missing, whereas the getString calls
					// around it throw and end in the catch below.
					TotalPage = obj.optString("TotalPage");
					BASE_PATH = obj.getString("BASE_PATH");
					Myapplication.setBASE_PATH(BASE_PATH);

					// Throws JSONException when Rows is missing or not an array, so nothing below
					// runs; the same text is also parsed again by fastjson into Data_object rows.
					JSONArray arrays = obj.getJSONArray("Rows");
					// 课程列表
					String Rows = obj.getString("Rows");
					com.alibaba.fastjson.JSONArray array = JSON
							.parseArray(Rows);
					if ("1".equals(result)) {
						mList.clear();
						mList.addAll(JSON.parseArray(array.toString(),
								Data_object.class));
						
						adapter.notifyDataSetChanged();
						// arrays is never null after getJSONArray, so only the length matters;
						// with zero rows the previous banner is kept.
						if (arrays != null && arrays.length() > 0) {
							// 轮播图片地址，最多取5张
							urls = new String[arrays.length()];
							for (int i = 0; i < arrays.length(); i++) {

								JSONObject advertiseObject = arrays
										.getJSONObject(i);
								// Each cover path from the row is joined to BASE_PATH, the prefix
								// the same response returned.
								urls[i] = BASE_PATH
										+ advertiseObject
												.getString("COVER_PIC_PATH");
							}
							// Caps the banner at five pages: 3 rows give initViews(3), 8 rows give
							// initViews(5).
							if (urls.length < 5) {
								initViews(urls.length);
							} else {
								initViews(5);
							}
						}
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
		});

	}

	// 进行课程的导入
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		
		// Reuses the params object already filled by posts_img, adding token and PERSON_ID again.
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!queryCourseType",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(getApplicationContext(), "加载失败了", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						if (mList2 == null) {
							return;
						}
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");

							// Fails with JSONException when Rows is absent or not an array, before
							// mList2 is touched.
							obj.getJSONArray("Rows");
							// 课程列表
							String Rows = obj.getString("Rows");
							com.alibaba.fastjson.JSONArray array = JSON
									.parseArray(Rows);
							if ("1".equals(result)) {
								mList2.clear();
								mList2.addAll(JSON.parseArray(array.toString(),
										Data_object.class));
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
				});

	}

	private void init() {// PullToRefresh 设置

		// (true, false) targets the header shown when pulling down; (false, true) below targets
		// the footer shown when pulling up.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("刷新课程...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新课程...");// 刷新时
		startLabels.setReleaseLabel("松手啊你...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("加载新的课程...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载新的课程...");// 刷新时
		endLabels.setReleaseLabel("松手啊你...");// 上拉达到一定距离时，显示的提示

	}

	public void listTast() {

		// This activity implements OnRefreshListener2, so pull-down and pull-up arrive as separate
		// callbacks below.
		listView.setOnRefreshListener(this);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - actualListView.getHeaderViewsCount();
				// Index checked against mList2 because that list backs the adapter; the header
				// offset works as in the banner-free case, e.g. one header and position 2 give
				// index 1.
				if (i > -1 && i < mList2.size()) {
					mList2.get(i).getTYPE_ID();
					if (!Myapplication.Utils.isFastClick()) {
						jumpTo(i);
					}
				}

			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListView();
	}

	private void refreshListView() {
		// After one second on the UI thread, resets flags, redraws the current rows and hides the
		// indicator; no request is sent. The null check covers onDestroy running within that
		// second.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listView == null) {
					return;
				}
				 if (NetWorkUtil.isNetworkConnected(Course.this)) {
				isAdd = false;
				isclear = true;

				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				 } else {
				 Myapplication.toast(getApplicationContext(), "请连接网络");
				 listView.onRefreshComplete();
				 }
			}
		}, 1000);
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up is handled by myTask2 rather than a request.
		new myTask2().execute();

	}

	public class myTask2 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Sleeps one second on the background thread before the UI-thread step runs.
				Thread.sleep(1000);
								if (NetWorkUtil.isNetworkConnected(Course.this)) {
									(page + "").equals(TotalPage);
								}
			} catch (InterruptedException e) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
								// listView is null once onDestroy has run, so the task stops
								// before touching views.
								if (listView == null) {
									return;
								}
								if (NetWorkUtil.isNetworkConnected(Course.this)) {

			                             isclear = true;
										// Resets paging, so the next course-list request asks for
										// page 1 again.
										page = 1;
										adapter.notifyDataSetChanged();
										listView.onRefreshComplete();
										super.onPostExecute(result);
										} else {
										Myapplication.toast(getApplicationContext(), "请连接网络");
										listView.onRefreshComplete();
								}

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event opens the exit dialog and consumes it; repeated events
		// from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			ExitDialog(Course.this).show();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private Dialog ExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.guofang_logo);
		builder.setTitle("系统信息");
		builder.setMessage("确定要退出程序吗?");
		 builder.setPositiveButton("确定",
		 new DialogInterface.OnClickListener() {

		 public void onClick(DialogInterface dialog,
		 int whichButton) {
		
		 // Confirming clears every entry in "userInfoyk" before closing this activity.
		 spyk.edit().clear().commit();
		 finish();
		 }
		 });
		 builder.setNegativeButton("取消",
		 new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog,
		 int whichButton) {
		 }
		 });

		return builder.create();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Plays the in_left/out_right transition when this activity is closed through
		// onBackPressed.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}

	public class MyAdapter extends PagerAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// Reports Integer.MAX_VALUE pages, so the pager's position range does not depend on
			// any data size.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity: the object returned for a page must be the page's
			// view itself.
			return arg0 == arg1;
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

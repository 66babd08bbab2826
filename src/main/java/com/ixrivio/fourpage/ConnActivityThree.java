/*
 * Shows one discussion post as a header row followed by its replies, loaded page by page from the
 * server. onCreate and onResume both read the post's fields from the intent extras and build a
 * FragmentThreeAdapter over mList; onResume then resets page to 1 and calls posts_pinglun, which
 * replaces or extends mList and refreshes the adapter. Pulling down reloads page 1 and pulling up
 * asks for the next page until page matches TotalPage. Tapping a reply row sends a like through
 * postsZan and reloads on success, and the button opens CommActivity to write a reply under this
 * post. The static format method turns a Date into a relative time label in Chinese.
 */
package com.ixrivio.fourpage;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FragmentThreeAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.Date;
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
 * 讨论区课程对应讨论帖-评论
 * 
 * 
 * listview.setmode mode为MODE.BOTH 时要复写onPullDownToRefresh和onPullUpToRefresh方法
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ConnActivityThree extends AutoLayoutActivity implements OnRefreshListener2<ListView> {
	/**
	 * Pull-to-refresh wrapper; the adapter and row clicks are set on the inner ListView from
	 * getRefreshableView, kept in actualListView.
	 */
	@ViewInject(id = R.id.lv_fm_po_three)
	private PullToRefreshListView listView;
	@ViewInject(id = R.id.btn_fm_two_po)
	private Button button;
	
	private String CONTEXT,CREATE_TIME,COURSE_NAME,SUPPORT_NUM,COMMENT_NUM;
	private String PERSON_NAME,mHEAD_IMAGE_PATH,COMMENT_ID2,REC_ID,PARENT_COMMENT_ID;
	private String COURSE_ID;
	private FinalBitmap bitmap;
	
	private FinalHttp finalHttp;
	/**
	 * One AjaxParams shared by posts_pinglun and postsZan and never cleared, so keys put by one
	 * request are still sent with the next.
	 */
	private AjaxParams params;
	/**
	 * Page count reported by the server, kept as a string; null until the first reply page
	 * arrives, which blocks pull-up loading until then.
	 */
	private String TotalPage;
	/**
	 * One-based page of replies to request next; page 1 replaces mList, higher pages are appended.
	 */
	private int page = 1;
	/**
	 * Read from the extras and only handed to the adapter.
	 */
	private int page_Conn;
	private List<Data_object> mList = new ArrayList<Data_object>();
	private ListView actualListView;
	private FragmentThreeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.podcast_three);
		Myapplication.setColor(ConnActivityThree.this,getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		bitmap = FinalBitmap.create(this);
		params = new AjaxParams();
		finalHttp = new FinalHttp();
		//接受传递参数的意图
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		COURSE_NAME = bundle.getString("COURSE_NAME");
		CREATE_TIME = bundle.getString("CREATE_TIME");
		CONTEXT = bundle.getString("CONTEXT");
		page_Conn = bundle.getInt("page");
		SUPPORT_NUM = bundle.getString("SUPPORT_NUM");
		PERSON_NAME = bundle.getString("PERSON_NAME");
		COMMENT_ID2 = bundle.getString("COMMENT_ID");
		COURSE_ID = bundle.getString("COURSE_ID");
		REC_ID =  bundle.getString("REC_ID");
		COMMENT_NUM = bundle.getString("COMMENT_NUM");
		PARENT_COMMENT_ID = bundle.getString("PARENT_COMMENT_ID");
		
		mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
		
		// The adapter holds mList itself, so posts_pinglun only has to change the list and call
		// notifyDataSetChanged.
		adapter =new FragmentThreeAdapter(page_Conn, COURSE_NAME, CREATE_TIME, PERSON_NAME, CONTEXT, SUPPORT_NUM, COMMENT_NUM, mList, getApplicationContext());
		
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		
		listTast();
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button.setInputType(InputType.TYPE_NULL);
				Intent intent = new Intent(getApplicationContext(),CommActivity.class);
				intent.putExtra("COMMENT_ID2", COMMENT_ID2);
				// CommActivity reads this value back from Myapplication when its submit button is
				// tapped, so it must be set before that screen is started.
				Myapplication.setCOMMENT_ID(COMMENT_ID2);
				intent.putExtra("PERSON_NAME", PERSON_NAME);
				intent.putExtra("PARENT_COMMENT_ID", PARENT_COMMENT_ID);
				intent.putExtra("COURSE_ID",COURSE_ID);
				intent.putExtra("REC_ID",REC_ID);
				// Makes CommActivity send COMMENT_ID2 as PARENT_COMMENT_ID, so the new text
				// becomes a reply to this post.
				intent.putExtra("GRADATION","1");
				ConnActivityThree.this.startActivity(intent);
			}
		});
	}
	
	public void listTast(){
		listView.setOnRefreshListener(this);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is shifted by the header count and one more row (the main
				// post), giving the reply's index in mList; the like goes to that reply.
				int hcount = actualListView.getHeaderViewsCount();
				int postion = position - hcount - 1;
				// Taps on header rows, the main post row or rows past the list end give an index
				// outside mList and are ignored.
				if(postion>=0&&postion<mList.size()){
					postsZan(mList.get(postion).getCOMMENT_ID());
				}
				
			}
		});
	}
	/**
	 * 返回
	 *
	 * @param v
	 */
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back_conn:
			// Hands RESULT_OK and an intent whose action is "DiscussionActivity" back to the
			// screen that started this one.
			setResult(RESULT_OK,new Intent().setAction("DiscussionActivity"));
			finish();
			break;
		}
	}
	/**
	 * Fetches one page of replies for COMMENT_ID2, with the page size taken from the "rows"
	 * property; a failed request leaves mList and the view unchanged.
	 */
	private void posts_pinglun() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("COMMENT_ID", COMMENT_ID2);
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("page", page+"");
		params.put("rows", util.get("rows"));
		finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.learn.comment!appCommentDetail", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				JSONObject obj;
				try {
					obj = new JSONObject(String.valueOf(data));
					Log.i("123", "data---->"+data);
					String Rows = obj.optString("Rows");
					TotalPage = obj.optString("TotalPage");
					// The outer body is read with org.json, while the Rows array is parsed with
					// fastjson into Data_object entries.
					JSONArray array = JSON.parseArray(Rows);
					// Page 1 replaces mList; later pages are appended after it.
					if (page == 1) {
						mList.clear();
					}
					mList.addAll(JSON.parseArray(array.toString(), Data_object.class));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Lengths of time in milliseconds, matching the differences between Date.getTime values in
	 * format.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_WEEK = 7 * ONE_DAY;

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_YEAR_AGO = "年前";
	private static final String ONE_MONTH_AGO = "月前";

	/**
	 * Measures how long ago date was, picks a unit by range and clamps the count to at least 1; a
	 * date in the future gives a negative difference and so "1秒前".
	 */
	public static String format(Date date) {
		String timeDescription;
		long time = date.getTime();
		long delta = new Date().getTime() - time;
		// Examples: 90 seconds gives toMinutes 1 and "1分钟前"; 50 minutes passes the 45-minute
		// bound, toHours gives 0, clamped to "1小时前"; 30 hours gives "昨天".
		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			timeDescription = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
		} else if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			timeDescription = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
		} else if (delta < 24L * ONE_HOUR) {
			long hours = toHours(delta);
			timeDescription = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		} else if (delta < 48L * ONE_HOUR) {
			timeDescription = "昨天";
		} else if (delta < 30L * ONE_DAY) {//2592000000L
			long days = toDays(delta);
			timeDescription = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		} else if (delta < 336L * ONE_DAY) {// 29030400000L
			 long months = toMonths(delta);
			 timeDescription = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
		 } else {
			 long years = toYears(delta);
			 timeDescription = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
		}
		return timeDescription;
	}

	/**
	 * Each converter divides the result of the next smaller unit, so every step truncates toward
	 * zero.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	/**
	 * Months are counted as 30 days and years as 365 days.
	 */
	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}


	private static long toYears(long date) {
		return toDays(date) / 365L;
	}

	
	/**
	 * Repeats the onCreate setup, building a fresh adapter over the same mList, then reloads page
	 * 1 each time the screen comes back, such as after a reply is sent.
	 */
	@Override
	protected void onResume() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		COURSE_NAME = bundle.getString("COURSE_NAME");
		CREATE_TIME = bundle.getString("CREATE_TIME");
		CONTEXT = bundle.getString("CONTEXT");
		page_Conn = bundle.getInt("page");
		SUPPORT_NUM = bundle.getString("SUPPORT_NUM");
		PERSON_NAME = bundle.getString("PERSON_NAME");
		COMMENT_ID2 = bundle.getString("COMMENT_ID");
		COURSE_ID = bundle.getString("COURSE_ID");
		REC_ID =  bundle.getString("REC_ID");
		COMMENT_NUM = bundle.getString("COMMENT_NUM");
		PARENT_COMMENT_ID = bundle.getString("PARENT_COMMENT_ID");
		
		mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
		
		adapter =new FragmentThreeAdapter(page_Conn, COURSE_NAME, CREATE_TIME, PERSON_NAME, CONTEXT, SUPPORT_NUM, COMMENT_NUM, mList, getApplicationContext());
		
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		
		listTast();
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button.setInputType(InputType.TYPE_NULL);
				Intent intent = new Intent(getApplicationContext(),CommActivity.class);
				intent.putExtra("COMMENT_ID2", COMMENT_ID2);
				Myapplication.setCOMMENT_ID(COMMENT_ID2);
				intent.putExtra("PERSON_NAME", PERSON_NAME);
				intent.putExtra("PARENT_COMMENT_ID", PARENT_COMMENT_ID);
				intent.putExtra("COURSE_ID",COURSE_ID);
				intent.putExtra("REC_ID",REC_ID);
				intent.putExtra("GRADATION","1");
				ConnActivityThree.this.startActivity(intent);
			}
		});
		// Hides the soft keyboard each time the screen resumes.
		KeyboardRecycling();
		// Reloads from the first page.
		page = 1;
		posts_pinglun();
		mList.size();
		super.onResume();
	}
	
	/**
	 * Sends a like for one reply; the shared params also keep the page and rows keys from
	 * posts_pinglun.
	 */
	private void postsZan(String COMMENT_ID) {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("PERSON_NAME", Myapplication.getPERSON_NAME());
		params.put("COMMENT_ID", COMMENT_ID);
		finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.learn.comment!appSupportComment", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				JSONObject obj;
				try {
					obj = new JSONObject(String.valueOf(data));
					String result = obj.getString("result");
					String msg = obj.getString("msg");
					// The reload uses whatever page value is current at that moment.
					if ("1".equals(result)) {
						// 重新加载回复，显示新的点赞数
						posts_pinglun();
					}else if("0".equals(result)){
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}else if("-1".equals(result)){
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	// 隐藏软键盘
	private void KeyboardRecycling() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				  if (imm != null) {
				      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				  }
			}
	/**
	 * 下拉
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Runs on the UI thread after one second; notifyDataSetChanged and onRefreshComplete run
		// right after the request is sent, so the list shows empty until the response adds page 1
		// and notifies again.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 下拉刷新、
				mList.clear();
				page = 1;
				posts_pinglun();
				// 刷新
				adapter.notifyDataSetChanged();
				// 关闭刷新动画
				listView.onRefreshComplete();
			}
		}, 1000);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		new myTask2().execute();
	}

	/**
	 * The string returned by doInBackground is only passed on to onPostExecute.
	 */
	public class myTask2 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// Waits 1 second on a background thread; onPostExecute then asks for the next page.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return "上拉加载";
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread: requests the next page unless none was loaded yet or page
			// already equals TotalPage. For example, with TotalPage "3", page goes 1, 2, 3 and
			// then stops.
			// 上拉加载更多,json
			if (TotalPage != null && !(TotalPage.equals(page + ""))) {
				page++;
				posts_pinglun();
			}
			// Refreshes the list and ends the pull-up animation.
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
}

/*
 * Lists the current user's discussion comments (DATA_TYPE "0") in a pull-to-refresh list,
 * requesting 100 rows per page from the comment action. posts() sends the token, person id and
 * current page. A page-1 reply replaces the list, and replies for later pages append to it.
 * Pulling down resets to page 1 after a one-second delay. Pulling up waits one second in an
 * AsyncTask, then asks for the next page unless TotalPage has been reached. Tapping a row opens
 * ConnActivityThree with that row's fields. onCreateView and onResume both call posts(), so first
 * showing the fragment sends two page-1 requests.
 */
package com.ixrivio.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FragmentFourAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.fourpage.ConnActivityThree;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

// Fragment我的讨论
public class OneDisFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Created in onCreate and reused by every posts() call, which re-puts the same keys with the
	 * current page each time.
	 */
	private AjaxParams params;
	private FinalHttp finalHttp;
	private PullToRefreshListView listView;
	private ListView actualListView;
	/**
	 * 1-based number of the page last requested. onSuccess reads it again when the reply arrives,
	 * so changing it while a request is pending decides whether that reply replaces or appends.
	 */
	private int page = 1;
	private FragmentFourAdapter adapter;
	/**
	 * Given to the adapter's constructor; the code changes it in place and then calls
	 * notifyDataSetChanged instead of swapping in a new list.
	 */
	private List<Data_object> list = new ArrayList<Data_object>();
	private ImageView img_null;
	private String COMMENT_ID;
	/**
	 * Total page count as text from the last successful reply; null until the first one arrives.
	 */
	private String TotalPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 实例化
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myapplication.setColor(getActivity(),
				getResources().getColor(R.color.bgcolor));
		// 页面来自listview
		View v = inflater.inflate(R.layout.listview, container, false);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_lv_dis);//找到布局中的listview引用
		// mHandler is passed so that any message the adapter sends to it redraws the list.
		adapter = new FragmentFourAdapter(list, getActivity(), COMMENT_ID,
				mHandler);
		actualListView = listView.getRefreshableView();
		// BOTH enables pull-down and pull-up; listTast registers this fragment as the listener for
		// the two callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		page = 1;
		posts();
		// listTast uses listView, actualListView and list, so it must run after they are set up.
		listTast();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches from the first page whenever the fragment becomes visible, so returning from a
		// detail page shows fresh data.
		page = 1;
		posts();
	}

	// 请求信息
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("DATA_TYPE", "0");
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("page", page + "");
		// Up to 100 rows per page; page is sent as text, for example page 2 becomes "2".
		params.put("rows", "100");
		finalHttp
				.post(util.get("url")
						+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.learn.comment!appMyComment",
						params, new AjaxCallBack<Object>() {
							// 加载失败
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// The user may have left the screen meanwhile.
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(OneDisFragment.this.getActivity(), strMsg,
										Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}

							// 加载成功
							@Override
							public void onSuccess(Object data) {
								super.onSuccess(data);
								if (getActivity() == null) {
									return;
								}
								try {
									JSONObject obj = new JSONObject(String
											.valueOf(data));
									String result = obj.getString("result");
									String msg = obj.getString("msg");
									// TotalPage and Rows are read before the result is checked, so
									// a reply lacking either throws JSONException and the "0" or
									// "-1" message is never toasted.
									TotalPage = obj.getString("TotalPage");
									String Rows = obj.getString("Rows");
									// Rows arrives as a JSON string and is parsed with fastjson.
									// It is serialized again on the next step and mapped onto
									// Data_object.
									JSONArray array = JSON.parseArray(Rows);
									if ("1".equals(result)) {
										// Page 1 replaces the whole list; later pages (up to 100
										// rows each) are appended after it.
										if (page == 1) {
											list.clear();
										}
										list.addAll(JSON.parseArray(
												array.toString(),
												Data_object.class));
										adapter.notifyDataSetChanged();
										// The empty view is set after each successful load, so the
										// placeholder image appears whenever the list ends up
										// empty.
										listView.setEmptyView(OneDisFragment.this
												.getActivity().findViewById(R.id.img_null_oneDis));
									} else if ("0".equals(result)) {
										Toast.makeText(OneDisFragment.this.getActivity(), msg,
												Toast.LENGTH_SHORT).show();
									} else if ("-1".equals(result)) {
										Toast.makeText(OneDisFragment.this.getActivity(), msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}

	// 点击跳转事件
	public void listTast() {
		listView.setOnRefreshListener(this);
		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent intent = new Intent(OneDisFragment.this.getActivity(),
								ConnActivityThree.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The library's refreshable ListView holds its header view at position 0,
						// so list item n sits at position n + 1, hence position - 1.
						intent.putExtra("COURSE_NAME",
								list.get(position - 1).getCOURSE_NAME());
						intent.putExtra("CREATE_TIME",
								list.get(position - 1).getCREATE_TIME());
						intent.putExtra("CONTEXT",
								list.get(position - 1).getCONTEXT());
						intent.putExtra("SUPPORT_NUM",
								list.get(position - 1).getSUPPORT_NUM());
						intent.putExtra("PERSON_NAME",
								list.get(position - 1).getPERSON_NAME());
						intent.putExtra("token", Myapplication.gettoken());
						intent.putExtra("COMMENT_ID",
								list.get(position - 1).getCOMMENT_ID());
						// The thread's likes and replies read the comment id from Myapplication.
						Myapplication.setCOMMENT_ID(list.get(position - 1).getCOMMENT_ID());
						intent.putExtra("PARENT_COMMENT_ID",
								list.get(position - 1).getPARENT_COMMENT_ID());
						intent.putExtra("COURSE_ID",
								list.get(position - 1).getCOURSE_ID());
						intent.putExtra("REC_ID", list.get(position - 1)
								.getREC_ID());
						intent.putExtra("GRADATION", "1");
						startActivity(intent);
					}
				});

	}
	
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After a one-second delay the list is cleared and redrawn before the new reply arrives,
		// so it shows empty until posts() answers. onRefreshComplete runs at once, without waiting
		// for the network.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				page = 1;
				posts();
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, 1000);
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull starts a new task; its only job is the delay before onPostExecute.
		new myTask2().execute();
	}

	// 上拉刷新
	public class myTask2 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			try {
				// Delays the pull-up by about one second on a background thread; an interruption
				// just ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, where the page, the adapter and pull view can be
			// updated. Skips loading until a first reply sets TotalPage, and stops once page
			// reaches it.
			if (TotalPage != null && !(TotalPage).equals(page + "")) {
				// For example, with TotalPage "3": at page 2 the strings differ, so page becomes 3
				// and a request follows; at page 3 "3" equals "3" and nothing is sent.
				page = page + 1;
				posts();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// 收到消息时刷新列表
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message redraws the list, whatever its contents.
			adapter.notifyDataSetChanged();
		}
	};
}

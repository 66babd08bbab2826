/*
 * Shows the user's unfinished study tasks in a pull-to-refresh list and opens a course's playback
 * screen when a row is tapped. onCreateView builds the list, registers the refresh and click
 * listeners, sets the loading labels and calls posts() once; each successful response replaces the
 * whole list with the NOT_FINISH_ROWS array. A pull in either direction only waits briefly and
 * redraws the current list without a new request. A tap stores a flag in shared preferences, then
 * starts VDisplayActivity with that row's course id, name and cover path.
 */
package com.ixrivio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ixrivio.adapter.OneXueAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.fourpage.VDisplayActivity;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要学Fragment
 */

public class OneXueFragment extends Fragment {

	/**
	 * Created in onCreate and shared with the adapter; it holds only the rows of the latest
	 * response.
	 */
	private List<Data_object> list;
	private PullToRefreshListView listView;
	private ListView actualListView;
	private FinalHttp finalHttp;
	private AjaxParams params;
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	private OneXueAdapter adapter;
	private ImageView img_null_oneXue;

	public OneXueFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		list = new ArrayList<Data_object>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myapplication.setColor(getActivity(), getResources().getColor(
				R.color.bgcolor));
		View v = inflater.inflate(R.layout.one_xue_listview, container, false);
		listView = (PullToRefreshListView) v.findViewById(R.id.xue_lv_one);
		img_null_oneXue = (ImageView) v.findViewById(R.id.img_null_oneXue);
		adapter = new OneXueAdapter(list, getActivity());
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listTast();
		init();
		posts();
		return v;
	}

	/**
	 * Sends the token, person and training identifiers only, without page or row counts, so the
	 * server's whole unfinished list comes back at once.
	 */
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&"
				+ "BUSINESS_TYPE=app.studytask!myStudyTask", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						JSONObject obj;
						try {
							obj = new JSONObject(String.valueOf(data));
							// optString yields an empty string for a missing result or msg, so no
							// branch matches and nothing is shown. NOT_FINISH_ROWS uses getString,
							// which throws and drops the response when that key is absent.
							String result = obj.optString("result");// result
							String msg = obj.optString("msg");// msg
							String Rows = obj.getString("NOT_FINISH_ROWS");
							JSONArray array = JSON.parseArray(Rows);
							if ("1".equals(result)) {
								// Clearing before adding makes each response a full replacement,
								// so repeated calls never duplicate rows.
								list.clear();
								list.addAll(JSON.parseArray(array.toString(),
										Data_object.class));
								adapter.notifyDataSetChanged();
								// The empty view is looked up in the activity's views and set only
								// after a successful result, so until then an empty list shows no
								// placeholder.
								listView.setEmptyView(getActivity().findViewById(
										R.id.img_null_oneXue));
							} else if ("0".equals(result)) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void init() {
		// (true, false) picks the header layout used for pull-down and (false, true) the footer
		// used for pull-up; each gets its own pull, loading and release texts.
		ILoadingLayout startLabels = listView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	public void listTast() {
		// This single-callback listener serves both directions enabled by Mode.BOTH; it never
		// calls posts().
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new myTask2().execute();
			}
		});

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions include header views, so subtracting their count gives the
				// index into list; the range check ignores taps outside the data rows.
				int i = position - actualListView.getHeaderViewsCount();
				if (list.size() < 0) {
					img_null_oneXue.setVisibility(View.VISIBLE);
				}
				if (i > -1 && i < list.size()) {
					list.get(i).getCOURSE_ID();
					if (!Myapplication.Utils.isFastClick()) {
						jumpTo(i);
					}
				}
			}
		});
	}

	/**
	 * 跳转到播放界面
	 * @param position
	 */
	private void jumpTo(int position) {
		// commit() writes the "lishi_pan" flag synchronously, so it is stored before the activity
		// below is started.
		sPreferences = getActivity().getSharedPreferences("lishi",
				Context.MODE_PRIVATE);
		editor = sPreferences.edit();
		editor.putString("lishi_pan", "1");
		editor.commit();
		Intent intent = new Intent(getActivity(), VDisplayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The course is read from list by index, which matches the adapter's row because both use
		// the same list.
		intent.putExtra("COURSE_ID", list.get(position).getCOURSE_ID());
		intent.putExtra("COURSE_NAME", list.get(position).getCOURSE_NAME());
		intent.putExtra("COVER_PIC_PATH", list.get(position)
				.getCOVER_PIC_PATH());
		intent.putExtra("panduan", "1");
		startActivity(intent);
	}

	public class myTask2 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// The 100 ms sleep runs off the main thread; onPostExecute then redraws and closes
				// the refresh indicator on the main thread.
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

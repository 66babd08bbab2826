/*
 * Shows a pull-to-refresh list of the user's study tasks loaded from the server, and opens the
 * player screen for a tapped task. onCreate builds the HTTP client and parameter set. onCreateView
 * inflates the layout, binds the adapter to the shared list, registers listeners, then posts the
 * request with the token, person and train IDs from Myapplication. A result of "1" replaces the
 * list contents; other results only show the server message. Pulling refreshes only the display,
 * not the data, and a tap stores a flag in preferences before starting VDisplayActivity with the
 * row's course fields.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoXueFragment extends Fragment {

	/**
	 * Created in onCreate, which runs before onCreateView calls posts(), so both are ready when
	 * the request is built.
	 */
	private FinalHttp finalHttp;
	private AjaxParams params;

	private PullToRefreshListView listView;
	private ListView actualListView;

	/**
	 * Same instance the adapter reads; it is only cleared and refilled, never replaced, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<Data_object> list = new ArrayList<Data_object>();

	private OneXueAdapter adapter;

	private ImageView img_null_oneXue;

	private android.content.SharedPreferences.Editor editor;
	private android.content.SharedPreferences sPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myapplication.setColor(getActivity(), getResources().getColor(
				R.color.bgcolor));
		View v = inflater.inflate(R.layout.two_xue_listview, container, false);

		listView = (PullToRefreshListView) v.findViewById(R.id.xue_lv_one_two);
		img_null_oneXue = (ImageView) v.findViewById(R.id.img_null_oneXue_two);

		adapter = new OneXueAdapter(list, getActivity());
		actualListView = listView.getRefreshableView();
		// BOTH enables pulling at the top and the bottom; the single listener in listTast handles
		// either direction the same way.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		actualListView.setAdapter(adapter);
		// listTast dereferences actualListView, so it must run after getRefreshableView above.
		listTast();
		posts();
		return v;
	}

	public void listTast() {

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
				// Converts the list position to a data index by subtracting header rows, e.g. one
				// header and a tap at position 3 gives index 2; the bounds check ignores header
				// and footer rows.
				int i = position - actualListView.getHeaderViewsCount();
				if (i > -1 && i < list.size()) {
					list.get(i).getCOURSE_ID();
					// The screen opens only when isFastClick returns false, so rapid repeat taps
					// are dropped.
					if (!Myapplication.Utils.isFastClick()) {
						jumpTo(i);
					}
				}
			}
		});
	}

	// 进行课程的导入
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		finalHttp.post(
				util.get("url")
						+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.studytask!myStudyTask",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);

						try {
							// getString throws JSONException if result, msg or FINISH_ROWS is
							// absent; the catch below then leaves the list as it was.
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							String Rows = obj.getString("FINISH_ROWS");
							JSONArray array = JSON.parseArray(Rows);
							if ("1".equals(result)) {
								list.clear();
								list.addAll(JSON.parseArray(array.toString(),
										Data_object.class));
								adapter.notifyDataSetChanged();
								// Set after the data arrives, so the placeholder image appears
								// only when the returned rows are empty.
								listView.setEmptyView(getActivity()
										.findViewById(R.id.img_null_oneXue_two));
							} else if ("0".equals(result)) {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Runs on pull: waits 100 ms off the UI thread, then on the UI thread redraws the current list
	 * and hides the refresh indicator without requesting new data.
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

	private void jumpTo(int position) {

		// The preference written here is the same "lishi"/"lishi_pan" flag that Course sets before
		// it opens a screen.
		sPreferences = getActivity().getSharedPreferences("lishi", Context.MODE_PRIVATE);
		editor = sPreferences.edit();
		editor.putString("lishi_pan", "1");
		editor.commit();

		Intent intent = new Intent(getActivity(), VDisplayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("COURSE_ID", list.get(position).getCOURSE_ID());
		intent.putExtra("COURSE_NAME", list.get(position).getCOURSE_NAME());
		intent.putExtra("COVER_PIC_PATH", list.get(position)
				.getCOVER_PIC_PATH());
		// Course passes "2" for this extra, so the receiving screen gets a different value
		// depending on which screen launched it.
		intent.putExtra("panduan", "1");
		startActivity(intent);
	}
}

/*
 * Shows a person-level ranking (ORDER_TYPE "PERSON") in its own layout, using the same paging and
 * header logic as the class ranking. onCreateView clears the list, sets page to 1 and calls
 * posts(), whose callback fills the rank header and appends the returned page. Pull-down waits 1
 * s, clears the list and requests page 1. Pull-up, through myTask2, advances page while TotalPage
 * is not reached. A failed request shows no message here.
 */
package com.ixrivio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.OneRankingAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 排行榜Fragment
 */

public class ThreeRankingFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Shared with the adapter. Pages are appended here, and pull-down and a rebuilt view clear it.
	 */
	private List<Data_object> list = new ArrayList<Data_object>();
	private PullToRefreshListView listView;
	private OneRankingAdapter adapter;
	private ListView actualListView;
	private FinalHttp finalHttp;
	private AjaxParams params;
	/**
	 * Holds the page count from the last parsed response as text; while it is null, pull-up
	 * requests nothing.
	 */
	private String TotalPage;
	private int page = 1;// 当前页
	private TextView tv_one_ank_names3;
	private TextView tv_one_ank_ren3;
	private TextView tv_one_mytime_3;
	private FinalBitmap bitmap;
	private ImageView img_threeRank;
	private String mHEAD_IMAGE_PATH;

	public ThreeRankingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created once per fragment instance, so a rebuilt view reuses the same client, parameter
		// set and image loader.
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		bitmap = FinalBitmap.create(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myapplication.setColor(getActivity(), getResources().getColor(
				R.color.bgcolor));
		View v = inflater.inflate(R.layout.three_sr, container, false);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_fm_three_sr);
		tv_one_ank_names3 = (TextView) v.findViewById(R.id.tv_one_ank_names3);
		tv_one_mytime_3 = (TextView) v.findViewById(R.id.tv_one_mytime_3);
		tv_one_ank_ren3 = (TextView) v.findViewById(R.id.tv_one_ank_ren3);
		img_threeRank = (ImageView) v.findViewById(R.id.img_threeRank);
		mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
		bitmap.display(img_threeRank, mHEAD_IMAGE_PATH,
				R.drawable.touxiang, R.drawable.touxiang);
		adapter = new OneRankingAdapter(list, getActivity());
		actualListView = listView.getRefreshableView();
		actualListView.setSelection(page * 10);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		// The listener is registered before the first request, so pulls during loading are already
		// handled.
		listTast();
		// A view built again (its tab comes back) loads from the first page.
		list.clear();
		page = 1;
		posts();
		return v;
	}

	public void listTast() {
		listView.setOnRefreshListener(this);
	}

	/**
	 * Sets every parameter again on the shared params object, so the current page value is sent.
	 * The callback runs later, after the method has returned.
	 */
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("COURSE_ID", Myapplication.getCOURSE_ID());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("ORGCODE", Myapplication.getORGCODE());
		// "PERSON" is the only parameter that differs from the class ranking request.
		params.put("ORDER_TYPE", "PERSON");
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		params.put("page", page + "");
		params.put("rows", util.get("rows"));

		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&"
				+ "BUSINESS_TYPE=nde.app.course!appStudyOrder", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failure only reaches the superclass, so the user gets no message and
						// the list keeps its rows.
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						// The user may have left the screen meanwhile.
						if (getActivity() == null) {
							return;
						}
						try {
							// A missing key makes getString throw, so such a response updates
							// neither the header, the rows nor TotalPage beyond that point.
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							String Rows = obj.getString("Rows");// 内容
							TotalPage = obj.getString("TotalPage");// 总页数
							JSONArray array = JSON.parseArray(Rows);
							String MY_ORDER = obj.getString("MY_ORDER");
							String ALL_NUM = obj.getString("ALL_NUM");

							if ("1".equals(result)) {

								tv_one_ank_names3.setText(Myapplication
										.getOPNAME());
								tv_one_mytime_3.setText(MY_ORDER);

								// Example: ALL_NUM 4 and MY_ORDER 2 give 2 / 3 * 100 = 66.67,
								// formatted with no decimals as "67%"; last place gives "0%".
								int queryMailNum = Integer.parseInt(ALL_NUM);
								int diliverNum = Integer.parseInt(MY_ORDER);
								int s = queryMailNum - diliverNum;

								// 创建一个数值格式化对象
								NumberFormat numberFormat = NumberFormat
										.getInstance();
								// 设置精确到小数点后0位
								numberFormat.setMaximumFractionDigits(0);
								// Avoids dividing by zero when the user is the only participant.
								if (queryMailNum - 1 == 0) {
									tv_one_ank_ren3.setText("100%");
								} else {
									String results = numberFormat
											.format((float) s
													/ (float) (queryMailNum - 1)
													* 100);
									tv_one_ank_ren3.setText(results + "%");
								}

								// Rows are appended, so earlier pages stay until pull-down or a
								// rebuilt view clears the list.
								list.addAll(JSON.parseArray(array.toString(),
										Data_object.class));
								adapter.notifyDataSetChanged();
								actualListView.post(new Runnable() {
									@Override
									public void run() {
										// Runs after the new rows are in place; page 3 selects
										// position 41, using a fixed 20 rows per page.
										actualListView.setSelection(20
												* (page - 1) + 1);
									}
								});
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After 1 s the list is cleared and redrawn empty, and the indicator is closed; the first
		// page is added only when the response arrives.
		listView.postDelayed(new Runnable() {

			public void run() {
				list.clear();
				page = 1;
				posts();
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}, 1 * 1000);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> pullToRefreshBase) {

		// A new task is started for each pull-up.
		new myTask2().execute();
	}

	/**
	 * Pull-up handler. It waits 1 s off the main thread, then on the main thread loads the next
	 * page unless the last is reached, and closes the indicator.
	 */
	public class myTask2 extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			// 未到最后一页时加载下一页
			if (TotalPage != null && !TotalPage.equals(page + "")) {
				// Pages are compared as strings, e.g. TotalPage "2" with page 2 stops; otherwise
				// page is raised before posts() sends it.
				page++;
				posts();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}

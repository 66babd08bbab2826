/*
 * Shows a class-level ranking (ORDER_TYPE "CLASS") as a paged pull-to-refresh list, with a header
 * showing the user's name, rank, head image and the share of other participants ranked below them.
 * onCreateView resets to page 1 and calls posts(), which sends the course and person identifiers
 * with the current page and appends each returned page to the list the adapter reads. Pull-down
 * clears the list and requests page 1 again after a 1 s delay. Pull-up, through myTask2, requests
 * the next page until the TotalPage value from the last response is reached. The page and
 * TotalPage fields are shared by the request callback and both refresh paths.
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

/**
 * 排行榜
 */

public class OneRankingFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * The adapter is built on this same list object, so rows added or cleared here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<Data_object> list = new ArrayList<Data_object>();
	private PullToRefreshListView listView;
	private OneRankingAdapter adapter;
	private ListView actualListView;
	private FinalHttp finalHttp;
	private AjaxParams params;
	/**
	 * Kept as the server's string and null until the first parsed response, so a pull-up before
	 * that loads nothing.
	 */
	private String TotalPage;
	private int page = 1;// 当前页
	private TextView tv_one_ank_names1;
	private TextView tv_one_mytime_1;// 我的排名
	private TextView tv_one_ank_ren1;
	private FinalBitmap bitmap;
	private ImageView img_oneRank;
	private String mHEAD_IMAGE_PATH;

	public OneRankingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The client, one reusable parameter set and the image loader are created once per
		// fragment, so they survive view rebuilds while the views do not.
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		bitmap = FinalBitmap.create(getActivity());
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Myapplication.setColor(getActivity(), getResources().getColor(
				R.color.bgcolor));
		View v = inflater.inflate(R.layout.one_sr, container, false);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_fm_one_sr);
		tv_one_ank_names1 = (TextView) v.findViewById(R.id.tv_one_ank_names1);
		tv_one_mytime_1 = (TextView) v.findViewById(R.id.tv_one_mytime_1);
		tv_one_ank_ren1 = (TextView) v.findViewById(R.id.tv_one_ank_ren1);
		img_oneRank = (ImageView) v.findViewById(R.id.img_oneRank);
		mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
		bitmap.display(img_oneRank, mHEAD_IMAGE_PATH,
				R.drawable.my_touxiang, R.drawable.my_touxiang);
		adapter = new OneRankingAdapter(list, getActivity());
		actualListView = listView.getRefreshableView();
		actualListView.setSmoothScrollbarEnabled(true);
		// BOTH enables pull-down and pull-up; they reach onPullDownToRefresh and onPullUpToRefresh
		// once listTast registers this fragment as the listener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView.setAdapter(adapter);
		// A view built again (its tab comes back) loads from the first page.
		list.clear();
		page = 1;
		posts();
		listTast();
		return v;
	}

	public void listTast() {
		listView.setOnRefreshListener(this);
	}

	/**
	 * Each call sets every parameter again on the shared params object, so the request carries
	 * whatever page holds at call time; callers must set page first. The method returns at once
	 * and the result arrives later in onSuccess.
	 */
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("COURSE_ID", Myapplication.getCOURSE_ID());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("ORGCODE", Myapplication.getORGCODE());
		params.put("ORDER_TYPE", "CLASS");
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		params.put("page", page + "");
		// Page size comes from the properties file, while the scroll position after loading uses a
		// fixed 20 rows per page.
		params.put("rows", util.get("rows"));

		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&"
				+ "BUSINESS_TYPE=nde.app.course!appStudyOrder", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The user may have left the screen meanwhile.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						if (getActivity() == null) {
							return;
						}
						try {
							// getString throws JSONException for a missing key, so a response
							// lacking Rows, TotalPage, MY_ORDER or ALL_NUM is dropped with only a
							// stack trace, whatever its result code.
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							String Rows = obj.getString("Rows");// 内容
							TotalPage = obj.getString("TotalPage");// 总页数
							JSONArray array = JSON.parseArray(Rows);
							String MY_ORDER = obj.getString("MY_ORDER");
							String ALL_NUM = obj.getString("ALL_NUM");

							if ("1".equals(result)) {
								tv_one_ank_names1.setText(Myapplication
										.getOPNAME());
								tv_one_mytime_1.setText(MY_ORDER);

								// Share of the other participants ranked below the user: (ALL_NUM
								// - MY_ORDER) / (ALL_NUM - 1) * 100. Example: ALL_NUM 11 and
								// MY_ORDER 3 give 8 / 10 * 100 = "80%"; rank 1 always gives 100%.
								int queryMailNum = Integer.parseInt(ALL_NUM);
								int diliverNum = Integer.parseInt(MY_ORDER);
								int s = queryMailNum - diliverNum;

								// 创建一个数值格式化对象
								NumberFormat numberFormat = NumberFormat
										.getInstance();
								// 设置精确到小数点后0位
								numberFormat.setMaximumFractionDigits(0);
								// With a single participant the divisor would be zero, so the text
								// is set to 100% directly.
								if (queryMailNum - 1 == 0) {
									tv_one_ank_ren1.setText("100%");
								} else {
									String results = numberFormat
											.format((float) s
													/ (float) (queryMailNum - 1)
													* 100);
									tv_one_ank_ren1.setText(results + "%");
								}

								// Rows are appended, so pages accumulate until pull-down or
								// a rebuilt view clears the list.
								list.addAll(JSON.parseArray(array.toString(),
										Data_object.class));
								adapter.notifyDataSetChanged();
								// Posted so the selection is applied after the list has taken the
								// new rows; page 2 selects position 21, page 3 position 41.
								actualListView.post(new Runnable() {
									@Override
									public void run() {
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
		// Runs 1 s later on the main thread. Because posts() returns before its response, the list
		// is redrawn empty and the indicator closed before page 1 arrives.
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
		// Each pull starts a new task; TotalPage is checked only after the task's delay.
		new myTask2().execute();
	}

	/**
	 * Pull-up handler. It waits 1 s off the main thread, then on the main thread requests the next
	 * page unless the last one is already loaded, and closes the indicator.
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
				// The check compares strings: TotalPage "3" with page 3 stops loading. page is
				// increased before posts() reads it.
				page++;
				posts();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}

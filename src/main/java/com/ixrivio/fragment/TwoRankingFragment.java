/*
 * Shows the user's course ranking within their organisation (ORDER_TYPE ORG). A header shows the
 * organisation name, the user's place and the share of other people the user is ahead of, above a
 * pull-to-refresh list of ranked rows. posts() requests the current page, and each successful
 * reply rewrites the header, appends rows to the shared list and scrolls to the new page. A newly
 * built view or a pull-down clears the list and starts again at page 1. Pull-up goes through
 * myTask2, which after a one-second pause requests the next page until page equals TotalPage. A
 * failed request moves page back by one.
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
import com.ixrivio.adapter.TwoRankingAdapter;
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

public class TwoRankingFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private List<Data_object> list = new ArrayList<Data_object>();
	private TwoRankingAdapter adapter;
	private PullToRefreshListView listView;
	private ListView actualListView;
	private FinalHttp finalHttp;
	private AjaxParams params;// afinal
	private String TotalPage;
	private int page = 1;
	private TextView tv_one_ank_names2, tv_one_mytime_2, tv_one_ank_ren2;
	private ImageView img_twoRank;
	/**
	 * Image loader created in onCreate and used once, to show the user's head image in the header.
	 */
	private FinalBitmap bitmap;
	private String mHEAD_IMAGE_PATH;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		finalHttp = new FinalHttp();
		params = new AjaxParams();// afinal请求参数
		// onCreate runs after the fragment is attached, so getActivity() returns the host activity
		// here.
		bitmap = FinalBitmap.create(getActivity());// 创建FinalBitmap对象

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Myapplication.setColor(getActivity(), getResources().getColor(R.color.bgcolor));
		View v = inflater.inflate(R.layout.two_sr, container, false);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_fm_two_sr);
		tv_one_ank_names2 = (TextView) v.findViewById(R.id.tv_one_ank_names2);// 组织名

		tv_one_mytime_2 = (TextView) v.findViewById(R.id.tv_one_mytime_2);// 我的名次

		tv_one_ank_ren2 = (TextView) v.findViewById(R.id.tv_one_ank_ren2);// 超越百分比
		img_twoRank = (ImageView) v.findViewById(R.id.img_twoRank);// 我的头像
		mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
		bitmap.display(img_twoRank, mHEAD_IMAGE_PATH, R.drawable.my_touxiang, R.drawable.my_touxiang);
		adapter = new TwoRankingAdapter(list, getActivity());
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		actualListView.setAdapter(adapter);
		// A view built again loads from the first page.
		list.clear();
		page = 1;
		posts();
		listTast();
		return v;
	}

	public void listTast() {
		listView.setOnRefreshListener(this);
	}

	// 开启网络访问
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();

		params.put("token", Myapplication.gettoken());// 安全验证类
		params.put("COURSE_ID", Myapplication.getCOURSE_ID());// 课程ID
		params.put("PERSON_ID", Myapplication.getPERSON_ID());// 用户id
		params.put("ORGCODE", Myapplication.getORGCODE());// Orgcode
		params.put("ORDER_TYPE", "ORG");
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		params.put("page", page + "");
		// The page size comes from the properties' "rows" entry, not from a fixed value.
		params.put("rows", util.get("rows"));

		finalHttp.post(
				util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!appStudyOrder", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The user may have left the screen meanwhile.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
						// The page that failed is asked for again by the next pull-up.
						if (page > 1) {
							// Page 1 is never decremented. If page 3 fails, page goes back to 2,
							// and the next pull-up requests page 3 again.
							page--;
						}
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						if (getActivity() == null) {
							return;
						}
						JSONObject obj;
						try {
							// A missing key makes getString throw JSONException. TotalPage is read
							// before MY_ORDER and ALL_NUM, so a reply without those two still
							// updates TotalPage but neither the header nor the list.
							obj = new JSONObject(String.valueOf(data));

							String result = obj.getString("result");
							String msg = obj.getString("msg");
							String Rows = obj.getString("Rows");

							// 获取总页数
							TotalPage = obj.getString("TotalPage");

							// 转换json格式（使用FastJason工具）
							JSONArray array = JSON.parseArray(Rows);
							String MY_ORDER = obj.getString("MY_ORDER");// 名次

							String ALL_NUM = obj.getString("ALL_NUM");// 总人数

							if ("1".equals(result)) {
								tv_one_ank_names2.setText(Myapplication.getORGNAME());
								tv_one_mytime_2.setText(MY_ORDER);
								String results;
								int queryMailNum = Integer.parseInt(ALL_NUM);
								int diliverNum = Integer.parseInt(MY_ORDER);
								// 超越总人数的百分比(先转成浮点类型赋值给float)
								float perNum = queryMailNum - diliverNum;
								NumberFormat numberFormat = NumberFormat.getInstance();
								numberFormat.setMaximumFractionDigits(0);

								// With only one person, the divisor below would be zero, so 100%
								// is shown instead.
								if ((queryMailNum - 1) == 0) {
									tv_one_ank_ren2.setText("100%");

								} else {
									results = numberFormat.format((float) perNum / (float) (queryMailNum - 1) * 100);
									tv_one_ank_ren2.setText(results + "%");
								}

								// Rows are appended rather than replaced, so pages accumulate.
								// Only pull-down or a rebuilt view clears the list.
								list.addAll(JSON.parseArray(array.toString(), Data_object.class));

								adapter.notifyDataSetChanged();
								// ListView滚动事件，实现跳转到指定的索引
								actualListView.post(new Runnable() {
									@Override
									public void run() {
										actualListView.setSelection((page - 1) * 20 + 1);
									}
								});

							} else if ("0".equals(result)) {
								Toast.makeText(TwoRankingFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(TwoRankingFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is cleared and page 1 requested after a one-second delay, and the
				// indicator closes at once; the rows arrive later in onSuccess.
				list.clear();
				page = 1;

				posts();
				adapter.notifyDataSetChanged();

				listView.onRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new myTask2().execute();
	}

	/**
	 * Only pauses for one second off the main thread; the page decision is made in onPostExecute.
	 */
	public class myTask2 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return "上拉加载";
		}

		@Override
		protected void onPostExecute(String result) {
			// 未到最后一页时加载下一页
			if (TotalPage != null && !(TotalPage).equals((page + ""))) {
				// page is raised before posts() so the request carries the new value. With
				// TotalPage "4", once page is 4 the texts match and no request is sent.
				page++;
				posts();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}

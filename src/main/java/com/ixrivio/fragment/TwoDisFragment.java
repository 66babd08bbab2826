/*
 * Shows the user's own comments (DATA_TYPE 1) in a pull-to-refresh list, loaded from the server
 * page by page with 100 rows per request. posts() sends the current page, and its success callback
 * fills the shared list that the adapter reads: page 1 replaces the list and later pages are
 * appended. onResume and onCreateView both reset to page 1 and fetch. Pull-down clears the list
 * and fetches page 1 again after a one-second delay. Pull-up runs myTask2, which waits a second
 * and then asks for the next page unless the last reply's TotalPage matches the current page.
 */
package com.ixrivio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FragmentTwoHuiFuAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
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

public class TwoDisFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>  {

	private List<Data_object> list = new ArrayList<Data_object>();
	private FragmentTwoHuiFuAdapter adapter;
	private PullToRefreshListView listView;
	private ListView actualListView;
	private FinalHttp finalHttp;
	private AjaxParams params;// afinal
	/**
	 * Total page count, as text, from the last reply; it stays null until a reply arrives, and
	 * while it is null pull-up requests nothing.
	 */
	private String TotalPage;
	/**
	 * 1-based page sent with the next request; onSuccess reads its value when the reply arrives,
	 * not when the request was sent.
	 */
	private int page = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		finalHttp = new FinalHttp();
		params = new AjaxParams();// afinal请求参数
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		posts();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Myapplication.setColor(getActivity(), getResources().getColor(R.color.bgcolor));
		View v = inflater.inflate(R.layout.listview_two, container,false);
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_lv_dis_two);
		adapter = new FragmentTwoHuiFuAdapter(list, getActivity());
		listView.setAdapter(adapter);
		actualListView=listView.getRefreshableView();
	    listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The inner ListView gets the same adapter, so both views show the shared list.
		actualListView.setAdapter(adapter);
		page = 1;
		posts();
	    listTast();
		return v;
	}
	private void listTast() {
		listView.setOnRefreshListener(this);
	}
	//开启网络访问
	private void posts() {
		final PropertiesUtils util = new PropertiesUtils();
		// The single params object is reused for every request; each call writes the same five
		// keys again, so the latest values are sent.
		params.put("token", Myapplication.gettoken());// 安全验证类
		params.put("DATA_TYPE", "1");
		params.put("PERSON_ID", Myapplication.getPERSON_ID());// 用户id
		params.put("page", page+"");
		params.put("rows", "100");
		// 接口
		finalHttp.post(
				util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.learn.comment!appMyComment",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The user may have left the screen meanwhile.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(TwoDisFragment.this.getActivity(), strMsg, Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						if (getActivity() == null) {
							return;
						}
						JSONObject obj;
						try {
							// If result, msg, TotalPage or Rows is missing, getString throws
							// JSONException, which is only printed, and the list is left as it
							// was.
							obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");

							TotalPage = obj.getString("TotalPage");
							String Rows = obj.getString("Rows");
							// 转换json格式（使用FastJason工具）
							JSONArray array = JSON.parseArray(Rows);
							if ("1".equals(result)) {
								// Page 1 replaces the list; later pages are appended after it.
								if (page == 1) {
									list.clear();
								}
								list.addAll(JSON.parseArray(array.toString(), Data_object.class));
								
								adapter.notifyDataSetChanged();
								// The empty-view image is looked up in the host activity's views,
								// not in this fragment's inflated layout.
								listView.setEmptyView(getActivity().findViewById(R.id.img_null_oneDis_two));

							} else if ("0".equals(result)) {
								Toast.makeText(TwoDisFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(TwoDisFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The indicator is closed right after the request is sent; the rows arrive later in
		// onSuccess.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				page=1;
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
	 * Adds a one-second pause off the main thread before the next-page check in onPostExecute.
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
		//执行后
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so the page, the adapter and the list view can
			// be touched here.
			//未到最后一页时加载下一页
			if (TotalPage != null && !(TotalPage).equals((page+""))) {
				// With TotalPage "3" and page 2 the texts differ, so page becomes 3 before posts()
				// sends it; at page 3 they match and nothing is sent.
				page++;
				posts();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}

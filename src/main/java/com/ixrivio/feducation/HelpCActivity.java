/*
 * Lists help-center articles fetched from the server and opens one in HelpCActivity_Content when
 * tapped. onCreate attaches a HelpAdapter over the list field, requests the rows with posts and
 * installs the item-click listener with Mylist. posts fills the list in place on a "1" result and
 * shows msg otherwise. The back key leaves with a left-in, right-out slide animation.
 */
package com.ixrivio.feducation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.HelpAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpCActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.lv_help)
	private ListView actualListView;
	private HelpAdapter adapter;
	// 帮助中心列表数据
	private List<Data_object> list = new ArrayList<Data_object>();
	// 帮助中心网络请求所需
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_help);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));// 设置状态栏颜色
		FinalActivity.initInjectedView(this);
		adapter = new HelpAdapter(list, getApplicationContext());
		actualListView.setAdapter(adapter);
		// The request is asynchronous, so the listener set next is in place before rows arrive;
		// until then the list is empty and nothing can be tapped.
		posts();
		Mylist(actualListView);
	}

	/**
	 * 点击监听
	 */
	public void QPClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_vd_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 帮助中心数据请求
	 */
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.getInstance().gettoken());
		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.help!appHelpList", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(getApplicationContext(), "失败了",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							// getString throws JSONException when Rows is absent, so the 0 and -1
							// toasts appear only when the reply also carries Rows.
							String Rows = obj.getString("Rows");
							JSONArray array = JSON.parseArray(Rows);
							if ("1".equals(result)) {
								// Replaces the contents in place; the adapter holds this same
								// list, so notifyDataSetChanged is enough to redraw it.
								list.clear();
								list.addAll(JSON.parseArray(array.toString(), Data_object.class));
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

	/**
	 * 帮助中心的每一项的内容
	 */
	private void Mylist(ListView actualListView) {
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),HelpCActivity_Content.class);
				// position indexes list directly, which matches the shown rows because the adapter
				// was built on this same list.
				intent.putExtra("BASE_KNOWLEDGE_ID", list.get(position).getBASE_KNOWLEDGE_ID());
				Log.i("111","------"+list.get(position).getMESSAGE_SEND_ID());
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回键
	 * 帮助中心界面之前的界面切换的动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after super so the slide animation applies to this activity's exit.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

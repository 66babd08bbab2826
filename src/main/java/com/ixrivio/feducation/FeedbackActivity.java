/*
 * Shows the user's submitted feedback in a list and posts new feedback to the server. onCreate
 * binds the views, attaches a FeedbackAdapter to the shared list and calls postEntry to load past
 * entries. feedbookClick sends a non-blank entry through posts and then reloads through postEntry.
 * Both requests use the same FinalHttp and AjaxParams fields, and each reply is parsed as JSON
 * whose string result is "1", "0" or "-1".
 */
package com.ixrivio.feducation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FeedbackAdapter;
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
 * 意见反馈
 */
public class FeedbackActivity extends AutoLayoutActivity {
	/**
	 * Injection also wires this button's click to feedbookClick by name, so renaming that method
	 * disconnects the button.
	 */
	@ViewInject(click = "feedbookClick", id = R.id.btn_feedbook)
	private Button btn_feedbook;
	@ViewInject(id = R.id.et_feedbook)
	private EditText et_feedbook;
	@ViewInject(id = R.id.lv_feedbook)
	private ListView lv_feedbook;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * One params object serves every request, so keys put by posts, such as CONTENT, are still
	 * present when postEntry sends its request.
	 */
	private AjaxParams params = new AjaxParams();
	final PropertiesUtils util = new PropertiesUtils();
	/**
	 * Backing list shared with the adapter; it is changed in place and the adapter is then
	 * notified, never swapped for a new list.
	 */
	private List<Data_object> list = new ArrayList<Data_object>();
	private FeedbackAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_feedback);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));// 设置状态栏颜色
		// Fills the @ViewInject fields from the layout just set, so it has to follow
		// setContentView and precede any use of lv_feedbook.
		FinalActivity.initInjectedView(this);
		adapter = new FeedbackAdapter(list, getApplicationContext());
		lv_feedbook.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		postEntry();
	}

	/**
	 * 返回按钮的点击事件
	 */
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 意见反馈内容之后的点击事件
	 */
	public void feedbookClick(View v) {
		// The check runs on trimmed text, so input of only spaces counts as empty and shows the
		// toast without sending anything.
		if ("".equals(et_feedbook.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			posts();
			// The reload is sent at once without waiting for the reply to posts, so it may be
			// answered before the new entry is stored.
			postEntry();
		}
	}

	/**
	 * 发表内容
	 */
	private void posts() {
		String CONTENT = et_feedbook.getText().toString().trim();
		params.put("token", Myapplication.getInstance().gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("CONTENT", CONTENT);
		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=as.feedback!appInsertFeedback",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(getApplicationContext(), strMsg,
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							// getString throws JSONException when result or msg is absent; the
							// catch below then logs it and the reply is otherwise ignored.
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							if ("1".equals(result)) {
								// The list itself is not changed here; new rows reach the screen
								// through the postEntry reload.
								adapter.notifyDataSetChanged();
								lv_feedbook.setSelection(33);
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
	 * 发表内容展示
	 */
	private void postEntry() {
		params.put("token", Myapplication.getInstance().gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=as.feedback!appFeedbackList",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(getApplicationContext(), strMsg,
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
							// A reply without Rows (as for a 0/-1 result) reads as an empty list.
							String Rows = obj.optString("Rows", "[]");
							JSONArray array = JSON.parseArray(Rows);

							if ("1".equals(result)) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
								// Clearing before addAll replaces the shown entries with the
								// server's full list instead of appending to them.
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
}

/*
 * Shows one received message. onCreate drops the title bar, sets the layout, tints the window and
 * binds the annotated TextViews, then calls posts(). posts() reads the message id and title from
 * the launching Intent and posts the id with the session token to the message-info action. On a
 * "1" result the reply's SEND_TIME and CONTENT are rendered as HTML; on "0" or "-1" the server's
 * msg is toasted.
 */
package com.ixrivio.fourpageviscount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SonActivityFour extends AutoLayoutActivity {
	// 标题
	@ViewInject(id = R.id.tongzhi_name)
	private TextView tongzhi_name;
	@ViewInject(id = R.id.item_title4_viscount)
	private TextView title4_viscount;
	// 内容
	@ViewInject(id = R.id.item_content_viscount)
	private TextView content_viscount;
	@ViewInject(id = R.id.item_time4_viscount)
	private TextView time4_viscount;
	/**
	 * Set in onCreate and read by posts(), so it must be assigned before posts() runs.
	 */
	private Intent intent;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * Created once per activity; posts() puts MESSAGE_SEND_ID and the token into it before the
	 * request.
	 */
	private AjaxParams params = new AjaxParams();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.viscount_four);
		Myapplication.setColor(SonActivityFour.this,
				getResources().getColor(R.color.bgcolor));
		// Injection looks the @ViewInject fields up in the inflated layout, so it has to follow
		// setContentView; until then those fields are null.
		FinalActivity.initInjectedView(SonActivityFour.this);
		intent = getIntent();
		Bundle bundle = new Bundle();// 实例化bundle
		String title=bundle.getString("TITLE");
		tongzhi_name.setText(title);
		posts();
	}

	/**
	 * Only the back button id finishes the screen; clicks from any other view are ignored.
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
	// 请求数据
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		try {
			String id = intent.getStringExtra("MESSAGE_SEND_ID");
			String TITLE = intent.getStringExtra("TITLE");
			// The title comes from the Intent extra and replaces whatever onCreate put into the
			// same view.
			tongzhi_name.setText(TITLE);
			Log.i("MESSAGE_SEND_ID", id);
			params.put("MESSAGE_SEND_ID", id);
			params.put("token", Myapplication.gettoken());
			finalHttp
					.post(util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.message.receive!appMessageInfo",
							params, new AjaxCallBack<Object>() {
								// 加载失败
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(SonActivityFour.this.getApplicationContext(),
											"请检查网络", Toast.LENGTH_SHORT).show();
									super.onFailure(t, errorNo, strMsg);
								}

								// 加载成功
								@Override
								public void onSuccess(Object data) {
									super.onSuccess(data);
									try {
										// All four keys are read with getString, which throws
										// JSONException when a key is absent, so a reply missing
										// SEND_TIME or CONTENT shows nothing at all, not even the
										// msg toast for "0" or "-1".
										JSONObject obj = new JSONObject(String
												.valueOf(data));
										String result = obj
												.getString("result");
										String msg = obj.getString("msg");
										String SEND_TIME = obj
												.getString("SEND_TIME");
										String CONTENT = obj
												.getString("CONTENT");
										// The result is compared as text; any value other than
										// "1", "0" or "-1" leaves the screen unchanged.
										if ("1".equals(result)) {
											time4_viscount.setText(Html.fromHtml(SEND_TIME));
											content_viscount.setText(Html.fromHtml(CONTENT));
										} else if ("0".equals(result)) {
											Toast.makeText(
													SonActivityFour.this.getApplicationContext(),
													msg, Toast.LENGTH_SHORT)
													.show();
										} else if ("-1".equals(result)) {
											Toast.makeText(
													SonActivityFour.this.getApplicationContext(),
													msg, Toast.LENGTH_SHORT)
													.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
		} catch (Exception e) {
			// Any exception thrown while building or sending the request is only printed, and the
			// screen keeps its initial text.
			e.printStackTrace();
		}
	}
}

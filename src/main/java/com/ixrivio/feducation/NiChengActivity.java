/*
 * Lets the user change their display name. NCClick either closes the screen or opens a
 * confirmation dialog. Confirming with non-blank text does three things: it stores the name in
 * Myapplication, posts it with the session token and PERSON_ID to the savePerson endpoint, and
 * then finishes this screen and opens MainActivity2. The server reply is handled asynchronously in
 * the AjaxCallBack, so it arrives after the screen has already been finished. A tap on the
 * background hides the soft keyboard.
 */
package com.ixrivio.feducation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NiChengActivity extends AutoLayoutActivity {

	/**
	 * The client and the request parameters live as long as the activity, and posts() fills params
	 * on each call.
	 */
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();
	@ViewInject(id = R.id.My_nicheng)
	private EditText My_nicheng;
	private String name;
	
	private PropertiesUtils util;

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置成无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_nicheng);
		Myapplication.setColor(this, this.getResources().getColor(R.color.bgcolor));
		// This must run after setContentView so that the @ViewInject field My_nicheng is bound to
		// a view from the inflated layout.
		FinalActivity.initInjectedView(this);
		util = new PropertiesUtils();
		
	}


	/**
	 * Dispatches on the clicked view's id, and any id not listed is ignored.
	 */
	public void NCClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back_nicheng:
			finish();
			break;
			
		case R.id.btn_nicheng:
			setUpDialog();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Because setCancelable(false) is set, the dialog can only close through its two buttons, and
	 * the null negative listener just dismisses it.
	 */
	protected void setUpDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle("修改名字吗?")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Trimming means input of only spaces becomes empty and falls into the toast
				// branch instead of being saved.
				name = My_nicheng.getText().toString().trim();
				if (!TextUtils.isEmpty(name)) {
			         Myapplication.setPERSON_NAME(name);
			         // posts() re-reads the field by itself, and finish plus the MainActivity2
			         // start run right after the request is queued, without waiting for the reply.
			         posts();
					finish();
					Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
					startActivity(intent);
				} else {
					Myapplication.toast(getApplicationContext(), "名字不能是空的");
				}
				
			}
		}).create();
		dialog.show();
	}

	//http请求
	private void posts() {
		name = My_nicheng.getText().toString().trim();
		// The base address comes from the "url" property, and a fixed action query naming
		// app.user!savePerson is appended to it.
		String urlsString = util.get("url") + "HttpChannel?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=app.user!savePerson";

		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		if (!"".equals(name) && !name.equals(null)) {
			params.put("PERSON_NAME", name);
		} else {
			Myapplication.toast(getApplicationContext(), "名字不能是空的");
			return;
		}


		finalHttp.post(urlsString, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);

				// When result is "1", the server message is shown and the name is stored again,
				// while "0" shows only the message. Any other result value is ignored, and a reply
				// that is not valid JSON is only logged.
				try {
					JSONObject obj = new JSONObject(String.valueOf(data));
					String result = obj.optString("result");
					String msg = obj.optString("msg");
					if ("1".equals(result)) {
						Myapplication.toast(getApplicationContext(), msg);
						Myapplication.setPERSON_NAME(name);
					} else if ("0".equals(result)) {
						Myapplication.toast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On touch-down anywhere the view tree did not consume, any focused window's keyboard is
		// hidden, and the super result is still returned.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}

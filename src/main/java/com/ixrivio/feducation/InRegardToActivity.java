/*
 * Shows the about page by loading a fixed server URL into a WebView, with a back button and a back
 * key that both close the screen.
 */
package com.ixrivio.feducation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;

/**
 * 关于界面
 */
public class InRegardToActivity extends AutoLayoutActivity {
	private WebView webView;
	private final PropertiesUtils util = new PropertiesUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_regard);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));// 设置状态栏颜色
		FinalActivity.initInjectedView(this);
		// Looked up directly with findViewById rather than through the injected-field mechanism
		// used elsewhere.
		webView = (WebView) findViewById(R.id.myWebview);
		webView.loadUrl(util.get("url")
				+ "HttpChannel"
				+ "?action=WEBSITE_ACTION&BUSINESS_TYPE=wx.nde.user!goTo&CMD=aboutus&from=app");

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
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies a left-in, right-out transition to the exit that super has just started.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

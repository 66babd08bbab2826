/*
 * Opens the sign-in web page for the current person and training inside an in-app WebView. The URL
 * is the base address from the "url" property with PERSON_ID and TRAIN_ID appended as query
 * values. JavaScript and DOM storage are turned on for the page, and every link it follows loads
 * in the same WebView.
 */
package com.ixrivio.feducation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 培训班签到：在WebView中打开签到页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class QianDaoActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.textView1_kaoshi)
	private TextView textView1;
	@ViewInject(id = R.id.web_qiandao)
	private WebView webview;
	private final PropertiesUtils util = new PropertiesUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kaoshi_lianxi);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		// This screen reuses the kaoshi_lianxi layout, so its title is replaced in code.
		textView1.setText("培训签到");
		WebSettings settings = webview.getSettings();
		// A wide viewport with overview mode lays the page out at its own width and then zooms out
		// to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(util.get("url")
				+ "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoSign&from=app&PERSON_ID="
				+ Myapplication.getPERSON_ID() + "&TRAIN_ID=" + Myapplication.getTRAIN_ID());
	}

	public void KSClick(View v) {
		switch (v.getId()) {
		case R.id.btn_kaoshi:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen rather than stepping back through the WebView's history; the
		// slide animation follows the finish.
		super.onBackPressed();
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

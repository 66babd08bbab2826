/*
 * Shows an online exam in a WebView. onCreate joins the Kaoshi_Url, PERSON_ID and TRAIN_ID extras
 * into urls and loads it unless Myapplication's person id is the empty string. The on-screen back
 * button and the hardware back key then compare the current page with urls to choose between going
 * back in page history and closing the activity.
 */
package com.ixrivio.feducation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class KaoshiActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.textView1_kaoshi)
	private TextView  textView1;
	@ViewInject(id = R.id.web_qiandao)
	private WebView webview;
	private final PropertiesUtils util = new PropertiesUtils();
	private SharedPreferences sp;
	private String urls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kaoshi_lianxi);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		String kaoshi = intent.getStringExtra("Kaoshi_Url");
		String mPERSON_ID = intent.getStringExtra("PERSON_ID");
		String mTRAIN_ID = intent.getStringExtra("TRAIN_ID");
		
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);//启用DOM存储
		settings.setJavaScriptEnabled(true);
		// Returning true after loading the URL in the same view keeps followed links inside this
		// WebView.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Plain concatenation: a?P= with 7 and 3 gives a?P=7&TRAIN_ID=3, and a missing extra
		// appears as the text null.
		urls = kaoshi+mPERSON_ID+"&TRAIN_ID="+mTRAIN_ID;
		
		// Tests the id stored in Myapplication, not the intent extra; when it is empty nothing
		// loads and the title keeps its layout text.
		if("".equals(Myapplication.getPERSON_ID())){
			Myapplication.toast(getApplicationContext(), "PERSON_ID 为空");
	    }else{
	    	webview.loadUrl(urls);
	    	textView1.setText("在线考试");
	    }
		
		
	}
	
	public void KSClick(View v) {
		switch (v.getId()) {
		case R.id.btn_kaoshi:
			if (urls.equals(webview.getUrl())) {
			// Anywhere but the starting URL the button calls goBack twice, stepping up to two
			// history entries back.
			finish();} else {
				webview.goBack();
				webview.goBack();
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean judge;
		// Back closes the page once the web view cannot go back; other keys keep their default.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack() && !urls.equals(webview.getUrl())) {
			webview.goBack();
			webview.goBack();
			judge = true;
		} else{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			judge =	super.onKeyDown(keyCode, event);
		}
		return judge;
	}
	@Override
	public void onBackPressed() {
		// After the default back handling finishes the activity, the left/right slide animation
		// replaces the normal transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

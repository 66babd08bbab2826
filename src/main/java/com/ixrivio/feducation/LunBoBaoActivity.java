/*
 * Loads a server page for one course and knowledge item in a WebView. onCreate appends COURSE_ID
 * and KNOWLEDGE_ID from the intent to a fixed HttpChannel query and prefixes the base that
 * PropertiesUtils returns for the key url. The WebView is torn down in onDestroy, and the header
 * button only finishes the activity.
 */
package com.ixrivio.feducation;

import android.annotation.SuppressLint;
import android.content.Intent;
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

@SuppressLint("SetJavaScriptEnabled")
public class LunBoBaoActivity extends AutoLayoutActivity {
	
	@ViewInject(id = R.id.web_bobao_lun)
	private WebView webview;
	@ViewInject(id = R.id.textView1_bobao_lun)
	private TextView textView1_bobao;   //上面的标题
	
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * Relative path and fixed query; onCreate turns it into base + this +
	 * &COURSE_ID=x&KNOWLEDGE_ID=y.
	 */
	private String url = "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoBroadcast&" +
			"COURSE_CODE=mrbb&GOTO_TYPE=knowledge&FILE_TYPE=all";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.lun_my_bobao);
		 Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		 String COURSE_ID = intent.getStringExtra("COURSE_ID");
		 String KNOWLEDGE_ID = intent.getStringExtra("KNOWLEDGE_ID");
		 intent.getStringExtra("bobao");
		 WebSettings settings = webview.getSettings();
		  settings.setUseWideViewPort(true);
		  settings.setLoadWithOverviewMode(true);
		  settings.setJavaScriptEnabled(true);  //启用js
		  // Returning true after loading keeps navigation inside this WebView.
		  webview.setWebViewClient(new WebViewClient(){
			 @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			} 
		  }); 
		  settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//文字自适应
		 webview.loadUrl(util.get("url")+url+"&COURSE_ID="+COURSE_ID+"&KNOWLEDGE_ID="+KNOWLEDGE_ID);
		
	}
	@Override
	protected void onDestroy() {//销毁Webview
		super.onDestroy();
		// Detaches child views, then releases the WebView; it must not be touched after destroy.
		webview.removeAllViews();
		webview.destroy();
	}
	public void FXClickL(View v) {
		switch (v.getId()) {
		case R.id.btn_bobao_lun:
			finish();
			break;
		default:
			break;
		}
}
	
	
}

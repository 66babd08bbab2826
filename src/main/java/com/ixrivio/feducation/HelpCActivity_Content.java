/*
 * Shows one help article in a WebView, loading the server help page for the BASE_KNOWLEDGE_ID
 * passed in by the caller, with JavaScript enabled and followed links kept inside the view.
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

@SuppressLint("SetJavaScriptEnabled")
public class HelpCActivity_Content extends AutoLayoutActivity {
	@ViewInject(id = R.id.item_sethelp_content_minute)
	private WebView webview;
	@ViewInject(id = R.id.item_sethelp_title_minute)
	private TextView item_sethelp_title_minute;
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * Built at construction; util is declared above, so it is already set when this initializer
	 * runs. The article id is appended only at load time.
	 */
	String url =util.get("url")+ "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE"
			+ "=wx.nde.user!goToHelp&from=app&BASE_KNOWLEDGE_ID=";
	private String BASE_KNOWLEDGE_ID;//帮助中心每一项的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_set_help_minute);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));// 设置状态栏颜色
		FinalActivity.initInjectedView(this);


		// getStringExtra returns null when the extra is absent, and string concatenation then
		// appends the text "null" to the URL.
		BASE_KNOWLEDGE_ID=getIntent().getStringExtra("BASE_KNOWLEDGE_ID");
		//设置Web视图
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);     //自适应
		settings.setLoadWithOverviewMode(true);  //自适应
		//设置支持JS
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.loadUrl(url+BASE_KNOWLEDGE_ID);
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
}

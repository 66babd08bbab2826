/*
 * Shows the web page whose URL arrives in the ImgUrl extra, in a WebView with JavaScript and DOM
 * storage enabled, and closes the screen when the view is clicked.
 */
package com.ixrivio.fourpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ImgVPActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.img_vp_web)
	private WebView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.img_vp);
		Myapplication.setColor(ImgVPActivity.this,getResources().getColor(R.color.bgcolor)); //系统状态栏
		FinalActivity.initInjectedView(this);
		String url;
		Intent intent = getIntent();
		url = intent.getStringExtra("ImgUrl");
		WebSettings webSettings = imageView.getSettings();
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		// Together with the wide viewport, this opens the page zoomed out so its full width fits
		// the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		imageView.loadUrl(url);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImgVPActivity.this.finish();
			}
		});

	}

}

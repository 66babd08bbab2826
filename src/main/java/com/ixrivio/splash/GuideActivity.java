/*
 * First-run guide screen: any view wired to guideClick opens RegisterActivity and closes the
 * guide.
 */
package com.ixrivio.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.feducation.RegisterActivity;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 首次使用的引导页，点击进入登录界面
 */
public class GuideActivity extends AutoLayoutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
	}

	public void guideClick(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
		// finish takes the guide off the back stack, so Back on the login screen does not return
		// here.
		finish();
	}
}

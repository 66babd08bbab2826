/*
 * Settings screen that offers three navigation entries and a back button, with its click handlers
 * bound from the layout. onCreate hides the title bar, sets the content, injects views and applies
 * the app colour. QPClick closes the screen, and setMClicks starts one of three other screens
 * depending on the tapped view.
 */
package com.ixrivio.feducation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;

/** 设置界面  */
public class SetSActivity extends AutoLayoutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除顶部标题
        setContentView(R.layout.set_set);
        net.tsz.afinal.FinalActivity.initInjectedView(this);
        Myapplication.setColor(SetSActivity.this, getResources().getColor(R.color.bgcolor));
	}
	/**  返回按钮事件  */
	public void QPClick(View v){
		switch (v.getId()) {
		case R.id.btn_vd_back:
			this.finish();
			break;
		}
	}
	
	/**
	 * Each listed id opens its screen on top of this one without finishing it, so back returns
	 * here; any other id is ignored.
	 */
	public void setMClicks(View v){
		switch (v.getId()) {
			case R.id.set_Minute_3:
				Intent intent3 = new Intent(this, ChangePActivity.class);
				startActivity(intent3);
				break;
			case R.id.set_Minute_7:
				Intent intent7 = new Intent(this, HelpCActivity.class);
				startActivity(intent7);
				break;
			case R.id.set_Minute_WeChat_store:
				Intent intent_WeChat_store = new Intent(this, WeChatStoreActivity.class);
				startActivity(intent_WeChat_store);
				break;
		}
	}
}

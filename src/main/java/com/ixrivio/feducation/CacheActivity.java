/*
 * Shows a title-less cache screen whose ListView is injected from R.id.lv_cache once the layout is
 * set; QPClick finishes the activity when the btn_vd_back button is tapped.
 */
package com.ixrivio.feducation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CacheActivity extends AutoLayoutActivity {


	@ViewInject(id=R.id.lv_cache)private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.cache);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		
		// Must follow setContentView so listView can be found in the cache layout.
		FinalActivity.initInjectedView(this);//必须要，否则注解用不了
		
	}
	private void initFiles(String urls) {
		
	}
	//返回键
	public void QPClick(View v) {
		// Takes a View so it can serve as a click handler; any id other than btn_vd_back falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.btn_vd_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	
}

/*
 * Shows the set_minute layout without a title bar, passes the bgcolor resource colour to
 * Myapplication.setColor, and then binds annotated views through afinal; it holds no other logic.
 */
package com.ixrivio.feducation;

import android.os.Bundle;
import android.view.Window;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;

public class SetMinuteActivity extends AutoLayoutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_minute);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor)); 
		FinalActivity.initInjectedView(this);
	}

}

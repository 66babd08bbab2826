/*
 * Shows the not-logged-in dialog layout. Its call_dialog_quxiao button opens RegisterActivity and
 * closes the dialog, and any other click does nothing.
 */
package com.ixrivio.interface2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixrivio.R;
import com.ixrivio.feducation.RegisterActivity;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 未登录Dialog
 */
public class DialogActivity extends AutoLayoutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_act);

	}

	/**
	 * 点击监听
	 * 
	 * @param v
	 */
	public void dialogClick(View v) {
		switch (v.getId()) {
		case R.id.call_dialog_quxiao:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// Finishing after startActivity keeps the dialog out of the back stack behind the
			// registration screen.
			finish();
			break;

		default:
			break;
		}
	}
}

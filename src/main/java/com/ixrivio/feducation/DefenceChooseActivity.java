/*
 * Lets the user pick an organisation category and opens XChooseActivity with it. DefenceClick maps
 * each button to an ORG_TYPE string: "2" for enterprise, "1" for in-system and "3" for other
 * people. It stores the choice in mORG_TYPE and passes it as the ORG_TYPE extra, and the back
 * button finishes the screen.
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
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class DefenceChooseActivity extends AutoLayoutActivity {
	
	private FinalHttp finalHttp;
	private AjaxParams params;
	private String mORG_TYPE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.defence_choose);
		// 状态栏颜色
		Myapplication.setColor(DefenceChooseActivity.this, getResources()
				.getColor(R.color.bgcolor));

		FinalActivity.initInjectedView(this);// 必须要，否则注解用不了
		finalHttp = new FinalHttp();
		params = new AjaxParams();
	}

	// 选择机构类别，或返回
	public void DefenceClick(View v) {
		// Unlisted ids fall to default and do nothing; after a choice this screen stays on the
		// back stack, because only the back button calls finish.
		switch (v.getId()) {
		case R.id.btn_Defence_back2:
			finish();
			break;
		case R.id.b_qiye://企业
			Intent xIntent = new Intent(getApplicationContext(), XChooseActivity.class);
			// Each case sets mORG_TYPE before putExtra reads it, so the value kept from a previous
			// tap never leaks into the new Intent.
			mORG_TYPE="2";
			xIntent.putExtra("ORG_TYPE", mORG_TYPE);
			startActivity(xIntent);
			break;
		case R.id.b_xitong://系统内
			Intent nIntent = new Intent(getApplicationContext(),XChooseActivity.class);
			mORG_TYPE="1";
			nIntent.putExtra("ORG_TYPE", mORG_TYPE);
			startActivity(nIntent);
			break;
		case R.id.b_qitarenyuan://其他人员
			// The order differs from the other cases, but the result is the same, since the value
			// is set before putExtra copies it.
			mORG_TYPE="3";
			Intent nIntent1 = new Intent(getApplicationContext(),XChooseActivity.class);
			nIntent1.putExtra("ORG_TYPE", mORG_TYPE);
			startActivity(nIntent1);
			break;

		default:
			break;
		}
	}

}

/*
 * Shows the user's earned required and elective study hours against their totals, fetched once
 * when the screen is created. posts sends the person, token, training and organization ids to the
 * index-data action. On success the four hour values are written into the two text views as
 * "earned / total". Nothing refreshes them later, so returning to this screen shows the values
 * from the first load.
 */
package com.ixrivio.feducation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分：已获得的必修、选修学时和要求的总学时
 */
public class JiFenActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.tv_jifen_required)
	private TextView tv_jifen_required;
	@ViewInject(id = R.id.tv_jifen_elective)
	private TextView tv_jifen_elective;
	/**
	 * params is filled inside posts, which runs only from onCreate, so each key is put once.
	 */
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jifen);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		posts();
	}

	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("token", Myapplication.gettoken());
		params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
		params.put("ORGCODE", Myapplication.getORGCODE());
		finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.index!indexData", params,
				new AjaxCallBack<Object>() {
					// On network failure a toast is shown and both text views keep the text from
					// the layout.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.optString("result");
							if ("1".equals(result)) {
								// getString throws JSONException if any of the four keys is
								// missing. The catch then leaves both views unchanged, because the
								// setText calls come only after all four reads.
								String required = obj.getString("STUDY_HOUR_REQUIRED");
								String requiredAll = obj.getString("STUDY_HOUR_REQUIRED_ALL");
								String elective = obj.getString("STUDY_HOUR_ELECTIVE");
								String electiveAll = obj.getString("STUDY_HOUR_ELECTIVE_ALL");
								// For example, 12 required hours out of 40 are shown as "12 / 40".
								tv_jifen_required.setText(required + " / " + requiredAll);
								tv_jifen_elective.setText(elective + " / " + electiveAll);
							} else {
								Toast.makeText(getApplicationContext(), obj.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

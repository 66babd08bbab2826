/*
 * Edits one note: onCreate fills the box with the CONTEXT extra and keeps the NOTES_ID extra.
 * NAClick either closes the screen or checks the trimmed text, and posts sends token, NOTES_ID and
 * the text to the updateNote action. The screen closes only when the server answers with result
 * "1". Any other answer leaves it open and shows the server's msg, and a network failure asks the
 * user to check the network.
 */
package com.ixrivio.fourpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
 * 修改笔记：编辑笔记内容并保存
 */
public class NoteAlterActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.et_note_alter)
	private EditText et_note_alter;
	/**
	 * One client and one parameter set live as long as the screen, so each save puts the same
	 * three keys into the same params object again.
	 */
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();
	/**
	 * Taken from the launching Intent in onCreate and sent back unchanged, so the server knows
	 * which note to update.
	 */
	private String mNOTES_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_alter);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		// Must run after setContentView so the @ViewInject fields are found in the inflated
		// layout; et_note_alter is used on the next lines.
		FinalActivity.initInjectedView(this);
		mNOTES_ID = getIntent().getStringExtra("NOTES_ID");
		et_note_alter.setText(getIntent().getStringExtra("CONTEXT"));
	}

	public void NAClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;
		case R.id.btn_note_save:
			String CONTEXT = et_note_alter.getText().toString().trim();
			// The text is trimmed first, so a note of only spaces counts as empty and is never
			// posted.
			if (TextUtils.isEmpty(CONTEXT)) {
				Myapplication.toast(getApplicationContext(), "内容不能为空");
			} else {
				posts(CONTEXT);
			}
			break;
		default:
			break;
		}
	}

	private void posts(String CONTEXT) {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("NOTES_ID", mNOTES_ID);
		params.put("CONTEXT", CONTEXT);
		finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.note!updateNote", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							// data is turned into a String before parsing; a reply that is not a
							// JSON object lands in the catch, and the user sees no message.
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.optString("result");
							String msg = obj.optString("msg");
							// result is compared as a string. optString gives "" for a missing
							// key, so a reply without result goes to the else branch and shows
							// msg, which may itself be empty.
							if ("1".equals(result)) {
								Toast.makeText(getApplicationContext(), "已保存", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

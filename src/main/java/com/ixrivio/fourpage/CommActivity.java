/*
 * Lets the user write a reply of at most 300 characters and post it to the server as a comment on
 * a course item. onCreate reads the course, record, person and gradation values from the launching
 * intent and attaches a watcher that shows how many characters are left and removes input past the
 * limit. Tapping the submit button takes the comment id from Myapplication, sends the request in
 * postComment and locks the text field. The response either closes the screen after calling
 * Myapplication.setLUN(1) or unlocks the field so the text can be edited and sent again.
 */
package com.ixrivio.fourpage;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class CommActivity extends AutoLayoutActivity{
	@ViewInject(id =R.id.comm_et)private EditText editText;
	@ViewInject(id=R.id.comm_tv_comm)private TextView tvWordNumber;
	/**
	 * Set by postComment before commClick passes it to Myapplication.setET, so setET receives the
	 * text that was just sent.
	 */
	private String et;
	private AjaxParams params;
	private FinalHttp finalHttp;
	/**
	 * Character limit used by the watcher; the "/300" label in afterTextChanged is written
	 * separately and must change with it.
	 */
	private int num = 300;
	private String PERSON_NAME;
	private String COMMENT_ID;
	private String COURSE_ID;
	private String REC_ID;
	private String GRADATION;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comm);
		Myapplication.setColor(CommActivity.this,getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		params = new AjaxParams();
		finalHttp = new FinalHttp();
		Intent intent = getIntent();
		COMMENT_ID = intent.getStringExtra("COMMENT_ID2");
		PERSON_NAME = intent.getStringExtra("PERSON_NAME");
		COURSE_ID = intent.getStringExtra("COURSE_ID");
		REC_ID = intent.getStringExtra("REC_ID");
		GRADATION = intent.getStringExtra("GRADATION");
		// onTextChanged runs before afterTextChanged for the same edit, so wordNum already holds
		// the new text when the length check runs.
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum;// 记录输入的字数
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				wordNum = s;// 实时记录输入的字数
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				/** 得到剩余字数 */
				int number = num - s.length();
				tvWordNumber.setText(number+"/300");
				/** 超出字数时删除多余输入 */
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// Example: with 300 characters and the cursor at 150, typing one more gives length
				// 301, so the character before the cursor is deleted and the cursor is put back at
				// the saved end offset; the setText call fires the watcher again, but by then the
				// length is 300 and nothing more is removed.
				if (wordNum.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
				
			}
		});
	}
	public void commClick(View v){
		switch (v.getId()) {
		case R.id.comm_btn:
			// 提交讨论帖
			COMMENT_ID = Myapplication.getCOMMENT_ID();
			postComment();
			Myapplication.setET(et);
			// Locks the field while the request is in flight; the failure callback and the "0" and
			// "-1" results unlock it.
			editText.setInputType(InputType.TYPE_NULL);
			break;

		default:
			break;
		}
	}
	/**
	 * 返回
	 *
	 * @param v
	 */
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow( editText.getWindowToken(), 0 );
			finish();
			break;
		}
	}
	
	private void postComment() {
		et = editText.getText().toString().trim();
		// Text that is empty after trimming shows a toast and closes the screen without sending
		// anything.
		if(et.equals(null)||et.equals("")){
			Myapplication.toast(getApplicationContext(), "内容不能为空");
			finish();
		}else{
			PropertiesUtils util = new PropertiesUtils();
			params.put("token", Myapplication.gettoken());
			params.put("COURSE_ID",COURSE_ID);
			params.put("PERSON_ID",Myapplication.getPERSON_ID());
			params.put("CONTEXT", et);
			params.put("ORG_ID",Myapplication.getORGCODE());
			params.put("REC_ID",REC_ID);
			params.put("PERSON_NAME",PERSON_NAME);
			params.put("GRADATION",GRADATION);
			// Example: ConnActivityThree starts this screen with GRADATION "1", so the reply is
			// sent with that comment's id as PARENT_COMMENT_ID; any other gradation, or no comment
			// id, sends "0".
			if(COMMENT_ID==null || !GRADATION.equals("1")){
				params.put("PARENT_COMMENT_ID","0");
			}else{
				params.put("PARENT_COMMENT_ID",COMMENT_ID);
			}
			finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.learn.comment!appInsertComment", params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(getApplicationContext(),"请检查网络", Toast.LENGTH_SHORT).show();
					// The text can be corrected and sent again.
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(Object data) {
					super.onSuccess(data);
					JSONObject obj;
					try {
						obj = new JSONObject(String.valueOf(data));
						String result = obj.getString("result");
						String msg = obj.getString("msg");
						// Only "1", "0" and "-1" are handled; any other result, or a body without
						// result or msg, leaves the field locked and the screen open.
						if ("1".equals(result)) {
							// 隐藏软键盘
							KeyboardRecycling();
							Toast.makeText(getApplicationContext(), "已提交", Toast.LENGTH_SHORT).show();
							Myapplication.setLUN(1);
							finish();
						}else if("0".equals(result)){
							Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
						}else if("-1".equals(result)){
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	// 隐藏软键盘
	private void KeyboardRecycling() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				  if (imm != null) {
				      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				  }
			}
	@Override
	public void onBackPressed() {
	super.onBackPressed();
	// Called after super.onBackPressed so the closing screen slides out with the given enter and
	// exit animations.
	overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

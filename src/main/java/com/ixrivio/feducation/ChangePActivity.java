/*
 * Lets the user set a new password and posts it to the server action CHANGEPASSWORD_APP. The
 * removeOleP extra picks the path: when it is "1", the current-password row is hidden and
 * confirmClick checks the two new entries and posts at once with the account from the call extra.
 * Otherwise confirmClick only opens a confirm dialog whose positive button checks all three fields
 * and posts with the token and person id from Myapplication. Both paths share one FinalHttp and
 * one AjaxParams, and both finish the activity when the reply's result is "1".
 */
package com.ixrivio.feducation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ChangePActivity extends AutoLayoutActivity {

	@ViewInject(id=R.id.ll_at_present_pw)private LinearLayout ll_at_present_pw;//当前密码
	@ViewInject(id=R.id.at_present_pw)private EditText editTextPresent;
	@ViewInject(id=R.id.new_pw)private EditText editTextNew;
	@ViewInject(id=R.id.new_pw_q)private EditText editTextNew_q;
	@ViewInject(click="confirmClick",id=R.id.confirm)private Button confirm;

	/**
	 * Copy of the removeOleP extra, read again in confirmClick and in the dialog, so it decides
	 * both which fields show and which request is sent.
	 */
	private String removePassword;
	private String call;
	private PropertiesUtils util;
	private FinalHttp finalHttp=new FinalHttp();
	/**
	 * One instance serves every submission from this screen; keys put by an earlier attempt stay
	 * in it for later posts.
	 */
	private AjaxParams params=new AjaxParams();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.set_change);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);//必须要，否则注解用不了
		
		util=new PropertiesUtils();
		Intent intent=getIntent();
		removePassword=intent.getStringExtra("removeOleP");//若为1，则没有当前密码需不需要去除
		call=intent.getStringExtra("call");//账号，首次更改密码需要
		if("1".equals(removePassword)){
			// Only the layout changes; editTextPresent still exists but is never read on this
			// path.
			ll_at_present_pw.setVisibility(View.GONE);
		}
		
		
	}
	
	//返回键
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	//键盘收起
	private void KeyboardRecycling() {
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	if(imm!=null){
		// Using the decor view's window token hides the keyboard whichever field has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
	}
	
	public void confirmClick(View v) {
		// First-time path: no old password and no dialog, and only the two new fields are checked
		// before posting.
		if("1".equals(removePassword)){//当前密码为空
			String PWD=editTextNew.getText().toString().trim();//新密码
			String PWD_SE=editTextNew_q.getText().toString().trim();//确认密码
			// The checks run in this order and the first match picks the message, e.g. new
			// "abc123" with an empty confirm field skips the first two branches and asks to
			// confirm the new password.
			if (TextUtils.isEmpty(PWD)&&TextUtils.isEmpty(PWD_SE)) {
				//弹出提示框
				Myapplication.toast(getApplicationContext(), "请输入新密码");
			}else if (TextUtils.isEmpty(PWD)) {
				//弹出提示框
				Myapplication.toast(getApplicationContext(), "请输入新密码");
			}else if (TextUtils.isEmpty(PWD_SE)) {
				//弹出提示框
				Myapplication.toast(getApplicationContext(), "请确认新密码");
			}else if (!PWD.equals(PWD_SE)) {
				KeyboardRecycling();//键盘回收
				//弹出提示框
				Myapplication.toast(getApplicationContext(), "两次新密码不一致");
			}else if (editTextNew.length()<6||editTextNew_q.length()<6) {//如果输入少于6个
				Myapplication.toast(getApplicationContext(), "密码6~20个字符");
			}else {
				// This path sends the account as OPNO and no token or old password.
				params.put("OPNO", call);
				params.put("PWD", PWD);
				// The base address comes from PropertiesUtils key "url" and must end so that
				// HttpChannel can be appended directly.
				finalHttp.post(util.get("url")
							+ "HttpChannel?action=CHANGEPASSWORD_APP", params,
							new AjaxCallBack<Object>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(getApplicationContext(), strMsg,
											Toast.LENGTH_SHORT).show();
									super.onFailure(t, errorNo, strMsg);
								}
								@Override
								public void onSuccess(Object data) {
									super.onSuccess(data);
									JSONObject obj;
									try {
										// A reply without a result or msg key throws
										// JSONException, which is only printed, so the user sees
										// no message.
										obj = new JSONObject(String.valueOf(data));
										String result = obj.getString("result");
										String msg = obj.getString("msg");
										// A result of "1" closes the screen, "0" and "-1" show the
										// server's msg, and any other value does nothing.
										if ("1".equals(result)) {
											Myapplication.toast(getApplicationContext(), "修改成功");
											finish();
										} else if ("0".equals(result)) {
											Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
										}
										else if ("-1".equals(result)) {
											Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
			}

		}else {
			//创建确认对话框
			Dialog dialog = ExitDialog(this);
			//显示对话框
			dialog.show();
		}
	}

	//有当前密码且不为空   更改密码
	private Dialog ExitDialog(Context context) {
		// Builds the dialog without showing it; all checks and the post wait for the positive
		// button, so nothing is checked until the user confirms.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.guofang_logo);
		builder.setTitle("系统信息");
		builder.setMessage("确定要修改吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String OLD_PWD=editTextPresent.getText().toString().trim();//当前密码
				String PWD=editTextNew.getText().toString().trim();//新密码
				String PWD_SE=editTextNew_q.getText().toString().trim();//确认密码
				// Unlike the first-time path, an empty current password is rejected first, so here
				// all three fields must be filled.
				if (TextUtils.isEmpty(OLD_PWD)) {
					//弹出提示框
					Myapplication.toast(getApplicationContext(), "请输入原密码");
				}else if (TextUtils.isEmpty(PWD)) {
					//弹出提示框
					Myapplication.toast(getApplicationContext(), "请输入新密码");
				}else if (TextUtils.isEmpty(PWD_SE)) {
					//弹出提示框
					Myapplication.toast(getApplicationContext(), "请确认新密码");
				}else if (!PWD.equals(PWD_SE)) {
					KeyboardRecycling();//键盘回收
					//弹出提示框
					Myapplication.toast(getApplicationContext(), "两次新密码不一致");
				}else if (editTextNew.length()<6||editTextNew_q.length()<6) {//如果输入少于6个
					Myapplication.toast(getApplicationContext(), "密码6~20个字符");
				}else {
					// Token and person id are read when the user confirms, not when the screen
					// opened.
					params.put("token", Myapplication.gettoken());
					params.put("PERSON_ID",Myapplication.getPERSON_ID());
					// ExitDialog is only reached from the branch where removePassword is not "1",
					// so in practice OLD_PWD is always the typed value.
					if("1".equals(removePassword)){//若是首次登陆更改密码，则无当前密码
						params.put("OLD_PWD", "");
					}else {
						params.put("OLD_PWD", OLD_PWD);
					}
					params.put("PWD", PWD);
					finalHttp.post(util.get("url")
								+ "HttpChannel?action=CHANGEPASSWORD_APP",params,
								new AjaxCallBack<Object>() {
									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
										Toast.makeText(getApplicationContext(), strMsg,
												Toast.LENGTH_SHORT).show();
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
										if ("1".equals(result)) {
												Myapplication.toast(getApplicationContext(), "修改成功");
												finish();
												
											} else if ("0".equals(result)) {
												Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
											}
											else if ("-1".equals(result)) {
												Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
				}
		
			}
		});
		// Cancel only closes the dialog; the fields and params stay as they were.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		return builder.create();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, so the closing transition slides from left to right.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);//从左至右
	}

}

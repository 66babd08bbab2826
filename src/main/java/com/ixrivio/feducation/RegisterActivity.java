/*
 * Login screen with three paths. logins() signs in with the typed account, loginVisitor() uses the
 * "visitor"/"visitorPW" properties, and a third-party authorization request is sent through
 * IWXAPI. Both HTTP paths post username, password and client to APP_LOGIN. On result "1" they copy
 * token, PERSON_ID, ORGCODE and PERSON_NAME into Myapplication, write several SharedPreferences
 * files, mark the session type through "pan" ("1" normal, "2" visitor) and open MainActivity2.
 * onCreate restores the last account from "userInfo" and shows the saved password only for the
 * visitor account or when "remember" was stored. The isLogin flag keeps a second request from
 * starting while one is pending.
 */
package com.ixrivio.feducation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.PropertiesUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterActivity extends Activity {
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();
	/**
	 * "userInfo" holds USER_NAME, PASSWORD, PERSON_NAME, the remember flag and, when remembered,
	 * tokens, PERSON_ID and APP_VERSION.
	 */
	private SharedPreferences sp;// 保存账号密码
	/**
	 * "userInfoy" holds only APP_VERSION, and both login paths write it on success.
	 */
	private SharedPreferences spy;
	/**
	 * "userInfoyk" receives "pan" on every successful login, and receives the visitor credentials
	 * only on a visitor login.
	 */
	private SharedPreferences spyk;// 保存是否是游客登陆
	/** 保存旧账号 */
	private SharedPreferences spold;
	/**
	 * "train_id" is opened only on a successful visitor login.
	 */
	private SharedPreferences trainIdSp;
	/**
	 * Assigned in onCreate so that other classes can reach the live login screen through a static
	 * reference.
	 */
	public static RegisterActivity instance = null;

	@ViewInject(id = R.id.user_name)
	private EditText user_name;
	
	@ViewInject(id = R.id.user_password)
	private EditText user_password;
	
	@ViewInject(click = "passwordClick", id = R.id.user_btn)
	private TextView button;
	
	@ViewInject(click = "visitorClick", id = R.id.user_btn_visitor)
	private Button buttonVisitor;
	
	@ViewInject(id = R.id.user_btn_visitor)
	private String mima;

	private String zhanghao;

	@ViewInject(click = "passwordClick", id = R.id.btn_thirdparty_wechat)
	private Button btn_thirdparty_wechat;
	
	@ViewInject(id = R.id.remember)
	private CheckBox remember;
	
	private Intent intent;
	private IWXAPI api;

	/**
	 * Holds the "remember" flag read from userInfo in onCreate, and it decides whether the stored
	 * password stays in the field.
	 */
	private boolean choseRemember;

	private final PropertiesUtils util = new PropertiesUtils();
	
	/**
	 * Set true when logins() starts and reset on each validation failure and in both callbacks.
	 * visitorClick checks it, but loginVisitor never sets it.
	 */
	private boolean isLogin = false;
	/**
	 * True while the password is masked, and the img_According case flips it with each tap.
	 */
	private boolean isButton = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置成无标题栏
		setContentView(R.layout.register);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));

		FinalActivity.initInjectedView(this);
		instance = this;
		// Registered with CacheActivityManager here and removed again in onDestroy.
		CacheActivityManager.addActivity(this);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		spyk = getSharedPreferences("userInfoyk", MODE_PRIVATE);
		spy = getSharedPreferences("userInfoy", MODE_PRIVATE);
		spold = getSharedPreferences("user_old", MODE_PRIVATE);
		Myapplication.oldZhanghao = zhanghao = sp.getString("USER_NAME", "");
		zhanghao = sp.getString("USER_NAME", "");
		mima = sp.getString("PASSWORD", "");

		choseRemember = sp.getBoolean("remember", false);
		
		// The visitor account always gets both fields filled. For any other account the checkbox
		// follows the stored flag, so with remember false the name appears but the password field
		// is emptied.
		if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
			user_name.setText(zhanghao);
			user_password.setText(mima);
		} else {
			user_name.setText(zhanghao);
			user_password.setText(mima);
			
			Myapplication.setUSER_NAME(zhanghao);
			
			remember.setChecked(choseRemember);
			if (!choseRemember) {
				user_password.setText(null);
			}
			
			
		}

	}
	
	
	public void visitorClick(View v) {
		if (!isLogin) {
			loginVisitor();
		}
	}

	/**
	 * 点击事件集合
	 */
	public void passwordClick(View v) {
		// Shared handler for the password toggle, the two links to ForgotPasswordActivity, normal
		// login and third-party login.
		switch (v.getId()) {
		case R.id.img_According:

			if (isButton) {
				//显示密码
				user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isButton = false;
			} else {
				//隐藏密码
				user_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isButton = true;
			}

			break;
		case R.id.register_mima:
			intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.register:
			intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.user_btn:
			/** 不会放并行登陆 */
			if (!isLogin) {
				zhanghao = user_name.getText().toString().trim();
				mima = user_password.getText().toString().trim();
				logins();
			}
			
			break;
		case R.id.btn_thirdparty_wechat: // 微信登陆
			// The authorization reply is not handled in this class. This case only sends the
			// request and sets We_denglu to "8".
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");

			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "dzwk_android";
			api.sendReq(req);
			Myapplication.setWe_denglu("8");
			break;
		default:
			break;
		}
	}
	
	private void loginVisitor() {
		zhanghao = util.get("visitor");
		mima = util.get("visitorPW");
		
		// 设置请求编码
		finalHttp.addHeader("Accept-Charset", "UTF-8");
		finalHttp.configCharset("UTF-8");
		// 设置请求超时以及重试次数
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(5000);
		// 模拟User_Agent
		finalHttp.configUserAgent("Mozilla/5.0");
		
		// If either visitor property is empty, no request is sent and nothing is shown.
		if (!TextUtils.isEmpty(zhanghao) && !TextUtils.isEmpty(mima)) {
			params.put("username", zhanghao);
			params.put("password", mima);
			params.put("client", "android");
			
			finalHttp.post(util.get("url") + "HttpChannel?action=APP_LOGIN", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object data) {
					try {
	
						JSONObject obj = new JSONObject(String.valueOf(data));
						String result = obj.optString("result");
						String msg = obj.optString("msg");
						String tokens2 = obj.optString("token");
						String PERSON_ID = obj.optString("PERSON_ID");
						String ORGCODE = obj.optString("ORGCODE");
						String APP_VERSION = obj.optString("APP_VERSION");
						String PERSON_NAME = obj.optString("PERSON_NAME");
						
						Intent intent;
						// These values are stored before result is checked. On "0" they therefore
						// take the server's values, or "" from optString when a key is missing.
						Myapplication.setORGCODE(ORGCODE);
						Myapplication.getInstance().settoken(tokens2);
						Myapplication.getInstance().setPERSON_ID(PERSON_ID);
						Myapplication.setPERSON_NAME(PERSON_NAME);

						if ("1".equals(result)) {
							
							Myapplication.setUSER_NAME(util.get("visitor"));
							Myapplication.setPASSWORD(util.get("visitorPW"));
							
							trainIdSp = getSharedPreferences("train_id", MODE_PRIVATE);
							
							SharedPreferences.Editor editor = spy.edit();
							editor.putString("APP_VERSION", APP_VERSION);
							editor.commit();
							
							// The visitor credentials are copied into train_id only when the last
							// account stored in userInfo is a different one.
							String oldUser = sp.getString("USER_NAME", "");
							if (!zhanghao.equals(oldUser)) {
								SharedPreferences.Editor trainIdEt = trainIdSp.edit();
								trainIdEt.putString("USER_NAME", zhanghao);
								trainIdEt.putString("PASSWORD", mima);
								trainIdEt.commit();
							}
							
							intent = new Intent(RegisterActivity.this, MainActivity2.class);
							intent.putExtra("user_name", zhanghao);
							intent.putExtra("password", mima);
							
							SharedPreferences.Editor editoryk = spyk.edit();
							editoryk.putString("USER_NAME", zhanghao);
							editoryk.putString("PASSWORD", mima);
							editoryk.putString("pan", "2");
							
							editoryk.commit();
							intent.putExtra("pan", "2");
							Myapplication.setPan("2");
							
							startActivity(intent);
							
							// The login screen is closed after MainActivity2 starts, so going back
							// does not return here.
							finish();
							
						} else if ("0".equals(result)) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is reported to the user as wrong
						// credentials.
						Toast.makeText(getApplicationContext(), "账号密码错误", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					super.onSuccess(data);
				}
			});
			
		}
	}

	/***
	 * 普通登陆
	 */
	private void logins() {
		Myapplication.setUSER_NAME(zhanghao);
		Myapplication.setPASSWORD(mima);
		
		// The flag is raised before validation, so each empty-field branch must lower it again or
		// further login taps would be ignored.
		isLogin = true;
		// 设置请求编码
		finalHttp.addHeader("Accept-Charset", "UTF-8");
		finalHttp.configCharset("UTF-8");
		// 设置请求超时以及重试次数
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(5000);
		// 模拟User_Agent
		finalHttp.configUserAgent("Mozilla/5.0");
		
		if (TextUtils.isEmpty(zhanghao)) {
			
			Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
			isLogin = false;
			
		} else if (TextUtils.isEmpty(mima)) {
			
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			isLogin = false;
			
		} else {
			// The fields are re-read right before sending, so the request always carries what is
			// on screen at that moment.
			zhanghao = user_name.getText().toString().trim();
			mima = user_password.getText().toString().trim();

			params.put("username", zhanghao);
			params.put("password", mima);
			params.put("client", "android");

			finalHttp.post(util.get("url") + "HttpChannel?action=APP_LOGIN", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					isLogin = false;
					
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object data) {
					isLogin = false;
					
					try {
	
						// JSON数据解析
						JSONObject obj = new JSONObject(String.valueOf(data));
						String result = obj.optString("result");
						String msg = obj.optString("msg");
						String tokens2 = obj.optString("token");
						String APP_VERSION = obj.optString("APP_VERSION");
						String PERSON_ID = obj.optString("PERSON_ID");
						String ORGCODE = obj.optString("ORGCODE");
						String PERSON_NAME = obj.optString("PERSON_NAME");

						Intent intent;
						Myapplication.setORGCODE(ORGCODE);
						Myapplication.getInstance().settoken(tokens2);
						Myapplication.getInstance().setPERSON_ID(PERSON_ID);
						Myapplication.setPERSON_NAME(PERSON_NAME);

						// On success, APP_VERSION goes to userInfoy, and the account, password and
						// PERSON_NAME are staged in one userInfo editor that is committed after
						// the remember branch.
						if ("1".equals(result)) {
							SharedPreferences.Editor editor2 = spy.edit();
							editor2.putString("APP_VERSION", APP_VERSION);
							editor2.commit();
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("USER_NAME", zhanghao);
							editor.putString("PASSWORD", mima);
							editor.putString("PERSON_NAME", PERSON_NAME);
							
							if (zhanghao.equals(spold.getString("oldZhanghao", ""))) {
								SharedPreferences.Editor editorold = spold.edit();
								editorold.putString("oldZhanghao", zhanghao);
								editorold.commit();
							}

							// When checked, the session data and remember=true are staged as well.
							// When unchecked, remember=false is staged and the PASSWORD key is
							// removed, so the next onCreate leaves the password field empty.
							if (remember.isChecked()) {
								editor.putString("tokens", tokens2);
								editor.putString("PERSON_ID", PERSON_ID);
								editor.putString("PERSON_NAME", PERSON_NAME);
								editor.putString("PASSWORD", mima);
								editor.putBoolean("remember", true);
								editor.putString("APP_VERSION", APP_VERSION);
							} else {
								editor.putBoolean("remember", false);
								editor.remove("PASSWORD");
							}
							
							editor.commit();

							intent = new Intent(RegisterActivity.this, MainActivity2.class);
							intent.putExtra("user_name", zhanghao);
							intent.putExtra("password", mima);

							SharedPreferences.Editor editoryk = spyk.edit();
							editoryk.putString("pan", "1");
							editoryk.commit();
							intent.putExtra("pan", "1");
							// "pan" is stored in prefs, in the intent and in Myapplication, and
							// "1" marks a normal account where the visitor path uses "2".
							Myapplication.setPan("1");
							
							startActivity(intent);
							
							finish();

						} else if ("0".equals(result)) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							// A "0" result wipes every key in userInfo and starts a new
							// RegisterActivity on top. This instance is not finished here.
							sp.edit().clear().commit();

							intent = new Intent(RegisterActivity.this, RegisterActivity.class);
							startActivity(intent);
							
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "账号密码错误", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					super.onSuccess(data);
				}

			});
		}

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press, with a repeat count of 0, shows the exit dialog and returns true,
		// which consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ExitDialog(RegisterActivity.this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Dialog ExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.guofang_logo);
		builder.setTitle("系统信息");
		builder.setMessage("确定要退出程序吗?");
		// Confirming finishes only this activity, and the empty negative listener just dismisses
		// the dialog.
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		return builder.create();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the in_left/out_right animations to the transition away from this screen.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}

	@Override
	protected void onDestroy() {
		CacheActivityManager.removeAcitivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch-down outside consuming views hides the keyboard for the focused window before the
		// default handling runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}

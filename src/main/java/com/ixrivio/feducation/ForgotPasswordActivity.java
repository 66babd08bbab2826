/*
 * Verifies a phone number by SMS code before sending the user to ChangePActivity to set a new
 * password. The code button runs a chain: postyanzhengPhone asks the server whether the number is
 * registered and, if so, getYanZhenM starts a 60-second countdown and requests an SMS. The confirm
 * button validates both inputs and calls postyanzheng to check the code. The zhanghao field and
 * the single params object are shared by these steps, so params gathers token, OPNO, PHONE and
 * VCODE across the session.
 */
package com.ixrivio.feducation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.CountDownTimerUtils;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgotPasswordActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.et_zhuce_haoma_f)
	private EditText et_zhuce_haoma_f;
	@ViewInject(id = R.id.et_zhuce_yanzhen_f)
	private EditText et_zhuce_yanzhen_f;
	@ViewInject(id = R.id.btn_yanzheng_f)
	private TextView btn_yanzheng_f;
	@ViewInject(id = R.id.img_jinggao1_f)
	private TextView img_jinggao1_f;
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();
	/**
	 * Phone number last read from the input; postyanzheng sends this value, relying on RFClick
	 * having set it just before the call.
	 */
	private String zhanghao;
	private String yanzhen;
	private final PropertiesUtils util = new PropertiesUtils();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_forgotpassword);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));// 设置状态栏颜色
		FinalActivity.initInjectedView(this);
		// filter is an instance field initialised at construction, so it is already set here even
		// though it is declared below onCreate.
		et_zhuce_yanzhen_f.setFilters(new InputFilter[] { filter });
		et_zhuce_haoma_f.setFilters(new InputFilter[] { filter });
	}
	// 过滤空格、换行及过长的输入
	private InputFilter filter = new InputFilter() {
		// Returning "" drops the inserted text and null keeps it. end > 5 rejects any single
		// insertion longer than five characters, so pasting "123456" is dropped whole. dend > 20
		// rejects edits ending past index 20, so typing at the end stops once the text reaches 21
		// characters. A lone newline insertion is also rejected.
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source.equals(" ") || source.toString().contentEquals("\n")
					|| (dend > 20) || (end > 5)) {
				return "";
			}
			return null;
		}
	};

	/**
	 * 忘记密码注册中的点击事件
	 */
	public void RFClick(View v) {
		switch (v.getId()) {
		// 忘记密码返回按钮
		case R.id.btn_vd_register_forgotpassword:
			finish();
			break;
		// 忘记密码获取验证码
		case R.id.btn_yanzheng_f:
			postyanzhengPhone();
			break;
		// 忘记密码确定按钮
		case R.id.btn_queding_f:
			// Checks run in order: empty phone, non-digit phone, then empty code; only input
			// passing all three reaches postyanzheng.
			zhanghao = et_zhuce_haoma_f.getText().toString().trim();
			yanzhen = et_zhuce_yanzhen_f.getText().toString().trim();
			if (TextUtils.isEmpty(zhanghao)) {
				img_jinggao1_f.setVisibility(View.VISIBLE);
				img_jinggao1_f.setText("请输入手机号");
			} else if (!isNumeric(zhanghao)) {
				img_jinggao1_f.setVisibility(View.VISIBLE);
				img_jinggao1_f.setText("请输入正确手机号");
			} else if (TextUtils.isEmpty(yanzhen)) {
				et_zhuce_yanzhen_f.setError("请输入验证码");
				et_zhuce_yanzhen_f.requestFocus();
				img_jinggao1_f.setVisibility(View.GONE);
			} else {
				postyanzheng();// 校验验证码
			}
			break;
		default:
			break;
		}
	}

	// 判定是否输入的全是数字
	public boolean isNumeric(String str) {
		// Whole-string match against [0-9]*, so "138" gives true, "138a" false and "" true.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * First step of the code request: confirms with the server that the number is registered
	 * before any SMS is asked for.
	 */
	private void postyanzhengPhone() {

		zhanghao = et_zhuce_haoma_f.getText().toString().trim();

		params.put("token", Myapplication.getInstance().gettoken());
		if (!("".equals(zhanghao)) && (!(zhanghao.equals(null)))) {
			img_jinggao1_f.setVisibility(View.GONE);
			params.put("OPNO", zhanghao);
			finalHttp.post(util.get("url")
					+ "HttpChannel"
					+ "?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=w.user.register!isOpnoExists",
					params, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(getApplicationContext(), "请检查网络",
									Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object data) {
							try {
								JSONObject obj = new JSONObject(String.valueOf(data));
								// optInt gives 0 when result is missing or not a number, so such a
								// reply shows the user-not-found toast; any other value does
								// nothing.
								int result = obj.optInt("result");
								String msg = obj.optString("msg");
								if (result == 1) {
									getYanZhenM();
								} else if (result == 0) {
									Toast.makeText(getApplicationContext(),
											"用户不存在", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(data);
						}
					});
		} else {
			img_jinggao1_f.setVisibility(View.VISIBLE);
			img_jinggao1_f.setText("请输入手机号");
		}
	}

	/**
	 * 获取倒计时
	 */
	private void getYanZhenM() {
		zhanghao = et_zhuce_haoma_f.getText().toString().trim();
		if (TextUtils.isEmpty(zhanghao)) {
			Myapplication.toast(getApplicationContext(), "请输入手机号,获取验证码");
		} else if (isNumeric(zhanghao)) {
			// Counts down 60000 ms in 1000 ms ticks, i.e. 60 one-second steps on the code button;
			// it starts before the request, so it runs even when sending fails.
			CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
					btn_yanzheng_f, 60000, 1000);
			mCountDownTimerUtils.start();
			params.put("PHONE", zhanghao);
			finalHttp.post(util.get("url")
					+ "HttpChannel"
					+ "?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=product.sms!sendPhoneValid",
					params, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(getApplicationContext(), "请检查网络",
									Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object data) {
							try {
								JSONObject obj = new JSONObject(String.valueOf(data));
								int result = obj.optInt("result");
								String msg = obj.optString("msg");
								// Shown for every parsed reply; the result value is not consulted
								// here.
								Myapplication.toast(getApplicationContext(), "正在请求验证码...");
								Myapplication.setZhanghao_true(zhanghao);

							} catch (JSONException e) {
								e.printStackTrace();
							}

							super.onSuccess(data);
						}
					});

		} else {
			img_jinggao1_f.setText("请输入正确手机号获取验证码");
		}
	}

	/**
	 * 忘记密码 校验验证码
	 */
	private void postyanzheng() {
		yanzhen = et_zhuce_yanzhen_f.getText().toString().trim();
		// PHONE takes the zhanghao value read in RFClick, not a fresh read of the input.
		params.put("PHONE", zhanghao);
		params.put("VCODE", yanzhen);
		finalHttp.post(util.get("url")
				+ "HttpChannel"
				+ "?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=product.sms!phoneValid",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(getApplicationContext(), "请检查网络",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							int result = obj.optInt("result");
							String msg = obj.optString("msg");
							if (result == 1) {
								Intent intent = new Intent(
										getApplicationContext(),
										ChangePActivity.class);
								intent.putExtra("call", zhanghao);
								intent.putExtra("removeOleP", "1");
								startActivity(intent);
								finish();
								// This toast still appears after finish because it is built on the
								// application context, not the closing activity.
								Toast.makeText(getApplicationContext(),
										"请设置新的密码", Toast.LENGTH_SHORT).show();

							} else if (result == 0) {
								Toast.makeText(getApplicationContext(), "验证码错误",
										Toast.LENGTH_SHORT).show();
							}
							// Runs for every parsed reply, whether the code was accepted or not.
							Myapplication.setZhanghao_true(zhanghao);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(data);
					}
				});
	}
}

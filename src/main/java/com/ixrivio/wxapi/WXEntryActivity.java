/*
 * Receives the WeChat SDK's callback after an authorization request and turns the returned auth
 * code into either a login or an account binding. onCreate hands the launching intent to the
 * WeChat API, which calls back onResp. A successful response is routed by the "is_bind" flag and
 * Myapplication.getWe_denglu() either to saveOpenId, which then calls boundWeChat, or to
 * getUserCode, which then calls offerUserMessage. Every request reuses one AjaxParams instance, so
 * keys put by an earlier step are also sent with later requests. A cancel or denial clears the
 * flag and closes the screen.
 */
package com.ixrivio.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrivio.application.Myapplication;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.PropertiesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private SharedPreferences sPreferences;
	private SharedPreferences sp;
	private SharedPreferences spvis;
	private PropertiesUtils util;
	private FinalHttp finalHttp;
	/**
	 * Shared by every request in this activity and never cleared, so "CODE" put by the first
	 * request is still present when the login or bind request is posted.
	 */
	private AjaxParams params;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new PropertiesUtils();
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",
				true);
		// Dispatches the intent's payload to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onResp(BaseResp resp) {

		// 0 is success, -2 is user cancel and -4 is auth denied in the WeChat SDK; any other code
		// matches no case, so nothing happens and the activity stays open.
		int errorCode = resp.errCode;
		Intent intent = new Intent(getApplicationContext(), SetActivity.class);
		switch (errorCode) {
		case 0:
			// Assumes the success response came from a SendAuth request.
			String code = ((SendAuth.Resp) resp).code;
			// The callbacks in getUserCode and boundWeChat read sPreferences without assigning it,
			// so they depend on this assignment happening first.
			sPreferences = getSharedPreferences("is_binds", Context.MODE_PRIVATE);
			boolean isBind=sPreferences.getBoolean("is_bind", false);
			// Example: is_bind true and getWe_denglu() "2" goes to the bind path; is_bind true
			// with "8", or is_bind false, goes to the login path.
			if(isBind){
				if(!Myapplication.getWe_denglu().equals("8")){
					saveOpenId(code);//已经绑定了.
				}else{
					getUserCode(code);//微信登录获取openid.
				}
				
			}else if(!isBind){
				getUserCode(code);//微信登录获取openid.		
			}
			break;
		case -2:
		    // finish() only schedules the close, so the preference write below still runs.
		    finish();//取消
			sPreferences = getSharedPreferences("is_binds",
					Context.MODE_PRIVATE);
			Editor editor = sPreferences.edit();
			editor.putBoolean("is_bind", false);
			editor.commit();
			break;
		case -4:
			finish();//拒绝
			sPreferences = getSharedPreferences("is_binds",
					Context.MODE_PRIVATE);
			Editor editor2 = sPreferences.edit();
			editor2.putBoolean("is_bind", false);
			editor2.commit();
			break;
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
		// Shows the request's string form; no other handling is done for incoming requests.
		Myapplication.toast(getApplicationContext(),"BaseReq == "+arg0);
	}
	
	/**
	 * Exchanges the auth code for an openid; result 1 stores it, marks the bind status "1" and
	 * continues to boundWeChat, while result 0 shows a toast and closes. A JSON parse error is
	 * only printed, leaving the activity open.
	 */
	private void saveOpenId(final String code){
		params.put("CODE", code);
		finalHttp.post(util.get("url")+"HttpChannel?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=app.user!getWxOpenid",
						params, new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Toast.makeText(getApplicationContext(), "加载失败了", Toast.LENGTH_SHORT)
										.show();
								finish();//加载失败返回
							}

							@Override
							public void onSuccess(Object data) {
								super.onSuccess(data);
								JSONObject obj;
								try {
									obj = new JSONObject(String.valueOf(data));
									int result = obj.optInt("result");
									String OPENID = obj.optString("OPENID");
									if (result == 1) {
										Myapplication.setOPENID(OPENID);//保存存在的openId.
										Myapplication.setWX_BIND_STATUS("1");//设置微信绑定状态.
										boundWeChat();//绑定微信.
									} else if (result == 0) {
										Toast.makeText(
												getApplicationContext(),
												"用户不存在,请注册用户后绑定微信",
												Toast.LENGTH_SHORT).show();
										finish();//无用户不存在返回
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}
	
	/**
	 * Login path: exchanges the code for the openid plus the linked PERSON_ID and OPNO, then logs
	 * in through offerUserMessage when a person is linked.
	 */
	private void getUserCode(String code) {
		params.put("CODE", code);
		finalHttp.post(util.get("url")
						+ "HttpChannel?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=app.user!getWxOpenid",
						params, new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Toast.makeText(getApplicationContext(), "加载失败了", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onSuccess(Object data) {
								super.onSuccess(data);
								JSONObject obj;
								try {
									obj = new JSONObject(String.valueOf(data));
									int result = obj.optInt("result");
									String OPENID = obj.optString("OPENID");
									String PERSON_ID = obj.optString("PERSON_ID");
									String OPNO = obj.optString("OPNO");
									if (result == 1) {//有用户.
										// An empty PERSON_ID means the openid belongs to no
										// person, so the bind flag is cleared and no login is
										// attempted.
										if("".equals(PERSON_ID)){//用户绑定的id为空.
											Editor editor = sPreferences.edit();
											editor.putBoolean("is_bind", false);
											editor.commit();
											Toast.makeText(getApplicationContext(), "用户未绑定微信,请在设置页面绑定微信后使用", Toast.LENGTH_SHORT).show();
										}else{//登录.
										    offerUserMessage(OPENID,PERSON_ID,OPNO);
										}
									} else if (result == 0) {//用户不存在.
										Toast.makeText(
												getApplicationContext(),
												"用户不存在,请注册用户后绑定微信",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
		// Runs right after the request is queued, before any response; the callbacks use the
		// application context for their toasts.
		finish();
	}
	
	/**
	 * Logs in by username and openid; "CODE" from getUserCode is still in params and is posted
	 * along with these keys.
	 */
	private void offerUserMessage(final String OPENID,final String PERSON_ID,final String OPNO) {
		params.put("username", OPNO);
		params.put("openid", OPENID);
		params.put("client", "android");
		finalHttp.post(util.get("url") + "HttpChannel?action=APP_LOGIN", params,
						new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Toast.makeText(getApplicationContext(), "请检查网络",
										Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(Object data) {
								JSONObject obj;
								try {
									obj = new JSONObject(String.valueOf(data));
									int result = obj.optInt("result");
									obj.optString("msg");
									String token = obj.optString("token");
									String APP_VERSION = obj.optString("APP_VERSION");
									String PERSON_ID = obj.optString("PERSON_ID");
									String PERSON_NAME = obj.optString("PERSON_NAME");
									String TRAIN_ID = obj.optString("TRAIN_ID");
									// A result other than 1 or 0 changes nothing and shows no
									// message.
									if (result == 1) {
										// Only a successful login replaces the session's values.
										Myapplication.setTRAIN_ID(TRAIN_ID);
										Myapplication.getInstance().settoken(token);
										Myapplication.getInstance().setPERSON_ID(
												PERSON_ID);
										Myapplication
												.setPERSON_NAME(PERSON_NAME);
										Toast.makeText(
												getApplicationContext(),
												"登录成功", Toast.LENGTH_SHORT).show();
										
										// Closes the tracked screens before the new main screen is
										// started below.
										CacheActivityManager.finishAll();//销毁页面.
										// 存储当前APP版本号到sp
										spvis = getSharedPreferences(
												"userInfoy", Context.MODE_PRIVATE);
										Editor edvis = spvis.edit();
										edvis.putString("APP_VERSION",
												APP_VERSION);
										edvis.commit();
										
										Intent intent = new Intent(
												WXEntryActivity.this,
												MainActivity2.class);
										intent.putExtra("user_name", OPNO);
										sp = getSharedPreferences("userInfo",
												Context.MODE_PRIVATE);
										Editor ed = sp.edit();
										ed.putString("USER_NAME", OPNO);
										ed.commit();
										// Sets "pan" to "1" in "userInfoyk" and passes the same
										// value as an extra, so MainActivity2 receives it both
										// ways.
										getSharedPreferences("userInfoyk", Context.MODE_PRIVATE)
												.edit().putString("pan", "1").commit();
										Myapplication.setTRAIN_ID(TRAIN_ID);
										intent.putExtra("pan_main", "3");
										intent.putExtra("pan", "1");
										startActivity(intent);
									} else if (result == 0) {
										Toast.makeText(
												getApplicationContext(),
												"登录失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// Any response that is not valid JSON is reported with this
									// message.
									Toast.makeText(getApplicationContext(),
											"账号密码错误", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
								super.onSuccess(data);
							}
						});
		// Closes this activity at once, as in getUserCode; the login result arrives afterwards.
		finish();
	}
	
    /**
     * Binds the stored openid to the current session's person; params also still carries "CODE"
     * from saveOpenId. WX_BIND_STATUS was set to "1" before this call and is reset to "0" on every
     * failure path.
     */
    private void boundWeChat() {
		params.put("token", Myapplication.gettoken());// 微信绑定
		params.put("OPENID", Myapplication.getOPENID());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.user!bind",
						params, new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Toast.makeText(getApplicationContext(), "请求失败,看下网络吧", Toast.LENGTH_SHORT).show();
								Myapplication.setWX_BIND_STATUS("0");
							}
						    
							@Override
							public void onSuccess(Object data) {
								super.onSuccess(data);
								try {
									Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
									JSONObject obj;
									obj = new JSONObject(String.valueOf(data));
									int result = obj.optInt("result");
									obj.optString("msg");
									if (result == 1) {
										Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
										
										// Success clears both is_bind and is_bind2, so the next
										// authorization takes the login path.
										Editor editor = sPreferences.edit();
										editor.putBoolean("is_bind", false);
										editor.putBoolean("is_bind2", false);
										editor.commit();
										
										startActivity(intent);
										Myapplication.setWX_BIND_STATUS("1");
									} else if (result == 0) {
										Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
										Myapplication.setWX_BIND_STATUS("0");
										
										Editor editor = sPreferences.edit();
										// Failure sets is_bind2 and still opens the main screen.
										editor.putBoolean("is_bind2", true);
										editor.commit();
										startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Myapplication.setWX_BIND_STATUS("0");
								}
							}

						});
    // Like the other request methods, closes before the bind response arrives.
    finish();
	}
	
	
}

/*
 * Shows a splash screen, then either signs the user in again from saved credentials or sends them
 * on after a delay. onCreate opens the "userInfo" and "userInfoyk" preference files and calls
 * init, which picks the path from the stored "remember" flag. With the flag set, login posts the
 * saved account to the server. The reply decides between MainActivity2 and RegisterActivity, with
 * goHome as the fallback for anything else. Without the flag, mHandler receives GO_HOME after
 * SPLASH_DELAY_MILLIS and calls goHome. Every path that leaves the screen calls finish(), so Back
 * never returns to the splash.
 */
package com.ixrivio.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AutoLayoutActivity {
    //Handler:跳转到不同界面
    private static final int GO_HOME = 1000;
    /**
     * Message codes read by mHandler.handleMessage: GO_HOME routes to goHome, GO_GUIDE to goGuide.
     */
    private static final int GO_GUIDE = 1001;
    //延迟2秒
    private static final long SPLASH_DELAY_MILLIS = 2000;
    /**
     * SharedPreferences的文件名
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * 判断是不是首次登录
     */
    boolean isFirstIn = false;
    /**
     * Client and form fields used only by login, which sets the client's charset, retry count,
     * timeout and user agent just before posting.
     */
    private FinalHttp finalHttp = new FinalHttp();
    private AjaxParams params = new AjaxParams();
    /**
     * Supplies the server base URL under the key "url", to which login appends the login action
     * path.
     */
    private final PropertiesUtils util = new PropertiesUtils();
    /**
     * sp holds the saved credentials, the "remember" flag and the session fields that login writes
     * back on success.
     */
    private SharedPreferences sp;
    private SharedPreferences spyk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.splash);

        //		设置状态栏颜色
        Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));

        // Runs after setContentView so any view binding it performs can find views in the splash
        // layout.
        FinalActivity.initInjectedView(this);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        spyk = getSharedPreferences("userInfoyk", MODE_PRIVATE);
        // Called only after both preference files are open, because init reads sp and writes spyk.
        init();

    }

    private void init() {
        // 读取SharedPreferences中需要的数据，记住密码时自动登录
        if (sp != null) {
            // Defaults to false, so a fresh install with no stored preferences takes the delayed
            // GO_HOME path.
            boolean choseRemember = sp.getBoolean("remember", false);
            if (choseRemember) {
                SharedPreferences.Editor editoryk = spyk.edit();
                editoryk.putString("pan", "1");
                editoryk.commit();
                String zhanghao = sp.getString("USER_NAME", "");
                String mima = sp.getString("PASSWORD", "");
                login(zhanghao, mima);
                // Returning here skips the delayed GO_HOME message, so the login callback alone
                // decides the next screen.
                return;
            }

        }

        // 延迟SPLASH_DELAY_MILLIS毫秒 并跳转到下一个页面
        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
    }

    private void login(String zhanghao, String mima) {
        finalHttp.addHeader("Accept-Charset", "UTF-8");
        finalHttp.configCharset("UTF-8");
        finalHttp.configRequestExecutionRetryCount(3);
        finalHttp.configTimeout(5000);
        finalHttp.configUserAgent("Mozilla/5.0");
        Log.i("111", zhanghao);
        // If either value is empty, only a toast is shown and no navigation happens, so the
        // activity stays on the splash layout.
        if (!TextUtils.isEmpty(zhanghao) && !TextUtils.isEmpty(mima)) {
            params.put("username", zhanghao);
            params.put("password", mima);
            params.put("client", "android");
            finalHttp.post(util.get("url")+"HttpChannel?action=APP_LOGIN", params, new AjaxCallBack<Object>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Reached once the request fails after up to 3 retries, each with a 5000 ms
                    // timeout; the user is then sent to RegisterActivity.
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    super.onFailure(t, errorNo, strMsg);
                    Intent intent = new Intent(SplashActivity.this, com.ixrivio.feducation.RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSuccess(Object obj1) {
                    try {
                        // optString returns "" for absent keys, so a reply missing a field stores
                        // an empty string rather than throwing.
                        JSONObject obj = new JSONObject(String.valueOf(obj1));
                        String result = obj.optString("result");
                        String tokens2 = obj.optString("token");
                        String PERSON_ID =  obj.optString("PERSON_ID");
						String ORGCODE = obj.optString("ORGCODE");
						String ORGNAME = obj.optString("ORGNAME");
						String PERSON_NAME = obj.optString("PERSON_NAME");
						// These session values are pushed to Myapplication before result is
						// checked, so they are replaced on every parsable reply, including failed
						// logins.
						Myapplication.setORGCODE(ORGCODE);
						Myapplication.setORGNAME(ORGNAME);
                        Myapplication.getInstance().settoken(tokens2);
                        Myapplication.getInstance().setPERSON_ID(PERSON_ID);
                        Myapplication.setPERSON_NAME(PERSON_NAME);
                        // Only "1" counts as success and "0" as rejection. Any other value, such
                        // as "" when the key is missing, goes to goHome.
                        if ("1".equals(result)) {
                            // 登录成功后将用户名和密码信息保存起来
                            SharedPreferences sp = SplashActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("USER_NAME", zhanghao);
                            Myapplication.setOPNO(zhanghao);
                            editor.putString("tokens", tokens2);
                            editor.putString("PERSON_ID", PERSON_ID);
							editor.putString("ORGCODE",ORGCODE);
							editor.putString("ORGNAME",ORGNAME);
							editor.putString("PERSON_NAME",PERSON_NAME);
                            editor.putString("PASSWORD", mima);
                            editor.putBoolean("remember", true);
                            // commit writes synchronously, so the saved session is on disk before
                            // MainActivity2 starts.
                            editor.commit();

                            Intent intent = new Intent(SplashActivity.this, com.ixrivio.interface2.MainActivity2.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if ("0".equals(result)) {
                                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SplashActivity.this, com.ixrivio.feducation.RegisterActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                goHome();
                            }
                        }

                    } catch (JSONException e) {
                        // Reached when the response body is not a JSON object; the flow still ends
                        // in goHome.
                        Toast.makeText(getApplicationContext(), "账号密码错误", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        goHome();
                    }
                    super.onSuccess(obj1);
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "请输入账号密码", Toast.LENGTH_SHORT).show();
        }
    }

    private void goHome() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        sharedPreferences.getString("USER_NAME", "");
        sharedPreferences.getString("PASSWORD", "");
        //下一个界面
        Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        // Reached only through a GO_GUIDE message to mHandler.
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what carries GO_HOME or GO_GUIDE; any other code is ignored.
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;

                case GO_GUIDE:
                    goGuide();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}

/*
 * Settings screen that shows the signed-in user's name, account and portrait, the WeChat binding
 * state and the app's version status, and sends taps on its rows to other screens. On creation it
 * strips non-digits from the installed version name and from the server version cached in
 * preferences "userInfoy", labels the result and runs monitorVisition, which may start an update.
 * An update downloads the APK with xUtils into external storage, checks its package name and
 * signatures against the installed app, and only then hands it to the system installer. Download
 * progress lives in the static prag string, so a later instance keeps showing it through a 500 ms
 * self-reposting runnable. Binding state is read from preferences "is_binds": is_bind2 false shows
 * bound and true shows unbound.
 */
package com.ixrivio.feducation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.fourpage.NoticeActivity;
import com.ixrivio.fourpage.SRankingActivity;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.NetWorkUtil;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.view.ZQImageViewRoundOval;
import com.ixrivio.widget.ActionSheetDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SetActivity extends AutoLayoutActivity {

	private static SetActivity setActivity = null;
	/**
	 * Last reported download progress as "NN%". It is static, so it outlives the activity; empty
	 * means no download has reported progress in this process, which onCreate uses to choose
	 * between labelling at once and starting the runnable.
	 */
	private static String prag = "";
	/**
	 * Public handle to the live screen: set in onCreate, null again after onDestroy.
	 */
	public static SetActivity instance = null;
	private String APP_VERSION;// 后台的程序版本
	private String VerName;// 获取当前的程序版本号
	private FinalBitmap bitmap;
	private FinalHttp finalHttp;
	private IWXAPI api;
	private AjaxParams params;
	private SharedPreferences spvis;// 本地缓存
	@ViewInject(id = R.id.tvViews9)
	private TextView tvViews9;
	@ViewInject(id = R.id.tvViews10)
	private TextView tvViews10;
	@ViewInject(id = R.id.tv_set_account)
	private TextView tv_set_account;
	@ViewInject(id = R.id.tv_set_name)
	private TextView tv_set_name;
	@ViewInject(id = R.id.img_set_portrait)
	private ZQImageViewRoundOval img_set_portrait;
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * Fixed save path for the downloaded APK in the external storage root; setDownLoad writes
	 * there and the downloaded file is what gets installed.
	 */
	private String sdDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ixrivio.apk";
	private String mHEAD_PORTRAIT;
	private String mHEAD_IMAGE_PATH;
	private ProgressDialog progressDialog;
	/**
	 * Digits-only forms of the installed and server versions, e.g. "2.1.3" gives 213. Both stay 0
	 * when either version has no digits, because onCreate then skips parsing.
	 */
	private int VNInt = 0;
	private int AVInt = 0;
	Handler handler = new Handler();
	/**
	 * Mirrors prag into tvViews9 every 500 ms until onDestroy removes it. Once prag reads "100%"
	 * it replaces the progress with the same version label rules onCreate uses.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reposting comes first, so an exception below is caught and logged without ending
				// the loop.
				handler.postDelayed(this, 500);
				tvViews9.setText(prag);
				if ("100%".equals(prag)) {
					if (VerName.equals(APP_VERSION)) {
						tvViews9.setText("当前是最新版本 " + VerName);
					} else {
						if (VNInt < AVInt) {
							tvViews9.setText(VerName + " " + "(有新的版本"
									+ APP_VERSION + ")");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Binding flag copied from Myapplication; setMClick treats "0" as not bound (start
	 * authorization) and "1" as bound (offer unbinding).
	 */
	private String WX_BIND_STATUS;
	private SharedPreferences sPreferences;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting runnable before the views it writes to are nulled below.
		handler.removeCallbacks(runnable);
		setActivity = null;
		finalHttp = null;
		params = null;
		api = null;
		spvis = null;
		bitmap = null;
		tvViews9 = null;
		tvViews10 = null;
		tv_set_name = null;
		tv_set_account = null;
		img_set_portrait = null;
		mHEAD_PORTRAIT = null;
		mHEAD_IMAGE_PATH = null;
		APP_VERSION = null;
		progressDialog = null;
		sPreferences = null;
		sdDir = null;
		WX_BIND_STATUS = null;
		VerName = null;
		instance = null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		setActivity = this;
		FinalActivity.initInjectedView(this);
		bitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		// The server version is cached under "APP_VERSION". When it is absent the empty string
		// skips the comparison below, and monitorVisition then only shows a "no version detected"
		// toast.
		spvis = getSharedPreferences("userInfoy", Context.MODE_PRIVATE);
		APP_VERSION = spvis.getString("APP_VERSION", "");// 后台的程序版本
		VerName = Myapplication.getVerName(getApplicationContext());// 获取当前的程序版本号
		/* 去掉版本号中的非数字字符 */
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher verNameMatcher = p.matcher(VerName);
		Matcher appVersionMatcher = p.matcher(APP_VERSION);
		System.out.println(verNameMatcher.replaceAll("").trim());
		// Regex removal of every non-digit, e.g. "v2.1.3" becomes "213".
		String VerNameInt = verNameMatcher.replaceAll("").trim();
		String APP_VERSIONInt = appVersionMatcher.replaceAll("").trim();
		// Both strings must hold digits for Integer.valueOf; otherwise VNInt and AVInt stay 0 and
		// no label is set here.
		if (!TextUtils.isEmpty(VerNameInt) && !TextUtils.isEmpty(APP_VERSIONInt)) {
			VNInt = Integer.valueOf(VerNameInt);
			AVInt = Integer.valueOf(APP_VERSIONInt);
			// With no download in progress the label is set now. Equal strings show "latest"; a
			// lower installed number shows "new version"; a higher one leaves the layout's text.
			// Otherwise the runnable shows progress first.
			if ("".equals(prag)) {
				if (VerName.equals(APP_VERSION)) {
					tvViews9.setText("当前是最新版本 " + VerName);
				} else {
					if (VNInt < AVInt) {
						tvViews9.setText(VerName + " " + "(有新的版本"
								+ APP_VERSION + ")");
					}
				}
			} else {
				handler.postDelayed(runnable, 500);
			}
		}
		// Runs after the label is set, so on Wi-Fi with a newer server build the download can
		// start as soon as the screen opens.
		monitorVisition(APP_VERSION);
		Intent intent = getIntent();
		WX_BIND_STATUS = Myapplication.getWX_BIND_STATUS();
		// The portrait URL from the launching intent is stored app-wide; the image shown by
		// reFreshFriendList2 comes from getHEAD_IMAGE_PATH instead.
		mHEAD_PORTRAIT = intent.getStringExtra("HEAD_PORTRAIT");
		Myapplication.setHEAD_PORTRAIT(mHEAD_PORTRAIT);
		tv_set_name.setText(Myapplication.getPERSON_NAME());
		tv_set_account.setText(Myapplication.getOPNO());
		reFreshFriendList2();
	}

	/* 刷新界面 */
	public void reFreshFriendList() {
		tv_set_name.setText(Myapplication.getPERSON_NAME());
		tv_set_account.setText(Myapplication.getOPNO());
		// Public refresh that re-reads name, account and binding state from Myapplication and
		// "is_binds", then recomputes the version label.
		sPreferences = getSharedPreferences("is_binds", Context.MODE_PRIVATE);
		WX_BIND_STATUS = Myapplication.getWX_BIND_STATUS();
		// is_bind2 defaults to false when unset, so a fresh install shows "bound".
		if (!sPreferences.getBoolean("is_bind2", false)) {
			tvViews10.setText("已绑定");
		} else if (sPreferences.getBoolean("is_bind2", false)) {
			tvViews10.setText("未绑定");
		}
		// Compares only the first two digits, e.g. "2.1.3" gives 21 and "2.2.0" gives 22, so 21 <=
		// 22 reports a new version. Needs at least two digits or substring throws; with no server
		// version the label is left as it is.
		if (TextUtils.isEmpty(APP_VERSION)) {
			return;
		}
		String VerNameInt2 = String.valueOf(VNInt).substring(0, 2);
		String APP_VERSIONInt2 = String.valueOf(AVInt).substring(0, 2);
		int VNInt2 = Integer.valueOf(VerNameInt2);
		int AVInt2 = Integer.valueOf(APP_VERSIONInt2);
		if (VerName.equals(APP_VERSION)) {
			tvViews9.setText("当前是最新版本 " + VerName);
		} else {
			if (VNInt2 <= AVInt2) {
				tvViews9.setText(VerName + " " + "(有新的版本" + APP_VERSION + ")");
			} else {
				tvViews9.setText("当前是最新版本 " + VerName);
			}
		}
	}

	public void reFreshFriendList2() {
		// FinalBitmap shows the touxiang drawable while loading and again if loading fails.
		bitmap.display(img_set_portrait, Myapplication.getHEAD_IMAGE_PATH(),
				R.drawable.touxiang, R.drawable.touxiang);
	}

	protected void onResume() {
		super.onResume();
		sPreferences = getSharedPreferences("is_binds", Context.MODE_PRIVATE);
		// The binding label is refreshed only if WX_BIND_STATUS was non-empty when onCreate read
		// it; otherwise the layout's text stays.
		if (!TextUtils.isEmpty(WX_BIND_STATUS)) {
			WX_BIND_STATUS = Myapplication.getWX_BIND_STATUS();
			if (!sPreferences.getBoolean("is_bind2", false)) {
				tvViews10.setText("已绑定");
			} else if (sPreferences.getBoolean("is_bind2", false)) {
				tvViews10.setText("未绑定");
			}
		}
		if (TextUtils.isEmpty(APP_VERSION)) {
			return;
		}
		// Same two-digit rule as reFreshFriendList, applied on every resume. For example,
		// installed "2.3.0" (23) against server "2.2.9" (22) shows "latest", while "2.2.0" against
		// "2.2.9" (22 <= 22) shows "new version".
		String VerNameInt2 = String.valueOf(VNInt).substring(0, 2);
		String APP_VERSIONInt2 = String.valueOf(AVInt).substring(0, 2);
		int VNInt2 = Integer.valueOf(VerNameInt2);
		int AVInt2 = Integer.valueOf(APP_VERSIONInt2);
		if (VerName.equals(APP_VERSION)) {
			tvViews9.setText("当前是最新版本 " + VerName);
		} else {
			if (VNInt2 <= AVInt2) {
				tvViews9.setText(VerName + " " + "(有新的版本" + APP_VERSION + ")");
			} else {
				tvViews9.setText("当前是最新版本 " + VerName);
			}
		}
	}

	public void setClick(View v) {
		// Layout click handler for the top rows. Each id opens one screen and unknown ids are
		// ignored.
		switch (v.getId()) {
		case R.id.set_1:
			Intent intent1 = new Intent(SetActivity.this,
					MyUserActivity.class);
			startActivity(intent1);
			break;
		case R.id.set_2:
			Intent intent2 = new Intent(SetActivity.this,
					SRankingActivity.class);
			startActivity(intent2);
			break;
		case R.id.set_4: // 通知公告
			Intent intent4 = new Intent(SetActivity.this,
					NoticeActivity.class);
			startActivity(intent4);
			break;
		case R.id.set_5:// 清除缓存
			Intent intent5 = new Intent(SetActivity.this, CacheActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	public void setMClick(View v) {
		// Loaded first because the unbind branch writes these preferences.
		sPreferences = getSharedPreferences("is_binds", Context.MODE_PRIVATE);
		switch (v.getId()) {
		case R.id.set_Minute_jifen:// 我的积分
			Intent intent4 = new Intent(SetActivity.this, JiFenActivity.class);
			startActivity(intent4);
			break;
		case R.id.set_Minute_share: // 分享
			Intent intent_share = new Intent(SetActivity.this,
					ShareToActivity.class);
			startActivity(intent_share);
			break;
		case R.id.set_Minute_6: // 关于
			Intent intent6 = new Intent(SetActivity.this,
					InRegardToActivity.class);
			startActivity(intent6);
			break;
		case R.id.set_Minute_fan: // 意见反馈
			Intent intent2 = new Intent(SetActivity.this, FeedbackActivity.class);
			startActivity(intent2);
			break;
		case R.id.set_Minute_act:
			Intent intents = new Intent(SetActivity.this, SetSActivity.class);
			startActivity(intents);
			break;
		case R.id.set_Minute_banben: // 版本号
			// Manual re-check through the same path onCreate uses, so it may download at once on
			// Wi-Fi.
			monitorVisition(APP_VERSION);
			break;
		case R.id.set_Minute_bangdin: // 微信绑定
			WX_BIND_STATUS = Myapplication.getWX_BIND_STATUS();
			// "0" starts a WeChat authorization request for scope snsapi_userinfo; this class
			// handles no reply to it.
			if (WX_BIND_STATUS.equals("0")) {
				api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
				api.registerApp("YOUR_WECHAT_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			} else if (WX_BIND_STATUS.equals("1")) {
				// Both flags are set to true before the confirmation sheet appears, so the next
				// refresh shows "unbound" even if the sheet is dismissed.
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putBoolean("is_bind", true);
				editor.putBoolean("is_bind2", true);
				editor.commit();
				noBindDialog();
			}
			break;
		case R.id.set_Minute_10:
			ExitDialog(this).show();
			break;
		}
	}

	private void noBindDialog() {
		// On confirm it sends the unbind request and at once marks the account unbound in the
		// label, in Myapplication, in this field and in preferences, without waiting for the
		// server's reply.
		new ActionSheetDialog(this).builder()
				.setTitle("确定后将取消微信绑定").setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						noBind_WeChat();
						tvViews10.setText("未绑定");
						Myapplication.setWX_BIND_STATUS("0");
						WX_BIND_STATUS = "0";
						Myapplication.setWX_BIND_STATUS("0");
						sPreferences = getSharedPreferences("is_binds", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putBoolean("is_bind", true);
						editor.putBoolean("is_bind2", true);
						editor.commit();
					}
				}).show();
	}

	/* 取消绑定 解绑*/
	private void noBind_WeChat() {
		PropertiesUtils util = new PropertiesUtils();
		// params is the shared AjaxParams field, so put overwrites these two keys on each call
		// rather than adding to a new set.
		params.put("token", Myapplication.gettoken());//令牌
		params.put("PERSON_ID", Myapplication.getPERSON_ID());//用户id
		// The base URL comes from the "url" property; the result arrives on the callbacks below.
		finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.user!cancelBind", params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			@Override 
			public void onSuccess(Object data) {
				super.onSuccess(data);
				try {
					// The response must contain both "result" and "msg". A missing key throws
					// JSONException, which is only logged. "1" and "0" each toast; any other value
					// stays silent.
					JSONObject obj = new JSONObject(String.valueOf(data));
					String result = obj.getString("result");
					obj.getString("msg");
					if ("1".equals(result)) {
						Toast.makeText(getApplicationContext(), "取消绑定成功", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putBoolean("is_bind2", true);
						editor.commit();
					} else if ("0".equals(result)) {
						Toast.makeText(getApplicationContext(), "取消绑定失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/* 退出登录 */
	@SuppressLint("InlinedApi")
	private Dialog ExitDialog(Context context) {
		// On confirm it finishes the activities tracked by CacheActivityManager, clears both
		// binding flags and opens RegisterActivity. CLEAR_TASK with NEW_TASK starts a fresh task,
		// so Back cannot return to this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.guofang_logo);
		builder.setTitle("系统信息");
		builder.setMessage("确定要退出登录吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				CacheActivityManager.finishAll();
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putBoolean("is_bind", false);
				editor.putBoolean("is_bind2", false);
				editor.commit();
				Intent intent10 = new Intent(SetActivity.this,
						RegisterActivity.class);
				intent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent10);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		return builder.create();
	}

	/* 监测更新 */
	private void monitorVisition(String APP_VERSION) {
		// Reparses both versions into locals that shadow the fields. If the first two digits of
		// the installed version are higher, it shows "latest". Otherwise a smaller full number
		// starts an update: at once on Wi-Fi, or after asking through myDialog3. Example: "2.1.3"
		// against "2.2.0" gives 21 <= 22 and 213 < 220, so it updates; "3.0.0" against "2.9.9"
		// gives 30 > 29, so it shows "latest"; equal numbers do nothing.
		if (!APP_VERSION.equals(null) && !APP_VERSION.equals("")) {
			/* 去掉版本号中的非数字字符 */
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher verNameMatcher = p.matcher(VerName);
			Matcher appVersionMatcher = p.matcher(APP_VERSION);
			System.out.println(verNameMatcher.replaceAll("").trim());
			String VerNameInt = verNameMatcher.replaceAll("").trim();
			String APP_VERSIONInt = appVersionMatcher.replaceAll("").trim();
			int VNInt = Integer.valueOf(VerNameInt);
			int AVInt = Integer.valueOf(APP_VERSIONInt);
			String VerNameInt2 = String.valueOf(VNInt).substring(0, 2);
			String APP_VERSIONInt2 = String.valueOf(AVInt).substring(0, 2);
			int VNInt2 = Integer.valueOf(VerNameInt2);
			int AVInt2 = Integer.valueOf(APP_VERSIONInt2);
			if (VNInt2 > AVInt2) {
				tvViews9.setText("当前是最新版本 " + VerName);
			} else {
				if (VNInt < AVInt) {
					if (NetWorkUtil.isWifiConnected(SetActivity.this)) {
						apkUpdate(APP_VERSION);
					} else {
						myDialog3();
					}
				}
			}
		} else {
			Myapplication.toast(getApplicationContext(), "没有检测到版本号");
		}
	}
	private void deleteAllFiles(File root) {
		// Recursive delete. Each directory is emptied before its own delete; for a plain file
		// listFiles returns null, so the recursive call does nothing.
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) { // 判断是否存在
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
	}
	/* 版本 检测更新 */
	private void apkUpdate(String APP_VERSION) {
		// Proceeds only when external storage is mounted. Otherwise, or when Myapplication.getUp
		// is empty, nothing happens.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			new File(sdDir);
			if (!TextUtils.isEmpty(Myapplication.getUp())) {
				// Up "0" asks first with setUpDialog; any other non-empty value downloads straight
				// away. The APK URL is the "apkDownload" property.
				if (Myapplication.getUp().equals("0")) {
					setUpDialog(APP_VERSION, util.get("apkDownload"),
							"当前版本:"
									+ Myapplication
											.getVerName(getApplicationContext()));
				} else {
					setDownLoad(util.get("apkDownload"));
				}
			}
		}
	}
	/* 更新 */
	protected void setUpDialog(String versionname, final String downloadurl,
			String desc) {
		// The dialog cannot be cancelled by Back; "Cancel" just closes it and "Download" starts
		// setDownLoad.
		AlertDialog dialog = new AlertDialog.Builder(SetActivity.this)
				.setCancelable(false).setTitle("发现新的版本(" + versionname + ")")
				.setMessage(desc).setNegativeButton("取消", null)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						setDownLoad(downloadurl);
					}
				}).create();
		dialog.show();
	}
	@SuppressLint("SdCardPath")
	protected void setDownLoad(String downloadurl) {
		// Auto-rename is enabled and the file is saved to sdDir.
		RequestParams params = new RequestParams(downloadurl);
		params.setAutoRename(true);
		params.setSaveFilePath(sdDir);
		x.http().get(params,
				new Callback.ProgressCallback<File>() {
					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.i("112", throwable.toString());
						Myapplication.toast(getApplicationContext(), "更新失败了");
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(File file) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The file is installed only if its package name and signatures match this
						// app; otherwise it is deleted and a failure toast is shown.
						if (isSignedLikeThisApp(file)) {
							installApk(file);
						} else {
							file.delete();
							Myapplication.toast(getApplicationContext(), "更新失败了");
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
						// Whole-percent progress by long division, e.g. 512 of 2048 bytes gives
						// 25%. It is stored in static prag so the runnable, or a later onCreate,
						// keeps showing it.
						prag = 100 * current / total + "%";
						System.out.println(prag);
						Log.d("123", prag);
						if (tvViews9 != null) {
							tvViews9.setText(prag);
						}
					}

					@Override
					public void onStarted() {
						progressDialog = new ProgressDialog(SetActivity.this);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setMessage("正在下载中...");
						progressDialog.setProgress(0);
						progressDialog.show();
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onWaiting() {
					}
				});
	}
	private void myDialog3() {
		// Shown when not on Wi-Fi. Confirming calls apkUpdate with the field APP_VERSION, skipping
		// the version comparison.
		new ActionSheetDialog(this)
				.builder()
				.setTitle("当前不是wifi网络,需要更新吗?")
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								apkUpdate(APP_VERSION);
							}
						}).show();
	}
	/* 校验安装包的包名与签名是否与当前程序一致 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			// GET_SIGNATURES reads the certificates. A null archive (unparsable file) or a
			// different package name fails. The archive must carry a non-empty signature array
			// equal, element by element and in order, to the installed one, and any exception
			// counts as a mismatch.
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/* 安装包 */
	private void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 返回键控制
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-right exit animation after the default back handling finishes the
		// activity.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}

}

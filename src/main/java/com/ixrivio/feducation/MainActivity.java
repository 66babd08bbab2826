/*
 * Home screen of a training app: it logs the stored account in, loads the user's training class,
 * profile and message count, shows required and elective study hours as two arc progress bars, and
 * sends taps on to the feature screens. In onCreate the "pan" mode picks which preferences supply
 * the credentials, and these are copied into Myapplication. It then starts the login, compares the
 * saved server version with the installed one, and calls initTRAIN_ID, which picks a class id and
 * hands it to posts. SharedPreferences files and Myapplication statics carry the account, class
 * id, organisation and badge count between the requests, later launches and other screens. A
 * visitor is detected by matching the account and password against the configured visitor values
 * and gets a login prompt in place of most features. The update path runs monitorVisition, then
 * apkUpdate or myDialog3, then setUpDialog, setDownLoad and installApk.
 */
package com.ixrivio.feducation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.fourpage.DiscussionActivity;
import com.ixrivio.fourpage.EducationActivity;
import com.ixrivio.fourpage.NoticeActivity;
import com.ixrivio.fourpage.SRankingActivity;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.NetWorkUtil;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.utils.Utils;
import com.ixrivio.view.ArcProgressbar;
import com.ixrivio.view.MarqueeTextView;
import com.ixrivio.view.ZQImageViewRoundOval;
import com.ixrivio.widget.ActionSheetDialog;
import com.ixrivio.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.ixrivio.widget.ActionSheetDialog.SheetItemColor;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint({ "NewApi", "Override" })
public class MainActivity extends AutoLayoutActivity {
	// Static handle on the live screen: it is set in onCreate and reset to null in onDestroy, so
	// it is null before creation and after destruction.
	public static MainActivity instance = null;

	@ViewInject(id = R.id.hp_img_touxiang_main)
	private ZQImageViewRoundOval hp_img_touxiang_main;

	@ViewInject(id = R.id.hp_tv_yonghu_main)
	private TextView hp_tv_yonghu_main;

	@ViewInject(id = R.id.tv_main_train)
	private MarqueeTextView tv_main_train;

	@ViewInject(id = R.id.tv_main_elective_all2)
	private TextView tv_main_elective_all;

	@ViewInject(id = R.id.tv_main_elective2)
	private TextView tv_main_elective;

	@ViewInject(id = R.id.tv_main_required_all2)
	private TextView tv_main_required_all;

	@ViewInject(id = R.id.tv_main_required2)
	private TextView tv_main_required;

	// Badge that shows the unread message count; posts shows or hides it together with
	// ll_yuan_ooo.
	@ViewInject(id = R.id.update_num)
	private TextView update_num;
	// Editor on the "is_binds" file; posts writes is_bind and is_bind2 through it from
	// WX_BIND_STATUS.
	private SharedPreferences.Editor editor4;
	private SharedPreferences sPreferences;

	// 进度条
	@ViewInject(id = R.id.bixiu_arc)
	private ArcProgressbar bixiu;
	@ViewInject(id = R.id.xuanxiu_arc)
	private ArcProgressbar xuanxiu;

	private int progress;

	// "userInfo" file: the member's account, password, ORGCODE and ORGNAME; the visitor branch of
	// ExitDialog clears it.
	private SharedPreferences sp;
	// "userInfoyk" file, which holds the "pan" mode; posts and reFreshFriendList2 read it again
	// instead of relying on panString.
	private SharedPreferences spyk;
	// "train_id" file: the visitor credentials and the TRAIN_IDs2 class id that posts stores for a
	// visitor; initTRAIN_ID clears it for members.
	private SharedPreferences sp2;
	// "train_id_train" file: the TRAIN_ID that posts stores for non-visitor accounts and
	// initTRAIN_ID reads back.
	private SharedPreferences sptrain;
	// "userInfoy" file, which holds the APP_VERSION that logins saves and onCreate compares.
	private SharedPreferences spvis;
	/*** 记录上次登录的账号 */
	private SharedPreferences spold;

	@ViewInject(id = R.id.peixunban_qiandao)
	private RelativeLayout peixunban_qiandao;
	/*** 判断 游客 用户 学员  */
	@ViewInject(id = R.id.ll_vis_user)
	private LinearLayout ll_vis_user;

	@ViewInject(id = R.id.ll_visitor)
	private LinearLayout ll_visitor;
	@ViewInject(id = R.id.ll_bofang)
	private RelativeLayout ll_bofang;
	@ViewInject(id = R.id.ll_yuan_ooo)
	private LinearLayout ll_yuan_ooo;

	// One HTTP client for the login, index and profile requests; logins sets its charset, retry
	// count and timeout again on every call.
	private FinalHttp finalHttp = new FinalHttp();

	@ViewInject(id = R.id.rl_peixun)
	private RelativeLayout rl_peixun;
	/**** 进度条 */
	private ProgressDialog pDialog;
	// A single parameter set that logins, posts and initList all fill before posting, so the keys
	// put by one request stay in it when the next one is sent.
	private AjaxParams params = new AjaxParams();
	private String WX_BIND_STATUS, mOPNO, mOPNAME, mHEAD_PORTRAIT, APP_VERSION, STUDY_HOUR_ELECTIVE,
			STUDY_HOUR_ELECTIVE_ALL, STUDY_HOUR_REQUIRED, STUDY_HOUR_REQUIRED_ALL, HEAD_IMAGE_PATH;
	/*** 显示新消息个数 */
	private String MSG_NUM;

	// Study hours parsed as doubles in posts, then truncated into the int fields below, for
	// example "12.5" becomes 12.
	private Double STUDY_XUANXIUD, STUDY_BIXIUD, YIXUE_XUANXIUD, YIXUE_BIXIUD;

	private int STUDY_XUANXIU, STUDY_BIXIU, YIXUE_XUANXIU, YIXUE_BIXIU;

	private MediaPlayer mediaPlayer;

	private FinalBitmap bitmap;
	private String url_bofang;

	private String zhanghao, mima, ORGCODE, TRAIN_NAME, TRAIN_ID_WeChat,panString;
	// The "pan_main" extra; initTRAIN_ID acts only when it is "3", and any other non-empty value
	// skips the class request.
	private String pan_main;

	// The class id from the latest index response; it is copied to Myapplication and, depending on
	// the account, to sptrain or sp2.
	private String TRAIN_IDs;

	// Target path for the downloaded APK, at the root of external storage.
	private String sdDir;
	// Configuration lookups: "url" is the server base, "visitor"/"visitorPW" identify the visitor
	// account, and "apkDownload" is the update link.
	private final PropertiesUtils util = new PropertiesUtils();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Must run before setContentView, because a window feature cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Binds every @ViewInject field. It has to run before setcreates and before any callback
		// touches a view.
		FinalActivity.initInjectedView(this);

		// 文件路径
		sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixrivio.apk";
		bitmap = FinalBitmap.create(this);

		// Sets up xUtils so that x.http() in setDownLoad has an application context.
		x.Ext.init(getApplication());

		sPreferences = getSharedPreferences("is_binds", Activity.MODE_PRIVATE);
		editor4 = sPreferences.edit();
		// 保存记住密码的路径
		sp2 = this.getSharedPreferences("train_id", Activity.MODE_PRIVATE);
		sp = this.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		spyk = this.getSharedPreferences("userInfoyk", Activity.MODE_PRIVATE);
		sptrain = this.getSharedPreferences("train_id_train", Activity.MODE_PRIVATE);
		/*** 记录上次登录的账号 */
		spold = this.getSharedPreferences("user_old", Activity.MODE_PRIVATE);
		
		
		mediaPlayer = new MediaPlayer();

		Intent intent = this.getIntent();
		// "pan" picks the credential store: "2" reads the train_id prefs (visitor mode), "1" or
		// empty reads userInfo, whose password is kept only when remembered (else this session's).
		// Any other value leaves zhanghao and mima null, and the later equals() calls on them would
		// throw.
		panString = spyk.getString("pan", "");
		pan_main = intent.getStringExtra("pan_main");
		if (!TextUtils.isEmpty(panString)) {
			if ("2".equals(panString)) {
				zhanghao = sp2.getString("USER_NAME", "");
				mima = sp2.getString("PASSWORD", "");
			} else if ("1".equals(panString)) {
				zhanghao = sp.getString("USER_NAME", "");
				mima = sp.getString("PASSWORD", Myapplication.getPASSWORD());
			}
		} else {
			zhanghao = sp.getString("USER_NAME", "");
			mima = sp.getString("PASSWORD", Myapplication.getPASSWORD());
		}

		// The credentials are put into Myapplication before logins, so other screens read the same
		// account this request uses.
		ORGCODE = Myapplication.getORGCODE();
		Myapplication.setUSER_NAME(zhanghao);
		Myapplication.setPASSWORD(mima);
		// The login is asynchronous, so the APP_VERSION read two lines below is the value a
		// previous launch's login saved, not this one's.
		logins();
		spvis = this.getSharedPreferences("userInfoy", Activity.MODE_PRIVATE);
		/*** 版本号比较 */
		APP_VERSION = spvis.getString("APP_VERSION", "");
		monitorVisition(APP_VERSION);
		// The int hour fields are still 0 here, so the bars start with progress 0 of max 0 until
		// posts sets real values.
		setcreates();

		// Both credentials must be non-empty. Otherwise the panels keep their layout defaults, and
		// initList runs only from onResume.
		if (!TextUtils.isEmpty(zhanghao) && !TextUtils.isEmpty(mima)) {
			if (!TextUtils.isEmpty(panString)) {
				if (panString.equals("2")) {
					// Visitor mode shows the visitor panel and hides the user panel and the
					// broadcast entry.
					ll_vis_user.setVisibility(View.GONE);
					ll_visitor.setVisibility(View.VISIBLE);
					ll_bofang.setVisibility(View.GONE);
					initList();
				} else if (panString.equals("1")) {
					ll_vis_user.setVisibility(View.VISIBLE);
					ll_visitor.setVisibility(View.GONE);
					initList();
				}
			} else {
				ll_vis_user.setVisibility(View.VISIBLE);
				ll_visitor.setVisibility(View.GONE);
				initList();
			}
		}
		// Starts the class lookup, which ends in posts filling the hours, badge and avatar.
		initTRAIN_ID();
	}

	// Sets the click action of the daily-broadcast row: a visitor gets the login sheet, and anyone
	// else opens TrainingListActivity with the current TRAIN_NAME.
	private void Ll_Bofang(final String wenjian_wenjian) {
		ll_bofang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
					myDialog();
				} else {
					Intent intent = new Intent(getApplicationContext(), TrainingListActivity.class);
					intent.putExtra("TRAIN_NAME", TRAIN_NAME);
					Myapplication.setTRAIN_NAME(TRAIN_NAME);
					startActivity(intent);
				}
			}
		});
	}

	/*** 判断版本 */
	private void monitorVisition(String APP_VERSION2) {
		// Removes every non-digit from both versions, then compares the first two digits and, on a
		// tie, the whole digit strings as ints. For example, installed "1.2.10" against server
		// "1.3.1" gives "1210" and "131"; the prefixes 12 < 13 trigger an update, whereas the full
		// ints alone would not. An empty saved version only shows a toast.
		String VerName = Myapplication.getVerName(getApplicationContext());
		if (APP_VERSION2.equals(null) || APP_VERSION2.equals("")) {
			Myapplication.toast(getApplicationContext(), "没有检测到版本号");
		} else {
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(VerName); // 匹配两个版本号的正则方法
			Matcher m2 = p.matcher(APP_VERSION2); // 匹配两个版本号的正则方法

			System.out.println(m.replaceAll("").trim());

			String VerNameInt = m.replaceAll("").trim(); // 本地版本号正则匹配后的结果
			String APP_VERSIONInt = m2.replaceAll("").trim(); // 网络版本号正则匹配后的结果

			String VNInt2 = VerNameInt.substring(0, 2);
			String AVInt2 = APP_VERSIONInt.substring(0, 2);

			int VNInt23 = Integer.valueOf(VNInt2);
			int AVInt23 = Integer.valueOf(AVInt2);

			int VNInt = Integer.valueOf(VerNameInt);
			int AVInt = Integer.valueOf(APP_VERSIONInt);

			// An update is offered only when the server is newer. On Wi-Fi the dialog opens at
			// once; otherwise myDialog3 asks first.
			if (VNInt23 <= AVInt23) {
				if (VNInt23 < AVInt23) {
					if (NetWorkUtil.isWifiConnected(this)) {
						apkUpdate(APP_VERSION2);
					} else {
						myDialog3();
					}
				} else if (VNInt < AVInt) {
					if (NetWorkUtil.isWifiConnected(this)) {
						apkUpdate(APP_VERSION2);
					} else {
						myDialog3();
					}
				}
			}

		}
	}

	// Does nothing unless external storage is mounted, because the download is written to sdDir
	// there.
	private void apkUpdate(String APP_VERSION2) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new File(sdDir);
			setUpDialog(APP_VERSION2, util.get("apkDownload"),
					"当前版本:" + Myapplication.getVerName(getApplicationContext()));
		}

	}

	// The dialog cannot be dismissed by back or an outside tap, so the user must pick cancel,
	// which records setUp("0"), or download.
	protected void setUpDialog(String versionname, final String downloadurl, String desc) {
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("发现新的版本(" + versionname + ")")
				.setMessage(desc).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Myapplication.setUp("0");
					}
				}).setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 判断是否为访客身份
						if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
							setDownLoad(downloadurl);
						} else {
							Myapplication.setUp("1");
							if (Utils.isFastDoubleClick()) {
								mediaPlayer.stop();
								mediaPlayer.reset();
								Intent intent = new Intent(MainActivity.this, SetActivity.class);
								intent.putExtra("OPNO", mOPNO);
								intent.putExtra("OPNAME", mOPNAME);
								intent.putExtra("HEAD_PORTRAIT", mHEAD_PORTRAIT);
								startActivity(intent);
							}
						}
					}
				}).create();
		dialog.show();
	}

	// Downloads the APK to sdDir with xUtils; autoRename lets the library choose another name when
	// the target already exists.
	@SuppressLint("SdCardPath")
	protected void setDownLoad(String downloadurl) {
		RequestParams params = new RequestParams(downloadurl);
		params.setAutoRename(true);
		// 文件路径
		params.setSaveFilePath(sdDir);
		x.http().get(params, new Callback.ProgressCallback<File>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// The dialog exists only if onStarted ran, hence the null check before dismissing.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Log.i("112", arg0.toString());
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
				// Installation goes through the signature check in installApk.
				installApk(file);
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Bytes are turned into whole megabytes by integer division, for example 5,242,880
				// total gives max 5 and 3,000,000 downloaded gives 2. This callback relies on
				// onStarted having already created progressDialog.
				int max = (int) ((total / 1024) / 1024);
				int ps = (int) ((current / 1024) / 1024);
				progressDialog.setMax(max);
				progressDialog.setProgress(ps);
			}

			@Override
			public void onStarted() {
				System.out.println("开始下载");

				// A new dialog is made for each download, replacing the reference to any earlier
				// one.
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("正在下载中...");
				progressDialog.setProgress(0);

				progressDialog.show();
			}

			@Override
			public void onWaiting() {
			}
		});
	}

	// 删除资源
	private void deleteAllFiles(File root) {
		// Recursively empties root's subdirectories and deletes each entry, keeping root itself.
		// For a plain file listFiles returns null, so the recursive call does nothing; delete
		// failures are ignored.
		File files[] = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else if (f.exists()) {
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	// Deletes children before the directory itself, because File.delete only removes an empty
	// directory; a missing file is ignored.
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * 安装Apk
	 * 
	 * @param t
	 */
	private void installApk(File t) {
		// The installer is launched only for an archive that passes isSignedLikeThisApp; any other
		// file gets the failure toast.
		if (!isSignedLikeThisApp(t)) {
			Myapplication.toast(getApplicationContext(), "更新失败了");
			return;
		}
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// Returns true only when the file is a readable archive for this same package name and its
	// signature array equals the installed one's, element by element and in the same order. A
	// missing file, an unparsable archive, no signatures or an unknown installed package all give
	// false.
	private boolean isSignedLikeThisApp(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/*** 下载dialog */
	private ProgressDialog progressDialog;

	// Styles both arc bars (yellow bar on white, moving circle, no small background) and loads
	// them from the int hour fields.
	private void setcreates() {
		bixiu.setBarColor(Color.YELLOW);
		bixiu.setBgColor(Color.WHITE);
		xuanxiu.setBarColor(Color.YELLOW);
		xuanxiu.setBgColor(Color.WHITE);
		bixiu.setShowMoveCircle(true);
		bixiu.setShowSmallBg(false);
		xuanxiu.setShowMoveCircle(true);
		xuanxiu.setShowSmallBg(false);

		bixiu.setProgress(YIXUE_BIXIU);
		bixiu.setMax(STUDY_BIXIU);
		xuanxiu.setProgress(YIXUE_XUANXIU);
		xuanxiu.setMax(STUDY_XUANXIU);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 首页数据
	 */

	private void posts(String TRAIN_ID) {
		// Requests the home data for one class id. The response updates the class id, WeChat
		// binding flags, organisation, message badge, avatar, class name and study-hour bars, and
		// on result "1" the text views. Any exception thrown while building or sending the request
		// is only printed.
		try {
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			params.put("token", Myapplication.gettoken());
			params.put("TRAIN_ID", TRAIN_ID);
			params.put("ORGCODE", ORGCODE);
			finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.index!indexData", params,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object data) {
							super.onSuccess(data);
							// Closed meanwhile: onDestroy released the fields read below.
							if (zhanghao == null) {
								return;
							}
							try {
								JSONObject obj = new JSONObject(String.valueOf(data));
								String result = obj.optString("result");
								String msg = obj.optString("msg");
								TRAIN_IDs = obj.optString("TRAIN_ID");
								/*** 判断*/
								if (!zhanghao.equals(util.get("visitor"))
										&& !mima.equals(util.get("visitorPW"))) {
									SharedPreferences.Editor editor_id = sptrain.edit();
									editor_id.putString("TRAIN_ID", TRAIN_IDs);
									editor_id.commit();
								}

								/*** 保存训班id */
								Myapplication.setTRAIN_ID(TRAIN_IDs);

								String ORGCODE = obj.optString("ORGCODE");
								String ORGNAME = obj.optString("ORGNAME");
								WX_BIND_STATUS = obj.optString("WX_BIND_STATUS");
								Myapplication.setWX_BIND_STATUS(WX_BIND_STATUS);
								Myapplication.setWe_denglu("7");
								// "1" stores both binding flags as false and "0" as true; any
								// other status leaves the stored flags as they are.
								if (WX_BIND_STATUS.equals("1")) {
									editor4.putBoolean("is_bind", false);
									editor4.putBoolean("is_bind2", false);
									editor4.commit();
								} else if (WX_BIND_STATUS.equals("0")) {
									editor4.putBoolean("is_bind", true);
									editor4.putBoolean("is_bind2", true);

									editor4.commit();
								}
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("ORGCODE", ORGCODE);
								editor.putString("ORGNAME", ORGNAME);

								Myapplication.setORGCODE(ORGCODE);
								Myapplication.setORGNAME(ORGNAME);
								editor.commit();

								MSG_NUM = obj.optString("MSG_NUM");
								// The mode is read again from preferences, so a change made since
								// onCreate decides whether the badge shows.
								spyk = getSharedPreferences("userInfoyk", Activity.MODE_PRIVATE);
								panString = spyk.getString("pan", "");
								if (panString.equals("2")) {
									ll_yuan_ooo.setVisibility(View.INVISIBLE);
									update_num.setVisibility(View.INVISIBLE);
								} else {
									// Both visitor mode and a zero count hide the badge; otherwise
									// the count goes through Myapplication.setNUM and into the
									// badge.
									if (MSG_NUM.equals("0")) {
										Myapplication.setNUM("0");
										ll_yuan_ooo.setVisibility(View.INVISIBLE);
										update_num.setVisibility(View.INVISIBLE);
									} else {
										Myapplication.setNUM(MSG_NUM);
										update_num.setText(Myapplication.getNUM());
										ll_yuan_ooo.setVisibility(View.VISIBLE);
										update_num.setVisibility(View.VISIBLE);
									}

								}

								// From here on getString throws JSONException for a missing key,
								// and the catch below then skips every later step, such as the
								// bars and text views.
								obj.getString("IS_SIGN");
								HEAD_IMAGE_PATH = obj.getString("HEAD_IMAGE_PATH");
								Myapplication.setHEAD_IMAGE_PATH(HEAD_IMAGE_PATH);
								bitmap.display(hp_img_touxiang_main, HEAD_IMAGE_PATH, R.drawable.touxiang,
										R.drawable.touxiang);
								
								Myapplication.setHEAD_IMAGE_PATH(HEAD_IMAGE_PATH);
								
								TRAIN_NAME = obj.getString("TRAIN_NAME");
								STUDY_HOUR_ELECTIVE = obj.getString("STUDY_HOUR_ELECTIVE");
								STUDY_HOUR_ELECTIVE_ALL = obj.getString("STUDY_HOUR_ELECTIVE_ALL");
								STUDY_HOUR_REQUIRED = obj.getString("STUDY_HOUR_REQUIRED");
								STUDY_HOUR_REQUIRED_ALL = obj.getString("STUDY_HOUR_REQUIRED_ALL");

								String wenjian_biaoti = obj.optString("DAILY_BROADCAS_TITLE");
								String wenjian_wenjian = obj.optString("DAILY_BROADCAS_URL");

								double num1 = Double.valueOf(STUDY_HOUR_REQUIRED.toString());
								double num2 = Double.valueOf(STUDY_HOUR_REQUIRED_ALL.toString());
								double num3 = Double.valueOf(STUDY_HOUR_ELECTIVE_ALL.toString());
								double num4 = Double.valueOf(STUDY_HOUR_ELECTIVE.toString());
								// When the hours done exceed the required total, the bar shows 0.1
								// of that total; for example 30 done of 24 shows 0.1/24. The
								// elective bar is updated only when done ≤ total.
								if (num1 <= num2) {
									bixiu.setProgress(num1);
									bixiu.setMax(num2);
								} else {
									bixiu.setProgress(0.1);
									bixiu.setMax(num2);
								}
								if (num4 <= num3) {
									xuanxiu.setProgress(num4);
									xuanxiu.setMax(num3);
								}

								if ("1".equals(result)) {
									/*** 判断  是不是游客验证*/
									if (zhanghao.equals(util.get("visitor"))
											&& mima.equals(util.get("visitorPW"))) {
										SharedPreferences.Editor editor2 = sp2.edit();
										editor2.putString("TRAIN_IDs2", TRAIN_IDs);
										editor2.commit();
									} 
									// With a title but an empty URL the handler returns here,
									// before the class name and hours are written to the text
									// views.
									if (!wenjian_biaoti.equals(null) && !wenjian_biaoti.equals("")) {
										url_bofang = wenjian_wenjian;
										if (TextUtils.isEmpty(url_bofang)) {
											return;
										}
										Ll_Bofang(url_bofang);
									}
									Ll_Bofang(url_bofang);
									tv_main_train.setText(TRAIN_NAME);
									tv_main_elective_all.setText(STUDY_HOUR_ELECTIVE_ALL);
									tv_main_elective.setText(STUDY_HOUR_ELECTIVE);
									tv_main_required_all.setText(STUDY_HOUR_REQUIRED_ALL);
									tv_main_required.setText(STUDY_HOUR_REQUIRED);

									// These parse the same strings shown above into the double and
									// truncated int fields.
									STUDY_XUANXIUD = Double.parseDouble(STUDY_HOUR_REQUIRED_ALL);
									STUDY_BIXIUD = Double.parseDouble(STUDY_HOUR_ELECTIVE_ALL);

									YIXUE_XUANXIUD = Double.parseDouble(STUDY_HOUR_ELECTIVE);
									YIXUE_BIXIUD = Double.parseDouble(STUDY_HOUR_REQUIRED);

									STUDY_XUANXIU = STUDY_XUANXIUD.intValue();
									STUDY_BIXIU = STUDY_BIXIUD.intValue();

									YIXUE_XUANXIU = YIXUE_XUANXIUD.intValue();
									YIXUE_BIXIU = YIXUE_BIXIUD.intValue();

									tv_main_train.invalidate();
									tv_main_elective_all.invalidate();
									tv_main_elective.invalidate();
									tv_main_required_all.invalidate();
									tv_main_required.invalidate();

								} else if ("0".equals(result)) {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								} else if ("-1".equals(result)) {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fetches the profile. OPNAME always updates the person name, but OPNO, OPNAME and
	// HEAD_PORTRAIT fill the fields passed to SetActivity only on result "1". A missing key makes
	// getString throw, and the whole response is dropped.
	private void initList() {
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.index!personInfo", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							String OPNO = obj.getString("OPNO");
							String OPNAME = obj.getString("OPNAME");
							Myapplication.setPERSON_NAME(OPNAME);
							String HEAD_PORTRAIT = obj.getString("HEAD_PORTRAIT");
							if ("1".equals(result)) {
								mOPNO = OPNO;
								Myapplication.setOPNO(OPNO);
								mOPNAME = OPNAME;
								Myapplication.setOPNAME(OPNAME);
								mHEAD_PORTRAIT = HEAD_PORTRAIT;
								Myapplication.setHEAD_PORTRAIT(HEAD_PORTRAIT);
								Myapplication.setOPNAME(OPNAME);
							} else if ("0".equals(result)) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// Dispatches a tap by view id. Most branches first pass Utils.isFastDoubleClick, stop and
	// reset the media player, and send the user to TrainingListActivity through tiaozhuan when
	// PERSON_ID or TRAIN_ID in Myapplication is empty. Branches with a visitor check show the
	// login sheet for the visitor account, and skip that check when either credential is null.
	public void btnClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Sign-in is reached only outside visitor mode "2"; in that mode the tap does nothing.
		case R.id.peixunban_qiandao:
			if (!panString.equals("2")) {
				// 跳转 签到
				Intent intent1 = new Intent(this, QianDaoActivity.class);
				startActivity(intent1);
			}
			break;
		// Opens registration and closes this screen.
		case R.id.visitor_btn:
			Intent intentvis = new Intent(this, RegisterActivity.class);
			startActivity(intentvis);
			finish();
			break;
		case R.id.btn_QianDao:
			if (Utils.isFastDoubleClick()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				if (TextUtils.isEmpty(Myapplication.getPERSON_ID()) || TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
					tiaozhuan(intent);
				} else {
					intent = new Intent(this, QianDaoActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_Set:
			if (Utils.isFastDoubleClick()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				if (TextUtils.isEmpty(Myapplication.getPERSON_ID()) || TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
					tiaozhuan(intent);
				} else {
					intent = new Intent(this, SetActivity.class);
					intent.putExtra("OPNO", mOPNO);
					intent.putExtra("OPNAME", mOPNAME);
					intent.putExtra("HEAD_PORTRAIT", mHEAD_PORTRAIT);
					intent.putExtra("HEAD_IMAGE_PATH", HEAD_IMAGE_PATH);
					startActivity(intent);
				}

			}
			break;
		// Unlike the other branches this one has no double-click guard, and it starts
		// MyXueActivity with FLAG_ACTIVITY_NEW_TASK.
		case R.id.ll_MyRenWu:
			mediaPlayer.stop();
			mediaPlayer.reset();
			if (TextUtils.isEmpty(Myapplication.getPERSON_ID()) || TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
				Myapplication.toast(getApplicationContext(), "请去报名培训班");
				tiaozhuan(intent);
			} else {
				intent = new Intent(this, MyXueActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

			break;

		case R.id.I_btn1:
			if (Utils.isFastDoubleClick()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				intent = new Intent(this, EducationActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.btn_lianxi:
			// 判断是否为游客
			if (zhanghao != null && mima != null) {
				if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
					myDialog();
				} else {
					if (Utils.isFastDoubleClick()) {
						mediaPlayer.stop();
						mediaPlayer.reset();
						if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
								|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
							Myapplication.toast(getApplicationContext(), "请去报名培训班，用于获取练习题目");
							tiaozhuan(intent);
						} else {
							intent = new Intent(this, LianxiActivity.class);
							intent.putExtra("PERSON_ID", Myapplication.getPERSON_ID());
							intent.putExtra("TRAIN_ID", Myapplication.getTRAIN_ID());
							// The practice URL ends with "PERSON_ID=" and USE_TYPE=5; the
							// PERSON_ID and TRAIN_ID extras travel with it.
							intent.putExtra("LianXi_Url", util.get("url")
									+ "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoExam&USE_TYPE=5&from=app&PERSON_ID=");
							startActivity(intent);
						}
					}
				}
			} else {
				if (Utils.isFastDoubleClick()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
							|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
						Myapplication.toast(getApplicationContext(), "请去报名培训班，用于获取练习题目");
						tiaozhuan(intent);
					} else {
						Intent intent1 = new Intent(this, LianxiActivity.class);
						intent1.putExtra("PERSON_ID", Myapplication.getPERSON_ID());
						intent1.putExtra("TRAIN_ID", Myapplication.getTRAIN_ID());
						intent1.putExtra("LianXi_Url", util.get("url")
								+ "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoExam&USE_TYPE=5&from=app&PERSON_ID=");
						startActivity(intent1);
					}
				}
			}

			break;

		case R.id.btn_kaoshi:
			if (zhanghao != null && mima != null) {
				if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
					myDialog();
				} else {
					if (Utils.isFastDoubleClick()) {
						mediaPlayer.stop();
						mediaPlayer.reset();
						if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
								|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
							Myapplication.toast(getApplicationContext(), "请去报名培训班，用于获取考试题目");
							tiaozhuan(intent);
						} else {
							intent = new Intent(this, KaoshiActivity.class);
							intent.putExtra("PERSON_ID", Myapplication.getPERSON_ID());
							intent.putExtra("TRAIN_ID", Myapplication.getTRAIN_ID());
							// The exam URL is built like the practice one, but with USE_TYPE=4.
							intent.putExtra("Kaoshi_Url", util.get("url")
									+ "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoExam&USE_TYPE=4&from=app&PERSON_ID=");
							startActivity(intent);
						}
					}
				}
			} else {
				if (Utils.isFastDoubleClick()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
							|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
						Myapplication.toast(getApplicationContext(), "请去报名培训班，用于获取考试题目");
						tiaozhuan(intent);
					} else {
						intent = new Intent(this, KaoshiActivity.class);
						intent.putExtra("PERSON_ID", Myapplication.getPERSON_ID());
						intent.putExtra("TRAIN_ID", Myapplication.getTRAIN_ID());
						intent.putExtra("Kaoshi_Url", util.get("url")
								+ "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoExam&USE_TYPE=4&from=app&PERSON_ID=");
						startActivity(intent);
					}
				}
			}

			break;

		case R.id.I_btn3:
			if (zhanghao != null && mima != null) {
				if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
					myDialog();
				} else {
					if (Utils.isFastDoubleClick()) {
						mediaPlayer.stop();
						mediaPlayer.reset();
						if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
								|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
							Myapplication.toast(getApplicationContext(), "请去报名培训班");
							tiaozhuan(intent);
						} else {
							intent = new Intent(this, SRankingActivity.class);
							startActivity(intent);
						}
					}
				}
			} else {
				if (Utils.isFastDoubleClick()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
							|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
						Myapplication.toast(getApplicationContext(), "请去报名培训班");
						tiaozhuan(intent);
					} else {
						intent = new Intent(this, SRankingActivity.class);
						startActivity(intent);
					}
				}
			}

			break;
		case R.id.I_btn4:
			if (zhanghao != null && mima != null) {
				if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
					myDialog();
				} else {
					if (Utils.isFastDoubleClick()) {
						mediaPlayer.stop();
						mediaPlayer.reset();
						if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
								|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
							Myapplication.toast(getApplicationContext(), "请去报名培训班");
							tiaozhuan(intent);
						} else {
							intent = new Intent(this, DiscussionActivity.class);
							startActivity(intent);
						}
					}
				}
			} else {
				if (Utils.isFastDoubleClick()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
							|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
						Myapplication.toast(getApplicationContext(), "请去报名培训班");
						tiaozhuan(intent);
					} else {
						intent = new Intent(this, DiscussionActivity.class);
						startActivity(intent);
					}
				}
			}

			break;
		case R.id.I_btn6:
			if (zhanghao != null && mima != null) {
				if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
					myDialog();
				} else {
					if (Utils.isFastDoubleClick()) {
						mediaPlayer.stop();
						mediaPlayer.reset();
						if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
								|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
							Myapplication.toast(getApplicationContext(), "请去报名培训班");
							tiaozhuan(intent);
						} else {
							intent = new Intent(this, NoticeActivity.class);
							intent.putExtra("Notice_ID", "1");
							// The notice screen starts for a result with request code 1 and
							// Notice_ID "1".
							startActivityForResult(intent, 1);
						}
					}
				}
			} else {
				if (Utils.isFastDoubleClick()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					if (TextUtils.isEmpty(Myapplication.getPERSON_ID())
							|| TextUtils.isEmpty(Myapplication.getTRAIN_ID())) {
						Myapplication.toast(getApplicationContext(), "请去报名培训班");
						tiaozhuan(intent);
					} else {
						intent = new Intent(this, NoticeActivity.class);
						intent.putExtra("Notice_ID", "1");
						startActivityForResult(intent, 1);
					}
				}
			}

			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Clears the fields after super.onDestroy. The null zhanghao is what the posts callback checks
	// to drop late responses, and clearing instance ends outside access to this screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WX_BIND_STATUS = null;
		mOPNO = null;
		mOPNAME = null;
		mHEAD_PORTRAIT = null;
		APP_VERSION = null;
		STUDY_HOUR_ELECTIVE = null;
		STUDY_HOUR_ELECTIVE_ALL = null;
		STUDY_HOUR_REQUIRED = null;
		STUDY_HOUR_REQUIRED_ALL = null;
		HEAD_IMAGE_PATH = null;
		STUDY_XUANXIUD = null;
		STUDY_BIXIUD = null;

		YIXUE_XUANXIUD = null;
		YIXUE_BIXIUD = null;
		MSG_NUM = null;
		mediaPlayer = null;
		url_bofang = null;
		zhanghao = null;
		mima = null;
		ORGCODE = null;
		TRAIN_NAME = null;
		TRAIN_ID_WeChat = null;
		pan_main = null;
		TRAIN_IDs = null;
		sdDir = null;
		FinalBitmap.create(this).onDestroy();
		instance = null;

		bitmap.clearCache();

	}
	// Runs the class lookup again, then sets the greeting from the "pan" value now stored:
	// visitors get the visitor greeting and the sign-in row is hidden.
	public void reFreshFriendList2() {
		initTRAIN_ID();
		String pYonOn = spyk.getString("pan", "");
		if (pYonOn.equals("2")) {
			hp_tv_yonghu_main.setText("欢迎你 : 游客");
			peixunban_qiandao.setVisibility(View.GONE);
		} else {
			hp_tv_yonghu_main.setText("欢迎你 : " + Myapplication.getPERSON_NAME());
		}
	}
	// Repeats the login, class and profile requests, then updates the greeting from the cached
	// panString and the badge from Myapplication. The name shown is whatever is stored now,
	// because the requests finish later.
	public void reFreshFriendList() {
		logins();
		initTRAIN_ID();
		initList();

		if (panString.equals("2")) {
			hp_tv_yonghu_main.setText("欢迎你 : 游客");
			peixunban_qiandao.setVisibility(View.GONE);
		} else {
			hp_tv_yonghu_main.setText("欢迎你 : " + Myapplication.getPERSON_NAME());
		}

		update_num.setText(Myapplication.getNUM());

	}

	// On the first display this follows onCreate, so the login, class and profile requests are
	// sent twice; each later return sends them again.
	@Override
	protected void onResume() {
		super.onResume();
		logins();
		initTRAIN_ID();
		initList();
		update_num.setText(Myapplication.getNUM());
	}

	// Picks the class id for posts. If pan_main is "3", the stored TRAIN_ID is used. A visitor
	// uses TRAIN_IDs2 from sp2. For a member, the account is compared with the last one in
	// user_old: when it differs, sp2 is cleared, the new account recorded, Myapplication's
	// TRAIN_ID reset and posts("") called, so the server picks the class.
	private void initTRAIN_ID() {
		String id = sp2.getString("TRAIN_IDs2", "");
		String post_id = sptrain.getString("TRAIN_ID", "");
		if (!TextUtils.isEmpty(pan_main)) {
			if (pan_main.equals("3")) {
				posts(post_id);
			}
		} else {
			if (zhanghao.equals(util.get("visitor")) && mima.equals(util.get("visitorPW"))) {
				posts(id);
			} else {
				String oldZhanghao=spold.getString("oldZhanghao", "");
				if (!zhanghao.equals(oldZhanghao)) {
					//清楚旧版本的游客缓存
					sp2.edit().clear().commit();
					SharedPreferences.Editor editorold = spold.edit();
		    		editorold.putString("oldZhanghao", zhanghao);
		    		editorold.commit();
					//清楚Myapplication类的缓存数据
					Myapplication.setTRAIN_ID("");
					posts("");
				}else {
					// Same account: TRAIN_ID is written again, sp2 is cleared, and post_id is
					// published and requested whether or not it is empty.
					SharedPreferences.Editor editor3 = sptrain.edit();
					editor3.putString("TRAIN_ID", post_id);
					editor3.commit();
					sp2.edit().clear().commit();
					
					if (!TextUtils.isEmpty(post_id)) {
						Myapplication.setTRAIN_ID(post_id);
						posts(post_id);
					} else {
						Myapplication.setTRAIN_ID(post_id);
						posts(post_id);
					}
					
				}
			}
		}
	}

	// Opens the class list and passes TRAIN_NAME both as an extra and through Myapplication.
	private void tiaozhuan(Intent intent) {
		Intent intent1 = new Intent(getApplicationContext(), TrainingListActivity.class);
		intent1.putExtra("TRAIN_NAME", TRAIN_NAME);
		Myapplication.setTRAIN_NAME(TRAIN_NAME);
		startActivity(intent1);
	}

	// The first back press (repeat count 0) shows the exit dialog and consumes the key; any other
	// key, or a repeated back, goes to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ExitDialog(this).show();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	// 退出确定对话框
	private Dialog ExitDialog(Context context) {
		// Confirming stops playback and finishes the screen. For the visitor account (checked by
		// name only) it first clears userInfo, userInfoyk and train_id_train, so the next launch
		// does not resume as a visitor.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.guofang_logo);
		builder.setTitle("系统信息");
		builder.setMessage("确定要退出程序吗?");
		// 退出程序
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (zhanghao.equals(util.get("visitor"))) {
					sp.edit().clear().commit();
					spyk.edit().clear().commit();
					sptrain.edit().clear().commit();
					mediaPlayer.stop();
					finish();
				} else {
					mediaPlayer.stop();
					finish();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 缺省返回—MainActivity
			}
		});
		return builder.create();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the slide-left animation pair for the transition under way as this screen leaves
		// the foreground.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Animation for leaving through super.onBackPressed.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}

	/**
	 * Dialog
	 */
	private void myDialog() {
		// Bottom sheet asking the visitor to log in; confirming opens registration and then calls
		// CacheActivityManager.finishAll().
		new ActionSheetDialog(this).builder().setTitle("您需要登录").setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("确定", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
						startActivity(intent);
						CacheActivityManager.finishAll();
					}
				}).show();

	}

	// Asks before downloading off Wi-Fi. It passes the APP_VERSION field, which holds the same
	// value monitorVisition was called with.
	private void myDialog3() {
		new ActionSheetDialog(this).builder().setTitle("当前不是wifi网络,需要更新吗?").setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						apkUpdate(APP_VERSION);
					}
				}).show();

	}

	// Bottom sheet that installs the given APK when confirmed, going through the same signature
	// check in installApk.
	private void myDialog2(final File t) {
		new ActionSheetDialog(this).builder().setTitle("发现新的版本,需要安装吗?").setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						installApk(t);
					}
				}).show();

	}

	// Sets UTF-8, three retries, a 5,000 ms timeout and the user agent, then posts the credentials
	// asynchronously. On result "1" the person name goes into Myapplication and the server's
	// APP_VERSION is saved to userInfoy for the next version check. Network failures show a toast;
	// malformed JSON is only printed.
	private void logins() {
		finalHttp.addHeader("Accept-Charset", "UTF-8");
		finalHttp.configCharset("UTF-8");
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(5 * 1000);
		finalHttp.configUserAgent("Mozilla/5.0");

		params.put("username", zhanghao);
		params.put("password", mima);
		params.put("client", "android");
		finalHttp.post(util.get("url") + "HttpChannel?action=APP_LOGIN", params,
				new AjaxCallBack<Object>() {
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
							/*** 版本号 */
							String APP_VERSION2 = obj.optString("APP_VERSION");
							String PERSON_NAME = obj.optString("PERSON_NAME");
							if ("1".equals(result)) {
								/*** 保存登录者的名字 */
								Myapplication.setPERSON_NAME(PERSON_NAME);
								/*** 记录版本号 */
								SharedPreferences.Editor editor = spvis.edit();
								editor.putString("APP_VERSION", APP_VERSION2);
								editor.commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(data);
					}
				});
	}

}

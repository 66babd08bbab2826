/*
 * Holds process-wide app state as static fields with paired getters and setters, which onCreate
 * resets to empty strings, -1 or 0 each time the process starts. Startup in onCreate also
 * initialises xUtils, installs UnCeHandler as the default crash handler, creates and registers the
 * WeChat API object, and hooks a network observer that shows a toast on connect and disconnect.
 * Static helpers read package version info and lay a coloured or resource-backed view over the
 * status bar area of an activity. Activities passed to addActivity are kept so that finishActivity
 * can finish them all before killing the process, and Utils debounces clicks.
 */
package com.ixrivio.application;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrivio.utils.NetChangeObserver;
import com.ixrivio.utils.NetWorkUtil;
import com.ixrivio.utils.NetworkStateReceiver;
import com.ixrivio.utils.UnCeHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xutils.x;

/**
 * NewApi lint is suppressed for the whole class, and the status-bar helpers instead guard their
 * window calls with a runtime SDK_INT check against KITKAT.
 */
@SuppressLint("NewApi")
public class Myapplication extends Application {
	
	public static int PAGE_CONN;
	
	/**
	 * WeChat API handle, null until onCreate has created and registered it.
	 */
	public static	IWXAPI api;
	public static int POSITION_foa;
	/**
	 * Set to this in onCreate, so after startup getInstance returns the running application rather
	 * than building its own object.
	 */
	private static Myapplication mInstance;
	private static final String NAME = "";
	private static String PATH_PRE;
	public static String PERSON_ID_LIVE;
	private static String IS_COLLECT;
	private static String isIndex;
	public static String code;
	private static String RTMP_URL;
	private static String Up;
	private static String Zhanghao_true;
	private static String SUPPORT_NUM;
	private static String STUDY_TIME;
	private static String PLAYTIME;
	private static String ET;
	private static String NUM;
	private static String TAG_NO;
	private static String USER_NAME;
	private static String PASSWORD;
	private static String COURSE_NAME;
	private static String PERSON_NAME;
	private static String COMMENT_ID;/// 评论ID
	private static String ORGNAME;/// 组织名称
	private static String ORGCODE;/// 组织编码
	private static String OPNAME;/// 操作人姓名
	private static String KNOWLEDGE_ID2;
	private static String KNOWLEDGE_ID;
	private static String POSITION;
	private static String COURSE_ID;
	private static String TRAIN_ID;/// 培训班级ID
	private static String BASE_PATH;
	private static String token;
	private static String PERSON_ID;
	private static int count;
	private static int Yanzheng;
	private static int zanNum;
	private static String URL;/// 请求接口的地址
	private static int A;
	private static String COMMENT_NUM;/// 留言的条数
	private static String HEAD_PORTRAIT;/// 头像图片存储路径
	private static String HEAD_IMAGE_PATH;/// 头像路径
	private static String TRAIN_NAME;/// 培训班级名称
	private static int LUN;
	private static int LUN_MAX;
	private static String CREATE_TIME;
	private static String CONTEXT;/// 留言内容
	private static String bind_delate;
	private static String LAST_STUDY_KNOWLEDGE_TITLE;;
	
	private static String we_denglu;//微信登陆状态
	
	private static String WX_BIND_STATUS;/// 判断是否绑定微信
	private static String OPNO;
	private static long SB;
	public static Bitmap bitmap;
	private static String pan;
	private static String MSG_NUM;//消息条数

	public static String OPENID; // 微信授权

	public static String LiveListBoolean;

	public static String oldZhanghao = "";

	/**
	 * Activities registered through addActivity, in insertion order, with duplicates allowed. The
	 * list belongs to the instance, so a bare instance made by an early getInstance call has a
	 * separate, empty list.
	 */
	ArrayList<Activity> list = new ArrayList<Activity>();

	public Myapplication() {

	}

	/**
	 * The running application, set in onCreate; a bare instance is created only if asked for earlier.
	 */
	public static Myapplication getInstance() {
		if (mInstance == null) {

			mInstance = new Myapplication();
		}

		return mInstance;
	}

	/**
	 * Runs once per process, before any activity is created. Fields that are not reset below keep
	 * their Java defaults (null or 0) until something sets them: isIndex, PATH_PRE,
	 * PERSON_ID_LIVE, MSG_NUM, LAST_STUDY_KNOWLEDGE_TITLE, SB and code.
	 */
	public void onCreate() 
	{
		super.onCreate();
		// Assigned first so that any getInstance call made during the rest of startup returns this
		// object and not a new bare one.
		mInstance = this;
		
		// xUtils has to be initialised with the application before its other APIs are used.
		x.Ext.init(this); 

		UnCeHandler catchExcep = new UnCeHandler(this);
		// Replaces the process-wide default, so an uncaught exception on any thread without its
		// own handler goes to UnCeHandler.
		Thread.setDefaultUncaughtExceptionHandler(catchExcep);
		// The boolean argument turns on the SDK's signature check, and registerApp is given the
		// same app id as createWXAPI.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);// 微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		// settoken passes its value through URLDecoder, so an empty string stays empty.
		settoken("");
		setPERSON_ID("");
		setTRAIN_ID("");
		setBASE_PATH("");
		setCOURSE_ID("");
		setPOSITION("");
		setKNOWLEDGE_ID("");
		setKNOWLEDGE_ID2("");
		setURL("");

		// From this call on, connectivity changes reach the anonymous observer registered in
		// Network.
		Network();
		setOPNAME("");
		/** Toast提示方法 **/
		toast(mInstance, "");

		setORGCODE("");
		setORGNAME("");
		setCOMMENT_ID("");
		setPERSON_NAME("");
		setCOURSE_NAME("");
		initFile();
		setTAG_NO("");
		setNUM("");
		setET("");
		setSTUDY_TIME("");
		setPLAYTIME("");
		setSUPPORT_NUM("");
		// USER_NAME and PASSWORD start with fixed non-empty values, while every other string reset
		// here starts empty.
		setUSER_NAME("99999999999");
		setPASSWORD("99999999");
		// A, zanNum, count and Yanzheng start at -1, whereas POSITION_foa, PAGE_CONN, LUN and
		// LUN_MAX are reset to 0 below.
		setA(-1);
		setZanNum(-1);
		setCount(-1);
		setYanzheng(-1);
		setZhanghao_true("");
		setCOMMENT_NUM("");
		setHEAD_PORTRAIT("");
		setTRAIN_NAME("");
		setHEAD_IMAGE_PATH("");
		setOPENID("");
		setBitmap(null);
		setPOSITION_foa(0);
		setCREATE_TIME("");
		setCONTEXT("");
		setPAGE_CONN(0);
		setLUN(0);
		setLUN_MAX(0);
		setWX_BIND_STATUS("");
		setOPNO("");
		setWe_denglu("");
		setBind_delate("");
		setUp("");
		setPan("");
		setRTMP_URL("");
		setLiveListBoolean("");
		setIS_COLLECT("");
		setLiveListBoolean("");
	}


	public static String getIsIndex() {
		return isIndex;
	}

	public static void setIsIndex(String isIndex) {
		Myapplication.isIndex = isIndex;
	}

	public static String getIS_COLLECT() {
		return IS_COLLECT;
	}

	public static void setIS_COLLECT(String iS_COLLECT) {
		IS_COLLECT = iS_COLLECT;
	}

	public static String getPATH_PRE() {
		return PATH_PRE;
	}

	public static void setPATH_PRE(String pATH_PRE) {
		PATH_PRE = pATH_PRE;
	}

	public static String getPERSON_ID_LIVE() {
		return PERSON_ID_LIVE;
	}

	public static void setPERSON_ID_LIVE(String pERSON_ID_LIVE) {
		PERSON_ID_LIVE = pERSON_ID_LIVE;
	}

	public static String getLiveListBoolean() {
		return LiveListBoolean;
	}

	public static void setLiveListBoolean(String liveListBoolean) {
		LiveListBoolean = liveListBoolean;
	}

	public static String getRTMP_URL() {
		return RTMP_URL;
	}

	public static void setRTMP_URL(String rTMP_URL) {
		RTMP_URL = rTMP_URL;
	}

	public static String getMSG_NUM() {
		return MSG_NUM;
	}

	public static void setMSG_NUM(String mSG_NUM) {
		MSG_NUM = mSG_NUM;
	}

	public static String getPan() {
		return pan;
	}

	public static void setPan(String pan) {
		Myapplication.pan = pan;
	}

	public static String getUp() {
		return Up;
	}

	public static void setUp(String up) {
		Up = up;
	}

	public static String getBind_delate() {
		return bind_delate;
	}

	public static void setBind_delate(String bind_delate) {
		Myapplication.bind_delate = bind_delate;
	}

	public static String getLAST_STUDY_KNOWLEDGE_TITLE() {
		return LAST_STUDY_KNOWLEDGE_TITLE;
	}

	public static void setLAST_STUDY_KNOWLEDGE_TITLE(
			String lAST_STUDY_KNOWLEDGE_TITLE) {
		LAST_STUDY_KNOWLEDGE_TITLE = lAST_STUDY_KNOWLEDGE_TITLE;
	}

	public static String getWe_denglu() {
		return we_denglu;
	}

	public static void setWe_denglu(String we_denglu) {
		Myapplication.we_denglu = we_denglu;
	}

	public static String getOPNO() {
		return OPNO;
	}

	public static void setOPNO(String oPNO) {
		OPNO = oPNO;
	}

	public static String getWX_BIND_STATUS() {
		return WX_BIND_STATUS;
	}

	public static void setWX_BIND_STATUS(String wX_BIND_STATUS) {
		WX_BIND_STATUS = wX_BIND_STATUS;
	}

	private void initFile() {
	}

	/**
	 * Registers the state receiver with this application, then adds an observer. The observer's
	 * toasts use getApplicationContext, so they need no reference to an activity.
	 */
	private void Network() {
		// 注册网络监听者
		NetworkStateReceiver.registerNetworkStateReceiver(this);
		NetworkStateReceiver.registerObserver(new NetChangeObserver() {
			@Override
			public void onConnect(NetWorkUtil.NetType type) {
				// The base class runs first. The switch then shows one short toast for each listed
				// NetType, and several types share the same message. A type without a case reaches
				// default and shows nothing.
				super.onConnect(type);
				switch (type) {
				case wifi:
					Toast.makeText(getApplicationContext(), "网络已链接WIFI", Toast.LENGTH_SHORT)
							.show();
					break;
				case CMNET:
					Toast.makeText(getApplicationContext(), "链接了移动网络", Toast.LENGTH_SHORT)
							.show();
					break;
				case CMWAP:
					Toast.makeText(getApplicationContext(), "链接了移动网络(移动)",
							Toast.LENGTH_SHORT).show();
					break;
				case GWAP_3:
					Toast.makeText(getApplicationContext(), "链接了移动网络(联通)",
							Toast.LENGTH_SHORT).show();
					break;
				case GNET_3:
					Toast.makeText(getApplicationContext(), "链接了移动网络(联通)",
							Toast.LENGTH_SHORT).show();
					break;
				case UNIWAP:
					Toast.makeText(getApplicationContext(), "链接了移动网络(联通)",
							Toast.LENGTH_SHORT).show();
					break;
				case UNINET:
					Toast.makeText(getApplicationContext(), "链接了移动网络(联通)",
							Toast.LENGTH_SHORT).show();
					break;
				case CTWAP:
					Toast.makeText(getApplicationContext(), "链接了移动网络(电信)",
							Toast.LENGTH_SHORT).show();
					break;
				case CTNET:
					Toast.makeText(getApplicationContext(), "链接了移动网络(电信)",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			@Override
			public void onDisConnect() {
				// The base handling runs before the single disconnect toast.
				super.onDisConnect();
				Toast.makeText(getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获得当前版本号
	static public int getVerCode(Context context) {
		// Returns -1 when the package lookup throws NameNotFoundException, after logging the
		// exception message.
		int verCode = -1;
		try {
			// Queries a fixed package name and not context.getPackageName(), so the result
			// describes that package; getVerName queries a different fixed name.
			verCode = context.getPackageManager().getPackageInfo(
					"com.xinhuawang.feducation2", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	// 获得当前版本号名称
	static public String getVerName(Context context) {
		// Returns an empty string when the lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.ixrivio", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}

	public static int getLUN() {
		return LUN;
	}

	public static void setLUN(int lUN) {
		LUN = lUN;
	}

	/**
	 * bitmap is also public, so it can be read or replaced directly without these accessors.
	 */
	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static void setBitmap(Bitmap bitmap) {
		Myapplication.bitmap = bitmap;
	}

	public static int getLUN_MAX() {
		return LUN_MAX;
	}

	public static void setLUN_MAX(int lUN_MAX) {
		LUN_MAX = lUN_MAX;
	}

	public static String getOPENID() {
		return OPENID;
	}

	public static int getPAGE_CONN() {
		return PAGE_CONN;
	}

	public static void setPAGE_CONN(int pAGE_CONN) {
		PAGE_CONN = pAGE_CONN;
	}

	public static String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public static void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public static String getCONTEXT() {
		return CONTEXT;
	}

	public static void setCONTEXT(String cONTEXT) {
		CONTEXT = cONTEXT;
	}

	public static int getPOSITION_foa() {
		return POSITION_foa;
	}

	public static void setPOSITION_foa(int pOSITION_foa) {
		POSITION_foa = pOSITION_foa;
	}

	public static void setOPENID(String oPENID) {
		OPENID = oPENID;
	}

	public static String getHEAD_IMAGE_PATH() {
		return HEAD_IMAGE_PATH;
	}

	public static void setHEAD_IMAGE_PATH(String hEAD_IMAGE_PATH) {
		HEAD_IMAGE_PATH = hEAD_IMAGE_PATH;
	}

	public static String getTRAIN_NAME() {
		return TRAIN_NAME;
	}

	public static void setTRAIN_NAME(String tRAIN_NAME) {
		TRAIN_NAME = tRAIN_NAME;
	}

	public static String getHEAD_PORTRAIT() {
		return HEAD_PORTRAIT;
	}

	public static void setHEAD_PORTRAIT(String hEAD_PORTRAIT) {
		HEAD_PORTRAIT = hEAD_PORTRAIT;
	}

	public static long getSB() {
		return SB;
	}

	public static void setSB(long sB) {
		SB = sB;
	}

	public static String getCOMMENT_NUM() {
		return COMMENT_NUM;
	}

	public static void setCOMMENT_NUM(String cOMMENT_NUM) {
		COMMENT_NUM = cOMMENT_NUM;
	}

	public static String getZhanghao_true() {
		return Zhanghao_true;
	}

	public static void setZhanghao_true(String setZhanghao_true) {
		Zhanghao_true = setZhanghao_true;
	}

	public static int getYanzheng() {
		return Yanzheng;
	}

	public static void setYanzheng(int setYanzheng) {
		Yanzheng = setYanzheng;
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		Myapplication.count = count;
	}

	public static int getZanNum() {
		return zanNum;
	}

	public static void setZanNum(int zanNum) {
		Myapplication.zanNum = zanNum;
	}

	public static int getA() {
		return A;
	}

	public static void setA(int a) {
		A = a;
	}

	public static String getPASSWORD() {
		return PASSWORD;
	}

	public static void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}

	public static String getUSER_NAME() {
		return USER_NAME;
	}

	public static void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	public static String getSUPPORT_NUM() {
		return SUPPORT_NUM;
	}

	public static void setSUPPORT_NUM(String sUPPORT_NUM) {
		SUPPORT_NUM = sUPPORT_NUM;
	}

	public static String getSTUDY_TIME() {
		return STUDY_TIME;
	}

	public static void setSTUDY_TIME(String sTUDY_TIME) {
		STUDY_TIME = sTUDY_TIME;
	}

	public static String getPLAYTIME() {
		return PLAYTIME;
	}

	public static void setPLAYTIME(String pLAYTIME) {
		PLAYTIME = pLAYTIME;
	}

	public static String getET() {
		return ET;
	}

	public static void setET(String eT) {
		ET = eT;
	}

	public static String getNUM() {
		return NUM;
	}

	public static void setNUM(String nUM) {
		NUM = nUM;
	}

	public static String getTAG_NO() {
		return TAG_NO;
	}

	public static void setTAG_NO(String tAG_NO) {
		TAG_NO = tAG_NO;
	}

	public static String getCOURSE_NAME() {
		return COURSE_NAME;
	}

	public static void setCOURSE_NAME(String cOURSE_NAME) {
		COURSE_NAME = cOURSE_NAME;
	}

	public static String getPERSON_NAME() {
		return PERSON_NAME;
	}

	public static void setPERSON_NAME(String pERSON_NAME) {
		PERSON_NAME = pERSON_NAME;
	}

	public static String getCOMMENT_ID() {
		return COMMENT_ID;
	}

	public static void setCOMMENT_ID(String cOMMENT_ID) {
		COMMENT_ID = cOMMENT_ID;
	}

	public static String getORGNAME() {
		return ORGNAME;
	}

	public static void setORGNAME(String oRGNAME) {
		ORGNAME = oRGNAME;
	}

	public static String getORGCODE() {
		return ORGCODE;
	}

	public static void setORGCODE(String oRGCODE) {
		ORGCODE = oRGCODE;
	}

	public static String getOPNAME() {
		return OPNAME;
	}

	public static void setOPNAME(String oPNAME) {
		OPNAME = oPNAME;
	}

	public static String getURL() {
		return URL;
	}

	public static void setURL(String uRL) {
		URL = uRL;
	}

	public static void toast(Context context, String string) {
		// Shows the toast at once with a short duration. Toast.makeText needs a thread that has a
		// Looper, which in practice means the main thread.
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	public static String getKNOWLEDGE_ID2() {
		return KNOWLEDGE_ID2;
	}

	public static void setKNOWLEDGE_ID2(String kNOWLEDGE_ID2) {
		KNOWLEDGE_ID2 = kNOWLEDGE_ID2;
	}

	public static String getKNOWLEDGE_ID() {
		return KNOWLEDGE_ID;
	}

	public static void setKNOWLEDGE_ID(String kNOWLEDGE_ID) {
		KNOWLEDGE_ID = kNOWLEDGE_ID;
	}

	public static String getPOSITION() {
		return POSITION;
	}

	public static void setPOSITION(String pOSITION) {
		POSITION = pOSITION;
	}

	public static String getCOURSE_ID() {
		return COURSE_ID;
	}

	public static void setCOURSE_ID(String cOURSE_ID) {
		COURSE_ID = cOURSE_ID;
	}

	public static String getBASE_PATH() {
		return BASE_PATH;
	}

	public static void setBASE_PATH(String bASE_PATH) {
		BASE_PATH = bASE_PATH;
	}

	public static String gettoken() {
		return token;
	}

	/**
	 * Unlike most setters here, this is an instance method, so callers need an object such as
	 * getInstance(). The value is stored URL-decoded: "a%2Bb" becomes "a+b", and a bare "+"
	 * becomes a space. If decoding throws UnsupportedEncodingException, token keeps its previous
	 * value.
	 */
	public void settoken(String tokens) {
		try {
			token = URLDecoder.decode(tokens, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static String getPERSON_ID() {
		return PERSON_ID;
	}

	/**
	 * Also an instance method, but it stores the value as given, with no decoding.
	 */
	public void setPERSON_ID(String pERSON_ID) {
		PERSON_ID = pERSON_ID;
	}

	public static String getTRAIN_ID() {
		return TRAIN_ID;
	}

	public static void setTRAIN_ID(String tRAIN_ID) {
		TRAIN_ID = tRAIN_ID;
	}

	/**
	 * 设置沉浸式模式状态栏采色,适用于4.4以上版本, 谨慎使用，4.4 之上版本用Android 自带的
	 * android:fitsSystemWindows="true" ，不能同时使用
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setColor2(Activity activity, int color,
			boolean colorbg) {
		// The translucent flag is always added on KITKAT and later. The coloured view and the
		// fitsSystemWindows padding are added only when colorbg is true; with false the status bar
		// is just made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏，但是状态栏的菊花还在。
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View statusView = createStatusView(activity, color);
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			if (colorbg) {
				decorView.addView(statusView);
				// Call this after setContentView. The first child of android.R.id.content is cast
				// and used, and before a layout is set it is null.
				ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
						.findViewById(android.R.id.content)).getChildAt(0);
				rootView.setFitsSystemWindows(true);
				rootView.setClipToPadding(true);
			}
		}
	}

	/**
	 * 设置透明模式
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setColor(Activity activity, int color) {
		// On versions below KITKAT the method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏，但是状态栏的菊花还在
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View statusView = createStatusView(activity, color);
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			// Each call adds another view to the decor view, so calling it twice on the same
			// activity stacks two status views.
			decorView.addView(statusView);

			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
					.findViewById(android.R.id.content)).getChildAt(0);
			// fitsSystemWindows together with clipToPadding pads the root layout down past the
			// status bar, so content is not drawn under the added view.
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	// VDselect false 隐藏 ，true 是显示
	public static void setColorVD(Activity activity, int vd, boolean VDselect) {
		// Below KITKAT nothing happens, including the visibility toggle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏，但是状态栏的菊花还在
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
					.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);

			// 添加虚拟的View
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			// Looking the view up by the "status" tag keeps one view per activity. The first call
			// creates, tags and adds it; later calls only switch it between VISIBLE and GONE, and
			// the vd passed on those calls is not applied.
			View statusView = decorView.findViewWithTag("status");
			// 第一次进来,没有该标签，需要设置，
			if (statusView == null) {

				// createStatusViewVD already sets visibility from VDselect, so the new view starts
				// in the requested state.
				statusView = createStatusViewVD(activity, vd, VDselect);

				statusView.setTag("status");
				decorView.addView(statusView);

			} else {// 已有该标签，只切换显示状态
				if (VDselect) {
					statusView.setVisibility(View.VISIBLE);
				} else {
					statusView.setVisibility(View.GONE);
				}

			}

		}
	}

	/**
	 * 创建一个假的状态栏
	 */
	@SuppressLint("ResourceAsColor")
	private static View createStatusViewVD(Activity activity, int vd, boolean sel) {
		// Height comes from the platform dimen "status_bar_height", looked up by name in the
		// android package, and the width matches the parent.
		int statusBarHeight;
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);
		View statusView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);

		// vd is a drawable or colour resource id given to setBackgroundResource, not a colour
		// value.
		statusView.setBackgroundResource(vd);// 设置背景图片
		if (sel) { // true 显示 false 隐藏
			statusView.setVisibility(View.VISIBLE);
		} else if (!sel) {
			statusView.setVisibility(View.GONE);
		}

		return statusView;
	}

	/**
	 * 创建一个假的状态栏
	 */
	private static View createStatusView(Activity activity, int color) {
		int statusBarHeight;
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);
		View statusView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);
		// Here color is an ARGB colour int applied directly, not a resource id as in
		// createStatusViewVD.
		statusView.setBackgroundColor(color);// 直接设置颜色
		return statusView;
	}

	/****** 将Activity从Application移除 / 添加到Application *******/
	public void removeActivity(Activity a) {
		// ArrayList.remove deletes only the first matching entry and ignores activities that were
		// never added.
		list.remove(a);
	}

	public void addActivity(Activity a) {
		list.add(a);
	}

	/******* finish所有的Activity 并结束进程 ************/
	public void finishActivity() {
		// Every registered non-null activity is asked to finish; the list itself is not cleared.
		for (Activity activity : list) {
			if (null != activity) {
				activity.finish();
			}
		}
		// Ends this app's process immediately after the finish requests, so nothing after this
		// call runs, and lifecycle callbacks still pending for the finished activities may not be
		// delivered.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The last click time is shared by every caller in the process, so a click in one place also
	 * counts against a click elsewhere.
	 */
	public static class Utils {
		private static long lastClickTime;

		/**
		 * Synchronized, so concurrent callers see a consistent lastClickTime. The time is updated
		 * only when the call returns false. For clicks every 300 ms starting at time T: T gives
		 * false, T+300 gives true, T+600 gives false (600 ms since T), and T+900 gives true.
		 */
		public synchronized static boolean isFastClick() {
			long time = System.currentTimeMillis();
			if (time - lastClickTime < 500) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
	}

}

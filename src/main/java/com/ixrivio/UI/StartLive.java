/*
 * Lets the user set a live room's title, description, start time and cover, then creates or
 * updates the room on the server and opens MainActivityLive with the stream address. The mode
 * comes from Myapplication.getLiveListBoolean: "1" edits the room passed in through the intent,
 * and "2" creates a new one. The cover picked in onActivityResult is saved, compressed and kept in
 * file. In create mode the start button sends it with the room through postsString_tu, or calls
 * posts when no cover was picked. Room values live in fields that the click handler, the date
 * dialog callback and the request methods all read and write.
 */
package com.ixrivio.UI;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.rtmp.demo.ui.MainActivityLive;
import com.ixrivio.utils.BitmapUtils;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.utils.UtilsHP;
import com.ixrivio.view.BirthDateDialog;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开始直播（编辑直播信息）
 */
public class StartLive extends AutoLayoutActivity {
	private FinalBitmap bitmap;
	
	@ViewInject(id = R.id.tv_live_post)
	private TextView tv_live_post;//封面
	@ViewInject(id = R.id.img_post)
	private ImageView img_post;//封面图片
	
	@ViewInject(id = R.id.btn_title)
	private EditText btn_title;//标题
	@ViewInject(id = R.id.btn_intro)
	private EditText btn_intro;//简介
	
	@ViewInject(id = R.id.date_tv)
	private TextView date_tv;//日期
	@ViewInject(id = R.id.time_tv)
	private TextView time_tv;//时间
	@ViewInject(id = R.id.tv_livetime_x)
	private TextView tv_livetime_x;//已有的开始时间
	
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * One client and one params object serve both posts and posts_xiugai; values put by an earlier
	 * call stay in params unless a later call puts the same key.
	 */
	private AjaxParams params = new AjaxParams();
	private final PropertiesUtils util = new PropertiesUtils();
	
	private String ROOM_ID;//房间ID
	private String ROOM_NAME;//房间名
	private String ROOM_IMG;//封面地址
	private String ZB_TYPE ="0";//传0
	private String START_TIME ="";//开始时间
	private String START_TIME_x;//开始时间（页面显示）
	private String ROOM_DESC = "";//描述
	private File file;//图片本地保存地址 File

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.live_start);
		FinalActivity.initInjectedView(this);
		bitmap = FinalBitmap.create(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Starts as a File with an empty path; the start button in mode "2" reads an empty path as
		// no cover picked, and only onActivityResult replaces it.
		file = new File("");
		
		Intent intent = getIntent();
		ROOM_ID = intent.getStringExtra("ROOM_ID");//房间ID
		ROOM_NAME = intent.getStringExtra("ROOM_NAME");//房间名
		START_TIME_x = intent.getStringExtra("START_TIME");//开始时间
		ROOM_IMG = intent.getStringExtra("ROOM_IMG");//封面地址
		
		if (!TextUtils.isEmpty(ROOM_NAME)) {
			btn_title.setText(ROOM_NAME);
		}
			// Edit mode shows the room's existing start time and cover, and START_TIME starts from
			// that time, so a cover upload made before the button is pressed sends it unchanged.
			if (Myapplication.getLiveListBoolean().equals("1")) {
				// Drops the last five characters of the passed start time; a 21-character value
				// keeps its first 16.
				String substring = START_TIME_x.substring(0, START_TIME_x.length()-5);
				tv_livetime_x.setText(substring);
				START_TIME = substring;
				
				// The cover path gets Myapplication's path prefix, and when a cover exists the
				// cover label is hidden so the image shows.
				if (!TextUtils.isEmpty(ROOM_IMG)) {
					bitmap.display(img_post, Myapplication.getPATH_PRE()+"/"+ROOM_IMG, R.drawable.z2, R.drawable.z2);
					tv_live_post.setVisibility(View.GONE);
				}
			}
	}
	
	//选择封面图片后回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful result is handled; the only request started here is the cover picker with
		// code 1.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Log.e("uri", uri.toString());
			ContentResolver cr = this.getContentResolver();
			try {
				InputStream in = cr.openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				tv_live_post.setVisibility(View.GONE);
				img_post.setImageBitmap(bitmap);
				// Writes the decoded bitmap to external storage named by the current time in
				// milliseconds, then compresses that copy; file points at the compressed output,
				// which is what gets uploaded.
				String savePhoto = UtilsHP.savePhoto(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
				String compressImageUpload = BitmapUtils.compressImageUpload(savePhoto);
				file = new File(compressImageUpload);
				// In mode "1" the cover is uploaded at pick time, with the name, description and
				// time as they stand now. In mode "2" the start button creates the room and sends
				// the cover with it through postsString_tu.
				if (Myapplication.getLiveListBoolean().equals("1")) {//修改
					postsString(file);
				}
			} catch (IOException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//带参数的图片上传 网络请求 
	private void postsString(File imagePath){
		// Uploads the cover for the existing ROOM_ID as a multipart post together with the current
		// name, description and START_TIME; on error or success BitmapUtils.deleteCacheFile runs,
		// and a success response is not read.
		RequestParams params = new RequestParams(util.get("url")+"AppFileUpload");
		params.addBodyParameter("ROOM_ID", ROOM_ID);//房间id
		params.addBodyParameter("token", Myapplication.gettoken());
		params.addBodyParameter("ZB_TYPE", ZB_TYPE);//传0
		params.addBodyParameter("PERSON_ID", Myapplication.getPERSON_ID());
		params.addBodyParameter("ROOM_NAME",ROOM_NAME);
		params.addBodyParameter("ROOM_DESC",ROOM_DESC);
		params.addBodyParameter("START_TIME", START_TIME);
		params.addBodyParameter("FLAG", "ROOM");
		params.addBodyParameter("uploadFile", imagePath);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cexa) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Myapplication.toast(getApplicationContext(), "上传失败");
				BitmapUtils.deleteCacheFile();
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				BitmapUtils.deleteCacheFile();
			}

		});
	}
	
	//带参数的图片上传 网络请求 
	private void postsString_tu(File imagePath,String START_TIME){
		// Creates a room and its cover in one upload; unlike postsString it sends no ROOM_ID, and
		// the START_TIME parameter is the click time computed by the start button, hiding the
		// field of the same name.
		RequestParams params = new RequestParams(util.get("url")+"AppFileUpload");
		params.addBodyParameter("token", Myapplication.gettoken());
		params.addBodyParameter("ZB_TYPE", ZB_TYPE);//传0
		params.addBodyParameter("PERSON_ID", Myapplication.getPERSON_ID());
		params.addBodyParameter("ROOM_NAME",ROOM_NAME);
		params.addBodyParameter("ROOM_DESC",ROOM_DESC);
		params.addBodyParameter("START_TIME", START_TIME);
		params.addBodyParameter("FLAG", "ROOM");
		params.addBodyParameter("uploadFile", imagePath);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cexa) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Myapplication.toast(getApplicationContext(), "上传失败");
				// Falls back to creating the room without a cover through posts, so a failed image
				// upload can still start the broadcast.
				posts(START_TIME, ROOM_DESC);
				BitmapUtils.deleteCacheFile();
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String result = jsonObject.optString("result");
					String msg = jsonObject.optString("msg");
					// Result "1" means the room exists: the returned RTMP_URL is stored in
					// Myapplication and passed with ROOM_CODE to MainActivityLive, and this screen
					// closes. For "0" and "-1" the server's msg is shown; any other value, or a
					// body that isn't JSON, changes nothing on screen.
					if ("1".equals(result)) {
						BitmapUtils.deleteCacheFile();
						String RTMP_URL = jsonObject.optString("RTMP_URL");//RTMP_URL
						Myapplication.setRTMP_URL(RTMP_URL);
						String ROOM_CODE = jsonObject.optString("ROOM_CODE");
						
						Intent intent = new Intent(getApplicationContext(), MainActivityLive.class);
						intent.putExtra("ROOM_ID", ROOM_ID);//房间id
						intent.putExtra("ROOM_CODE", ROOM_CODE);
						intent.putExtra("RTMP_URL", RTMP_URL);
						intent.putExtra("index", "1");
						startActivity(intent);
						finish();
						
					}else if ("0".equals(result)) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}else if ("-1".equals(result)) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});
	}
	
	public void startLiveClick(View view) {
		switch (view.getId()) {
		case R.id.startLive_back://返回
			finish();
			break;
		case R.id.relativeLayout1_live://封面
			Intent intent = new Intent();
			// Opens any app that can supply an image; the chosen one arrives in onActivityResult.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_live_timeSet://设置日期和时间
			getDate();
			break;
		case R.id.btn_startLive://开启直播
			
			ROOM_NAME = btn_title.getText().toString();//标题
			ROOM_DESC = btn_intro.getText().toString();//简介
			
			// An empty mode, or any value other than "1" and "2", makes the button do nothing.
			if (!TextUtils.isEmpty(Myapplication.getLiveListBoolean())) {
				if (Myapplication.getLiveListBoolean().equals("1")) {//修改
					if (TextUtils.isEmpty(ROOM_NAME)) {
						Toast.makeText(getApplicationContext(), "请填写房间名", Toast.LENGTH_SHORT).show();
						break;
					}
					// Edit mode sends the current time as START_TIME, replacing any time chosen in
					// the dialog.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
					START_TIME = formatter.format(curDate); 
					posts_xiugai(START_TIME, ROOM_DESC);
				}else if (Myapplication.getLiveListBoolean().equals("2")) {//开启直播
					if (TextUtils.isEmpty(ROOM_NAME)) {
						Toast.makeText(getApplicationContext(), "请填写房间名", Toast.LENGTH_SHORT).show();
						break;
					}
					// With no cover picked the room is created by posts, otherwise postsString_tu
					// uploads the cover with it; both branches send the time of the click as
					// START_TIME.
					if (TextUtils.isEmpty(file.toString())) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
						START_TIME = formatter.format(curDate);
						posts(START_TIME, ROOM_DESC);
					}else {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
						START_TIME = formatter.format(curDate);
						postsString_tu(file, START_TIME);
					}
				}
				
			}
			break;

		default:
			break;
		}
		
	}

	public void getDate() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;// 屏幕宽度（像素）
		int height = dm.heightPixels;

		// Preselects the dialog with the date and time now shown; empty text gives zeros through
		// getYMDArray.
		final int YMD[] = getYMDArray(date_tv.getText().toString(), "-");
		final int HMS[] = getYMDArray(time_tv.getText().toString(), ":");
		BirthDateDialog birthDiolog = new BirthDateDialog(this,
				new BirthDateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String sYear, String sMonth,
							String sDay, String hours, String mins) {
						date_tv.setText(sYear + "-" + sMonth + "-" + sDay);
						time_tv.setText(hours + ":" + mins);
						// Seconds are fixed at 00, so picking 09 and 30 stores a time ending
						// "09:30:00"; the old time label is hidden because date_tv and time_tv now
						// show the choice.
						START_TIME = sYear + "-" + sMonth + "-" + sDay+" "+hours + ":" + mins+":"+"00";
						tv_livetime_x.setVisibility(View.GONE);
					}
				}, YMD[0], YMD[1], YMD[2], HMS[0], HMS[1], HMS[2], width,
				height, "");
		Window windows = birthDiolog.getWindow();
		windows.setGravity(Gravity.BOTTOM);
		windows.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}

	/**
	 * Splits the text on splite, used as a regex, and parses each part as an int into a five-slot
	 * array whose unused slots stay 0. "12:30" with ":" gives [12, 30, 0, 0, 0], null or empty
	 * text gives all zeros, and a part that isn't an integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int position = 0;
			for (String temp : dates) {
				date[position] = Integer.valueOf(temp).intValue();
				position++;
			}
			return date;
		}
		return date;
	}
	
	//开启新直播
	private void posts(String START_TIME, String ROOM_DESC) {
		try {
			// Creates a new room without a cover; the response is handled as in postsString_tu,
			// except that no cached image files are deleted.
			params.put("token", Myapplication.gettoken());
			params.put("ZB_TYPE", ZB_TYPE);
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			params.put("ROOM_NAME", ROOM_NAME);
			params.put("START_TIME", START_TIME);
			params.put("ROOM_DESC", ROOM_DESC);
			finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!createRoom",params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Every transport failure shows the same network message, whatever errorNo and
					// strMsg hold.
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}


				@Override
				public void onSuccess(Object s) {
					super.onSuccess(s);
					try {
						JSONObject jsonObject = new JSONObject(String.valueOf(s));
						String result = jsonObject.optString("result");
						String msg = jsonObject.optString("msg");
						if ("1".equals(result)) {
							String RTMP_URL = jsonObject.optString("RTMP_URL");//RTMP_URL
							Myapplication.setRTMP_URL(RTMP_URL);
							String ROOM_CODE = jsonObject.optString("ROOM_CODE");
							
							Intent intent = new Intent(getApplicationContext(), MainActivityLive.class);
							intent.putExtra("ROOM_ID", ROOM_ID);//房间id
							intent.putExtra("ROOM_CODE", ROOM_CODE);
							intent.putExtra("RTMP_URL", RTMP_URL);
							intent.putExtra("index", "1");
							startActivity(intent);
							finish();
							
						}else if ("0".equals(result)) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}else if ("-1".equals(result)) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			// Any exception while filling params or posting is only printed, so the screen stays
			// as it was.
			e.printStackTrace();
		}
	}
	
	//修改直播信息
	private void posts_xiugai(String START_TIME, String ROOM_DESC) {
		try {
			params.put("token", Myapplication.gettoken());
			// Updates the room passed in through the intent rather than creating one.
			params.put("ROOM_ID", ROOM_ID);//房间id
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			params.put("ROOM_NAME", ROOM_NAME);
			params.put("START_TIME", START_TIME);
			params.put("ROOM_DESC", ROOM_DESC);
			finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!updateRoom",params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}


				@Override
				public void onSuccess(Object s) {
					super.onSuccess(s);
					try {
						JSONObject jsonObject = new JSONObject(String.valueOf(s));
						String result = jsonObject.optString("result");
						String msg = jsonObject.optString("msg");
						if ("1".equals(result)) {
							// The response is not read for a stream address; the RTMP_URL last
							// stored in Myapplication is passed on instead, and no ROOM_CODE extra
							// is sent.
							String RTMP_URL = Myapplication.getRTMP_URL();
							
							Intent intent = new Intent(getApplicationContext(), MainActivityLive.class);
							intent.putExtra("ROOM_ID", ROOM_ID);//房间id
							intent.putExtra("RTMP_URL", RTMP_URL);
							intent.putExtra("index", "1");
							startActivity(intent);
							finish();
							
						}else if ("0".equals(result)) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}else if ("-1".equals(result)) {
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
	
	
	
}

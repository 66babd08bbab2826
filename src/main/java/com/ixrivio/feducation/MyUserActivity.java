/*
 * Shows the signed-in user's profile: name from Myapplication, user name and organisation from the
 * userInfo preferences, and a head portrait. onCreate displays the portrait from Myapplication's
 * saved path. Each onResume posts the person, token, train and organisation codes to the
 * index-data endpoint, then shows a portrait string stored in the head_portrait preferences if
 * present, or else the server's HEAD_IMAGE_PATH, and saves that path back to Myapplication. Taps
 * open HPRevampActivity or NiChengActivity, and onDestroy wipes the head_portrait store.
 */
package com.ixrivio.feducation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.BitmapSwitch;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.view.ZQImageViewRoundOval;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.My_2)
	private TextView My_2;
	@ViewInject(id = R.id.My_4)
	private TextView My_4;
	@ViewInject(id = R.id.My_Minute_3)
	private TextView My_Minute_3;
	@ViewInject(id = R.id.img_gerenxinxi)
	private ZQImageViewRoundOval img_gerenxinxi;
	private final PropertiesUtils util = new PropertiesUtils();
	private SharedPreferences sp;
	private FinalHttp finalHttp;
	private AjaxParams params;
	private SharedPreferences sharedPreferences;
	private FinalBitmap bitmap;
	private String mHEAD_IMAGE_PATH;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_user);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		bitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		sharedPreferences = this.getSharedPreferences("head_portrait", MODE_PRIVATE);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		sp.getString("PERSON_NAME", "");
		String mUSER_NAME = sp.getString("USER_NAME", "");
		String ORGNAME = sp.getString("ORGNAME", "");
		My_2.setText(Myapplication.getPERSON_NAME());
		My_4.setText(mUSER_NAME);
		My_Minute_3.setText(ORGNAME);
		mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
		// touxiang is both the loading and the failure image.
		bitmap.display(img_gerenxinxi, mHEAD_IMAGE_PATH
				, R.drawable.touxiang, R.drawable.touxiang);
	}
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back_my:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including returns from the screens MyClick starts, so the portrait
		// path is fetched again each time.
		posts(Myapplication.getTRAIN_ID());
	}
	private void posts(String TRAIN_ID) {
		try {
			// params is a field reused across calls; each call puts the same four keys again.
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			params.put("token", Myapplication.gettoken());
			params.put("TRAIN_ID",TRAIN_ID);
			params.put("ORGCODE",Myapplication.getORGCODE());
			finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.index!indexData"+
					"",params, new AjaxCallBack<Object>() {  
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess( Object data) {
					super.onSuccess(data);
					try {
						JSONObject obj = new JSONObject(String.valueOf(data));
						// getString throws when HEAD_IMAGE_PATH is absent; the catch below then
						// leaves the image and Myapplication's path as they were.
						mHEAD_IMAGE_PATH = obj.getString("HEAD_IMAGE_PATH");
						String head_port = sharedPreferences.getString("head_port", "");
						// A non-empty head_port string in head_portrait wins over the server path
						// and is turned into a Bitmap by BitmapSwitch.convertStringToIcon.
						if(!"".equals(head_port)){
							Bitmap bitmap1 = BitmapSwitch.convertStringToIcon(head_port);
							img_gerenxinxi.setImageBitmap(bitmap1);
						}else{
							bitmap.display(img_gerenxinxi, mHEAD_IMAGE_PATH
									, R.drawable.touxiang, R.drawable.touxiang);
						}
						Myapplication.setHEAD_IMAGE_PATH(mHEAD_IMAGE_PATH);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Clears every key in head_portrait, including head_port, so the next instance shows the
		// server image until a new string is stored.
		sharedPreferences.edit().clear().commit();
		super.onDestroy();
	}
	public void MyClick(View v) {
		switch (v.getId()) {
		case R.id.ll_geren:
			Intent intent1 = new Intent(getApplicationContext(), HPRevampActivity.class);
			startActivity(intent1);
			break;
		// Both the row and the name text open NiChengActivity.
		case R.id.My_2_ll:
			Intent intent2 = new Intent(getApplicationContext(), NiChengActivity.class);
			startActivity(intent2);
			break;
		case R.id.My_2:
			Intent intent3 = new Intent(getApplicationContext(), NiChengActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

/*
 * Lets the user pick an image, shrinks it, shows it and stores it locally, then uploads it as the
 * head picture. HPClick starts the system picker with request code 1. onActivityResult decodes and
 * scales the image, writes an encoded copy to the "head_portrait" preferences, saves a file in the
 * cache directory and hands that file to postsHead. A successful upload stores the returned path
 * on Myapplication and closes the screen; a failed one shows a toast and the screen stays open.
 */
package com.ixrivio.feducation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.BitmapSwitch;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.utils.UtilsHP;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * 修改头像：从相册选一张图片，上传为个人头像，并在个人信息页先行显示
 */
public class HPRevampActivity extends AutoLayoutActivity {
	/** 头像的最大边长 */
	private static final int MAX_SIDE = 200;

	@ViewInject(id = R.id.img_hp_revamp)
	private ImageView img_hp_revamp;
	private PropertiesUtils util = new PropertiesUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hp_revamp);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		FinalBitmap.create(this).display(img_hp_revamp, Myapplication.getHEAD_IMAGE_PATH(), R.drawable.touxiang,
				R.drawable.touxiang);
	}

	public void HPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;
		case R.id.btn_hp_pick:
			Intent intent = new Intent();
			// ACTION_GET_CONTENT with an image MIME type lets an installed picker return a content
			// URI, which arrives in onActivityResult.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result with no URI, does nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				if (picked != null) {
					// Scales so the longer side is at most MAX_SIDE and never enlarges: an 800x600
					// image gives scale 0.25 and becomes 200x150, while a 100x50 image keeps scale
					// 1.
					float scale = Math.min(1f, (float) MAX_SIDE / Math.max(picked.getWidth(), picked.getHeight()));
					// Math.max(1, ...) keeps each side at least one pixel: for a 1000x3 image the
					// scale is 0.2, and 3 * 0.2 truncates to 0, which createScaledBitmap would
					// reject.
					Bitmap head = Bitmap.createScaledBitmap(picked, Math.max(1, (int) (picked.getWidth() * scale)),
							Math.max(1, (int) (picked.getHeight() * scale)), true);
					img_hp_revamp.setImageBitmap(head);
					// The encoded image is written before the upload starts, so the local copy
					// changes even if the upload later fails; commit writes it at once.
					SharedPreferences.Editor editor = getSharedPreferences("head_portrait", MODE_PRIVATE).edit();
					editor.putString("head_port", BitmapSwitch.convertIconToString(head));
					editor.commit();
					// The file saved in the cache directory is the one uploaded; the path string
					// returned by UtilsHP.savePhoto is wrapped in a File here.
					postsHead(new File(UtilsHP.savePhoto(head, getCacheDir().getAbsolutePath(), "head_portrait")));
				}
			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传头像，成功后关闭
	private void postsHead(File imagePath) {
		// Upload target is AppFileUpload under the base URL from the "url" property; FLAG "HEAD"
		// goes with the file as a body parameter.
		RequestParams params = new RequestParams(util.get("url") + "AppFileUpload");
		params.addBodyParameter("token", Myapplication.gettoken());
		params.addBodyParameter("PERSON_ID", Myapplication.getPERSON_ID());
		params.addBodyParameter("FLAG", "HEAD");
		params.addBodyParameter("uploadFile", imagePath);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cexa) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// An error only shows a toast; the local copy stored in onActivityResult stays as
				// it is.
				Myapplication.toast(getApplicationContext(), "上传失败");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Only result "1" counts as success: the server's HEAD_IMAGE_PATH then
					// replaces the stored path and the screen closes. Any other result shows msg
					// and the screen stays open.
					if ("1".equals(jsonObject.optString("result"))) {
						Myapplication.setHEAD_IMAGE_PATH(jsonObject.optString("HEAD_IMAGE_PATH"));
						Myapplication.toast(getApplicationContext(), "头像已修改");
						finish();
					} else {
						Myapplication.toast(getApplicationContext(), jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

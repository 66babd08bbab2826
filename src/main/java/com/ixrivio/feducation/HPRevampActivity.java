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
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.FileNotFoundException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改头像：从相册选一张图片，保存为个人信息页显示的头像
 */
public class HPRevampActivity extends AutoLayoutActivity {
	/** 头像的最大边长 */
	private static final int MAX_SIDE = 200;

	@ViewInject(id = R.id.img_hp_revamp)
	private ImageView img_hp_revamp;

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
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				if (picked != null) {
					float scale = Math.min(1f, (float) MAX_SIDE / Math.max(picked.getWidth(), picked.getHeight()));
					Bitmap head = Bitmap.createScaledBitmap(picked, Math.max(1, (int) (picked.getWidth() * scale)),
							Math.max(1, (int) (picked.getHeight() * scale)), true);
					img_hp_revamp.setImageBitmap(head);
					SharedPreferences.Editor editor = getSharedPreferences("head_portrait", 0).edit();
					editor.putString("head_port", BitmapSwitch.convertIconToString(head));
					editor.commit();
					Myapplication.toast(getApplicationContext(), "头像已修改");
					finish();
				}
			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

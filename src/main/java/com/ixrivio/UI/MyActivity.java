/*
 * Shows the signed-in user's name and head image and serves as a hub that opens the live-streaming
 * screens. onCreate sets up the window, injects the annotated views and fills in the name from
 * Myapplication; reFreshFriendList loads the head image when called; mainClick routes each known
 * view id to its activity.
 */
package com.ixrivio.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.feducation.MyUserActivity;
import com.ixrivio.view.ZQImageViewRoundOval;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的首页
 */
public class MyActivity extends AutoLayoutActivity {
	
	@ViewInject(id = R.id.img_touxiang_live)
	private ZQImageViewRoundOval img_touxiang_live;//头像
	@ViewInject(id = R.id.tv_touxiang_live)
	private TextView tv_touxiang_live;//名字

	private FinalBitmap bitmap;
	/**
	 * Set to the most recently created instance in onCreate and not reset anywhere in this class.
	 */
	public static MyActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.main);
		// Fills the @ViewInject fields from the layout just set, so it has to follow
		// setContentView and come before tv_touxiang_live is used.
		FinalActivity.initInjectedView(this);
		bitmap = FinalBitmap.create(this);
		tv_touxiang_live.setText(Myapplication.getPERSON_NAME());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//刷新头像信息
	public void reFreshFriendList() {
		// Loads the head image from the path Myapplication holds at call time, passing my_touxiang
		// for both placeholder arguments; nothing in this class calls it.
		bitmap.display(img_touxiang_live, Myapplication.getHEAD_IMAGE_PATH() , R.drawable.my_touxiang, R.drawable.my_touxiang);
	}
	
	
	/**
	 * Switches on the clicked view's id: each listed id opens one activity with the application
	 * context and leaves this one running, and any other id does nothing.
	 */
	public void mainClick(View view) {
		switch (view.getId()) {
		case R.id.img_touxiang_live://头像
			Intent intents = new Intent(getApplicationContext(), MyUserActivity.class);
			startActivity(intents);
			break;
		case R.id.live_start://开启直播
			Intent intent2 = new Intent(getApplicationContext(), EntryLive.class);
			startActivity(intent2);
			break;
		case R.id.live_list://房间列表
			Intent intent = new Intent(getApplicationContext(), BunchPlanting.class);
			startActivity(intent);
			break;
		case R.id.live_myshoucang://我的收藏
			Intent intent3 = new Intent(getApplicationContext(), Live_ShouCang.class);
			startActivity(intent3);
			break;
		case R.id.live_quanbu://全部直播
			Intent intent4 = new Intent(getApplicationContext(), AllLive.class);
			startActivity(intent4);
			break;

		default:
			break;
		}
	}
	
}

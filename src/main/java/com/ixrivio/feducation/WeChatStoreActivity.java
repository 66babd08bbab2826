/*
 * Shows the live-room list (ORDER_TYPE "0", page size from the "rows" property) through the shared
 * AllLive.loadRooms. Unlike BunchPlanting it loads only once, in onCreate, so coming back to this
 * screen does not refresh the list.
 */
package com.ixrivio.feducation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ixrivio.R;
import com.ixrivio.UI.AllLive;
import com.ixrivio.adapter.WeChatStoreAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 微信商城：直播间列表
 */
public class WeChatStoreActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.lv_wechat_store)
	private ListView listView;
	private List<Data_object> list = new ArrayList<Data_object>();
	private WeChatStoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wechat_store);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		adapter = new WeChatStoreAdapter(list, this);
		listView.setAdapter(adapter);
		// Called after setAdapter, so the adapter that loadRooms notifies is already attached to
		// the ListView when the response comes back.
		AllLive.loadRooms(this, "0", new PropertiesUtils().get("rows"), list, adapter);
	}

	/**
	 * Only the back button id is handled.
	 */
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;
		default:
			break;
		}
	}
}

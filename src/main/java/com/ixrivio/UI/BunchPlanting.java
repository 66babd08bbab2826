/*
 * Lists all live rooms of ORDER_TYPE "0" through AllLive.loadRooms, with the page size read from
 * the "rows" property. The load runs in onResume rather than onCreate, so the list is fetched
 * again every time the user returns to this screen.
 */
package com.ixrivio.UI;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ixrivio.R;
import com.ixrivio.adapter.BunchPlantingAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 房间列表：所有直播间，回到本页时重新加载
 */
public class BunchPlanting extends AutoLayoutActivity {
	@ViewInject(id = R.id.lv_bunch_planting)
	private ListView listView;
	private List<Data_object> list = new ArrayList<Data_object>();
	private BunchPlantingAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bunch_planting);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		adapter = new BunchPlantingAdapter(list, this);
		// The adapter is attached here, before onResume, so loadRooms always has an adapter to
		// notify.
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AllLive.loadRooms(this, "0", new PropertiesUtils().get("rows"), list, adapter);
	}

	/**
	 * Only the back button is handled; other ids are ignored.
	 */
	public void liveListClick(View v) {
		switch (v.getId()) {
		case R.id.live_list_back:
			finish();
			break;
		default:
			break;
		}
	}
}

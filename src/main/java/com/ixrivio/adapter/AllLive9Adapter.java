/*
 * Fills a list with room cover images from item_all_live_9, each loaded by FinalBitmap from the
 * application prefix plus ROOM_IMG. Rows are reused through a ViewHolder kept in the view tag, and
 * only the header gets a listener. That listener stores IS_COLLECT in Myapplication and calls
 * posts, which POSTs token, ROOM_ID and an empty VIDEO_TYPE to the getPlayUrl action. On result
 * "1" the callback sets RTMP_URL and opens MainActivityLive with index "2"; "0" and "-1" show the
 * returned message. The client, the parameter set and PLAYER_URL are fields shared by all rows.
 */
package com.ixrivio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.rtmp.demo.ui.MainActivityLive;
import com.ixrivio.utils.PropertiesUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AllLive9Adapter extends BaseAdapter {
	private List<Data_object> mList;
	private Context mContext;
	private FinalBitmap mFb;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * One parameter set is refilled on each click instead of being created per request.
	 */
	private AjaxParams params = new AjaxParams();
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * Written from each parsed response; null before the first one.
	 */
	private String PLAYER_URL = null;
	public AllLive9Adapter(List<Data_object> list, Context context) {
		mContext = context;
		mList = list;
		mFb = FinalBitmap.create(context);
	}


	@Override
	public int getCount() {
		// Both a null and an empty list yield no rows.
		return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// There is no null check; the position must be below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and searched once; a recycled row reuses its tagged holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_all_live_9, null);
			holder = new ViewHolder();
			holder.title=(RelativeLayout) convertView.findViewById(R.id.rl_live_xiugai9);
			// getView fills only title and this image in the holder.
			holder.imageView1_live_all = (ImageView) convertView.findViewById(R.id.imageView1_live_all9);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mList != null) {

			// Prefix P with ROOM_IMG c.jpg gives P/c.jpg.
			String path = Myapplication.getPATH_PRE()
					+ "/" + mList.get(position).getROOM_IMG();
			mFb.display(holder.imageView1_live_all, path, R.drawable.ic,R.drawable.ic);	//获取网络图片
			// Set anew on each bind, so a recycled row requests the room at its current position.
			holder.title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Myapplication.setIS_COLLECT(mList.get(position).getIS_COLLECT());
					// posts returns before its response, so this keeps the prior value until the
					// callback assigns PLAYER_URL.
					PLAYER_URL = posts(position);
					
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Sends the play-address request for one room asynchronously; the callback, not the return
	 * value, drives navigation.
	 */
	private String posts(final int positions) {
		try {
			params.put("token", Myapplication.gettoken());
			params.put("ROOM_ID", mList.get(positions).getROOM_ID());
			params.put("VIDEO_TYPE", "");
			finalHttp
					.post(util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!getPlayUrl",
							params, new AjaxCallBack<Object>() {

								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									Toast.makeText(mContext, "请检查网络",
											Toast.LENGTH_SHORT).show();
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(Object data) {
									super.onSuccess(data);
									try {
										// A null response becomes "null", which the JSONObject
										// constructor rejects.
										JSONObject obj = new JSONObject(data+"");
										String result = obj.optString("result")+"";
										String msg = obj.optString("msg")+"";
										 PLAYER_URL = obj.optString("PLAYER_URL")+"";
										 // Only "1" opens the player; PLAYER_URL is replaced for
										 // every parsed response.
										 if ("1".equals(result)) {
											 Intent intent = new Intent(mContext,
														MainActivityLive.class);
												Myapplication.setRTMP_URL(mList.get(positions).getRTMP_URL());
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.putExtra("ROOM_ID", mList.get(positions)
														.getROOM_ID());
												intent.putExtra("PLAYER_URL", PLAYER_URL);
												intent.putExtra("ROOM_NAME", mList.get(positions).getROOM_NAME());
												intent.putExtra("PERSON_ID", mList.get(positions).getPERSON_ID());
												// This adapter passes "2" where the other two
												// adapters pass "3".
												intent.putExtra("index", "2");
												mContext.startActivity(intent);
										}else if ("0".equals(result)) {
											Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
										} else if("-1".equals(result)){
										Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
										
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PLAYER_URL;

	}

	public class ViewHolder {
		public RelativeLayout title;
		public TextView ROOM_NAME;
		public LinearLayout title_entrylive_taolun_all;
		public TextView tv_nm;
	    public ImageView imageView1_live_all;
	}

}

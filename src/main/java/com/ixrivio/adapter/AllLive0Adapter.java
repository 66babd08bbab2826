/*
 * Binds a list of Data_object rooms to rows of item_all_live0, each showing a cover image loaded
 * through FinalBitmap, the room name and the COMMENT_NUM text. getView fills a reused ViewHolder
 * and sets two click listeners: the discussion area opens PinLunLive with the ROOM_ID, and the row
 * header stores IS_COLLECT in Myapplication and then calls posts. posts sends token, ROOM_ID and
 * an empty VIDEO_TYPE to the getPlayUrl action through FinalHttp. When the result is "1", the
 * callback stores RTMP_URL and starts MainActivityLive with index "3". The HTTP client, its
 * AjaxParams and PLAYER_URL are fields shared by every row's clicks.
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

public class AllLive0Adapter extends BaseAdapter {
	private List<Data_object> mList;
	private Context mContext;
	private FinalBitmap mFb;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * One parameter set is reused by every posts call, with the same three keys put again on each
	 * click, rather than a new one being built per request.
	 */
	private AjaxParams params = new AjaxParams();
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * Holds the PLAYER_URL text from the last parsed response, or null before any response has
	 * arrived.
	 */
	private String PLAYER_URL = null;
	public AllLive0Adapter(List<Data_object> list, Context context) {
		mContext = context;
		mList = list;
		mFb = FinalBitmap.create(context);
	}


	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows, so the list view asks for no positions.
		return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Unlike getCount, there is no null check here, so callers must pass only positions below
		// getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the slot rather than the room when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a freshly inflated row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_all_live0, null);
			holder = new ViewHolder();
			holder.title=(RelativeLayout) convertView.findViewById(R.id.rl_live_xiugai0);
			holder.ROOM_NAME = (TextView) convertView
					.findViewById(R.id.title_entrylive_all0);
			holder.title_entrylive_taolun_all = (LinearLayout) convertView
					.findViewById(R.id.title_entrylive_taolun_all0);
			holder.tv_nm = (TextView) convertView
					.findViewById(R.id.title_shu_all0);
			holder.imageView1_live_all0 = (ImageView) convertView.findViewById(R.id.imageView1_live_all0);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mList != null) {

			// The image address is the application prefix, a slash, then ROOM_IMG: prefix P and
			// ROOM_IMG a.jpg give P/a.jpg.
			String path = Myapplication.getPATH_PRE()
					+ "/" + mList.get(position).getROOM_IMG();
			mFb.display(holder.imageView1_live_all0, path, R.drawable.ic,R.drawable.ic);	//获取网络图片
			holder.ROOM_NAME.setText(mList.get(position).getROOM_NAME());
			holder.tv_nm.setText(mList.get(position).getCOMMENT_NUM());
			// Listeners are set again on every bind and replace those from the row's earlier
			// position, so a recycled row acts on the room it now shows.
			holder.title_entrylive_taolun_all
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									PinLunLive.class);
							// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not
							// an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("ROOM_ID", mList.get(position)
									.getROOM_ID());
							mContext.startActivity(intent);
						}
					});
			
			holder.title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// IS_COLLECT is stored before the request, so it is already set when the
					// success callback opens the player screen.
					Myapplication.setIS_COLLECT(mList.get(position).getIS_COLLECT());
					// posts returns before the response arrives, so this assigns the field's
					// current value; the callback inside posts sets PLAYER_URL again later.
					PLAYER_URL = posts(position);
					
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Starts an asynchronous POST for the room at positions and returns PLAYER_URL as it stands,
	 * so navigation happens only in the callback.
	 */
	private String posts(final int positions) {
		try {
			params.put("token", Myapplication.gettoken());
			params.put("ROOM_ID", mList.get(positions).getROOM_ID());
			params.put("VIDEO_TYPE", "");
			// The "url" property is joined directly to the HttpChannel path, with no separator
			// added.
			finalHttp
					.post(util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!getPlayUrl",
							params, new AjaxCallBack<Object>() {

								// Any transport failure shows a fixed toast; errorNo and strMsg
								// are passed only to the base class.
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
										// data+"" turns a null response into "null", which the
										// JSONObject constructor rejects with a JSONException.
										JSONObject obj = new JSONObject(data+"");
										String result = obj.optString("result")+"";
										String msg = obj.optString("msg")+"";
										 // This is overwritten on every parsed response, including
										 // those whose result is not "1", and an absent key gives
										 // an empty string.
										 PLAYER_URL = obj.optString("PLAYER_URL")+"";
										 if ("1".equals(result)) {
											 Intent intent = new Intent(mContext,
														MainActivityLive.class);
												// The room is read again from mList when the
												// response arrives, so that index must still hold
												// the clicked room.
												Myapplication.setRTMP_URL(mList.get(positions).getRTMP_URL());
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.putExtra("ROOM_ID", mList.get(positions)
														.getROOM_ID());
												intent.putExtra("PLAYER_URL", PLAYER_URL);
												intent.putExtra("ROOM_NAME", mList.get(positions).getROOM_NAME());
												intent.putExtra("PERSON_ID", mList.get(positions).getPERSON_ID());
												intent.putExtra("index", "3");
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

	/**
	 * Keeps a row's child views in the row's tag so that rebinding skips findViewById.
	 */
	public class ViewHolder {
		public RelativeLayout title;
		public TextView ROOM_NAME;
		public LinearLayout title_entrylive_taolun_all;
		public TextView tv_nm;
	     public ImageView imageView1_live_all0;
	}

}

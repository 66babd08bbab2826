/*
 * Lists live rooms, with a cover image, name and comment count in each row. Tapping the comment
 * area opens PinLunLive for that room. Tapping the row header calls posts(), which asks the server
 * for a play URL. On success, posts() stores the room's RTMP_URL in Myapplication and opens
 * MainActivityLive with the room's details. The adapter keeps one AjaxParams object and the
 * PLAYER_URL field across all these requests.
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

public class WeChatStoreAdapter extends BaseAdapter {

	private List<Data_object> mList;
	private Context mContext;
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * This is set from each successful play-URL response, and stays null until the first one
	 * arrives.
	 */
	private String PLAYER_URL = null;
	private FinalBitmap mFb;

	public WeChatStoreAdapter(List<Data_object> list, Context context) {
		super();
		mContext = context;
		mList = list;
		// FinalBitmap loads and caches the room cover images shown in getView.
		mFb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mList != null && !mList.isEmpty()) {
			count = mList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_all_live, null);
			mHolder = new ViewHolder();
			mHolder.title = (RelativeLayout) convertView
					.findViewById(R.id.rl_live_xiugai);
			mHolder.ROOM_NAME = (TextView) convertView
					.findViewById(R.id.title_entrylive_all);
			mHolder.title_entrylive_taolun_all = (LinearLayout) convertView
					.findViewById(R.id.title_entrylive_taolun_all);
			mHolder.tv_nm = (TextView) convertView
					.findViewById(R.id.title_shu_all);
			mHolder.imageView1_live_all = (ImageView) convertView
					.findViewById(R.id.imageView1_live_all);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			// The cover image URL is the global path prefix, a slash, and the room's ROOM_IMG.
			String url = Myapplication.getPATH_PRE() + "/"
					+ mList.get(position).getROOM_IMG();
			mFb.display(mHolder.imageView1_live_all, url,
					R.drawable.ic, R.drawable.ic);
			mHolder.ROOM_NAME.setText(mList.get(position).getROOM_NAME());
			// COMMENT_NUM is passed to setText as-is, so it must already be text.
			mHolder.tv_nm.setText(mList.get(position).getCOMMENT_NUM());
			// Listeners are set on every bind, so a recycled row always opens the room at its
			// current position.
			mHolder.title_entrylive_taolun_all
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent it = new Intent(mContext, PinLunLive.class);
							// NEW_TASK is needed because mContext may not be an Activity. Starting
							// an activity from any other context needs this flag.
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.putExtra("ROOM_ID", mList.get(position).getROOM_ID());
							mContext.startActivity(it);
						}
					});
			mHolder.title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The room's collect flag is stored globally before the play-URL request, so
					// the screen that opens later can read it.
					Myapplication.setIS_COLLECT(mList.get(position).getIS_COLLECT());
					// posts() returns before the response arrives. The value stored here is
					// whatever PLAYER_URL held when the request was sent.
					PLAYER_URL = posts(position);
				}
			});

		}
		return convertView;
	}

	public class ViewHolder {
		public TextView ROOM_NAME;
		public TextView tv_nm;
		public ImageView imageView1_live_all;
		public RelativeLayout title;
		public LinearLayout title_entrylive_taolun_all;
	}

	/**
	 * Requests the play URL for the room at positions. The room data is read from mList again when
	 * the response arrives, so it depends on the list being unchanged by then.
	 */
	private String posts(final int positions) {
		try {
			params.put("token", Myapplication.gettoken());
			params.put("ROOM_ID", mList.get(positions).getROOM_ID());
			// An empty VIDEO_TYPE is sent.
			params.put("VIDEO_TYPE", "");
			finalHttp
					.post(util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!getPlayUrl",
							params, new AjaxCallBack<Object>() {

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(mContext,
											"请检查网络", Toast.LENGTH_SHORT)
											.show();
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(Object objs) {
									super.onSuccess(objs);
									try {
										JSONObject jsonObject = new JSONObject(
												String.valueOf(objs));
										String result = jsonObject
												.optString("result");
										String msg = jsonObject
												.optString("msg");
										// optString yields an empty string if PLAYER_URL is
										// absent, and that value is still passed on below.
										PLAYER_URL = jsonObject
												.optString("PLAYER_URL");
										if ("1".equals(result)) {
											Intent intent = new Intent(
													mContext,
													MainActivityLive.class);
											// The RTMP URL comes from the list item, not from this
											// response, and is stored globally for the player
											// screen.
											Myapplication.setRTMP_URL(mList.get(positions).getRTMP_URL());
											
											
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("ROOM_ID", mList
													.get(positions).getROOM_ID());
											intent.putExtra("PLAYER_URL",
													PLAYER_URL);
											intent.putExtra("ROOM_NAME", mList
													.get(positions)
													.getROOM_NAME());
											intent.putExtra("PERSON_ID", mList
													.get(positions)
													.getPERSON_ID());
											// The player screen receives index "3" as a string
											// extra.
											intent.putExtra("index", "3");
											mContext.startActivity(intent);
										} else if ("0".equals(result)) {
											Toast.makeText(mContext,
													msg, Toast.LENGTH_SHORT)
													.show();
										} else if ("-1".equals(result)) {
											Toast.makeText(mContext,
													msg, Toast.LENGTH_SHORT)
													.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns the field's current value, because the callback above has not yet run when
		// the method returns.
		return PLAYER_URL;
	}

}

/*
 * Binds a list of Data_object rooms to rows that show the room image, name, start time and host
 * name, and wires three actions on each row. The delete icon first posts a removal request for the
 * row's room to the server, then drops the row from the local list at once without waiting for the
 * reply. The comment icon opens PinLunLive with the room's ROOM_ID. Tapping the row body stores
 * the room's IS_COLLECT in Myapplication and requests a play URL, opening MainActivityLive once
 * the server answers with result "1". Both requests go through the one FinalHttp client and the
 * one AjaxParams set held by the adapter, and build their address from the "url" property.
 */
package com.ixrivio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * 关注直播界面
 */
public class GuanZhuAdapter extends BaseAdapter{
	private Context mContext;
	private List<Data_object> mList;
	/**
	 * Image loader that getView uses to fetch each row's room picture.
	 */
	private FinalBitmap mFb;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * One parameter set reused by both posts and posts_get; nothing here clears it, so each
	 * request fills in its keys on this same object.
	 */
	private AjaxParams params = new AjaxParams();
	/**
	 * Supplies the base address under the "url" key; each request appends its HttpChannel action
	 * path to it.
	 */
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * Last play URL taken from a getPlayUrl reply; it is assigned both by the row click and by the
	 * reply callback.
	 */
	private String PLAYER_URL = null;
	public GuanZhuAdapter(List<Data_object> list, Context context){
		this.mContext = context;
		this.mList = list;
		mFb = FinalBitmap.create(context);
		
	}
	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list shows nothing instead of failing.
		return mList != null && !mList.isEmpty() ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when a row above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views cached in a ViewHolder tag only when convertView is
		// null; otherwise the cached views are reused and refilled below.
		ViewHolder vh;
		if (convertView == null) {// 第一次出现
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_guanzhu_live, null);
			vh = new ViewHolder();
			vh.title = (RelativeLayout) convertView.findViewById(R.id.rl_live_quanbu);
			
			vh.ROOM_NAME = (TextView) convertView
					.findViewById(R.id.title_entrylive_quanbu);
			vh.CREATE_TIME = (TextView) convertView
					.findViewById(R.id.title_CREATE_TIME_quanbu);
			vh.tv_nm = (TextView) convertView.findViewById(R.id.tv_nm_quanbu);
			vh.img_live_taolun_all = (ImageView) convertView
					.findViewById(R.id.img_live_taolun_quanbu);
			vh.img_live_shanchu_quanbu = (ImageView) convertView
					.findViewById(R.id.img_live_shanchu_quanbu);
			
			vh.imageView1_live_quanbu = (ImageView) convertView
				.findViewById(R.id.imageView1_live_quanbu);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			// The image address is PATH_PRE, a slash and ROOM_IMG; for prefix P and image a.jpg
			// the result is P/a.jpg.
			String path = new StringBuilder(String.valueOf(Myapplication.getPATH_PRE()))
					.append("/").append(mList.get(position).getROOM_IMG())
					.toString();
			// R.drawable.ic is passed as both fallback images for the room picture.
			mFb.display(vh.imageView1_live_quanbu, path, R.drawable.ic,
					R.drawable.ic);
			vh.ROOM_NAME.setText(mList.get(position).getROOM_NAME());
			vh.CREATE_TIME.setText("开播:"+mList.get(position).getCREATE_TIME());
			vh.tv_nm.setText("主播:"+mList.get(position).getOPNAME());
			
			// Listeners are set again on every bind, so a recycled row acts on the position it now
			// shows, not the one it was built for.
			vh.img_live_shanchu_quanbu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// posts reads PERSON_ID from mList.get(position) before it returns, so it must
					// run before remove; reversed, it would send the next row's data or index past
					// the end of the list.
					posts(mList.get(position).getROOM_ID(),position);
					remove(position);
				}
			});
			vh.img_live_taolun_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,PinLunLive.class);
					// NEW_TASK is required for startActivity when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("ROOM_ID", mList.get(position).getROOM_ID());
					mContext.startActivity(intent);
				}
			});
			vh.title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// IS_COLLECT is stored before the play request is sent, so it is set whatever
					// the reply turns out to be.
					Myapplication.setIS_COLLECT(mList.get(position).getIS_COLLECT());
					PLAYER_URL = posts_get(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Posts a delete request with the token, the row's PERSON_ID and ROOM_ID, and reports the
	 * server's answer as a toast.
	 */
	private void posts(String ROOM_ID,final int position) {
		try {
			params.put("token", Myapplication.gettoken());
			params.put("PERSON_ID", mList.get(position).getPERSON_ID());
			params.put("ROOM_ID", ROOM_ID);
			finalHttp.post(util.get("url")
					+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!appDelCollectRoom",
					params, new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// On a network failure only a check-network toast appears; the row was
							// already removed when the request was sent.
							Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object data) {
							super.onSuccess(data);
							try {
								JSONObject obj = new JSONObject(
										String.valueOf(data));
								final String result = obj
										.optString("result");
								final String msg = obj
										.optString("msg");
								// Results "1", "0" and "-1" all show the server's msg; any other
								// result, including a missing one that optString turns into an
								// empty string, shows nothing.
								if ("1".equals(result)) {
									Myapplication.toast(mContext, msg);
								} else if ("0".equals(result)) {
									Myapplication.toast(mContext, msg);
								} else if ("-1".equals(result)) {
									Myapplication.toast(mContext, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		} catch (Exception e) {
			// An exception while building or sending the request is only printed; the caller still
			// removes the row afterwards.
			e.printStackTrace();
		}
	}
	

	/**
	 * 移除List集合中的值
	 * 
	 * @param position
	 */
	public void remove(int position) {
		// Throws IndexOutOfBoundsException if position is outside the list; notifyDataSetChanged
		// then rebinds, so each later row moves to the index one lower.
		mList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 请求播放地址，成功后打开直播页面
	 * 
	 * @param positions 列表位置
	 */
	private String posts_get(final int positions) {
		try {
			final Data_object room = mList.get(positions);
			params.put("token", Myapplication.gettoken());
			params.put("ROOM_ID", room.getROOM_ID());
			// VIDEO_TYPE is always sent as an empty string.
			params.put("VIDEO_TYPE", "");
			finalHttp.post(util.get("url")
					+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!getPlayUrl",
					params, new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(Object data) {
							super.onSuccess(data);
							try {
								JSONObject obj = new JSONObject(
										String.valueOf(data));
								final String result = obj
										.optString("result");
								final String msg = obj
										.optString("msg");
								// The play URL is stored whatever the result, and is an empty
								// string when the reply has no PLAYER_URL key.
								PLAYER_URL = obj.optString("PLAYER_URL");
								// The tapped room is kept, so rows removed meanwhile do not shift it.
								if ("1".equals(result)) {
									
									Intent intent = new Intent(mContext, MainActivityLive.class);
									// The room's RTMP_URL goes into Myapplication while the play
									// URL and room details travel as intent extras; index is the
									// fixed string "3".
									Myapplication.setRTMP_URL(room.getRTMP_URL());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("ROOM_ID", room.getROOM_ID());
									intent.putExtra("ROOM_NAME", room.getROOM_NAME());
									intent.putExtra("PLAYER_URL", PLAYER_URL);
									intent.putExtra("PERSON_ID", room.getPERSON_ID());
									intent.putExtra("index", "3");
									mContext.startActivity(intent);
									
								} else if ("0".equals(result)) {
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								} else if ("-1".equals(result)) {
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
	 * Cached child views of one row, kept in the row's tag so they are looked up only once.
	 */
	public class ViewHolder {
		public RelativeLayout title;
		public TextView CREATE_TIME;
		public TextView ROOM_NAME;
		public TextView tv_nm;
		public ImageView imageView_lun;
		public ImageView img_live_taolun_all;
		public ImageView imageView1_live_quanbu;
		public ImageView img_live_shanchu_quanbu;
	}

}

/*
 * Binds live-room rows to the item_quanbu_live layout, and turns a tap on a row into a play-URL
 * request whose success opens the live player. getView fills each row from the Data_object at its
 * position and attaches two click handlers. The discussion icon opens PinLunLive with the room id.
 * The row body stores the item's collect flag in Myapplication and then calls posts. posts sends
 * the token and room id to the getPlayUrl action through the shared FinalHttp client and params
 * object, and its asynchronous callback reads the result code to either start MainActivityLive or
 * show the server message.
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

public class BunchPlantingAdapter extends BaseAdapter {

    /**
     * One HTTP client and one parameter set serve every play-URL request from this adapter, so
     * each call to posts writes its keys into the same params object.
     */
    private FinalHttp finalHttp = new FinalHttp();
    private AjaxParams params = new AjaxParams();
    private final PropertiesUtils util = new PropertiesUtils();
    private Context mContext;
    private List<Data_object> mList;
    private FinalBitmap mFb;
    /**
     * Holds the most recent PLAYER_URL parsed from a server response; posts returns it and the
     * success callback overwrites it.
     */
    private String PLAYER_URL = null;

    public BunchPlantingAdapter(List<Data_object> mList, Context context) {
        super();
        this.mContext = context;
        this.mList = mList;
        mFb = FinalBitmap.create(mContext);
    }

    @Override
    public int getCount() {
        // A null list is treated the same as an empty one, so the list view shows no rows instead
        // of failing.
        return (mList == null || mList.isEmpty()) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its child views looked up and cached in a
        // ViewHolder; a recycled convertView reuses the holder stored in its tag, which avoids
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_quanbu_live, null);
            viewHolder = new ViewHolder();
            viewHolder.title=(RelativeLayout) convertView.findViewById(R.id.rl_live_quanbu);
            viewHolder.ROOM_NAME = (TextView) convertView.findViewById(R.id.title_entrylive_quanbu);
            viewHolder.CREATE_TIME = (TextView) convertView.findViewById(R.id.title_CREATE_TIME_quanbu);
            viewHolder.tv_nm = (TextView) convertView.findViewById(R.id.tv_nm_quanbu);
            viewHolder.img_live_taolun_all=(ImageView)convertView.findViewById(R.id.img_live_taolun_quanbu);
            viewHolder.imageView1_live_quanbu=(ImageView)convertView.findViewById(R.id.imageView1_live_quanbu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            // The image path is the application-wide PATH_PRE, a slash, and the item's ROOM_IMG;
            // R.drawable.ic is shown while loading and if loading fails.
            String url = Myapplication.getPATH_PRE() + "/"
                    + mList.get(position).getROOM_IMG();
            // 获取图片
            mFb.display(viewHolder.imageView1_live_quanbu, url, R.drawable.ic, R.drawable.ic);
            viewHolder.ROOM_NAME
                    .setText(mList.get(position).getROOM_NAME());
            viewHolder.CREATE_TIME.setText("开播:"
                    + mList.get(position).getCREATE_TIME());
            viewHolder.tv_nm.setText("主播:"
                    + mList.get(position).getOPNAME());
            // Listeners are set again on every bind because a recycled row must act on its current
            // position, which the final parameter captures here.
            viewHolder.img_live_taolun_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PinLunLive.class);
                    // Needed because mContext may not be an Activity, and Android requires a new
                    // task when an activity is started from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ROOM_ID", mList.get(position).getROOM_ID());
                    mContext.startActivity(intent);
                }
            });

            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //判断是不是收藏
                    Myapplication.setIS_COLLECT(mList.get(position).getIS_COLLECT());
                    // The collect flag goes into Myapplication before the request, so the player
                    // screen opened later can read it. The value assigned here is whatever
                    // PLAYER_URL held when the request was sent, because the response arrives
                    // later.
                    PLAYER_URL=posts(position);
                }
            });
        }
        return convertView;
    }


    /**
     * Posts the play-URL request for the row at positions and returns the PLAYER_URL field as it
     * stands at call time; the player itself is launched in onSuccess.
     */
    private String posts(final int positions) {
        try {
            params.put("token", Myapplication.gettoken());
            params.put("ROOM_ID", mList.get(positions).getROOM_ID());
            // VIDEO_TYPE is always sent as an empty string.
            params.put("VIDEO_TYPE", "");
            finalHttp.post(util.get("url")
                            + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!getPlayUrl",
                    params, new AjaxCallBack<Object>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // A transport failure only shows a short network toast; no state
                            // changes.
                            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT)
                                    .show();
                            super.onFailure(t, errorNo, strMsg);
                        }


                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            try {
                                JSONObject jsonObject = new JSONObject(String
                                        .valueOf(data));
                                String result = jsonObject.optString("result"); // 返回状态
                                String msgss = jsonObject.optString("msg");
                                // The URL is stored before result is checked, so any parsed
                                // response replaces the previous value, with an empty string when
                                // the key is absent because optString returns that.
                                PLAYER_URL=jsonObject.optString("PLAYER_URL");
                                // Result "1" stores the row's RTMP_URL in Myapplication and then
                                // starts the player with the room id, name, owner id, the fresh
                                // PLAYER_URL and index "2". Results "0" and "-1" show the server
                                // msg, and any other value does nothing.
                                if ("1".equals(result)) {
                                    Intent intent = new Intent(mContext, MainActivityLive.class);
                                    Myapplication.setRTMP_URL(mList.get(positions).getRTMP_URL());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("ROOM_ID", mList.get(positions).getROOM_ID());
                                    intent.putExtra("ROOM_NAME", mList.get(positions).getROOM_NAME());
                                    intent.putExtra("PLAYER_URL",PLAYER_URL);
                                    intent.putExtra("PERSON_ID", mList.get(positions).getPERSON_ID());
                                    intent.putExtra("index","2");
                                    mContext.startActivity(intent);
                                } else if ("0".equals(result)) {
                                    Toast.makeText(mContext, msgss, Toast.LENGTH_SHORT)
                                            .show();
                                } else if ("-1".equals(result)) {
                                    Toast.makeText(mContext, msgss, Toast.LENGTH_SHORT)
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
        return  PLAYER_URL;
    }




    /**
     * Caches the child views of one item_quanbu_live row so binding needs no lookups.
     */
    public class ViewHolder {
        public TextView ROOM_NAME, CREATE_TIME, tv_nm;
        public ImageView imageView1_live_quanbu, imageView_lun, img_live_taolun_all;
        public RelativeLayout title;
    }

}

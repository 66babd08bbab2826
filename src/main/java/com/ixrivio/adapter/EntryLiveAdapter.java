/*
 * Binds the rooms in the user's live list to item_entry_live and handles three row actions. The
 * discussion icon opens PinLunLive, the delete icon asks for confirmation, and the row body opens
 * StartLive for that room. A confirmed delete sends appDelRoom with the token, person id and room
 * id through the shared FinalHttp client and params. The row is then removed from the local list
 * at once, without waiting for the reply, and the reply only produces a toast.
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
import com.ixrivio.UI.StartLive;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.widget.ActionSheetDialog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryLiveAdapter extends BaseAdapter {

    /**
     * One HTTP client and one parameter set serve every delete request from this adapter, so each
     * call to posts writes into the same params object.
     */
    private FinalHttp finalHttp = new FinalHttp();
    private AjaxParams params = new AjaxParams();
    private final PropertiesUtils util = new PropertiesUtils();
    private Context mContext;
    private List<Data_object> mList;
    private FinalBitmap mFb;

    public EntryLiveAdapter(List<Data_object> mList, Context context) {
        super();
        this.mContext = context;
        this.mList = mList;
        mFb = FinalBitmap.create(mContext);
    }

    @Override
    public int getCount() {
        // A null list is treated the same as an empty one, so no rows are shown.
        return (mList == null || mList.isEmpty()) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift after remove.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its views cached in a ViewHolder; recycled rows
        // read the holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_entry_live, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (RelativeLayout) convertView.findViewById(R.id.rl_live_xiugai);
            viewHolder.imageView_delete = (ImageView) convertView.findViewById(R.id.img_live_delete);
            viewHolder.imageView_lun = (ImageView) convertView.findViewById(R.id.imageView_lun);
            viewHolder.ROOM_NAME = (TextView) convertView.findViewById(R.id.title_entrylive);
            viewHolder.CREATE_TIME = (TextView) convertView.findViewById(R.id.title_CREATE_TIME);
            viewHolder.nm = (TextView) convertView.findViewById(R.id.tv_nm);
            viewHolder.imageView1_live_liebiao = (ImageView) convertView.findViewById(R.id.imageView1_live_liebiao);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {
            // The image path is PATH_PRE, a slash, and ROOM_IMG; R.drawable.ic covers both loading
            // and failure.
            String url = Myapplication.getPATH_PRE() + "/"
                    + mList.get(position).getROOM_IMG();
            // 获取图片
            mFb.display(viewHolder.imageView1_live_liebiao, url, R.drawable.ic, R.drawable.ic);
            viewHolder.ROOM_NAME
                    .setText(mList.get(position).getROOM_NAME());
            viewHolder.CREATE_TIME.setText("开播:"
                    + mList.get(position).getSTART_TIME());
            // Every row shows the person name held in Myapplication, not a field of the item.
            viewHolder.nm.setText("主播:"
                    + Myapplication.getPERSON_NAME());

            // All three listeners are rebound on each call so that a recycled row acts on its
            // current position.
            viewHolder.imageView_lun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PinLunLive.class);
                    // A new task is required when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ROOM_ID", mList.get(position).getROOM_ID());
                    mContext.startActivity(intent);
                }
            });
            //删除
            viewHolder.imageView_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion always goes through the confirmation sheet; nothing is sent until
                    // the user confirms.
                    noBindDialog(position);
                }
            });
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StartLive.class);
                    // RTMP_URL is stored in Myapplication and the live-list flag is set to "1"
                    // before StartLive opens, so the started screen can read them; the extras
                    // carry the room id, name, start time and image.
                    Myapplication.setRTMP_URL(mList.get(position).getRTMP_URL());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ROOM_ID", mList.get(position).getROOM_ID());
                    intent.putExtra("ROOM_NAME", mList.get(position).getROOM_NAME());
                    intent.putExtra("START_TIME", mList.get(position).getSTART_TIME());
                    intent.putExtra("ROOM_IMG", mList.get(position).getROOM_IMG());
                    Myapplication.setLiveListBoolean("1");
                    mContext.startActivity(intent);
                }
            });
        }


        return convertView;
    }

    /**
     * Removes the entry at index from the list the caller passed in, then calls
     * notifyDataSetChanged so the view redraws with one fewer row.
     */
    public void remove(int index) {
        mList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Shows a cancellable action sheet with a single red confirm item; cancelling it or tapping
     * outside it does nothing.
     */
    private void noBindDialog(final int position) {
        new ActionSheetDialog(mContext).builder().setTitle("确定后将删除房间")
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // posts must run before remove because it reads PERSON_ID from
                                // mList at position, and after removal that index would hold the
                                // next room or be out of range.
                                posts(mList.get(position).getROOM_ID(), position);
                                remove(position);
                            }
                        }).show();
    }

    /**
     * Sends the room-delete request. The response handling only shows toasts, and the row has
     * already been removed locally by the caller.
     */
    private void posts(String ROOM_ID, int position) {
        try {
            params.put("token", Myapplication.gettoken());
            params.put("PERSON_ID", mList.get(position).getPERSON_ID());
            params.put("ROOM_ID", ROOM_ID);
            finalHttp.post(util.get("url")
                            + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!appDelRoom",
                    params, new AjaxCallBack<Object>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // On a network failure a toast is shown, but the row removed
                            // beforehand is not restored.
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
                                String info = jsonObject.optString("msg");
                                // Each of the three known result codes shows the server msg the
                                // same way; other codes show nothing, and malformed JSON only
                                // prints a stack trace.
                                if ("1".equals(result)) {
                                    Myapplication.toast(mContext, info);
                                } else if ("0".equals(result)) {
                                    Myapplication.toast(mContext, info);
                                } else if ("-1".equals(result)) {
                                    Myapplication.toast(mContext, info);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches the child views of one item_entry_live row so binding needs no lookups.
     */
    public class ViewHolder {
        public TextView ROOM_NAME, CREATE_TIME, nm;
        public ImageView imageView1_live_liebiao, imageView_lun, imageView_delete;
        public RelativeLayout title;
    }

}

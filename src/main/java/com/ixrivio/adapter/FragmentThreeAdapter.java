/*
 * Feeds a ListView with a comment thread: an optional header row built from the main comment's
 * strings given to the constructor, then one row per reply from a Data_object list. getView picks
 * one of two layouts by row type, binds the text and turns creation times into relative labels
 * through the static format helper. Tapping a like control posts to the appSupportComment action
 * through one shared FinalHttp and AjaxParams. On a "1" result the adapter raises the stored count
 * and calls notifyDataSetChanged so the rows redraw. Reply indices everywhere are the row position
 * minus the header count.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表的适配器：首行为主评论，其余行为回复
 */
@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class FragmentThreeAdapter extends BaseAdapter {

    // Row types returned by getItemViewType; getViewTypeCount returns 2 to match these two values.
    private static final int TYPE_FA = 0, TYPE_SON = 1;
    private int TotalRows = 0;
    // Holds the reply most recently bound in getView; it is overwritten on every reply row, so it
    // only means something during one bind.
    private Data_object obj;

    // Main comment fields shown in the header row; mSUPPORT_NUM is also rewritten after a
    // successful like on the header, so it must stay a decimal integer string.
    private String mPERSON_NAME, mCOURSE_NAME, mCREATE_TIME, mCONTEXT,
            mSUPPORT_NUM, mCOMMENT_NUM;

    // The caller's reply list, kept by reference; postsZan changes SUPPORT_NUM on its elements in
    // place.
    private List<Data_object> mList;
    private int mPage_Conn;
    private FinalBitmap bitmap;

    public class ViewHolder1 {
        private TextView title;
        private TextView learntime;
        private TextView name;
        private ExpandableTextView pinglun;
        private TextView pinglun_num;
        private TextView zan1;
        private ImageView img_three_conn;
        private LinearLayout zanBtn;
    }


    @SuppressWarnings("unused")
    public class ViewHolder2 {

        /**
         * 子评论的头像
         */
        public ImageView img_fm_three;

        /**
         * 时间
         */
        public TextView learntime;

        /**
         * 赞
         */
        public TextView zan;

        /**
         * 子评论的内容
         */
        public TextView pinglun_context;

        /**
         * 子评论的名字
         */
        public TextView name;

        /**
         * 赞的图像
         */
        public ImageView img_zan_num_img_three;

    }

    // Both holders are fields but are reset to null at the start of each getView, so only the one
    // matching the current row type is non-null while binding.
    private ViewHolder1 holder1 = null;
    private ViewHolder2 holder2 = null;
    private Context mContext;
    // Shared by both like requests, which each put the same four keys into this one instance
    // before posting.
    private AjaxParams params = new AjaxParams();
    private FinalHttp finalHttp = new FinalHttp();
    // Pattern used to parse every CREATE_TIME string before it is passed to format(Date).
    private SimpleDateFormat format;
    private String mHEAD_IMAGE_PATH;
    private Date date;

    // The header row appears only when cOURSE_NAME is non-empty; the other main comment strings
    // are shown only in that row.
    public FragmentThreeAdapter(int page_Conn, String cOURSE_NAME,
            String cREATE_TIME, String pERSON_NAME, String cONTEXT,
            String sUPPORT_NUM, String cOMMENT_NUM, List<Data_object> obj,
            Context context) {
        bitmap = FinalBitmap.create(context);
        mPage_Conn = page_Conn;
        mContext = context;
        mList = obj;
        mCOURSE_NAME = cOURSE_NAME;
        mCREATE_TIME = cREATE_TIME;
        mPERSON_NAME = pERSON_NAME;
        mCONTEXT = cONTEXT;
        mSUPPORT_NUM = sUPPORT_NUM;
        mCOMMENT_NUM = cOMMENT_NUM;
        format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
    }

    @Override
    public int getCount() {
        // Total rows are the header (0 or 1) plus the replies; a null or empty list adds nothing,
        // so with a course name and 5 replies the count is 6.
        int count = getHeaderViewCount();
        if (mList != null && !mList.isEmpty()) {
            count = count + mList.size();
        }
        return count;
    }

    public int getHeaderViewCount() {
        int count = 0;
        // TextUtils.isEmpty treats both null and "" as empty, so either one removes the header
        // row.
        if (!TextUtils.isEmpty(mCOURSE_NAME)) {
            count = 1;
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
    public int getItemViewType(int position) {
        // The header row, present only with a course name, is the main comment; every other row
        // is a reply.
        return position < getHeaderViewCount() ? TYPE_FA : TYPE_SON;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        holder2 = null;
        holder1 = null;

        // Picks the layout id for this type; reply rows keep the default item_fragment_three and
        // the header switches to conn_one_item.
        final int itemType = getItemViewType(position);
        int id = R.layout.item_fragment_three;

        if (itemType == TYPE_FA) {
            id = R.layout.conn_one_item;
        }

        // A recycled view is used only when its id equals the layout id for this type; in every
        // other case a fresh layout is inflated and its child views are looked up once into a new
        // holder.
        if (convertView != null && convertView.getId() == id) {
            switch (itemType) {
                case TYPE_FA:

                    holder1 = (ViewHolder1) convertView.getTag(R.id.Tag_FA);
                    break;
                case TYPE_SON:
                    holder2 = (ViewHolder2) convertView.getTag(R.id.Tag_SON);
                    break;

                default:
                    break;
            }
        } else {
            switch (itemType) {
                case TYPE_FA:
                    holder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.conn_one_item, null);
                    holder1.title = (TextView) convertView.findViewById(R.id.tv_fm_two_title12);
                    holder1.learntime = (TextView) convertView.findViewById(R.id.tv_fm_two_time12);
                    holder1.name = (TextView) convertView.findViewById(R.id.tv_fm_two_name12);
                    holder1.pinglun = (ExpandableTextView) convertView.findViewById(R.id.tv_fm_two_context12);
                    holder1.pinglun_num = (TextView) convertView.findViewById(R.id.tv_fm_two_PL12);
                    holder1.zan1 = (TextView) convertView.findViewById(R.id.tv_fm_two_zan12);
                    holder1.img_three_conn = (ImageView) convertView.findViewById(R.id.img_three_conn2);
                    holder1.zanBtn = (LinearLayout) convertView.findViewById(R.id.img_zan_num12);
                    break;
                case TYPE_SON:
                    holder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_fragment_three, null);

                    holder2.learntime = (TextView) convertView
                            .findViewById(R.id.tv_fm_two_time_three);

                    holder2.pinglun_context = (TextView) convertView
                            .findViewById(R.id.tv_fm_two_context_three);
                    holder2.zan = (TextView) convertView
                            .findViewById(R.id.tv_fm_two_zan_three);
                    holder2.name = (TextView) convertView
                            .findViewById(R.id.tv_fm_two_name_three);

                    holder2.img_zan_num_img_three = (ImageView) convertView
                            .findViewById(R.id.img_zan_num_img_three);
                    holder2.img_fm_three = (ImageView) convertView
                            .findViewById(R.id.img_fm_three);

                    convertView.setTag(holder2);

                    break;

                default:
                    break;
            }

        }
        // Binds data into whichever holder was set up above, so the switch must agree with the
        // type used to choose the layout.
        switch (type) {
            case TYPE_FA:
                holder1.title.setText(mCOURSE_NAME);
                try {
                    // If the time string does not parse, the exception is only printed and the
                    // time view keeps whatever text it had before.
                    date = format.parse(mCREATE_TIME);
                    holder1.learntime.setText(format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder1.name.setText(mPERSON_NAME);
                holder1.pinglun.setText(mCONTEXT);
                holder1.zan1.setText(mSUPPORT_NUM);
                // Shows the reply count as total rows minus the header; with a header and 5
                // replies getCount is 6, so "5" is shown.
                holder1.pinglun_num.setText(getCount() - 1 + "");

                getHeaderViewCount();
                holder1.zanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position > 0) {
                            mList.size();
                        }
                        // Likes the main comment itself; the comment id comes from Myapplication,
                        // not from the constructor arguments.
                        postsZan_title();
                    }
                });

                break;
            case TYPE_SON:

                int headeCount = getHeaderViewCount();

                // Converts the row position to a list index: with a header, row 3 reads mList
                // index 2.
                obj = mList.get(position - headeCount);
                if (obj != null) {
                    // Every reply row gets the same avatar path from Myapplication, with the
                    // touxiang drawable passed for both fallback slots.
                    mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
                    bitmap.display(holder2.img_fm_three, mHEAD_IMAGE_PATH,
                            R.drawable.touxiang, R.drawable.touxiang);
                    try {
                        date = format.parse(obj.getCREATE_TIME());
                        holder2.learntime.setText(format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder2.pinglun_context.setText(obj.getCONTEXT());
                    holder2.zan.setText(obj.getSUPPORT_NUM());

                    // The list index is captured at bind time; both click listeners below send
                    // this index to postsZan.
                    final int count = position - headeCount;
                    holder2.img_zan_num_img_three.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            postsZan(count);
                        }
                    });
                    holder2.zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postsZan(count);
                        }
                    });
                    holder2.name.setText(obj.getPERSON_NAME());
                }

                break;

            default:
                break;
        }

        return convertView;
    }

    // Sends a like for the main comment and, on result "1", adds one to mSUPPORT_NUM and redraws;
    // results "0" and "-1" show the server's msg, and any other result does nothing.
    private void postsZan_title() {
        PropertiesUtils propertiesUtils = new PropertiesUtils();
        params.put("token", Myapplication.gettoken());
        params.put("PERSON_ID", Myapplication.getPERSON_ID());
        params.put("PERSON_NAME", Myapplication.getPERSON_NAME());
        params.put("COMMENT_ID", Myapplication.getCOMMENT_ID());
        finalHttp.post(propertiesUtils.get("url") + "HttpChannel?action=APP_ACTION"
                        + "&BUSINESS_TYPE=w.learn.comment!appSupportComment", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT)
                                .show();
                        // Passes the failure on to the base callback after the network toast.
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        try {
                            // optString returns an empty string for a missing key, so a reply
                            // without "result" matches no branch and changes nothing.
                            JSONObject obj = new JSONObject(String.valueOf(t));
                            String result = obj.optString("result");
                            String msg = obj.optString("msg");
                            if ("1".equals(result)) {
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // count; only JSONException is caught here.
                                int supportNum = Integer.valueOf(mSUPPORT_NUM);
                                mSUPPORT_NUM = (supportNum + 1) + "";
                                notifyDataSetChanged();
                            } else if ("0".equals(result)) {
                                // 显示msg
                                Myapplication.toast(mContext, msg);
                            } else if ("-1".equals(result)) {
                                // 显示msg
                                Myapplication.toast(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

        );
    }

    // 赞业务
    private void postsZan(final int position) {

        // Builds the like request for one reply; position is an mList index, already adjusted for
        // the header by getView.
        PropertiesUtils propertiesUtils = new PropertiesUtils();
        params.put("token", Myapplication.gettoken());
        params.put("PERSON_ID", Myapplication.getPERSON_ID());
        params.put("PERSON_NAME", Myapplication.getPERSON_NAME());
        params.put("COMMENT_ID", mList.get(position).getCOMMENT_ID());
        finalHttp.post(propertiesUtils.get("url") + "HttpChannel?action=APP_ACTION"
                        + "&BUSINESS_TYPE=w.learn.comment!appSupportComment", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT)
                                .show();
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        try {
                            JSONObject objsObject = new JSONObject(
                                    String.valueOf(t));
                            // getString throws JSONException when "result" or "msg" is absent,
                            // which lands in the catch below with nothing shown.
                            String result = objsObject.getString("result");
                            String msg = objsObject.getString("msg");

                            // HAS_SUPPORT decides whether a successful like raises the count: "0"
                            // adds one, "1" only redraws.
                            String intString = mList.get(position).getHAS_SUPPORT();

                            if ("1".equals(result)) {
                                if (intString.equals("0")) {
                                    int susnumInt = Integer.valueOf(mList.get(
                                            position).getSUPPORT_NUM());
                                    // 点击增加1
                                    int num = susnumInt + 1;
                                    // 给数据源里的数据赋新值
                                    mList.get(position).setSUPPORT_NUM(num + "");
                                    // 通知listView刷新
                                    notifyDataSetChanged();
                                } else if (intString.equals("1")) {
                                    // 通知listView刷新
                                    notifyDataSetChanged();
                                }
                            } else if ("0".equals(result)) {
                                // 显示msg
                                Toast.makeText(mContext, msg,
                                        Toast.LENGTH_SHORT).show();
                            } else if ("-1".equals(result)) {
                                // 显示msg
                                Toast.makeText(mContext, msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

        );

    }

    // 将时间转化为几秒，几分钟前
    private static final String ONE_SECOND_AGO = "秒前";
    // Suffixes appended after the number by format; the seconds suffix is declared just above.
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    // Turns a past time into a relative label by picking the first bucket that fits the elapsed
    // milliseconds: under 1 minute gives seconds, under 45 minutes gives minutes, under 24 hours
    // gives hours, under 48 hours a fixed yesterday label, under 30 days gives days, under 48
    // weeks gives months and past that years. Each count is floored and then raised to at least 1.
    // For example 90 minutes gives 5400 s, 90 min, 1 hour, so "1小时前"; 340 days falls past 48 weeks
    // (336 days) and gives 340/365 = 0, shown as 1 year.
    public static String format(Date date) {
        // A time in the future gives a negative delta, which falls into the seconds bucket and is
        // shown as 1 second because of the clamp.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        }
        if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        }
        if (delta < 48L * ONE_HOUR) {
            return "昨天";
        }
        if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }
        // The month bucket ends at 48 weeks, i.e. 336 days, not at a full year.
        if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
    }

    // 毫秒换算为秒、分、时、天、月、年
    private static long toSeconds(long date) {
        // Each converter divides down from the one before it, so every step truncates; 119 seconds
        // gives 1 minute.
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        // Months are counted as 30 days, so 40 days gives 1 month.
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        // Years are counted as 365 days of elapsed time.
        return toDays(date) / 365L;
    }

    // Millisecond lengths used as bucket limits in format; ONE_WEEK is used only for the 48-week
    // limit.
    private static final long ONE_MINUTE = 60L * 1000L;
    private static final long ONE_HOUR = 60L * ONE_MINUTE;
    private static final long ONE_DAY = 24L * ONE_HOUR;
    private static final long ONE_WEEK = 7L * ONE_DAY;

}

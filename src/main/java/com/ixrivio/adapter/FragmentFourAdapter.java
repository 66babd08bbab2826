/*
 * Lists comment records with author, head image, relative age, content, comment count and like
 * count, and lets the user like a comment. getView binds each row through a ViewHolder and
 * attaches click listeners to the like icon and the like count. Each listener passes the row index
 * to postsZan after the shared isFastClick throttle. postsZan posts the like to the server with
 * FinalHttp; on a success result it updates the record's like state and count in mList and sends a
 * message to the Handler given to the constructor. The static format method and its toX helpers
 * turn the parsed CREATE_TIME into a count followed by a unit suffix.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;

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

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class FragmentFourAdapter extends BaseAdapter {

	private Context mContext;
	private List<Data_object> mList;
	// One FinalHttp client and one AjaxParams instance are kept for the adapter's whole life and
	// are shared by every like request.
	private FinalHttp finalHttp;
	private AjaxParams params;
	private Handler mHandler;
	
	// lastClickTime is static, so the one-second throttle in isFastClick is shared by every
	// instance and by both like views.
	private static long lastClickTime;    
	private final static long ONE_MINUTE = 60 * 1000L;    
	private final static long ONE_HOUR = 60 * ONE_MINUTE;    
	private final static long ONE_DAY = 24 * ONE_HOUR;    
	private final static long ONE_WEEK = 7 * ONE_DAY;    
	private final static String ONE_SECOND_AGO = "秒前";    
	private final static String ONE_MINUTE_AGO = "分钟前";    
	private final static String ONE_HOUR_AGO = "小时前";   
	private final static String ONE_DAY_AGO = "天前";    
	private final static String ONE_MONTH_AGO = "月前";    
	private final static String ONE_YEAR_AGO = "年前"; 
	private FinalBitmap bitmap;
	private String mHEAD_IMAGE_PATH;
	public FragmentFourAdapter(List<Data_object> mList,Context mContext,String COMMENT_IDs,Handler handler) {
		params=new AjaxParams();
		finalHttp=new FinalHttp();
		 bitmap = FinalBitmap.create(mContext);
		this.mContext=mContext;
		this.mList=mList;
		// The handler gets message 17, with the liked row's index in arg1, after a like succeeds.
		mHandler=handler;
	}

	@Override
	public int getCount() {
		return mList!=null&&!mList.isEmpty()?mList.size():0;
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
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fragment_four, null);
			viewHolder.learntime=(TextView) convertView.findViewById(R.id.tv_fm_two_time4);
			viewHolder.pinglun_context=(TextView) convertView.findViewById(R.id.tv_fm_two_context4);
			viewHolder.zan=(TextView) convertView.findViewById(R.id.tv_fm_two_zan4);
			viewHolder.name=(TextView) convertView.findViewById(R.id.tv_fm_two_name4);
			viewHolder.pinglun=(TextView) convertView.findViewById(R.id.tv_fm_two_pinglun4);
			viewHolder.img_zan_num_img=(ImageView) convertView.findViewById(R.id.img_zan_num_img4);
			viewHolder.tv_fm_two_my_touxiang4=(ImageView) convertView.findViewById(R.id.tv_fm_two_my_touxiang4);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final Data_object data_object = mList.get(position);
		if(data_object!=null){
			// Every row shows the same head image, from Myapplication.getHEAD_IMAGE_PATH() rather
			// than from the record, with R.drawable.touxiang passed for both drawable arguments.
			mHEAD_IMAGE_PATH = Myapplication.getHEAD_IMAGE_PATH();
			bitmap.display(viewHolder.tv_fm_two_my_touxiang4, mHEAD_IMAGE_PATH,R.drawable.touxiang,R.drawable.touxiang);
			// Single m and s letters accept one- or two-digit minutes and seconds; on a parse
			// failure the time view keeps its previous text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
			try {
				Date date=sdf.parse(data_object.getCREATE_TIME());
				viewHolder.learntime.setText(format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.pinglun_context.setText(mList.get(position).getCONTEXT());
			viewHolder.pinglun.setText(mList.get(position).getCOMMENT_NUM());
			viewHolder.zan.setText(data_object.getSUPPORT_NUM());
			
			// A final copy of position is needed for the anonymous listeners; because the
			// listeners are set again on each bind, a recycled row never keeps an old index.
			final int count=position;
			
			// isClicke is true while the record is not yet liked (see the comment in postsZan);
			// after postsZan sets it false, both views stop taking clicks on the next bind.
			viewHolder.img_zan_num_img.setClickable(mList.get(count).isClicke());
			viewHolder.zan.setClickable(mList.get(count).isClicke());
			
			viewHolder.img_zan_num_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap within one second of the last accepted tap is dropped.
					if (isFastClick()) {
					     return;
					} 
					postsZan(count);
				}
			});
			
			viewHolder.zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFastClick()) {
					     return;
					} 
					postsZan(count);
				}
			});
			
			viewHolder.name.setText(data_object.getPERSON_NAME());
		}
		return convertView;
	}
	
	
	private void postsZan(final int count) {
		// Records already marked as liked return here and no request is sent.
		if(mList.get(count).isClicke()){   //true未点赞 false已点赞
			PropertiesUtils pro = new PropertiesUtils();
			params.put("token", Myapplication.gettoken());
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			params.put("PERSON_NAME", Myapplication.getPERSON_NAME());
			params.put("COMMENT_ID", mList.get(count).getCOMMENT_ID());
			// The base URL is read from PropertiesUtils under the key "url"; action and business
			// type go in the query string, and the user and comment fields go in the POST body.
			finalHttp.post(pro.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.learn.comment!appSupportComment", params, new AjaxCallBack<Object>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						// The response is parsed as a JSON object with string fields result and
						// msg; getString throws JSONException when either is absent, and that
						// exception is only printed.
						JSONObject jo=new JSONObject(String.valueOf(t));
						String result = jo.getString("result");
						String msg = jo.getString("msg");
						// HAS_SUPPORT is the like flag stored on this record: "0" adds one to
						// SUPPORT_NUM, while "1" only marks the record as clicked without changing
						// the count.
						String intString = mList.get(count).getHAS_SUPPORT();
						if("1".equals(result)){
	
							if(intString.equals("0")){  //点赞
								// e.g. SUPPORT_NUM "7" becomes "8"; the new number appears once
								// the handler's owner redraws the row.
								int i = Integer.valueOf(mList.get(count).getSUPPORT_NUM());
								mList.get(count).setSUPPORT_NUM((i+1)+"");
								// Marked liked locally, so later taps stop at the isClicke check;
								// message 17 (row index in arg1) lets the handler's owner refresh.
								mList.get(count).setClicke(false);
								mHandler.obtainMessage(17, count, 0).sendToTarget();
							}else if(intString.equals("1")){   //取消点赞
								mList.get(count).setClicke(false);
								mHandler.obtainMessage(17, count, 0).sendToTarget();
							}
						
					}else if("0".equals(result)){    //false
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}else if("-1".equals(result)){
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}


	public class ViewHolder{
		public TextView learntime;
		public TextView pinglun_context;
		public TextView zan;
		public TextView name;
		public ImageView img_zan_num_img;
		public TextView pinglun;
		public ImageView tv_fm_two_my_touxiang4;
	}
	
	/** 
     * 转换成指定时间与当前时间的差值（比如：几个小时前） 
     */  
    public static String format(Date date) {  
        String result = null;  
        // diff is now minus the given time in milliseconds; a future date gives a negative diff
        // that falls into the seconds branch and is clamped to 1.
        long diff = new Date().getTime() - date.getTime();  
        long r = 0;  
        if (diff < ONE_MINUTE) {    //秒
            r = (toSeconds(diff));  
            r = (r <= 0) ? 1 : r;  
            result = r + ONE_SECOND_AGO;  
        } else if (diff < ONE_MINUTE*45) {//分钟
            r = (toMinutes(diff));  
            r = (r <= 0) ? 1 : r;  
            result = r + ONE_MINUTE_AGO;  
        } else if (diff < ONE_DAY) { //小时
            r = (toHours(diff));  
            r = (r <= 0) ? 1 : r;  
            result = r + ONE_HOUR_AGO;  
        }else if(diff<48*ONE_HOUR){
        	result="昨天";
        }else if (diff < 30 * ONE_DAY) {
            r = (toDays(diff));  
            r = (r <= 0) ? 1 : r;  
            result = r + ONE_DAY_AGO;  
        } else if(diff<12*4*ONE_WEEK){
        	r=(toMonths(diff));
        	r = (r <= 0) ? 1 : r;  
            result = r + ONE_MONTH_AGO;
        }else{
        	r=(toYears(diff));
        	r = (r <= 0) ? 1 : r;  
            result = r + ONE_YEAR_AGO;
        }
        
        return result;  
    }  
  
    // Each helper divides the result of the one below it, so every step truncates.
    private static long toSeconds(long date) {  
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
        return toDays(date) / 30L;  
    }  
  
    private static long toYears(long date) {  
        return toMonths(date) / 12L;  
    }  
    
    // synchronized guards the read-compare-write of the static lastClickTime. A rejected tap does
    // not move the timestamp, so the window counts from the last accepted tap: with taps at 0, 600
    // and 1100 ms, the 600 tap is dropped and the 1100 tap is accepted.
    public static synchronized boolean isFastClick() {    
        long time = System.currentTimeMillis();      
        if (time - lastClickTime < 1000) {      //1s内为快速点击
            return true;      
        }      
        lastClickTime = time;      
        return false;      
    }    

}

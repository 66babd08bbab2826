/*
 * Adapts a list of Data_object records into list rows that show a person name, content text and a
 * relative-age label. getView reuses inflated rows through a ViewHolder kept in the view tag,
 * parses each record's CREATE_TIME with a SimpleDateFormat and passes the Date to the static
 * format method. format picks a unit from the elapsed milliseconds and appends one of the suffix
 * constants, using toX helpers that chain integer divisions so each unit comes from the one below
 * it.
 */
package com.ixrivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.data.Data_object;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EntryLive_PunLunAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Data_object> mList;
	
	private static long lastClickTime;    
	/**
	 * Millisecond spans used as branch thresholds in format; ONE_WEEK is used only in the
	 * month/year cut-off.
	 */
	private final static long ONE_MINUTE = 60 * 1000L;    
	private final static long ONE_HOUR = 60 * ONE_MINUTE;    
	private final static long ONE_DAY = 24 * ONE_HOUR;    
	private final static long ONE_WEEK = 7 * ONE_DAY;    
	/**
	 * Suffixes appended straight after the computed count, so the label reads number then unit
	 * with no space.
	 */
	private final static String ONE_SECOND_AGO = "秒前";    
	private final static String ONE_MINUTE_AGO = "分钟前";    
	private final static String ONE_HOUR_AGO = "小时前";   
	private final static String ONE_DAY_AGO = "天前";    
	private final static String ONE_MONTH_AGO = "月前";    
	private final static String ONE_YEAR_AGO = "年前"; 
	
	public EntryLive_PunLunAdapter(List<Data_object> mList,Context mContext) {
		this.mContext=mContext;
		this.mList=mList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so no row is requested in either
		// state.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// Only a freshly inflated row gets a new holder; a recycled row brings back the holder set
		// as its tag, which skips the findViewById lookups.
		if(convertView==null){
			viewHolder=new ViewHolder();
			// With a null root, the layout_* attributes on the item layout's root element are not
			// applied to the inflated view.
			convertView =LayoutInflater.from(mContext).inflate(R.layout.item_entry_live_punlun, null);
			viewHolder.title_live_punlun_name=(TextView) convertView.findViewById(R.id.title_live_punlun_name);
			viewHolder.title_live_punlun_text=(TextView) convertView.findViewById(R.id.title_live_punlun_text);
			viewHolder.title_live_punlun_time=(TextView) convertView.findViewById(R.id.title_live_punlun_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if(mList!=null){
			viewHolder.title_live_punlun_name.setText(mList.get(position).getPERSON_NAME());
			viewHolder.title_live_punlun_text.setText(mList.get(position).getCONTENT());
			// Single m and s letters accept one- or two-digit minutes and seconds when parsing.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
			try {
				Date date=sdf.parse(mList.get(position).getCREATE_TIME());
				viewHolder.title_live_punlun_time.setText(format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		public TextView title_live_punlun_name;
		public TextView title_live_punlun_text;
		public TextView title_live_punlun_time;
	}
	
	
	 /**   
     * 转换成指定时间与当前时间的差值（比如：几个小时前）   
     */    
    public static String format(Date date) {    
        String result = null;    
        // diff is now minus the given time in milliseconds; a future date gives a negative diff,
        // which falls into the seconds branch and is clamped to 1.
        long diff = new Date().getTime() - date.getTime();    
        long r = 0;    
        if (diff < ONE_MINUTE) {    //秒
            r = (toSeconds(diff));    
            // Integer division truncates, so short spans would read 0; every branch clamps the
            // count to at least 1.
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
  
    /**
     * Each helper divides the result of the one below it, so every step truncates; months are
     * fixed 30-day blocks and years are 12 such months.
     */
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
}

/*
 * Binds a list of note records to list rows and handles editing and deleting them. Each row shows
 * the course name, the note's time as a relative age, and its content. The edit controls start
 * NoteAlterActivity with the note's NOTES_ID and CONTEXT extras. The delete controls open a
 * confirmation sheet; confirming posts the token and note id to the server, and a result of 1 or 0
 * sends message 17 to the handler given at construction. The fields vh, mNOTES_ID and mContent are
 * overwritten by each getView call. The params object is reused by every delete request.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.fourpage.NoteAlterActivity;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.widget.ActionSheetDialog;
import com.ixrivio.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.ixrivio.widget.ActionSheetDialog.SheetItemColor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的笔记适配器
 *
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class NoteAdapter extends BaseAdapter {
	private Context mContext;
	private Handler mHandler;
	private List<Data_object> mList;
	// Holder of the row most recently bound in getView; alterN and deleteN read it, so they must
	// run only after getView has set it for that row.
	private ViewHolder vh = null;
	// Holds only the id of the last row bound; editing and deleting read the id from mList at
	// click time instead.
	private String mNOTES_ID;
	private String mContent;

	/** 相对时间后缀 */
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_YEAR_AGO = "年前";

	// Durations in milliseconds; the largest, one week, is 604,800,000, which still fits in the
	// int arithmetic before it is widened to long.
	private static final long ONE_WEEK = 1000 * 60 * 60 * 24 * 7;
	private static final long ONE_DAY = 1000 * 60 * 60 * 24;
	private static final long ONE_HOUR = 1000 * 60 * 60;
	private static final long ONE_MINUTE = 1000 * 60;
	
	// Shared by all delete requests; each request puts the same two keys again, replacing their
	// earlier values.
	private AjaxParams params = new AjaxParams();
	private FinalHttp finalHttp = new FinalHttp();

	// The handler receives message 17 once the server answers a delete with result 1 or 0.
	public NoteAdapter(List<Data_object> list, Context context,String COMMENT_IDs,Handler handler) {
		mContext = context;
		mList = list;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// A null or empty list gives an empty view, so the list needs no null check before the
		// adapter is built.
		if (mList == null || mList.isEmpty()) {
			return 0;
		} else {
			return mList.size();
		}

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
		// A new row is inflated only when there is no recycled view; otherwise its holder is taken
		// from the view's tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fragment_note, null);
			vh.tv_fm_note_name = (TextView) convertView
					.findViewById(R.id.tv_fm_note_name);
			vh.tv_fm_note_time = (TextView) convertView
					.findViewById(R.id.tv_fm_note_time);
			vh.tv_fm_note_context = (TextView) convertView
					.findViewById(R.id.tv_fm_note_context);
			vh.tv_fm_note_bianji = (TextView) convertView
					.findViewById(R.id.tv_fm_note_bianji);
			vh.tv_fm_note_shanchu = (TextView) convertView
					.findViewById(R.id.tv_fm_note_shanchu);
			convertView.setTag(vh);
			vh.img_bianji_note_img = (ImageView) convertView
					.findViewById(R.id.img_bianji_note_img);
			vh.img_shanchu_note_img = (ImageView) convertView
					.findViewById(R.id.img_shanchu_note_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Data_object data_object = mList.get(position);
		// A null entry skips all binding, so a recycled row keeps the text and click listeners of
		// the item it last showed.
		if(data_object!=null){
			
		// The time is parsed in the device's default time zone. A time it cannot parse is shown as
		// it came.
		mNOTES_ID = mList.get(position).getNOTES_ID();
		// 时间yyyy-MM-dd HH:m
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m");
		try {
			// The minute field is a single m, so parsing accepts one or two digits; a minute
			// written as 5 or 05 both parse to 5.
			Date date=sdf.parse(mList.get(position).getF_RED_TIME());
			vh.tv_fm_note_time.setText(format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			vh.tv_fm_note_time.setText(mList.get(position).getF_RED_TIME());
		}
		vh.tv_fm_note_name.setText(mList.get(position).getCOURSE_NAME());
		mContent = mList.get(position).getCONTEXT();
		vh.tv_fm_note_context.setText(mContent);
		// Listeners are set again on every bind and replace those a recycled row carried, so
		// clicks act on the position the row now shows.
		alterN(position);
		deleteN(position);

		}
		return convertView;
	}


	/**
	 * 防止重复点击
	 */
		private static long lastClickTime = 0;

		// Static and synchronized, so one timestamp is shared by every adapter instance and every
		// thread that calls it.
		public static synchronized boolean isFastClick() {
			long time = System.currentTimeMillis();
			boolean result = true;
			// Returns true for a call less than 1000 ms after the last accepted call. Only an
			// accepted call moves lastClickTime, so a steady run of rapid calls stays blocked
			// until 1000 ms have passed since that accepted call.
			if (time - lastClickTime < 1000) {
				result = true;
			} else {
				lastClickTime = time;
				result = false;
			}
			return result;
		}
	
	// Caches the row's views in the row's tag so that findViewById runs only when a row is
	// inflated.
	public class ViewHolder {
		public TextView tv_fm_note_name;
		public TextView tv_fm_note_time;
		public TextView tv_fm_note_context;

		public TextView tv_fm_note_bianji;
		public TextView tv_fm_note_shanchu;
		public ImageView img_bianji_note_img;
		public ImageView img_shanchu_note_img;
	};

	/**
	 * 删除dialog对话框
	 * 
	 */

	private void myDialog(Context context, final int position) {
		// The sheet has one red confirm item, and only that item starts the delete; tapping
		// outside the sheet or cancelling closes it without a request.
		new ActionSheetDialog(context)
				.builder()
				.setTitle("要删除这条笔记吗?").setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", SheetItemColor.Red, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								DeleteNotes(position);
							}
						}).show();

	}

	/** 笔记编辑 */
	private void alterN(final int position) {
		
		// The text label and the icon both open the editor for the same position.
		vh.tv_fm_note_bianji.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				startin(position);	
			}
		});
		
		vh.img_bianji_note_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startin(position);
			}
		});
		
	}
	/**
	 * 启动另一个页面
	 */
	private void startin(int position){
		// Reads the item from mList when the click happens, so the position refers to whatever the
		// list holds at that moment.
		Intent intent = new Intent(mContext,NoteAlterActivity.class);
		intent.putExtra("NOTES_ID", mList.get(position).getNOTES_ID());
		mContent= mList.get(position).getCONTEXT();
		intent.putExtra("CONTEXT", mContent);
		mContext.startActivity(intent);
	}

	/** 笔记删除 */
	private void deleteN(final int position) {

		vh.tv_fm_note_shanchu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog(mContext, position);
			}
		});
		vh.img_shanchu_note_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog(mContext, position);
			}
		});

	}

	/**
	 * 网络访问删除笔记
	 */

	private void DeleteNotes(final int position) {
		PropertiesUtils propertiesUtils = new PropertiesUtils();
		// Overwrites the shared params, so the post carries only the current token and this note's
		// id.
		params.put("token", Myapplication.gettoken());
		params.put("NOTES_ID", mList.get(position).getNOTES_ID());
		// The endpoint is the configured "url" property followed by the delete-note action path.
		finalHttp.post(propertiesUtils.get("url")
				+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.note!deleteNote",
				params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				// A network failure only shows a toast; the handler gets no message, so the list
				// is left as it was.
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The response text must be JSON with an int "result" and a string "msg"; if
					// either is missing, a JSONException is printed and nothing else happens.
					JSONObject jso = new JSONObject(String.valueOf(t));
					int code = jso.getInt("result");
					String msg = jso.getString("msg");
					// Result 1 shows a fixed confirmation and result 0 shows the server's msg;
					// both then send message 17. Any other code shows nothing and sends nothing.
					if (code == 1) {
						Toast.makeText(mContext, "已删除", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(17);
					} else if (code == 0) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(17);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 显示之前多久发表的笔记
	 * @param date
	 * @return
	 */

	 public static String format(Date date) {
	       // A time in the future gives a negative delta, which falls into the first branch and is
	       // shown as 1 second ago.
	       long delta = new Date().getTime() - date.getTime();
	       if (delta < 1L * ONE_MINUTE) {
	           long seconds = toSeconds(delta);
	           return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
	      }
	       // Thresholds run in order: under 45 minutes gives minutes, under 24 hours gives hours,
	       // under 48 hours gives 昨天, and under 30 days gives days. For example, a delta of 90
	       // minutes passes the 45-minute test, and toHours gives 1, so the text is 1小时前.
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
	        // 12 × 4 weeks is 336 days. For example, 40 days gives toMonths 40/30 = 1. A delta of
	        // 336 days gives 11 months, so years is 0, which is shown as 1 year.
	        if (delta < 12L * 4L * ONE_WEEK) {
	           long months = toMonths(delta);
	          return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
	        } else {
	          long years = toYears(delta);
	          return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
	       }
	    }
	 

	    // Each helper divides the one before it, and integer division truncates at every step, so
	    // partial units are always rounded down.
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

	    // A month is taken as 30 days, and a year as 12 such months, or 360 days.
	    private static long toMonths(long date) {
	        return toDays(date) / 30L;
	    }

	    private static long toYears(long date) {
	        return toMonths(date) / 12L;
	    }
}

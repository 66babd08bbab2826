/*
 * Fills article rows: each shows KNOWLEDGE_TITLE as text, SUMMARY rendered as HTML in a MyWebView,
 * the creation date, a view count and PERIOD as the duration. Rows are recycled through a
 * ViewHolder kept in each view's tag, so child views are looked up only when a row is first
 * inflated.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.data.Data_object;
import com.ixrivio.view.MyWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页播报列表
 */
public class HomePageAdapter extends BaseAdapter {

	private Context mContext;
	private List<Data_object> mList;
	private FinalBitmap mFb;

	public HomePageAdapter(List<Data_object> list, Context context) {
		this.mContext = context;
		this.mList = list;
		mFb = FinalBitmap.create(context);

	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return mList != null && !mList.isEmpty() ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint({ "InflateParams", "UseValueOf" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are found only for a newly inflated row; a recycled row takes its cached
		// views from the tag.
		ViewHolder vh;
		if (convertView == null) {// 第一次出现
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_page_bobao, null);
			vh = new ViewHolder();
			vh.tv_bo_biaoti = (TextView) convertView
					.findViewById(R.id.tv_bo_biaoti);
			vh.tv_bo_webView1 = (MyWebView) convertView
					.findViewById(R.id.tv_bo_webView1);
			vh.tv_bo_time = (TextView) convertView.findViewById(R.id.tv_bo_time);
			vh.tv_bo_renshu_num = (TextView) convertView
					.findViewById(R.id.tv_bo_renshu_num);
			vh.tv_bo_duration = (TextView) convertView
					.findViewById(R.id.tv_bo_duration);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Data_object data_object = mList.get(position);
		if (mList != null) {
			// 屏蔽网页的长按
			vh.tv_bo_webView1.setOnLongClickListener(new View.OnLongClickListener() {
				
				
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the web view's own long-press
					// handling does not run.
					return true;
				}
			});
			vh.tv_bo_biaoti.setText(data_object.getKNOWLEDGE_TITLE());
			// With a null base URL and the text/html type in UTF-8, the summary is rendered as
			// markup rather than shown as plain text.
			vh.tv_bo_webView1.loadDataWithBaseURL(null, data_object.getSUMMARY(),
					"text/html", "UTF-8", null);
			String time = data_object.getCREATE_TIME();
			// Keeps only the date part, so a value in yyyy-MM-dd HH:mm:ss comes out as yyyy-MM-dd.
			// A value in another form is shown as it came.
			SimpleDateFormat OldDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Both formatters are built anew on every bind.
			SimpleDateFormat NewFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date;
				date = OldDateFormat.parse(time);
				String date_time = NewFormat.format(date);
				vh.tv_bo_time.setText(date_time);// 时间
			} catch (ParseException e) {
				e.printStackTrace();
				vh.tv_bo_time.setText(time);
			}
			if (!TextUtils.isEmpty(data_object.getCLICK_TIMES())) {
				// The shown count is CLICK_TIMES plus one, so "41" displays as 42; a value that is
				// not an integer throws NumberFormatException, which nothing here catches.
				int shu = Integer.valueOf(data_object.getCLICK_TIMES());
				vh.tv_bo_renshu_num.setText((shu + 1) + "");// 数量
			} else {
				// A null or empty count leaves the field blank.
				vh.tv_bo_renshu_num.setText("");// 数量
			}

			// PERIOD is shown as given, with no formatting.
			vh.tv_bo_duration.setText(data_object.getPERIOD());// 总时长
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_bo_biaoti;
		public MyWebView tv_bo_webView1;
		public TextView tv_bo_time;
		public TextView tv_bo_renshu_num;
		public TextView tv_bo_duration;

	}

}

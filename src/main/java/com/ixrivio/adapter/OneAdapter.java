/*
 * Binds course records into item_one rows. Each row shows the name, study hours, learner count, a
 * progress bar with its percentage, a cover image and a badge for the course type. The bar's
 * maximum is the course's study hours and its progress is the finished hours, both truncated to
 * int. The percentage text is computed from the untruncated values. The cover is loaded through
 * FinalBitmap from the application's base path joined with the record's cover path.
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
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.EducationDB;

import java.text.NumberFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OneAdapter extends BaseAdapter {
	private Context mContext;
	private List<EducationDB> mList;
	/**
	 * Created once per adapter from the context and used by every getView call to load cover
	 * images.
	 */
	private FinalBitmap mFb;

	public OneAdapter(List<EducationDB> list, Context context) {
		mContext = context;
		mList = list;
		mFb = FinalBitmap.create(mContext);
	}

	@Override
	public int getCount() {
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

	@SuppressLint({ "InflateParams", "UseValueOf" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_one, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.item_title);
			vh.learntime = (TextView) convertView.findViewById(R.id.item_xueshi);
			convertView.setTag(vh);
			vh.icon = (ImageView) convertView
					.findViewById(R.id.item_one_img);

			vh.icon_s = (ImageView) convertView
					.findViewById(R.id.img_oneAdapter);
			// 设置进度条
			vh.progressBar_Edusction = (ProgressBar) convertView
					.findViewById(R.id.progressBar_Edusction);
			// 学习人数
			vh.learnNum = (TextView) convertView.findViewById(R.id.item_renshu);
			// 进度条显示的百分比
			vh.ProgressBar_TV = (TextView) convertView
					.findViewById(R.id.ProgressBar_TV);
			// Set only at inflation, and the setting stays with the view when it is recycled.
			vh.icon.setScaleType(ScaleType.CENTER_CROP);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		EducationDB data_object = mList.get(position);
		if (mList != null) {
			vh.title.setText(data_object.getCOURSE_NAME());
			vh.learntime.setText(data_object.getSTUDY_HOUR());
			// 学习人数
			vh.learnNum.setText(data_object.getLEARN_NUM());
			// 设置进度条
			Double Max;
			// The hour strings must be numeric text, because Double.valueOf throws otherwise; an
			// empty or null string counts as 0.
			if (!TextUtils.isEmpty(data_object.getSTUDY_HOUR())) {
				Max = Double.valueOf(data_object.getSTUDY_HOUR());
				// The bar works in ints, so a value of 12.8 hours becomes a maximum of 12.
				int Maxs = new Double(Max).intValue();
				vh.progressBar_Edusction.setMax(Maxs);
			} else {
				Max = Double.valueOf("0.0");
				int Maxs = new Double(Max).intValue();
				vh.progressBar_Edusction.setMax(Maxs);
			}
			Double Min;
			if (!TextUtils.isEmpty(data_object.getFINISH_STUDY_HOUR())) {
				Min = Double.valueOf(data_object.getFINISH_STUDY_HOUR());
				int Mins = new Double(Min).intValue();
				vh.progressBar_Edusction.setProgress(Mins);
			} else {
				Min = Double.valueOf("0.0");
				int Mins = new Double(Min).intValue();
				vh.progressBar_Edusction.setProgress(Mins);
			}
			// 显示百分比
			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后0位
			numberFormat.setMaximumFractionDigits(0);
			// 百分比通过相除
			String result = numberFormat.format(
					Min.doubleValue() / Max.doubleValue() * 100);
			// Both values at zero would divide 0 by 0 to NaN, so that case is written as 0%
			// directly; only the both-zero case is handled here.
			if (Min == 0.0 && Max == 0.0) {
				vh.ProgressBar_TV.setText("0%");
			} else {
				vh.ProgressBar_TV.setText(result + "%");
			}
		}
		// The record's cover path is relative and is joined to the application's base path; the ic
		// drawable is passed for both placeholder arguments.
		String path = Myapplication.getBASE_PATH()
				+ data_object.getCOVER_PIC_PATH();
		mFb.display(vh.icon, path,R.drawable.ic,R.drawable.ic);
		// The course type must not be null. Any text other than the three named types leaves the
		// badge background as it was, which on a recycled row is the previous item's badge.
		if(data_object.getCOURSE_TYPE().equals("必修")){
			vh.icon_s.setBackgroundResource(R.drawable.c_3);
		}else if(data_object.getCOURSE_TYPE().equals("选修")){
			vh.icon_s.setBackgroundResource(R.drawable.c_4);
		}else if(data_object.getCOURSE_TYPE().equals("延伸阅读")){
			vh.icon_s.setBackgroundResource(R.drawable.yanshen);
		}

		return convertView;
	}

	/**
	 * Holds one row's views, stored in the row's tag.
	 */
	public class ViewHolder {
		public ImageView icon_s;
		public ImageView icon;
		public TextView title;
		public TextView learntime;// 时间
		public ProgressBar progressBar_Edusction;
		public TextView learnNum;// 学习人数
		public TextView ProgressBar_TV;// 进度条显示的百分比
	}


}

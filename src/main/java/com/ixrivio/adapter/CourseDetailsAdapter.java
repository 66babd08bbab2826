/*
 * Binds course items to the item_one layout, showing the name, study hours, learner count, cover
 * image, a type badge, and a progress bar with a percentage label. Total and finished hours arrive
 * as decimal strings. They are parsed to doubles for the percentage and truncated to ints for the
 * bar, and an empty string counts as zero.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;

import java.text.NumberFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 课程详情适配器
 */
public class CourseDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Data_object> mList;
	private FinalBitmap mFb;

	public CourseDetailsAdapter(List<Data_object> mList,Context context) {
		super();
		this.mContext=context;
		this.mList=mList;
		mFb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		return (mList == null || mList.isEmpty()) ? 0 : mList.size();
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
		ViewHolder viewHolder = null;
		// A fresh row is inflated and its holder is tagged on at once; the remaining lookups fill
		// the same holder object, so setting the tag before them is enough.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_one, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.learntime = (TextView) convertView.findViewById(R.id.item_xueshi);
			convertView.setTag(viewHolder);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_one_img);
			viewHolder.icon_s = (ImageView) convertView.findViewById(R.id.img_oneAdapter);
			viewHolder.progressBar_Edusction=(ProgressBar)convertView.findViewById(R.id.progressBar_Edusction);
			viewHolder.learnNum=(TextView)convertView.findViewById(R.id.item_renshu);
			viewHolder.ProgressBar_TV=(TextView)convertView.findViewById(R.id.ProgressBar_TV);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取item数据
		Data_object mdata = mList.get(position);
		if (mList != null) {
			viewHolder.title.setText(mdata.getCOURSE_NAME());
			viewHolder.learntime.setText(mdata.getSTUDY_HOUR());
			viewHolder.learnNum.setText(mdata.getLEARN_NUM());
			//progressBar 进度条
			Double Max;
			// An empty STUDY_HOUR counts as 0, which makes the bar's max 0; otherwise the value is
			// parsed and truncated, so "12.5" gives a max of 12.
			if(!TextUtils.isEmpty(mdata.getSTUDY_HOUR())){
				Max=Double.valueOf(mdata.getSTUDY_HOUR());
				int  Maxs=new Double(Max).intValue();
				viewHolder.progressBar_Edusction.setMax(Maxs);
			}else{
				Max=Double.valueOf("0.0");
				int  Maxs=new Double(Max).intValue();
				viewHolder.progressBar_Edusction.setMax(Maxs);
			}
			Double Min;
			// Finished hours follow the same rule for the bar's progress; for example, "3.9" sets
			// a progress of 3, while Min keeps 3.9 for the label.
			if(!TextUtils.isEmpty(mdata.getFINISH_STUDY_HOUR())){
				Min=Double.valueOf(mdata.getFINISH_STUDY_HOUR());
				int  Mins=new Double(Min).intValue();
				viewHolder.progressBar_Edusction.setProgress(Mins);
			}else{
				Min=Double.valueOf("0.0");
				int  Mins=new Double(Min).intValue();
				viewHolder.progressBar_Edusction.setProgress(Mins);
			}
			//进度条文字显示百分比
			NumberFormat numberFormat = NumberFormat.getInstance();
			// With no fraction digits, the label is rounded with NumberFormat's default half-even
			// mode: 3 finished hours of 8 gives 37.5, shown as "38%".
			numberFormat.setMaximumFractionDigits(0);

			String result = numberFormat.format(Min/
					Max* 100);
			// When both values are zero the division is 0/0, which gives NaN, so "0%" is written
			// directly for this case.
			if(Min==0.0&&Max==0.0){
				viewHolder.ProgressBar_TV.setText("0%");
			}else{
				viewHolder.ProgressBar_TV.setText(result+"%");
			}

		}

		// The cover URL is BASE_PATH joined directly to COVER_PIC_PATH, with no separator
		// inserted.
		String url = Myapplication.getBASE_PATH() + mdata.getCOVER_PIC_PATH();
		//获取图片
		mFb.display(viewHolder.icon, url, R.drawable.ic,R.drawable.ic);

		// 按课程类型设置角标背景
		if (mdata.getCOURSE_TYPE().equals("1")) {
			// COURSE_TYPE values other than "1", "2" and "3" set no background, so the badge keeps
			// whatever the view already had.
			viewHolder.icon_s.setBackgroundResource(R.drawable.c_3);
		} else if (mdata.getCOURSE_TYPE().equals("2")) {
			viewHolder.icon_s.setBackgroundResource(R.drawable.c_4);
		} else if (mdata.getCOURSE_TYPE().equals("3")) {
			viewHolder.icon_s.setBackgroundResource(R.drawable.yanshen);
		}



		return convertView;
	}

	public class ViewHolder {
		public TextView title, learntime,learnNum,ProgressBar_TV;
		public ImageView icon,icon_s;
		public ProgressBar progressBar_Edusction;
	}

}

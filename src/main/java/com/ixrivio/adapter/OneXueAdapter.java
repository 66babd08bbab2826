/*
 * Does the same row binding as the course-record adapter, but for Data_object items. Each row
 * shows the name, study hours, learner count, a progress bar with its percentage, a cover and a
 * type badge. The bar's maximum and progress are the study and finished hours truncated to int,
 * and the percentage comes from the untruncated values. The cover path is used as given, with no
 * base path added, and the badge is chosen from the type codes 1 and 2.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.data.Data_object;

import java.text.NumberFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OneXueAdapter extends BaseAdapter {
	private Context mContext;
	private List<Data_object> mList;	
	private FinalBitmap mFb;
	public OneXueAdapter(List<Data_object> list ,Context context) {		
		mContext = context;
		mList = list;	
		mFb = FinalBitmap.create(mContext);
	}

	@Override
	public int getCount() {
		if(mList == null || mList.isEmpty()){
			return 0;
		}else{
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
		// Inflates and caches the views only when no recycled row is offered; otherwise the holder
		// comes from the tag.
		if(convertView ==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_one, null);
			vh = new ViewHolder();
			vh.title=(TextView)convertView.findViewById(R.id.item_title);
			vh.learntime=(TextView)convertView.findViewById(R.id.item_xueshi);
			convertView.setTag(vh);
			vh.icon=(ImageView)convertView.findViewById(R.id.item_one_img);
			
			vh.icon_s = (ImageView)convertView.findViewById(R.id.img_oneAdapter);
			//设置进度条
			vh.progressBar_Edusction = (ProgressBar)convertView.findViewById(R.id.progressBar_Edusction);
			//学习人数
			vh.learnNum = (TextView) convertView.findViewById(R.id.item_renshu);
			//进度条显示的百分比
			vh.ProgressBar_TV = (TextView) convertView.findViewById(R.id.ProgressBar_TV);
			vh.icon.setScaleType(ScaleType.CENTER_CROP);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		Data_object data_object = mList.get(position);
			if(mList!=null){
			vh.title.setText(data_object.getCOURSE_NAME());
				vh.learntime.setText(data_object.getSTUDY_HOUR());
				// 学习人数
				vh.learnNum.setText(data_object.getLEARN_NUM());
				// 设置进度条
				Double Max;
				// Calling equals on the value requires a non-null string; only the empty string
				// falls back to 0, and any other text must parse as a number.
				if(!data_object.getSTUDY_HOUR().equals("") && !data_object.getSTUDY_HOUR().equals(null)){
					Max = Double.valueOf(data_object.getSTUDY_HOUR());
					int Maxs=new Double(Max).intValue();
					vh.progressBar_Edusction.setMax(Maxs);
				}else{
					Max = Double.valueOf("0.0");
					int Maxs=new Double(Max).intValue();
					vh.progressBar_Edusction.setMax(Maxs);
				}
				Double Min;
				// The same rule applies to finished hours: an empty string gives progress 0, and a
				// non-numeric value makes Double.valueOf throw.
				if(!data_object.getFINISH_STUDY_HOUR().equals("") && !data_object.getFINISH_STUDY_HOUR().equals(null)){
					Min = Double.valueOf(data_object.getFINISH_STUDY_HOUR());
					int Mins=new Double(Min).intValue();
					vh.progressBar_Edusction.setProgress(Mins);
				}else{
					Min = Double.valueOf("0.0");
					int Mins=new Double(Min).intValue();
					vh.progressBar_Edusction.setProgress(Mins);
				}
				//显示百分比
				NumberFormat numberFormat = NumberFormat.getInstance();
				// 设置精确到小数点后0位  
				numberFormat.setMaximumFractionDigits(0);  
				//百分比通过相除
				String result = numberFormat.format(Min.doubleValue()/Max.doubleValue()*100);
				// The both-zero case is written as 0% so that 0 divided by 0 is never formatted.
				if(Min == 0.0 && Max==0.0){
					vh.ProgressBar_TV.setText("0%"); 
				}else{
					vh.ProgressBar_TV.setText(result +"%"); 
				}
			}			
			// The cover path is passed to FinalBitmap unchanged, so it must already be a complete
			// location.
			String path = data_object.getCOVER_PIC_PATH();
			mFb.display(vh.icon,path,R.drawable.ic,R.drawable.ic);
			// Type 1 and type 2 set the two badges; any other code leaves the recycled row's
			// previous badge in place.
			if(data_object.getCOURSE_TYPE().equals("1")){
				vh.icon_s.setBackgroundResource(R.drawable.c_3);
			}else if(data_object.getCOURSE_TYPE().equals("2")){
				vh.icon_s.setBackgroundResource(R.drawable.c_4);
			} 
		return convertView;
	}
	/**
	 * Holds one row's views and is stored in the row's tag for reuse.
	 */
	public class ViewHolder{
		public ImageView icon_s;
		public ImageView icon;
		public TextView title;
		public TextView learntime;//时间  
		public ProgressBar progressBar_Edusction;
		public TextView learnNum;//学习人数
		public TextView ProgressBar_TV;//进度条显示的百分比
	};
}

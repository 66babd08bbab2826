/*
 * Binds course-category items to the course_img layout, showing each item's picture, type name and
 * learner count, with FinalBitmap loading the images asynchronously.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.data.Data_object;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<Data_object> mList;
	private FinalBitmap bitmap;
	public CourseAdapter(List<Data_object> mList,Context context) {
		super();
		this.mContext=context;
		this.mList=mList;
		bitmap = FinalBitmap.create(mContext);
	}
	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		return  (mList == null || mList.isEmpty()) ? 0 : mList.size() ;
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

		ViewHolder viewHolder=null;
		// The first use of a row inflates course_img and stores a ViewHolder in its tag; recycled
		// rows read it back from the tag.
		if(convertView==null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.course_img, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_bo_biaoti = (ImageView) convertView.findViewById(R.id.course_img_img);
			viewHolder.course_title=(TextView)convertView.findViewById(R.id.course_title);
			viewHolder.course_xuexi_num=(TextView)convertView.findViewById(R.id.course_xuexi_num);
			convertView.setTag(viewHolder);
		}  else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//填充数据
		Data_object mdata = mList.get(position);
		if(mList !=null)
		{

			// PIC_URL is used as the full image address with no prefix added; touxiang serves as
			// both the loading image and the failure image.
			bitmap.display(viewHolder.tv_bo_biaoti, mdata.getPIC_URL(), R.drawable.touxiang,
					R.drawable.touxiang);

			viewHolder.course_title.setText(mdata.getTYPE_NAME());
			// For a LEARN_NUM of 12 this reads "与 12 人一起学习".
			viewHolder.course_xuexi_num.setText("与 "+mdata.getLEARN_NUM()+" 人一起学习");
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView tv_bo_biaoti;
		public TextView course_title,course_xuexi_num;
	}

}

/*
 * Binds reply items to item_huifu rows: the replier's name, the creation time passed through
 * DateFormat with the pattern "yyyy-MM-dd HH:mm:ss", the reply text and its course name. Rows are
 * recycled through a ViewHolder kept in the row's tag. Every field is set on each bind, so nothing
 * from a previous item stays in a reused row.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.DateFormat;

import java.util.List;

/**
 * 回复我的：回复人、多久以前、回复内容、所属课程
 */
public class FragmentTwoHuiFuAdapter extends BaseAdapter {

	private List<Data_object> mList;
	private Context mContext;

	public FragmentTwoHuiFuAdapter(List<Data_object> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_huifu, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.tv_huifu_name);
			vh.time = (TextView) convertView.findViewById(R.id.tv_huifu_time);
			// The field named context holds the reply-text TextView, not an Android Context.
			vh.context = (TextView) convertView.findViewById(R.id.tv_huifu_context);
			vh.course = (TextView) convertView.findViewById(R.id.tv_huifu_course);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Data_object data = mList.get(position);
		vh.name.setText(data.getPERSON_NAME());
		try {
			// Only a RuntimeException from this call leads to the fallback; the pattern describes
			// how CREATE_TIME is expected to be laid out.
			vh.time.setText(new DateFormat().DateFormat("yyyy-MM-dd HH:mm:ss", data.getCREATE_TIME()));
		} catch (RuntimeException e) {
			// 时间格式不对时直接显示原文
			vh.time.setText(data.getCREATE_TIME());
		}
		vh.context.setText(data.getCONTEXT());
		vh.course.setText(data.getCOURSE_NAME());
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView context;
		public TextView course;
	}
}

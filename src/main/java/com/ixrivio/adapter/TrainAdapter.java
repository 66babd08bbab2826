/*
 * Binds training classes to item_training rows: the class name and a sign-up label whose text and
 * color both follow IS_ATTEND. Rows are recycled through a ViewHolder kept in the row's tag.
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

import java.util.List;

/**
 * 培训班列表：班级名称和是否已报名（IS_ATTEND 为 "1" 时已报名）
 */
public class TrainAdapter extends BaseAdapter {

	private List<Data_object> mList;
	private Context mContext;

	public TrainAdapter(List<Data_object> list, Context context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_training, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.tv_train_name);
			vh.attend = (TextView) convertView.findViewById(R.id.tv_train_attend);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Data_object data = mList.get(position);
		vh.name.setText(data.getTRAIN_NAME());
		// Only exactly "1" counts as signed up; null or any other value shows the not-signed-up
		// label in gray.
		boolean attended = "1".equals(data.getIS_ATTEND());
		vh.attend.setText(attended ? "已报名" : "未报名");
		// Text and color are both set on every bind, because a recycled row would otherwise keep
		// the previous item's color.
		vh.attend.setTextColor(mContext.getResources().getColor(attended ? R.color.red2 : R.color.gray));
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView attend;
	}
}

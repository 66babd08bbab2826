/*
 * Binds ranking entries to one_rank rows: a rank taken from the row position, the study hours
 * rounded to one decimal, and a display name. Rows are recycled through a ViewHolder kept in the
 * row's tag.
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

import java.util.List;

/**
 * 个人排名：名次、学时（保留一位小数）、姓名
 */
public class OneRankingAdapter extends BaseAdapter {

	private List<Data_object> mList;
	private Context mContext;

	public OneRankingAdapter(List<Data_object> list, Context context) {
		super();
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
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
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.one_rank, null);
			mHolder = new ViewHolder();
			mHolder.pai = (TextView) convertView.findViewById(R.id.tv_one_ank_paiming);
			mHolder.learntime = (TextView) convertView.findViewById(R.id.tv_one_ank_time);
			mHolder.name = (TextView) convertView.findViewById(R.id.tv_one_ank_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Data_object data = mList.get(position);
		// The rank is position plus one, so the list must already arrive sorted; position 0 shows
		// "1".
		mHolder.pai.setText((position + 1) + "");
		// 学时保留一位小数
		double dd = Double.valueOf(data.getSTUDY_HOUR());
		// Rounds half up to one decimal: 2.25 becomes 22.5, rounds to 23, then 2.3, and a whole
		// value such as 3 prints as "3.0". STUDY_HOUR must be numeric text, because Double.valueOf
		// above throws NumberFormatException otherwise.
		mHolder.learntime.setText(Math.round(dd * 10) / 10.0 + "");
		// OPNAME is shown when it has text; a null or empty OPNAME falls back to PERSON_NAME.
		mHolder.name.setText(TextUtils.isEmpty(data.getOPNAME()) ? data.getPERSON_NAME() : data.getOPNAME());
		return convertView;
	}

	public class ViewHolder {
		public TextView pai;
		public TextView learntime;
		public TextView name;
	}

}

/*
 * Lists ranking rows, one per Data_object. Each row shows its 1-based position as the rank, the
 * STUDY_HOUR value rounded to one decimal, and ORGNAME. Views are reused through the ViewHolder
 * that is stored as each row's tag.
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

public class TwoRankingAdapter extends BaseAdapter {

	private List<Data_object> mList;
	private Context mContext;

	public TwoRankingAdapter(List<Data_object> list, Context context) {
		super();
		mContext = context;
		mList = list;

	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list and an empty list both give zero rows.
		if (mList != null && !mList.isEmpty()) {
			count = mList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.two_rank, null);
			mHolder = new ViewHolder();
			mHolder.pai = (TextView) convertView
					.findViewById(R.id.tv_two_ank_paiming);
			mHolder.learntime = (TextView) convertView
					.findViewById(R.id.tv_two_ank_time);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.tv_two_ank_name);
			// The holder is kept as the row's tag so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Data_object data = mList.get(position);
		if (mList != null) {
			// Rank comes from the position, not the data, so the list must already be in ranking
			// order.
			mHolder.pai.setText((position+1)+"");
			String  times=data.getSTUDY_HOUR();
			// A STUDY_HOUR that is null or not numeric throws here.
			double   dd   =   Double.valueOf(times);
			// 学时保留一位小数
			mHolder.learntime.setText(Math.round(dd*10)/10.0+""); 
			mHolder.name.setText(data.getORGNAME());
			
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView pai;
		public TextView learntime;
		public TextView name;
	}

}

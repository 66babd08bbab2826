/*
 * Binds help-center entries to item_set_help rows and shows only KNOWLEDGE_TITLE. With no
 * ViewHolder, each bind looks up the title view again, in both new and recycled rows.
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
 * 帮助中心列表：每一项的标题
 */
public class HelpAdapter extends BaseAdapter {

	private List<Data_object> mList;
	private Context mContext;

	public HelpAdapter(List<Data_object> list, Context context) {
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
		// A recycled row is reused as it is; only its title text is replaced, which is all this
		// row shows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_help, null);
		}
		((TextView) convertView.findViewById(R.id.item_sethelp_title)).setText(mList.get(position).getKNOWLEDGE_TITLE());
		return convertView;
	}
}

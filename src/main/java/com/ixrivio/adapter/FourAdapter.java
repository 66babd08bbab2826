/*
 * Binds notice items to item_notice rows and reuses inflated rows through a ViewHolder kept in
 * each row's tag. Whether an item has been read is worked out from IS_READ, and that one value
 * sets both the title weight and the unread marker.
 */
package com.ixrivio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.data.Data_object;

import java.util.List;

/**
 * 消息列表：标题、发送时间；未读（IS_READ 不为 "1"）的标题加粗并显示红点
 */
public class FourAdapter extends BaseAdapter {

	private List<Data_object> mList;
	private Context mContext;

	public FourAdapter(List<Data_object> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so the list view asks for no positions.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.item_title4);
			vh.time = (TextView) convertView.findViewById(R.id.item_time4);
			vh.unread = convertView.findViewById(R.id.item_unread4);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Data_object data = mList.get(position);
		// Anything other than exactly "1", including null, counts as unread.
		boolean read = "1".equals(data.getIS_READ());
		vh.title.setText(data.getTITLE());
		// Both the typeface and the marker visibility are set on every bind, because a recycled
		// row still carries the state of the item it showed before.
		vh.title.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
		vh.time.setText(data.getSEND_TIME());
		// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
		// same.
		vh.unread.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView time;
		public View unread;
	}
}

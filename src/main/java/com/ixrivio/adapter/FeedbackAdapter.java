/*
 * Shows a feedback conversation as two kinds of row. A record with an empty REPLY_CONTENT uses the
 * right-hand layout with FEEDBACK_CONTENT and CREATE_TIME, and a record with a reply uses the
 * left-hand layout with REPLY_CONTENT and REPLY_TIME. getItemViewType decides the kind, and
 * getViewTypeCount tells the list view there are two, so recycled rows are kept apart by kind.
 * getView stores each holder under a tag key specific to its kind.
 */
package com.ixrivio.adapter;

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

public class FeedbackAdapter extends BaseAdapter {

	private Context mContext;
	private List<Data_object> mList;
	
	private static final int TYPE_BOOK = 0;
	private static final int TYPE_APP = 1;
	
	public FeedbackAdapter(List<Data_object> mList, Context mContext) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList != null && !mList.isEmpty() ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// TextUtils.isEmpty treats both null and "" as empty, so a missing reply also selects
		// TYPE_BOOK.
		if(TextUtils.isEmpty(mList.get(position).getREPLY_CONTENT())){
			return TYPE_BOOK;
		}else{
			return TYPE_APP;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), because the
		// list view sizes its recycle pools from it.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		int layoutId = R.layout.item_feedback_left;
		ViewHolder1 vh1 = null;
		ViewHolder2 vh2 = null;
		if(type == TYPE_BOOK){
			layoutId = R.layout.item_feedback_right;
		}
		//先检测一下是不是自己最初要的convertView
		if(convertView == null || convertView.getId() != layoutId){
			switch (type) {
			case TYPE_BOOK:
				vh2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_right, parent,false);
				vh2.content2= (TextView) convertView.findViewById(R.id.item_content_feedback_right);
				vh2.learntime2= (TextView) convertView.findViewById(R.id.item_time_feedback_right);
				// Each kind uses its own tag key, so a row reads only the holder that its kind
				// stored.
				convertView.setTag(R.id.Tag_Book, vh2);
				break;
			case TYPE_APP:
				vh1 = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_left, parent,false);
				vh1.content= (TextView) convertView.findViewById(R.id.item_content_feedback_left);
				vh1.learntime= (TextView) convertView.findViewById(R.id.item_time_feedback_left);
				convertView.setTag(R.id.Tag_APP, vh1);
				break;
			}
		}else{
			switch (type) {
			case TYPE_BOOK:
				vh2 = (ViewHolder2) convertView.getTag(R.id.Tag_Book);
				break;
			case TYPE_APP:
				vh1 = (ViewHolder1) convertView.getTag(R.id.Tag_APP);
				break;
			}
		}
		// For a null record the row's views are left as inflated or recycled.
		Data_object obj = mList.get(position);
		if(obj != null){
			switch (type) {
			case TYPE_BOOK:
				vh2.content2.setText(obj.getFEEDBACK_CONTENT());
				vh2.learntime2.setText(obj.getCREATE_TIME());
				break;
			case TYPE_APP:
				vh1.content.setText(obj.getREPLY_CONTENT());
				vh1.learntime.setText(obj.getREPLY_TIME());
				break;
			}
		}
		
		return convertView;
	}
	
	//app端
	public class ViewHolder1{
		public TextView content;
		public TextView learntime;
	}
	
	//book端
	public class ViewHolder2{
		public TextView content2;
		public TextView learntime2;
	}

}

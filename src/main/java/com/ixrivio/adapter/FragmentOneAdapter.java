/*
 * Lists knowledge nodes as two kinds of row, chosen by IS_PARENT. "0" marks a child row with
 * title, required play time and an image whose level comes from getType(); any other value marks a
 * parent row with only a title. The child row whose KNOWLEDGE_ID equals mLAST_STUDY_KNOWLEDGE_ID
 * gets a highlight background. Setting that id through its setter calls notifyDataSetChanged, so
 * the visible rows bind again.
 */
package com.ixrivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.data.Data_object;

import java.util.List;

public class FragmentOneAdapter extends BaseAdapter {

	private Context mContext;
	private List<Data_object> mList;
	/**
	 * Holds the record bound by the most recent getView call.
	 */
	private Data_object obj;
	private static final int TYPE_FA = 0;
	private static final int TYPE_SON = 1;
	private int selectItem = -1;
	private String mLAST_STUDY_KNOWLEDGE_ID;

	public FragmentOneAdapter(List<Data_object> mList,Context mContext) {
		this.mContext=mContext;
		this.mList=mList;
	}
	
	@Override
	public int getCount() {
		return mList!=null&&!mList.isEmpty()?mList.size():0;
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
		// equals is called on IS_PARENT, so only the literal "0" gives TYPE_SON; every other value
		// gives a parent row.
		if(mList.get(position).getIS_PARENT().equals("0")){
			return TYPE_SON;
		}else{
			return TYPE_FA;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		int layoutId = R.layout.item_fm_one_1;
		ViewHolder1 vh1 = null;
		ViewHolder2 vh2 = null;
		if(type == TYPE_FA){
			layoutId = R.layout.item_fm_one_2;
		}
		//先检测一下是不是自己最初要的convertView
		if(convertView == null || convertView.getId() != layoutId){
			switch (type) {
			case TYPE_FA:
				vh1 = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fm_one_1, parent,false);
				vh1.content= (TextView) convertView.findViewById(R.id.item_tv_fm_one);
				break;
			case TYPE_SON:
				vh2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fm_one_2, parent,false);
				vh2.content2= (TextView) convertView.findViewById(R.id.item_tv_fm_one_two);
				vh2.learntime2= (TextView) convertView.findViewById(R.id.item_tv_fm_one_playtime_two);
				vh2.yuan= (ImageView) convertView.findViewById(R.id.item_img_11);
				break;
			}
		}else{
			switch (type) {
			case TYPE_FA:
				vh1 = (ViewHolder1) convertView.getTag(R.id.Tag_FA);
				break;
			case TYPE_SON:
				vh2 = (ViewHolder2) convertView.getTag(R.id.Tag_SON);
				break;
			}
		}
		obj = mList.get(position);
		if(obj != null){
			switch (type) {
			case TYPE_FA:
				vh1.content.setText(obj.getKNOWLEDGE_TITLE());
				break;
			case TYPE_SON:
				//最近学习的节点高亮
				if(mLAST_STUDY_KNOWLEDGE_ID!=null&&obj.getKNOWLEDGE_ID().equals(mLAST_STUDY_KNOWLEDGE_ID)){
					convertView.setBackgroundResource(R.color.col_item);
				}else{
					// 0x000000 has an alpha of zero, so this is a fully transparent color.
					convertView.setBackgroundColor(0x000000);
				}
				// PLAY_TIME is wrapped in parentheses after the fixed label text.
				vh2.learntime2.setText("要求时长("+obj.getPLAY_TIME()+")");
				vh2.content2.setText(obj.getKNOWLEDGE_TITLE());
				// getType() is used as the drawable level, so it selects which level of the
				// image's drawable is shown.
				vh2.yuan.setImageLevel(obj.getType());
				break;
			}
		}
		return convertView;
	}
	
	public class ViewHolder1{
		public TextView content;
	}
	
	public class ViewHolder2{
		public TextView content2;
		public TextView learntime2;
		public ProgressBar bar;
		public ImageView yuan;
	}
	
	public void setSelectItem(int i){
		selectItem = i;
	}

	public String getmLAST_STUDY_KNOWLEDGE_ID() {
		return mLAST_STUDY_KNOWLEDGE_ID;
	}

	/**
	 * Calls notifyDataSetChanged so the highlight moves to the matching row on the next redraw;
	 * passing null removes it.
	 */
	public void setmLAST_STUDY_KNOWLEDGE_ID(String lAST_STUDY_KNOWLEDGE_ID) {
		mLAST_STUDY_KNOWLEDGE_ID = lAST_STUDY_KNOWLEDGE_ID;
		notifyDataSetChanged();
	}
	
}

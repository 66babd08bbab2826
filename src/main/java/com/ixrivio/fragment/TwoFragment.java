/*
 * Shows the comment list (DATA_TYPE 0) for the current course and lets the user open one comment
 * or write a new one. Each onResume runs posts(), whose success callback replaces mList, the list
 * FragmentFourAdapter reads, and redraws it. The adapter also receives mHandler, and any message
 * sent to it redraws the list. Both an item click and the write button first compare the stored
 * user name and password with the "visitor" entries from PropertiesUtils, and a visitor gets a
 * login sheet instead. Item clicks pass the chosen row's fields to ConnActivityThree and copy some
 * of them into Myapplication before starting it.
 */
package com.ixrivio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FragmentFourAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.fourpage.CommActivity;
import com.ixrivio.fourpage.ConnActivityThree;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends Fragment {
	private Button button;
	private List<Data_object> mList = new ArrayList<Data_object>();
	private String COMMENT_ID;
	private AjaxParams params;// afinal
	private FinalHttp finalHttp;
	private FragmentFourAdapter adapter;
	private ListView listView;
	/**
	 * Used by the click listeners for the visitor check; posts() creates its own instance.
	 */
	private final PropertiesUtils util = new PropertiesUtils();
	@Override
	public void onDestroy() {
		super.onDestroy();
		mList.clear();
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		finalHttp = new FinalHttp();
		params = new AjaxParams();// afinal请求参数
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.two, container, false);
		listView = (ListView) v.findViewById(R.id.lv_fm_two);
		button = (Button) v.findViewById(R.id.btn_fm_two_comm);// 跳转按钮
        // mHandler is set by a field initializer, so it already exists when the adapter is built
        // here.
        adapter = new FragmentFourAdapter(mList, getActivity(), COMMENT_ID,mHandler);
		listView.setAdapter(adapter);
		listTast();
		button.setOnClickListener(new View.OnClickListener() {
			
			// A visitor, whose user name and password equal the visitor and visitorPW properties,
			// gets the login sheet. Anyone else opens CommActivity with the current course as both
			// COURSE_ID and REC_ID, and GRADATION "0".
			@Override
			public void onClick(View v) {
			 // 游客验证
		    if ((Myapplication.getUSER_NAME()).equals(util.get("visitor")) && (Myapplication.getPASSWORD()).equals(util.get("visitorPW"))) {
		           myDialog();
			   } else {
				Intent intent = new Intent(getActivity(), CommActivity.class);
				intent.putExtra("COMMENT_ID", COMMENT_ID);
				intent.putExtra("PERSON_NAME", Myapplication.getPERSON_NAME());
				intent.putExtra("COURSE_ID", Myapplication.getCOURSE_ID());
				intent.putExtra("REC_ID", Myapplication.getCOURSE_ID());
				intent.putExtra("GRADATION", "0");
				startActivity(intent);
			  }
			}
		}); 
		return v;
	}
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();

		// Reuses the single params object; each call puts the same four keys again.
		params.put("token", Myapplication.gettoken());// 安全验证类
		params.put("COURSE_ID", Myapplication.getCOURSE_ID());// 课程ID
		params.put("PERSON_ID", Myapplication.getPERSON_ID());// 用户id
		params.put("DATA_TYPE", "0");
		
		finalHttp.post(
				util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.learn.comment!appCommentList",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {

						// Every network failure shows the same fixed text, and strMsg is passed
						// only to the superclass.
						Toast.makeText(TwoFragment.this.getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						JSONObject obj;
						try {
							obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							String Rows = obj.getString("Rows");
							// 转换json格式（使用FastJason工具）
							JSONArray array = JSON.parseArray(Rows);
							if ("1".equals(result)) {
								// Each successful reply replaces the whole list; this screen has
								// no paging.
								mList.clear();
								array.size();
								mList.addAll(JSON.parseArray(array.toString(), Data_object.class));
								adapter.notifyDataSetChanged();
								// When the fragment is no longer attached, getActivity() returns
								// null. The NullPointerException is then caught, and the callback
								// ends after the list has already been updated.
								try{
									listView.setEmptyView(getActivity().findViewById(R.id.img_null_two));
									}catch(NullPointerException e){
								      return;	
									}
								
							} else if ("0".equals(result)) {
								// Results "0" and "-1" both show only the server's msg; any other
								// result value is ignored.
								Toast.makeText(TwoFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(TwoFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 监听列表点击,跳转
	public void listTast() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 游客验证
			    if ((Myapplication.getUSER_NAME()).equals(util.get("visitor")) && (Myapplication.getPASSWORD()).equals(util.get("visitorPW"))) {
			    	myDialog();
				} else {
					tiaozhuan(position);
				}
			}

		});
	}

   //收到消息时刷新列表
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what or contents, only redraws the list from mList.
			adapter.notifyDataSetChanged();
			
		}

	};

	/**
	 * The click position indexes mList directly. SUPPORT_NUM, PERSON_NAME and COMMENT_ID are also
	 * stored in Myapplication, in addition to the intent.
	 */
	private void tiaozhuan(int position) {
		Intent intent = new Intent(getActivity(), ConnActivityThree.class);
		intent.putExtra("COURSE_NAME", mList.get(position).getCOURSE_NAME());// 课程名称
		intent.putExtra("CREATE_TIME", mList.get(position).getCREATE_TIME());// 创建时间
		intent.putExtra("CONTEXT", mList.get(position).getCONTEXT());// 评论内容
		intent.putExtra("SUPPORT_NUM", mList.get(position).getSUPPORT_NUM());// 点赞次数
		Myapplication.setSUPPORT_NUM(mList.get(position).getSUPPORT_NUM());

		intent.putExtra("PERSON_NAME", mList.get(position).getPERSON_NAME());// 用户名
		Myapplication.setPERSON_NAME(mList.get(position).getPERSON_NAME());

		intent.putExtra("COMMENT_NUM", mList.get(position).getCOMMENT_NUM());// 评论次数

		intent.putExtra("COMMENT_ID", mList.get(position).getCOMMENT_ID());// 评论ID
		Myapplication.setCOMMENT_ID(mList.get(position).getCOMMENT_ID());

		intent.putExtra("COURSE_ID", mList.get(position).getCOURSE_ID());// 课程id
		intent.putExtra("REC_ID", mList.get(position).getREC_ID());
		intent.putExtra("PARENT_COMMENT_ID", mList.get(position).getPARENT_COMMENT_ID());// 父评论id
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Fetching here reloads the list each time the screen becomes visible again, for example
		// after returning from CommActivity.
		posts();
		super.onResume();
	}
	private void myDialog() {
		// The sheet has a single item; choosing it opens RegisterActivity and then calls
		// CacheActivityManager.finishAll().
		new ActionSheetDialog(getActivity()).builder().setTitle("您需要登录").setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("登录", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(getActivity(), RegisterActivity.class);
						startActivity(intent);
						CacheActivityManager.finishAll();
					}
				}).show();
	}
}

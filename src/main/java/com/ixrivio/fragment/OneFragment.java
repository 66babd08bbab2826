/*
 * Loads a course's chapter catalog from the server into a list, marks each row with a progress
 * type, and opens a chapter on tap by fetching its files and handing the result to the host
 * through Callback. onCreate prepares the HTTP client, the shared request params, the local
 * database and the "lishi" preferences. onCreateView binds the views and the adapter over mList1,
 * then fires the catalog request. A tap goes through network and visitor checks to pans, then
 * postREG, jumpNext and postResult, which reaches the host. setCallBack must run before any tap,
 * because listpost and pans call mCallback without a null check.
 */
package com.ixrivio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FragmentOneAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.NetWorkUtil;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.utils.Utils;
import com.ixrivio.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OneFragment extends Fragment {
	private TextView tv_LAST_STUDY_KNOWLEDGE_TITLE;
	private FinalDb db;
	private LinearLayout ll_LAST_STUDY;
	private FinalHttp finalHttp;
	private ListView listView;
	/**
	 * One AjaxParams instance is shared by posts() and postREG(), so keys put by an earlier
	 * request (such as PERSON_ID) are still sent with later ones.
	 */
	private AjaxParams params;
	private String KNOWLEDGE_ID,LAST_STUDY_KNOWLEDGE_ID,STUDY_TIME,LAST_STUDY_KNOWLEDGE_TITLE,MAKE_EXAM_TIME,FILE_EXAM_ID;
	/**
	 * pos is never assigned here, so onCreateView passes 0 to listpost and the banner starts out
	 * bound to row 0.
	 */
	private int page = 1, pos;
	private FragmentOneAdapter adapter;
	/**
	 * Catalog rows shown by the adapter; it is replaced on each successful catalog response.
	 */
	private List<Data_object> mList1 = new ArrayList<Data_object>();
	/**
	 * Files of the chapter fetched by postREG; it is cleared before each fetch and read by
	 * jumpNext.
	 */
	private List<Data_object> mList2 = new ArrayList<Data_object>();
	private final PropertiesUtils util = new PropertiesUtils();
	/**
	 * -1 means no row has been opened, and changeState(int) then does nothing.
	 */
	private int mPosition = -1;// 当前正在播放的视频postion
	private List<String> cacheList;
	private Callback mCallback;
	private FinalBitmap mFb;
	/**
	 * Starts as "1" and becomes "2" once the last-study banner has been shown in this fragment.
	 */
	private String yi="1";
	public interface Callback {
		/**
		 * 在获取到json之前作一些准备。
		 */
		void beforePostResult();

		/***
		 * 
		 * @param videoUrl
		 *            文件条目。
		 * @param content
		 *            文档内容或签到内容。
		 * @param mPosition
		 *            目录节点的position。
		 */
		void postResult(Data_object videoUrl, String content,
						String KNOWLEDGE_ID, String KNOWLEDGE_TITLE,
						String LAST_STUDY_KNOWLEDGE_ID,
						String LAST_STUDY_KNOWLEDGE_TITLE, String MAKE_EXAM_TIME,
						String FILE_EXAM_ID, int mPosition, List<Data_object> mList);
	}

	/**
	 * Writes the "lishi_pan" flag in the "lishi" preferences; posts() reads that flag to decide
	 * whether the banner may appear.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sPreferences;

	/**
	 * 销毁数据
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// adapter is set to null below, and the HTTP callbacks check it to drop responses that
		// arrive after destruction.
		mList1.clear();
		mList2.clear();
		listView = null;
		cacheList = null;
		listView = null;
		adapter = null;
	}

	/***
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Ids of knowledge items whose video state is already stored locally; changeState uses it
		// to choose between update and insert.
		cacheList = Utils.findData("");
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		db = FinalDb.create(getActivity());
		sPreferences = getActivity().getSharedPreferences("lishi", Context.MODE_PRIVATE);
		editor = sPreferences.edit();

		super.onCreate(savedInstanceState);
	}

	/***
	 * fragmmentone创建时调用的
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.one, container, false);
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		ll_LAST_STUDY = (LinearLayout) v.findViewById(R.id.ll_LAST_STUDY);
		listView = (ListView) v.findViewById(R.id.lv_fm_one);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		tv_LAST_STUDY_KNOWLEDGE_TITLE = (TextView) v
				.findViewById(R.id.tv_LAST_STUDY_KNOWLEDGE_TITLE);
		adapter = new FragmentOneAdapter(mList1, getActivity());
		listView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		// A view holds a single click listener, so listpost below replaces the hide-only listener
		// that listTouch sets on the banner.
		listTouch();
		// Asynchronous; mList1 stays empty until onSuccess fills it.
		posts();
		listTast();
		listpost(pos);
		return v;
	}

	/****
	 * 列表触摸事件
	 */
	private void listTouch() {
		ll_LAST_STUDY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_LAST_STUDY_KNOWLEDGE_TITLE.setVisibility(View.GONE);
				ll_LAST_STUDY.setVisibility(View.GONE);

			}
		});
	}

	/****
	 * 任务-获取查询课程目录列表
	 */
	private void posts() {
		final PropertiesUtils util = new PropertiesUtils();
		// Catalog request identified by token, course and person from the application-wide session
		// values.
		params.put("token", Myapplication.gettoken());
		params.put("COURSE_ID", Myapplication.getCOURSE_ID());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		finalHttp.post(
				util.get("url")
						+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!queryCourseCatalog",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						// Closed meanwhile: onDestroy released the adapter.
						if (adapter == null) {
							return;
						}
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.getString("result");
							String msg = obj.getString("msg");
							// optString gives "" when the key is absent, which lands in the
							// hidden-banner branch below.
							LAST_STUDY_KNOWLEDGE_ID = obj.optString("LAST_STUDY_KNOWLEDGE_ID");// 章目录ID
							LAST_STUDY_KNOWLEDGE_TITLE = obj.optString("LAST_STUDY_KNOWLEDGE_TITLE");
							// The configured visitor account, matched by both name and password,
							// never sees the banner.
							if (util.get("visitor").equals(Myapplication.getUSER_NAME()) && util.get("visitorPW").equals(Myapplication.getPASSWORD())) {
								tv_LAST_STUDY_KNOWLEDGE_TITLE.setVisibility(View.GONE);
								ll_LAST_STUDY.setVisibility(View.GONE);
							} else if (LAST_STUDY_KNOWLEDGE_TITLE.equals(null) ||
									"".equals(LAST_STUDY_KNOWLEDGE_TITLE) ||
										yi == "2") {
								tv_LAST_STUDY_KNOWLEDGE_TITLE
										.setVisibility(View.GONE);
								ll_LAST_STUDY.setVisibility(View.GONE);
							} else {
								// lishi_pan defaults to "1"; writing "2" once the banner is shown
								// keeps it from showing again while that preference stays "2".
								if (sPreferences.getString("lishi_pan", "1")
										.equals("1")) {
									yi = "2";
									tv_LAST_STUDY_KNOWLEDGE_TITLE
											.setVisibility(View.VISIBLE);
									ll_LAST_STUDY
											.setVisibility(View.VISIBLE);
									editor.putString("lishi_pan", "2");
									editor.commit();
								}

							}
							// The title is set whatever visibility was chosen above.
							tv_LAST_STUDY_KNOWLEDGE_TITLE
									.setText(LAST_STUDY_KNOWLEDGE_TITLE);
							// getString throws JSONException when Rows is missing; the catch below
							// swallows it, so the list stays unchanged.
							String Rows = obj.getString("Rows");
							JSONArray array = JSON.parseArray(Rows);
							// "1" replaces the catalog and derives progress types; "0" and "-1"
							// only show the server's msg.
							if ("1".equals(result)) {
								mList1.clear();
								mList1.addAll(JSON.parseArray(array.toString(),
										Data_object.class));
								changeTypeState(mList1);
								adapter.setmLAST_STUDY_KNOWLEDGE_ID(LAST_STUDY_KNOWLEDGE_ID);
							} else if ("0".equals(result)) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 改变任务状态
	 * 
	 * @param position
	 * @param type
	 */
	public void changeState(int position, int type) {
		// A row of type 5 is finished and is never moved back to another state. Type 1 skips local
		// storage and only updates the row.
		if (position != -1) {
			if (mList1.get(position).getType() == 5) {
				return;
			}
			boolean b = false;
			if (type != 1) {
				// For example, with type 3 and an id already in cacheList, the stored state is
				// updated; with an id not yet in it, saveVideoState inserts it, and on success the
				// id is added so the next call takes the update branch.
				if (Utils.isHas(cacheList,
						mList1.get(position).getKNOWLEDGE_ID())) {
					// >>>有则更新
					if (type != 5) {
						// 不是更新进度
						Utils.updataViedoState();
					}
				} else {
					// >>>没则添加
					b = Utils.saveVideoState(mList1.get(position)
							.getKNOWLEDGE_ID(), type);// 把新数据保存到本地
					if (b == true) {
						cacheList.add(mList1.get(position).getKNOWLEDGE_ID());// 外部加上
					}
				}
			}
			// The row is marked in memory even when local storage failed.
			mList1.get(position).setType(type);
			adapter.setmLAST_STUDY_KNOWLEDGE_ID(LAST_STUDY_KNOWLEDGE_ID);
		}
	}

	public void changeState(int type) {
		changeState(mPosition, type);
	}

	/***
	 * 获取课程下文档、视频、作业、签到列表//点击接口获取内容
	 * 
	 * @param KNOWLEDGE_ID//章目录ID
	 * @param position//选择条目
	 */
	private void postREG(final String KNOWLEDGE_ID, final String KNOWLEDGE_TITLE,
			final int position) {
		// Opening a chapter makes it the last-studied one that the adapter highlights.
		LAST_STUDY_KNOWLEDGE_ID = KNOWLEDGE_ID;
		mList2.clear();
		// 文件类型:document=文档,video=视频,exam=作业,sign=签到.多个之间用英文逗号分隔.默认值为全部(all)
		final PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("COURSE_ID", Myapplication.getCOURSE_ID());
		params.put("KNOWLEDGE_ID", KNOWLEDGE_ID);
		params.put("FILE_TYPE", "all");
		// GOTO_TYPE (跳转类型)不传此参数 默认： 列表方式传值为:knowledge
		params.put("GOTO_TYPE", "knowledge");
		// page stays 1 throughout this class.
		params.put("page", page + "");
		params.put("rows", util.get("rows"));
		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!getKnowledgeFile",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						if (adapter == null) {
							return;
						}
						// On network failure the currently opened row is set back to type 1;
						// changeState leaves a finished row unchanged.
						changeState(1);
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						if (adapter == null) {
							return;
						}
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							String result = obj.optString("result");
							String msg = obj.optString("msg");
							String Rows = obj.optString("Rows");
							String CONTENT = obj.optString("CONTENT");
							JSONArray array2 = JSON.parseArray(Rows);
							if ("1".equals(result)) {
								mList2.addAll(JSON.parseArray(array2.toString(),
										Data_object.class));
								changeTypeState(mList2);
								// Position 0 means the first file in the response is the one
								// handed on.
								jumpNext(0, CONTENT, KNOWLEDGE_ID, KNOWLEDGE_TITLE,
										LAST_STUDY_KNOWLEDGE_ID,
										LAST_STUDY_KNOWLEDGE_TITLE, mPosition,
										mList1);// 跳转执行方法

								adapter.setmLAST_STUDY_KNOWLEDGE_ID(LAST_STUDY_KNOWLEDGE_ID);
							} else if ("0".equals(result)) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(result)) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/****
	 * 列表条目点击事件,开始任务
	 */
	public void listTast() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Off Wi-Fi the user confirms first in myDialog3; on Wi-Fi the visitor account
				// gets the login prompt and any other user opens the row directly.
				STUDY_TIME = mList1.get(position).getSTUDY_TIME();// 学习时长
				tv_LAST_STUDY_KNOWLEDGE_TITLE.setVisibility(View.GONE);
				ll_LAST_STUDY.setVisibility(View.GONE);
				if (NetWorkUtil.isWifiConnected(getActivity())) {
					if (util.get("visitor").equals(Myapplication.getUSER_NAME()) && util.get("visitorPW").equals(Myapplication.getPASSWORD())) {
						myDialog();
					} else {
						pans(position);
					}
				} else {
					myDialog3(position);
				}
			}
		});
	}

	/***
	 * 条目内容赋予
	 * 
	 * @param position
	 * @param content
	 * @param KNOWLEDGE_ID
	 * @param KNOWLEDGE_TITLE
	 * @param LAST_STUDY_KNOWLEDGE_ID
	 * @param LAST_STUDY_KNOWLEDGE_TITLE
	 * @param mPosition
	 * @param mList
	 */
	private void jumpNext(int position, String content, String KNOWLEDGE_ID,
			String KNOWLEDGE_TITLE, String LAST_STUDY_KNOWLEDGE_ID,
			String LAST_STUDY_KNOWLEDGE_TITLE, int mPosition,
			List<Data_object> mList) {
		// Non-empty CONTENT is sent without a file object; otherwise the file at position, with
		// its exam time and exam id, is sent. When mList2 is empty, no callback is made.
		if (!"".equals(content) && !content.equals(null)) {// 内容：文档
			postResult(null, content, KNOWLEDGE_ID, KNOWLEDGE_TITLE,
					LAST_STUDY_KNOWLEDGE_ID, LAST_STUDY_KNOWLEDGE_TITLE, null,
					null, mPosition, mList);// 跳转执行方法
		} else {
			// 这里是作业跳转部分

			if (mList2 != null && mList2.size() > 0) {
				MAKE_EXAM_TIME = mList2.get(position).getMAKE_EXAM_TIME();
				FILE_EXAM_ID = mList2.get(position).getFILE_EXAM_ID();// 作业编号
				postResult(mList2.get(position), content, KNOWLEDGE_ID,
						KNOWLEDGE_TITLE, LAST_STUDY_KNOWLEDGE_ID,
						LAST_STUDY_KNOWLEDGE_TITLE, MAKE_EXAM_TIME,
						FILE_EXAM_ID, mPosition, mList);// 跳转执行方法
			}

		}
	}

	public void setCallBack(Callback callback) {
		mCallback = callback;
	}

	private void postResult(Data_object data_object, String content,
							String KNOWLEDGE_ID, String KNOWLEDGE_TITLE,
							String LAST_STUDY_KNOWLEDGE_ID,
							String LAST_STUDY_KNOWLEDGE_TITLE, String MAKE_EXAM_TIME,
							String FILE_EXAM_ID, int mPosition, List<Data_object> mList) {
		// With no callback registered, the result is dropped.
		if (mCallback != null) {
			mCallback.postResult(data_object, content, KNOWLEDGE_ID,
					KNOWLEDGE_TITLE, LAST_STUDY_KNOWLEDGE_ID,
					LAST_STUDY_KNOWLEDGE_TITLE, MAKE_EXAM_TIME, FILE_EXAM_ID,
					mPosition, mList);
		}
	}

	/*****
	 * 没登录弹出框
	 */
	private void myDialog() {
		new ActionSheetDialog(getContext()).builder().setTitle("您需要登录")
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(getContext(),
								RegisterActivity.class);
						// Starts the register screen, then finishes every activity tracked by
						// CacheActivityManager.
						startActivity(intent);
						CacheActivityManager.finishAll();
					}
				}).show();
	}

	/**
	 * 启用学管-列表获取的最近任务学习点击执行
	 */
	private void listpost(final int position) {
		ll_LAST_STUDY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is fixed when the listener is installed, so the banner reopens
				// LAST_STUDY_KNOWLEDGE_ID but reads STUDY_TIME from that row.
				mCallback.beforePostResult();
				STUDY_TIME = mList1.get(position).getSTUDY_TIME();// 学习时长
				postREG(LAST_STUDY_KNOWLEDGE_ID, LAST_STUDY_KNOWLEDGE_TITLE, position);
				ll_LAST_STUDY.setVisibility(View.GONE);
				tv_LAST_STUDY_KNOWLEDGE_TITLE.setVisibility(View.GONE);
				adapter.setmLAST_STUDY_KNOWLEDGE_ID(LAST_STUDY_KNOWLEDGE_ID);
			}

		});
	}

	private void pans(int position) {
		// Rebinds the banner listener to the tapped row before opening it.
		listpost(position);
		// A row with an empty KNOWLEDGE_ID is ignored.
		if (!TextUtils.isEmpty(mList1.get(position).getKNOWLEDGE_ID())) {
			String KNOWLEDGE_TITLE = mList1.get(position).getKNOWLEDGE_TITLE();// 标题
			KNOWLEDGE_ID = mList1.get(position).getKNOWLEDGE_ID();// 章目录ID
			// Only a switch to a different row marks that row in progress (type 3); tapping the
			// same row again skips the state change.
			if (position != mPosition) {
				mPosition = position;
				changeState(3);
			}
			mCallback.beforePostResult();
			KNOWLEDGE_ID = mList1.get(position).getKNOWLEDGE_ID();
			Myapplication.setKNOWLEDGE_ID(KNOWLEDGE_ID);
			Myapplication.setCOURSE_ID(Myapplication.getCOURSE_ID());
			postREG(KNOWLEDGE_ID, KNOWLEDGE_TITLE, position);
		}
	}

	/*****
	 * 提示播放弹出框
	 */
	private void myDialog3(final int position) {
		new ActionSheetDialog(getActivity()).builder()
				.setTitle("非wifi网络会消耗额外的流量,需要播放视频吗?")
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Missing credentials are treated as a normal user and go straight to
						// pans.
						if (Myapplication.getUSER_NAME() != null
								&& Myapplication.getPASSWORD() != null) {
							if (Myapplication.getUSER_NAME().equals(util.get("visitor"))&&Myapplication.getPASSWORD().equals(util.get("visitorPW"))) {
								myDialog();
							} else {
								pans(position);
							}
						} else {
							pans(position);
						}
					}
				}).show();
	}

	/**
	 * 根据学习时长与播放时长设置条目状态
	 */
	private void changeTypeState(List<Data_object> list) {
		// For each row, STUDY_TIME in seconds is compared with PLAY_TIME converted to seconds: if
		// PLAY_TIME is "05:00" (300), STUDY_TIME "300" gives 5, "120" gives 3 and "0" gives 1. A
		// missing or zero play time gives 1.
		for (int i = 0; i < list.size(); i++) {
			final Data_object _data = list.get(i);
			int type;
			long mSTUDY_TIME = 0;
			try {
				// A non-numeric or null STUDY_TIME throws NumberFormatException, so the study time
				// stays 0.
				mSTUDY_TIME = Integer.valueOf(_data.getSTUDY_TIME()).intValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			long mPLAY_TIME =  getSecondsFromDate(_data.getPLAY_TIME());
			if (mPLAY_TIME > 0) {
				if (mSTUDY_TIME >= mPLAY_TIME) {
					type = 5;
				} else if (mSTUDY_TIME > 0 && mSTUDY_TIME < mPLAY_TIME) {
					type = 3;
				} else {
					type = 1;
				}
			} else {
				type = 1;
			}
			_data.setType(type);
		}
	}

	/**
	 * 转换为秒
	 * 
	 * @param expireDate
	 * @return
	 */
	public static long getSecondsFromDate(String expireDate) {
		long time = 0;
		// Null or blank input returns 0.
		if (expireDate != null && !expireDate.trim().equals("")) {
			int seconds = 0;
			int i = 0;
			String[] times = expireDate.split(":");
			int size = times.length;
			// Input with more than three colon-separated parts returns 0.
			if (size <= 3) {
				// The parts are read from the right with weights of 60 to the power i, so
				// "1:02:03" gives 3 + 2*60 + 1*3600 = 3723 and "45" gives 45. A non-numeric part
				// counts as 0.
				for (int j = size - 1; j > -1; j--) {
					int temp = 0;
					try {
						temp = Integer.parseInt(times[j]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					seconds += temp * Math.pow(60, i);
					i++;
				}
				time = seconds;
			}
		}
		return time;
	}

}

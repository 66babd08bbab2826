/*
 * Shows one note from values passed in the Intent extras (time, text and course name) and offers
 * back, edit and delete buttons through NNimgClick. Edit hands the note id and text to
 * NoteAlterActivity and closes this screen. Delete first asks for confirmation in an action sheet.
 * Its confirm item calls DeleteNotes, which posts the token and note id to the delete action and
 * closes the screen when the result is 1. The displayed note is never fetched from the server; it
 * is only what the caller passed in.
 */
package com.ixrivio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.fourpage.NoteAlterActivity;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.widget.ActionSheetDialog;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

// 笔记详情页面
public class NoteDetailsActivity extends AutoLayoutActivity {
	/**
	 * Both are created in onCreate and used by DeleteNotes, so they exist before the delete dialog
	 * can be opened.
	 */
	private FinalHttp finalHttp;
	private AjaxParams params;
	private String mKNOWLEDGE_TITLE;
	private String mCOURSE_NAME;
	private String mCONTEXT;
	private String mF_RED_TIME;
	/**
	 * Note id from the Intent; it is forwarded to the edit screen and sent in the delete request.
	 */
	private String mNOTES_ID;
	@ViewInject(id = R.id.note_tv_context)
	private TextView note_tv_context;
	@ViewInject(id = R.id.textView1_Note)
	private TextView textView1_Note;
	@ViewInject(id = R.id.note_tv_time)
	private TextView note_tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_netails);
		Myapplication.setColor(NoteDetailsActivity.this,
				getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		finalHttp = new FinalHttp();// 实例化
		params = new AjaxParams();// 实例化参数集合
		Intent intent = getIntent();
		mNOTES_ID = intent.getStringExtra("NOTES_ID");
		mKNOWLEDGE_TITLE = intent.getStringExtra("KNOWLEDGE_TITLE");
		mCOURSE_NAME = intent.getStringExtra("COURSE_NAME");
		mCONTEXT = intent.getStringExtra("CONTEXT");
		mF_RED_TIME = intent.getStringExtra("F_RED_TIME");
		// A missing extra gives null, which TextView shows as empty text.
		note_tv_time.setText(mF_RED_TIME);
		note_tv_context.setText(mCONTEXT);
		textView1_Note.setText(mCOURSE_NAME);
	}

	/**
	 * Dispatches by view id; only these three buttons do anything.
	 */
	public void NNimgClick(View v) {
		switch (v.getId()) {
		case R.id.btn_note_back2://返回键
			finish();
			break;
		case R.id.img_note_bianji://修改按钮
			startin();
			break;
		case R.id.img_note_shanchu://删除按钮
			myDialog(this);
			break;
		default:
			break;
		}
	}

//	修改笔记
	private void startin() {
		Intent intent = new Intent(NoteDetailsActivity.this,
				NoteAlterActivity.class);
		// Only the id and text are forwarded, so the edit screen receives no time or course name.
		intent.putExtra("NOTES_ID", mNOTES_ID);
		intent.putExtra("CONTEXT", mCONTEXT);
		startActivity(intent);
		// Finishing here removes the detail screen from the back stack, so leaving the edit screen
		// returns to the screen below this one.
		finish();
	}

	// Dialog弹窗
	private void myDialog(final Context context) {
		// Backing out or tapping outside the sheet just dismisses it without sending any request.
		ActionSheetDialog myDia = new ActionSheetDialog(context)
				.builder()
				.setTitle("要删除这条笔记吗?")
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Passes the mNOTES_ID field as it is when the item is tapped.
								DeleteNotes(mNOTES_ID);
							}
						});
		myDia.show();
	}
//	删除笔记
	private void DeleteNotes(String mNOTES_ID2) {
		PropertiesUtils util = new PropertiesUtils();
		// params is the shared field, so a second delete re-puts the same two keys.
		params.put("token", Myapplication.gettoken());
		params.put("NOTES_ID", mNOTES_ID2);
		finalHttp.post(util.get("url")
				+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.note!deleteNote", params,
				new AjaxCallBack<Object>() {
					// 加载失败
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(
								NoteDetailsActivity.this.getApplicationContext(), "请检查网络",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					// 加载成功
					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						try {
							JSONObject obj = new JSONObject(String.valueOf(data));
							// getInt also accepts a numeric string such as "1". Because msg is
							// read with getString before the check, a reply without msg throws
							// JSONException, and the screen stays open with no toast.
							int result = obj.getInt("result");
							String msg = obj.getString("msg");
							if (result==1) {
								Toast.makeText(NoteDetailsActivity.this.getApplicationContext(),
										"已删除", Toast.LENGTH_SHORT).show();
								// After a successful delete the screen closes, since the note it
								// shows no longer exists.
								finish();
							} else if(result==0) {
								// Results other than 1 and 0 give no feedback.
								Toast.makeText(NoteDetailsActivity.this.getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

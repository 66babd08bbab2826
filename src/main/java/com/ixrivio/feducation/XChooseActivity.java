/*
 * Sign-up form for one fixed training class: the user enters a real name and duty, picks an
 * organization from a spinner, and submits. onCreate injects views and installs the input filter
 * on both text fields. When the stored name is not all digits it pre-fills it, then requests the
 * organization list for the Intent's ORG_TYPE and attaches the spinner listener. Selecting a row
 * records its ORGCODE in mORGCODE, which the submit button passes to posts(). On a "1" result the
 * fixed id is saved under "TRAIN_ID" and MainActivity2 opens.
 */
package com.ixrivio.feducation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.SpinnerAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**报名整个系统类型 */
public class XChooseActivity extends AutoLayoutActivity {

	@ViewInject(id = R.id.spinner1)
	private Spinner spinner;
	/** 集合 */
	private List<Data_object> mList = new ArrayList<Data_object>();
	private SpinnerAdapter adapter;
	private String[] list_addStrings;
	private String dateString;
	private FinalHttp finalHttp;
	/**
	 * Created in onCreate and used by both requests, so keys put for the organization list are
	 * still present when posts() adds its own.
	 */
	private AjaxParams params;
	final PropertiesUtils util = new PropertiesUtils();
	@ViewInject(id = R.id.et_Defence_details_realName)
	private EditText et_Defence_details_realName;
	@ViewInject(id = R.id.et_Defence_details_realOrganization)
	private EditText et_Defence_details_realOrganization;// 单位
	private SharedPreferences sptrain;
	private String mORG_TYPE;
	private String mORGCODE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除顶部标题
		setContentView(R.layout.drop_down_details);
		Myapplication.setColor(XChooseActivity.this, getResources().getColor(R.color.bgcolor));
		net.tsz.afinal.FinalActivity.initInjectedView(this);
		sptrain = getSharedPreferences("train_id_train", MODE_PRIVATE);
		finalHttp = new FinalHttp();
		params = new AjaxParams();
		// Both fields share the single filter instance defined below.
		et_Defence_details_realName.setFilters(new InputFilter[]{filter});
		et_Defence_details_realOrganization.setFilters(new InputFilter[]{filter});
		Intent intent = getIntent();
		dateString = intent.getStringExtra("");
		mORG_TYPE = intent.getStringExtra("ORG_TYPE");
		// isNumeric also matches the empty string, so an empty stored name is not copied; "123" is
		// skipped and "abc1" is copied.
		if(!isNumeric(Myapplication.getPERSON_NAME())){
			et_Defence_details_realName.setText(Myapplication.getPERSON_NAME());
		}
		adapter = new SpinnerAdapter(mList, getApplicationContext());
		spinner.setAdapter(adapter);
		// The list request is only started here; the spinner stays empty until its callback fills
		// mList.
		getDateString();
		listTask();
	}

	public void DefenceDetailsClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Defence_details_back2:
			finish();
			break;
		case R.id.btn_Defence_details:
			posts(mORGCODE);
			break;
		}
	}

	/** 获取单位列表 */
	public void getDateString(){
		params.put("token", Myapplication.gettoken());
		params.put("ORG_TYPE", mORG_TYPE);
		final String urlString = new StringBuilder(String.valueOf(util.get("url")))
				.append("HttpChannel?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=sys.org!getOrgListByCity").toString();
		finalHttp.post(urlString, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "失败了",Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				try {
					JSONObject obj = new JSONObject(String.valueOf(data));
					obj.optString("msg");
					String Rows = obj.optString("Rows");
					JSONArray array = JSON.parseArray(Rows);
					mList.clear();
					// For every ORG_TYPE except "3", a placeholder row with an empty ORGCODE goes
					// first. A selection left on it keeps mORGCODE empty, and posts() then refuses
					// to submit. For "3" only real organizations are listed.
					if(!mORG_TYPE.equals("3")){
						Data_object data_object = new Data_object();
					    data_object.setORGCODE("");
						data_object.setORGNAME("--请选择--");
						mList.add(data_object);
						mList.addAll(JSON.parseArray(array.toString(),Data_object.class));
						adapter.notifyDataSetChanged();
					}else{
					mList.addAll(JSON.parseArray(array.toString(),Data_object.class));
					adapter.notifyDataSetChanged();
				}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "失败了",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	

	private void listTask(){
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mList directly, which matches the spinner's order because the
				// adapter wraps mList.
				mORGCODE = mList.get(position).getORGCODE();
				parent.setVisibility(View.VISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
	}

	private void posts(String mORGCODE) {
		String nameString = et_Defence_details_realName.getText().toString().trim();
		String placeString = et_Defence_details_realOrganization.getText().toString().trim();
		// Submission needs a non-blank name and a non-empty, non-null ORGCODE; the duty field may
		// be blank. Otherwise a notice dialog is shown and nothing is sent.
		if(!nameString.equals("") && !nameString.equals(null) && !("").equals(mORGCODE) && mORGCODE != null){
			params.put("token", Myapplication.gettoken());
			params.put("PERSON_ID", Myapplication.getPERSON_ID());
			// The same fixed class id that TrainingListActivity sends to DefenceChooseActivity.
			params.put("TRAIN_ID", "TI160820114321407000000000000001");
			params.put("ORGCODE", mORGCODE);
			params.put("PERSON_NAME", nameString);
			params.put("DUTY", placeString);
			final String urlString = new StringBuilder(String.valueOf(util.get("url")))
					.append("HttpChannel?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=nde.train!appAddTrainPerson").toString();
			finalHttp.post(urlString, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(getApplicationContext(), "失败了",Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(Object data) {
					super.onSuccess(data);
					try {
						JSONObject obj = new JSONObject(String.valueOf(data));
						String result = obj.optString("result");
						String msg = obj.optString("msg");
						String Rows = obj.optString("Rows");
						JSON.parseArray(Rows);
						// "1" stores the id and opens the tab host; "0" shows msg and also closes
						// the form; any other result does nothing.
						if ("1".equals(result)) { // 正确结果
							Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
							SharedPreferences.Editor editor = sptrain.edit();
							editor.putString("TRAIN_ID","TI160820114321407000000000000001");
							editor.commit();
							startActivity(intent);
							finish();
						} else if ("0".equals(result)) { // 错误结果
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "失败了",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else{
			setUpDialog("填写真实姓名并且选择单位或企业");
		}

	}

	/** 验证数字 */
	public boolean isNumeric(String str) { 
		// Matches strings made only of ASCII digits, including the empty string: "123" gives true,
		// "a1" gives false.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str); 
		return isNum.matches(); 
		} 
	
	private InputFilter filter = new InputFilter(){

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			  // An inserted chunk that is exactly one space or one newline is replaced by nothing,
			  // so it is dropped.
			  if (source.equals(" ")||source.toString().contentEquals("\n"))
		            return "";
			  // Input is also dropped when the replaced range ends past position 20 of the field,
			  // or when the source chunk ends past index 5, as when six or more characters are
			  // pasted at once. Returning null accepts the input unchanged.
			  if (dend > 20 || end > 5) {
		            return "";
		        }
			return null;
		}
		
	};
	/**
	 * A touch-down that reaches the activity, meaning no child view consumed it, hides the soft
	 * keyboard if a view has focus; the event still goes on to default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		// 获得InputMethodManager的实例
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null)
		// 如果window上view获取焦点
		{
			// 隐藏软键盘
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * A plain notice whose OK button only closes it; back and outside touches cannot dismiss it.
	 */
	protected void setUpDialog(String desc) {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(desc)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).create();
        dialog.show();
    }
}

/*
 * Lists the current person's training classes and sends a tap either into the main tab screen or
 * into a sign-up flow. onCreate attaches the item listener, binds the shared list to the adapter
 * and then posts the list request, whose response refills that list in place. A class whose attend
 * flag is "1" has its id stored and opens MainActivity2. A "0" flag asks whether to sign up, which
 * opens DefenceChooseActivity for one fixed id or otherwise posts a sign-up request. On success
 * that request stores the id and opens the same screen. The chosen id is kept under "TRAIN_ID" in
 * the "train_id_train" preferences.
 */
package com.ixrivio.feducation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.TrainAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**训练列表界面  */
public class TrainingListActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.lv_training_list)
	private ListView actualListView;
	/** 集合  */
	private List<Data_object> list = new ArrayList<Data_object>();
	/**
	 * The adapter wraps the same list instance, so responses must change that list in place and
	 * then call notifyDataSetChanged, not assign a new list.
	 */
	private TrainAdapter adapter;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * One params object serves both posts() and applyStart(); each puts its keys into it right
	 * before posting.
	 */
	private AjaxParams params = new AjaxParams();
    private String isattendString;
    private String TRAIN_NAME;
    private SharedPreferences sptrain ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除顶部标题
		setContentView(R.layout.training_list);
		Myapplication.setColor(TrainingListActivity.this, getResources().getColor(R.color.bgcolor));
		net.tsz.afinal.FinalActivity.initInjectedView(this);
		// Taken from the launching Intent and only handed to Myapplication when a row is tapped.
		TRAIN_NAME = getIntent().getStringExtra("TRAIN_NAME");
		sptrain = getSharedPreferences("train_id_train", MODE_PRIVATE);
		// The listener and adapter are both set before posts() starts, because its callback uses
		// adapter.
		Mylist(actualListView);
		adapter = new TrainAdapter(list,getApplicationContext());
		actualListView.setAdapter(adapter);
		posts();
	}
	/**返回按钮*/
	public void TLClick(View v){
		switch (v.getId()) {
		case R.id.btn_vd_training:
			this.finish();
			break;
		}
	}
	
	private void posts(){
		PropertiesUtils util=new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		// The base address comes from the "url" property and the action path is appended, so a
		// base B yields B followed by "HttpChannel?action=APP_ACTION&...".
		final String urlString = new StringBuilder(String.valueOf(util.get("url"))).append("HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.train!appMyTrainList").toString(); 
		finalHttp.post(urlString, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "失败了", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				try {
					// The body must contain result, msg and Rows; getString throws JSONException
					// if any is missing, which is caught below and leaves the list as it was.
					JSONObject obj = new JSONObject(String.valueOf(data));
					String result = obj.getString("result");
					String msg = obj.getString("msg");
					String Rows = obj.getString("Rows");
					JSONArray array = JSON.parseArray(Rows);
					        // "1" replaces the list contents with the parsed rows, "0" and "-1"
					        // show the server's msg, and any other result changes nothing.
					        if("1".equals(result)){
							    list.clear();
								list.addAll(JSON.parseArray(array.toString(),Data_object.class));
								adapter.notifyDataSetChanged();
					}else if("0".equals(result)){   //错误结果
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}else if("-1".equals(result)){
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e ) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private void Mylist(ListView actualListView) {
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row decides the route: IS_ATTEND "1" means already enrolled and goes
				// straight in, "0" offers sign-up, and any other value does nothing.
				isattendString = list.get(position).getIS_ATTEND();
				final String TRAINS = list.get(position).getTRAIN_ID();
				Myapplication.setTRAIN_NAME(TRAIN_NAME);
				if(isattendString.equals("1")){
					Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
					SharedPreferences.Editor editor = sptrain.edit();
					// The id is saved to preferences and set on Myapplication before the next
					// screen starts; finishing here keeps back from returning to the list.
					editor.putString("TRAIN_ID", TRAINS);
					Myapplication.setTRAIN_ID(TRAINS);
					editor.commit();
					startActivity(intent);
					finish();
				}else if(isattendString.equals("0")){
					setUpDialog("是否报名?",TRAINS);
				}				
			}
		});
	}
	
	/**
	 * Back and outside touches cannot dismiss the dialog; the Cancel button only closes it.
	 */
	protected void setUpDialog(String desc,final String TRAINS) {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("当前培训班未报名")
                .setMessage(desc)
                .setNegativeButton("取消", null).setPositiveButton("报名", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    	String defence_train_id = "TI160820114321407000000000000001";
                    	// One fixed train id goes to DefenceChooseActivity, where the user fills a
                    	// form, instead of to the direct sign-up post.
                    	if(TRAINS.equals(defence_train_id)){
                    		Intent intent = new Intent(getApplicationContext(), DefenceChooseActivity.class);
        					startActivity(intent);
                    	}else{
                    		applyStart(TRAINS);
                    	}
                    }
                }).create();
        dialog.show();
    }

	
	/**
	 * Posts token, PERSON_ID and TRAIN_ID to the add-person action. On result "1" it shows msg,
	 * saves TRAIN_ID, opens MainActivity2 and closes this list. On "0" it only shows msg.
	 */
	private void applyStart(final String TRAINS){
		PropertiesUtils util=new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID", Myapplication.getPERSON_ID());
		params.put("TRAIN_ID", TRAINS);
		final String urlString = new StringBuilder(String.valueOf(util.get("url"))).append("HttpChannel?action=WEBSITE_COMMON_ACTION&BUSINESS_TYPE=nde.train!appAddTrainPerson").toString(); 
		finalHttp.post(urlString, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "失败了", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				try {
					JSONObject obj = new JSONObject(String.valueOf(data));
					String result = obj.getString("result");
					String msg = obj.getString("msg");
					if("1".equals(result)){   //正确结果
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
						SharedPreferences.Editor editor = sptrain.edit();
						editor.putString("TRAIN_ID", TRAINS);
						editor.commit();
						startActivity(intent);
						finish();
					}else if("0".equals(result)){   //错误结果
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e ) {
					e.printStackTrace();
				}
			}
		});
		
	}
}

/*
 * Shows the current user's message list and opens one message on tap. onCreate reads ORGCODE from
 * the userInfo preferences, binds the adapter to the shared list, then posts one request whose
 * Rows replace the list contents. Tapping a row opens SonActivityFour with that message's id and
 * title. If the row's IS_READ is set and not "1", the tap also posts a status update, lowers the
 * app-wide unread count by one and marks the row read locally. Both requests fill the single
 * params field.
 */
package com.ixrivio.fourpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.FourAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.fourpageviscount.SonActivityFour;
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

/**
 * 消息列表
 * @ClassName: NoticeActivity        
*/
@SuppressLint("NewApi")
public class NoticeActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.pt_lv_notice)
	private ListView listView;
	@ViewInject(id = R.id.img_null)
	private ImageView img_null;
	@ViewInject(id = R.id.tv_null)
	private TextView tv_null;
	private FinalHttp finalHttp = new FinalHttp();
	private AjaxParams params = new AjaxParams();
	/**
	 * Backs the adapter and is changed only in place (clear, addAll, setIS_READ), so the adapter
	 * keeps seeing the same object and click positions index it directly.
	 */
	private List<Data_object> list = new ArrayList<Data_object>();
	private FourAdapter adapter;
	private Intent intent;//主页过来的ID附值
	private SharedPreferences sp;
	private String ORGCODE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除信息条
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView; Android rejects window features
		// requested once content is set.
		setContentView(R.layout.notice);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Empty string when no ORGCODE was ever saved; it is still sent as a request parameter.
		ORGCODE = sp.getString("ORGCODE", "");
		//注解绑定
		FinalActivity.initInjectedView(this);
		// Runs after initInjectedView, which fills the @ViewInject fields; before that call
		// listView is null.
		adapter = new FourAdapter(list, getApplicationContext());
		listView.setAdapter(adapter);
		//Intent获取值
		intent = getIntent();
		intent.getStringExtra("Notice_ID");
		// The request is asynchronous, so the list stays empty until onSuccess fills it.
		posts();
		Mylist(listView);
	}
	/** 返回 **/
	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back://返回
			NoticeActivity.this.finish();
			break;
		}
	};
	/**
	 * 接口post请求
	 * 
	 * */
	private void posts() {
		// 取得接口的URL
		final PropertiesUtils util = new PropertiesUtils();
		try {
			// 给请求的参数赋值
			params.put("PERSON_ID", Myapplication.getInstance().getPERSON_ID());
			params.put("token", Myapplication.getInstance().gettoken());
			params.put("ORGCODE", ORGCODE);
			params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
			// 请求接口,并获取返回值
			finalHttp.post(util.get("url")
					+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.message.receive!appMessageList",
					params, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// On failure the list keeps whatever it already showed.
							Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								// 将数据存入JSONObject中
								JSONObject obj = new JSONObject(String.valueOf(t));
								// getString throws JSONException when "result" or "msg" is absent,
								// which skips all handling below; a reply without Rows is an empty
								// list.
								String result = obj.getString("result");
								String msg = obj.getString("msg");
								String Rows = obj.optString("Rows", "[]");
								// A missing Rows becomes "[]", which parses to an empty array, so
								// result "1" with no Rows clears the list.
								JSONArray array = JSON.parseArray(Rows);
								
								// Only "1" touches the list; "0" and "-1" just toast the server's
								// msg and leave the shown rows as they were.
								if ("1".equals(result)) {
									list.clear();
									// Re-serialises the array so fastjson can bind each element to
									// Data_object.
									list.addAll(JSON.parseArray(array.toString(), Data_object.class));
									Log.i("Rows", Rows);
									adapter.notifyDataSetChanged();
									listView.setEmptyView(findViewById(R.id.img_null));
									listView.setEmptyView(findViewById(R.id.tv_null));
								}else if ("0".equals(result)) {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								}else if ("-1".equals(result)) {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			// Catches only errors raised while building and sending the request; the callbacks run
			// later and handle their own JSONException.
			e.printStackTrace();
		}
	}
	/**
	 *ListView 点击事件
	 *@param Lv
	 *@returns void
	 */
	private void Mylist(ListView Lv) {
		Lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					Intent intent = new Intent(getApplicationContext(), SonActivityFour.class);
					String title = list.get(position).getTITLE();
					// Positions map straight into list because the adapter was built on that same
					// list object.
					String ids = list.get(position).getMESSAGE_SEND_ID();
					intent.putExtra("MESSAGE_SEND_ID", ids);
					intent.putExtra("TITLE", title);
					String read = list.get(position).getIS_READ();
					// A null IS_READ counts as read: no update request and no change to the count.
					if(read!=null){
						if(!read.equals("1")){
							postUpdate(ids);
							String num = Myapplication.getInstance().getNUM();
							// The unread count is stored as a string, e.g. "5" becomes "4".
							// Integer.valueOf throws NumberFormatException if it is null or not a
							// number.
							int bage = Integer.valueOf(num);
							bage--;
							Myapplication.getInstance().setNUM(bage+"");
							// Marking the row read locally means a second tap sends no further
							// update and does not lower the count again.
							list.get(position).setIS_READ("1");
							adapter.notifyDataSetChanged();
						}
					}
					Log.i("111","------"+list.get(position).getMESSAGE_SEND_ID());
					startActivityForResult(intent, 0);
			}
		
			
		});
	};
	/**
	 * 接口post请求
	 * 
	 * */
	private void postUpdate(String id) {
		// 取得接口的URL
		final PropertiesUtils util = new PropertiesUtils();
		try {
			// 给请求的参数赋值
			params.put("PERSON_ID", Myapplication.getInstance().getPERSON_ID());
			params.put("token", Myapplication.getInstance().gettoken());
			params.put("MESSAGE_SEND_ID", id);
			// 请求接口,并获取返回值
			finalHttp.post(util.get("url")
					+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=w.message.receive!appUpdateMessageStatus",
					params, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// A failed update is silent; the row stays marked read and the count
							// stays lowered.
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							try {
								// 将数据存入JSONObject中
								JSONObject obj = new JSONObject(String.valueOf(t));
								String result = obj.getString("result");
								String msg = obj.getString("msg");
								
								
								// "0" toasts msg and empties the list; "1" needs no action.
								if ("1".equals(result)) {
								}else if ("0".equals(result)) {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
									list.clear();
									adapter.notifyDataSetChanged();
								}else if ("-1".equals(result)) {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * 跳转动画效果
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the slide animation applies to this screen's exit.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	};
}

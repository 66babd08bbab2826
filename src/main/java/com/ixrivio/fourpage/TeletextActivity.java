/*
 * Shows one knowledge item's content page in a WebView and, while the screen is in the foreground,
 * reports study time to the server every 10 seconds. onCreate loads the page from the configured
 * base url, with the course id from Myapplication and the knowledge id from the intent. onResume
 * starts or resumes the timer, onStop pauses it through isPause, and onDestroy or the back button
 * cancels it. Each report sends LEARN_TIME "10" with ids read from Myapplication at send time; its
 * reply is parsed, but no result value changes anything.
 */
package com.ixrivio.fourpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文
 */
public class TeletextActivity extends AutoLayoutActivity {
	private final PropertiesUtils util = new PropertiesUtils();
	@ViewInject(id = R.id.web_tele)
	private WebView webview;
	@ViewInject(id = R.id.tv_title_two)
	private TextView title;
	private String url = "HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=nde.app.course!showContent";
	/**
	 * isStart ensures the task is scheduled once. isPause starts true, so nothing is sent before
	 * the first onResume.
	 */
	boolean isStart = false;
	private boolean isPause=true;
	private boolean isVideo=false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Timer runs task on its own background thread. The Message sent at the end of each report is
	 * handled on the thread that built handler, where case 1 takes no action.
	 */
	Timer timer = new Timer();  
	
	
	
	 // 每10秒上报一次学习时长
	 TimerTask task = new TimerTask() {  
         @Override  
         public void run() {  
           
        	 // Checked on every tick: a paused screen skips the report but the schedule keeps
        	 // running.
        	 if(!isPause){
        		 FinalHttp finalHttp = new FinalHttp();
     			final PropertiesUtils util = new PropertiesUtils();
     			final AjaxParams mParams = new AjaxParams();
     			mParams.put("token", Myapplication.getInstance().gettoken());
     			mParams.put("COURSE_ID", Myapplication.getInstance().getCOURSE_ID());
     			mParams.put("PERSON_ID", Myapplication.getInstance().getPERSON_ID());
     			mParams.put("KNOWLEDGE_ID", Myapplication.getInstance().getKNOWLEDGE_ID());
     			// A fixed "10" matches the timer period, so each tick that reports counts as 10
     			// seconds.
     			mParams.put("LEARN_TIME", "10");
        		 finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!addStudyPeriod",mParams, new AjaxCallBack<Object>() {
     				
     				@Override
     				public void onFailure(Throwable t, int errorNo, String strMsg) {
     					super.onFailure(t, errorNo, strMsg);
     				}
     				@Override
     				public void onSuccess(Object t) {
     					super.onSuccess(t);
     					try {
     							// 将数据存入JSONObject中
     							JSONObject obj = new JSONObject(String.valueOf(t));
     							String result = obj.getString("result");
     							
     						if ("1".equals(result)) {
     							
     						} else if ("0".equals(result)) {
     						} else if ("-1".equals(result)) {
     						}
     					} catch (JSONException e) {
     						e.printStackTrace();
     					}
     				}
     				
     			});
        		 Message message = new Message();  
        		 message.what = 1;  
        		 handler.sendMessage(message);  
        	 }
         }  
     };  
		
    private void stopTimer() {
		
		// Ends the reporting for good, with the timer's thread; the screen is closing.
		task.cancel();  
        timer.cancel();  
        
	}    
    private void startTimer() {
    	// A TimerTask can be scheduled only once; a second schedule throws IllegalStateException.
    	// Later resumes therefore only clear isPause. The first report comes 10 seconds after the
    	// first resume.
    	if (!isStart) {
    		isStart = true;
    		timer.schedule(task, 10 * 1000, 10 * 1000); 
		}
    	isPause = false;
    }
    
    @Override
    public void onStop() {
    	
    	super.onStop();
    	// Pauses reporting while the screen is not visible; onResume resumes it.
    	isPause = true;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	stopTimer();
    }
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	startTimer();
    }
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除信息条
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teletext);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		// 注解绑定
		FinalActivity.initInjectedView(this);
		// Intent获取值
		Intent intent = getIntent();
		String KNOWLEDGE_TITLE = intent.getStringExtra("KNOWLEDGE_TITLE");
		String KNOWLEDGE_ID = intent.getStringExtra("KNOWLEDGE_ID");
		
		title.setText(KNOWLEDGE_TITLE);
		
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){   

			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// Loads followed links in this same WebView instead of handing them to another
				// app.
				view.loadUrl(url);
				return true; 
			}   
			
		}); 
		
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The page uses the knowledge id from the intent, while the study-time reports read
		// Myapplication's KNOWLEDGE_ID.
		webview.loadUrl(util.get("url")+url+"&COURSE_ID=" +Myapplication.getInstance().getCOURSE_ID()
		+"&KNOWLEDGE_ID="+KNOWLEDGE_ID);
	}

	/** 事件 */
	public void TWClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tuwen:
			// Also stopped in onDestroy; cancelling again has no further effect.
			stopTimer();
			TeletextActivity.this.finish();
			
			break;
		}
	};

	
	

}

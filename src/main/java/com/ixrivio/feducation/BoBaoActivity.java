/*
 * Shows the broadcast page for one course knowledge point inside a WebView. onCreate injects the
 * views, sets the WebView to fit wide pages, run JavaScript and keep followed links inside itself,
 * then loads the base address from PropertiesUtils key "url" joined with a fixed query and the
 * COURSE_ID and KNOWLEDGE_ID extras. onDestroy tears the WebView down, and FXClick closes the page
 * from its back button.
 */
package com.ixrivio.feducation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 播报页面，在WebView中加载某课程知识点的播报内容
 */
@SuppressLint("SetJavaScriptEnabled")
public class BoBaoActivity extends AutoLayoutActivity{

	@ViewInject(id=R.id.web_bobao)private WebView webview;
	@ViewInject(id=R.id.textView1_bobao)private TextView textView1_bobao;
   
	private final PropertiesUtils util=new PropertiesUtils();

   /**
    * Relative path and fixed query; the base from "url" must end where HttpChannel can follow
    * directly, and the course and knowledge ids are appended after it with &.
    */
   private String url="HttpChannel?action=WEBSITE_ACTION&BUSINESS_TYPE=app.index!appGoBroadcast&COURSE_CODE=mrbb&GOTO_TYPE=knowledge&FILE_TYPE=all";  
   @Override
   protected void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
   	requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
   	setContentView(R.layout.my_bobao);
  
   	Myapplication.setColor(BoBaoActivity.this, getResources().getColor(R.color.bgcolor));
   	// Must come after setContentView, because the ids are looked up in the layout just set;
   	// webview is still null before this call.
   	FinalActivity.initInjectedView(this);//必须要，否则注解用不了
   	
   	 Intent intent=getIntent();
   	 // A missing extra gives null, which string concatenation writes into the address as the text
   	 // null.
   	 String COURSE_ID = intent.getStringExtra("COURSE_ID");
   	 String KNOWLEDGE_ID = intent.getStringExtra("KNOWLEDGE_ID");
   	 intent.getStringExtra("bobao");

   	 WebSettings settings = webview.getSettings();  

     settings.setUseWideViewPort(true);//将图片调整到适合webview的大小  
     settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小   
     settings.setJavaScriptEnabled(true);  
     webview.setWebViewClient(new WebViewClient()  
     {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url)   
         {  
             // Loading the link here and returning true keeps navigation in this WebView instead
             // of handing it to another app.
             view.loadUrl(url);//在当前WebView中打开链接
             return true;  
         }  
     });  
     settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
     
     //取得bobao某个课程的地址
     webview.loadUrl(util.get("url")+url+"&COURSE_ID="+COURSE_ID+"&KNOWLEDGE_ID="+KNOWLEDGE_ID);
    
		}
	
	/**
	 * 避免内存泄露
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy, and destroy runs after super, so the WebView
		// must not be touched once this method returns.
		webview.removeAllViews();
		webview.destroy();
	}
    // 返回键
	public void FXClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bobao:
			finish();
			break;
		default:
			break;
		}
	}
   
}

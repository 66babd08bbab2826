/*
 * Shows the user's study plan: a header with the training name and dates, and a two-page ViewPager
 * over OneXueFragment and TwoXueFragment. onCreate first builds the pager in fm(), then posts the
 * token, person and train ids in posts() and fills the header from the reply. It then adds a
 * listener that recolors the two tab buttons and their underline views when a page is selected.
 * Tapping a tab button calls changeView, which moves the pager and so triggers the same recolor,
 * while the adapter's finishUpdate tracks the shown page in currenttab.
 */
package com.ixrivio.feducation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.fragment.OneXueFragment;
import com.ixrivio.fragment.TwoXueFragment;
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

public class MyXueActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.peixun_id)
	private TextView peixun_id;
	@ViewInject(id = R.id.jihua_time_st)
	private TextView jihua_time_st;
	@ViewInject(id = R.id.jihua_time_zhi)
	private TextView jihua_time_zhi;
	@ViewInject(id = R.id.btn_jihua_j)
	private Button btn_jihua_j;
	@ViewInject(id = R.id.btn_jihua_y) 
	private Button btn_jihua_y;
	@ViewInject(id = R.id.btn_jihua_j_text)
	private TextView btn_jihua_j_text;
	@ViewInject(id = R.id.btn_jihua_y_text)
	private TextView btn_jihua_y_text;
	@ViewInject(id = R.id.viewpager_Xue)
	private ViewPager viewpager;
	private FinalHttp finalHttp;
	private AjaxParams params;
    private List<Fragment> fragmentList;   //viewpager的Fragment集合
    private OneXueFragment  oneXueFragment;
    private TwoXueFragment twoXueFragment;
    private int screenWidth; //屏幕的宽度
	/**
	 * -1 means no page recorded yet, so the first finishUpdate always sees a change.
	 */
	private int currenttab=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuexi);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		params = new AjaxParams();
		finalHttp = new FinalHttp();
		fm();
		// posts() runs after the adapter is set, so the pages show while the header waits for the
		// reply.
		posts();
			viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageSelected(int position) {
					// The selected tab gets red2 text and a red2 underline, the other gray text
					// and a white underline; positions other than 0 and 1 change nothing.
					switch (position) { 
					case 0:
						
						btn_jihua_j.setTextColor(getResources().getColor(R.color.red2));
						btn_jihua_y.setTextColor(getResources().getColor(R.color.gray));
						
						btn_jihua_j_text.setBackgroundColor(getResources().getColor(R.color.red2));
						btn_jihua_y_text.setBackgroundColor(getResources().getColor(R.color.white));
						break;
					case 1:
						
						btn_jihua_j.setTextColor(getResources().getColor(R.color.gray));
						btn_jihua_y.setTextColor(getResources().getColor(R.color.red2));
						
						btn_jihua_j_text.setBackgroundColor(getResources().getColor(R.color.white));
						btn_jihua_y_text.setBackgroundColor(getResources().getColor(R.color.red2));
						
						break;
					default:
						break;
					}
				}
				
			});
			
	}
	/**
	 * btn_jihua_j selects page 0 and btn_jihua_y page 1.
	 */
	public void XXClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back_renwu:
			finish();
			break;
		case R.id.btn_jihua_j:
			changeView(0);
			break;
		case R.id.btn_jihua_y:
			changeView(1);
			break;
		default:
			break;
		}
	}
	private void posts() {
		PropertiesUtils util = new PropertiesUtils();
		params.put("token", Myapplication.gettoken());
		params.put("PERSON_ID",Myapplication.getPERSON_ID());
		params.put("TRAIN_ID",Myapplication.getTRAIN_ID());
		finalHttp.post(util.get("url")+"HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.studytask!myStudyTask"+
				"",params, new AjaxCallBack<Object>() {  
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				try {
					// All five keys are read before result is checked. The class fields may be
					// missing from a "0" or "-1" reply, whose msg is still shown.
					JSONObject obj = new JSONObject(String.valueOf(data));
					String result = obj.getString("result");
					String msg = obj.getString("msg");
					String TRAIN_NAME = obj.optString("TRAIN_NAME");
					String TRAINTIME_START = obj.optString("TRAINTIME_START");
					String TRAINTIME_END = obj.optString("TRAINTIME_END");
					// Only result 1 fills the header; any value other than 1, 0 or -1 leaves it
					// untouched with no message.
					if("1".equals(result)){
						peixun_id.setText(TRAIN_NAME);
						jihua_time_st.setText(TRAINTIME_START);
						jihua_time_zhi.setText(TRAINTIME_END);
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
	}
	private void fm() {
		fragmentList = new ArrayList<Fragment>();
		oneXueFragment = new OneXueFragment();
		twoXueFragment = new TwoXueFragment();
		fragmentList.add(oneXueFragment);
		fragmentList.add(twoXueFragment);
		
	    
	// 方法作用获得屏幕的宽度用来计算图片当前的位置
		screenWidth = getResources().getDisplayMetrics().widthPixels; 
		// measure(0, 0) passes UNSPECIFIED specs, giving the button's natural height before the
		// first layout pass.
		btn_jihua_y.measure(0, 0);
		RelativeLayout.LayoutParams  lp = new
		RelativeLayout.LayoutParams(screenWidth/4, btn_jihua_y.getMeasuredHeight());//第一个参数布局的宽度  第二个参数高度
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		//使布局在底部
		  MyFrageStatePagerAdapter adapter = new
		  MyFrageStatePagerAdapter(getSupportFragmentManager());
		  viewpager.setAdapter(adapter);
		 
	}

	 class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter{

		
		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances created in fm(), in list order, so position 0 is
			// OneXueFragment and 1 is TwoXueFragment.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		/*
		 *finishUpdate是看ViewPager变化是否完成，就是说是否已经扫到下一个或前一个界面了，
		 *动画有没有做完，我们需要在这个里面做点下划线变化工作。 
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			
			int currentItem  = viewpager.getCurrentItem();
			// Acts only when the shown page differs from currenttab, then records it, so repeated
			// updates on one page do nothing further.
			if(currentItem != currenttab ){
				imageMove(viewpager.getCurrentItem());
				currenttab = viewpager.getCurrentItem();
			}
		}
	}
	
	private void imageMove(int moveToTab) {
	
		// Offsets are tab index times a quarter of the screen width; with 1080 px, moving from tab
		// 0 to 1 gives 0 to 270, and the first call, with currenttab still -1, starts at -270.
		int startPosition = currenttab * (screenWidth/4);
		//当前整个边框的位置
		int movetoPosition =  moveToTab *(screenWidth /4);
		//要去的位置
		TranslateAnimation translateAnimation
		= new TranslateAnimation(startPosition,movetoPosition,0,0);
		translateAnimation.setFillAfter(true);//当图片移动时，停留在当前的位置上 
		translateAnimation.setDuration(200);
	}
	/**
	 * 改变viewpager的状态 *
	 * @param desTab
	 * 目标页 *
	 */
	private void changeView(int desTab) {
		// The true flag scrolls smoothly; the page change then fires onPageSelected, which
		// recolors the tabs.
		viewpager.setCurrentItem(desTab,true);
	}
}

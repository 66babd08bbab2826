/*
 * Shows five child activities as swipeable pages under a tab bar, and asks the server for the
 * image path prefix when it is created. onCreate reads the stored pan value and starts that
 * request without waiting for the reply. It then creates a LocalActivityManager; the decor views
 * of the child windows that manager starts become the pages of MyPagerAdapter. Each tab click goes
 * through MyOnClickListener, which switches the page, highlights one bar and refreshes that page's
 * activity through its static instance. Back opens an exit dialog that clears the userInfoyk
 * preferences, and onDestroy finishes four of the child activities.
 */
package com.ixrivio.interface2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.UI.MyActivity;
import com.ixrivio.application.Myapplication;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.view.MainViewPager;
import com.ixrivio.widget.ActionSheetDialog;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends AutoLayoutActivity {
	/**
	 * Set to this in onCreate before init runs, because initPagerViewer builds every page intent
	 * with it.
	 */
	private Context context = null;
	/**
	 * Owns the embedded child activities; getView starts each one here, and the lifecycle calls in
	 * onCreate and onResume are forwarded to it.
	 */
	private LocalActivityManager manager = null;
	private MainViewPager pager = null;
	private TabHost tabHost = null;
	private TextView t1, t2, t3, t4, t4_yk,t5;
	@ViewInject(id = R.id.Home_Page_main22_ll)
	private RelativeLayout Home_Page_main2_ll;
	@ViewInject(id = R.id.course_main22_ll)
	private RelativeLayout course_main2_ll;
	@ViewInject(id = R.id.training_class_main22_ll)
	private RelativeLayout training_class_main2_ll;
	@ViewInject(id = R.id.training_class_main225_ll)
	private RelativeLayout training_class_main225_ll;

	@ViewInject(id = R.id.my_main22_ll)
	private RelativeLayout my_main2_ll;

	private String ORGCODE;
	/**
	 * spyk is the userInfoyk store: onCreate reads its pan entry and the exit dialog clears it.
	 */
	private SharedPreferences sPreferences, spyk;
	private SharedPreferences.Editor editor4;
	private String WX_BIND_STATUS;
	private String TRAIN_IDs;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * A single request body kept as a field; posts_touxiang_1 puts the current token into it
	 * before posting.
	 */
	private AjaxParams params = new AjaxParams();
	private String PATH_PRE;
	private final PropertiesUtils util = new PropertiesUtils();
	private Intent intent, intent2, intent3, intent4,intent5;
	private String panString;
	/**
	 * The five page views in tab order, filled by initPagerViewer and then used by MyPagerAdapter
	 * as its list.
	 */
	private ArrayList<View> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activitymain_2);
		FinalActivity.initInjectedView(this);
		CacheActivityManager.addActivity(this);
		Myapplication.setColor(MainActivity2.this, getResources().getColor(R.color.bgcolor));
		ORGCODE = Myapplication.getORGCODE();
		spyk = getSharedPreferences("userInfoyk", MODE_PRIVATE);
		// The default "" means a missing pan entry takes the SetActivity branch in
		// initPagerViewer.
		panString = spyk.getString("pan", "");
		sPreferences = getSharedPreferences("is_binds", MODE_PRIVATE);
		editor4 = sPreferences.edit();
		posts_touxiang_1();
		list = new ArrayList<View>();
		context = this;
		// dispatchCreate must run before init, because init starts the children and they receive
		// the saved state through this manager.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
		// Refreshes page A's activity on every return to this screen, not only when its tab is
		// tapped.
		MainActivity.instance.reFreshFriendList2();
	}

	private void init() {
		initTextView();
		initPagerViewer();

	}

	private void initTextView() {
		t1 = (TextView) findViewById(R.id.text12);
		t2 = (TextView) findViewById(R.id.text22);
		t3 = (TextView) findViewById(R.id.text32);
		// Indices follow page order: t1, t2 and t3 open pages 0 to 2, t5 opens page 3 and t4 opens
		// page 4.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4 = (TextView) findViewById(R.id.text42);// 设置
		t4.setOnClickListener(new MyOnClickListener(4));
		t5 = (TextView) findViewById(R.id.text325);// 我的
		t5.setOnClickListener(new MyOnClickListener(3));

	}

	private void initPagerViewer() {
		pager = (MainViewPager) findViewById(R.id.viewpager_main22);
		intent = new Intent(context, MainActivity.class);
		// Page A reads the extras this host was started with, e.g. "pan_main" after a WeChat login.
		intent.putExtras(getIntent());
		// Each page gets its own id from "A" to "E" in this manager; the list order here fixes the
		// index every tab uses.
		list.add(getView("A", intent));
		intent2 = new Intent(context, Course.class);
		list.add(getView("B", intent2));
		intent3 = new Intent(context, HomePage.class);
		list.add(getView("C", intent3));
		intent5= new Intent(context, MyActivity.class);
		list.add(getView("D", intent5));// 我的
		// When pan is exactly "2" the fifth page is DialogActivity; any other value, "" included,
		// gets SetActivity.
		if (panString.equals("2")) {
			intent4 = new Intent(context, DialogActivity.class);
			list.add(getView("E", intent4));// 设置
		} else {
			intent4 = new Intent(context, SetActivity.class);
			list.add(getView("E", intent4));// 设置
		}
		pager.setAdapter(new MyPagerAdapter(list));
		pager.setCurrentItem(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Starts the child activity under the given id and returns its window's root view, which
	 * becomes the page content.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Serves the prebuilt page views without recreating them: a view is added to the pager when
	 * its page is instantiated and removed when it is destroyed. Its child activity is not
	 * touched, so it keeps its state while off screen.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		/**
		 * Keeps the caller's list itself, so the empty list made by the field initializer is
		 * dropped.
		 */
		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a plain identity check
			// matches a view to its key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no state, so the pager saves nothing for this adapter, and restoreState has
			// nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Each tab's listener keeps its page index. A click shows that page, colours one of the five
	 * bars with bg_shouye_bianse and the other four with bg_shouye, and may refresh the page's
	 * activity.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
			// Index 0 refreshes page A and highlights the Home_Page bar; index 1 highlights the
			// course bar and refreshes nothing.
			if (index == 0) {
				MainActivity.instance.reFreshFriendList2();
				Home_Page_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye_bianse));
				course_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				my_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main225_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
			}
			if (index == 1) {
				Home_Page_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				course_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye_bianse));
				training_class_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				my_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main225_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
			}
			if (index == 2) {
				HomePage.instance.reFreshFriendList();
				Home_Page_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				course_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye_bianse));
				my_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main225_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
			}
			// Index 3 (tab t5) refreshes MyActivity and highlights training_class_main225_ll,
			// while index 4 (tab t4) highlights my_main2_ll.
			if (index == 3) {
				MyActivity.instance.reFreshFriendList();
				Home_Page_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				course_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				my_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main225_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye_bianse));
			}
			if (index == 4) {
				// A visitor's fifth page is DialogActivity, so no SetActivity exists to refresh.
				if (SetActivity.instance != null) {
					SetActivity.instance.reFreshFriendList();
					SetActivity.instance.reFreshFriendList2();
				}
				Home_Page_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				course_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				training_class_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
				my_main2_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye_bianse));
				training_class_main225_ll
						.setBackgroundColor(getResources().getColor(R.color.bg_shouye));
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first event of a back press opens the exit dialog and is consumed; repeats from
		// a held key and every other key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ExitDialog(this).show();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void myDialog() {
		// 弹框
		new ActionSheetDialog(this).builder().setTitle("您需要登录")
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(MainActivity2.this,
								RegisterActivity.class);
						startActivity(intent);
						finish();

					}
				}).show();
	}

	/**
	 * Builds the exit confirmation; the negative button has an empty listener, so pressing it just
	 * closes the dialog.
	 */
	private Dialog ExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定要退出程序吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// commit writes the cleared preferences synchronously, so the pan entry is gone
				// before this activity finishes.
				spyk.edit().clear().commit();
				finish();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}

		});
		return builder.create();
	}

	/**
	 * The static instance fields may be null, for example the SetActivity one when page E is
	 * DialogActivity, so a null is skipped.
	 */
	private void destroy(Activity obj) {
		if (obj != null) {
			obj.finish();
		}
	}

	/**
	 * Posts the token to the server and stores the PATH_PRE it returns in Myapplication. The call
	 * is asynchronous, so onCreate goes on to build the pages before any reply arrives.
	 */
	private void posts_touxiang_1() {
		try {
			params.put("token", Myapplication.gettoken());
			finalHttp.post(
					util.get("url")
							+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!appGetImagePathPre",
					params, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Myapplication.toast(getApplicationContext(), "请检查网络");
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object data) {
							super.onSuccess(data);
							try {
								// A null reply becomes the text "null", which makes the JSONObject
								// constructor throw; the catch below only prints it.
								JSONObject obj = new JSONObject(String
										.valueOf(data));
								String result = obj.optString("result");
								String msg = obj.optString("msg");
								// Only result "1" stores the prefix. optString turns a missing
								// PATH_PRE into "". Results "0" and "-1" show the server's msg,
								// and any other value such as "2" does nothing.
								if ("1".equals(result)) {
									PATH_PRE = obj.optString("PATH_PRE");
									Myapplication.setPATH_PRE(PATH_PRE);
								} else if ("0".equals(result)) {
									Myapplication.toast(getApplicationContext(), msg);
								} else if ("-1".equals(result)) {
									Myapplication.toast(getApplicationContext(), msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Finishes the page activities reachable through their static instances before the
		// manager's host goes away.
		destroy(MainActivity.instance);
		destroy(HomePage.instance);
		destroy(Course.instance);
		destroy(SetActivity.instance);
		FinalBitmap.create(this).onDestroy();
		CacheActivityManager.removeAcitivity(this);
		super.onDestroy();
	}

}

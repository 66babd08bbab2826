/*
 * Shows three ranking fragments in a ViewPager, with three tab labels and three indicator bars.
 * Tapping a label moves the pager through changeView. Every page change, by tap or swipe, reaches
 * onPageSelected, which paints the chosen label and bar red2 and the others black and white. The
 * adapter's finishUpdate records the shown page in currenttab and calls imageMove with the new
 * index whenever the page changes.
 */
package com.ixrivio.fourpage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.fragment.OneRankingFragment;
import com.ixrivio.fragment.ThreeRankingFragment;
import com.ixrivio.fragment.TwoRankingFragment;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 排名
 * 
 * @ClassName: SRankingActivity
 * 
 */
@SuppressLint("NewApi")
public class SRankingActivity extends AutoLayoutActivity {
	private OneRankingFragment oneRankingFragment;
	private TwoRankingFragment twoRankingFragment;
	private ThreeRankingFragment threeRankingFragment;
	@ViewInject(id = R.id.btn_SR_one)
	private TextView buttonOne;
	@ViewInject(id = R.id.btn_SR_two)
	private TextView buttonTwo;
	@ViewInject(id = R.id.btn_SR_three)
	private TextView buttonThree;
	@ViewInject(id = R.id.viewpager_SR)
	private ViewPager viewpager;
	private List<Fragment> fragmentList;
	// 屏幕宽度
	private int screenWidth;
	/**
	 * -1 means no page recorded yet, so the first finishUpdate always sees a change.
	 */
	private int currenttab = -1;

	@ViewInject(id = R.id.tv_1)
	private TextView tv_1;
	@ViewInject(id = R.id.tv_2)
	private TextView tv_2;
	@ViewInject(id = R.id.tv_3)
	private TextView tv_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除信息条
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sranking);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		// 注解绑定
		FinalActivity.initInjectedView(this);
		fm();
	}

	public void QPClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:// 返回
			SRankingActivity.this.finish();
			break;
		}
	};

	/**
	 * fragment 绑定
	 * 
	 * @returns void
	 */
	private void fm() {
		// The list order fixes each tab's index: 0, 1 and 2 here match SRClick and onPageSelected.
		fragmentList = new ArrayList<Fragment>();
		oneRankingFragment = new OneRankingFragment();
		twoRankingFragment = new TwoRankingFragment();
		threeRankingFragment = new ThreeRankingFragment();

		fragmentList.add(oneRankingFragment);
		fragmentList.add(twoRankingFragment);
		fragmentList.add(threeRankingFragment);

		// 获取屏幕分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight has a value before layout
		// has run.
		buttonTwo.measure(0, 0);
		// Width is a quarter of the screen, e.g. 270 px on a 1080 px screen.
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(screenWidth / 4,
				buttonTwo.getMeasuredHeight());
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		viewpager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));
		// 设置监听事件
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			/**
			 * 实现导航条移动
			 */
			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the newly selected page. With three fragments it is only 0 to 2, so
				// default is never taken.
				switch (arg0) {
				case 0:
					buttonOne.setTextColor(getResources().getColor(
							R.color.red2));
					buttonTwo.setTextColor(getResources().getColor(
							R.color.black));
					buttonThree.setTextColor(getResources().getColor(
							R.color.black));
					
					tv_1.setBackgroundColor(getResources().getColor(
							R.color.red2));
					tv_2.setBackgroundColor(getResources().getColor(
							R.color.white));
					tv_3.setBackgroundColor(getResources().getColor(
							R.color.white));
					break;
				case 1:
					buttonOne.setTextColor(getResources().getColor(
							R.color.black));
					buttonTwo.setTextColor(getResources().getColor(
							R.color.red2));
					buttonThree.setTextColor(getResources().getColor(
							R.color.black));
					
					
					tv_2.setBackgroundColor(getResources().getColor(
							R.color.red2));
					tv_1.setBackgroundColor(getResources().getColor(
							R.color.white));
					tv_3.setBackgroundColor(getResources().getColor(
							R.color.white));
					break;
				case 2:
					buttonOne.setTextColor(getResources().getColor(
							R.color.black));
					buttonTwo.setTextColor(getResources().getColor(
							R.color.black));
					buttonThree.setTextColor(getResources().getColor(
							R.color.red2));
					tv_3.setBackgroundColor(getResources().getColor(
							R.color.red2));
					tv_1.setBackgroundColor(getResources().getColor(
							R.color.white));
					tv_2.setBackgroundColor(getResources().getColor(
							R.color.white));
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void SRClick(View v) {
		// The tab index passed matches the fragment's position in fragmentList.
		switch (v.getId()) {
		case R.id.btn_SR_one:
			changeView(0);
			break;
		case R.id.btn_SR_two:
			changeView(1);
			break;
		case R.id.btn_SR_three:
			changeView(2);
			break;
		}
	}

	/** 导航条图片移动 **/
	private void imageMove(int moveToTab) {
		// Each slot is a quarter of the screen wide. With width 1080, going from tab 1 to tab 2
		// gives 270 to 540. While currenttab is still -1 the start is -270.
		int startPosition = currenttab * (screenWidth / 4);
		int movetoPosition = moveToTab * (screenWidth / 4);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startPosition, movetoPosition, 0, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
	}

	/** button切换 **/
	private void changeView(int desTab) {
		// Smooth scroll; the label and bar colours change in onPageSelected, not here.
		viewpager.setCurrentItem(desTab, true);
	}

	/**
	 * fragment 适配
	 * 
	 * 
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in fm rather than creating new ones.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		// 重写此方法,Viewpager中所需要的View已经添加到container中
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// finishUpdate also runs on update passes that leave the page unchanged, so only a
			// real change moves currenttab.
			int currentItem = viewpager.getCurrentItem();
			if (currentItem == currenttab) {

			} else {
				// 导航条移动
				imageMove(viewpager.getCurrentItem());
				currenttab = viewpager.getCurrentItem();
			}
		}

	}

	/**
	 * 跳转动画效果
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	};
}

/*
 * ViewPager that ignores all touches and changes pages only from code, without animation.
 */
package com.ixrivio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面的ViewPager：不能滑动，只由底部标签切换页面
 */
public class MainViewPager extends ViewPager {

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false from both touch methods means swipes never move pages and touches go on
		// to the page's own views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// Only this one-argument form is forced to jump; a caller using setCurrentItem(item, true)
		// still gets a smooth scroll.
		super.setCurrentItem(item, false);
	}
}

/*
 * Two-tab screen that pairs a ViewPager with two buttons. Through FragmentListAdapter the pager
 * shows OneDisFragment at index 0 and TwoDisFragment at index 1. Tapping a button moves the pager,
 * and a page-change listener recolors both buttons so the selected tab is red2 and the other gray.
 * Clicks and swipes both end in onPageSelected, so the colors are set in one place.
 */
package com.ixrivio.fourpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.fragment.OneDisFragment;
import com.ixrivio.fragment.TwoDisFragment;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的讨论：两个标签页，我发的帖子（OneDisFragment）和回复我的（TwoDisFragment）
 */
public class MyDisActivity extends AutoLayoutActivity {
	@ViewInject(id = R.id.btn_mydis_one)
	private Button btn_mydis_one;
	@ViewInject(id = R.id.btn_mydis_two)
	private Button btn_mydis_two;
	@ViewInject(id = R.id.viewpager_mydis)
	private ViewPager viewpager;
	private List<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dis);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		// The order of the adds fixes the page indexes that MDClick and onPageSelected rely on: 0
		// is the first button and 1 the second.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new OneDisFragment());
		fragmentList.add(new TwoDisFragment());
		viewpager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList));
		// onPageSelected does not fire for the initial page, so the starting button colors come
		// from the layout.
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btn_mydis_one.setTextColor(getResources().getColor(position == 0 ? R.color.red2 : R.color.gray));
				btn_mydis_two.setTextColor(getResources().getColor(position == 1 ? R.color.red2 : R.color.gray));
			}
		});
	}

	public void MDClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back:
			finish();
			break;
		case R.id.btn_mydis_one:
			// Scrolls smoothly; the color change comes through the listener, not from here.
			viewpager.setCurrentItem(0, true);
			break;
		case R.id.btn_mydis_two:
			viewpager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The custom slide animation replaces the default exit transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}

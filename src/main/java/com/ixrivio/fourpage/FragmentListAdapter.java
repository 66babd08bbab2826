/*
 * Pager adapter over a fixed list of fragment instances: page i is fragmentList.get(i) and the
 * page count is the list size. The list is held by reference, not copied.
 */
package com.ixrivio.fourpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标签页的Fragment适配器：按给定顺序显示这些Fragment
 */
class FragmentListAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragmentList;

	FragmentListAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}

/*
 * Stand-in for the ad-rotator component's Advertisements: a working image carousel. initView builds
 * a pager with one slide per {"head_img": url} entry; each slide carries its index as its tag for the
 * click listener; the slides advance by themselves every interval milliseconds
 * while the activity lives; setTtile shows a
 * caption over the slides.
 */
package com.example.adrotatorcomponent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adrotatorcomponent.volley.RequestManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class Advertisements {
	private final Context context;
	private final boolean fitXY;
	private final int interval;
	private final View.OnClickListener onClickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<ViewPager.OnPageChangeListener>();
	private ViewPager pager;
	private TextView title;

	public Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int interval,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.fitXY = fitXY;
		this.interval = interval;
		this.onClickListener = onClickListener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListeners.add(listener);
		if (pager != null) {
			pager.addOnPageChangeListener(listener);
		}
	}

	public void setTtile(String text) {
		if (title != null) {
			title.setText(text);
			title.setVisibility(View.VISIBLE);
		}
	}

	public View initView(JSONArray slides) {
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < slides.length(); i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.rgb(0x9E, 0xC5, 0xE8));
			image.setTag(i);
			image.setOnClickListener(onClickListener);
			RequestManager.getImageLoader(context).display(image, slides.optJSONObject(i).optString("head_img"),
					android.R.color.darker_gray, android.R.color.darker_gray);
			pages.add(image);
		}
		FrameLayout board = new FrameLayout(context);
		board.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (160 * context.getResources().getDisplayMetrics().density)));
		pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		for (ViewPager.OnPageChangeListener l : pageListeners) {
			pager.addOnPageChangeListener(l);
		}
		board.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(0x80000000);
		title.setPadding(16, 8, 16, 8);
		title.setVisibility(View.GONE);
		board.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		if (pages.size() > 1 && interval > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
						pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
						handler.postDelayed(this, interval);
					}
				}
			}, interval);
		}
		return board;
	}
}

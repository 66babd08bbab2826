/*
 * WebView whose height is measured from its content instead of its parent, so an enclosing list or
 * scroll view does the scrolling.
 */
package com.ixrivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 列表条目里的WebView：按内容撑开高度，不自己滚动
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a size far beyond any screen, shifted down so it still fits the spec's size
		// bits, lets the WebView take its full content height. The parent's height spec is
		// ignored, while the width spec is kept.
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}
}

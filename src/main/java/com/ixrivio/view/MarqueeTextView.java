/*
 * TextView that scrolls long text as a marquee without real focus: init sets single line, marquee
 * ellipsizing and endless repeat, and isFocused always answers true.
 */
package com.ixrivio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：单行，文字过长时一直滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 means the marquee repeats forever.
		setMarqueeRepeatLimit(-1);
	}

	/** 始终当作有焦点，跑马灯才会滚动 */
	@Override
	public boolean isFocused() {
		return true;
	}
}

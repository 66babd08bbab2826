/*
 * ImageView that draws its picture clipped to the largest circle centred in the view; both
 * constructors set CENTER_CROP so the circle is filled to its edge.
 */
package com.ixrivio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像ImageView：图片裁成与控件内切的圆
 */
public class ZQImageViewRoundOval extends ImageView {

	private final Path clip = new Path();

	public ZQImageViewRoundOval(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius comes from the shorter side: a 100x60 view gets a circle of radius 30 centred
		// at (50, 30). The path is reset on each draw, so size changes are followed.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore limit the clip to the image drawing, so anything drawn afterwards is
		// not cut to the circle.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}

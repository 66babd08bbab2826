/*
 * Custom progress ring. onDraw works everything out from the current size: a 270-degree background
 * arc, an optional thinner inner arc, the progress arc from the same start, and an optional dot at
 * the progress end. Every setter stores its value and calls invalidate, so changes show on the
 * next draw and can be made in any order.
 */
package com.ixrivio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条：270度的底弧上按 progress/max 画出进度弧，可在进度末端画一个小圆点
 */
public class ArcProgressbar extends View {

	/**
	 * Android angles run clockwise from three o'clock, so starting at 135 and sweeping 270 ends at
	 * 45, leaving the 90-degree gap centred at the bottom.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int barColor = Color.YELLOW;
	private int bgColor = Color.WHITE;
	private boolean showMoveCircle;
	private boolean showSmallBg;
	private double progress;
	private double max = 100;

	public ArcProgressbar(Context context) {
		super(context);
	}

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	public void setShowMoveCircle(boolean showMoveCircle) {
		this.showMoveCircle = showMoveCircle;
		invalidate();
	}

	public void setShowSmallBg(boolean showSmallBg) {
		this.showSmallBg = showSmallBg;
		invalidate();
	}

	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	public void setMax(double max) {
		this.max = max;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side, and the oval is inset by it so the stroke,
		// the round caps and the dot stay inside the view: a 240x240 view gives stroke 20 and an
		// oval from 20 to 220.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		// Style is set on every draw because the dot code below leaves the paint in FILL.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(stroke);
		paint.setColor(bgColor);
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
		if (showSmallBg) {
			RectF inner = new RectF(oval);
			inner.inset(stroke * 1.5f, stroke * 1.5f);
			// The inner arc sits 1.5 strokes inside the main one, at a third of its width and in
			// bgColor. The width is then restored so the progress arc is drawn at full stroke.
			paint.setStrokeWidth(stroke / 3f);
			canvas.drawArc(inner, START_ANGLE, SWEEP_ANGLE, false, paint);
			paint.setStrokeWidth(stroke);
		}
		// 进度弧所占的角度，max不大于0时为0，超过max时画满
		float sweep = max <= 0 || progress <= 0 ? 0 : (float) (SWEEP_ANGLE * Math.min(progress, max) / max);
		paint.setColor(barColor);
		// Progress 50 of 100 gives a sweep of 135, ending at 270 degrees, which is the top of the
		// ring; progress 150 of 100 is capped to a full 270 sweep.
		canvas.drawArc(oval, START_ANGLE, sweep, false, paint);
		if (showMoveCircle) {
			// The dot centre is the point at the end angle on the oval: in the 240 view at sweep
			// 135, cos 270 = 0 and sin 270 = -1 give (120, 20). Its radius equals the stroke, so
			// the dot is twice as wide as the arc, and at progress 0 it still sits at the start.
			double end = Math.toRadians(START_ANGLE + sweep);
			float cx = (float) (oval.centerX() + oval.width() / 2 * Math.cos(end));
			float cy = (float) (oval.centerY() + oval.height() / 2 * Math.sin(end));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, stroke, paint);
		}
	}
}

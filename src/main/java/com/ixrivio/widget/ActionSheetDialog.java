/*
 * Bottom sheet built in code with chained calls: builder creates the layout and the Dialog,
 * setTitle, the two cancel options and addSheetItem adjust them, and show displays the sheet.
 * builder must come first, because every other method uses the dialog and layout it creates. Each
 * option reports its 1-based number to its listener and closes the sheet, while the cancel row
 * only closes it.
 */
package com.ixrivio.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择框：标题、若干选项、取消
 */
public class ActionSheetDialog {

	/**
	 * Each constant carries a colour string for Color.parseColor; Red is the only choice.
	 */
	public enum SheetItemColor {
		Red("#FD4A2E");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout content;
	private TextView txt_title;
	/**
	 * Counts the options added so far and gives each option its number; builder does not reset it.
	 */
	private int itemCount;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		// The title row goes first and stays hidden until setTitle, so a sheet without a title
		// shows only the options and cancel.
		txt_title = row("", Color.GRAY, 14);
		txt_title.setVisibility(View.GONE);
		content.addView(txt_title);
		TextView cancel = row("取消", Color.BLACK, 18);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 8 dp top margin separates cancel from the options above it.
		lp.topMargin = dp(8);
		cancel.setLayoutParams(lp);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(cancel);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		// Bottom gravity with full width anchors the sheet across the bottom of the screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项；which 从1开始，按添加顺序计
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Pre-increment makes the first option 1. Options are inserted at childCount - 1: after
		// builder the children are the title and cancel, so the first option goes to index 1, the
		// second to index 2, and each stays just above cancel.
		final int which = ++itemCount;
		TextView item = row(strItem, Color.parseColor(color.getColor()), 18);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the sheet still closes.
				if (listener != null) {
					listener.onClick(which);
				}
				dialog.dismiss();
			}
		});
		// 选项排在取消之前
		content.addView(item, content.getChildCount() - 1);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView row(String text, int color, int sizeSp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(sizeSp);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setPadding(0, dp(12), 0, dp(12));
		return tv;
	}

	/**
	 * Rounds to the nearest pixel: 12 dp at density 1.5 gives 18.5, which truncates to 18, and at
	 * density 2 gives 24.
	 */
	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

/*
 * Dialog built in code: an optional title, a date picker and a 24-hour time picker in a scroll
 * area, and a confirm button. The constructor seeds the pickers. The button reads them, passes the
 * year and the zero-padded month, day, hour and minute to PriorityListener.refreshPriorityUI, then
 * dismisses.
 */
package com.ixrivio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：选好年月日时分后点确定，通过 PriorityListener 把两位数的值交回
 */
public class BirthDateDialog extends Dialog {

	/**
	 * Receives the chosen values as strings; month runs from 1 to 12, and every value except year
	 * has two digits.
	 */
	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day, String hours, String mins);
	}

	private final DatePicker datePicker;
	private final TimePicker timePicker;

	/**
	 * year 为0（尚未选过）时从当前时间开始；month 为 1-12
	 */
	public BirthDateDialog(Context context, final PriorityListener listener, int year, int month, int day,
			int hour, int minute, int second, int width, int height, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar now = Calendar.getInstance();
		// A year of zero or below replaces all five fields with the current time, so in that case
		// the caller's month, day, hour and minute are ignored. Calendar.MONTH counts from 0,
		// hence the +1, which keeps month in the 1-12 form used below.
		if (year <= 0) {
			year = now.get(Calendar.YEAR);
			month = now.get(Calendar.MONTH) + 1;
			day = now.get(Calendar.DAY_OF_MONTH);
			hour = now.get(Calendar.HOUR_OF_DAY);
			minute = now.get(Calendar.MINUTE);
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		if (!TextUtils.isEmpty(title)) {
			TextView tv = new TextView(context);
			tv.setText(title);
			layout.addView(tv);
		}
		datePicker = new DatePicker(context);
		// DatePicker counts months from 0, so month 3 from the caller selects the third month; the
		// click handler adds the 1 back.
		datePicker.init(year, month - 1, day, null);
		timePicker = new TimePicker(context);
		// The 24-hour view keeps getHour in 0-23, so the value passed on needs no AM/PM handling.
		timePicker.setIs24HourView(true);
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A month of 3 goes out as "03" and a minute of 5 as "05"; year is passed as the
				// picker gives it, without padding.
				listener.refreshPriorityUI(String.valueOf(datePicker.getYear()), two(datePicker.getMonth() + 1),
						two(datePicker.getDayOfMonth()), two(timePicker.getHour()), two(timePicker.getMinute()));
				dismiss();
			}
		});
		// 两个选择器放在可滚动的区域里，屏幕矮时确定按钮仍在下面可见
		LinearLayout pickers = new LinearLayout(context);
		pickers.setOrientation(LinearLayout.VERTICAL);
		pickers.addView(datePicker);
		pickers.addView(timePicker);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(pickers);
		layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(ok);
		setContentView(layout);
		// A positive width is used in pixels, and zero or less means full width. Height always
		// wraps the content, kept within the screen by the scroll area's weight.
		getWindow().setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Locale.US keeps ASCII digits whatever the device locale.
	 */
	private static String two(int value) {
		return String.format(Locale.US, "%02d", value);
	}
}

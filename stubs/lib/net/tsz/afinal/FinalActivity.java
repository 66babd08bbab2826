/*
 * Stand-in for the afinal library's FinalActivity: initInjectedView binds each @ViewInject field of an
 * activity to the view with its id and wires the named click method.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * afinal's FinalActivity is an Activity that injects views when its content view is set; this one
 * is a plain class, and a screen calls its initInjectedView after setContentView.
 */
public class FinalActivity {

	public static void initInjectedView(final Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = activity.findViewById(inject.id());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (Exception e) {
				// A field whose type does not take the view is left as it is.
				Log.w("FinalActivity", "cannot inject " + field.getName() + ": " + e);
				continue;
			}
			if (inject.click().length() > 0) {
				view.setOnClickListener(new ClickHandler(activity, inject.click()));
			}
		}
	}

	private static class ClickHandler implements View.OnClickListener {
		private final Object target;
		private final String methodName;

		ClickHandler(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Method method = target.getClass().getMethod(methodName, View.class);
				method.invoke(target, v);
			} catch (Exception e) {
				throw new RuntimeException("click method " + methodName, e);
			}
		}
	}
}

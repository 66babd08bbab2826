package com.ixrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrivio.stub.Backend;
import com.ixrivio.stub.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stub back-end, waiting for its answers, and acting as a user would. */
public abstract class UiHarness {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer().start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void reset() {
		server.backend().reset();
		CONTROLLERS.clear();
		// Each test is a fresh process: no static state of an earlier test's app.
		setStatic(com.ixrivio.feducation.MainActivity.class, "instance", null);
		setStatic(com.ixrivio.feducation.SetActivity.class, "instance", null);
		setStatic(com.ixrivio.feducation.SetActivity.class, "prag", "");
		setStatic(com.ixrivio.interface2.HomePage.class, "instance", null);
		setStatic(com.ixrivio.interface2.Course.class, "instance", null);
		setStatic(com.ixrivio.UI.MyActivity.class, "instance", null);
		setStatic(com.ixrivio.fourpage.EducationActivity.class, "isAdd", false);
		setStatic(com.ixrivio.interface2.CourseDetailsActivity.class, "isAdd", false);
	}

	private static void setStatic(Class<?> type, String field, Object value) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static Backend backend() {
		return server.backend();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting real time pass for HTTP answers, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, Duration.ofSeconds(8), condition);
	}

	protected static void waitFor(String what, Duration limit, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + limit.toMillis();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets delayed messages (the splash delay, pull-to-refresh delays) fall due. */
	protected static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the app to start an activity of this class, then creates and shows it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Class<T> type) {
		Intent[] next = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				ComponentName c = i.getComponent();
				if (c != null && c.getClassName().equals(type.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();

	/** The user comes back to this screen from another. */
	protected static void resume(Activity activity) {
		CONTROLLERS.get(activity).pause().resume();
	}

	/** Confirms the latest AlertDialog. */
	protected static void confirmAlert() {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) {
			throw new AssertionError("no alert dialog");
		}
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Types as a user does, a few characters at a time (some fields drop long inserts). */
	protected static void type(EditText field, String text) {
		field.setText("");
		for (int i = 0; i < text.length(); i += 4) {
			field.getText().append(text.substring(i, Math.min(text.length(), i + 4)));
		}
	}

	/** Logs in on the login screen as a user does and returns the tab host that opens. */
	protected static com.ixrivio.interface2.MainActivity2 login(String account, String password, boolean remember) {
		com.ixrivio.feducation.RegisterActivity screen = Robolectric.buildActivity(com.ixrivio.feducation.RegisterActivity.class).setup().get();
		type((EditText) screen.findViewById(R.id.user_name), account);
		type((EditText) screen.findViewById(R.id.user_password), password);
		((android.widget.CheckBox) screen.findViewById(R.id.remember)).setChecked(remember);
		click(screen, R.id.user_btn);
		com.ixrivio.interface2.MainActivity2 host = follow(com.ixrivio.interface2.MainActivity2.class);
		waitFor("the dashboard's data", () -> com.ixrivio.feducation.MainActivity.instance != null
				&& com.ixrivio.application.Myapplication.getTRAIN_ID() != null);
		return host;
	}

	/** The app drops a tap that follows the last within half a second (real time). */
	protected static void pauseBetweenTaps() {
		try {
			Thread.sleep(520);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
	}

	/** Clicks the view showing this text (a dialog's button or a sheet's row) under root. */
	protected static void clickText(View root, String text) {
		View v = findText(root, text);
		if (v == null) {
			throw new AssertionError("no view showing " + text);
		}
		v.performClick();
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a row of the latest sheet or dialog. */
	protected static void clickInLatestDialog(String text) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog == null) {
			throw new AssertionError("no dialog");
		}
		clickText(dialog.getWindow().getDecorView(), text);
	}

	/** One of the tab host's embedded pages (A to E). */
	protected static Activity page(com.ixrivio.interface2.MainActivity2 host, String id) {
		try {
			java.lang.reflect.Field f = com.ixrivio.interface2.MainActivity2.class.getDeclaredField("manager");
			f.setAccessible(true);
			return ((android.app.LocalActivityManager) f.get(host)).getActivity(id);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Fetches a page as the WebView showing it would. */
	protected static String httpGet(String url) {
		try {
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			try (java.io.InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The URL a screen's WebView was asked to load. */
	protected static String loadedUrl(Activity activity, int id) {
		return shadowOf((android.webkit.WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	/** Taps a list row; position counts the list's header rows, as the row listeners do. */
	protected static void tapRow(android.widget.ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The on-screen view of a list row (position counts header rows), once the list is laid out. */
	protected static View rowView(android.widget.ListView list, int position) {
		list.setSelection(position);
		waitFor("row " + position + " on screen", () -> {
			pass(Duration.ofMillis(20));
			return position - list.getFirstVisiblePosition() < list.getChildCount();
		});
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The device is on Wi-Fi (Robolectric's default network is mobile data). */
	protected static void onWifi() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
	}

	protected static int rows(android.widget.ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's data row at index (headers skipped). */
	@SuppressWarnings("unchecked")
	protected static <T> T row(android.widget.ListView list, int index) {
		return (T) list.getAdapter().getItem(index + list.getHeaderViewsCount());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

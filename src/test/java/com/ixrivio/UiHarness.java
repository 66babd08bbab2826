/*
 * A base for the Robolectric tests. It starts one stub server per test class, and before every
 * test it resets the back-end, the app's static fields and the record of built screens. Its
 * waiting helpers advance the main looper frame by frame while real time passes, so answers from
 * the server threads can arrive. follow turns an Intent the app started into an activity the test
 * builds, and records its controller in CONTROLLERS. resume and leave then drive that controller's
 * lifecycle, so they only accept screens returned by follow. The remaining helpers type, tap and
 * read views the way a user would.
 */
package com.ixrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrivio.UI.MyActivity;
import com.ixrivio.feducation.MainActivity;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.feducation.SetActivity;
import com.ixrivio.fourpage.EducationActivity;
import com.ixrivio.interface2.Course;
import com.ixrivio.interface2.CourseDetailsActivity;
import com.ixrivio.interface2.HomePage;
import com.ixrivio.interface2.MainActivity2;
import com.ixrivio.stub.Backend;
import com.ixrivio.stub.StubServer;
import com.ixrivio.utils.CacheActivityManager;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared by the tests: the stub back-end, waiting for its answers, and acting as a user would. */
public abstract class UiHarness {
	/**
	 * One server is shared by every test of a class: it is started in startServer and stopped in
	 * stopServer, and only its back-end state is reset between tests.
	 */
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
		// This clears back-end settings an earlier test made, such as the app version.
		server.backend().reset();
		// Controllers from an earlier test would otherwise stay reachable through resume and
		// leave.
		CONTROLLERS.clear();
		CacheActivityManager.cacheList.clear();
		// Frames come only as the clock passes (see waitFor): an endless animation, such as the
		// dashboard's scrolling class name, would otherwise run the looper for ever.
		ShadowChoreographer.setPaused(true);
		// Each test is a fresh process: no static state of an earlier test's app.
		setStatic(MainActivity.class, "instance", null);
		setStatic(SetActivity.class, "instance", null);
		setStatic(SetActivity.class, "prag", "");
		setStatic(HomePage.class, "instance", null);
		setStatic(Course.class, "instance", null);
		setStatic(MyActivity.class, "instance", null);
		setStatic(EducationActivity.class, "isAdd", false);
		setStatic(CourseDetailsActivity.class, "isAdd", false);
		FinalBitmap.create(null).clearCache();
	}

	/**
	 * getDeclaredField only sees fields declared on `type` itself, so `type` must be the declaring
	 * class. A missing or renamed field fails the test as an AssertionError.
	 */
	private static void setStatic(Class<?> type, String field, Object value) {
		try {
			Field f = type.getDeclaredField(field);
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

	/**
	 * Runs the main looper, one frame at a time, letting real time pass for HTTP answers, until the
	 * condition holds.
	 */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The default limit is eight seconds of real time.
		waitFor(what, Duration.ofSeconds(8), condition);
	}

	protected static void waitFor(String what, Duration limit, BooleanSupplier condition) {
		// The deadline is measured in wall-clock time, not looper time, because HTTP answers
		// arrive from other threads in real time.
		long end = System.currentTimeMillis() + limit.toMillis();
		while (true) {
			// Each round runs one frame of looper time (frames are paused in reset), then checks
			// the condition. So even a condition that already holds costs one frame.
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
			if (condition.getAsBoolean()) {
				return;
			}
			// The limit is checked only after the condition, so a condition that turns true in the
			// last round still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// The real-time sleep lets background request threads make progress between
				// frames.
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets delayed messages (the splash delay, pull-to-refresh delays) fall due. */
	protected static void pass(Duration time) {
		// Only looper time moves and no real time passes, so no new HTTP answer can arrive during
		// this call.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Waits until all that this screen's FinalHttp has sent so far is answered and handled. */
	protected static void waitForAnswers(Activity screen) {
		// The screen's own class must declare a field named finalHttp; the helper then reads
		// FinalHttp's private executor from it.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) field(FinalHttp.class,
				field(screen.getClass(), screen, "finalHttp"), "executor");
		// It sends one request at a time, in order, and posts each answer to the main thread: this
		// runs after the last answer and reaches the main thread after it.
		boolean[] handled = { false };
		// The one-element array lets the lambdas set a flag that the waiting condition can read.
		requests.execute(() -> new Handler(Looper.getMainLooper()).post(() -> handled[0] = true));
		waitFor("the answers to " + screen.getClass().getSimpleName(), () -> handled[0]);
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so a later toast with other text hides an earlier
		// match.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the app to start an activity of this class, then creates and shows it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Class<T> type) {
		Intent[] next = new Intent[1];
		// Each round drains the started Intents. Starts of other classes are used up and lost, so
		// screens must be followed in the order the app starts them.
		waitFor("start of " + type.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				ComponentName c = i.getComponent();
				// An Intent without an explicit component, such as a chooser, is skipped.
				if (c != null && c.getClassName().equals(type.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		// The activity is built from the app's own Intent, so its extras reach it.
		ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

	/** The user comes back to this screen from another. */
	protected static void resume(Activity activity) {
		// Throws NullPointerException for an activity not built by follow, since it has no entry
		// in CONTROLLERS.
		CONTROLLERS.get(activity).pause().stop().restart().start().resume();
	}

	/** The user leaves this screen for good. */
	protected static void leave(Activity activity) {
		CONTROLLERS.get(activity).pause().stop().destroy();
	}

	/** Confirms the latest AlertDialog. */
	protected static void confirmAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) {
			throw new AssertionError("no alert dialog");
		}
		// Only the positive button is pressed; tests that decline a dialog press the negative
		// button themselves.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Types as a user does, a few characters at a time (some fields drop long inserts). */
	protected static void type(EditText field, String text) {
		// The field is cleared first, then the text is appended four characters at a time. For
		// example, "13800000001" goes in as "1380", "0000", "001". An empty text leaves the field
		// empty.
		field.setText("");
		for (int i = 0; i < text.length(); i += 4) {
			field.getText().append(text.substring(i, Math.min(text.length(), i + 4)));
		}
	}

	/** Logs in on the login screen as a user does and returns the tab host that opens. */
	protected static MainActivity2 login(String account, String password, boolean remember) {
		// The login screen is built directly, not followed, so it is not in CONTROLLERS.
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type((EditText) screen.findViewById(R.id.user_name), account);
		type((EditText) screen.findViewById(R.id.user_password), password);
		((CheckBox) screen.findViewById(R.id.remember)).setChecked(remember);
		click(screen, R.id.user_btn);
		MainActivity2 host = follow(MainActivity2.class);
		// The dashboard's answers all arrive before the test goes on, as they would for a person.
		waitForAnswers(MainActivity.instance);
		return host;
	}

	/**
	 * Opens the screen the app has just started while the back-end answers nothing (the test holds
	 * it), and pulls up there: the pull's one-second wait passes before the first answer.
	 */
	protected static <T extends Activity> T pullUpBeforeTheFirstAnswer(Class<T> type, Consumer<T> pullUp) {
		// Holding the back-end's monitor keeps its answers back until this block ends.
		synchronized (backend()) {
			T screen = follow(type);
			// Twenty milliseconds of looper time let the new screen's start-up posts run before
			// the pull.
			pass(Duration.ofMillis(20));
			pullUp.accept(screen);
			// 1200 ms of real time, more than the pull's one-second wait, pass while the answers
			// are still held back; the following pass runs whatever fell due.
			sleep(1200);
			pass(Duration.ofMillis(20));
			return screen;
		}
	}

	/** Opens the screen the app has just started and leaves it before the back-end answers. */
	protected static void leaveBeforeTheAnswers(Class<? extends Activity> type) {
		synchronized (backend()) {
			Activity screen = follow(type);
			pass(Duration.ofMillis(20));
			// The screen is destroyed while the lock is still held, so no answer can reach it
			// before it is gone.
			leave(screen);
		}
		// The late answers arrive.
		sleep(1000);
		pass(Duration.ofMillis(20));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The app drops a tap that follows the last within half a second (real time). */
	protected static void pauseBetweenTaps() {
		// Twenty milliseconds above the half-second the app waits between taps.
		sleep(520);
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		if (v == null) {
			// The resource entry name makes the failure readable instead of showing a bare id.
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

	/**
	 * Searches depth-first in child order and returns the first view whose whole text equals
	 * `text`.
	 */
	protected static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			throw new AssertionError("no dialog");
		}
		// Searching from the window's decor view covers every view in the dialog, its buttons
		// included.
		clickText(dialog.getWindow().getDecorView(), text);
	}

	/** One of the tab host's embedded pages (A to E). */
	protected static Activity page(MainActivity2 host, String id) {
		// LocalActivityManager.getActivity gives null for an id it does not hold.
		return ((LocalActivityManager) field(MainActivity2.class, host, "manager")).getActivity(id);
	}

	/** A private field's value, as the app holds it. */
	protected static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Fetches a page as the WebView showing it would. */
	protected static String httpGet(String url) {
		try {
			// getInputStream throws for error status codes, which turns an error page into a
			// failed assertion.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The URL a screen's WebView was asked to load. */
	protected static String loadedUrl(Activity activity, int id) {
		// getLastLoadedUrl gives null if the WebView was never asked to load anything.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	/** Taps a list row; position counts the list's header rows, as the row listeners do. */
	protected static void tapRow(ListView list, int position) {
		// No row view is passed; the position is also passed as the row id.
		list.performItemClick(null, position, position);
	}

	/** The on-screen view of a list row (position counts header rows), once the list is laid out. */
	protected static View rowView(ListView list, int position) {
		// setSelection scrolls the row into place; the loop then advances 20 ms of looper time per
		// round until layout has created its view.
		list.setSelection(position);
		waitFor("row " + position + " on screen", () -> {
			pass(Duration.ofMillis(20));
			return position - list.getFirstVisiblePosition() < list.getChildCount();
		});
		// The child index is counted from the first visible row. For example, with first visible
		// position 3, row 5 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The device is on Wi-Fi (Robolectric's default network is mobile data). */
	protected static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, the network type, the subtype (0), availability
		// (true) and the state.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The ListView inside a pull-to-refresh list, once the screen holds it. */
	protected static ListView ptrList(Activity activity, int id) {
		// The pull-to-refresh view is polled because the screen may add it after it is set up.
		waitFor("list", () -> activity.findViewById(id) != null);
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The view under root carrying this tag (a carousel slide carries its index). */
	protected static View findByTag(View root, Object tag) {
		// `tag` must not be null. A boxed index matches by equals, so findByTag(root, 2) finds the
		// slide tagged with 2.
		if (tag.equals(root.getTag())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByTag(((ViewGroup) root).getChildAt(i), tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static int rows(ListView list) {
		// Counts only data rows. For example, an adapter of 5 items with one header and one footer
		// gives 3. A list with no adapter gives 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's data row at index (headers skipped). */
	@SuppressWarnings("unchecked")
	protected static <T> T row(ListView list, int index) {
		// Index 0 is the first data row; with one header row it is adapter item 1.
		return (T) list.getAdapter().getItem(index + list.getHeaderViewsCount());
	}

	protected static String text(Activity activity, int id) {
		// Throws if the view is missing or is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

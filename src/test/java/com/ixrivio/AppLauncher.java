/*
 * Walks the app one screen at a time with no assertions, as a single JUnit test on a fixed
 * 360x640dp xhdpi configuration. start() owns the loop and the stub server's lifetime, open()
 * turns a started intent into a resumed activity, and shoot() settles layout and renders the decor
 * view to a file. Choreographer frames are paused for the whole run, so layout and animation
 * advance only when the looper is idled. The quiet window restarts at every new screen, so a chain
 * of screens can run much longer than four seconds.
 */
package com.ixrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixrivio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app on its host, Robolectric, against the stub back-end. It starts the stub
 * server, opens the manifest's launcher activity, lets the main looper run while real time passes
 * for HTTP answers, follows each activity the app starts, and writes a PNG of each screen reached to
 * target/screens/. It stops once no new screen has come for a few seconds.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
	/**
	 * Wall-clock milliseconds without a new started activity before the run ends; measured with
	 * System.currentTimeMillis, not the looper's clock.
	 */
	private static final long QUIET_MILLIS = 4000;

	@Test
	public void start() throws Exception {
		// Frames come only as the clock passes, so an endless animation cannot hold the looper.
		ShadowChoreographer.setPaused(true);
		// Started before any activity exists so the app's first requests get an answer; the
		// finally block stops it even when opening or drawing a screen throws.
		StubServer server = new StubServer().start();
		System.out.println("Stub back-end at " + StubServer.BASE);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			File dir = new File("target/screens");
			dir.mkdirs();
			int screens = 0;
			Activity current = open(launch);
			shoot(current, dir, ++screens);
			long quietUntil = System.currentTimeMillis() + QUIET_MILLIS;
			while (System.currentTimeMillis() < quietUntil) {
				// Each pass advances the looper clock by 100 ms and runs what fell due, then
				// sleeps 20 ms of real time so answers from the stub's threads can land before the
				// next pass.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				// One started intent is taken per pass; an intent with no component is consumed
				// and ignored, producing no screen and no reset of the quiet window.
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					current = open(next);
					shoot(current, dir, ++screens);
					quietUntil = System.currentTimeMillis() + QUIET_MILLIS;
				}
			}
			System.out.println("Screens reached: " + screens + ", last: " + current.getClass().getSimpleName());
		} finally {
			server.stop();
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so only explicit intents reach here;
		// setup() takes the activity through create, start and resume with that intent.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void shoot(Activity activity, File dir, int index) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At most ten frame delays are idled, stopping early once the decor view has a width and
		// no pending layout; a view still unlaid after that is drawn as it stands.
		for (int frame = 0; frame < 10 && (root.getWidth() == 0 || root.isLayoutRequested()); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		}
		// A zero width or height is raised to 1 because a bitmap cannot be created with a zero
		// dimension.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The two-digit index keeps files in visiting order, e.g. screen 3 of an activity named
		// Foo becomes 03-Foo.png.
		File file = new File(dir, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + index + ": " + activity.getClass().getName() + " -> " + file);
	}
}

/*
 * Walks the app's real start path under Robolectric against the local food API server. The
 * launcher activity named in the manifest is built, the main looper runs two seconds of posted
 * work, and the screen the splash opened is built in turn. That screen's window is printed and
 * drawn into a PNG. The server is stopped in a finally block, so a failing step does not leave it
 * running.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import stubserver.FoodApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a person would: the server stand-in, the msm.api setting
 * pointing at it, the manifest's launcher activity, then the screen it opens. Prints the texts on
 * screen and saves a picture of it as target/screen.png. Run it with `mvn test -Dtest=AppLauncher`;
 * its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class AppLauncher {

	@Test
	public void start() throws Exception {
		FoodApiServer server = FoodApiServer.start(0);
		// Set before any activity is built, so whatever the app reads of msm.api while starting
		// already names this server's port.
		System.setProperty("msm.api", "http://127.0.0.1:" + server.getPort());
		try {
			android.content.Context ctx = RuntimeEnvironment.getApplication();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(ctx.getPackageName());
			// With no launcher activity declared for the package this gives null, and the next
			// line throws.
			ResolveInfo info = ctx.getPackageManager().resolveActivity(launch, 0);
			launch.setClassName(ctx, info.activityInfo.name);
			Activity splash = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
			print("== " + splash.getClass().getSimpleName(), splash);
			// Runs the main-looper tasks due within two seconds of fake time, so a delayed start
			// of the next screen happens here rather than never.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The splash opens MainActivity, and on a first start also the body data screen on top.
			Intent next = null;
			// Each call hands back and removes one started intent until none is left. The first
			// one is kept unless a MainActivity turns up, which always wins. MainActivity plus a
			// body data screen ends with MainActivity, in either order, and a single started
			// screen is kept as it is.
			for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
				System.out.println("opened " + started.getComponent().getShortClassName());
				if (next == null || started.getComponent().getClassName().endsWith(".MainActivity")) {
					next = started;
				}
			}
			// If the splash started nothing, next is still null and this throws; the kept intent
			// is reused as is, so its extras reach the new screen.
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			print("== " + main.getClass().getSimpleName(), main);
			// Measuring at an exact 480 by 800 fixes the picture's size whatever display
			// Robolectric simulates. Layout must follow measure before draw, and GraphicsMode
			// NATIVE on the class is what gives real pixels.
			View root = main.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			// Resolved against the working directory; FileOutputStream creates no folders, so
			// target must already exist.
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void print(String title, Activity activity) {
		System.out.println(title);
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A hidden view ends the walk for its whole subtree, so a VISIBLE child of an INVISIBLE or
		// GONE parent is not printed either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

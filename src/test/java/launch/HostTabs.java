/*
 * Three shadows that take effect only when listed in @Config. The empty TabHost and TabSpec
 * shadows let the framework's own tab code run. The LocalActivityManager shadow builds each tab's
 * activity with Robolectric once, remembers it by tab id and returns its window to TabHost.
 */
package launch;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host glue, not app code: Robolectric replaces TabHost with a fake that shows no tab content, and
 * its ActivityThread can't launch the embedded activities of a LocalActivityManager, so
 * MainActivity's tabs would stay empty. With these shadows (name them all in @Config) TabHost runs
 * its own code, and each tab's activity is started by Robolectric (created and resumed, its window
 * attached nowhere else) and its window handed to the TabHost, as the platform does on a device.
 */
public class HostTabs {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * One controller per tab id; current is the id last passed to startActivity.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// An id already started gets its existing activity back, so switching tabs never
			// recreates it, and a different intent sent later for that id is ignored.
			ActivityController<? extends Activity> controller = started.get(id);
			if (controller == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// Stops at resume without visible(), so Robolectric does not attach the window
				// itself, leaving it to be placed in the tab content.
				controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
				started.put(id, controller);
			}
			current = id;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = started.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null before any tab has started, since current is then still null.
			return getActivity(current);
		}
	}
}

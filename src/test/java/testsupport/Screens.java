/*
 * Static helpers the tests share for reading a screen's text and for moving from one screen to the
 * next.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** What the tests read off a screen, and the way they follow a screen to the next one. */
public final class Screens {
	private Screens() {
	}

	public static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// screen has no view with that id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Checks that {@code from} started {@code cls} last and starts it as the platform would. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Takes the started intent off Robolectric's record, so a second follow from the same
		// screen sees the next remaining intent or none.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}

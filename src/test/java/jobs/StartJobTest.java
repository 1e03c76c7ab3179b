/*
 * Checks start-up. SplashActivity shows the version, then after one second of looper time it
 * starts its next screens and finishes. MainActivity's radio buttons switch the tabs of its
 * TabHost, whose tab activities are held by a LocalActivityManager that the test reads through
 * reflection. The first splash run opens BodyBasicActivity before MainActivity; a second run in
 * the same test opens MainActivity only, so the first run must have stored that this version was
 * already started.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import launch.HostTabs;
import msm.immdo.com.BodyBasicActivity;
import msm.immdo.com.CalorieTodayActivity;
import msm.immdo.com.MainActivity;
import msm.immdo.com.R;
import msm.immdo.com.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import social.UserHomeActivity;

/** Jobs 1 and 2: the splash, then MainActivity's five tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class StartJobTest {

	@Test
	public void splashShowsVersionThenOpensMainAndBodyDataOnFirstStart() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) splash.findViewById(R.id.splash_version_txt)).getText().toString());
		// The one-second idle lets the splash's delayed start run; the intents are popped in the
		// order they were started, body data first and main second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent first = shadowOf(splash).getNextStartedActivity();
		Intent second = shadowOf(splash).getNextStartedActivity();
		assertEquals(BodyBasicActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// the second start of the same version opens only the main screen
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// No second intent follows, so the body-data screen is skipped on this run.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void radioButtonsSwitchTheTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.findViewById(R.id.main_tabhost);
		LocalActivityManager lam = ReflectionHelpers.getField(main, "lam");
		// The calorie tab is current on start, and the LocalActivityManager has already created
		// its CalorieTodayActivity.
		assertEquals("calorie", tabs.getCurrentTabTag());
		assertNotNull(lam.getActivity("calorie"));
		assertTrue(lam.getActivity("calorie") instanceof CalorieTodayActivity);

		((RadioButton) main.findViewById(R.id.main_radio_mine)).setChecked(true);
		assertEquals("mine", tabs.getCurrentTabTag());
		assertTrue(lam.getActivity("mine") instanceof UserHomeActivity);
		assertEquals(main.getResources().getColor(R.color.white),
				((RadioButton) main.findViewById(R.id.main_radio_mine)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.black),
				((RadioButton) main.findViewById(R.id.main_radio_calorie)).getCurrentTextColor());
	}
}

/*
 * Tests the share panel and the music web screen. panel builds SharePanelActivity straight from an
 * intent holding the extras msm_action, msm_opt, msm_parm and msm_value, so each test chooses the
 * title and text to share. When both title and text are null, the panel gives up during setup. The
 * web test goes through MainActivity's mine tab instead and clicks list row 7 to reach
 * WebBrowserScreen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import launch.HostTabs;
import msm.immdo.com.MainActivity;
import msm.immdo.com.R;
import msm.immdo.com.SharePanelActivity;
import msm.immdo.com.WebBrowserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 19 and 20: the share panel and the web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabs.LocalActivities.class, HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class })
public class ShareWebJobTest {

	// The link is fixed and msm_value is empty, so only the title and text differ between calls.
	private static SharePanelActivity panel(String title, String content) {
		// the extras as DayOneActivity and QuestionDetailActivity hand them on
		Intent intent = new Intent().setClassName("msm.immdo.com", SharePanelActivity.class.getName())
				.putExtra("msm_action", title).putExtra("msm_opt", content)
				.putExtra("msm_parm", "http://www.app.example/topic/topic.php?id=7").putExtra("msm_value", "");
		return Robolectric.buildActivity(SharePanelActivity.class, intent).setup().get();
	}

	@Test
	public void sharePanelSendsToTheStandInPlatformsAndCloses() {
		// Twelve repeats of the eleven-character phrase make a text of 132 characters.
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			longText.append("今天吃了一碗米饭和青菜");
		}
		SharePanelActivity p = panel("午餐", longText.toString());
		// with no storage mounted, the shared picture is kept in the app's own folder
		File picture = new File((String) ReflectionHelpers.getField(p, "mLocImageFile"));
		// mLocImageFile is read by reflection; the path must be absolute and the file must already
		// exist once setup has finished.
		assertTrue(picture.isAbsolute() && picture.exists());
		// All six share buttons are clicked in turn; none of them may start an activity or finish
		// the panel.
		int[] buttons = { R.id.pop_share_weixin_friend, R.id.pop_share_weixin_quan, R.id.pop_share_qq,
				R.id.pop_share_weixin_qqzone, R.id.pop_share_weixin_sina, R.id.pop_share_msg };
		for (int b : buttons) {
			p.findViewById(b).performClick();
		}
		// no platform is available in the stand-in: nothing is opened or sent, the panel stays
		assertNull(shadowOf(p).getNextStartedActivity());
		assertFalse(p.isFinishing());
		// Only the close button finishes the panel here.
		p.findViewById(R.id.pop_share_close_btn).performClick();
		assertTrue(p.isFinishing());

		// a title with no text goes to Weibo and the message as well
		SharePanelActivity t = panel("午餐", null);
		t.findViewById(R.id.pop_share_weixin_sina).performClick();
		t.findViewById(R.id.pop_share_msg).performClick();
		assertFalse(t.isFinishing());

		// An empty text still opens the panel, and a click on the background layout closes it.
		SharePanelActivity q = panel("午餐", "");
		q.findViewById(R.id.share_bg_lay).performClick();
		assertTrue(q.isFinishing());
	}

	@Test
	public void sharePanelWithNothingToShareCloses() {
		// With title and text both null, the panel shows the failure toast and finishes within
		// setup itself.
		SharePanelActivity p = panel(null, null);
		assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
	}

	@Test
	public void musicRowOpensTheWebScreen() {
		// The mine tab is reached as in the settings test; the list row is clicked as view 7, with
		// position 7 and id 7.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_radio_mine)).setChecked(true);
		Activity mine = ((LocalActivityManager) ReflectionHelpers.getField(main, "lam")).getActivity("mine");
		ListView rows = mine.findViewById(R.id.sns_user_home_main_list);
		rows.performItemClick(rows.getChildAt(7), 7, 7);
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(WebBrowserScreen.class.getName(), next.getComponent().getClassName());
		// The web screen must show its title and load the URL into its WebView, checked through
		// the shadow's last loaded URL; back finishes it.
		WebBrowserScreen web = Robolectric.buildActivity(WebBrowserScreen.class, next).setup().get();
		assertEquals("放松音乐", ((TextView) web.findViewById(R.id.sns_webview_title)).getText().toString());
		assertEquals("http://api.openspeech.cn/kyls/NTJiNTVjYWI=",
				shadowOf((WebView) web.findViewById(R.id.webview_webview)).getLastLoadedUrl());
		web.findViewById(R.id.sns_webview_btn_back).performClick();
		assertTrue(web.isFinishing());
	}
}

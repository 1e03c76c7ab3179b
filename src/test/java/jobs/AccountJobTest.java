/*
 * Runs the account screens end to end under Robolectric against the test API server: registering,
 * binding an e-mail, logging off and signing in again, asking for and changing the password,
 * taking a camera avatar and saving a city. It also checks the refusals for empty or bad input, a
 * taken account and a stale token. After each click that sends a request, ApiServer.settle() runs
 * before any result is checked, and follow picks up the screen the previous one started. Outcomes
 * are read from the latest toast, from view text and from the saved preferences.
 */
package jobs;

import static testsupport.Screens.follow;
import static testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import httpnode.UserInfoNode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;
import msm.immdo.com.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import social.BindAvatarActivity;
import social.BindEmailPhoneActivity;
import social.LoginActivity;
import social.PasswdAskActivity;
import social.PasswdChangeActivity;
import social.RegisterActivity;
import social.UserCityActivity;
import social.UserHomeActivity;
import testsupport.ApiServer;
import testsupport.MediaScanner;
import util.AppUtil;
import util.SPUtil;
import util.SystemUtil;

/** Jobs 21-23: register, sign in, log off, the password, the e-mail, the avatar and the city. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
	/**
	 * JUnit applies this rule around every test, so each test has the server that the account
	 * screens send their requests to.
	 */
	@Rule
	public ApiServer api = new ApiServer();

	/**
	 * Sets a text field's content directly by view ID, as if the user had typed it.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String toast() {
		// Only the most recent toast is read, so each assertion must come right after the step
		// that shows the toast it expects.
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Opens a new sign-in screen on each call; callers use isFinishing to tell success, where the
	 * screen closes, from refusal, where it stays open.
	 */
	private static LoginActivity signIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.sns_login_acc, account);
		type(login, R.id.sns_login_pwd, password);
		login.findViewById(R.id.sns_login_login_btn).performClick();
		// Lets the sign-in request finish before the caller looks at the result.
		ApiServer.settle();
		return login;
	}

	private static void logOff() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.settings_lay_logoff).performClick();
		// Log-off asks for confirmation; the positive button confirms it, and idling the main
		// looper runs the work that follows the confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerBindEmailLogOffAndSignInAgain() {
		MsmApplication app = MsmApplication.getInstance();
		// The device value is kept before registering, so the test can show that registration and
		// sign-in leave it unchanged.
		String device = app.getUserInfo().getDevice();
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
		home.findViewById(R.id.sns_user_home_need_login).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		login.findViewById(R.id.sns_login_reg_txt).performClick();
		// The register link closes the sign-in screen as it opens the register screen.
		assertTrue(login.isFinishing());

		RegisterActivity register = follow(login, RegisterActivity.class);
		type(register, R.id.sns_reg_acc, "walker");
		type(register, R.id.sns_reg_pwd, "secret1");
		type(register, R.id.sns_reg_pwd_cfm, "secret1");
		register.findViewById(R.id.sns_reg_reg_btn).performClick();
		ApiServer.settle();
		// A successful registration closes the screen, gives a positive uid, uses the account name
		// as the nickname and updates the home screen that was opened earlier.
		assertTrue(register.isFinishing());
		UserInfoNode me = app.getUserInfo();
		assertTrue(me.getUid() > 0);
		assertEquals("walker", me.getNickname());
		assertEquals(device, me.getDevice());
		assertEquals("walker", text(home, R.id.sns_user_home_nick));

		// Registration goes on to the e-mail bind screen, which a successful bind closes after a
		// success toast.
		BindEmailPhoneActivity bind = follow(register, BindEmailPhoneActivity.class);
		type(bind, R.id.sns_bind_email_edt, "w.walker@mail.example");
		bind.findViewById(R.id.sns_bind_email_btn).performClick();
		ApiServer.settle();
		assertEquals("绑定成功", toast());
		assertTrue(bind.isFinishing());
		assertEquals("w.walker@mail.example", me.getEmail());

		// uid and token are kept to compare with what signing in again saves.
		int uid = me.getUid();
		String token = me.getToken();
		logOff();
		// Log-off resets the uid to 0 and shows the home screen's sign-in prompt again.
		assertEquals(0, app.getUserInfo().getUid());
		assertTrue(home.findViewById(R.id.sns_user_home_need_login).isShown());

		login = signIn("walker", "secret1");
		assertTrue(login.isFinishing());
		// Sign-in writes the user to the default preferences; the same uid, token and device as
		// before show that the same account came back.
		SharedPreferences sp = SPUtil.getDefaultSP(app);
		assertEquals(uid, sp.getInt("uid", 0));
		assertEquals("walker", sp.getString("nickname", null));
		assertEquals(token, sp.getString("token", null));
		assertEquals(device, sp.getString("device", null));
		assertEquals("walker", text(home, R.id.sns_user_home_nick));
	}

	@Test
	public void askForThePasswordThenChangeIt() {
		ApiServer.signUp("runner", "secret1");
		// With msm_action false and an empty msm_parm, the bind screen opens as it does from
		// settings, where the skip button stays hidden.
		Intent fromSettings = new Intent(MsmApplication.getInstance(), BindEmailPhoneActivity.class)
				.putExtra("msm_action", false).putExtra("msm_parm", "");
		BindEmailPhoneActivity bind = Robolectric.buildActivity(BindEmailPhoneActivity.class, fromSettings).setup().get();
		assertFalse(bind.findViewById(R.id.sns_bind_email_skip).isShown());
		type(bind, R.id.sns_bind_email_edt, "runner@mail.example");
		bind.findViewById(R.id.sns_bind_email_btn).performClick();
		ApiServer.settle();

		// The e-mail bound above is filled into the field of the password-ask screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sns_login_lost_txt).performClick();
		PasswdAskActivity ask = follow(login, PasswdAskActivity.class);
		assertEquals("runner@mail.example", text(ask, R.id.sns_pwdask_edt));
		ask.findViewById(R.id.sns_pwd_ask_btn).performClick();
		ApiServer.settle();
		assertEquals("重置密码的邮件已发送，请查收", text(ask, R.id.sns_pwdask_tip));
		// Once the reset mail is reported sent, the tip text changes and the ask button is
		// disabled.
		assertFalse(ask.findViewById(R.id.sns_pwd_ask_btn).isEnabled());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.settings_lay_pwd_change).performClick();
		PasswdChangeActivity change = follow(settings, PasswdChangeActivity.class);
		type(change, R.id.sns_pwd_edit_old, "secret1");
		type(change, R.id.sns_pwd_edit_new, "secret2");
		type(change, R.id.sns_pwd_edit_new_cfm, "secret2");
		change.findViewById(R.id.sns_pwd_edit_btn).performClick();
		ApiServer.settle();
		assertEquals("密码修改成功", toast());
		assertTrue(change.isFinishing());

		// The old password is refused and the new one accepted, so the change reached the server.
		assertFalse(signIn("runner", "secret1").isFinishing());
		assertEquals("密码错误", toast());
		assertTrue(signIn("runner", "secret2").isFinishing());
	}

	@Test
	public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		MediaScanner.install();
		UserInfoNode me = ApiServer.signUp("snapper", "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.settings_lay_avatar).performClick();
		// Settings opens the avatar screen, whose camera button starts an image-capture intent
		// with an output URI.
		BindAvatarActivity avatar = follow(settings, BindAvatarActivity.class);

		avatar.findViewById(R.id.sns_avatar_camera_btn).performClick();
		// No camera app runs; the test reads the capture intent and answers it itself with
		// RESULT_OK and no data.
		Intent camera = shadowOf(avatar).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null); // it wrote the output, it sends no data

		// The capture result makes the avatar screen start a crop whose output is the local avatar
		// path for true.
		Intent crop = shadowOf(avatar).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = crop.getData();
		assertEquals(SystemUtil.getLocalAvatarPath(me.getUid(), true), output.getPath());
		// The crop asks for 150 pixels wide, so a 150 by 150 bitmap is returned in the "data"
		// extra.
		assertEquals(150, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The bitmap returned by the crop is written to the crop's output file.
		assertTrue(new File(output.getPath()).length() > 0);

		avatar.findViewById(R.id.sns_avatar_save_btn).performClick();
		ApiServer.settle();
		assertEquals("头像已更新", toast());
		assertTrue(avatar.isFinishing());
		// Saving keeps a copy of the same length at the avatar path for false and uploads it, as
		// the server's /upload path plus the avatar web path shows.
		File kept = new File(SystemUtil.getLocalAvatarPath(me.getUid(), false));
		assertEquals(new File(output.getPath()).length(), kept.length());
		URL uploaded = new URL(System.getProperty("msm.api") + "/upload" + AppUtil.getAvatarWebPath(me.getUid()));
		// try-with-resources closes the stream, and readAllBytes needs Java 9 or later.
		try (InputStream in = uploaded.openStream()) {
			assertEquals(kept.length(), in.readAllBytes().length);
		}
	}

	@Test
	public void cityTimesOutThenTheTypedCodeIsSavedLocallyAndOnTheServer() {
		ApiServer.signUp("traveller", "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.settings_lay_city_change).performClick();
		UserCityActivity city = follow(settings, UserCityActivity.class);

		// With no code typed, the fetch button starts locating and reports it with a toast.
		city.findViewById(R.id.sns_city_fetch_btn).performClick();
		assertEquals("正在定位，请稍候…", toast());
		// Twelve seconds of main-looper time let the locating reach its timeout, after which the
		// screen asks for an area code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals("定位超时，请手动输入城市区号", text(city, R.id.sns_city_info));

		// With a code typed, the same button saves it in the areacode preference before the
		// request, then on the server after settle.
		type(city, R.id.sns_city_edt, "0755");
		city.findViewById(R.id.sns_city_fetch_btn).performClick();
		assertEquals("城市已保存到本机，正在提交…", toast());
		assertEquals("0755", SPUtil.getDefaultSP(city).getString("areacode", null));
		ApiServer.settle();
		assertEquals("城市已保存", toast());
		assertTrue(city.isFinishing());
		// the server keeps it: signing in again brings the code back
		signIn("traveller", "secret1");
		assertEquals("0755", MsmApplication.getInstance().getUserInfo().getAreaCode());
	}

	@Test
	public void registerRefusesEmptyFieldsAtSignMismatchAndTakenAccount() {
		// An account named "taken" already exists, so the last attempt below is refused by the
		// server rather than by the screen.
		ApiServer.signUp("taken", "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The screen checks in order for an account name, no @ in it, a password and a matching
		// confirmation; each toast names the first check that fails.
		register.findViewById(R.id.sns_reg_reg_btn).performClick();
		assertEquals("请输入用户名", toast());
		assertEquals("用户名用于登录和显示，注册后不能修改", text(register, R.id.sns_reg_tips));
		type(register, R.id.sns_reg_acc, "a@b");
		register.findViewById(R.id.sns_reg_reg_btn).performClick();
		assertEquals("用户名不能包含@，请换一个用户名", toast());
		type(register, R.id.sns_reg_acc, "taken");
		register.findViewById(R.id.sns_reg_reg_btn).performClick();
		assertEquals("请输入密码", toast());
		type(register, R.id.sns_reg_pwd, "one");
		type(register, R.id.sns_reg_pwd_cfm, "two");
		register.findViewById(R.id.sns_reg_reg_btn).performClick();
		assertEquals("两次输入的密码不一致", toast());
		type(register, R.id.sns_reg_pwd_cfm, "one");
		register.findViewById(R.id.sns_reg_reg_btn).performClick();
		ApiServer.settle();
		assertEquals("该账号已被注册", toast());
		// After a refusal the screen stays open and starts no other activity.
		assertFalse(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void signInRefusesEmptyFieldsUnknownAccountAndWrongPassword() {
		ApiServer.signUp("known", "secret1");
		// Each attempt uses a new sign-in screen: empty fields are refused on the screen, and the
		// server tells an unknown account from a wrong password.
		assertFalse(signIn("", "secret1").isFinishing());
		assertEquals("请输入用户名", toast());
		assertFalse(signIn("known", "").isFinishing());
		assertEquals("请输入密码", toast());
		assertFalse(signIn("nobody", "secret1").isFinishing());
		assertEquals("账号不存在", toast());
		assertFalse(signIn("known", "wrong").isFinishing());
		assertEquals("密码错误", toast());

		// QQ and Weibo authorize through the share stand-in, which has no platform
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Authorizing through the sns_login_qq button fails here, which shows a toast and leaves
		// the screen open.
		login.findViewById(R.id.sns_login_qq).performClick();
		// Idling the main looper delivers the authorization callback before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权失败", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void passwordChangeRefusesWrongOldSameNewAndStaleToken() {
		UserInfoNode me = ApiServer.signUp("changer", "secret1");
		PasswdChangeActivity change = Robolectric.buildActivity(PasswdChangeActivity.class).setup().get();
		// A new password equal to the old one is refused on the screen.
		type(change, R.id.sns_pwd_edit_old, "secret1");
		type(change, R.id.sns_pwd_edit_new, "secret1");
		type(change, R.id.sns_pwd_edit_new_cfm, "secret1");
		change.findViewById(R.id.sns_pwd_edit_btn).performClick();
		assertEquals("新密码不能与原密码相同", toast());

		// A wrong old password goes to the server, and its answer keeps the screen open.
		type(change, R.id.sns_pwd_edit_old, "guess");
		type(change, R.id.sns_pwd_edit_new, "secret2");
		type(change, R.id.sns_pwd_edit_new_cfm, "secret2");
		change.findViewById(R.id.sns_pwd_edit_btn).performClick();
		ApiServer.settle();
		assertEquals("原密码错误", toast());
		assertFalse(change.isFinishing());

		// a token the server no longer knows: wrong token (1003), the e-mail bind and city alike
		me.setToken("stale");
		// Only the old field is retyped, because the new fields still hold "secret2".
		type(change, R.id.sns_pwd_edit_old, "secret1");
		change.findViewById(R.id.sns_pwd_edit_btn).performClick();
		ApiServer.settle();
		assertEquals("登录已失效，请重新登录", toast());
		assertFalse(change.isFinishing());
		BindEmailPhoneActivity bind = Robolectric.buildActivity(BindEmailPhoneActivity.class).setup().get();
		type(bind, R.id.sns_bind_email_edt, "changer@mail.example");
		bind.findViewById(R.id.sns_bind_email_btn).performClick();
		ApiServer.settle();
		assertEquals("登录已失效，请重新登录", toast());
		assertFalse(bind.isFinishing());
		// A refused bind leaves the local e-mail null.
		assertNull(me.getEmail());
	}
}

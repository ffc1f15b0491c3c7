/*
 * Account tests run the app's real activities under Robolectric against the test server, which
 * AppTestBase reaches through the JVM proxy. JUnit runs AppTestBase's @Before before loggedOut, so
 * every test starts with the server running and login and remember-password both off. Tests make
 * fresh members with newUser and newPhone, which are unique through nanoTime. They drive screens
 * by visible text with click, type and tapRow. An activity started by another is built by hand
 * from the intent that the shadow recorded. Because server answers are delivered on the main
 * looper, checks wait with waitFor, then compare toasts, views and stored preferences with what
 * feed reads back from the server.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.digitalcity.activity.InviteCodeActivity;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.LoginForgetPasswordActivity;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.PersonalCenterActivity;
import com.welravio.app.digitalcity.activity.RegisterActivity;
import com.welravio.app.digitalcity.activity.SlideContentActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Accounts (register, login, password reset), the personal tab, the personal centre, the "my" lists and the invite page. */
public class AccountTest extends AppTestBase {

	/**
	 * The app's shared settings object; tests read login state, user id, name and the kept
	 * password from it.
	 */
	private PreferenceUtil pu;

	/**
	 * Clearing remember-password as well keeps a test that ticked the box from filling in the next
	 * test's login screen.
	 */
	@Before
	public void loggedOut() {
		pu = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		pu.setBoolean("preference_key_is_login", false);
		pu.setBoolean("preference_key_is_rember_pwd", false);
	}

	/**
	 * The login screen starts registration for a result with request code 3. The test builds
	 * RegisterActivity from that exact intent, then hands RESULT_OK back to the login screen,
	 * which must then finish with RESULT_OK and store the login.
	 */
	@Test
	public void registerNewUserReturnsLoggedInThroughLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "注册新用户");
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
		// nanoTime keeps the name unique, so repeated runs against one server never hit an
		// existing account.
		String name = "i7r" + System.nanoTime();
		type(reg, R.id.register_username, name);
		type(reg, R.id.register_pwd, "pw1234");
		type(reg, R.id.register_pwd_repeat, "pw1234");
		type(reg, R.id.register_phone, newPhone());
		click(reg, "注册");
		// Registration finishes only once the server's answer is delivered on the main looper, so
		// this waits rather than asserting right away.
		waitFor("registered", reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The result carries null data, yet the login screen still ends logged in under the new
		// name, as the following asserts check.
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(pu.getBoolean("preference_key_is_login"));
		assertEquals(name, pu.getString("preference_user_name"));
		// the password is not kept: remembering it is off
		assertEquals("", pu.getString("preference_users_pwd"));
		// the server keeps the account: it logs in with the password given
		assertEquals("success", feed("{\"mode\":\"login\",\"name\":\"" + name + "\",\"password\":\"pw1234\"}").get("status").getAsString());
	}

	/**
	 * The expected credit shown is 22: 2 for the launch that newUser records plus 20 for the
	 * registering action fed here. The label has two spaces before the credit text.
	 */
	@Test
	public void loginShowsNameAndCreditsOnPersonalTabAndRemembersPassword() {
		String name = newUser(newPhone());
		// The login answer's id is the member id that the credit request and the stored preference
		// use.
		String uid = feed("{\"mode\":\"login\",\"name\":\"" + name + "\",\"password\":\"123456\"}").get("id").getAsString();
		// 2 for today's launch (newUser) and 20 for registering
		feed("{\"mode\":\"credit\",\"action\":\"regist\",\"memberId\":\"" + uid + "\"}");
		// The remember-password box is ticked before logging in, so this login keeps the password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.CheckBox) login.findViewById(R.id.id_login_rember_password_cb)).setChecked(true);
		loginWith(login, name, "123456");
		assertEquals(uid, pu.getString("preference_user_id"));

		// MainActivity_new is built after the login so its personal tab reads the logged-in state.
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		View root = main.getWindow().getDecorView();
		main.findViewById(R.id.tab_personal_linear).performClick();
		// The credits arrive from the server, so the test waits until the combined name-and-credit
		// line appears.
		waitFor("name and credits", () -> visibleText(root).contains(name + "  积分: 22"));
		// the login screen fills in the remembered name and password
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen must prefill both fields from the kept name and password.
		assertEquals(name, text(again, R.id.id_login_editText_username));
		assertEquals("123456", text(again, R.id.id_login_editText_pwd));
	}

	/**
	 * Walks the three steps of the forgot-password screen, checks the resend countdown on the main
	 * looper's fake clock, then logs in with the new password.
	 */
	@Test
	public void resetPasswordBySmsCodeThenLogInWithTheNewOne() {
		String phone = newPhone();
		String name = newUser(phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The link starts the forgot-password screen without a result, so it is built from
		// getNextStartedActivity.
		click(login, "忘记密码？");
		LoginForgetPasswordActivity forget = Robolectric.buildActivity(LoginForgetPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(forget, R.id.id_login_forget_editText_phone, phone);
		click(forget, "下一步");
		waitFor("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// the resend button counts down from 120 s, then can be used again
		TextView resend = (TextView) forget.findViewById(R.id.login_forget_get_verif_code);
		assertFalse(resend.isEnabled());
		// One tick has already run by the time the toast shows, so the label reads 119 and not
		// 120.
		assertEquals("119秒后重新获取", resend.getText().toString());
		// After 100 s of looper time the 120 s countdown is still running, so the button stays
		// disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertFalse(resend.isEnabled());
		// each tick is posted a second after the last one ran, so the 120 ticks take a little longer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// 100 s plus 30 s covers the 120 ticks together with the delay that each tick adds.
		assertTrue(resend.isEnabled());
		assertEquals("获取验证码", resend.getText().toString());

		// server.smsCode returns the code that the server issued for this phone, so the correct
		// code can be typed.
		type(forget, R.id.id_login_forget_editText_code, server.smsCode(phone));
		click(forget, "下一步");
		// A correct code reveals the new-password section.
		waitFor("new password step", () -> forget.findViewById(R.id.login_forget_input_newpwd).getVisibility() == View.VISIBLE);
		type(forget, R.id.id_login_forget_editText_newpwd, "newpw99");
		type(forget, R.id.id_login_forget_editText_pwerepet, "newpw99");
		click(forget, "确定");
		waitFor("password changed", forget::isFinishing);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// The first login screen is still open because it started the reset without finishing, so
		// it is reused here.
		loginWith(login, name, "newpw99");
		assertEquals(name, pu.getString("preference_user_name"));
		// the password is not kept: remembering it is off
		assertEquals("", pu.getString("preference_users_pwd"));
	}

	/**
	 * Follows another member from their centre, opens the user's own centre from the personal tab,
	 * checks the profile and followed list, edits the signature and logs out.
	 */
	@Test
	public void personalCentreShowsOwnProfileFollowedMembersAndSignature() {
		String name = newUser(newPhone());
		loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, "123456");
		// another member's centre, as a post's head opens it: follow them
		UiUtil.JumpToPersonCenter(RuntimeEnvironment.getApplication(), "u4");
		PersonalCenterActivity other = Robolectric.buildActivity(PersonalCenterActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		other.findViewById(R.id.personal_center_follow_bt).performClick();
		waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// the own centre, from the personal tab's head
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		main.findViewById(R.id.tab_personal_linear).performClick();
		// The head view exists only once the personal tab's page has been built, so clicking waits
		// for it.
		waitFor("personal tab", () -> main.findViewById(R.id.personnal_head_iv) != null);
		main.findViewById(R.id.personnal_head_iv).performClick();
		PersonalCenterActivity own = Robolectric.buildActivity(PersonalCenterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View root = own.getWindow().getDecorView();
		waitFor("followed member listed", () -> visibleText(root).contains("摄影老王"));
		String text = visibleText(root);
		// The credit shown is 2, from newUser's launch credit alone. The whole text is passed as
		// the message, so a failure shows what was actually on screen.
		assertTrue(text, text.contains(name) && text.contains("积分: 2") && text.contains("点击设置个性签名"));

		own.findViewById(R.id.personal_center_signature).performClick();
		// The signature click opens an AlertDialog whose content view is the EditText set below.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("江边散步");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("signature saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("江边散步", text(own, R.id.personal_center_signature));
		// The login answer's signature field shows that the server stored the new signature, not
		// just the screen.
		assertEquals("江边散步", feed("{\"mode\":\"login\",\"name\":\"" + name + "\",\"password\":\"123456\"}")
				.get("signature").getAsString());

		// Logging out must close the centre and clear the login flag.
		own.findViewById(R.id.personal_center_logout_bt).performClick();
		assertTrue(own.isFinishing());
		assertFalse(pu.getBoolean("preference_key_is_login"));
	}

	/**
	 * Seeds favourites, a comment and a post on the server, then checks that each list on the
	 * personal tab opens and deletes them. It also checks that another member sees none of them.
	 */
	@Test
	public void myListsShowOpenAndDeleteTheUsersOwnData() {
		String name = newUser(newPhone());
		loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, "123456");
		// The stamp makes the comment and post texts unique to this run, so text matching finds
		// only these rows.
		String uid = pu.getString("preference_user_id"), stamp = String.valueOf(System.nanoTime());
		// n1 and n3 become the user's favourites; the n1 row is deleted below, leaving n3.
		for (String id : new String[] {"n1", "n3"}) {
			feed("{\"mode\":\"sendfavorites\",\"id\":\"" + id + "\",\"menuId\":\"news\",\"modelId\":\"1\",\"memberId\":\"" + uid + "\"}");
		}
		feed("{\"mode\":\"sendfollow\",\"id\":\"n2\",\"menuId\":\"news\",\"memberId\":\"" + uid + "\",\"content\":\"评论" + stamp + "\"}");
		feed("{\"mode\":\"addmoments\",\"memberId\":\"" + uid + "\",\"content\":\"随手拍" + stamp + "\"}");

		// favourites: a tap opens the news, a long press deletes after the confirmation
		Activity favs = openMyList("我的收藏", "青川市政府常务会议研究部署夏季防汛工作");
		// Favourites open SummaryNewsActivity_lyg, while comments below open SummaryNewsActivity;
		// both pass the news id as INTENT_KEY_PARAM.
		Intent news = tapRow(favs, "青川市政府常务会议研究部署夏季防汛工作", false);
		assertEquals(SummaryNewsActivity_lyg.class.getName(), news.getComponent().getClassName());
		assertEquals("n1", news.getStringExtra("INTENT_KEY_PARAM"));
		tapRow(favs, "青川市政府常务会议研究部署夏季防汛工作", true);
		confirmAndWaitGone(favs, "青川市政府常务会议研究部署夏季防汛工作");
		// After n1 is deleted, only n3 is left in the server's list.
		assertEquals(1, myList("myfavorites", uid).size());

		// comments: a tap opens the commented news, a long press deletes
		Activity comments = openMyList("我的评论", "评论" + stamp);
		news = tapRow(comments, "评论" + stamp, false);
		assertEquals(SummaryNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("n2", news.getStringExtra("INTENT_KEY_PARAM"));
		tapRow(comments, "评论" + stamp, true);
		confirmAndWaitGone(comments, "评论" + stamp);
		assertEquals(0, myList("myfollows", uid).size());

		// posts: the post's own delete button
		Activity posts = openMyList("我的随手拍", "随手拍" + stamp);
		// The new user has a single post, so the first delete button found belongs to it.
		posts.findViewById(R.id.content_item_post_delete).performClick();
		confirmAndWaitGone(posts, "随手拍" + stamp);
		assertEquals(0, myList("mymoments", uid).size());

		// another member who logs in next sees only their own (empty) favourites
		loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), newUser(newPhone()), "123456");
		// A member with no favourites sees the list's empty-state text.
		Activity otherFavs = openMyList("我的收藏", "暂无内容");
		// This title belongs to n3, the favourite that the previous user still holds.
		assertFalse(visibleText(otherFavs.getWindow().getDecorView()).contains("高铁新城建设迎来新进展"));
	}

	/**
	 * Confirms two deletions before the looper runs, so neither server answer has arrived when the
	 * second confirmation is made. The test checks that the two rows chosen are the ones removed,
	 * rather than rows at shifted positions.
	 */
	@Test
	public void twoFavouritesDeletedBeforeEitherAnswerAreTheOnesRemoved() {
		loginWith(Robolectric.buildActivity(LoginActivity.class).setup().get(), newUser(newPhone()), "123456");
		String uid = pu.getString("preference_user_id");
		for (String id : new String[] {"n1", "n3", "n4"}) {
			feed("{\"mode\":\"sendfavorites\",\"id\":\"" + id + "\",\"menuId\":\"news\",\"modelId\":\"1\",\"memberId\":\"" + uid + "\"}");
		}
		// newest first: n4, n3, n1; the first two are confirmed one after the other
		Activity favs = openMyList("我的收藏", "青川市政府常务会议研究部署夏季防汛工作");
		// Earlier toasts are cleared, so a count of two means both deletions were answered.
		ShadowToast.reset();
		for (String title : new String[] {"市人大常委会视察城市更新工作", "高铁新城建设迎来新进展 您最期待哪些配套？"}) {
			tapRow(favs, title, true);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitFor("both deleted", () -> ShadowToast.shownToastCount() == 2);
		String text = visibleText(favs.getWindow().getDecorView());
		// The third favourite, n1, must be the only row left.
		assertTrue(text.contains("青川市政府常务会议研究部署夏季防汛工作"));
		assertFalse(text.contains("高铁新城建设迎来新进展"));
	}

	/**
	 * Sixteen followed members make a first page of 15 and a second page of 1. A load-more attempt
	 * made while the server is unreachable fails, and scrolling to the end again must request that
	 * page again.
	 */
	@Test
	public void followedMembersMoreThatFailsIsAskedAgain() throws Exception {
		// login stores the session in preferences directly, bypassing the login screen.
		String uid = login();
		for (int i = 0; i < 16; i++) {
			String id = feed("{\"mode\":\"register\",\"name\":\"i26f" + i + "_" + System.nanoTime() + "\",\"password\":\"123456\"}")
					.get("id").getAsString();
			// The fresh member follows each new account, which fills their followed list.
			feed("{\"mode\":\"followandunfollow\",\"followMemberId\":\"" + uid + "\",\"followedMemberId\":\"" + id + "\"}");
		}
		// the own centre's first page lists the followed members
		PersonalCenterActivity own = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// Page 0 of the centre's pager holds the followed-members list.
		PullToRefreshListView p = (PullToRefreshListView) pagerPage(own.getWindow().getDecorView(), 0).getView()
				.findViewById(R.id.id_content_listview);
		// rows counts only User rows, so headers and footers are not counted.
		waitFor("first page", () -> ArticleTest.rows(p, User.class) == 15);
		withServerDown(() -> ContentListsTest.scrollToEnd(p));
		ContentListsTest.scrollToEnd(p);
		waitFor("second page", () -> ArticleTest.rows(p, User.class) == 16);
	}

	/**
	 * Opened while logged out, the invite page asks for a login first. It loads its address only
	 * after a successful login.
	 */
	@Test
	public void inviteCodePageLoadsOnlyAfterLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteCodeActivity.class);
		intent.putExtra("INTENT_KEY_PARAM", "http://app.digitalcity.example/html/invite.html");
		intent.putExtra("title", "邀请码");
		// backing out of the login closes the page
		InviteCodeActivity page = Robolectric.buildActivity(InviteCodeActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.activity_invitecode_webview);
		// The page asks for the login screen for a result as soon as it is set up.
		ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Nothing is loaded while the login is pending.
		assertNull(shadowOf(web).getLastLoadedUrl());
		// A cancelled login must finish the page.
		shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertTrue(page.isFinishing());
		// a login loads it, with the app's interface for the page's script
		page = Robolectric.buildActivity(InviteCodeActivity.class, intent).setup().get();
		web = (WebView) page.findViewById(R.id.activity_invitecode_webview);
		asked = shadowOf(page).getNextStartedActivityForResult();
		// RESULT_OK from the login screen makes the page load the address from its intent.
		shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals("http://app.digitalcity.example/html/invite.html", shadowOf(web).getLastLoadedUrl());
		// The page's script reaches the app through the interface named android.
		assertNotNull(shadowOf(web).getJavascriptInterface("android"));
		// a link elsewhere opens in the browser, away from that interface
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
		// Overriding the link leaves the WebView on the invite page.
		assertEquals("http://app.digitalcity.example/html/invite.html", shadowOf(web).getLastLoadedUrl());
		// The other address is handed to an activity as the intent's data.
		assertEquals("http://elsewhere.example/", shadowOf(page).getNextStartedActivity().getDataString());
	}

	/**
	 * Covers refusals made on the device (empty fields, mismatched passwords, a malformed phone)
	 * and refusals made by the server (wrong password, wrong code, a voided verification). None of
	 * them may log in, register or change the password.
	 */
	@Test
	public void wrongPasswordEmptyFieldsAndMismatchedPasswordsAreRefused() {
		String phone = newPhone();
		String name = newUser(phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The empty-field checks run without the server, so their toasts can be asserted without
		// waiting.
		click(login, "登录");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.id_login_editText_username, name);
		click(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.id_login_editText_pwd, "wrong1");
		click(login, "登录");
		// The wrong password is refused by the server, so this waits for its answer.
		waitFor("refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(pu.getBoolean("preference_key_is_login"));
		// social sign-in is not rebuilt: its refusal closes the waiting dialog, is reported and logs nobody in
		for (String platform : new String[] {"新浪微博", "QQ"}) {
			// Clearing the toasts keeps the previous platform's message from passing for this one.
			ShadowToast.reset();
			click(login, platform);
			// The waiting dialog is shown at once; running the looper delivers the refusal, which
			// closes it.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(pu.getBoolean("preference_key_is_login"));

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_username, "i7x" + System.nanoTime());
		type(reg, R.id.register_pwd, "abc123");
		type(reg, R.id.register_pwd_repeat, "abc124");
		type(reg, R.id.register_phone, newPhone());
		click(reg, "注册");
		// The mismatch is caught before any request is sent, so the toast is already there.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());

		LoginForgetPasswordActivity forget = Robolectric.buildActivity(LoginForgetPasswordActivity.class).setup().get();
		type(forget, R.id.id_login_forget_editText_phone, "12345");
		click(forget, "下一步");
		// A five-digit number fails the phone check locally.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.id_login_forget_editText_phone, phone);
		click(forget, "下一步");
		waitFor("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Picks a code that surely differs from the real one: if the issued code is 000000, 111111
		// is typed instead.
		type(forget, R.id.id_login_forget_editText_code, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
		click(forget, "下一步");
		waitFor("code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code keeps the screen on its first step.
		assertEquals(View.GONE, forget.findViewById(R.id.login_forget_input_newpwd).getVisibility());
		type(forget, R.id.id_login_forget_editText_code, server.smsCode(phone));
		click(forget, "下一步");
		waitFor("new password step", () -> forget.findViewById(R.id.login_forget_input_newpwd).getVisibility() == View.VISIBLE);
		type(forget, R.id.id_login_forget_editText_newpwd, "newpw1");
		type(forget, R.id.id_login_forget_editText_pwerepet, "newpw2");
		click(forget, "确定");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
		// a code asked for the phone meanwhile (on another device) voids this check: the server refuses the change
		feed("{\"mode\":\"fetchsmscode\",\"phone\":\"" + phone + "\",\"type\":\"1\"}");
		type(forget, R.id.id_login_forget_editText_pwerepet, "newpw1");
		click(forget, "确定");
		waitFor("change refused", () -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());
		// the old password still holds
		assertEquals("success", feed("{\"mode\":\"login\",\"name\":\"" + name + "\",\"password\":\"123456\"}").get("status").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in on the login screen as the user does; it closes with RESULT_OK. */
	private void loginWith(LoginActivity login, String name, String pwd) {
		// Typing and clicking go through the real login screen, so its own checks and storing run
		// as in use.
		type(login, R.id.id_login_editText_username, name);
		type(login, R.id.id_login_editText_pwd, pwd);
		click(login, "登录");
		// Success both finishes the screen and sets RESULT_OK, and the server's answer has to
		// arrive first.
		waitFor("logged in", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/** Taps the personal tab's row and starts the list screen it asks for; waits for the text. */
	private Activity openMyList(String row, String expect) {
		// A new main activity is built for each call, so it reads the current login.
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		main.findViewById(R.id.tab_personal_linear).performClick();
		View root = main.getWindow().getDecorView();
		waitFor("personal menu", () -> visibleText(root).contains(row));
		// The personal tab's rows start SlideContentActivity, which the test builds from that
		// intent.
		Intent i = tapRow(main, row, false);
		assertEquals(SlideContentActivity.class.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(SlideContentActivity.class, i).setup().get();
		// The list loads from the server, so this waits for the expected text, or for the
		// empty-state text when nothing is expected.
		waitFor(expect, () -> visibleText(a.getWindow().getDecorView()).contains(expect));
		return a;
	}

	/** Taps (or long-presses) the list row that shows the text; returns what the tap started. */
	static Intent tapRow(Activity a, String text, boolean longPress) {
		// Finds the first visible TextView with that text, then climbs to the view that is the
		// direct child of an AdapterView, which is the row.
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		// The list gives the row's position, and that position's id is passed on as a real tap
		// would pass it.
		int pos = list.getPositionForView(v);
		if (longPress) {
			// A long press calls the list's item-long-click listener directly with the row,
			// position and id.
			list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
		} else {
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		}
		// Returns the intent of whatever the tap started on that activity.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void confirmAndWaitGone(Activity a, String text) {
		// the toast of an earlier deletion must not pass for this one's
		ShadowToast.reset();
		// The latest alert dialog is the delete confirmation that the long press or delete button
		// opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// On success the row's text must be gone from the screen.
		assertFalse(visibleText(a.getWindow().getDecorView()).contains(text));
	}

	private static com.google.gson.JsonArray myList(String mode, String uid) {
		// The server's list for the mode and member is read from content.items.
		return feed("{\"mode\":\"" + mode + "\",\"memberId\":\"" + uid + "\"}").getAsJsonObject("content").getAsJsonArray("items");
	}

	/**
	 * Registers a member on the server (password 123456) who has had today's launch credit (2), so
	 * the home screen's launch earns them nothing more; their name.
	 */
	private static String newUser(String phone) {
		String name = "i7u" + System.nanoTime();
		JsonObject a = feed("{\"mode\":\"register\",\"name\":\"" + name + "\",\"password\":\"123456\",\"phone\":\"" + phone + "\"}");
		// Awarding today's launch credit now keeps the home screen's launch from adding to it, so
		// credits stay predictable (2).
		feed("{\"mode\":\"credit\",\"action\":\"launcherApp\",\"memberId\":\"" + a.get("id").getAsString() + "\"}");
		return name;
	}

	private static String newPhone() {
		// Prefixes 17 to the last nine digits of nanoTime, zero-padded, giving 11 digits; for
		// example, 123456789012345 gives 17789012345.
		return String.format("17%09d", System.nanoTime() % 1000000000L);
	}

	/** The stand-in server's answer to a request of the account URL. */
	private static JsonObject feed(String json) {
		// Checked exceptions become AssertionError, so tests can call feed without declaring
		// throws; requests go to the app endpoint.
		try {
			return feed("app", json);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Sets the text directly, with no key events, which is enough for screens that read the field
	 * when clicked.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the shown view with the text, as the user does. */
	private static void click(Activity a, String text) {
		// Clicks the matching TextView itself, not a parent row, so the text must be on the
		// clickable view.
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
	}
}

package cn.obbelix.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.obbelix.util.Config;
import cn.obbelix.wisdom.wxapi.WXEntryActivity;

import com.tencent.tauth.QQLoginActivity;
import com.tencent.tauth.Tencent;

import nin.common.MyApplication;
import nin.common.MyWebViewJS;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** QQ, WeChat and Weibo login through the stand-ins, with the apps absent and then installed, their servers on loopback. */
public class LoginTest extends AppTestBase {

	/** Puts another app on the device, as the SDKs look for it. */
	static void install(String packageName) {
		// applicationInfo carries the package name too, so a lookup of the application info finds
		// the app as well as a lookup of the package info.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(MyApplication.me().getPackageManager()).installPackage(info);
	}

	/** The page's answer after AppMain was left for the other app and comes back (onPause, onResume). */
	String afterResume() {
		return afterResume(this);
	}

	/**
	 * Static so NavigationTest and PayTest can read the page's answer on resume for their own
	 * AppMain.
	 */
	static String afterResume(AppTestBase test) {
		// The blank page marks the start, so lastUrl() shows only what the resume posted, and
		// stays "about:blank" when nothing was posted.
		test.webView.loadUrl("about:blank");
		// Pause then resume, as when the user comes back from the other app; idle() then runs what
		// onResume posted.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(test.appMain);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(test.appMain);
		idle();
		return test.lastUrl();
	}

	/** Runs a page call that answers nothing and idles the main looper. */
	void call(Runnable call) {
		// Same marker as afterResume: the assert below fails if the call answered the page
		// straight away.
		webView.loadUrl("about:blank");
		call.run();
		idle();
		assertEquals("about:blank", lastUrl());
	}

	/** Starts the app; the launcher's start of AppMain is no request of the page. */
	void startApp() {
		start();
		// start() leaves the launcher's start of AppMain queued; taking it off means later
		// getNextStartedActivity checks see only what the page asked for.
		shadowOf(appMain).getNextStartedActivityForResult();
	}

	static String page(String fun, String code, String msg) {
		// For example, page("qqBack", "20004", "m") gives javascript:qqBack('{"code":"20004",
		// "msg":"m", "data":{}}'). The quotes are not escaped, as in the app's error answers; the
		// success answers below escape them.
		return "javascript:" + fun + "('{\"code\":\"" + code + "\", \"msg\":\"" + msg + "\", \"data\":{}}')";
	}

	@After
	public void vendorServersBack() {
		System.clearProperty("qq.userinfo.url");
		System.clearProperty("weibo.users.show.url");
	}

	@Test
	public void qqLoginReachesThePageThroughQqAndLogoutEndsTheSession() throws Exception {
		startApp();
		MyWebViewJS js = myAndroid();
		// without QQ the error goes to the listener only
		call(() -> js.qqLogin("/login", "qqBack"));
		// Without QQ installed nothing is started.
		assertNull(shadowOf(appMain).getNextStartedActivity());

		install("com.tencent.mobileqq");
		assertEquals(page("qqBack", "20004", "用户取消授权!"), qqAnswers(js, Activity.RESULT_CANCELED, null));
		// QQ's session, then the user info from QQ's server reaches the page
		System.setProperty("qq.userinfo.url", serve("/qq/user", 200,
				"{\"ret\":0,\"nickname\":\"小明\",\"gender\":\"男\",\"figureurl_qq_2\":\"\"}".getBytes("UTF-8")));
		Intent session = new Intent().putExtra("openid", "o1").putExtra("access_token", "tk").putExtra("expires_in", "3600");
		// Unlike the error answers, the success answer escapes its quotes inside the JS literal.
		String loggedIn = "javascript:qqBack('{\\\"code\\\":\\\"200\\\", \\\"msg\\\":\\\"操作成功!\\\", \\\"data\\\":"
				+ "{\\\"openid\\\":\\\"o1\\\",\\\"nickname\\\":\\\"小明\\\",\\\"gender\\\":\\\"男\\\",\\\"headimgurl\\\":\\\"\\\"}}')";
		assertEquals(loggedIn, qqAnswers(js, Activity.RESULT_OK, session));
		// The first request the server got is the user-info query, made from the token, the app id
		// and the openid of the session.
		assertEquals("access_token=tk&oauth_consumer_key=" + Config.QQ_APP_ID + "&openid=o1", received.get(0));
		// the kept session skips QQ
		assertEquals(loggedIn, answer(() -> js.qqLogin("/login", "qqBack")));
		assertNull(shadowOf(appMain).getNextStartedActivity());

		// logout ends it: the next login asks QQ again
		call(() -> js.qqLoginOut("qqOut"));
		call(() -> js.qqLogin("/login", "qqBack"));
		assertEquals(QQLoginActivity.class.getName(), shadowOf(appMain).getNextStartedActivity().getComponent().getClassName());
		// a session without an openid answers 20003 at once
		Tencent.createInstance(Config.QQ_APP_ID, appMain).setAccessToken("token", "3600");
		assertEquals(page("qqBack", "20003", "用户登录失败!"), answer(() -> js.qqLogin("/login", "qqBack")));
	}

	/** Logs in through QQ's login activity, which hands on to QQ; the page's answer once QQ gave that result. */
	String qqAnswers(MyWebViewJS js, int result, Intent data) {
		call(() -> js.qqLogin("/login", "qqBack"));
		Activity login = Robolectric.buildActivity(QQLoginActivity.class, shadowOf(appMain).getNextStartedActivity())
				.setup().get();
		IntentForResult toQq = shadowOf(login).getNextStartedActivityForResult();
		// The login activity must start QQ with this request code, or the result below would not
		// be taken as QQ's.
		assertEquals(11101, toQq.requestCode);
		assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
		assertEquals("all", toQq.intent.getStringExtra("scope"));
		// Cleared so that nothing queued by the login activity is left over for the next qqAnswers
		// call.
		shadowOf(login).clearNextStartedActivities();
		// Plays QQ's answer back to the login activity, which turns it into the page's callback.
		String url = answer(() -> shadowOf(login).receiveResult(toQq.intent, result, data));
		// The login activity only relays the answer and must close after it.
		assertTrue(login.isFinishing());
		return url;
	}

	@Test
	public void weChatLoginAnswersReachThePageOnResume() {
		startApp();
		MyWebViewJS js = myAndroid();
		call(() -> js.wxLogin("/login", "wxBack"));
		assertEquals("请安装微信客服端!", ShadowToast.getTextOfLatestToast());
		// The toast is all; no answer is left for the page to get on resume.
		assertEquals("about:blank", afterResume());

		install("com.tencent.mm");
		call(() -> js.wxLogin("/login", "wxBack"));
		Intent toWeChat = shadowOf(appMain).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		assertEquals(1, toWeChat.getIntExtra("_wx_req_command", 0));
		assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wx_auth_scope"));

		// WeChat's error codes -2, -4 and -5 reach the page as 402, 404 and 406.
		assertEquals(page("wxBack", "402", "用户取消授权!"), weChatAnswers(js, -2));
		assertEquals("about:blank", afterResume()); // answered once only
		assertEquals(page("wxBack", "404", "授权验证失败!"), weChatAnswers(js, -4));
		assertEquals(page("wxBack", "406", "网络异常或签名错误!"), weChatAnswers(js, -5));
		// the last answer is not told again for a later login that WeChat never answered
		shadowOf(MyApplication.me().getPackageManager()).removePackage("com.tencent.mm");
		call(() -> js.wxLogin("/login", "wxBack"));
		assertEquals("about:blank", afterResume());
		// an answer nobody asked for is not passed on
		weChatAnswers(null, -2);
		assertEquals("about:blank", afterResume());
	}

	/** WeChat answers the login through WXEntryActivity; the page hears of it when AppMain resumes. */
	String weChatAnswers(MyWebViewJS js, int errCode) {
		if (js != null) {
			call(() -> js.wxLogin("/login", "wxBack"));
		}
		// The response extras WeChat puts on its start of the entry activity.
		Intent answer = new Intent(appMain, WXEntryActivity.class).putExtra("_wx_resp_command", 1)
				.putExtra("_wx_resp_errcode", errCode);
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// The entry activity keeps the answer for AppMain and finishes at once.
		assertEquals(true, entry.isFinishing());
		return afterResume();
	}

	@Test
	public void weiboLoginTakesTheTokenAndLogoutDropsIt() throws Exception {
		startApp();
		MyWebViewJS js = myAndroid();
		call(() -> js.xlwbLogin("/login", "wbBack"));
		// Without Weibo installed nothing is started.
		assertNull(shadowOf(appMain).getNextStartedActivityForResult());

		install("com.sina.weibo");
		call(() -> js.xlwbLogin("/login", "wbBack"));
		IntentForResult toWeibo = shadowOf(appMain).getNextStartedActivityForResult();
		assertEquals(32973, toWeibo.requestCode);
		assertEquals("com.sina.weibo", toWeibo.intent.getPackage());
		// Weibo's token, then the user from Weibo's server reaches the page
		System.setProperty("weibo.users.show.url", serve("/users/show", 200,
				"{\"id\":\"42\",\"screen_name\":\"小红\",\"gender\":\"f\"}".getBytes("UTF-8")));
		Intent token = new Intent().putExtra("access_token", "t").putExtra("uid", "42").putExtra("expires_in", "3600");
		assertEquals("javascript:wbBack('{\\\"code\\\":\\\"200\\\", \\\"msg\\\":\\\"操作成功!\\\", \\\"data\\\":"
				+ "{\\\"openid\\\":\\\"42\\\",\\\"nickname\\\":\\\"小红\\\",\\\"gender\\\":\\\"f\\\",\\\"headimgurl\\\":\\\"null\\\"}}')",
				answer(() -> appMain.onActivityResult(32973, Activity.RESULT_OK, token)));
		assertEquals("uid=42&access_token=t", received.get(0));
		// the kept token skips Weibo; the server's error is the page's failure
		System.setProperty("weibo.users.show.url", serve("/users/broken", 500, new byte[0]));
		assertEquals(page("wbBack", "20003", "获取用户信息失败!"), answer(() -> js.xlwbLogin("/login", "wbBack")));
		assertNull(shadowOf(appMain).getNextStartedActivityForResult());

		call(() -> js.xlwbLoginOut("wbOut"));
		call(() -> js.xlwbLogin("/login", "wbBack"));
		assertEquals(32973, shadowOf(appMain).getNextStartedActivityForResult().requestCode);
		// A token without expires_in is a failed login; an empty result is a cancelled one.
		Intent noExpiry = new Intent().putExtra("access_token", "t").putExtra("uid", "42");
		assertEquals(page("wbBack", "20003", "用户登录失败!"),
				answer(() -> appMain.onActivityResult(32973, Activity.RESULT_OK, noExpiry)));
		assertEquals(page("wbBack", "20004", "用户取消授权!"),
				answer(() -> appMain.onActivityResult(32973, Activity.RESULT_OK, new Intent())));
	}
}

/*
 * Exercises AppMain's page navigation through the myAndroid bridge under Robolectric: back-key
 * handling, pause and resume callbacks to the page, pushing and popping asset and remote pages,
 * clearing the cache from another thread, edge swipes and screen flipping. Each test calls start()
 * first, then drives a bridge method and idles the main looper so work the bridge posted has run
 * before anything is checked. A pushed page is brought up by pushed(), which takes the next
 * activity the source page started and builds it as HttpActivity or AppMain, so pushed() must
 * follow a call that started an activity. exitAsked() reads Robolectric's record of shown dialogs
 * to tell whether the quit confirmation is up.
 */
package cn.obbelix.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.function.Predicate;

import nin.common.MyApplication;
import nin.common.MyHtmlArg;
import nin.common.MyWebViewJS;
import nin.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTestBase {
	/**
	 * One back-key down event shared by every test; each onKeyDown call passes it along with
	 * KEYCODE_BACK.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * True when a shown AlertDialog carrying the quit confirmation's title is still showing; the
	 * isShowing check skips dialogs already closed.
	 */
	private boolean exitAsked() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof android.app.AlertDialog && dialog.isShowing()
					&& "确定退出应用吗？".equals(shadowOf((android.app.AlertDialog) dialog).getTitle().toString())) {
				return true;
			}
		}
		return false;
	}

	/** Runs what the bridge call posted and brings up the page (AppMain or HttpActivity) it started. */
	private ActivityController<? extends Activity> pushed(Activity from) {
		// Idle first, so the Runnable the bridge posted has started the next activity before the
		// shadow is read.
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Only the component's class name decides the type: an HttpActivity intent is built as
		// HttpActivity, and every other started intent as AppMain.
		Class<? extends Activity> type = next.getComponent().getClassName().equals(HttpActivity.class.getName())
				? HttpActivity.class : AppMain.class;
		// setup() runs create, start and resume, so the new page's WebView and bridges exist when
		// the test reads them.
		return Robolectric.buildActivity(type, next).setup();
	}

	@Test
	public void backQuitsOnlyPageClosesPushedPageAndWaitsForDownload() {
		start();
		// With downLoadFlag at "2", back returns false, shows the download toast and opens no quit
		// dialog.
		SharedPreferencesUtil.save("downLoadFlag", "2");
		assertFalse(appMain.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals("正在下载新版本，请稍后再退出", ShadowToast.getTextOfLatestToast());
		assertFalse(exitAsked());
		// Once the flag is empty, back on the only page returns true and shows the quit dialog,
		// yet does not finish AppMain.
		SharedPreferencesUtil.save("downLoadFlag", "");
		assertTrue(appMain.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(exitAsked());
		assertFalse(appMain.isFinishing());

		myAndroid().pushViewController("/next.html", true);
		AppMain page = (AppMain) pushed(appMain).get();
		// The pushed page raises the application's tracked count from 2 to 3, and back on it
		// finishes it and brings the count down to 2.
		assertEquals(3, MyApplication.me().getActivityCount());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(page.isFinishing());
		assertEquals(2, MyApplication.me().getActivityCount());
	}

	@Test
	public void pageHearsWhenTheAppGoesToTheBackgroundAndBecomesActive() {
		start();
		// Before any callback is registered, a pause and resume leave the page at about:blank.
		assertEquals("about:blank", LoginTest.afterResume(this));
		// After registering, onPause loads javascript:toBack() and onResume loads
		// javascript:toFront().
		myAndroid().setAppDidEnterBackground("toBack");
		myAndroid().setAppDidBecomeActive("toFront");
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(appMain);
		assertEquals("javascript:toBack()", lastUrl());
		instrumentation.callActivityOnResume(appMain);
		assertEquals("javascript:toFront()", lastUrl());
	}

	@Test
	public void loadUrlPushAndPopPages() {
		start();
		myAndroid().loadUrl("/list.html?id=7&page=2");
		idle();
		assertEquals("file:///android_asset/list.html", lastUrl());
		assertEquals("id=7&page=2", ((MyHtmlArg) shadowOf(webView).getJavascriptInterface("myHtmlArg")).getArg());
		// a remote page opens in HttpActivity, without the bridges; the page stays
		myAndroid().loadUrl("http://127.0.0.1:1/remote.html");
		HttpActivity remote = (HttpActivity) pushed(appMain).get();
		assertEquals("http://127.0.0.1:1/remote.html",
				shadowOf((android.webkit.WebView) remote.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("file:///android_asset/list.html", lastUrl());
		remote.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);

		// an asset page opens in a new AppMain with its own arguments
		myAndroid().pushViewController("/detail.html?id=9", true);
		// The controller is kept so the finished page can be destroyed later.
		ActivityController<? extends Activity> pageController = pushed(appMain);
		AppMain page = (AppMain) pageController.get();
		assertEquals("file:///android_asset/detail.html", shadowOf(page.getMyWebView()).getLastLoadedUrl());
		assertEquals("id=9", ((MyHtmlArg) shadowOf(page.getMyWebView()).getJavascriptInterface("myHtmlArg")).getArg());

		// an http page opens in HttpActivity, which back closes
		MyWebViewJS pageBridge = (MyWebViewJS) shadowOf(page.getMyWebView()).getJavascriptInterface("myAndroid");
		// The pushed page's own bridge, not the first page's, opens the http page, so pushed()
		// reads the started activity from page.
		pageBridge.pushViewController("http://127.0.0.1:1/shop.html", false);
		HttpActivity http = (HttpActivity) pushed(page).get();
		assertEquals("http://127.0.0.1:1/shop.html",
				shadowOf((android.webkit.WebView) http.findViewById(R.id.webView)).getLastLoadedUrl());
		// Back in HttpActivity is handled (true) and finishes it.
		assertTrue(http.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(http.isFinishing());

		// popViewController closes a pushed page; goBackActivity on the only page asks to quit
		pageBridge.popViewController();
		idle();
		assertTrue(page.isFinishing());
		// Destroying the finished page leaves appMain as the only page, so goBackActivity(1) then
		// asks to quit rather than closing anything.
		pageController.destroy();
		assertFalse(exitAsked());
		myAndroid().goBackActivity(1);
		idle();
		assertTrue(exitAsked());
		assertFalse(appMain.isFinishing());
	}

	@Test
	public void clearCacheRunsOnTheWebViewThreadAndStartsWithNoPageLeft() throws Exception {
		start();
		// clearCache is called from a plain thread, as a JS bridge call would be; after join the
		// cache is still untouched, so the clearing was posted rather than done on that thread,
		// and waitFor then waits for the cb('true') callback.
		Thread bridge = new Thread(() -> myAndroid().clearCache("cb"));
		bridge.start();
		bridge.join();
		assertFalse(shadowOf(webView).wasClearCacheCalled());
		waitFor(() -> "javascript:cb('true')".equals(lastUrl()));
		assertTrue(shadowOf(webView).wasClearCacheCalled());

		// with every tracked page gone, a start goes through the application
		MyApplication.me().finishAllActivity();
		// An intent with only an action; after finishAllActivity, MyApplication.startActivity
		// sends it through the application, whose shadow records it.
		Intent browser = new Intent("cn.obbelix.ninandroidbase.intentAction.ImageViewPagerActivity");
		MyApplication.me().startActivity(browser);
		assertEquals(browser.getAction(), shadowOf(MyApplication.me()).getNextStartedActivity().getAction());
	}

	private static void drag(Activity activity, float... xs) {
		drag(activity::dispatchTouchEvent, xs);
	}

	/**
	 * Feeds a horizontal drag at y=200, 10 ms per point: the first x is DOWN, the last UP and any
	 * in between MOVE; 10, 60, 250 gives DOWN at 10, MOVE at 60, UP at 250. A single x yields only
	 * a DOWN, since i == 0 is checked first.
	 */
	private static void drag(Predicate<MotionEvent> target, float... xs) {
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(0, i * 10, action, xs[i], 200, 0);
			target.test(event);
			// Each obtained event goes back to the pool once it has been dispatched.
			event.recycle();
		}
	}

	@Test
	public void swipeFromLeftEdgeClosesPushedPageUnlessTurnedOff() {
		start();
		myAndroid().pushViewController("/a.html", true);
		AppMain page = (AppMain) pushed(appMain).get();
		// from the middle of the screen, or not past half the width (160 of 320): stays
		drag(page, 100, 200, 300);
		drag(page, 10, 60, 120);
		assertFalse(page.isFinishing());
		// Starting at the edge (x=10) and ending at 250, past 160, closes the page.
		drag(page, 10, 60, 250);
		assertTrue(page.isFinishing());

		// The same closing drag does nothing on a page pushed with false.
		myAndroid().pushViewController("/b.html", false);
		AppMain fixed = (AppMain) pushed(appMain).get();
		drag(fixed, 10, 60, 250);
		assertFalse(fixed.isFinishing());
	}

	@Test
	public void secondPageHidesOnlyOnASwipeFromTheLeftEdge() {
		start();
		// AppSecondActivity takes its page from the "url" extra; the drags go straight to its
		// WebView view, which a closing drag hides instead of finishing the activity.
		AppSecondActivity second = Robolectric.buildActivity(AppSecondActivity.class,
				new Intent().putExtra("url", "/a.html")).setup().get();
		View page = second.findViewById(R.id.second_webView);
		drag(page::dispatchTouchEvent, 100, 200, 300);
		assertEquals(View.VISIBLE, page.getVisibility());
		drag(page::dispatchTouchEvent, 10, 60, 250);
		assertEquals(View.GONE, page.getVisibility());
	}

	@Test
	public void flipAppScreen() {
		start();
		// 0 toggles from the mode the last call set, so each forced mode must be remembered
		String[][] steps = { { "2", "true" }, { "1", "true" }, { "0", "true" }, { "0", "true" }, { "2", "true" },
				{ "0", "true" }, { "3", "false" } };
		int landscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, portrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Traced: "2" forces landscape, "1" portrait, "0" toggles from portrait to landscape and
		// the next "0" back to portrait, "2" landscape again and "0" portrait; "3" answers false
		// and leaves portrait.
		int[] orientations = { landscape, portrait, landscape, portrait, landscape, portrait, portrait };
		for (int i = 0; i < steps.length; i++) {
			final String direction = steps[i][0];
			// The direction is the assertion message, so a failure names the step.
			assertEquals(direction, "javascript:flipped('" + steps[i][1] + "')",
					answer(() -> myAndroid().flipAppScreen(direction, "flipped")));
			assertEquals(direction, orientations[i], appMain.getRequestedOrientation());
		}
	}
}

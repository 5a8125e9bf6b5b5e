/*
 * Drives the page's share calls (appShare, wxShare and wxShareContent on the object myAndroid
 * returns) and checks what leaves the app: the Intent started for each share target, or the toast
 * shown when nothing can be shared. press opens the share dialog the way the page does, clicks one
 * button and requires the dialog to close. shareDialog picks that dialog out of every dialog shown
 * so far, and started pops the next activity Intent recorded for appMain. Each test calls start
 * first. The first two tests register target packages through LoginTest.install before sharing;
 * the third registers none and expects nothing to start.
 */
package cn.obbelix.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import nin.common.MyWebViewJS;
import nin.myandroidbase.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** appShare's dialog and its buttons, wxShare and wxShareContent, through the SDK stand-ins. */
public class ShareTest extends AppTestBase {

	/**
	 * Every share in these tests passes this URL, and the assertions compare it with the web-page
	 * URL extra of each target.
	 */
	static final String PAGE = "http://127.0.0.1/news.html";

	/** Opens the share dialog as the page does and presses one of its buttons. */
	void press(String title, String message, int button) {
		// The last argument is an empty image address. idle runs the work posted to the main
		// looper, so the dialog is showing before it is looked up.
		myAndroid().appShare(title, message, PAGE, "");
		idle();
		Dialog dialog = shareDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		idle();
		// Holds every share button to closing the dialog once its click has been handled.
		assertTrue(!dialog.isShowing());
	}

	/** The share dialog last shown (the start-up update check may show its own). */
	static Dialog shareDialog() {
		// Starts as null, so when no share dialog has been shown the method returns null; the
		// no-network test relies on that.
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog counts as the share dialog only if it contains the share_qq view. Keeping
			// the last match rather than the first makes the newest of several share dialogs win.
			if (dialog.findViewById(R.id.share_qq) != null) {
				found = dialog;
			}
		}
		return found;
	}

	Intent started() {
		// getNextStartedActivity removes the Intent it returns, so consecutive calls see
		// consecutive starts, and null once none are left.
		return shadowOf(appMain).getNextStartedActivity();
	}

	@Test
	public void eachShareButtonReachesItsApp() {
		start();
		LoginTest.install("com.tencent.mm");
		LoginTest.install("com.tencent.mobileqq");
		LoginTest.install("com.sina.weibo");
		press("标题", "内容", R.id.share_wx);
		Intent toWeChat = started();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		// Scene 0 comes from the share_wx button; share_wxpyq below yields scene 1 through the
		// same extras.
		assertEquals(0, toWeChat.getIntExtra("_wx_msg_scene", -1));
		assertEquals("标题", toWeChat.getStringExtra("_wx_msg_title"));
		assertEquals(PAGE, toWeChat.getStringExtra("_wx_msg_webpageurl"));
		// Thumbnail bytes are present even though appShare was given an empty image address.
		assertNotNull(toWeChat.getByteArrayExtra("_wx_msg_thumbdata"));
		press("标题", "内容", R.id.share_wxpyq);
		assertEquals(1, started().getIntExtra("_wx_msg_scene", -1));

		press("标题", "内容", R.id.share_qq);
		Intent toQq = started();
		assertEquals("com.tencent.mobileqq", toQq.getPackage());
		assertEquals("qq", toQq.getStringExtra("share_to"));
		assertEquals("标题", toQq.getStringExtra("title"));
		assertEquals(PAGE, toQq.getStringExtra("targetUrl"));

		press("标题", "内容", R.id.share_xlwb);
		Intent toWeibo = started();
		assertEquals("com.sina.weibo", toWeibo.getPackage());
		assertEquals("标题", toWeibo.getStringExtra("title"));
		assertEquals("内容", toWeibo.getStringExtra("description"));
		assertEquals(PAGE, toWeibo.getStringExtra("action_url"));

		// no title: the message alone is shared
		press(null, "内容", R.id.share_qq);
		// For share_qq a missing title is replaced by the message; for share_xlwb the message goes
		// out as "text" instead.
		assertEquals("内容", started().getStringExtra("title"));
		press(null, "内容", R.id.share_xlwb);
		assertEquals("内容", started().getStringExtra("text"));
	}

	@Test
	public void wxShareSendsToTheSceneWithTheImageAndWxShareContentTheText() throws Exception {
		start();
		LoginTest.install("com.tencent.mm");
		// A 4 by 4 PNG is encoded in memory and served, so wxShare has a real image address to
		// fetch.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		String image = serve("/logo.png", 200, png.toByteArray());
		MyWebViewJS js = myAndroid();
		js.wxShare("标题", "内容", PAGE, image, 1);
		// wxShare's Intent shows up later, so the test polls. The one-element array lets the
		// lambda keep the Intent it popped, because a captured local must be effectively final.
		Intent[] sent = new Intent[1];
		waitFor(() -> (sent[0] = started()) != null);
		assertEquals(1, sent[0].getIntExtra("_wx_msg_scene", -1));
		assertEquals(PAGE, sent[0].getStringExtra("_wx_msg_webpageurl"));
		assertNotNull(sent[0].getByteArrayExtra("_wx_msg_thumbdata"));

		// wxShareContent sends text only, and a single idle is enough before its Intent is
		// checked.
		js.wxShareContent("只有文字", 1);
		idle();
		Intent text = started();
		assertEquals("只有文字", text.getStringExtra("_wx_msg_text"));
		assertEquals(1, text.getIntExtra("_wx_msg_scene", -1));
	}

	@Test
	public void withoutNetworkOrAppsNothingIsShared() {
		start();
		// No target package is installed here: share_qq shows the error toast, and none of the
		// three buttons starts an activity.
		press("标题", "内容", R.id.share_qq);
		assertEquals("分享出错!", ShadowToast.getTextOfLatestToast());
		press("标题", "内容", R.id.share_wx);
		press("标题", "内容", R.id.share_xlwb);
		assertNull(started());

		ConnectivityManager cm = (ConnectivityManager) appMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network info makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clearing the dialog and toast records makes the count below cover only these two calls,
		// and keeps shareDialog from finding the earlier dialogs.
		ShadowDialog.reset();
		ShadowToast.reset();
		myAndroid().appShare("标题", "内容", PAGE, "");
		myAndroid().wxShare("标题", "内容", PAGE, "", 0);
		idle();
		// One toast per call, and appShare opens no dialog without a network.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请连接网络!", ShadowToast.getTextOfLatestToast());
		assertNull(shareDialog());
	}
}

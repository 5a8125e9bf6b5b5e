/*
 * Robolectric tests for the image and flash browsers that the myAndroid bridge opens from AppMain.
 * Each test starts the app, calls a bridge method, and takes the intent it started, which must
 * resolve through the manifest to the expected activity. It then builds that activity with
 * Robolectric. Pictures come from the loopback server or are written straight to the download
 * folder at the path saved computes. The AsyncTask executor is swapped so loading tasks run inline
 * or not at all, and the @After hook restores the default.
 */
package cn.obbelix.ninandroidbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obbelix.ninandroidbase.flashView.FlashViewActivity;
import cn.obbelix.ninandroidbase.imageView.ImageViewPagerActivity;
import cn.obbelix.wisdom.AppTestBase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

import nin.common.MyApplication;
import nin.myandroidbase.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class BrowserTest extends AppTestBase {

	@After
	public void tasksOnTheirThreadsAgain() {
		// Passing null restores the default executor, so a test that ran tasks inline or dropped
		// them does not affect the next one.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** The intent the bridge started, checked to reach the given activity through the manifest. */
	private Intent started(Class<?> type) {
		Intent intent = shadowOf(appMain).getNextStartedActivity();
		// resolveActivity matches the intent the way the system would, so this fails when the
		// manifest no longer routes it to the given type.
		assertEquals(type.getName(), appMain.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	@Test
	public void imageBrowserShowsPagesAndCounterWithPicturesFromServer() throws Exception {
		start();
		byte[] png = png(7, 5);
		String shown = serve("/pics/shown.png", 200, png);
		String missing = serve("/pics/missing.png", 404, new byte[0]);

		// The urls are joined with '&'. With "1" the browser opens on the second page, as the
		// pager item 1 and the counter "2/2" below confirm.
		myAndroid().invokeImageBrowser(shown + "&" + missing, "1");
		Intent intent = started(ImageViewPagerActivity.class);
		assertArrayEquals(new String[] { shown, missing }, intent.getStringArrayExtra("imagePaths"));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);// the downloads end before the checks
		ImageViewPagerActivity browser = Robolectric.buildActivity(ImageViewPagerActivity.class, intent).setup().get();
		idle();
		ViewPager pager = (ViewPager) browser.findViewById(R.id.view_pager);
		TextView counter = (TextView) browser.findViewById(R.id.page_text);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", counter.getText().toString());

		// the picture is saved under its url's hash and name and shown on its page; nothing is saved for the one the server lacks
		assertArrayEquals(png, Files.readAllBytes(saved(shown).toPath()));
		assertFalse(saved(missing).exists());
		assertEquals(2, pager.getChildCount());
		int shownPages = 0;
		for (int i = 0; i < 2; i++) {
			ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.image_zoomview);
			if (((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 7) {
				shownPages++;
				// fitted to the page's width and centred
				float[] corners = { 0, 0, 7, 5 };
				// mapPoints turns the bitmap corners (0,0) and (7,5) into view coordinates.
				// Fitting width W gives height 5W/7, so on a view of height H the top lies at (H −
				// 5W/7)/2. The 0.5 tolerance absorbs rounding.
				page.getImageMatrix().mapPoints(corners);
				assertArrayEquals(new float[] { 0, (page.getHeight() - page.getWidth() * 5 / 7f) / 2, page.getWidth(),
						(page.getHeight() + page.getWidth() * 5 / 7f) / 2 }, corners, 0.5f);
			}
		}
		assertEquals(1, shownPages);

		// Moving to page 0 must update the counter to the one-based "1/2".
		pager.setCurrentItem(0);
		assertEquals("1/2", counter.getText().toString());
	}

	private static File saved(String url) {
		// The app must save a picture under the hex String.hashCode of its full url, an
		// underscore, and the url's last path segment. The file sits in the app's private
		// "downloadImages" directory, so ".../pics/shown.png" becomes "<hex>_shown.png".
		return new File(MyApplication.me().getDir("downloadImages", Context.MODE_PRIVATE),
				Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
	}

	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A black RGB image of the given size, encoded to PNG bytes in memory, so the saved file
		// can be compared byte for byte.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/** Opens the image browser on the urls; its loading tasks run on the executor. */
	private ImageViewPagerActivity browse(String urls, Executor tasks) {
		// The executor is set before the bridge call, and the @After hook resets it.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		myAndroid().invokeImageBrowser(urls, "0");
		ImageViewPagerActivity browser = Robolectric.buildActivity(ImageViewPagerActivity.class,
				started(ImageViewPagerActivity.class)).setup().get();
		// Running the posted main-looper work lets the views settle before the caller inspects
		// them.
		idle();
		return browser;
	}

	private static int shownWidth(ImageViewPagerActivity browser) {
		ViewPager pager = (ViewPager) browser.findViewById(R.id.view_pager);
		// Only child 0 is read, which holds because these callers open a single url.
		ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.image_zoomview);
		return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void aDownloadCutOffLeavesNoFileThatWouldStopTheNext() throws Exception {
		start();
		// the server breaks off the picture after its first bytes
		String url = serve("/pics/unused.png", 404, new byte[0]).replace("unused", "cut");
		server.createContext("/pics/cut.png", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[40]);
			exchange.getResponseBody().flush();
			// With length 0 the body is chunked. Throwing after 40 flushed bytes ends the exchange
			// mid-body, so the client gets a truncated download.
			throw new java.io.IOException("cut off");
		});
		// Tasks run inline, so the failed download has finished before the check.
		browse(url, Runnable::run);
		assertFalse(saved(url).exists());
	}

	@Test
	public void aLargeSavedPictureIsShownAtTheScreenWidth() throws Exception {
		start();
		// Nothing is expected to answer on loopback port 1, so the picture can only come from the
		// file written next.
		String url = "http://127.0.0.1:1/pics/large.png";
		Files.write(saved(url).toPath(), png(1280, 960));
		// shown before its loading task runs: 1280 wide on a 320 wide screen, a quarter of it
		assertEquals(320, shownWidth(browse(url, task -> { })));
	}

	private static String flashLoads(Intent intent) {
		FlashViewActivity flash = Robolectric.buildActivity(FlashViewActivity.class, intent).setup().get();
		// getLastLoadedUrl is null when the WebView loaded nothing, which the rejected cases
		// expect.
		return shadowOf((WebView) flash.findViewById(R.id.flash_view)).getLastLoadedUrl();
	}

	@Test
	public void flashBrowserOpensAssetsSdcardAndAppPathsInsideTheirFolder() throws Exception {
		start();
		String app = MyApplication.me().getDir("test", Context.MODE_PRIVATE).getCanonicalPath();
		String sdcard = Environment.getExternalStorageDirectory().getCanonicalPath();
		// Each pair maps a bridge path to the file url that must load. assets: goes under
		// android_asset, sdcard: under the canonical external storage directory, and app:NAME/
		// under the app's private directory for NAME. A null means the path was rejected.
		String[][] cases = { { "assets:game/intro.swf", "file:///android_asset/game/intro.swf" },
				{ "sdcard:movie.swf", "file://" + sdcard + "/movie.swf" },
				{ "app:test/avatar.swf", "file://" + app + "/avatar.swf" },
				// paths that leave their folder, also into a sibling whose name starts the same, load nothing
				{ "assets:../data/secret.swf", null },
				{ "app:test/../app_test2/x.swf", null } };
		for (String[] c : cases) {
			myAndroid().invokeFlashBrowser(c[0]);
			Intent intent = started(FlashViewActivity.class);
			assertEquals(c[0], intent.getStringExtra("url"));
			// Passing c[0] as the message names the failing case.
			assertEquals(c[0], c[1], flashLoads(intent));
		}
		// a path without one of the three prefixes opens nothing
		myAndroid().invokeFlashBrowser("http://127.0.0.1:1/a.swf");
		// A path without a known prefix starts no activity at all.
		assertNull(shadowOf(appMain).getNextStartedActivity());
	}
}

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

import javax.imageio.ImageIO;

import nin.common.MyApplication;
import nin.myandroidbase.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowserTest extends AppTestBase {

	/** The intent the bridge started, checked to reach the given activity through the manifest. */
	private Intent started(Class<?> type) {
		Intent intent = shadowOf(appMain).getNextStartedActivity();
		assertEquals(type.getName(), appMain.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	@Test
	public void imageBrowserShowsPagesAndCounterWithPicturesFromServer() throws Exception {
		start();
		BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		String shown = serve("/pics/shown.png", 200, png.toByteArray());
		String missing = serve("/pics/missing.png", 404, new byte[0]);

		myAndroid().invokeImageBrowser(shown + "&" + missing, "1");
		Intent intent = started(ImageViewPagerActivity.class);
		assertArrayEquals(new String[] { shown, missing }, intent.getStringArrayExtra("imagePaths"));
		ImageViewPagerActivity browser = Robolectric.buildActivity(ImageViewPagerActivity.class, intent).setup().get();
		idle();
		ViewPager pager = (ViewPager) browser.findViewById(R.id.view_pager);
		TextView counter = (TextView) browser.findViewById(R.id.page_text);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", counter.getText().toString());

		// the picture is saved under its name and shown on its page; nothing is saved for the one the server lacks
		File saved = new File(browser.getDir("downloadImages", Context.MODE_PRIVATE), "shown.png");
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved.toPath()));
		assertFalse(new File(saved.getParentFile(), "missing.png").exists());
		assertEquals(2, pager.getChildCount());
		int shownPages = 0;
		for (int i = 0; i < 2; i++) {
			ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.image_zoomview);
			if (((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 7) {
				shownPages++;
				// fitted to the page's width and centred
				float[] corners = { 0, 0, 7, 5 };
				page.getImageMatrix().mapPoints(corners);
				assertArrayEquals(new float[] { 0, (page.getHeight() - page.getWidth() * 5 / 7f) / 2, page.getWidth(),
						(page.getHeight() + page.getWidth() * 5 / 7f) / 2 }, corners, 0.5f);
			}
		}
		assertEquals(1, shownPages);

		pager.setCurrentItem(0);
		assertEquals("1/2", counter.getText().toString());
	}

	private static String flashLoads(Intent intent) {
		FlashViewActivity flash = Robolectric.buildActivity(FlashViewActivity.class, intent).setup().get();
		return shadowOf((WebView) flash.findViewById(R.id.flash_view)).getLastLoadedUrl();
	}

	@Test
	public void flashBrowserOpensAssetsSdcardAndAppPathsInsideTheirFolder() throws Exception {
		start();
		String app = MyApplication.me().getDir("test", Context.MODE_PRIVATE).getCanonicalPath();
		String sdcard = Environment.getExternalStorageDirectory().getCanonicalPath();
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
			assertEquals(c[0], c[1], flashLoads(intent));
		}
		// a path without one of the three prefixes opens nothing
		myAndroid().invokeFlashBrowser("http://127.0.0.1:1/a.swf");
		assertNull(shadowOf(appMain).getNextStartedActivity());
	}
}

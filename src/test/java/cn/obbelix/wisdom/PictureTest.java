/*
 * Drives the picture bridges through every activity they start: each request is taken from the
 * starter's shadow, the child is built from that intent, its own requests are answered with
 * receiveResult, and returnTo then replays the child's result to the parent. Pictures are real
 * JPEGs written by picture() into the cache folder, and size() reads back their dimensions. Before
 * each test, fresh() starts the app and points the static IMAGE_FILE_PATH of AppMain and
 * PicPopupWin at this app's picture folder. Upload cases use loopback servers made by serve(),
 * whose received list holds the requests in the order they arrived.
 */
package cn.obbelix.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.obbelix.ninandroidbase.optImg.ImageSelectActivity;
import cn.obbelix.ninandroidbase.optImg.JsCallFunction;
import cn.obbelix.ninandroidbase.optImg.PicPopupWin;
import cn.obbelix.ninandroidbase.optImg.PicPopupWinNew;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import nin.utils.PhotoUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the picture bridges (ChoosePic, photoGraph) end in the page's callback; uploads reach the server. */
public class PictureTest extends AppTestBase {
	/**
	 * The folder where chosen pictures are expected; set by fresh() before each test.
	 */
	private String dir;

	@Before
	public void fresh() throws Exception {
		start();
		// the picture folder the classes keep from an earlier test of this JVM is this app's again
		dir = appMain.getFilesDir() + File.separator + PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME;
		AppMain.IMAGE_FILE_PATH = dir;
		// PicPopupWin's field is private, so it is set by reflection; it is static, hence the null
		// target.
		Field f = PicPopupWin.class.getDeclaredField("IMAGE_FILE_PATH");
		f.setAccessible(true);
		f.set(null, dir);
	}

	private JsCallFunction choosePic() {
		// The same JsCallFunction object the page reaches under the name "ChoosePic".
		return (JsCallFunction) shadowOf(webView).getJavascriptInterface("ChoosePic");
	}

	/** Writes a w x h JPEG to the file. */
	private static Uri picture(File f, int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank bitmap compressed at quality 90; only its dimensions matter to the tests.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(f);
	}

	private Uri picture(String name, int w, int h) throws Exception {
		return picture(new File(appMain.getCacheDir(), name), w, h);
	}

	private static String size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds, decodeFile fills outWidth and outHeight without decoding the
		// pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o.outWidth + "x" + o.outHeight;
	}

	/** Plays the picked child's answer back to the activity that started it for a result. */
	private static void returnTo(Activity parent, IntentForResult started, Activity child) {
		// Robolectric does not pass results between activities by itself, so the child's result
		// code and intent are copied from its shadow.
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void chooseImagesSavesPicturesThenUploadSelectedImagesSendsThem() throws Exception {
		// At least 1 and at most 2 pictures, answered to "picked".
		choosePic().chooseImages(1, 2, "picked");
		IntentForResult pick = shadowOf(appMain).getNextStartedActivityForResult();
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
		IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// three picked, two allowed: the first two are kept, each as a shown and an original picture
		ClipData clip = ClipData.newRawUri("", picture("a.jpg", 400, 300));
		clip.addItem(new ClipData.Item(picture("b.jpg", 100, 100)));
		clip.addItem(new ClipData.Item(picture("c.jpg", 100, 100)));
		Intent data = new Intent();
		data.setClipData(clip);
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, data);
		returnTo(appMain, pick, select);
		// Strips the javascript:picked('...') wrapper and splits on commas: two kept pictures,
		// each as a shown and an original path, make 4.
		String[] paths = lastUrl().replaceAll("^javascript:picked\\('(.*)'\\)$", "$1").split(",");
		assertEquals(4, paths.length);
		for (String path : paths) {
			assertTrue(path, path.startsWith(dir) && new File(path).isFile());
		}
		// Names follow select_<digits>_0.jpg for the shown picture and _0_origin.jpg for its
		// original.
		assertTrue(paths[0].matches(".*/select_\\d+_0\\.jpg") && paths[1].endsWith("_0_origin.jpg"));
		// the shown picture's long side is cut to 192, keeping the ratio; the original stays within 1440
		assertEquals("192x144", size(paths[0]));
		// Traced: 400x300 has the long side 400, cut to 192, so the short side is 300 × 192 / 400
		// = 144; the 400x300 original is within 1440 and stays as it was.
		assertEquals("400x300", size(paths[1]));

		// uploadSelectedImages: a dead or failing server keeps the pictures, the server gets all four and they are cleared
		String dead = HttpTest.deadUrl();
		assertEquals("javascript:up('false')", answer(() -> myAndroid().uploadSelectedImages(dead, true, "up")));
		// The dead server got no request and the folder still holds all four pictures.
		assertEquals(4, new File(dir).list().length);
		String failing = serve("/failing", 500, "no".getBytes("UTF-8"));
		assertEquals("javascript:up('false')", answer(() -> myAndroid().uploadSelectedImages(failing, true, "up")));
		assertEquals(4, new File(dir).list().length);
		String live = serve("/upload", 200, "ok".getBytes("UTF-8"));
		assertEquals("javascript:up('true')", answer(() -> myAndroid().uploadSelectedImages(live, true, "up")));
		for (String path : paths) {
			// The failing server's request came first, so the live upload is received.get(1); it
			// must name every picture.
			assertTrue(received.get(1).contains("filename=\"" + new File(path).getName() + "\""));
		}
		assertEquals(0, new File(dir).list().length);
		// without a picture folder (none chosen yet) there is nothing to send
		assertTrue(new File(dir).delete());
		assertEquals("javascript:up('true')", answer(() -> myAndroid().uploadSelectedImages(live, true, "up")));
	}

	@Test
	public void tooFewPicturesAreRefused() throws Exception {
		// At least 2 are required, so one picked picture is refused with a toast.
		choosePic().chooseImages(2, 5, "picked");
		IntentForResult pick = shadowOf(appMain).getNextStartedActivityForResult();
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
		IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture("a.jpg", 50, 50)));
		assertEquals("请至少选择2张图片!", ShadowToast.getTextOfLatestToast());
		returnTo(appMain, pick, select);
		// The refused pick answers the page with an empty string.
		assertEquals("javascript:picked('')", lastUrl());
	}

	@Test
	public void chooseCameraOrPhotoFromTheGalleryCallsBack() throws Exception {
		choosePic().chooseCameraOrPhoto(1, 1, "chosen");
		IntentForResult popup = shadowOf(appMain).getNextStartedActivityForResult();
		PicPopupWin win = Robolectric.buildActivity(PicPopupWin.class, popup.intent).setup().get();
		// The gallery button of the popup starts ImageSelectActivity for a result.
		win.findViewById(nin.myandroidbase.R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(win).getNextStartedActivityForResult();
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
		IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture("a.jpg", 60, 80)));
		returnTo(win, pick, select);
		// The popup finishes as soon as it has the picked result, then passes it on.
		assertTrue(win.isFinishing());
		returnTo(appMain, popup, win);
		// The shown picture comes first, then its original, both inside the picture folder.
		assertTrue(lastUrl(), lastUrl().matches("javascript:chosen\\('" + dir + "/select_\\d+_0\\.jpg," + dir + "/select_\\d+_0_origin\\.jpg'\\)"));
	}

	@Test
	public void chooseImageCropShootsCropsAndCallsBack() throws Exception {
		// "Camera" starts the capture at once, with no button press.
		choosePic().chooseImageCrop("Camera", "cropped");
		IntentForResult popup = shadowOf(appMain).getNextStartedActivityForResult();
		PicPopupWinNew win = Robolectric.buildActivity(PicPopupWinNew.class, popup.intent).setup().get();
		IntentForResult camera = shadowOf(win).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the photo where the capture intent asked, as a camera would.
		picture(new File(shot.getPath()), 640, 480);
		shadowOf(win).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(win).getNextStartedActivityForResult();
		// The crop request reads the shot file the camera wrote.
		assertEquals(shot, crop.intent.getData());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()), 480, 480);
		shadowOf(win).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(win).getResultCode());
		// After a crop the output file is gone; the page gets crop_<digits>.jpg and its _origin
		// copy in the picture folder.
		assertFalse(new File(out.getPath()).exists());
		returnTo(appMain, popup, win);
		assertTrue(lastUrl(), lastUrl().matches("javascript:cropped\\('" + dir + "/crop_\\d+\\.jpg," + dir + "/crop_\\d+_origin\\.jpg'\\)"));

		// the gallery way, cancelled: the window closes without a result
		choosePic().chooseImageCrop("photo", "cropped");
		PicPopupWinNew win2 = Robolectric.buildActivity(PicPopupWinNew.class,
				shadowOf(appMain).getNextStartedActivityForResult().intent).setup().get();
		IntentForResult gallery = shadowOf(win2).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// Cancelling the gallery pick ends the window with RESULT_CANCELED.
		shadowOf(win2).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertTrue(win2.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(win2).getResultCode());
	}

	@Test
	public void photoGraphCallsBackAndUploadImageSendsThePicture() throws Exception {
		// a Weibo login asked for earlier on this page does not take the camera's answer
		myAndroid().xlwbLogin("/login", "wbBack");
		// photoGraph posts its work, so idle() runs it before the camera request is read.
		myAndroid().photoGraph("shot");
		idle();
		IntentForResult camera = shadowOf(appMain).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes the photo to EXTRA_OUTPUT and answers without data
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(shot.getPath()), 200, 150);
		// With null data the picture is taken from the EXTRA_OUTPUT file and copied into the
		// folder as camera_<digits>.jpg.
		shadowOf(appMain).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String path = lastUrl().replaceAll("^javascript:shot\\('(.*)'\\)$", "$1");
		assertTrue(path, path.matches(dir + "/camera_\\d+\\.jpg") && new File(path).isFile());
		assertEquals("200x150", size(path));

		// uploadImage sends that picture, or its rounded thumbnail (named after it) when compressing
		PhotoUtil.IMAGE_UPLOAD_SERVER_PATH = serve("/image", 200, "success".getBytes("UTF-8"));
		assertEquals("javascript:up('success')", answer(() -> myAndroid().uploadImage(false, "up")));
		assertTrue(received.get(0).contains("filename=\"" + new File(path).getName() + "\""));
		assertEquals("javascript:up('success')", answer(() -> myAndroid().uploadImage(true, "up")));
		// The compressed upload names its file after the picture with ".jpg" appended.
		assertTrue(received.get(1).contains("filename=\"" + new File(path).getName() + ".jpg\""));
		// a reply without the word success is a failed upload
		PhotoUtil.IMAGE_UPLOAD_SERVER_PATH = serve("/refused", 200, "ok".getBytes("UTF-8"));
		assertEquals("javascript:up('fail')", answer(() -> myAndroid().uploadImage(false, "up")));
		// a server error answers the page and shows a toast
		PhotoUtil.IMAGE_UPLOAD_SERVER_PATH = serve("/broken", 500, "no".getBytes("UTF-8"));
		assertEquals("javascript:up('Connection Server Error')", answer(() -> myAndroid().uploadImage(false, "up")));
		assertEquals("服务器连接失败!", ShadowToast.getTextOfLatestToast());
	}
}

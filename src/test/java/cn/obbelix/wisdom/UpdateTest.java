package cn.obbelix.wisdom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.obbelix.server.UpdateService;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nin.common.MyApplication;
import nin.common.MyException;
import nin.common.MyUpdateManager;
import nin.utils.SharedPreferencesUtil;
import nin.utils.UpdateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: the update check against the manifest's updateInfo (http://127.0.0.1:18089/update.xml, played here),
 * its dialogs by downLoadFlag, UpdateService's download and install, MyUpdateManager.autoUpdate; and UpdateUtil.parse.
 */
public class UpdateTest extends AppTestBase {
	/**
	 * Fixed body served as the apk; downloaded files are compared with it byte for byte.
	 */
	private static final byte[] APK = "PK-apk-bytes".getBytes();
	private HttpServer updates;
	/** versionCode the update XML offers (the app is 1). */
	private volatile String offered = "2";

	@Before
	public void fresh() throws Exception {
		// newVersion is static and outlives a test, so it is cleared. The equal-version test then
		// waits for it to turn true.
		MyUpdateManager.newVersion = false;
		// Clears dialogs left from an earlier test, so the first nextDialog call cannot return one
		// of them.
		ShadowAlertDialog.reset();
		// A backlog of 0 leaves the queue size to the system default. Binding fails while the port
		// is still taken, so the server must be stopped after every test.
		updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
		// The body is built on each request, so a value written to offered before start is the one
		// the check reads.
		updates.createContext("/update.xml", exchange -> reply(exchange, ("<update><versionCode>" + offered
				+ "</versionCode><versionName>2.0</versionName><downloadUrl>http://127.0.0.1:18089/app.apk</downloadUrl></update>").getBytes()));
		updates.createContext("/app.apk", exchange -> reply(exchange, APK));
		updates.start();
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
		// The exact body length is sent as the content length. Closing the body stream in the try
		// block ends the exchange.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@After
	public void stopUpdates() {
		// A delay of 0 stops the server at once instead of waiting for open exchanges.
		updates.stop(0);
	}

	/** Waits for the next dialog the check shows. */
	private static AlertDialog nextDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the record after taking the dialog makes the next call wait for a newer dialog
		// instead of returning this one again.
		ShadowAlertDialog.reset();
		return dialog;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private File apk() {
		// Where UpdateService's download of version 2.0 is expected to be saved.
		return new File(Environment.getExternalStorageDirectory(), "app/download/Wisdom2.0.apk");
	}

	@Test
	public void startUpCheckOffersTheUpdateAndTheServiceDownloadsAndInstalls() throws Exception {
		start();
		AlertDialog dialog = nextDialog();
		assertEquals("发现新版本，是否下载更新？", message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button only asks for UpdateService; Robolectric records the started service
		// but does not run it, so the test builds the service below from that Intent.
		Intent service = shadowOf(appMain).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		// Flags 0 and start id 1. The service stopping itself marks the end of its work.
		UpdateService downloader = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(downloader).isStoppedBySelf());
		// "1" is what the service records after a download that finished.
		assertEquals("1", SharedPreferencesUtil.getShareMsg("downLoadFlag"));
		assertArrayEquals(APK, Files.readAllBytes(apk().toPath()));
		Intent install = shadowOf(MyApplication.me()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// a failed download is flagged "4", leaves no file and offers nothing
		cn.obbelix.util.Config.DOWN_SERVER_PATH = HttpTest.deadUrl();
		// The file from the first run is deleted, so the exists check below reflects only the
		// failing run.
		apk().delete();
		UpdateService failing = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 2).get();
		waitFor(() -> shadowOf(failing).isStoppedBySelf());
		assertEquals("4", SharedPreferencesUtil.getShareMsg("downLoadFlag"));
		assertFalse(apk().exists());
		// The earlier install Intent was already taken, so null means this run started nothing.
		assertNull(shadowOf(MyApplication.me()).getNextStartedActivity());
	}

	@Test
	public void checkUpdateShowsTheDialogThatDownLoadFlagCallsFor() throws Exception {
		start();
		// Takes the start-up dialog, so later nextDialog calls see only the dialogs checkUpdate
		// shows.
		nextDialog();
		// "1" with the apk there: install it
		SharedPreferencesUtil.save("downLoadFlag", "1");
		// The apk has to be on disk for the "1" branch to offer the install.
		apk().getParentFile().mkdirs();
		Files.write(apk().toPath(), APK);
		myAndroid().checkUpdate();
		AlertDialog install = nextDialog();
		assertEquals("新版本已下载完成，是否安装？", message(install));
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(appMain).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk()), view.getData());
		// Accepting the install also finishes appMain.
		assertTrue(appMain.isFinishing());
		// "2" (a download was cut off): update before going on; refusing saves "3"
		SharedPreferencesUtil.save("downLoadFlag", "2");
		myAndroid().checkUpdate();
		AlertDialog over = nextDialog();
		assertEquals("发现新版本，需要更新后才能继续使用", message(over));
		// Refusing the "2" dialog is what stores "3".
		over.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("3", SharedPreferencesUtil.getShareMsg("downLoadFlag"));
		// "3": the old apk goes and the download is offered again
		myAndroid().checkUpdate();
		// With "3", the old file is deleted and the download question is asked again.
		assertEquals("发现新版本，是否下载更新？", message(nextDialog()));
		assertFalse(apk().exists());
	}

	@Test
	public void equalVersionSaysNothingNewAndAFailedCheckSaysSo() throws Exception {
		// Set before start, so the start-up check already finds the same version as the app.
		offered = "1";
		start();
		waitFor(() -> MyUpdateManager.newVersion);
		idle();
		// newVersion turning true does not open a dialog when the versions are equal; only the
		// check asked for below reports, with a toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		myAndroid().checkUpdate();
		idle();
		assertEquals("您的版本已经是最新了,无需更新.", ShadowToast.getTextOfLatestToast());

		// with the server gone, a check the user asks for reports the failure
		updates.stop(0);
		// Cleared again so checkUpdate queries the server, which is now gone. The failure toast
		// arrives later, so the test polls for it.
		MyUpdateManager.newVersion = false;
		myAndroid().checkUpdate();
		waitFor(() -> "网络连接失败，请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void autoUpdateAsksThenDownloadsAndInstalls() throws Exception {
		start();
		// Takes the start-up dialog, so the question from autoUpdate is the next dialog.
		nextDialog();
		final List<Integer> answers = new ArrayList<Integer>();
		// Runs on the main looper and records each message's what value in order, giving the
		// sequence the caller hears.
		Handler callback = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.what);
			}
		};
		// Sets the private apkPath of the shared MyUpdateManager instance to "" through reflection
		// before autoUpdate is called.
		Field apkPath = MyUpdateManager.class.getDeclaredField("apkPath");
		apkPath.setAccessible(true);
		apkPath.set(MyUpdateManager.me(), "");
		// "以后再说" answers DOWN_CANCEL, 4 (3 is DOWN_OVER)
		MyUpdateManager.me().autoUpdate(appMain, callback);
		AlertDialog ask = nextDialog();
		assertEquals("发现新版本，是否立即更新？", message(ask));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("[4]", answers.toString());
		// no SD card: the download is refused with a toast
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AlertDialog progress = download(callback);
		assertEquals("正在下载新版本", shadowOf(progress).getTitle().toString());
		// cancelled by the user: that download stops and the caller hears 0 (after the 0 of 立即更新)
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "无法下载安装文件，请检查SD卡是否挂载".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertTrue(shadowOf(progress).hasBeenDismissed());
		// 4 from the refusal above, then 0 for pressing 立即更新 and 0 for the cancel button.
		assertEquals("[4, 0, 0]", answers.toString());
		// cancelled with back: the caller hears 4; the next download still runs through
		download(callback).cancel();
		idle();
		assertEquals("[4, 0, 0, 0, 4]", answers.toString());
		// with the card but no file at the address: the progress dialog closes and says so
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is back, but the apk address now fails; the handler is restored afterwards so
		// the last run can download.
		updates.removeContext("/app.apk");
		progress = download(callback);
		waitFor(() -> "网络连接失败，请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(progress).hasBeenDismissed());
		updates.createContext("/app.apk", exchange -> reply(exchange, APK));
		// with the card: downloaded to myApp/Update and offered for install
		progress = download(callback);
		// peek leaves the Intent in place, so getNextStartedActivity below still receives it.
		waitFor(() -> shadowOf(appMain).peekNextStartedActivity() != null);
		assertTrue(shadowOf(progress).hasBeenDismissed());
		// autoUpdate saves under myApp/Update, a different folder from UpdateService's
		// app/download.
		File apk = new File(Environment.getExternalStorageDirectory(), "myApp/Update/myApp_2.0.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(appMain).getNextStartedActivity();
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** autoUpdate, 立即更新: the download's progress dialog. */
	private AlertDialog download(Handler callback) {
		MyUpdateManager.me().autoUpdate(appMain, callback);
		// The first dialog is autoUpdate's question; clicking positive replaces it with the
		// progress dialog, which the second nextDialog returns.
		nextDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return nextDialog();
	}

	@Test
	public void updateUtilParsesTheAndroidElement() throws Exception {
		UpdateUtil u = parse("<android><versionCode>7</versionCode><versionName>1.7</versionName>"
				+ "<downloadUrl>http://127.0.0.1/a.apk</downloadUrl><updateLog>fixes</updateLog></android>");
		assertEquals(7, u.getVersionCode());
		assertEquals("1.7", u.getVersionName());
		assertEquals("http://127.0.0.1/a.apk", u.getDownloadUrl());
		assertEquals("fixes", u.getUpdateLog());
		// a versionCode that is no number reads 0; without <android> there is nothing
		assertEquals(0, parse("<android><versionCode>x</versionCode></android>").getVersionCode());
		// A root element other than android gives null instead of an object with default values.
		assertNull(parse("<update><versionCode>3</versionCode></update>"));
		try {
			// Truncated XML is not parsed into nothing: it throws MyException, whose message
			// starts with the parse-error prefix.
			parse("<android><versionCode>");
			fail();
		} catch (MyException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("xml解析错误: "));
		}
	}

	private static UpdateUtil parse(String xml) throws Exception {
		// Encoded as UTF-8, so the parser reads the same bytes on any platform default charset.
		return UpdateUtil.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}
}

/*
 * Robolectric tests that drive the myAndroid bridge against the loopback server and read each
 * answer from the javascript:cb(...) url it loads into the WebView. They cover posts and cookie
 * round trips, and how Set-Cookie lines from several replies merge into one cookie map. They also
 * cover the network, storage, time, toast and device id reports, and MyConfig's persistence to its
 * file. @Before starts the app fresh for each test, and device state is arranged through
 * Robolectric shadows before the bridge is asked.
 */
package cn.obbelix.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import nin.common.MyApplication;
import nin.common.MyConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 10: HTTP and cookies, the cookie map's rule, the device facts (through the myAndroid bridge); MyConfig. */
public class HttpTest extends AppTestBase {

	/** A loopback address nothing listens on. */
	static String deadUrl() throws Exception {
		// Port 0 picks a free port, and the socket closes on leaving the try block, so a later
		// connection there is expected to be refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/dead";
		}
	}

	@Before
	public void fresh() throws Exception {
		start();
	}

	@Test
	public void postsReachTheServerAndCookiesGoBothWays() throws Exception {
		// The reply sets cookie sid with a percent-encoded value and a Path attribute, and the
		// value is read back decoded below.
		String url = serve("/post", 200, "{\"ok\":1}".getBytes("UTF-8"), "Set-Cookie", "sid=a%20b; Path=/");
		assertEquals("javascript:cb('{\"ok\":1}')", answer(() -> myAndroid().httpPost(url, "x=1", "cb")));
		// received keeps request bodies in arrival order, so index 0 is this post.
		assertEquals("x=1", received.get(0));
		// the cookie the server set is read back, URL-decoded
		assertEquals("javascript:cb('a b')", answer(() -> myAndroid().getHttpCookie("sid", "cb")));
		// The JSON text arrives as the request body unchanged.
		assertEquals("javascript:cb('{\"ok\":1}')", answer(() -> myAndroid().uploadJsonToRemote(url, "{\"a\":1}", "cb")));
		assertEquals("{\"a\":1}", received.get(1));

		// the kept cookie and the device id go with httpPostByUUID
		final List<String> headers = new ArrayList<String>();
		// This handler records the Cookie and uuid headers as "cookie|uuid", since serve's
		// handlers keep only bodies.
		server.createContext("/uuid", exchange -> {
			headers.add(exchange.getRequestHeaders().getFirst("Cookie") + "|" + exchange.getRequestHeaders().getFirst("uuid"));
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("ok".getBytes());
			}
		});
		String uuidUrl = url.replace("/post", "/uuid");
		// Granting READ_PHONE_STATE and setting the device id gives the bridge a known id, 86001,
		// to send.
		shadowOf(MyApplication.me()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) MyApplication.me().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86001");
		// setCookie replaces the kept cookie string, because getCookie then reads only k=v and it
		// goes out verbatim as the Cookie header.
		assertEquals("javascript:cb('true')", answer(() -> myAndroid().setCookie("k=v", "cb")));
		assertEquals("javascript:cb('k=v')", answer(() -> myAndroid().getCookie("cb")));
		assertEquals("javascript:cb('ok')", answer(() -> myAndroid().httpPostByUUID(uuidUrl, "", "cb")));
		assertEquals("k=v|86001", headers.get(0));
		// After removeCookie, the cookie reads back as empty text.
		assertEquals("javascript:cb('true')", answer(() -> myAndroid().removeCookie("cb")));
		assertEquals("javascript:cb('')", answer(() -> myAndroid().getCookie("cb")));

		// a dead server answers "false"
		String dead = deadUrl();
		// A refused connection answers the text false for both posting methods.
		assertEquals("javascript:cb('false')", answer(() -> myAndroid().httpPost(dead, "x=1", "cb")));
		assertEquals("javascript:cb('false')", answer(() -> myAndroid().uploadJsonToRemote(dead, "{}", "cb")));
	}

	@Test
	public void cookieMapKeepsEachNameLatestValueBeforeItsAttributes() throws Exception {
		// serve takes header names and values in turn. The first reply sets sid=1 and tok=x=y. The
		// second sets sid=2, a line without '=', and gone with an empty value.
		String first = serve("/first", 200, "1".getBytes("UTF-8"), "Set-Cookie", "sid=1; Path=/",
				"Set-Cookie", "tok=x=y; HttpOnly");
		String second = serve("/second", 200, "2".getBytes("UTF-8"), "Set-Cookie", "sid=2; Path=/",
				"Set-Cookie", "junk", "Set-Cookie", "gone=; Max-Age=0");
		answer(() -> myAndroid().httpPost(first, "", "cb"));
		answer(() -> myAndroid().httpPost(second, "", "cb"));
		// cookies of both replies are kept; a later value replaces an earlier one; the value may hold '='
		assertEquals("javascript:cb('2')", answer(() -> myAndroid().getHttpCookie("sid", "cb")));
		assertEquals("javascript:cb('x=y')", answer(() -> myAndroid().getHttpCookie("tok", "cb")));
		// an emptied cookie, a line without '=' and an unknown name read as ''
		assertEquals("javascript:cb('')", answer(() -> myAndroid().getHttpCookie("gone", "cb")));
		assertEquals("javascript:cb('')", answer(() -> myAndroid().getHttpCookie("junk", "cb")));
		assertEquals("javascript:cb('')", answer(() -> myAndroid().getHttpCookie("none", "cb")));
	}

	@Test
	public void deviceFacts() throws Exception {
		// Clears toasts from earlier tests, so the latest toast checked below belongs to this
		// test.
		ShadowToast.reset();
		ConnectivityManager cm = (ConnectivityManager) MyApplication.me().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// A connected Wi-Fi network reports type 1.
		assertEquals("javascript:cb('1')", answer(() -> myAndroid().getNetworkType("cb")));
		assertEquals("javascript:cb('true')", answer(() -> myAndroid().isNetworkConnected("cb")));
		// mobile: "cmnet" in any case is CMNET (3), other extra info CMWAP (2), none 0
		String[][] mobile = { { "CMNET", "3" }, { "cmwap", "2" }, { null, "0" } };
		for (String[] m : mobile) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			shadowOf(info).setExtraInfo(m[0]);
			// A fresh NetworkInfo each round means only extraInfo differs between the cases.
			shadowOf(cm).setActiveNetworkInfo(info);
			assertEquals("javascript:cb('" + m[1] + "')", answer(() -> myAndroid().getNetworkType("cb")));
		}
		// With no active network, the type is 0 and the connection check gives false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("javascript:cb('0')", answer(() -> myAndroid().getNetworkType("cb")));
		assertEquals("javascript:cb('false')", answer(() -> myAndroid().isNetworkConnected("cb")));

		// memory figures: blocks times block size, past what an int holds
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 500000);
		assertEquals("javascript:cb('" + Formatter.formatFileSize(MyApplication.me(), 4096000000L) + "')",
				answer(() -> myAndroid().getTotalMemory("cb")));
		assertEquals("javascript:cb('" + Formatter.formatFileSize(MyApplication.me(), 2048000000L) + "')",
				answer(() -> myAndroid().getAvailMemory("cb")));

		long before = System.currentTimeMillis();
		// Stripping every non-digit from the callback url leaves the milliseconds, which must fall
		// between the times read before and after.
		long time = Long.parseLong(answer(() -> myAndroid().getSystemCurrentTimeMillis("cb")).replaceAll("\\D", ""));
		assertTrue(time >= before && time <= System.currentTimeMillis());

		// The Chinese text must reach the toast unchanged.
		assertEquals("javascript:cb('true')", answer(() -> myAndroid().toast("你好", "cb")));
		assertEquals("你好", ShadowToast.getTextOfLatestToast());

		shadowOf(MyApplication.me()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) MyApplication.me().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86001");
		assertEquals("javascript:cb('86001')", answer(() -> myAndroid().getUUID("cb")));
	}

	@Test
	public void myConfigKeepsItsValuesInItsFile() throws Exception {
		// Three kinds of change must persist: single sets, a bulk set from Properties that
		// overrides a and adds c, and a two-key remove.
		MyConfig config = MyConfig.me(MyApplication.me());
		config.set("a", "1");
		config.set("b", "2");
		Properties more = new Properties();
		more.setProperty("a", "3");
		more.setProperty("c", "4");
		config.set(more);
		config.remove("b", "c");
		// a fresh instance reads what the file holds
		Field instance = MyConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		config = MyConfig.me(MyApplication.me());
		assertEquals("3", config.get("a"));
		assertFalse(config.containsKey("b") || config.containsKey("c"));
		// The two-argument get returns its default for a missing key.
		assertEquals("none", config.get("c", "none"));
		// The values live in a file named "my_config" inside the app's private directory named by
		// CONFIG_DIR.
		assertTrue(new File(MyApplication.me().getDir(MyConfig.CONFIG_DIR, Context.MODE_PRIVATE), "my_config").isFile());
	}
}

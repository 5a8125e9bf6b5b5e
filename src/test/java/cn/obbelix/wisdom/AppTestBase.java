package cn.obbelix.wisdom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nin.common.MyWebView;
import nin.common.MyWebViewJS;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Brings the app up as it joins itself (launcher, then AppMain with its bridges) behind the licence check
 * (nin.common.TestMyApplication), and plays the servers it talks to on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected LaunchActivity launcher;
	protected AppMain appMain;
	protected MyWebView webView;
	protected HttpServer server;
	/** Request bodies (for a request without one, its query) the loopback server received, in order. */
	protected final List<String> received = new ArrayList<String>();

	/** Starts the launcher and the AppMain it opens; bridge tasks run on their own threads, their answers on the main looper. */
	protected AppMain start() {
		// The launcher's next started intent opens AppMain, so AppMain gets the extras the
		// launcher set.
		launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		appMain = Robolectric.buildActivity(AppMain.class, next).setup().get();
		webView = appMain.getMyWebView();
		return appMain;
	}

	protected MyWebViewJS myAndroid() {
		// "myAndroid" must match the name the bridge is registered under.
		return (MyWebViewJS) shadowOf(webView).getJavascriptInterface("myAndroid");
	}

	/** Runs what waits on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (background threads answer through it). */
	protected static void waitFor(BooleanSupplier condition) {
		// 10 s deadline. The 10 ms sleep lets background threads progress between idles.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Calls the bridge method and returns what the page is called back with, once it arrives. */
	protected String answer(Runnable call) {
		// Resetting first makes waitFor wait for this call's answer and not an earlier one. An
		// answer of "about:blank" itself would never be seen.
		webView.loadUrl("about:blank");
		call.run();
		waitFor(() -> !"about:blank".equals(lastUrl()));
		return lastUrl();
	}

	/** What the page is called back with through the callback "cb": 'text' for an answer, false when the call failed. */
	protected String ask(Runnable call) {
		String url = answer(call);
		assertTrue(url, url.startsWith("javascript:cb("));
		// Strips "javascript:cb(" and the closing ")", leaving the quoted argument.
		return url.substring("javascript:cb(".length(), url.length() - 1);
	}

	/** A loopback HTTP server; handlers answer paths, every request body (or query) is kept in received. */
	protected String serve(String path, int code, byte[] body, String... headers) throws IOException {
		if (server == null) {
			// Port 0 picks a free port. One server is created per test and shared by all its
			// paths.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String sent = new String(readAll(exchange.getRequestBody()), "UTF-8");
				String query = exchange.getRequestURI().getRawQuery();
				// Handlers run on server threads while the test reads the list.
				synchronized (received) {
					// The query is recorded only when the body is empty.
					received.add(sent.isEmpty() && query != null ? query : sent);
				}
				// Headers come in name, value pairs. A trailing odd name is ignored.
				for (int i = 0; i + 1 < headers.length; i += 2) {
					exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
				}
				// -1 means no body. 0 would mean chunked.
				exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns 0 only for an empty buffer, so > 0 stops at end of stream like != -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@After
	public void stopServer() {
		if (server != null) {
			// stop(0) closes at once and frees the port for the next test.
			server.stop(0);
		}
	}
}

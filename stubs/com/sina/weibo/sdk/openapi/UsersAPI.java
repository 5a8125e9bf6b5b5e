// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** Weibo users API at Weibo's users/show address, which the system property weibo.users.show.url can point elsewhere. */
public class UsersAPI {

	static final String DEFAULT_URL = "https://api.weibo.com/2/users/show.json";

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Asks for the user with uid and access_token on a thread of its own; the listener hears on the
	 * main thread: the answer's body, or onWeiboException when the request fails.
	 */
	public void show(final long uid, final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try (InputStream in = new URL(System.getProperty("weibo.users.show.url", DEFAULT_URL) + "?uid=" + uid
						+ "&access_token=" + URLEncoder.encode(accessToken.getToken(), "UTF-8")).openStream()) {
					final String body = new String(in.readAllBytes(), "UTF-8");
					main.post(new Runnable() {
						public void run() {
							listener.onComplete(body);
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							listener.onWeiboException(new WeiboException("users/show failed: " + e.getMessage()));
						}
					});
				}
			}
		}.start();
	}
}

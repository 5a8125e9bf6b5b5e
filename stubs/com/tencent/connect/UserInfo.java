// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The QQ user's profile from QQ's user-info address, which the system property qq.userinfo.url
 * can point elsewhere.
 */
public class UserInfo {

	static final String DEFAULT_URL = "https://graph.qq.com/user/get_user_info";

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Asks for the profile with the session's access_token, app id (oauth_consumer_key) and openid
	 * on a thread of its own; the listener hears on the main thread: the JSON answer, or onError
	 * when the request fails.
	 */
	public void getUserInfo(final IUiListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try (InputStream in = new URL(System.getProperty("qq.userinfo.url", DEFAULT_URL)
						+ "?access_token=" + URLEncoder.encode(token.getAccessToken(), "UTF-8")
						+ "&oauth_consumer_key=" + URLEncoder.encode(token.getAppId(), "UTF-8")
						+ "&openid=" + URLEncoder.encode(token.getOpenId(), "UTF-8")).openStream()) {
					final JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					main.post(new Runnable() {
						public void run() {
							listener.onComplete(answer);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							listener.onError(new UiError(-2, "get_user_info failed", String.valueOf(e.getMessage())));
						}
					});
				}
			}
		}.start();
	}
}

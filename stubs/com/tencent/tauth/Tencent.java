// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * QQ login. The session lives as long as the process; the QQ app (package com.tencent.mobileqq)
 * is asked to log in only when the device has it.
 */
public class Tencent {

	/** Request code of the login handed to the QQ app. */
	static final int REQUEST_LOGIN = 11101;
	static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private static Tencent instance;
	/** The listener of the login that QQLoginActivity is waiting on. */
	static IUiListener loginListener;

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	/** The same instance, and so the same session, for the same app id. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		if (instance == null || !instance.token.appId.equals(appId)) {
			instance = new Tencent(appId);
		}
		return instance;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token.accessToken) && System.currentTimeMillis() < token.expiresAt;
	}

	/**
	 * Without the QQ app the listener gets onError and -1 is returned. Otherwise the request goes
	 * to the QQ app through QQLoginActivity, which hands QQ's answer to the listener, and 0 is returned.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		// The QQ SDK shows a web login page when QQ is missing; this stub only reports an error.
		if (!isInstalled(activity)) {
			listener.onError(new UiError(-1, "QQ is not installed", QQ_PACKAGE + " not found"));
			return -1;
		}
		loginListener = listener;
		Intent intent = new Intent(activity, QQLoginActivity.class);
		intent.putExtra("app_id", token.appId);
		intent.putExtra("scope", scope);
		activity.startActivity(intent);
		return 0;
	}

	public void logout(Context context) {
		token.openId = null;
		token.accessToken = null;
		token.expiresAt = 0;
	}

	/** expiresIn: the token's life in seconds, as text. */
	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public String getOpenId() {
		return token.openId;
	}

	public QQToken getQQToken() {
		return token;
	}

	static boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

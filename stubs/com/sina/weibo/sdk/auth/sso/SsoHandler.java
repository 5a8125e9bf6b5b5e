// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo login through the Weibo app (package com.sina.weibo): the request goes out with
 * startActivityForResult (request code 32973) and the answer comes back through the activity's
 * onActivityResult to authorizeCallBack.
 */
public class SsoHandler {

	static final int REQUEST_SSO = 32973;
	static final String WEIBO_PACKAGE = "com.sina.weibo";

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Without the Weibo app the listener gets onWeiboException. */
	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		try {
			activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Weibo's authorize falls back to web login without the app; this stub reports an
			// error instead.
			listener.onWeiboException(new WeiboException("Weibo app is not installed"));
			return;
		}
		Intent intent = new Intent();
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra("app_key", authInfo.getAppKey());
		intent.putExtra("redirect_uri", authInfo.getRedirectUrl());
		intent.putExtra("scope", authInfo.getScope());
		intent.putExtra("package_name", activity.getPackageName());
		activity.startActivityForResult(intent, REQUEST_SSO);
	}

	/** RESULT_OK with an "access_token" extra -> onComplete(the extras); anything else -> onCancel. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}

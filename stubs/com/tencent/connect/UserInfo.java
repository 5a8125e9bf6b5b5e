// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

/** The QQ user's profile, which only QQ's server can give. */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	/** QQ's server is not reached from here, so the listener gets onError. */
	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError(-1, "QQ server not reachable", "get_user_info needs QQ's server"));
	}
}

// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/** Weibo users API, which only Weibo's server can answer. */
public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/** Weibo's server is not reached from here, so the listener gets onWeiboException. */
	public void show(long uid, RequestListener listener) {
		listener.onWeiboException(new WeiboException("users/show needs Weibo's server"));
	}
}

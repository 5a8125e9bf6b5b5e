// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/** The app's link for shares to the Weibo app (package com.sina.weibo). */
public interface IWeiboShareAPI {

	/** True when the Weibo app is installed. */
	boolean registerApp();

	boolean isWeiboAppInstalled();

	/** Same as isWeiboAppInstalled: an installed Weibo app is taken to take shares. */
	boolean isWeiboAppSupportAPI();

	/** Hands the request to the Weibo app as an Intent; false (nothing sent) when it is not installed. */
	boolean sendRequest(Activity activity, BaseRequest request);
}

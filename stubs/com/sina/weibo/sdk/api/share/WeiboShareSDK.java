// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

/** Makes the IWeiboShareAPI for an app key. */
public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareApi(context, appKey);
	}
}

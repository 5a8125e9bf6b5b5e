// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Answer of a Weibo server request: the JSON text, or an error. */
public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}

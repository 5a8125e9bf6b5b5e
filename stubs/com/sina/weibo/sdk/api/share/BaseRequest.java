// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.api.share;

/** A request the app sends to the Weibo app. */
public abstract class BaseRequest {

	public String transaction;
}

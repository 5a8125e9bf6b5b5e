// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.exception;

/** A failed Weibo request. */
public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}

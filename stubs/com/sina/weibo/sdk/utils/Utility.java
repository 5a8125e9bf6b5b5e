// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Small helpers of the Weibo SDK. */
public final class Utility {

	private Utility() {
	}

	/** A new random GUID. */
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}

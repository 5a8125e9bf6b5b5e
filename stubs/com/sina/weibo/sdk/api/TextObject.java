// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.api;

/** Plain text to share on Weibo. */
public class TextObject {

	public String text;
}

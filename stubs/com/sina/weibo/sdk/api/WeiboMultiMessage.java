// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.api;

/** What one Weibo share carries: a text and/or a web page card. */
public class WeiboMultiMessage {

	public TextObject textObject;
	public WebpageObject mediaObject;
}

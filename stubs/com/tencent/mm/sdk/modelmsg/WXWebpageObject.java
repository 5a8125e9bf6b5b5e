// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.modelmsg;

/** A web page to share. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}

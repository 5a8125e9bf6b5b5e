// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.modelmsg;

/** Plain text to share. */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}

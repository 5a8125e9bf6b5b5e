// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Share a message through WeChat. */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** scene: 0 a chat, 1 Moments. */
	public static class Req extends BaseReq {

		public WXMediaMessage message;
		public int scene;
	}
}

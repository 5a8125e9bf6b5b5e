// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat login. */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {

		public String scope;
		public String state;
	}

	/** The login answer; code is the authorization code when errCode is 0. */
	public static class Resp extends BaseResp {

		public String code;
	}
}

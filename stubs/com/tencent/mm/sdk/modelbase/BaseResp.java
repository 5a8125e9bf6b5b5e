// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: errCode 0 ok, -2 cancelled by the user, -4 denied, other = error. */
public abstract class BaseResp {

	public int errCode;
	public String errStr;
}

// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.modelbase;

/** A request the app sends to WeChat. */
public abstract class BaseReq {

	public String transaction;
}

// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's link to WeChat (package com.tencent.mm). */
public interface IWXAPI {

	/** True when WeChat is installed. */
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands the request to WeChat as an Intent; false (nothing sent) when WeChat is not installed. */
	boolean sendReq(BaseReq req);

	/** Calls handler.onResp with WeChat's answer in the intent; false when the intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

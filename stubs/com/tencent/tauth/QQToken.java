// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.tauth;

/** The QQ session of one app id: openid, access token and when the token ends. */
public class QQToken {

	final String appId;
	String openId;
	String accessToken;
	/** Time in millis when the token ends; 0 when there is none. */
	long expiresAt;

	QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}

// Stand-in for the WeChat SDK, written for this project from its callers; not Tencent's code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * IWXAPI over Intents. A request goes to WeChat with the extra "_wx_req_command" (1 login,
 * 2 share, 5 pay) and its fields as "_wx_..." extras; WeChat answers the app's wxapi entry
 * activities with "_wx_resp_command" (1 login, 5 pay), "_wx_resp_errcode", "_wx_resp_errstr"
 * and, for a login, "_wx_auth_code".
 */
class WXApi implements IWXAPI {

	static final String WX_PACKAGE = "com.tencent.mm";

	private final Context context;
	private String appId;

	WXApi(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return isWXAppInstalled();
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!isWXAppInstalled()) {
			return false;
		}
		Intent intent = new Intent();
		intent.setPackage(WX_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("_wx_appid", appId);
		intent.putExtra("_wx_caller_package", context.getPackageName());
		intent.putExtra("_wx_req_transaction", req.transaction);
		if (req instanceof SendAuth.Req) {
			SendAuth.Req auth = (SendAuth.Req) req;
			intent.putExtra("_wx_req_command", 1);
			intent.putExtra("_wx_auth_scope", auth.scope);
			intent.putExtra("_wx_auth_state", auth.state);
		} else if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			intent.putExtra("_wx_req_command", 2);
			intent.putExtra("_wx_msg_scene", send.scene);
			WXMediaMessage message = send.message;
			if (message != null) {
				intent.putExtra("_wx_msg_title", message.title);
				intent.putExtra("_wx_msg_description", message.description);
				intent.putExtra("_wx_msg_thumbdata", message.thumbData);
				if (message.mediaObject instanceof WXTextObject) {
					intent.putExtra("_wx_msg_text", ((WXTextObject) message.mediaObject).text);
				} else if (message.mediaObject instanceof WXWebpageObject) {
					intent.putExtra("_wx_msg_webpageurl", ((WXWebpageObject) message.mediaObject).webpageUrl);
				}
			}
		} else if (req instanceof PayReq) {
			PayReq pay = (PayReq) req;
			intent.putExtra("_wx_req_command", 5);
			intent.putExtra("_wx_pay_appid", pay.appId);
			intent.putExtra("_wx_pay_partnerid", pay.partnerId);
			intent.putExtra("_wx_pay_prepayid", pay.prepayId);
			intent.putExtra("_wx_pay_package", pay.packageValue);
			intent.putExtra("_wx_pay_noncestr", pay.nonceStr);
			intent.putExtra("_wx_pay_timestamp", pay.timeStamp);
			intent.putExtra("_wx_pay_sign", pay.sign);
		}
		context.startActivity(intent);
		return true;
	}

	/** A missing "_wx_resp_errcode" counts as an error (-1). */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("_wx_resp_command")) {
			return false;
		}
		BaseResp resp;
		switch (intent.getIntExtra("_wx_resp_command", 0)) {
		case 1:
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra("_wx_auth_code");
			resp = auth;
			break;
		case 5:
			resp = new PayResp();
			break;
		// Any command other than login or pay, share answers included, returns false without
		// calling the handler. This stub never calls onReq and never hands the handler a share
		// answer, unlike the WeChat SDK, whose onResp also receives share results.
		default:
			return false;
		}
		resp.errCode = intent.getIntExtra("_wx_resp_errcode", -1);
		resp.errStr = intent.getStringExtra("_wx_resp_errstr");
		handler.onResp(resp);
		return true;
	}
}

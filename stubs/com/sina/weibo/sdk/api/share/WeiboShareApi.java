// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** IWeiboShareAPI over Intents: a share goes to the Weibo app with its fields as extras. */
class WeiboShareApi implements IWeiboShareAPI {

	static final String WEIBO_PACKAGE = "com.sina.weibo";

	private final Context context;
	private final String appKey;

	WeiboShareApi(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	@Override
	public boolean registerApp() {
		return isWeiboAppInstalled();
	}

	@Override
	public boolean isWeiboAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return isWeiboAppInstalled();
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request) {
		if (!isWeiboAppInstalled()) {
			return false;
		}
		Intent intent = new Intent();
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra("app_key", appKey);
		intent.putExtra("package_name", activity.getPackageName());
		intent.putExtra("transaction", request.transaction);
		if (request instanceof SendMultiMessageToWeiboRequest) {
			WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
			if (message != null && message.textObject != null) {
				intent.putExtra("text", message.textObject.text);
			}
			if (message != null && message.mediaObject != null) {
				WebpageObject page = message.mediaObject;
				intent.putExtra("identify", page.identify);
				intent.putExtra("title", page.title);
				intent.putExtra("default_text", page.defaultText);
				intent.putExtra("description", page.description);
				intent.putExtra("action_url", page.actionUrl);
				intent.putExtra("thumb_data", page.thumbData);
			}
		}
		activity.startActivity(intent);
		return true;
	}
}

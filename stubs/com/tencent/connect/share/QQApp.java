// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Hands a share to the QQ app (package com.tencent.mobileqq), or answers onError without it. */
final class QQApp {

	static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private QQApp() {
	}

	/** The params go to QQ as extras, with "share_to" saying "qq" or "qzone". */
	static void share(Activity activity, Bundle params, String shareTo, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-1, "QQ is not installed", QQ_PACKAGE + " not found"));
			return;
		}
		Intent intent = new Intent();
		intent.setPackage(QQ_PACKAGE);
		intent.putExtras(params);
		intent.putExtra("share_to", shareTo);
		activity.startActivity(intent);
	}
}

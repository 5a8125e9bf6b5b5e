// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;

/** Share to a QQ chat through the QQ app. */
public class QQShare {

	public QQShare(Context context, QQToken token) {
	}

	/** Without the QQ app the listener gets onError; otherwise QQ gets the params as an Intent. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		QQApp.share(activity, params, "qq", listener);
	}
}

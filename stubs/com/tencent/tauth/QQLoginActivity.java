// Stand-in for the QQ (Tencent) SDK, written for this project from its callers; not Tencent's code.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login's own activity: hands the request on to the QQ app (request code 11101) and takes its
 * answer. RESULT_OK with openid, access_token and expires_in -> the login's listener gets onComplete
 * with a JSONObject of them; anything else -> onCancel.
 */
public class QQLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent();
			intent.setPackage(Tencent.QQ_PACKAGE);
			intent.putExtras(getIntent());
			startActivityForResult(intent, Tencent.REQUEST_LOGIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = Tencent.loginListener;
		Tencent.loginListener = null;
		finish();
		if (listener == null) {
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			listener.onCancel();
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			for (String key : new String[] { "openid", "access_token", "expires_in" }) {
				answer.putOpt(key, data.getStringExtra(key));
			}
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad login answer", e.getMessage()));
			return;
		}
		listener.onComplete(answer);
	}
}

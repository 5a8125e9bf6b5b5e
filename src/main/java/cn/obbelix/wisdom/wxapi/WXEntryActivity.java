/*
 * Receives the WeChat login callback, copies the response into static fields on AppMain and closes
 * at once, leaving AppMain to act on the values. onNewIntent repeats the handling when an existing
 * instance is handed a second intent.
 */
package cn.obbelix.wisdom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.obbelix.util.Config;
import cn.obbelix.wisdom.AppMain;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录结果回调：记下 errCode 和 code，AppMain.onResume 据此回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			String code = ((SendAuth.Resp) resp).code;
			// errCode is stored as text, and a missing code becomes "", so readers of WX_CODE need
			// no null check.
			AppMain.WX_RESP_CODE = String.valueOf(resp.errCode);
			AppMain.WX_CODE = code == null ? "" : code;
		}
	}
}

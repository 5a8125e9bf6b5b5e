/*
 * Receives the WeChat pay callback, stores the result as JSON in a static field on MyAppHandler
 * and closes at once. Only PayResp responses are recorded.
 */
package cn.obbelix.wisdom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.obbelix.util.Config;
import cn.obbelix.util.MyAppHandler;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：结果({"errCode":..,"errStr":".."})交给 AppMain.onResume 回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
		if (resp instanceof PayResp) {
			// true selects fastjson's ordered map, so errCode is written before errStr, e.g.
			// {"errCode":0,"errStr":""}.
			JSONObject result = new JSONObject(true);
			result.put("errCode", resp.errCode);
			// A null errStr becomes "", so the field is a string in the JSON.
			result.put("errStr", resp.errStr == null ? "" : resp.errStr);
			MyAppHandler.WechatPayReturnMsg = result.toJSONString();
		}
	}
}

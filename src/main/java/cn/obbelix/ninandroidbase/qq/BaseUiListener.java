/*
 * Error and cancel outcomes end here as one console line each unless a subclass overrides these
 * methods, so callers see only completion.
 */
package cn.obbelix.ninandroidbase.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 接口回调：出错和取消只打印，调用方只需实现 onComplete
 */
public abstract class BaseUiListener implements IUiListener {

	@Override
	public void onError(UiError e) {
		System.out.println("qq error code : " + e.errorCode + ", " + e.errorMessage);
	}

	@Override
	public void onCancel() {
		System.out.println("qq cancel");
	}
}

/*
 * Weibo exceptions end here as one console line unless a subclass overrides onWeiboException.
 */
package cn.obbelix.ninandroidbase.xlwb;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权回调：异常只打印，调用方实现 onComplete(Bundle) 和 onCancel
 */
public abstract class AuthListener implements WeiboAuthListener {

	@Override
	public void onWeiboException(WeiboException e) {
		System.out.println("xlwb error : " + e.getMessage());
	}
}

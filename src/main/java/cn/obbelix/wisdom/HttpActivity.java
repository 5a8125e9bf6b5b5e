/*
 * Loads one URL from the launching intent into a WebView with JavaScript on. It registers itself
 * with MyApplication and hands closing to MyApplication on back and on destroy.
 */
package cn.obbelix.wisdom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.obbelix.ninandroidbase.swipeback.app.SwipeBackActivity;

import nin.common.MyApplication;

/**
 * 显示 http 页面的窗口(MyAppHandler 2000 打开，extras: url, arg, scroll)，返回键或右滑关闭
 */
@SuppressLint("SetJavaScriptEnabled")
public class HttpActivity extends SwipeBackActivity {

	private WebView wview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_http);
		MyApplication.me().addActivity(this);

		String url = null;
		boolean scroll = true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			scroll = bundle.getBoolean("scroll", true);
		}
		if (!scroll) {
			// Pages opened with scroll false cannot be closed by a right swipe, and the base class
			// then passes touches straight through.
			setSwipeBackEnable(false);
		}

		wview = (WebView) findViewById(R.id.webView);
		wview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本窗口打开
		wview.setWebViewClient(new WebViewClient());
		wview.loadUrl(url);
	}

	/* 返回处理：关闭当前窗口 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the key skips the default back handling, so closing goes through
			// MyApplication instead.
			MyApplication.me().finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.me().finishActivity(this);
	}
}

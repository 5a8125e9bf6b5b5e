/*
 * Wraps a caller-supplied WebView so pages open inside it and each group of its settings can be
 * switched with one call. The constructor installs a PageClient and a ChromeClient. PageClient
 * keeps link navigation in this view, records finished page URLs on a stack, logs auth and load
 * errors, steps back after a load error and cancels on SSL errors. ChromeClient writes JavaScript
 * console output to the log. The remaining methods forward to the WebView or its WebSettings,
 * placing cache, database and geolocation storage in private app directories obtained through
 * MyApplication.
 */
package nin.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Stack;

import nin.utils.LogUtil;

/**
 * webview类
 */
public class MyWebViewManager {
	/** 用来记录webview的历史轨迹 */
	private PageClient webViewClient;
	/** webview */
	private MyWebView webView;
	/** 是否记录 Log */
	private boolean logUrls = true;

	/**
	 * Delegates with URL logging turned on.
	 */
	public MyWebViewManager(MyWebView webView) {
		this(webView, true);
	}

	/**
	 * 构造函数，初始化监听事件
	 *
	 * @param webView
	 * @param logUrl
	 */
	public MyWebViewManager(MyWebView webView, boolean logUrl) {
		// Rejects null up front so every later method can use webView without checks.
		if (webView == null) {
			throw new RuntimeException("webview对象不能为空!");
		}
		this.webView = webView;
		// 设置不用系统浏览器打开,直接显示
		webViewClient = new PageClient();
		// With a client installed, link clicks go through shouldOverrideUrlLoading instead of
		// leaving for an outside browser.
		this.webView.setWebViewClient(webViewClient);
		this.webView.setWebChromeClient(new ChromeClient());
		// Read by PageClient on every navigation request.
		this.logUrls = logUrl;
	}

	private final class ChromeClient extends WebChromeClient {
		/**
		 * Returning false lets the WebView show its default alert dialog; onJsConfirm below does
		 * the same for confirms.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return false;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			return false;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("web console", consoleMessage.messageLevel() + ": " + consoleMessage.message() + ", id:"+consoleMessage.sourceId()+", line:"+consoleMessage.lineNumber());
		    // Returning true marks the message as handled once it has been logged.
		    return true;
		}
		
		
	}

	/**
	 * webview历史记录维护。
	 */
	@SuppressLint("NewApi") final class PageClient extends WebViewClient {
		// 使用stack保存url记录
		private Stack<String> history = new Stack<String>();

		@Override
		public void onPageFinished(WebView view, String url) {
			// 完毕时获得url
			if (!url.contains(".swf")) {
				// URLs containing ".swf" are skipped. For other pages the URL recorded is the
				// back/forward list's current item rather than the callback argument.
				WebHistoryItem historyItem = view.copyBackForwardList()
						.getCurrentItem();
				// getCurrentItem() can be null when the list is empty, and nothing is recorded
				// then.
				if (historyItem != null) {
					history.add(historyItem.getUrl());
					Log.d("pageFinished. ourl:",
							historyItem.getOriginalUrl() + ", title:"
							+ historyItem.getTitle() + ", url:"
							+ historyItem.getUrl());
				}
			}
			// Turns automatic image loading back on after each page, so a page loaded with images
			// switched off does not leave them off.
			if (!webView.getSettings().getLoadsImagesAutomatically())
				webView.getSettings().setLoadsImagesAutomatically(true);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("pageStarted", "url: " + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.e("error", errorCode + ", desc:" + description + ", url:"+failingUrl);
			// Failures from stopLoading or clearView are swallowed so the back navigation below
			// still runs.
			try {
				view.stopLoading();
				view.clearView();
			} catch (Exception e) {
			}
			// On the first page there is nothing to go back to, and the cleared view stays.
			if (view.canGoBack()) {
				view.goBack();
			}
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			// super applies the default handling, which cancels the request; the realm is only
			// logged here.
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
			Log.e("HttpAuthRequest", realm);
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm,
				String account, String args) {
			Log.e("onReceivedLoginRequest", realm + ", args:" + args + ", realm:" + realm);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			//ssl证书验证错误
			handler.cancel();
			// The load was already cancelled above, so pages with certificate errors are not
			// shown; the error is only logged.
			Log.e("SslError", error.toString());
		}

		/**
		 * 拦截网页链接，在当前webview中加载
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With logging on, a null URL returns false so the WebView handles it itself. Any
			// other URL is loaded into this same view, and returning true reports the navigation
			// as handled.
			if (logUrls) {
				LogUtil.debug("MyWebViewClient", "shouldOverrideUrlLoading: "+url);
				if(url == null){
					return false;
				}
				view.loadUrl(url);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}
	
	
	/**
     * 添加可与js交互的对象。这个对象可以在js里面使用。
     * <blockquote><pre>
     * &lt;script&gt;
     * alert(name.toString()+", "+name.alertName())
     * &lt;/script&gt;
     * </pre></blockquote>
     *
     * @param object The Java object to inject into the WebView's JavaScript
     *               context.
     *
     * @param name The name used to expose the instance in JavaScript.
     */
	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}
	

	/**
	 * 是否可以后退到上一页。
	 *
	 * @return boolean
	 */
	public boolean canGoBack() {
		return webView.canGoBack();
	}
	
	/** 清空Cache,无论是内存还是磁盘 */
	public void clearCache(){
		webView.clearCache(true);
	}
	
	/**
	 * 获取{@link WebView}对象
	 *
	 * @return 当前类维护的{@link WebView}对象。
	 */
	public WebView getWebView(){
		return this.webView;
	}

	/**
	 * 加载应用assets目录下的web文件。该页面应该放在项目的assets目录下。
	 *
	 * @param resName web资源的名称
	 */
	public void loadAsset(String resName) {
		webView.loadUrl("file:///android_asset" + (resName.startsWith("/") ? "" : "/") + resName);
	}
	
	public void loadUrl(String url){
		webView.loadUrl(url);
	}

	/**
	 * 是否启用缓存
	 *
	 * @param isEnable
	 */
	public void setCacheSupport(boolean isEnable) {
		WebSettings webSettings = webView.getSettings();
		// getDir returns, creating it if needed, a directory in the app's private storage.
		String appCachePath = MyApplication.me().getDir("appCache", Context.MODE_PRIVATE).getAbsolutePath();
		// 必须设置缓存才能支持离线运行
		webSettings.setAppCacheEnabled(isEnable);
		webSettings.setAppCachePath(appCachePath);
		// Enabled uses cached copies even when expired and goes to the network only on a miss;
		// disabled always loads from the network.
		webSettings.setCacheMode(isEnable ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * 是否启用数据库
	 *
	 * @param enableHtml5 是否启用html5的数据库访问权限
	 * @param enableDomStorage 是否启用DOM存储
	 */
	public void setDBSupport(boolean enableHtml5, boolean enableDomStorage) {
		WebSettings webSettings = webView.getSettings();

		webSettings.setDatabaseEnabled(enableHtml5);
		String databaseDirStr = MyApplication.me().getDir("wvDB", Context.MODE_PRIVATE).getPath();
		// The database path is set whatever enableHtml5 is.
		webSettings.setDatabasePath(databaseDirStr);
		webSettings.setDomStorageEnabled(enableDomStorage);
	}

	/**
	 * 是否启用地理位置
	 *
	 * @param enable
	 */
	public void setGeolocationSupport(boolean enable) {
		WebSettings webSettings = webView.getSettings();

		webSettings.setGeolocationEnabled(enable);
		String path = MyApplication.me().getDir("geoDB", Context.MODE_PRIVATE).getPath();
		// The path is set even when geolocation is being disabled.
		webSettings.setGeolocationDatabasePath(path);
	}

	/**
	 * 设置是否支持javascript和javascript能否打开窗口。
	 *
	 * @param enableJavascript true表示支持javascript, 否则不支持
	 * @param enableOpenWindow <em>true/false</em> 是否运行javascript打开新窗口
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setJSSupport(boolean enableJavascript, boolean enableOpenWindow) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(enableJavascript);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(enableOpenWindow);
	}

	/**
	 * 设置其他属性：开启缩放、内置缩放控件、宽视图和概览模式。参数目前未被使用。
	 *
	 * @param enableNavigation
	 * @param enableSupportZoom
	 */
	public void setOthers(boolean enableNavigation, boolean enableSupportZoom) {
		WebSettings webSettings = webView.getSettings();

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true); // 任意比例缩放
		webSettings.setLoadWithOverviewMode(true);
	}

	/**
	 * 是否显示滚动条标志
	 *
	 * @param showScrollBar
	 *            屏幕是否显示滚动条。
	 */
	public void setScrollBar(boolean showScrollBar) {
		// true keeps the scrollbars inside the content area and always visible; false draws them
		// outside the padding and lets them fade.
		if (showScrollBar) {
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
			webView.setHorizontalScrollBarEnabled(true); // 设置是否显示水平滚动条

			webView.setHorizontalScrollbarOverlay(true);
		} else {
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(true);
			webView.setHorizontalScrollBarEnabled(false); // 设置是否显示水平滚动条

			webView.setHorizontalScrollbarOverlay(false);
		}
	}

}

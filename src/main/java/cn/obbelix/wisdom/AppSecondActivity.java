/*
 * Shows a second asset page, picked by the url extra, in a MyWebView that slides in from the right
 * and slides out to close; the arg extra is exposed as myHtmlArg and MyWebViewJS as myAndroid.
 * Back and a long swipe from the left edge share one exit: a 300 ms slide-out whose end calls
 * MyApplication.finishActivity(). During a drag onTouch moves the view and fades it slightly, and
 * a short swipe snaps it back.
 */
package cn.obbelix.wisdom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;

import cn.obbelix.ninandroidbase.swipeback.app.SwipeBackActivity;
import cn.obbelix.util.MyAppHandler;

import nin.common.MyApplication;
import nin.common.MyWebView;
import nin.common.MyWebViewJS;
import nin.common.MyWebViewManager;

@SuppressLint("NewApi")
public class AppSecondActivity extends Activity implements
		View.OnTouchListener {
	private int touchDownX;// DOWN事件时的X坐标
	private int touchMoveX;// MOVE事件时的X坐标
	private int touchUpX;// UP事件时的X坐标
	/**
	 * Screen pixels read in onCreate: the width sets the close threshold, and width and height
	 * size the layout that a cancelled swipe restores.
	 */
	private int SCREEN_WIDTH;// 屏幕宽度
	private int SCREEN_HEIGHT;// 屏幕高度

	View _layout = null;

	private MyAppHandler _myHandler = null;

	private MyWebViewJS _myWebviewJS = null;

	MyWebView wview = null;

	/**
	 * Offsets are relative to the view: this one slides from one view width to the right into
	 * place on open, and the hidden one below does the reverse.
	 */
	TranslateAnimation _showTranslateAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
	TranslateAnimation _hiddenTranslateAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_second);

		String url = null;
    	String arg = null;
    	Bundle bundle = getIntent().getExtras();
    	if(bundle != null)
    	{
    		url = bundle.getString("url");
    		arg = bundle.getString("arg");
    	}

		
		MyApplication.me().addActivity(this);

		wview = (MyWebView) findViewById(R.id.second_webView);
		_myWebviewJS = new MyWebViewJS(_myHandler, null, wview, null);

		// 设置 WebView 相关属性
		MyWebViewManager wvManager = new MyWebViewManager(wview);
		// 不显示滚动条
		wvManager.setScrollBar(false);
		// 设置WebView属性，能够执行JavaScript脚本
		wvManager.setJSSupport(true, true);
		// 添加DomStorage支持
		wvManager.setDBSupport(true, true);
		// 启用缓存
		wvManager.setCacheSupport(true);

		// JavaScript 接口
		wview.addJavascriptInterface(_myWebviewJS, "myAndroid");
		wview.addJavascriptInterface(new HtmlArg(arg), "myHtmlArg");

		// 加载页面
		wvManager.loadAsset(url);
		wview.setOnTouchListener(this);

		
		 //获取窗口宽度
	     DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     SCREEN_WIDTH = dm.widthPixels;
		 SCREEN_HEIGHT = dm.heightPixels;
		 _showTranslateAnimation.setDuration(300);
		 wview.startAnimation(_showTranslateAnimation);
		 wview.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MyApplication.me().finishActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The view is hidden at once, but the activity is finished only when the 300 ms
			// animation ends.
			_hiddenTranslateAnimation.setDuration(300);
			_hiddenTranslateAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							MyApplication.me().finishActivity();
				}
			});
			wview.startAnimation(_hiddenTranslateAnimation);
			wview.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 菜单键和搜索键不做处理
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	class HtmlArg {
		private String arg;

		public HtmlArg(String argValue) {
			arg = argValue;
		}

		@JavascriptInterface
		public String getArg() {
			return arg;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw X is in screen coordinates, so it stays steady while layout() moves the view
			// under the finger.
			touchDownX = (int) event.getRawX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example on a 1080-pixel screen: a touch that starts within EDGE_SIZE closes only if
			// it is released more than 540 pixels to the right; otherwise opacity and the
			// full-screen layout are restored.
			touchUpX = (int) event.getRawX();
			// 从屏幕左边缘(EDGE_SIZE)以内按下、松开时右滑超过屏幕宽度一半才关闭
			if (touchDownX <= SwipeBackActivity.EDGE_SIZE && touchUpX - touchDownX > SCREEN_WIDTH / 2) {
				_hiddenTranslateAnimation.setDuration(300);
				_hiddenTranslateAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) { }

							@Override
							public void onAnimationRepeat(Animation animation) { }

							@Override
							public void onAnimationEnd(Animation animation) {
								MyApplication.me().finishActivity();
							}
						});
				wview.startAnimation(_hiddenTranslateAnimation);
				wview.setVisibility(View.GONE);
			} else {
				v.setAlpha(1);
				v.layout(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchMoveX = (int) event.getRawX();

			// 只有从屏幕左边缘30px以内按下并向右滑动才触发右滑。
			if (touchDownX <= SwipeBackActivity.EDGE_SIZE && (touchMoveX - touchDownX) > 0) {
				// Alpha drops by a tenth of the finger's share of the width: at x 540 of 1080 it
				// is 1 - 0.5 / 10 = 0.95, and it never falls below 0.9 while the finger is on
				// screen.
				v.setAlpha(1.0f - (float) touchMoveX / SCREEN_WIDTH / 10.0f);// 透明度随滑动距离减小
				// Shifts the view right by the drag distance at full size; for example, a
				// 200-pixel drag lays it out from 200 to SCREEN_WIDTH + 200.
				v.layout(touchMoveX - touchDownX, 0, SCREEN_WIDTH
						+ (touchMoveX - touchDownX), SCREEN_HEIGHT);
			}
		}
		// Returning false leaves every event to the WebView, so it keeps scrolling and taking
		// clicks during a drag.
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}

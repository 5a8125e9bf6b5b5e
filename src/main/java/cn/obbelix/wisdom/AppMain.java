/*
 * Hosts the main WebView, loads an asset page chosen from the launch intent's url or flag extras,
 * and exposes native features to that page through three JavaScript interfaces. Results go back by
 * loading javascript: URLs that call the page's named callbacks, from onActivityResult, onPause,
 * onResume and the WeChat login path. WeChat login starts in onResume, runs two HTTPS requests on
 * a worker thread in wxLogin and returns to the UI thread through myHandler. An activity count of
 * 2 is treated as the only open window: swipe-back is turned off, the update check runs and back
 * asks before exiting.
 */
package cn.obbelix.wisdom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.Toast;

import cn.obbelix.ninandroidbase.optImg.JsCallFunction;
import cn.obbelix.ninandroidbase.optImg.PicPopupWin;
import cn.obbelix.ninandroidbase.qq.LoginEntity;
import cn.obbelix.ninandroidbase.swipeback.app.SwipeBackActivity;
import cn.obbelix.util.ActivityConstant;
import cn.obbelix.util.Config;
import cn.obbelix.util.MyAppHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;

import nin.common.MyApplication;
import nin.common.MyHtmlArg;
import nin.common.MyUpdateManager;
import nin.common.MyWebView;
import nin.common.MyWebViewJS;
import nin.common.MyWebViewManager;
import nin.utils.FileUtil;
import nin.utils.HttpUtil;
import nin.utils.PhotoUtil;
import nin.utils.SharedPreferencesUtil;
import nin.utils.StringUtil;

@SuppressLint("NewApi")
public class AppMain extends SwipeBackActivity {
	public static final int RESULT_CODE = 10086;// 返回码。
	private static final String _DEFAULT_START_PAGE = "/index.html";
	/**
	 * 选中图片缓存路径
	 */
	public static String IMAGE_FILE_PATH = MyApplication.me().getFilesDir() + File.separator + PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME;

	/**
	 * Read by onResume when MyAppHandler.isWXLogin is true and reset to empty by wxLogin, so each
	 * code is reported to the page once.
	 */
	public static String WX_CODE = "";

	/**
	 * wxLogin compares it as text: 0 is success, -2 a cancel, -4 a failed check, and any other
	 * value, including empty, is reported as code 406.
	 */
	public static String WX_RESP_CODE = "";
	
	public static String WX_OPEN_ID = "";

	private Handler _myHandler = null;
	private MyWebViewJS _myWebviewJS;

	/**
	 * 微博SSO授权处理
	 */
	public SsoHandler mSsoHandler;

	int PICK_PHOTO = 100;

	private MyWebView wview = null;

	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so messages posted from wxLogin's worker thread are handled on the UI thread, where
	 * loadUrl may be called.
	 */
	public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must not be null; the text request_connect_error becomes a 400 reply, and
            // any other text is treated as JSON and placed as the data of a 200 reply.
            String callBackMsg = msg.obj.toString();
            if ("request_connect_error".equals(callBackMsg)) {
                callBackMsg = "{\"code\":\"400\", \"msg\":\"网络异常!\", \"data\":{}}";
            } else {
                callBackMsg = "{\"code\":\"200\", \"msg\":\"操作成功!\", \"data\":"
                        + msg.obj.toString() + "}";
            }
            switch (msg.what) {
                case ActivityConstant.WX_USER_INFO_HANDLER :
                    // The reply is passed as an escaped string literal, so the callback receives
                    // JSON text to parse rather than an object.
                    wview.loadUrl("javascript:" + MyWebViewJS.WX_LOGIN_CALL_BACK_FUNNAME + "(" + toJsStringLiteral(callBackMsg) + ")");
                    break;
            }
        }
    };

	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				sb.append(c);
			} else {
				// A char is at most 0xFFFF, so %04x always gives exactly four lowercase hex
				// digits; characters outside the BMP arrive as two surrogate chars, each escaped,
				// which JavaScript joins back.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main);
		MyApplication.me().addActivity(this);

		_myHandler = new MyAppHandler(this);

		wview = (MyWebView) findViewById(R.id.main_webView);
		_myWebviewJS = new MyWebViewJS(_myHandler, wview);
		// Stays true only when there are no extras; when extras exist without a scroll key,
		// getBoolean returns false and swipe-back is turned off.
		boolean scroll = true;
		String start_html = null;
		String arg = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String url = bundle.getString("url");
			
			arg = bundle.getString("arg");

			String flag = bundle.getString("flag");

			scroll = bundle.getBoolean("scroll");

			start_html = url;

			if (flag != null && !"".equals(flag)) {
				if ("99cj".equals(flag)) {
					start_html = "/user/apk_login.html";
				}
			}
		}

		if (StringUtil.isBlank(start_html)) {
			start_html = getResources().getString(R.string.choice_login);
		}
		
		// 只有一个窗口，不需要右滑动缩放
		if (!scroll || MyApplication.me().getActivityCount() == 2) {
			noScroll();
		}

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
		
		wview.getSettings().setUseWideViewPort(true);
		wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wview.getSettings().setLoadWithOverviewMode(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// API level 16 开启file://协议下的AJAX访问权限说明
			wview.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}

		// JavaScript 接口
		wview.addJavascriptInterface(_myWebviewJS, "myAndroid");
		
		// ChoosePic gets ActivityConstant.PICK_PHOTO (1080) as its request code, the same constant
		// onActivityResult tests first.
		wview.addJavascriptInterface(new JsCallFunction(this, ActivityConstant.PICK_PHOTO), "ChoosePic");

		wview.addJavascriptInterface(new MyHtmlArg(arg), "myHtmlArg");

		// 加载页面
		wview.loadUrl("file:///android_asset" + start_html);

		if (MyApplication.me().getActivityCount() == 2) {
			checkUpdateApp();
		}
	}

	/**
	 * 检查新版本
	 */
	public void checkUpdateApp() {
		// If the application info, its meta-data or the updateInfo entry is missing, no check is
		// made; otherwise that entry becomes the check URL and the remote result goes to
		// _myHandler.
		try {
			ApplicationInfo ai = MyApplication.me().getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);

			Bundle metaData = null;

			String updateInfo = null;

			if (ai != null) {
				metaData = ai.metaData;
			}

			if (metaData != null) {
				updateInfo = metaData.getString("updateInfo");
			}

			if (updateInfo != null) {
				MyUpdateManager.CHECK_URL = updateInfo;
				// 输出当前版本信息
				MyUpdateManager.me().getCurrentUpdateInfo().printUpdateInfo();
				// 访问远程的版本信息
				MyUpdateManager.me().getRemoteUpdateInfo(_myHandler);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void noScroll() {
		setSwipeBackEnable(false);
	}
	
	public void scrollToFinish() {
		if (MyApplication.me().getActivityCount() == 2) {
			systemFinish();
		} else {
			finish();
		}
	}

	/* 返回处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 窗口数为2时表示只有一个在运行的窗口，直接退出程序。否则关闭当前窗口
			if (MyApplication.me().getActivityCount() == 2) {
				
				// A stored flag of "2" means an APK download is running: back shows a toast,
				// returns false and the app stays open.
				Object downFlag = SharedPreferencesUtil.getShareMsg("downLoadFlag");
				if(downFlag != null && "2".equals(downFlag)){
					//正在下载APK，不允许退出应用
					Toast.makeText(this, getResources().getString(R.string.exit_download_alert_title), Toast.LENGTH_SHORT).show();
					return false;
				}else{
					systemFinish();
				}
			} else {
				// 关闭当前窗口
				MyApplication.me().finishActivity(this);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 菜单键和搜索键不做处理
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * 系统推出时弹出提示框
	 */
	public void systemFinish() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// 设置对话框图标
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setTitle(getResources().getString(R.string.exit_alert_title));
		alert.setPositiveButton(getResources().getString(R.string.alert_positive), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// 系统退出
				MyApplication.me().AppExit(AppMain.this);
			}
		});
		alert.setNegativeButton(getResources().getString(R.string.alert_negative), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 创建提示框，并显示
		alert.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		_myHandler = null;

		MyApplication.me().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MyWebViewJS.APP_ENTER_BACKGROUND_FUNNAME != null) {
			wview.loadUrl("javascript:" + MyWebViewJS.APP_ENTER_BACKGROUND_FUNNAME + "()");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyWebViewJS.APP_BECOME_ACTIVE_FUNNAME != null) {
			wview.loadUrl("javascript:" + MyWebViewJS.APP_BECOME_ACTIVE_FUNNAME + "()");
		}

		// When isWXLogin is set and either code is non-blank, wxLogin reports the result and
		// clears the flag and both codes, so a later resume does not report it again.
		if (MyAppHandler.isWXLogin == true) {
			if (!StringUtil.isBlank(WX_CODE) || !StringUtil.isBlank(WX_RESP_CODE)) {
				wxLogin(WX_RESP_CODE, WX_CODE);
			}
		}
		
		//微信支付回调javascript 方法
		if(MyAppHandler.WechatPayReturnMsg != null){
			wview.loadUrl("javascript:" + MyWebViewJS.WECHATPAY_CALL_BACK_FUNNAME + "('" + MyAppHandler.WechatPayReturnMsg + "')");
			
			MyAppHandler.WechatPayReturnMsg = null;
		}
	}

	/**
	 * 选择图片后，执行脚本方法回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Checked in order: the pick request, then Weibo SSO for any other successful result that
		// is not the camera request, then the camera flag; anything else goes to the superclass.
		if (requestCode == ActivityConstant.PICK_PHOTO) {
		    String imagePaths = FileUtil.getFilesPath(IMAGE_FILE_PATH);
		     wview.loadUrl("javascript:" +PicPopupWin.PIC_CALL_BACK_FUN_NAME  + "('" +imagePaths + "')");
		} else if (mSsoHandler != null && resultCode == Activity.RESULT_OK && requestCode != PicPopupWin.PHOTO_GRAPH) {
			/**
			 * 微博SSO 授权回调
			 */
			mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
		} else if (ActivityConstant.PHOTO_GRAPH_ACTIVITY_RESULT == 1 && resultCode == Activity.RESULT_OK) {
			// 相机把照片写入 photoGraph 给出的文件(结果中没有数据)，先读出再释放图片
			Bitmap bitmap = BitmapFactory.decodeFile(MyAppHandler.photoGraphPath);
			// Earlier cached images are deleted before the new photo is saved.
			FileUtil.delAllFile(IMAGE_FILE_PATH);
			
			PhotoUtil.bitmapToFile(bitmap, 100, "camera_"+System.currentTimeMillis());
			
			String path = FileUtil.getFilesPath(IMAGE_FILE_PATH);
			
			// 恢复标志
			ActivityConstant.PHOTO_GRAPH_ACTIVITY_RESULT = 0;

			// 调用对应javascript的回调函数
			wview.loadUrl("javascript:" + MyWebViewJS.PHOTO_GRAPH_CALL_BACK_FUNNAME + "('" + path + "')");
		} else 

		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * 微信登录回调
	 * 
	 * @param resp_code
	 * @param code
	 */
	public void wxLogin(String resp_code, final String code) {
		// resp_code 0 is success; both HTTPS requests block, so they run on a new thread and the
		// reply returns later through myHandler.
		if (String.valueOf(0).equals(resp_code)) {
			// 根据code获取用户信息（openId）
			new Thread() {
				public void run() {
					// 根据code获取access_token
					String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Config.WX_APP_ID
							+ "&secret=" + Config.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
					// A null token or user info reply ends the thread without any page callback.
					String tokenResult = HttpUtil.httpsGet(accessTokenUrl);
					if (tokenResult != null) {
						JSONObject tokenObj = JSON.parseObject(tokenResult);
						String access_token = tokenObj.getString("access_token");
						String openId = tokenObj.getString("openid");
						// 根据token获取用户信息
						String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token
								+ "&openid=" + openId;
						String wxUserInfo = HttpUtil.httpsGet(userUrl);

						if (wxUserInfo != null) {
							JSONObject userObj = JSON.parseObject(wxUserInfo);
							// 获取用户信息
							LoginEntity loginEntity = new LoginEntity();
							// The openId field is filled from unionid, and the page receives it
							// under the key openid.
							loginEntity.setOpenId(userObj.getString("unionid"));// 设置openId
							loginEntity.setNickName(userObj.getString("nickname"));// 设置用户昵称
							loginEntity.setLoginType(Config.LOGIN_TYPE_WEIXIN);//设置登陆类型
							loginEntity.setSex(userObj.getString("sex"));// 设置性别
							loginEntity.setHeadImgUrl(userObj.getString("headimgurl"));// 设置用户头像path
							// 重置消息处理类型
							Config.MY_HANDLER_WHAT = ActivityConstant.WX_USER_INFO_HANDLER;
							// true keeps insertion order, so the keys come out as openid,
							// nickname, gender, headimgurl.
							JSONObject dataObj = new JSONObject(true);
							dataObj.put("openid", String.valueOf(loginEntity.getOpenId()));
							dataObj.put("nickname", String.valueOf(loginEntity.getNickName()));
							dataObj.put("gender", String.valueOf(loginEntity.getSex()));
							dataObj.put("headimgurl", String.valueOf(loginEntity.getHeadImgUrl()));
							String data = dataObj.toJSONString();
							// 实例消息
							Message msg = new Message();
							msg.what = Config.MY_HANDLER_WHAT;
							msg.obj = data;
							// 发送消息
							myHandler.sendMessage(msg);
						}
					}
				}
			}.start();
		} else {
			String callBackMsg;
			// -2 maps to 402, -4 to 404 and anything else to 406; these fixed replies hold no
			// single quotes or backslashes, so they are inserted without escaping.
			if (String.valueOf(-2).equals(resp_code)) {
				// 用户取消授权
				callBackMsg = "{\"code\":\"402\", \"msg\":\"用户取消授权!\", \"data\":{}}";
				wview.loadUrl("javascript:" + MyWebViewJS.WX_LOGIN_CALL_BACK_FUNNAME + "('" + callBackMsg + "')");
			} else if (String.valueOf(-4).equals(resp_code)) {// 授权失败
				callBackMsg = "{\"code\":\"404\", \"msg\":\"授权验证失败!\", \"data\":{}}";
				wview.loadUrl("javascript:" + MyWebViewJS.WX_LOGIN_CALL_BACK_FUNNAME + "('" + callBackMsg + "')");
			} else {
				callBackMsg = "{\"code\":\"406\", \"msg\":\"网络异常或签名错误!\", \"data\":{}}";
				wview.loadUrl("javascript:" + MyWebViewJS.WX_LOGIN_CALL_BACK_FUNNAME + "('" + callBackMsg + "')");
			}
		}

		// 取消登录标志
		MyAppHandler.isWXLogin = false;

		// The flag and codes are cleared at once on both paths, while the success reply reaches
		// the page later through myHandler.
		WX_CODE = "";// 置为空字符串
		WX_RESP_CODE = "";// 答复已交给页面，不再重复回调
	}

	public MyWebView getMyWebView() {
		return wview;
	}

	public void setMyWebView(MyWebView myWebView) {
		this.wview = myWebView;
	}

}

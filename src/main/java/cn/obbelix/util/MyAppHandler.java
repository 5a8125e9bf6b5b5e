/*
 * Dispatches messages from the main activity by their what code: app update prompts, QQ, Weibo and
 * WeChat login, sharing, WeChat and Alipay payment, camera capture, opening a new page and screen
 * orientation. Results go back to the web page by loading "javascript:" URLs that call named page
 * functions with a JSON text escaped by escapeJsString. Login flows fill loginEntity and set
 * Config.MY_HANDLER_WHAT, then call serverPost, which builds the user JSON on a worker thread and
 * posts it to myHandler, which picks the page callback. Share requests go through a bottom dialog
 * or straight to weixinShare, and remote thumbnails are downloaded and shrunk by thumbnail.
 */
package cn.obbelix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.obbelix.ninandroidbase.optImg.PicPopupWin;
import cn.obbelix.ninandroidbase.qq.BaseUiListener;
import cn.obbelix.ninandroidbase.qq.LoginEntity;
import cn.obbelix.ninandroidbase.weixin.Util;
import cn.obbelix.ninandroidbase.xlwb.AuthListener;
import cn.obbelix.server.UpdateService;
import cn.obbelix.wisdom.AppMain;
import cn.obbelix.wisdom.HttpActivity;

import com.alipay.sdk.app.PayTask;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import nin.alipay.Result;
import nin.common.MyApplication;
import nin.common.MyUpdateManager;
import nin.common.MyWebViewJS;
import nin.entity.NewActivityEntity;
import nin.entity.ShareEntity;
import nin.myandroidbase.R;
import nin.utils.DownLoadImage;
import nin.utils.JsonUtil;
import nin.utils.LogUtil;
import nin.utils.SharedPreferencesUtil;
import nin.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyAppHandler extends Handler {
	
	/**
	 * WeChat API object, re-created and registered on each WeChat login, payment and share, so it
	 * holds whichever request was made last.
	 */
	public static IWXAPI api;

	/**
	 * Set to true by the WeChat login case (1050) and not reset anywhere in this class.
	 */
	public static boolean isWXLogin = false;
	
	public static String WechatPayReturnMsg = null;

	public static String photoGraphPath = null;// photoGraph 拍照写入的文件，AppMain 收到结果后读取
	
	public static boolean screenOrientationPortrait=true;// 屏幕翻转判断，Portrait:垂直；Landscape:水平

	/**
	 * Reassigned from the activity on each call to share.
	 */
	private LayoutInflater inflater;
	/** QQ登录相关控件 */
	private Tencent mTencent;
	/** 新浪微博登录相关控件 */
	private Oauth2AccessToken mAccessToken;
	/**
	 * Built fresh in case 1020 just before xlwbLogin runs, which hands it to SsoHandler. xlwbLogin
	 * needs it set whenever no valid token is cached.
	 */
	private AuthInfo mAuthInfo;

	/**
	 * Both share objects are created per share call from the current QQ token, so mTencent must
	 * exist before either is built.
	 */
	private QQShare mQQShare = null;
	private QzoneShare mQzoneShare = null;

	/**
	 * Created and registered in the Weibo button handler of share; xlwbShare reads it and needs it
	 * set first.
	 */
	public IWeiboShareAPI mWeiboShareAPI = null;
	
	/**
	 * One-shot flag. Case 3000 sets it before re-running the update check, and case 400 shows its
	 * toast only while the flag is set and then clears it. So a connection error toasts once per
	 * check started from 3000, and errors from other checks stay silent.
	 */
	private static boolean showHandlerConnectError=false;

	/**
	 * The implicit super() binds this Handler to the Looper of the thread that constructs it, so
	 * messages are handled on that thread. The mActivity field is declared further down.
	 */
	public MyAppHandler(AppMain mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes that match no case fall through to default and are ignored.
		switch (msg.what) {
		case -2000:
			mActivity.scrollToFinish();
			break;
		/**
		 * 从服务器获得远程apk数据
		 */
		case MyUpdateManager.DOWN_INFO:
			LogUtil.debug(AppMain.class.getSimpleName(), "------------------remote begin-------------------");
			// msg.obj must be an UpdateInfo. The download URL and version name are stored in
			// Config before the dialogs run, because intallApp and the download service read them
			// from there.
			MyUpdateManager.UpdateInfo newInfo = (MyUpdateManager.UpdateInfo) msg.obj;
			if (MyUpdateManager.me().needUpdate(newInfo)) {
				newInfo.printUpdateInfo();
				Config.DOWN_SERVER_PATH = newInfo.getDownloadUrl();
				Config.SERVER_VERSION_NAME = newInfo.getVersionName();
				// The stored flag picks the branch. Missing or empty deletes any old file and
				// prompts. "1" installs the file if it exists and prompts otherwise. "2" shows the
				// over-update dialog. "3" and "4" delete and prompt. Any other value does nothing.
				Object downLoadFlag = SharedPreferencesUtil.getShareMsg("downLoadFlag");
				File updateDir = new File(Environment.getExternalStorageDirectory(),
						Config.DOWN_LOAD_DIR);
				
				// The file name is the app name followed by the server version and ".apk". With
				// app name "Demo" and version "2.1", the path is <external
				// storage>/<DOWN_LOAD_DIR>/Demo2.1.apk.
				File file = new File(updateDir.getPath(), mActivity.getResources().getString(R.string.app_name)
						+ Config.SERVER_VERSION_NAME + ".apk");
				// 如果为第一次进入,则直接下载最新apk
				if (null == downLoadFlag || downLoadFlag.toString().length() == 0) {
					// Removing a file already at that path means the new download is not mistaken
					// for a finished one.
					if (file.exists()) {
						file.delete();
					}
					doUpdate();// 显示下载提示框
				} else {
					// "1".equals on an Object is true only when the stored value is the String
					// "1", not a number.
					if ("1".equals(downLoadFlag)) {
						if (!file.exists()) {
							doUpdate();
						} else {
							intallApp(file);
						}

					} else if ("2".equals(downLoadFlag)) {
							doOverUpdate(file);
					} else if ("3".equals(downLoadFlag)) {
						// Declining in doUpdate or doOverUpdate saves "3", so the next update
						// message lands here, discards the old file and asks again.
						if (file.exists()) {
							file.delete();
						}
						doUpdate();
					} else if ("4".equals(downLoadFlag)) {
						if (file.exists()) {
							file.delete();
						}
						doUpdate();
					} else {
						// 如果用户没选择下载,则不做任何处理
					}
				}
			}
			break;
		case MyUpdateManager.DOWN_CANCEL:
			Log.d(AppMain.class.getSimpleName(), "程序更新下载被取消");
			break;
		// When the version is current, only a toast appears. Otherwise the error flag is armed and
		// the activity runs the check again.
		case 3000:
			if (MyUpdateManager.newVersion) {
				Toast.makeText(mActivity, "您的版本已经是最新了,无需更新.",
						Toast.LENGTH_SHORT).show();
			}else{
				showHandlerConnectError=true;
				mActivity.checkUpdateApp();
			}
			break;
		case 400:
			if(showHandlerConnectError){
				showHandlerConnectError=false;
			// The empty-string prefix turns a null msg.obj into the text "null" instead of
			// throwing.
			Toast.makeText(mActivity, "" + msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1020:
			mAuthInfo = new AuthInfo(mActivity, Config.XLWB_APP_ID, Config.XLWB_REDIRECT_URL,
					Config.XLWB_SCOPE);
			xlwbLogin();
			break;
		case 1021:
			// Dropping the token makes the next 1020 go through SsoHandler authorization instead
			// of reusing the session.
			mAccessToken = null;
			break;
		case 1030:
			// The request flag is set before the camera starts, so it is already in place when the
			// activity result arrives.
			ActivityConstant.PHOTO_GRAPH_ACTIVITY_RESULT=1;
			photoGraph();
			break;
		case 1046:
			 if(MyApplication.isNetworkConnected()){
				 	 // msg.obj must be a ShareEntity. Without a network connection, only a toast
				 	 // is shown.
				 	 ShareEntity se = (ShareEntity)msg.obj;
                     share(se.getTitle(), se.getContent(), se.getImageUrl(), se.getForwardUrl());
	             }else{
                     Toast.makeText(mActivity, "请连接网络!", Toast.LENGTH_SHORT).show();	            	 
	             }
			break;
		case 1047:
			if(MyApplication.isNetworkConnected()){
			 	 ShareEntity se = (ShareEntity)msg.obj;
            	 // Skips the chooser dialog, and the entity's shareWhat is passed to weixinShare
            	 // as the WeChat request scene.
            	 weixinShare(se.getTitle(), se.getContent(), se.getImageUrl(), se.getForwardUrl(), se.getShareWhat());
             }else{
                 Toast.makeText(mActivity, "请连接网络!", Toast.LENGTH_SHORT).show();	            	 
            }
			break;
		case 1050:
			//微信登录
			mActivity.setResult(AppMain.RESULT_CODE);
			isWXLogin=true;
			// The true argument turns on the SDK's signature check for this API object.
			api = WXAPIFactory.createWXAPI(mActivity, Config.WX_APP_ID, true);
			api.registerApp(Config.WX_APP_ID);
			if (api.isWXAppInstalled()) {
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "yoya";
				api.sendReq(req);
			}else{
				Toast.makeText(mActivity, "请安装微信客服端!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1010:
			// A new Tencent instance is made on each login. A still-valid session skips the login
			// screen and fetches user info straight away.
			mTencent = Tencent.createInstance(Config.QQ_APP_ID,mActivity);
			if (!mTencent.isSessionValid()) {
				QQLogin();
			}else{
				getUserInfo();
			}
			break;
		case 1011:
			// Relies on mTencent from an earlier 1010 or QQ share click.
			if (mTencent.isSessionValid()) {
				mTencent.logout(mActivity);
			}
			break;
		case 1001: {
            // msg.obj is the server's JSON text. If it cannot be parsed, the page gets a fixed
            // code 201 reply. If its code is not 200, the whole server text is escaped and passed
            // on unchanged. Only on 200 is the data field parsed again and copied into a PayReq.
            String wechatPayResponseString = (String)msg.obj;
            Map<Object,Object> wechatPayResponseMap=null;
            try{
                wechatPayResponseMap = JsonUtil.JsonStringToMap(wechatPayResponseString);
            }catch (Exception e){
                this.mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.WECHATPAY_CALL_BACK_FUNNAME + "('" + "{\"code\":\"201\",\"msg\":\"服务器连接错误！\",\"data\":\"\"}" + "')");
                break;
            }
            // String.valueOf makes the check match any code value whose text is 200, whatever its
            // type.
            if(!"200".equals(String.valueOf(wechatPayResponseMap.get("code")))){
                String wechatPayCallBackString = escapeJsString(wechatPayResponseString);
                this.mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.WECHATPAY_CALL_BACK_FUNNAME + "('" + wechatPayCallBackString + "')");
                break;
            }
            // The data field is turned back into text and parsed as its own map. Each PayReq field
            // is read under its lower-case key, and a missing key becomes the text "null".
            final Map<Object,Object> payParametersMap = JsonUtil.JsonStringToMap(String.valueOf(wechatPayResponseMap.get("data")));
            api = WXAPIFactory.createWXAPI(mActivity, Config.WX_APP_ID, true);
            api.registerApp(Config.WX_APP_ID);
            PayReq request = new PayReq();
            request.appId = String.valueOf(payParametersMap.get("appid"));
            request.partnerId = String.valueOf(payParametersMap.get("partnerid"));
            request.prepayId= String.valueOf(payParametersMap.get("prepayid"));
            request.packageValue = String.valueOf(payParametersMap.get("package"));
            request.nonceStr= String.valueOf(payParametersMap.get("noncestr"));
            request.timeStamp= String.valueOf(payParametersMap.get("timestamp"));
            request.sign= String.valueOf(payParametersMap.get("sign"));
            Log.i("wechatSDK", String.format("wechatPay sendReq,appId:%s partnerId:%s prepayId:%s packageValue:%s nonceStr:%s timeStamp:%s sign:%s", request.appId,request.partnerId,request.prepayId,request.packageValue,request.nonceStr,request.timeStamp,request.sign));
            api.sendReq(request);
            break;
		}
		case 1000: {
			// Mirrors case 1001. Only a 200 reply reaches PayTask, which gets the data map's order
			// field. pay blocks until the Alipay flow ends, so it runs on a new thread instead of
			// the handler thread.
			String alipayResponseString = (String)msg.obj;
			Map<Object,Object> alipayResponseMap=null;
			try{
				alipayResponseMap = JsonUtil.JsonStringToMap(alipayResponseString);
			}catch (Exception e){
				this.mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.ALIPAY_CALL_BACK_FUNNAME + "('" + "{\"code\":\"201\",\"msg\":\"服务器连接错误！\",\"data\":\"\"}" + "')");
				break;
			}
			if(!"200".equals(String.valueOf(alipayResponseMap.get("code")))){
				String alipayCallBackString = escapeJsString(alipayResponseString);
				this.mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.ALIPAY_CALL_BACK_FUNNAME + "('" + alipayCallBackString + "')");
				break;
			}
			final Map<Object,Object> payParametersMap = JsonUtil.JsonStringToMap(String.valueOf(alipayResponseMap.get("data")));
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(MyApplication.me().currentActivity());
					// 调用支付接口，获取支付结果
					String resultString = alipay.pay(String.valueOf(payParametersMap.get("order")));
					Log.i("alipaySDK", String.format("alipay order:%s resultString:%s", String.valueOf(payParametersMap.get("order")),resultString));
					Result result = new Result(resultString);
					// An empty result text is treated as success and reported as code 200 with msg
					// "true". Any other text is embedded in a failure message.
					if("".equals(result.getResult())){
						MyAppHandler.this.mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.ALIPAY_CALL_BACK_FUNNAME + "('" + "{\"code\":\"200\",\"msg\":\"true\",\"data\":\"\"}" + "')");
					}else{
						// JSONObject.quote makes the failure text a valid JSON string, and
						// escapeJsString then escapes the whole JSON for the single-quoted JS
						// literal. For example, {"code":"201"...} is written as
						// {\"code\":\"201\"...}, which the page reads back as the original JSON.
						MyAppHandler.this.mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.ALIPAY_CALL_BACK_FUNNAME + "('" + escapeJsString("{\"code\":\"201\",\"msg\":" + JSONObject.quote("支付宝支付失败("+result.getResult()+")") + ",\"data\":\"\"}") + "')");
					}
				};
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
	        break;
		}
		case 2000:
			// msg.obj must be a NewActivityEntity with a non-null URL, since startsWith is called
			// on it. URLs starting with "http", including https, open HttpActivity, and anything
			// else opens another AppMain. Both receive url, arg and scroll in the extras.
			NewActivityEntity nae = (NewActivityEntity)msg.obj;
	        Bundle bundle = new Bundle();
	        bundle.putString("url",nae.getUrl());
	        bundle.putString("arg",nae.getArg());
	        bundle.putBoolean("scroll",nae.isScroll());
	        Intent intent=null;
	        if(nae.getUrl().startsWith("http")) {
	            intent = new Intent(mActivity, HttpActivity.class);
	        }else{
	            intent = new Intent(mActivity, AppMain.class);
	        }
	        intent.putExtras(bundle);
	        mActivity.startActivity(intent);
	        break;
		case 2001:
			// The result stays "false" unless msg.obj is "0", "1" or "2". For "0" the static flag
			// decides: it starts true, so the first "0" goes landscape and the next returns to
			// portrait.
			String APP_SCREEN_FLIP_RESULT="false";
			String screenOrientation = (String)msg.obj;
			if(screenOrientation.equals("0")) {//如果为0，则自动切换
						if(screenOrientationPortrait){
							mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							 screenOrientationPortrait=false;
						}else{
							mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							 screenOrientationPortrait=true;
						}
						APP_SCREEN_FLIP_RESULT="true";
					}else{
						if(screenOrientation.equals("1")) {//如果为1，则强制变成竖屏显示
							mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							 screenOrientationPortrait=true;
							 APP_SCREEN_FLIP_RESULT="true";
					    }
						if(screenOrientation.equals("2")) {//如果为2，则强制变成横屏显示
							mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							 screenOrientationPortrait=false;
							 APP_SCREEN_FLIP_RESULT="true";
					    }
					}
			// The page always gets a reply, "true" or "false", even for an unknown value.
			this.mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.APP_SCREEN_FLIP_FUNNAME + "('" + APP_SCREEN_FLIP_RESULT + "')");
			break;
		default:
			break;
		}
	}

	private void share(final String title, final String content, final String imageUrl, final String forwardUrl) {
		// The dialog fills the screen width at the bottom. Each button dismisses it before handing
		// off.
		inflater = mActivity.getLayoutInflater();
		View shareView = inflater.inflate(R.layout.share_dialog, null);
		final Dialog dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
		dialog.setContentView(shareView);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);

		ImageButton wxBtn = (ImageButton) shareView.findViewById(R.id.share_wx);
		wxBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The share_wx button passes 0 and the share_wxpyq button passes 1. The number is
				// used unchanged as the WeChat request scene.
				weixinShare(title, content, imageUrl, forwardUrl, 0);
			}
		});

		ImageButton wxPyqBtn = (ImageButton) shareView.findViewById(R.id.share_wxpyq);
		wxPyqBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				weixinShare(title, content, imageUrl, forwardUrl, 1);
			}
		});

		ImageButton qqBtn = (ImageButton) shareView.findViewById(R.id.share_qq);
		qqBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new Tencent instance is created here because qqShare reads its token.
				mTencent = Tencent.createInstance(Config.QQ_APP_ID,mActivity);
				dialog.dismiss();
				qqShare(title, content, imageUrl, forwardUrl);
			}
		});

		ImageButton xlwbBtn = (ImageButton) shareView.findViewById(R.id.share_xlwb);
		xlwbBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, Config.XLWB_APP_ID);
				mWeiboShareAPI.registerApp();
				// When Weibo is not installed, nothing is sent and no message is shown, since the
				// toast in xlwbShare is never reached.
				if (mWeiboShareAPI.isWeiboAppInstalled())
					xlwbShare(title, content, imageUrl, forwardUrl);
			}
		});

		dialog.show();
	}

	/**
	 * Shows a non-cancelable dialog titled with the app name and Config.SERVER_VERSION_NAME.
	 * Confirming opens the package installer on the file URI in a new task and then finishes the
	 * activity. Declining only dismisses and leaves downLoadFlag as it was, so the same choice
	 * comes back on the next update message.
	 */
	public void intallApp(final File file) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
		alert.setTitle(mActivity.getResources().getString(R.string.app_name) + Config.SERVER_VERSION_NAME);
		alert.setMessage(mActivity.getResources().getString(
				cn.obbelix.wisdom.R.string.install_alert_msg));
		alert.setPositiveButton(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.install_alert_positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(uri,"application/vnd.android.package-archive");
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				});
		alert.setNegativeButton(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.alert_negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.setCancelable(false);
		alert.create().show();
	}

	/**
	 * Confirming deletes any existing file and starts UpdateService with the app name string id as
	 * titleId. Declining stores "3", so the next check discards the file and prompts through
	 * doUpdate.
	 */
	private void doOverUpdate(final File file) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
		alert.setTitle(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.update_alert_title));
		alert.setMessage(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.update_over_alert_msg));
		alert.setPositiveButton(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.update_alert_positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (file.exists()) {
							file.delete();
						}
						Intent updateIntent = new Intent(mActivity,
								UpdateService.class);
						updateIntent.putExtra("titleId",
								R.string.app_name);
						mActivity.startService(updateIntent); // 进行下载
					}
				});
		alert.setNegativeButton(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.alert_negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferencesUtil.save("downLoadFlag", "3");
						dialog.dismiss();
					}
				});
		alert.setCancelable(false);
		alert.create().show();
	}

	/**
	 * Same as doOverUpdate except that confirming starts UpdateService without deleting anything
	 * first, since every caller has already removed or checked the file.
	 */
	private void doUpdate() {
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
		alert.setTitle(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.update_alert_title));
		alert.setMessage(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.update_alert_msg));
		alert.setPositiveButton(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.update_alert_positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(mActivity,
								UpdateService.class);
						updateIntent.putExtra("titleId",
								R.string.app_name); 
						mActivity.startService(updateIntent); 
					}
				});
		alert.setNegativeButton(mActivity.getResources().getString(cn.obbelix.wisdom.R.string.alert_negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferencesUtil.save("downLoadFlag", "3");
						dialog.dismiss();
					}
				});
		alert.setCancelable(false);
		alert.create().show();
	}

	/**
	 * getString throws when a key is missing, and the catch swallows it. The token and openid are
	 * set only when all three values are present and non-empty; otherwise mTencent keeps its
	 * earlier state.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Shared by the QQ and Weibo flows: each creates a new entity here and the later code reads
	 * this field, so the most recent flow's entity is the one posted.
	 */
	private LoginEntity loginEntity;

	/**
	 * Always replaces the field with a new entity. Names are copied only when nickname and gender
	 * are both non-empty. A missing key ends the try early, so the returned entity may be empty.
	 */
	public LoginEntity initLogin(JSONObject jsonObject) {
		loginEntity=new LoginEntity();
		try {
			String nickName = jsonObject.getString("nickname");
			String gender = jsonObject.getString("gender");
			String headImgUrl = jsonObject.getString("figureurl_qq_2");
			if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(gender)) {
				loginEntity.setNickName(nickName);
				loginEntity.setSex(gender);
				loginEntity.setHeadImgUrl(headImgUrl);
				
			}
		} catch (Exception e) {
		}
		return loginEntity;
	}
	private AppMain mActivity;

	/**
	 * QQ登录接口
	 */
	public void QQLogin() {
		// The "all" scope is requested, and the outcome arrives at qqIUiListener.
		mTencent.login(mActivity, "all", qqIUiListener);
	}

	/**
	 * qq登录接口回调
	 */
	private IUiListener qqIUiListener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			// Errors are only printed, so the page gets no login callback on this path.
			System.out.println("qq error code : " + e.errorCode);
		}

		@Override
		public void onComplete(Object response) {
			// The response is taken to be a JSONObject. Its token and openid must go into mTencent
			// before getUserInfo, which reads the openid and token back from it.
			JSONObject jsonObject = (JSONObject) response;
			initOpenidAndToken(jsonObject);
			getUserInfo();
		}

		@Override
		public void onCancel() {
			mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.QQ_LOGIN_CALL_BACK_FUNNAME + "('{\"code\":\"20004\", \"msg\":\"用户取消授权!\", \"data\":{}}')");
		}
	};

	/**
	 * 获取用户信息接口
	 */
	public void getUserInfo() {
		// A blank openid answers the page at once with code 20003. Otherwise the profile request
		// runs, and its callback builds loginEntity and sets Config.MY_HANDLER_WHAT to the QQ code
		// before serverPost, because the posted message carries that value.
		final String openId=mTencent.getOpenId();
		if(!StringUtil.isBlank(openId)){
		// 获取用户个人信息
			UserInfo mInfo = new UserInfo(mActivity, mTencent.getQQToken());
			mInfo.getUserInfo(new BaseUiListener() {
				@Override
				public void onComplete(Object response) {
					JSONObject jsonObject = (JSONObject) response;
					initLogin(jsonObject);
					loginEntity.setOpenId(openId);
					loginEntity.setLoginType(Config.LOGIN_TYPE_QQ);
					Config.MY_HANDLER_WHAT=ActivityConstant.QQ_USER_INFO_HANDLER;
					try {
						jsonObject.put("openId", openId);
					} catch (JSONException e) {
						e.printStackTrace();
						serverPost(loginEntity, response.toString());
					}
					serverPost(loginEntity,jsonObject.toString());
				}
			});
		}else{
			mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.QQ_LOGIN_CALL_BACK_FUNNAME + "('{\"code\":\"20003\", \"msg\":\"用户登录失败!\", \"data\":{}}')");
		}
	}
	
	/**
	 * Created with the default constructor, so it runs on the Looper of the thread that builds
	 * this object. "request_connect_error" becomes a code 400 reply. Any other object is placed
	 * raw as data under code 200: {"openid":"a",...} becomes
	 * {"code":"200","msg":...,"data":{"openid":"a",...}} before escaping.
	 */
	public Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			String callBackMsg = msg.obj.toString();
			if("request_connect_error".equals(callBackMsg)){
				callBackMsg="{\"code\":\"400\", \"msg\":\"网络异常!\", \"data\":{}}";
			}else{
				callBackMsg="{\"code\":\"200\", \"msg\":\"操作成功!\", \"data\":" + msg.obj.toString() + "}";
			}
			callBackMsg=escapeJsString(callBackMsg);
			// msg.what picks the page callback (QQ, Weibo or WeChat).
			// It comes from Config.MY_HANDLER_WHAT, which the login flow sets before serverPost.
			switch (msg.what) {
			case ActivityConstant.QQ_USER_INFO_HANDLER:
				mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.QQ_LOGIN_CALL_BACK_FUNNAME + "('" + callBackMsg +"')");
				break;
			case ActivityConstant.XLWB_USER_INFO_HANDLER:
				mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.XLWB_LOGIN_CALL_BACK_FUNNAME + "('" +  callBackMsg + "')");
				break;
			case ActivityConstant.WX_USER_INFO_HANDLER:
				mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.WX_LOGIN_CALL_BACK_FUNNAME + "('" +  callBackMsg + "')");
				break;
			default:
				break;
			}

		}
	};

	/****************************** xlwb ****************************/

	public void xlwbLogin() {
		// A cached valid token skips authorization and fetches the user by uid. Otherwise the
		// SsoHandler is stored on the activity, and the auth result sets mAccessToken before the
		// same fetch. The uid must be numeric, since Long.parseLong throws on anything else.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			UsersAPI mUsersAPI = new UsersAPI(mActivity, Config.XLWB_APP_ID, mAccessToken);
			long uid = Long.parseLong(mAccessToken.getUid());
			mUsersAPI.show(uid, mListener);
		} else {
			mActivity.mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
			mActivity.mSsoHandler.authorize(new AuthListener() {

				public void onComplete(Bundle values) {

					mAccessToken = Oauth2AccessToken.parseAccessToken(values);
					if (mAccessToken.isSessionValid()) {
						UsersAPI mUsersAPI = new UsersAPI(mActivity, Config.XLWB_APP_ID,
								mAccessToken);
						long uid = Long.parseLong(mAccessToken.getUid());
						mUsersAPI.show(uid, mListener);
					} else {
						mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.XLWB_LOGIN_CALL_BACK_FUNNAME + "('{\"code\":\"20003\", \"msg\":\"用户登录失败!\", \"data\":{}}')");
					}
				}

				@Override
				public void onCancel() {
					mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.XLWB_LOGIN_CALL_BACK_FUNNAME + "('{\"code\":\"20004\", \"msg\":\"用户取消授权!\", \"data\":{}}')");
				}
			});
		}
	}

	/**
	 * A Weibo profile fetch fails with code 20003 to the page. On success the response is parsed
	 * into a new loginEntity, and the Weibo code is set in Config.MY_HANDLER_WHAT before
	 * serverPost so myHandler picks the Weibo callback.
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onWeiboException(WeiboException arg0) {
			mActivity.getMyWebView().loadUrl("javascript:" + MyWebViewJS.XLWB_LOGIN_CALL_BACK_FUNNAME + "('{\"code\":\"20003\", \"msg\":\"获取用户信息失败!\", \"data\":{}}')");
		}

		@Override
		public void onComplete(String resp) {
			User user = User.parse(resp);
			loginEntity=new LoginEntity();
			loginEntity.setOpenId(user.id);
			loginEntity.setNickName(user.screen_name);
			loginEntity.setLoginType(Config.LOGIN_TYPE_WEIBO);
			loginEntity.setSex(user.gender);
			loginEntity.setHeadImgUrl(user.profile_image_url);
			Config.MY_HANDLER_WHAT=ActivityConstant.XLWB_USER_INFO_HANDLER;
			serverPost(loginEntity, resp);
		}

	};

	public static boolean checkWX() {
		return false;
	}
	/**
	 * Builds the JSON that goes to the page from the entity fields only; the loginInfo argument is
	 * not used. String.valueOf turns a null field into the text "null", and
	 * JSONObject.quote then adds the quotes and escapes. The message carries
	 * Config.MY_HANDLER_WHAT as read when the thread runs, so that value must be set before this
	 * call.
	 */
	private void serverPost(final LoginEntity loginEntity,final String loginInfo) {
		new Thread() {
			public void run() {
				{   
					String userJson=String.format("{\"openid\":%s,\"nickname\":%s,\"gender\":%s,\"headimgurl\":%s}", JSONObject.quote(String.valueOf(loginEntity.getOpenId())),JSONObject.quote(String.valueOf(loginEntity.getNickName())),JSONObject.quote(String.valueOf(loginEntity.getSex())),JSONObject.quote(String.valueOf(loginEntity.getHeadImgUrl())));
					Message msg = new Message();
					msg.what = Config.MY_HANDLER_WHAT;
					msg.obj = userJson;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * The picture goes to IMAGE_FILE_PATH/camera_origin_<millis>.jpg, for example
	 * camera_origin_123.jpg. Its path is stored in photoGraphPath before the camera starts, and
	 * missing parent folders are created first. The result comes back to the activity under
	 * PicPopupWin.PHOTO_GRAPH.
	 */
	public void photoGraph() {
		File photoFile = new File(AppMain.IMAGE_FILE_PATH + File.separator + "camera_origin_" + System.currentTimeMillis() + ".jpg");
		photoGraphPath = photoFile.getPath();
		if (!photoFile.getParentFile().exists()) {
			photoFile.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		mActivity.startActivityForResult(intent, PicPopupWin.PHOTO_GRAPH);
	}
	
	/**
	 * 微信分享
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param forwardUrl
	 * @param shareWhat
	 */
	private void weixinShare(final String title,final String content,String imageUrl,final String forwardUrl,final int shareWhat){
		final String appId = Config.WX_APP_ID;
		// Unlike the login and pay cases, this API object is created without the signature-check
		// argument.
		api = WXAPIFactory.createWXAPI(mActivity, appId);
		api.registerApp(appId);
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A blank title sends plain text. Otherwise a web page link is sent, with a thumbnail
		// taken from a bundled drawable when imageUrl is blank, or downloaded and shrunk when it
		// is not. In the download case the request is sent later from the callback.
		if(StringUtil.isBlank(title)){
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			final WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = content;
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = shareWhat;
			api.sendReq(req);
		}else{
			final WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = forwardUrl;
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			if(StringUtil.isBlank(imageUrl)){
				msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.checkbox_selected), true);
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = shareWhat;
				api.sendReq(req);
			}else{
				DownLoadImage downLoadImage = new DownLoadImage(imageUrl);
				downLoadImage.loadBitmap(new DownLoadImage.BitmapCallBack() {
					@Override
					public void getBitmap(Bitmap bitmap) {
						// The source bitmap is recycled by thumbnail and must not be used again.
						Bitmap thumbBmp = thumbnail(bitmap);
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = shareWhat;
						api.sendReq(req);
					}
				});
			}
		}
		

	}

	/**
	 * Scales a shared picture to the 100x100 thumbnail and recycles the source, unless it already
	 * was 100x100 and so is the thumbnail itself.
	 */
	private static Bitmap thumbnail(Bitmap bitmap) {
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		if (thumbBmp != bitmap) {
			bitmap.recycle();
		}
		return thumbBmp;
	}

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			case '%': sb.append("\\u0025"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Makes a unique transaction id from the type and the current millis, such as "text123". A
	 * null type gives the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * With a title, both title and imageUrl are sent. Without one, content stands in as the title
	 * and no image is sent. targetUrl, summary, the fixed app name and the req_type and cflag
	 * values are always set.
	 */
	private void qqShare(final String title, final String content, final String imageUrl, final String forwardUrl) {
		mQQShare = new QQShare(mActivity, mTencent.getQQToken());
		final Bundle params = new Bundle();
		if(!StringUtil.isBlank(title)){
			params.putString("title", title);
			params.putString("imageUrl", imageUrl);
		}else{
			params.putString("title", content);
		}
		params.putString("targetUrl", forwardUrl);
		params.putString("summary", content);
		params.putString("appName", "应用测试!");
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);
		
		doShareToQQ(params);
	}

	/**
	 * The three outcomes only show a toast, and nothing is reported to the page.
	 */
	private void doShareToQQ(final Bundle params) {
		final Activity activity = mActivity;
		mQQShare.shareToQQ(mActivity, params, new IUiListener() {

			@Override
			public void onCancel() {
				Toast.makeText(activity, "分享取消!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(activity, "分享成功!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(activity, "分享出错!", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Builds Qzone parameters in the same way as qqShare, but the image goes in a one-item list
	 * and req_type is 0. The share call itself runs on a separate thread.
	 */
	private void qqZoneShare(final String title, final String content,
			final String imageUrl, final String forwardUrl) {
		mQzoneShare = new QzoneShare(mActivity, mTencent.getQQToken());

		Bundle params = new Bundle();
		if(!StringUtil.isBlank(title)){
			params.putString("title", title);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(imageUrl);
			params.putStringArrayList("imageUrl", imageUrls);
		}else{
			params.putString("title", content);
		}
		params.putString("summary", content);
		params.putString("targetUrl", forwardUrl);
		params.putInt("req_type", 0);

		doShareToQzone(params);

	}

	/**
	 * Each result only shows a toast from the listener.
	 */
	private void doShareToQzone(final Bundle params) {
		final Activity activity = mActivity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQzoneShare.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						Toast.makeText(activity, "分享取消!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Object response) {
						Toast.makeText(activity, "分享成功!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(UiError e) {
						Toast.makeText(activity, "分享出错!", Toast.LENGTH_SHORT).show();
					}

				});
			}
		}).start();
	}

	private void xlwbShare(final String title, final String content, String imageUrl, final String forwardUrl) {
		// When the Weibo client cannot take SDK shares, only a toast is shown. A blank title sends
		// plain text. Otherwise a web page object with a new GUID is sent, with its thumbnail from
		// a bundled drawable or from the downloaded, shrunk image. Each request gets the current
		// millis as its transaction id.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			if(StringUtil.isBlank(title)){
				TextObject textObject = new TextObject();
				textObject.text = content;
				weiboMessage.textObject = textObject;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(mActivity, request);
			}else{
				final WebpageObject mediaObject = new WebpageObject();
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = title;
				mediaObject.defaultText = title;
				mediaObject.description = content;
				mediaObject.actionUrl = forwardUrl;
				if(StringUtil.isBlank(imageUrl)){
					final Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.checkbox_selected);
					mediaObject.setThumbImage(bmp);
					weiboMessage.mediaObject = mediaObject;
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					mWeiboShareAPI.sendRequest(mActivity, request);
				}else{
					DownLoadImage downLoadImage = new DownLoadImage(imageUrl);
					downLoadImage.loadBitmap(new DownLoadImage.BitmapCallBack() {
						@Override
						public void getBitmap(Bitmap bitmap) {
							// As in weixinShare: the source bitmap is recycled by thumbnail.
							final Bitmap mBitmap = thumbnail(bitmap);
							mediaObject.setThumbImage(mBitmap);
							weiboMessage.mediaObject = mediaObject;
							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							request.transaction = String.valueOf(System.currentTimeMillis());
							request.multiMessage = weiboMessage;
							mWeiboShareAPI.sendRequest(mActivity, request);
						}
					});
				}
				
			}
		} else {
			Toast.makeText(mActivity, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", Toast.LENGTH_SHORT)
					.show();
		}
	}

}

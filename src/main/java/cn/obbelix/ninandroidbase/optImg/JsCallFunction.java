/*
 * Lets JavaScript running in a WebView start image picking. Each call first empties the shared
 * image cache directory under the app's files folder. It then starts a picker activity for a
 * result, using the request code given at construction. chooseImages opens ImageSelectActivity
 * directly and stores the callback name in the static PicPopupWin.PIC_CALL_BACK_FUN_NAME. The
 * other two methods pass the name as an intent extra to PicPopupWin or PicPopupWinNew.
 */
package cn.obbelix.ninandroidbase.optImg;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.io.File;

import nin.common.MyApplication;
import nin.utils.FileUtil;
import nin.utils.PhotoUtil;
import nin.utils.StringUtil;

/**
 * JS回调类
 * 
 */
public class JsCallFunction {

	// js注册的回调函数
	public static String EXTRA_CALL_BACK_FUN_NAME = "chooseImgResult";
	/**
	 * Passed to every startActivityForResult call so the host activity can recognise these results
	 * in its onActivityResult.
	 */
	private int requestCode;
	/**
	 * Builds the same path as PicPopupWin.IMAGE_FILE_PATH. It is computed when the class loads, so
	 * MyApplication.me() must already return the application by then.
	 */
	public static final String SAVE_IMAGE_PATH = 
			MyApplication.me().getFilesDir() + 
			File.separator + PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME;


	private Activity activity;

	/**
	 * 赋值activity页面
	 * 
	 * @param activity
	 */
	public JsCallFunction(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	/**
	 * 从图库中选择图片
	 */
	@JavascriptInterface
	public void chooseImages(int min_sele, int max_sele, String callBackName) {
		// 清理缓存文件
		File file = new File(SAVE_IMAGE_PATH);
		if (!file.exists()){
			file.mkdir();
		}
		// Removes files from earlier picks so results from this call are not mixed with old ones.
		FileUtil.delAllFile(SAVE_IMAGE_PATH);
		Intent intentMoreImg = new Intent(activity, ImageSelectActivity.class);
		intentMoreImg.putExtra(PicPopupWin.EXTRA_MAX_SELECT, max_sele);
		intentMoreImg.putExtra(PicPopupWin.EXTRA_MIN_SELECT, min_sele);
		// A blank name keeps whatever callback name the static field already holds, so an earlier
		// call's name is reused.
		if (!StringUtil.isBlank(callBackName)){
			PicPopupWin.PIC_CALL_BACK_FUN_NAME = callBackName;
		}
		activity.startActivityForResult(intentMoreImg, requestCode);
	}
	
	
	/**
	 * 选择图片,从相机和图库中
	 */
	@JavascriptInterface
	public void chooseCameraOrPhoto(int min_sele, int max_sele, String callBackName) { 
		// 清理缓存文件
		File file = new File(SAVE_IMAGE_PATH);
		if (!file.exists()){
			file.mkdir();
		}
		FileUtil.delAllFile(SAVE_IMAGE_PATH);
		Intent intentMoreImg = new Intent(activity, PicPopupWin.class);
		intentMoreImg.putExtra(PicPopupWin.EXTRA_MAX_SELECT, max_sele);
		intentMoreImg.putExtra(PicPopupWin.EXTRA_MIN_SELECT, min_sele); 
		intentMoreImg.putExtra(PicPopupWin.EXTRA_CALL_BACK_FUN_NAME, callBackName); 
		activity.startActivityForResult(intentMoreImg, requestCode);
	}
	
	/**
	 * 选择图片并裁剪
	 */
	@JavascriptInterface
	public void chooseImageCrop(String method, String callBackName) { 
		// 清理缓存文件
		File file = new File(SAVE_IMAGE_PATH);
		if (!file.exists()){
			file.mkdir();
		}
		FileUtil.delAllFile(SAVE_IMAGE_PATH);
		Intent intentImg = new Intent(activity, PicPopupWinNew.class);
		intentImg.putExtra(PicPopupWinNew.EXTRA_METHOD, method);
		// The key comes from PicPopupWin, so PicPopupWinNew must read the callback name under
		// "call_back_fun_name".
		intentImg.putExtra(PicPopupWin.EXTRA_CALL_BACK_FUN_NAME, callBackName); 
		activity.startActivityForResult(intentImg, requestCode);
	}
}

/*
 * Runs a flow of capture or pick, then crop, then save, across system activities. onCreate starts
 * the camera or the gallery. onActivityResult passes that result to cropImage, and when the crop
 * returns it hands the cropped file to PhotoUtil. Request codes tell the steps apart, and a result
 * other than OK at any step ends the flow.
 */
package cn.obbelix.ninandroidbase.optImg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import nin.utils.PhotoUtil;

/**
 * 拍照或从图库选择一张图片并裁剪：method 为 "camera" 时拍照，否则从图库选择；
 * 裁剪后的图片用 PhotoUtil.saveBitmap2Files 保存到选中图片缓存文件夹，返回 RESULT_OK。
 * 任一步取消则直接关闭，不返回结果。
 */
public class PicPopupWinNew extends Activity {
	public final static int PHOTO_GRAPH = 1030;
	public final static int PHOTO_SELECT = 1040;
	public final static int PHOTO_CROP = 1050;
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_CAMERA = "camera";
	// 裁剪后图片的边长
	private static final int CROP_SIZE = 480;

	/**
	 * Both paths are rebuilt in onCreate with fixed names, so a recreated activity still finds the
	 * files the camera and the crop tool wrote.
	 */
	private File cameraFile;// 拍照原图
	private File cropFile;// 裁剪结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String method = getIntent().getStringExtra(EXTRA_METHOD);
		// 回调函数名，AppMain 收到结果后回调页面
		PicPopupWin.PIC_CALL_BACK_FUN_NAME = getIntent().getStringExtra(PicPopupWin.EXTRA_CALL_BACK_FUN_NAME);
		// 选中图片缓存文件夹(PhotoUtil 保存的位置)
		new File(getFilesDir(), PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME).mkdirs();
		// 拍照原图和裁剪结果放在外部缓存目录，相机和裁剪程序可以写入
		File tmpDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		cameraFile = new File(tmpDir, "crop_camera.jpg");
		cropFile = new File(tmpDir, "crop_result.jpg");

		if (savedInstanceState != null) {
			// 重建时等待已打开的相机、图库或裁剪返回
			return;
		}
		if (METHOD_CAMERA.equalsIgnoreCase(method)) {
			// 系统相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to cameraFile instead of returning a thumbnail in
			// the intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, PHOTO_GRAPH);
		} else {
			// 系统图库
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_SELECT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (RESULT_OK != resultCode) {
			finish();
			return;
		}
		switch (requestCode) {
		case PHOTO_GRAPH:
			cropImage(Uri.fromFile(cameraFile));
			break;
		case PHOTO_SELECT:
			// A gallery result without a data URI is handled like a cancel.
			if (intent != null && intent.getData() != null) {
				cropImage(intent.getData());
			} else {
				finish();
			}
			break;
		case PHOTO_CROP:
			// Saving depends on the crop tool having written cropFile. Both temporary files are
			// deleted either way.
			if (cropFile.exists()) {
				PhotoUtil.saveBitmap2Files(cropFile.getPath(), "crop_" + System.currentTimeMillis());
			}
			cameraFile.delete();
			cropFile.delete();
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 系统裁剪，结果写入 cropFile
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop activity needs read access to the content URI that the gallery returned.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 480x480 output gives a square image. return-data false together with
		// EXTRA_OUTPUT makes the tool write the file instead of putting the bitmap in the result
		// intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, PHOTO_CROP);
	}
}

/*
 * Lets the user pick several images with the system picker and copies them into the selected-image
 * cache folder. onCreate reads the limits and opens the picker only on first creation, so a
 * recreated activity just waits for the result. onActivityResult gathers the returned URIs,
 * enforces the limits and calls saveImage for each one.
 */
package cn.obbelix.ninandroidbase.optImg;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nin.utils.IOUtil;
import nin.utils.PhotoUtil;

/**
 * 从图库选择多张图片：打开系统图片选择器，选中的图片用 PhotoUtil.saveBitmap2Files
 * 保存到选中图片缓存文件夹，成功返回 RESULT_OK；少于 min_select 张时提示并不返回结果。
 */
public class ImageSelectActivity extends Activity {
	private static final int PICK_IMAGES = 1;

	private int maxSelect = 10;
	private int minSelect = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxSelect = getIntent().getIntExtra(PicPopupWin.EXTRA_MAX_SELECT, 10);
		minSelect = getIntent().getIntExtra(PicPopupWin.EXTRA_MIN_SELECT, 1);
		if (savedInstanceState == null) {
			// 系统图片选择器
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Multiple selection is requested only when more than one image may be taken.
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelect > 1);
			startActivityForResult(intent, PICK_IMAGES);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != PICK_IMAGES) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		if (resultCode == RESULT_OK && intent != null) {
			// Multi-select pickers return their items in ClipData, while a single pick arrives
			// through getData.
			ClipData clip = intent.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (intent.getData() != null) {
				uris.add(intent.getData());
			}
		}
		// A cancelled pick leaves the list empty. With minSelect 1 this shows the toast and sets
		// no result; with minSelect 0 it returns RESULT_OK with nothing saved.
		if (uris.size() < minSelect) {
			Toast.makeText(this, "请至少选择" + minSelect + "张图片!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// 超过最多张数时只取前 maxSelect 张
		if (uris.size() > maxSelect) {
			uris = uris.subList(0, maxSelect);
		}
		// 选中图片缓存文件夹(PhotoUtil 保存的位置)
		new File(getFilesDir(), PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME).mkdirs();
		// One timestamp per batch keeps the names distinct between batches and ordered by index
		// within one, e.g. select_<time>_0, select_<time>_1.
		long time = System.currentTimeMillis();
		for (int i = 0; i < uris.size(); i++) {
			saveImage(uris.get(i), "select_" + time + "_" + i);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 选中的图片先复制为临时文件，再保存原图和显示用小图到缓存文件夹
	 */
	private void saveImage(Uri uri, String fileName) {
		// PhotoUtil takes a file path, so the content URI is first copied to a temporary file,
		// which the finally block deletes whether saving worked or not.
		File tmp = new File(getCacheDir(), fileName + ".tmp");
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			IOUtil.write(in, tmp);
			PhotoUtil.saveBitmap2Files(tmp.getPath(), fileName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(in);
			tmp.delete();
		}
	}
}

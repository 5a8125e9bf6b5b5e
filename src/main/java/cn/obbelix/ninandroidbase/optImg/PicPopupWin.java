/*
 * Dialog-like activity that offers two choices: take a photo with the system camera, or pick from
 * the gallery through ImageSelectActivity. It reads the selection limits and a JavaScript callback
 * name from the intent that started it. Pressing either button copies the callback name into the
 * public static PIC_CALL_BACK_FUN_NAME, where other code can read it later. For a camera shot it
 * first inserts a MediaStore row for the camera to write into, and on success copies that image
 * into the cache through PhotoUtil. Any successful result finishes the activity.
 */
package cn.obbelix.ninandroidbase.optImg;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

import nin.common.MyApplication;
import nin.myandroidbase.R;
import nin.utils.PhotoUtil;

/**
 * 选择图片弹出框
 * 
 */
public class PicPopupWin extends Activity implements OnClickListener {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private LinearLayout popLayout;
	/**
	 * These defaults are overwritten in onCreate, where a missing max extra becomes 10, not 1.
	 */
	private int maxSelect = 1;
	private int minSelect = 1;
	/**
	 * Copied into PIC_CALL_BACK_FUN_NAME only when a button is pressed, so cancelling leaves the
	 * previous public value unchanged.
	 */
	private static String callBackFunName;
	/**
	 * Set in the take-photo handler and read back in onActivityResult to find the captured image.
	 */
	private Uri imageUri;
	/**
	 * Request codes that tell camera results apart from gallery results in onActivityResult.
	 */
	public final static int PHOTO_GRAPH = 1030;
	public final static int PHOTO_SELECT = 1040;
	// 图片选择的回调函数名
	public static String PIC_CALL_BACK_FUN_NAME = "";
	public static final String EXTRA_MAX_SELECT = "max_select";
	public static final String EXTRA_MIN_SELECT = "min_select"; 
	public static final String EXTRA_CALL_BACK_FUN_NAME = "call_back_fun_name";
	
	private static String IMAGE_FILE_PATH = 
			MyApplication.me().getFilesDir() + 
			File.separator + PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_photo_dialog);
		btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) this.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		// JsCallFunction always sends both extras, so these fallbacks apply only when the activity
		// is started some other way.
		maxSelect = getIntent().getIntExtra(EXTRA_MAX_SELECT, 10);
		minSelect = getIntent().getIntExtra(EXTRA_MIN_SELECT, 1);
		callBackFunName = getIntent().getStringExtra(
				EXTRA_CALL_BACK_FUN_NAME);

		// 获取布局中最外层的控件
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		// Clicks inside the layout are consumed here and show a hint, so they do not reach
		// onTouchEvent, which would close the window.
		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(
						getApplicationContext(),
						"提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}); 
			// 相册选择图片
			btn_pick_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PIC_CALL_BACK_FUN_NAME = callBackFunName;
					File file = new File(IMAGE_FILE_PATH);
					if (!file.exists()){
						file.mkdir();
					}
					Intent intent = new Intent(PicPopupWin.this, ImageSelectActivity.class);
					intent.putExtra(
							EXTRA_MAX_SELECT, maxSelect);
					intent.putExtra(
							EXTRA_MIN_SELECT, minSelect);
					startActivityForResult(intent, PHOTO_SELECT);
				}
			});
			// 拍照
			btn_take_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PIC_CALL_BACK_FUN_NAME = callBackFunName;
					
					// 系统相机
					String imgName = "camera_origin_" + System.currentTimeMillis() + ".jpg";
					ContentValues values = new ContentValues();
					values.put(Media.TITLE, imgName );
					values.put(Media.MIME_TYPE, "image/jpeg");
					values.put(Media.DESCRIPTION, "Image capture by camera");
					// With EXTRA_OUTPUT set, the camera writes the full-size image to this content
					// URI instead of returning only a thumbnail.
					imageUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values); 
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(intent, PHOTO_GRAPH);
				}
			});
	}
	/**
	 * Only RESULT_OK leads to finish, so a cancelled camera or gallery leaves the dialog open.
	 * PHOTO_SELECT falls to the default branch and just finishes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case PHOTO_GRAPH:
				 ContentResolver cr = getContentResolver(); 
				 Cursor cursor = cr.query(imageUri, null, null, null, null); 
				if (cursor != null && cursor.moveToFirst()) { 
					// The query uses a null projection, so every column is returned, and the path
					// is read from column index 1.
					String imagePath = cursor.getString(1); 
					PhotoUtil.saveBitmap2Files(imagePath, "camera_" + System.currentTimeMillis()); 
				}
				// Closed outside the first check so a cursor with no rows is still released.
				if (cursor != null) {
					cursor.close();
				}
				 
				break; 
			default:
				break;
			}
			finish();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the inner layout close the popup. Because no result is set, the caller
		// receives RESULT_CANCELED.
		finish();
		return true;
    }
	/**
	 * Closes the popup for any view that uses this activity as its click listener.
	 */
	public void onClick(View v) {
		finish();
	}
}

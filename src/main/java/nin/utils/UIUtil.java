/*
 * Builds dialogs and toasts. The alert and confirm builders pass a JsResult to their button
 * listeners, createProgressDialog returns a spinner without showing it, and the createToast
 * overloads all lead to one four-argument version. toast() reuses a single custom-layout Toast
 * kept in a static field.
 */
package nin.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.widget.Toast;

import nin.common.MyApplication;
import nin.common.MyTextView;
import nin.myandroidlib.R;

/**
 * 此类是一个生成组件与提示信息的工具类
 *
 */
public final class UIUtil {
	/**
	 * Null until the first toast() call builds it, then reused by every later call.
	 */
	private static Toast toast = null;
	
	/**
	 * 创建警告框
	 * @param context
	 * @param title
	 * @param result 
	 */
	public static void builderAlert(Context context, String title,String message, JsResult result){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title); //标题
		builder.setMessage(message); //内容
		builder.setPositiveButton("确定", new JsConfirmClickListener(result)); //点击确认
        // With cancelling turned off, the back key cannot close the dialog, so it closes only
        // through its buttons.
        builder.setCancelable(false); // 不允许其他按键
        builder.create();
        builder.show();
	}

	/**
	 * 创建确认框
	 * @param context
	 * @param title
	 * @param result 
	 */
	public static void builderConfirm(Context context, String title,String message, JsResult result){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title); //标题
		builder.setMessage(message); //内容
		builder.setPositiveButton("确定", new JsConfirmClickListener(result)); //点击确认
		builder.setNegativeButton("取消", new JsCancelClickListener(result)); //点击取消
		builder.setCancelable(false); // 不允许其他按键
        builder.create();
        builder.show();
	}
	

	/**
	 * 创建进度条
	 * @param context
	 * @param title
	 * @param message
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context, String title, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// The dialog is returned unshown, so the caller must call show() on it.
		progressDialog.setIndeterminate(false);
		return progressDialog;
	}

	public static Toast createToast(Context context, int gravity, String message) {
		return createToast(context, message, Toast.LENGTH_SHORT, gravity);
	}

	public static Toast createToast(Context context, String message) {
		return createToast(context, message, Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
	}

	public static Toast createToast(Context context, String message, int duration) {
		return createToast(context, message, duration, Gravity.CENTER_VERTICAL);
	}

	/**
	 * Defaults from the shorter overloads are LENGTH_SHORT and CENTER_VERTICAL. The toast is shown
	 * here before it is returned.
	 */
	public static Toast createToast(Context context, String message, int duration, int gravity){
		Toast result = Toast.makeText(context, message, duration);
		result.setGravity(gravity, 0, 0);
		result.show();
		return result;
	}
	
	/**
	 * 提示
	 * @param message
	 */
	public static void toast(String message){
		MyTextView textView = null;
		// The first call inflates the layout with the application context and finds textView in
		// that new view.
		if(null==toast){
			toast = new Toast(MyApplication.me());
			View view = LayoutInflater.from(MyApplication.me()).inflate(R.layout.common_my_toast, null);
			textView = (MyTextView) view.findViewById(R.id.common_my_toast_text);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
		}else{
			// Cancelling the visible toast lets the new message replace it at once instead of
			// waiting behind it.
			toast.cancel();
			textView = (MyTextView) toast.getView().findViewById(R.id.common_my_toast_text);
		}
		textView.setText(message);
		toast.show();
	}
}

/*
 * Base activity that ties each screen into the application-wide activity stack and gives
 * subclasses shared helpers. onCreate registers the activity with MyApplication and builds the
 * loading dialog. onDestroy cancels the background tasks started through putAsyncTask and removes
 * the activity from that stack. In between, subclasses can show or hide the single loading dialog,
 * show a reused custom toast, start activities by action or class, and block the back key through
 * setAllowDestroy.
 */
package nin.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nin.myandroidlib.R;

public class MyActivity extends Activity
{
	/**
	 * When false and a view is set, the back key goes to that view and the default back handling
	 * is skipped.
	 */
	private boolean allowDestroy = true;
	private MyLoadingDialogFlipping loadingDialog = null;
	private Toast toast = null;
	/**
	 * Receives back-key events; it is set only through the two-argument setAllowDestroy.
	 */
	private View view = null;
	/**
	 * Tasks started by putAsyncTask, kept so that onDestroy can cancel them.
	 */
	protected List<AsyncTask<Void, Void, Boolean>> myAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
	
	protected void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	protected void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public View inflateView(int id)
	{
		return inflateView(id, null);
	}

	public View inflateView(int id, ViewGroup viewGroup)
	{
		return getLayoutInflater().inflate(id, viewGroup);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.me().addActivity(this);
		// The dialog must exist before showLoadingDialog, changeLoadingText or
		// dismissLoadingDialog run, because those methods dereference it.
		loadingDialog = new MyLoadingDialogFlipping(this, "请求提交中...");
	}

	@Override
	protected void onDestroy()
	{
		// Tasks are cancelled before the superclass teardown. finishActivity then drops this
		// activity from the application stack, and that removal does nothing if finishAllActivity
		// already cleared the stack.
		clearAsyncTask();
		super.onDestroy();
		MyApplication.me().finishActivity(
				this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A registered view gets the back key first. allowDestroy matters only when such a view
		// exists, so with no view the default back handling always runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && view != null)
		{
			view.onKeyDown(keyCode, event);
			if (allowDestroy == false)
			{
				// Returning false here skips super.onKeyDown, so the default back action does not
				// finish the activity.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void putAsyncTask(AsyncTask<Void, Void, Boolean> task)
	{
		// execute() returns the same task, which is stored so that clearAsyncTask can cancel it
		// later. AsyncTask throws if the task was already executed.
		myAsyncTasks.add(task.execute());
	}

	public void setAllowDestroy(boolean allowDestroy)
	{
		this.allowDestroy = allowDestroy;
	}

	public void setAllowDestroy(boolean allowDestroy, View view)
	{
		this.allowDestroy = allowDestroy;
		this.view = view;
	}

	protected void changeLoadingText(String text) {
		loadingDialog.setText(text);
	}
	protected void showLoadingDialog(String text) {
		if (text != null) {
			loadingDialog.setText(text);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	protected void dismissLoadingDialog() {
		if (loadingDialog.isShowing()) 
			loadingDialog.dismiss();
	}
	protected void clearAsyncTask() {
		for (AsyncTask<Void, Void, Boolean> asyncTask : myAsyncTasks) {
			if (asyncTask != null && !asyncTask.isCancelled()) {
				// cancel(true) also interrupts a task that is already running; tasks that are
				// already cancelled are skipped.
				asyncTask.cancel(true);
			}
		}
		myAsyncTasks.clear();
	}
	
	protected void showMyToast(String message) {
		// One Toast is built on first use from the custom layout and reused for every later
		// message.
		if (toast == null) {
			toast = new Toast(this);
			View v = LayoutInflater.from(this).inflate(R.layout.common_my_toast, null);
			toast.setView(v);
			toast.setGravity(Gravity.CENTER, 0, 0);
			MyTextView myText = (MyTextView) v.findViewById(R.id.common_my_toast_text);
			toast.setDuration(Toast.LENGTH_SHORT);
			myText.setText(message);
		} else {
			// Cancelling the visible toast before changing its text makes a new message replace
			// the old one at once instead of waiting behind it.
			toast.cancel();
			MyTextView myText = (MyTextView) toast.getView().findViewById(R.id.common_my_toast_text);
			myText.setText(message);
		}
		toast.show();
	}
	
	/**
	 * Builds an implicit intent resolved by action; a null bundle adds no extras.
	 */
	protected void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}
	protected void startActivity(Class<?> activityClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, activityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}

}

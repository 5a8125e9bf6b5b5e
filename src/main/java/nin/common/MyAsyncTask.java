/*
 * AsyncTask base whose instances each register with AsyncTaskHolder's shared instance when
 * constructed; its default background step returns null.
 */
package nin.common;

import android.os.AsyncTask;

public class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public MyAsyncTask() {
		super();
		AsyncTaskHolder.SingletonHolder.instance.putAsyncTask(this);
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}
}

/*
 * Keeps a process-wide list of started AsyncTasks, reached through SingletonHolder.instance.
 * putAsyncTask executes each task with no parameters and stores the returned task in tasks.
 */
package nin.common;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class AsyncTaskHolder {

    protected List<AsyncTask> tasks = new ArrayList();

    static final class SingletonHolder {

        static final AsyncTaskHolder instance =
                new AsyncTaskHolder();
    }

    private AsyncTaskHolder() {
    }

    protected final void putAsyncTask(AsyncTask asyncTask) {
        tasks.add(asyncTask.execute());
    }
}

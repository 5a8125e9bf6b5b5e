/*
 * Thread that prepares a Looper for itself and then runs its message loop, so Handlers bound to it
 * can process messages until the loop quits.
 */
package nin.common;

import android.os.Looper;

final class LooperThread extends Thread {

    /*
     * 外部调用类
     */
    final MyException exception;

    LooperThread(MyException exception) {
        super();
        this.exception = exception;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        Looper.prepare(); // 给当前线程初始化Looper
        // 进入Loop循环
        Looper.loop();
    }
}

package cn.obbelix.wisdom;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nin.common.MyApplication;

/**
 * Starts the app as a device would: the manifest's application (MyApplication, with its app_key check) and then
 * the launcher, hosted by Robolectric. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class Start {

	/**
	 * Runs the single test through JUnitCore so the app can be started from a plain main. The exit
	 * status is 0 only when the test passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// After setup, this is the activity MyApplication tracks as current.
		System.out.println("started: " + MyApplication.me().currentActivity());
	}
}

package nin.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import nin.utils.SharedPreferencesUtil;

/**
 * Robolectric's test application (picked by its name): readies MyApplication.me() without the app_key
 * check of MyApplication.onCreate, which the real start keeps. Tests share one JVM, so the app's statics
 * that a new process would start without (activities, cookies, settings, preferences, page callbacks) start empty here.
 */
public class TestMyApplication extends MyApplication
{
	@Override
	public void onCreate()
	{
		try
		{
			set(MyApplication.class, "instance", this);
			set(MyApplication.class, "activityStack", null);
			set(MyApplication.class, "cookieMap", null);
			set(MyConfig.class, "instance", null);
			set(MyWebViewJS.class, "APP_ENTER_BACKGROUND_FUNNAME", null);
			set(MyWebViewJS.class, "APP_BECOME_ACTIVE_FUNNAME", null);
			// Ties SharedPreferencesUtil to this test's application instead of one left over from
			// an earlier test in the same JVM.
			SharedPreferences preferences = getSharedPreferences("shared-preference", Context.MODE_PRIVATE);
			set(SharedPreferencesUtil.class, "preferences", preferences);
			set(SharedPreferencesUtil.class, "editor", preferences.edit());
		} catch (ReflectiveOperationException e)
		{
			// A renamed or missing field fails every test's start rather than leaving state
			// behind.
			throw new IllegalStateException(e);
		}
	}

	private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException
	{
		// Only fields declared in that class itself are found, and set(null, …) needs them to be
		// static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}

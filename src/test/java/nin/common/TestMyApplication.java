package nin.common;

import java.lang.reflect.Field;

/**
 * Robolectric's test application (picked by its name): readies MyApplication.me() without the app_key
 * check of MyApplication.onCreate, which the real start keeps.
 */
public class TestMyApplication extends MyApplication
{
	@Override
	public void onCreate()
	{
		try
		{
			Field instance = MyApplication.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, this);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

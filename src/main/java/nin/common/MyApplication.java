/*
 * Application singleton that stores itself in onCreate so the static helpers and other classes can
 * reach it through me(). At startup it checks the manifest meta-data key app_key and ends the
 * process on a mismatch. It keeps a static stack of activities, which MyActivity pushes in
 * onCreate and removes in onDestroy, and it answers network, storage and device queries.
 * Persistent properties and the stored cookie go through MyConfig's file. setCookieMap and
 * getCookieList work on an in-memory map that lasts only as long as the process.
 */
package nin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import nin.utils.DesUtil;
import nin.utils.StringUtil;

/**
 * 应用级别的缓存
 */

public class MyApplication extends Application
{
	/**
	 * Values returned by getNetworkType; 0 means no network or a type that is not classified.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * Keys in the MyConfig store. COOKIE holds a complete name=value string, and the other five
	 * hold its separate parts.
	 */
	public static final String COOKIE = "my_cookie";
	public static final String COOKIE_DOMAIN = "my_cookie_domain";
	public static final String COOKIE_VERSION = "my_cookie_version";
	public static final String COOKIE_NAME = "my_cookie_name";
	public static final String COOKIE_VALUE = "my_cookie_value";
	public static final String COOKIE_PATH = "my_cookie_path";

	private static MyApplication instance;
	private static Stack<Activity> activityStack;
	/**
	 * In-memory cookies by name, filled by setCookieMap; it stays null until the first call.
	 */
	private static Map<String, String> cookieMap = null;

	public static String getAvailMemory()
	{// 获取数据分区的可用空间大小
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		// blockSize is a long, so the product is computed in long arithmetic. For example,
		// 4096-byte blocks times 250000 available blocks gives 1024000000 bytes, which Formatter
		// renders as a readable size.
		long availSize = statFs.getAvailableBlocks() * blockSize;
		return Formatter.formatFileSize(me().getBaseContext(), availSize);
	}

	@SuppressLint("DefaultLocale")
	public static int getNetworkType()
	{
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) me().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null)
		{
			return netType;
		}
		int nType = networkInfo.getType();
		// Mobile connections are split by the extra info text. "cmnet" in any letter case gives
		// NETTYPE_CMNET, any other non-empty text gives NETTYPE_CMWAP, and empty text leaves 0.
		if (nType == ConnectivityManager.TYPE_MOBILE)
		{
			String extraInfo = networkInfo.getExtraInfo();
			if (StringUtil.isNotEmpty(extraInfo))
			{
				if (extraInfo.toLowerCase().equals("cmnet"))
				{
					netType = NETTYPE_CMNET;
				} else
				{
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI)
		{
			// Any other connection type also leaves 0.
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	public static String getTotalMemory()
	{// 获取数据分区的总空间大小
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long totalSize = statFs.getBlockCount() * blockSize;
		return Formatter.formatFileSize(me().getBaseContext(), totalSize);
	}

	public static String getUUID()
	{
		TelephonyManager tm = (TelephonyManager) me().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the telephony device identifier, not a generated UUID.
		String imei = tm.getDeviceId();
		return imei;
	}

	public static boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) me().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	public static MyApplication me()
	{
		// Null until onCreate has run; every static helper here dereferences it.
		return instance;
	}

	public void AppExit(Context context)
	{
		try
		{
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
			finishAllActivity();
			// Any exception is caught and ignored, so a failure in an earlier step also skips the
			// exit.
			System.exit(0);
		} catch (Exception ex)
		{
		}
	}

	public void addActivity(Activity activity)
	{
		if (activityStack == null)
		{
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	public Activity currentActivity()
	{
		// These stack accessors assume addActivity has run at least once. lastElement and
		// firstElement throw on an empty stack.
		return activityStack.lastElement();
	}

	public void finishActivity()
	{
		finishActivity(activityStack.lastElement());
	}

	public void finishActivity(Activity activity)
	{
		if (activity != null)
		{
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishActivity(Class<?> activityClass)
	{
		// iterate over a copy, finishActivity removes from the stack
		for (Activity activity : new ArrayList<Activity>(activityStack))
		{
			// Matches the exact runtime class only; subclasses of activityClass are left running.
			if (activity.getClass().equals(activityClass))
			{
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity()
	{
		int size = activityStack.size();
		for (int i = 0; i < size; i++)
		{
			if (null != activityStack.get(i))
			{
				// Calls finish directly instead of finishActivity, so the stack is not modified
				// while it is being indexed; the stack is then cleared in one step.
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

	public int getActivityCount()
	{
		return activityStack.size();
	}

	public String getCookie()
	{
		return getCookie(false);
	}

	public String getCookie(boolean isNotNull)
	{
		String cookie = this.getProperty(COOKIE);
		// Builds the cookie from its separate parts only when asked to and when no full cookie is
		// stored. For example, name sid and value abc give sid=abc, which is saved under COOKIE
		// while the parts are deleted, so the conversion happens once.
		if (isNotNull == true && StringUtil.isBlank(cookie) == true)
		{
			String name = this.getProperty(COOKIE_NAME);
			String value = this.getProperty(COOKIE_VALUE);
			if (StringUtil.isNotBlank(name) && StringUtil.isNotBlank(value))
			{
				cookie = name + "=" + value;
				this.setProperty(COOKIE, cookie);
				this.removeProperty(COOKIE_DOMAIN, COOKIE_PATH, COOKIE_VERSION, COOKIE_NAME, COOKIE_VALUE);
			}
		}
		// Callers get an empty string, never null.
		return cookie == null ? "" : cookie;
	}

	public List<String> getCookieList()
	{
		List<String> rt = null;
		// Returns null, not an empty list, when no cookies are held. Entry order follows the
		// HashMap.
		if (cookieMap == null || cookieMap.size() == 0)
		{
			return rt;
		}
		rt = new ArrayList<String>();
		for (Map.Entry<String, String> e : cookieMap.entrySet())
		{
			rt.add(e.getKey() + "=" + e.getValue());
		}
		return rt;
	}

	public Map<String, String> getCookieMap()
	{
		// Returns the live map itself, or null before setCookieMap has run.
		return cookieMap;
	}

	public Activity getFristActivity()
	{
		return activityStack.firstElement();
	}

	public PackageInfo getPackageInfo()
	{
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace(System.err);
		}
		// Never returns null. If the package lookup fails, an empty PackageInfo with default
		// fields is returned.
		if (packageInfo == null)
		{
			packageInfo = new PackageInfo();
		}
		return packageInfo;
	}

	public String getProperty(String key)
	{
		return MyConfig.me(this).get(key);
	}

	public boolean hasProperty(String key)
	{
		return MyConfig.me(this).containsKey(key);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before the key check, so the static helpers work from this point on.
		instance = this;

		try
		{
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			String secretKey = null;
			Bundle bundle = appInfo != null ? appInfo.metaData : null;
			if (bundle != null)
			{
				secretKey = bundle.getString("app_key");
			}
			// The meta-data value must equal the package name encrypted by a DesUtil built from
			// the package name. A missing, empty or different value ends the process, and so does
			// any exception during the check.
			if (secretKey == null || "".equals(secretKey)
					|| !secretKey.equals(new DesUtil(getPackageName()).encrypt(getPackageName())))
			{
				System.out.println("app_key verify fail, system exit.");
				System.exit(0);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("app_key verify error, system exit.");
			System.exit(0);
		}
	}

	public void removeCookie()
	{
		this.removeProperty(COOKIE);
	}

	public void removeProperty(String... key)
	{
		MyConfig.me(this).remove(key);
	}

	public void setCookie(String cookie)
	{
		this.setProperty(COOKIE, cookie);
	}

	public void setCookieMap(List<String> cookies)
	{
		// The map is created on first use. Later calls merge into it and overwrite values for
		// names already present.
		if (cookieMap == null || cookieMap.size() == 0)
		{
			cookieMap = new HashMap<String, String>();
		}
		for (String cookie : cookies)
		{
			if (cookie.contains("="))
			{
				// Splits at the first '=', so "a=b=c" gives name a and value b=c. Strings with no
				// '=' are skipped.
				String name = cookie.substring(0, cookie.indexOf("="));
				String value = cookie.substring(cookie.indexOf("=") + 1, cookie.length());
				if (cookieMap.containsKey(name))
				{
					// An empty or "\"\"" value removes the existing entry and stores nothing.
					if (value == null || "".equals(value) || "\"\"".equals(value))
					{
						cookieMap.remove(name);
						continue;
					}
				}
				// An empty value for a name not yet in the map is still stored.
				cookieMap.put(name, value);
			}
		}
	}

	public void setProperty(String key, String value)
	{
		MyConfig.me(this).set(key, value);
	}

	@Override
	public void startActivity(Intent intent)
	{
		if (activityStack == null)
		{
			super.startActivity(intent);
		} else
		{
			// Prefers the newest tracked activity as the launcher and falls back to the
			// application context, which starts it in a new task, when none is tracked.
			Activity activity = activityStack.isEmpty() ? null : activityStack.lastElement();
			if (activity == null)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				super.startActivity(intent);
			} else
			{
				activity.startActivity(intent);
			}
		}
	}
}

/*
 * Singleton key-value store backed by a Properties file named my_config in the app's private
 * config directory. Every read reloads the whole file. Every change loads the file, edits that
 * copy and writes the entire file back, so nothing is cached between calls. A missing or
 * unreadable file reads as empty, and write failures are only printed. getSharedPreferences is a
 * separate static shortcut to the default preferences.
 */
package nin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import nin.utils.IOUtil;

/**
 * 
 * 应用配置的静态参数
 *
 */
public class MyConfig {
	public final static String CONFIG_DIR = "config";
	public final static String WX_SECRET = "YOUR_WX_SECRET";
	
	private Context context = null;
	private static MyConfig instance = null;

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static MyConfig me(Context context) {
		if (instance == null) {
			instance = new MyConfig();
			// Only the first caller's context is kept; contexts passed on later calls are ignored.
			instance.context = context;
		}
		return instance;
	}
	
	private void saveProperties(Properties properties) {
		File fileDir = context.getDir(CONFIG_DIR, Context.MODE_PRIVATE);
		File confFile = new File(fileDir, "my_config");
		FileOutputStream fileOutputStream = null;
		try {
			// Truncates the file and rewrites every property.
			fileOutputStream = new FileOutputStream(confFile);
			properties.store(fileOutputStream, null);
			fileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(fileOutputStream);
		}
	}
	
	public boolean containsKey(String key) {
		Properties properties = getProperties();
		if (properties == null) return false;
		return properties.containsKey(key);
	}
	
	public String get(String key) {
		return get(key, null);
	}
	
	public String get(String key, String defaultValue) {
		Properties properties = getProperties();
		if (properties != null) {
			return properties.getProperty(key, defaultValue);
		}
		return defaultValue;
	}
	
	public Properties getProperties() {
		// Returns an empty Properties, never null, when the file is missing or unreadable.
		Properties properties = new Properties();
		File fileDir = context.getDir(CONFIG_DIR, Context.MODE_PRIVATE);
		File confFile = new File(fileDir, "my_config");
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(confFile);
			properties.load(fileInputStream);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			IOUtil.closeQuietly(fileInputStream);
		}
		return properties;
	}
	
	public void remove(String... key) {
		Properties properties = getProperties();
		for (String k : key) {
			// Keys that are not present are ignored, and the file is rewritten even when nothing
			// was removed.
			properties.remove(k);
		}
		saveProperties(properties);
	}
	
	public void set(String key, String value) {
		Properties properties = getProperties();
		// Properties throws a NullPointerException for a null key or value, so both must be
		// non-null.
		properties.setProperty(key, value);
		saveProperties(properties);
	}
	
	public void set(Properties properties) {
		Properties currProperties = getProperties();
		// Incoming entries overwrite existing ones with the same key; other stored keys are kept.
		currProperties.putAll(properties);
		saveProperties(currProperties);
	}
}

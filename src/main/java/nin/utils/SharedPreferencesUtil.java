package nin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import nin.common.MyApplication;

/**
 * All values go to one private file, "shared-preference". It and a single shared Editor are
 * created when the class loads, so MyApplication must already exist.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreferencesUtil {
	private static SharedPreferences preferences = MyApplication.me().getSharedPreferences("shared-preference", Context.MODE_PRIVATE);
	private static SharedPreferences.Editor editor = preferences.edit();
	
	/**
	 * 读取键值对
	 * @param key
	 * @return
	 */
	public static Object getShareMsg(String key) {
		// Gives the stored object as it is, or null if the key is absent. The caller casts it to
		// the type that was saved.
		Map<String, ?> map = SharedPreferencesUtil.preferences.getAll();
		return map.get(key);
	}
	
	/**
	 * 保存键值对
	 * @param key
	 * @param value
	 */
	public static void save(String key, float value) {
		editor.putFloat(key, value);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

	/**
	 * 保存键值对
	 * @param key
	 * @param value
	 */
	public static void save(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 保存键值对
	 * @param key
	 * @param value
	 */
	public static void save(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 保存键值对
	 * @param key
	 * @param value
	 */
	public static void save(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 保存键值对
	 * 
	 * @param key
	 * @param value
	 */
	@SuppressLint("NewApi")
	public static void save(String key, Set<String> value) {
		editor.putStringSet(key, value);
		editor.commit();
	}
	
	/**
	 * 保存键值对
	 * 
	 * @param key
	 * @param value
	 */
	public static void save(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
}

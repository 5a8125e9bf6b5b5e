package nin.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 临时变量
 */
public class TempUtil {
	/**
	 * Values live only in memory and are lost when the process ends.
	 */
	private static Map<String, String> values = null;

	static{
		values = new HashMap<String, String>();
	}
	
	private TempUtil(){
		
	}
	
	/**
	 * 获取值
	 * @param name key
	 * @return value
	 */
	public static String getValue(String name){
		// Missing or blank entries read back as "", never null.
		String val = "";
		if(StringUtil.isBlank(name))
			val = "";
		else
		{
			val = values.get(name);
			if(StringUtil.isBlank(val)) val = "";
		}
		return val;
	}
	
	/**
	 * 设置变量值
	 * @param name key
	 * @param val value
	 */
	public static void setValue(String name, String val){
		// Blank names or values are ignored, so a stored value cannot be cleared to empty this
		// way.
		if(!StringUtil.isBlank(name) && !StringUtil.isBlank(val))
			values.put(name, val);
	}
}

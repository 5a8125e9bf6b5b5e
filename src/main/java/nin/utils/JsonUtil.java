/*
 * Converts JSON text to a HashMap and any map back to JSON text using fastjson.
 */
package nin.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonUtil {

    public static Map<Object, Object> JsonStringToMap(String jsonString) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        // Only top-level keys are copied; nested values stay as fastjson returned them and are not
        // turned into maps.
        JSONObject jsonObject = JSONObject.parseObject(jsonString);
        Iterator it = jsonObject.keySet().iterator();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            Object obj = jsonObject.get(key);
            map.put(key, obj);
        }
        return map;
    }

    public static String MapToJsonString(Map<?, ?> map) {
        return JSON.toJSONString(map);
    }

}

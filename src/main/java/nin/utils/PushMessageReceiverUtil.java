/*
 * Keeps a set of push tags in SharedPreferences under "pushTags". Each change reads the saved set
 * into a fresh HashSet, adds or removes the comma-separated tags, and saves the whole set back.
 */
package nin.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送标签，保存在SharedPreferences的"pushTags"（字符串集合）中
 */
public class PushMessageReceiverUtil
{
	private static final String TAGS_KEY = "pushTags";

	/**
	 * 添加标签，多个标签以","分隔
	 */
	public static void setTags(String tagStr)
	{
		Set<String> tags = getTags();
		tags.addAll(splitTags(tagStr));
		SharedPreferencesUtil.save(TAGS_KEY, tags);
	}

	/**
	 * 删除标签，多个标签以","分隔
	 */
	public static void delTags(String tagStr)
	{
		Set<String> tags = getTags();
		tags.removeAll(splitTags(tagStr));
		SharedPreferencesUtil.save(TAGS_KEY, tags);
	}

	@SuppressWarnings("unchecked")
	private static Set<String> getTags()
	{
		Object saved = SharedPreferencesUtil.getShareMsg(TAGS_KEY);
		// 复制一份，SharedPreferences返回的集合不能修改
		return saved == null ? new HashSet<String>() : new HashSet<String>((Set<String>) saved);
	}

	private static Set<String> splitTags(String tagStr)
	{
		Set<String> tags = new HashSet<String>();
		if (tagStr != null)
		{
			for (String tag : tagStr.split(","))
			{
				// Blank pieces are dropped and the rest are trimmed, so " a, ,b" yields {a, b}.
				// Repeated tags collapse in the set.
				if (StringUtil.isNotBlank(tag))
				{
					tags.add(tag.trim());
				}
			}
		}
		return tags;
	}
}

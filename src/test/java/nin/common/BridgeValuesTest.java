/*
 * Checks values the page reaches through the MyWebViewJS bridge: named parameters kept in one of
 * two stores, MD5 digests, GBK URL encoding, signed request content, and push tags kept in
 * preferences. Each test calls start() and then myAndroid() before using the bridge. Most answers
 * are read through ask with the callback name "cb" and arrive as text in single quotes.
 */
package nin.common;

import static org.junit.Assert.assertEquals;

import cn.obbelix.wisdom.AppTestBase;

import java.util.Arrays;
import java.util.HashSet;

import nin.utils.SharedPreferencesUtil;

import org.junit.Test;

/** Jobs 8, 9 and 19: parameters, hashes and signing, push tags. */
public class BridgeValuesTest extends AppTestBase {

	@Test
	public void parametersAreKeptTemporarilyOrInPreferences() {
		start();
		MyWebViewJS js = myAndroid();
		js.setParameter("user8", "Ann", true);
		js.setParameter("user8", "Bob", false);
		// The true and false flags pick two separate stores, so the same name holds Ann in one and
		// Bob in the other.
		assertEquals("'Ann'", ask(() -> js.getParameter("user8", true, "cb")));
		assertEquals("'Bob'", ask(() -> js.getParameter("user8", false, "cb")));
		// a blank temporary value is not taken; a name never set reads ''
		js.setParameter("user8", " ", true);
		assertEquals("'Ann'", ask(() -> js.getParameter("user8", true, "cb")));
		assertEquals("''", ask(() -> js.getParameter("nobody8", false, "cb")));
		assertEquals("''", ask(() -> js.getParameter("nobody8", true, "cb")));
	}

	@Test
	public void hashesSignatureAndGbkUrl() {
		start();
		MyWebViewJS js = myAndroid();
		// MD5 prints each signed digest byte as a decimal number with no separator, while MD5Hex
		// gives two lowercase hex digits per byte; the hex form for "abc" is the standard MD5 test
		// digest.
		assertEquals("'-112180-10460-4679-80-42-1066312540-31127114'", ask(() -> js.MD5("abc", "cb")));
		assertEquals("'900150983cd24fb0d6963f7d28e17f72'", ask(() -> js.MD5Hex("abc", "cb")));
		assertEquals("'-68-5016-105117-24-31-10546-9795-51-93-3140-107'", ask(() -> js.getMD5ByGBK("中文", "cb")));
		// In GBK each Chinese character becomes two percent-escaped bytes, the space becomes '+'
		// and '&' becomes %26.
		assertEquals("'%D6%D0+%CE%C4%26'", ask(() -> js.encodeUrl4GBK("中 文&", "cb")));
		assertEquals("%D6%D0", nin.utils.URLEncoderUtil.encode("中", "GBK"));
		// app_sign = Base64(MD5(Base64(parameters in the charset) + secret)); other charsets mean UTF-8
		assertEquals("'app_sign=QNsQWfkcWSCtogFGfuKiqw==&app_parameters=dHM9MSbD+z3WtQ=='",
				ask(() -> js.signParamsToContent("secret", "ts=1&名=值", "gbk", "cb")));
		assertEquals("'app_sign=d1OBZJM1EGLdyA9EVX+kIg==&app_parameters=dHM9MSblkI095YC8'",
				ask(() -> js.signParamsToContent("secret", "ts=1&名=值", "latin1", "cb")));
		// Each bad argument gets an error text in place of content, so the page has to check what
		// it receives.
		assertEquals("'error: appSecret not empty'", ask(() -> js.signParamsToContent("", "ts=1", "", "cb")));
		assertEquals("'error: parameters not empty'", ask(() -> js.signParamsToContent("secret", "", "", "cb")));
		assertEquals("'error: parameters has not ts'", ask(() -> js.signParamsToContent("secret", "a=1", "", "cb")));
	}

	@Test
	public void pushTagsAreAddedAndRemoved() {
		start();
		MyWebViewJS js = myAndroid();
		// Tags are split on commas and trimmed, and empty pieces are dropped; the second call adds
		// to the stored set instead of replacing it.
		assertEquals("'true'", ask(() -> js.setTags("news, sport,,", "cb")));
		assertEquals("'true'", ask(() -> js.setTags("music", "cb")));
		assertEquals(new HashSet<String>(Arrays.asList("news", "sport", "music")), SharedPreferencesUtil.getShareMsg("pushTags"));
		// Removal trims names in the same way; a tag that is not in the set, such as none, is
		// ignored and the answer is still true.
		assertEquals("'true'", ask(() -> js.delTags("sport ,none", "cb")));
		assertEquals(new HashSet<String>(Arrays.asList("news", "music")), SharedPreferencesUtil.getShareMsg("pushTags"));
	}
}

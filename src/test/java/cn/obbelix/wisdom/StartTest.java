/*
 * Checks what a cold start leaves: the start page loaded in the web view, the ChoosePic and
 * myHtmlArg bridges registered on it, an activity count of two in MyApplication, and an open
 * database in which SQLiteUtil can create a table, stored in the file named by Config.DB_NAME.
 */
package cn.obbelix.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import nin.common.MyApplication;
import nin.common.MyHtmlArg;
import nin.utils.SQLiteUtil;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensAppMainWithStartPageBridgesAndDatabase() {
		start();
		assertEquals("file:///android_asset/choice_login.html", lastUrl());
		assertNotNull(myAndroid());
		assertNotNull(shadowOf(webView).getJavascriptInterface("ChoosePic"));
		assertTrue(shadowOf(webView).getJavascriptInterface("myHtmlArg") instanceof MyHtmlArg);
		assertEquals(2, MyApplication.me().getActivityCount());
		// the database SQLiteUtil uses is open, in the file Config names
		SQLiteUtil.createTableBySQL("create table t(a text)");
		assertEquals("[a]", java.util.Arrays.toString(SQLiteUtil.getAllColumns("t")));
		assertTrue(MyApplication.me().getDatabasePath(cn.obbelix.util.Config.DB_NAME).exists());
	}
}

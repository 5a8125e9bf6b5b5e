/*
 * Tests the database layer directly on Robolectric, without the bridge. SQLiteHelper runs
 * statements on a database file on external storage and returns RowsetDTO results, which
 * RowsetDtoUtil prints as text. RowsetDTO looks up columns by name or by label. MySQLiteHelper
 * builds and upgrades a schema from numbered SQL scripts in assets. The schema test supplies those
 * scripts through a context whose AssetManager reads a zip made at run time.
 */
package nin.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Base library database parts: SQLiteHelper -> CursorHandler_RowsetDTO -> RowsetDTO -> RowsetDtoUtil, the lookups, the script runner. */
@RunWith(RobolectricTestRunner.class)
public class RowsetTest {

	@Test
	public void sqliteHelperOnSdCardAnswersRowsetsAndJson() {
		// The storage state is set to mounted before the helper is made, because the constructor
		// checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SQLiteHelper helper = new SQLiteHelper("rows.db");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "rows.db").exists());
		helper.update("create table t(id integer, name text)", null);
		// batch runs the statement once per row of bind values; the null binds SQL NULL, which
		// prints as null.
		helper.batch("insert into t values(?, ?)", new String[][] { { "1", "a" }, { "2", null } });
		RowsetDTO rows = helper.query("select id, name from t order by id", null);
		assertEquals(2, rows.rowCount());
		assertArrayEquals(new String[] { "id", "name" }, rows.getColNames());
		// The printed text is not strict JSON: keys and values are unquoted and the array sits
		// inside braces.
		assertEquals("{[{id:1,name:a},{id:2,name:null}]}", RowsetDtoUtil.toJsonStr(rows));
		RowsetDTO none = helper.query("select id from t where id > ?", new String[] { "5" });
		assertTrue(none.isEmpty());
		assertEquals("{[]}", RowsetDtoUtil.toJsonStr(none));
		// a failing converter is reported as such
		try {
			// The handler's exception is not passed on as it is: the caller gets a
			// RuntimeException with the fixed message checked below.
			helper.query("select id from t", new ICursorHandler() {
				@Override
				public <T> T handler(android.database.Cursor cursor) {
					throw new IllegalStateException();
				}
			}, null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("数据转换出错。", e.getMessage());
		}
		// After dropDB the helper still answers queries, and sqlite_master shows that table t is
		// gone.
		helper.dropDB();
		assertTrue(((RowsetDTO) helper.query("select name from sqlite_master where name = 't'", null)).isEmpty());
		// no SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		try {
			// The constructor throws when external storage is not mounted.
			new SQLiteHelper("rows.db");
			fail();
		} catch (RuntimeException e) {
			assertEquals("找不到sd卡。", e.getMessage());
		}
	}

	@Test
	public void rowsetLooksColumnsUpByNameOrLabelIgnoringCase() {
		RowsetDTO dto = new RowsetDTO();
		assertTrue(dto.isEmpty());
		// ID, Name and name differ only in case, and lookups ignore case.
		dto.setColNames(new String[] { "ID", "Name", "name" });
		dto.setColLabels(new String[] { "key", "first", "second" });
		dto.setRows(new String[][] { { "1", "a", "A" }, { "2", "b", "B" } });
		// the later of two equal names wins
		assertEquals("A", dto.getCol(0, "NAME"));
		// Labels are searched too, also ignoring case, so Key finds the key column.
		assertEquals("2", dto.getCol(1, "Key"));
		assertEquals("b", dto.getCol(1, "first"));
		assertTrue(dto.hasCol("id"));
		assertFalse(dto.hasCol((String) null));
		assertNull(dto.getCol(0, "none"));
		// Rows or column indexes out of range, including -1, give null instead of throwing.
		assertNull(dto.getCol(2, "id"));
		assertNull(dto.getCol(0, 3));
		assertNull(dto.getCol(-1, 0));
		// setColValue answers false wherever getCol would give null.
		assertTrue(dto.setColValue(1, "second", "Z"));
		assertFalse(dto.setColValue(2, "id", "x"));
		assertFalse(dto.setColValue(0, 3, "x"));
		// setAllColValue answers with the number of rows it changed: 2 for a known column, 0 for
		// index 3.
		assertEquals(2, dto.setAllColValue("key", "0"));
		assertEquals(0, dto.setAllColValue(3, "x"));
		// Row 1 now holds 0 from setAllColValue and Z from the earlier setColValue on second,
		// while first keeps b.
		assertArrayEquals(new String[] { "0", "b", "Z" }, dto.getRow(1));
		assertNull(dto.getRow(2));
	}

	@Test
	public void scriptRunnerBuildsAndUpgradesTheSchemaFromAssets() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The scripts are named db/s_vN.0.sql. The first has a -- line and a // line and a
		// statement split over lines, which the runner must join up to its ";".
		Context context = withAssets(app, "db/s_v1.0.sql", "-- schema\ncreate table a(\nx text);\n// first row\ninsert into a values('1');\n",
				"db/s_v2.0.sql", "insert into a\nvalues('2');\n",
				"db/s_v3.0.sql", "insert into a values('3');\ninsert into a values('never')");
		// version 2 from nothing: v1.0 then v2.0
		assertRows(new MySQLiteHelper(context, "s.db", "db", "s", 2).getWritableDatabase(), "1,2");
		// 2 -> 4: v3.0 (its last line has no ";"), then v4.0, which is missing and skipped
		assertRows(new MySQLiteHelper(context, "s.db", "db", "s", 4).getWritableDatabase(), "1,2,3");
		// version 1 from nothing: v1.0 only
		assertRows(new MySQLiteHelper(context, "t.db", "db", "s", 1).getWritableDatabase(), "1");
	}

	private static void assertRows(SQLiteDatabase db, String expected) {
		// group_concat over rows sorted by x turns the table into one comma list such as 1,2,3,
		// whatever order the rows were inserted in.
		android.database.Cursor c = db.rawQuery("select group_concat(x) from (select x from a order by x)", null);
		c.moveToFirst();
		assertEquals(expected, c.getString(0));
		c.close();
		// Closing the database lets the next helper open the same file to upgrade it.
		db.close();
	}

	/** A context whose assets are the given name/text pairs (an assets-only package). */
	private static Context withAssets(Context base, String... files) throws Exception {
		// Each name is placed under assets/ in the zip, the layout AssetManager reads from a
		// package.
		File zip = new File(base.getCacheDir(), "assets.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < files.length; i += 2) {
				out.putNextEntry(new ZipEntry("assets/" + files[i]));
				out.write(files[i + 1].getBytes("UTF-8"));
			}
		}
		// The no-argument constructor and addAssetPath are hidden from the public SDK, so
		// reflection is used to get an AssetManager that reads only this zip.
		final AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getAbsolutePath());
		// Only getAssets is overridden; every other call goes to the base context.
		return new ContextWrapper(base) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}
}

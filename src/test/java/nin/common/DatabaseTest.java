/*
 * Runs one table through the bridge's SQLite calls in order: create, insert, update,
 * save-or-update, batch and delete, then the JSON reads. Each step depends on the rows the earlier
 * steps left. Values go in as "column:value" strings and come back as JSON arrays of objects in
 * which every value is a string, wrapped in single quotes.
 */
package nin.common;

import static org.junit.Assert.assertEquals;

import cn.obbelix.wisdom.AppTestBase;

import org.junit.Test;

/** Job 4: the page's local database through the myAndroid bridge. */
public class DatabaseTest extends AppTestBase {

	@Test
	public void pageKeepsRowsAndReadsThemBackAsJson() {
		start();
		MyWebViewJS js = myAndroid();
		assertEquals("'true'", ask(() -> js.createBySQL("create table person(id integer primary key, name text, age text)", "cb")));
		// The answer matches the id the row gets: 1 for Ann, 2 for Bob.
		assertEquals("'1'", ask(() -> js.saveBySQLite("person", new String[] { "name:Ann", "age:30" }, "cb")));
		assertEquals("'2'", ask(() -> js.saveBySQLite("person", new String[] { "name:Bob", "age:40" }, "cb")));
		// nothing to save
		assertEquals("'-1'", ask(() -> js.saveBySQLite("person", new String[0], "cb")));
		// updateBySQLite answers with the number of rows changed, one for Ann here.
		assertEquals("'1'", ask(() -> js.updateBySQLite("person", new String[] { "age:31" }, "name=?", new String[] { "Ann" }, "cb")));
		// saveOrUpdate*: a row the condition finds is updated, otherwise one is saved
		ask(() -> js.saveOrUpdateBySQLite("person", new String[] { "age:41" }, "name=?", new String[] { "Bob" }, "cb"));
		ask(() -> js.saveOrUpdateBySQLite("person", new String[] { "name:Cy", "age:20" }, "name=?", new String[] { "Cy" }, "cb"));
		// The ById form takes a column and a value in place of a where clause; Cy exists and
		// becomes 21, while Di does not exist and is saved as row 4 with no age.
		ask(() -> js.saveOrUpdateByIdBySQLite("person", new String[] { "age:21" }, "name", "Cy", "cb"));
		ask(() -> js.saveOrUpdateByIdBySQLite("person", new String[] { "name:Di" }, "name", "Di", "cb"));
		// Each batch item joins its fields with @!# and carries its own whereClause. Only the
		// first ':' splits a field, so Bob's age becomes a:b, and Ed, not yet stored, is saved as
		// row 5 with age 60.
		assertEquals("'true'", ask(() -> js.saveOrUpdateBySQLites("person",
				new String[] { "age:a:b@!#whereClause:name='Bob'", "name:Ed@!#age:60@!#whereClause:name='Ed'" }, "cb")));
		assertEquals("'true'", ask(() -> js.deleteBySQLite("person", "name=?", new String[] { "Ann" }, "cb")));

		// a missing value reads as ""
		assertEquals("'[{\"id\":\"2\",\"name\":\"Bob\",\"age\":\"a:b\"},{\"id\":\"3\",\"name\":\"Cy\",\"age\":\"21\"},"
				+ "{\"id\":\"4\",\"name\":\"Di\",\"age\":\"\"},{\"id\":\"5\",\"name\":\"Ed\",\"age\":\"60\"}]'",
				ask(() -> js.findAllBySQLiteForJson("person", "cb")));
		// The trailing arguments are group by, having, order by and limit. Di's empty age fails
		// age>'20', so Ed and Cy are the first two rows by name descending.
		assertEquals("'[{\"name\":\"Ed\"},{\"name\":\"Cy\"}]'", ask(() -> js.findBySQLiteForJson("person",
				new String[] { "name" }, "age>?", new String[] { "20" }, "", "", "name desc", "2", "cb")));
		// the optional arguments may be left out (null)
		assertEquals("'[{\"id\":\"3\",\"name\":\"Cy\",\"age\":\"21\"}]'",
				ask(() -> js.findBySQLiteForJson("person", null, "name=?", new String[] { "Cy" }, null, null, null, null, "cb")));
		// Columns come out in the order the projection names them, so age comes before name.
		assertEquals("'[{\"age\":\"21\",\"name\":\"Cy\"}]'",
				ask(() -> js.findByIdForJson("person", new String[] { "age", "name" }, "id", "3", "cb")));
		assertEquals("'[{\"id\":\"5\",\"name\":\"Ed\",\"age\":\"60\"}]'",
				ask(() -> js.findAllByIdForJson("person", "name", "Ed", "cb")));
		// A raw select keeps its column alias as the JSON key.
		assertEquals("'[{\"n\":\"4\"}]'", ask(() -> js.findBySQLForJson("select count(*) n from person", "cb")));
		// countBySQL reads the database directly and finds the same four rows the page sees.
		assertEquals(4, nin.utils.SQLiteUtil.countBySQL("select count(*) from person", null));
		// quotes, backslashes and line breaks in a value are escaped
		ask(() -> js.saveBySQLite("person", new String[] { "name:say \"hi\"\\\n" }, "cb"));
		// The escaping is done twice: JSON escapes the quote, backslash and newline, then the
		// single-quoted answer escapes those backslashes again.
		assertEquals("'[{\"name\":\"say \\\\\"hi\\\\\"\\\\\\\\\\\\n\"}]'", ask(() -> js.findBySQLForJson("select name from person where id=6", "cb")));
		// no rows answer '', a statement the database refuses answers false
		assertEquals("''", ask(() -> js.findBySQLForJson("select * from person where id=9", "cb")));
		// Unlike every other answer, the refusal is not wrapped in quotes.
		assertEquals("false", ask(() -> js.findBySQLForJson("select * from nowhere", "cb")));
	}
}

package nin.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import nin.common.MyApplication;
import nin.db.MySQLiteHelper;

/**
 * Static wrapper around one shared SQLiteDatabase. initDB must run before any other method, or
 * every call fails with a NullPointerException on database.
 */
public class SQLiteUtil {
	/**
	 * Returned in place of a row count or row id when the table name is blank or there is nothing
	 * to write.
	 */
	public static final int FAULSE_RESULT = -1;
	private static SQLiteDatabase database = null;

	private SQLiteUtil() {
	}

	
	/**
	 * 数组转Map
	 * @param params
	 * @return
	 */
	public static Map<String, String> ArrayToMap(String[] params){
		// Each entry is split at its first colon: "name:Tom" gives name -> Tom, and "t:1:2" gives
		// t -> 1:2. An entry without a colon throws, because substring(0, -1) is out of range. A
		// repeated key keeps the later value.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i++) {
			map.put(
					params[i].substring(0, params[i].indexOf(":")), 
					params[i].substring(params[i].indexOf(":")+1, params[i].length())
					);
		}
		return map;
	}
	
	/**
	 * 游标转Json
	 * @param cursor
	 * @param tableName
	 * @return
	 */
	public static String CursorToJson(Cursor cursor, String tableName) {
		return CursorToJson(cursor, null, tableName);
	}

	/**
	 * 游标转Json
	 * @param cursor
	 * @param columns
	 * @return
	 */
	public static String CursorToJson(Cursor cursor, String[] columns) {
		return CursorToJson(cursor, columns, null);
	}

	/**
	 * 游标转Json
	 * @param cursor
	 * @param columns
	 * @param tableName
	 * @return
	 */
	public static String CursorToJson(Cursor cursor, String[] columns, String tableName) {
		String json = null;
		// A null or empty cursor gives null, not "[]". An empty cursor is closed first.
		if (null==cursor || cursor.getCount()<=0) {
			if (null!=cursor)
				cursor.close();
			return json;
		}
		
		// Column order of preference: the given columns, then the cursor's own names, then the
		// table schema.
		String[] _columns = (null!=columns && columns.length>0) ? columns : cursor.getColumnNames();
		if (null==_columns || _columns.length<=0) {
			_columns = getAllColumns(tableName);
		}
		
		if (null==_columns || _columns.length<=0) {
			return json;
		}
		
		// Every value is written as a JSON string, and null or blank values become "". A row
		// (id=1, name=null) gives {"id":"1","name":""}.
		StringBuffer buffer = new StringBuffer("[");
		while(cursor.moveToNext()){
			buffer.append("{");
			for (int i = 0; i < _columns.length; i++) {
				String value = cursor.getString(cursor.getColumnIndex(_columns[i]));
				if (StringUtil.isBlank(value))
					value = "";
				buffer.append("\""+_columns[i]+"\":"+JSONObject.quote(value));
				if (i!=_columns.length-1)
					buffer.append(",");
			}
			buffer.append("},");
		}
		// Removes the comma after the last object. The cursor had at least one row, so there is
		// always one to remove.
		buffer = buffer.delete(buffer.length()-1, buffer.length()).append("]");
		cursor.close();
		return buffer.toString();
	}

	/**
	 * 获取表的所有列
	 * @param tableName
	 * @return
	 */
	public static String[] getAllColumns(String tableName) {
		String sql = "pragma table_info('"+tableName+"')";
		Cursor cursor = database.rawQuery(sql, null);
		String[] columns = null;
		Map<String, String> cmap = new HashMap<String, String>();
		
		while (cursor.moveToNext()) {
			cmap.put(
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("type"))
					);
		}
		cursor.close();
		columns = new String[cmap.size()];
		int index = 0;
		// Names come out in HashMap order, not table definition order. The collected types are not
		// used.
		for(String key : cmap.keySet()){
			columns[index] = key;
			index++;
		}
		return columns;
	}
	
	/**
	 * 通过SQL获取某个表内总记录数
	 * @param SQL
	 * @param selectionArgs
	 * @return
	 */
	@Deprecated
	public static int countBySQL(String SQL, String[] selectionArgs){
		// Reads the first column of the first row, and gives 0 when there are no rows.
		Cursor cursor = database.rawQuery(SQL, selectionArgs);
		int result = 0;
		if (cursor.moveToFirst())
			result = cursor.getInt(0);
		cursor.close();
		return result;
	}
	
	/**
	 * 创建表，依据SQL语句
	 * @param createSql
	 */
	public static void createTableBySQL(String createSql){
		database.execSQL(createSql);
	}
	
	/**
	 * 删除记录
	 * @param table 表名
	 * @param whereClause "字段=?" 多个用逗号","隔开
	 * @param whereArgs 字段数组
	 * @return 删除的记录数
	 */
	public static int delete(String table, String whereClause, String[] whereArgs){
		// A null whereClause removes every row of the table.
		return StringUtil.isBlank(table) ? FAULSE_RESULT : database.delete(table, whereClause, whereArgs);
	}

	/**
	 * 删除单条记录
	 * @param table
	 * @param pkColumn
	 * @param pkValue
	 * @return
	 */
	public static int deleteByPkId(String table, String pkColumn, String pkValue){
		// The column name is concatenated into the clause, and only the value is bound.
		return database.delete(table, pkColumn+"=?", new String[]{pkValue});
	}
	
	/**
	 * 通过SQL语句删除数据表的所有记录
	 * @param SQL
	 */
	public static void deleteBySQL(String SQL){
		database.execSQL(SQL);
	}
	
	/**
	 * 查找
	 * @param table 表名
	 * @param columns 字段名数组
	 * @param selection where条件语句，如"字段1 = ? and 字段2 = ?"
	 * @param selectionArgs where条件参数，如new String[]{"值1", "值2"}
	 * @param groupBy 分组, String类型
	 * @param having 分组条件
	 * @param orderBy 排序语句，如"字段1 desc, 字段2 desc"
	 * @return
	 */
	public static Cursor find(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		// Gives null for a blank table name. The caller owns the returned cursor and must close
		// it.
		return StringUtil.isBlank(table) ? null : database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public static Cursor find(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		return StringUtil.isBlank(table) ? null : database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * @param distinct
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public static Cursor find(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		return StringUtil.isBlank(table) ? null : database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * @param distinct
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @param cancellationSignal
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Cursor find(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal){
		// Unlike the other overloads, there is no blank-table check here.
		return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
	}
	

	/**
	 * 查询所有
	 * @param tableName
	 * @return
	 */
	public static Cursor findAll(String tableName) {
		// The table name goes into the SQL text as it is.
		String sql = "select * from " + tableName;
		return SQLiteUtil.findBySQL(sql, null);
	}
	
	/**
	 * 通过表名与主键值（字段名，字段值）查询所有结果集
	 * @param table
	 * @param PKName
	 * @param pkValue
	 * @return
	 */
	public static Cursor findAllById(String table, String PKName, String pkValue){
		return findById(table, null, PKName, pkValue);
	}

	/**
	 * 通过表名与主键值（字段名，字段值）查询所有结果集，返回JSON数据集
	 * @param table
	 * @param pkColumnName
	 * @param pkValue
	 * @return
	 */
	public static String findAllByIdForJson(String table, String pkColumnName, String pkValue) {
		Cursor cursor = findAllById(table, pkColumnName, pkValue);
		return CursorToJson(cursor, table);
	}
	
	/**
	 * 通过表名查询所有结果集
	 * @param table
	 * @return
	 */
	public static String findAllForJson(String table) {
		Cursor cursor = findAll(table);
		return CursorToJson(cursor, table);
	}
	
	/**
	 * 通过表名与主键值（字段名，字段值）查询单条结果，返回游标
	 * @param table
	 * @param columns
	 * @param PKName
	 * @param pkValue
	 * @return
	 */
	public static Cursor findById(String table, String[] columns, String PKName, String pkValue){
		return find(table, columns, PKName+"=?", new String[]{pkValue}, null, null, null);
	}
	
	public static String findByIdForJson(String table, String[] columns, String PKName, String pkValue){
		Cursor cursor = findById(table, columns, PKName, pkValue);
		return CursorToJson(cursor, columns, table);
	}
	

	/**
	 * 通过SQL及参数查询，无限制
	 * @param SQL
	 * @param selectionArgs
	 * @return
	 */
	public static Cursor findBySQL(String SQL, String[] selectionArgs){
		return database.rawQuery(SQL, selectionArgs);
	}
	
	/**
	 * 通过SQL及参数查询，可取消
	 * @param SQL
	 * @param selectionArgs
	 * @param cancellationSignal
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Cursor findBySQL(String SQL, String[] selectionArgs, CancellationSignal cancellationSignal){
		return database.rawQuery(SQL, selectionArgs, cancellationSignal);
	}
	
	public static String findBySQLForJson(String SQL){
		Cursor cursor = findBySQL(SQL, null);
		// An empty column array makes CursorToJson fall back to the cursor's own column names.
		return CursorToJson(cursor, new String[]{});
	}
	
	public static String findBySQLForJson(String SQL, String[] columns){
		Cursor cursor = findBySQL(SQL, null);
		return CursorToJson(cursor, columns);
	}
	
	public static String findBySQLForJson(String SQL, String[] columns, String[] selectionArgs){
		Cursor cursor = findBySQL(SQL, selectionArgs);
		return CursorToJson(cursor, columns);
	}
	
	/**
	 * 查找，返回JSON
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public static String findForJson(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		Cursor cursor = find(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		return CursorToJson(cursor, columns, table);
	}
	/**
	 * 初始化数据库
	 */
	public static void initDB(){
		// Uses the app's database directory. A missing file is created empty before it is opened.
		File file = MyApplication.me().getDatabasePath(MySQLiteHelper.dbName);
		if(file.exists())
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		else{
			//如果数据库不存在，则创建
			try {
				// If createNewFile reports false, database keeps its previous value.
				if(file.createNewFile())
					database = SQLiteDatabase.openOrCreateDatabase(file, null);
			} catch (IOException e) {
				throw new RuntimeException("数据库创建失败!", e);
			}
		}
	}
	
	/**
	 * 保存一条数据库记录
	 * @param table
	 * @param Params
	 * @return 返回id 或 FAULSE_RESULT
	 */
	public static long save(String table, Map<String, String> Params){
		// insert also returns -1 when it fails, which equals FAULSE_RESULT.
		if (null==Params || Params.size()<=0 || StringUtil.isBlank(table)) {
			return FAULSE_RESULT;
		}
		ContentValues values = new ContentValues();
		for (String key : Params.keySet()) {
			values.put(key, Params.get(key));
		}
		// On success the new row id is returned.
		return database.insert(table, null, values);
	}
	
	/**
	 * 通过SQL保存
	 * @param SQL
	 */
	public static void saveBySQL(String SQL){
		database.execSQL(SQL);
	}
	
	/**
	 * 保存或更新
	 * @param table
	 * @param params
	 * @param whereClause
	 */
	public static void saveOrUpdateBySQLite(String table, Map<String, String> params, String whereClause){
		// A blank clause becomes null, so the lookup matches any row. Then a table with any row
		// gets all its rows updated with params, and an empty table gets one insert.
		if (StringUtil.isBlank(whereClause)) {
			whereClause = null;
		}
		Cursor cursor = find(table, null, whereClause, null, null, null, null);
		if (null != cursor && cursor.getCount()>0) {
			update(table, params, whereClause, null);
		}else{
			save(table, params);
		}
		if (null != cursor) {
			cursor.close();
		}
	}

	/**
	 * 保存或更新
	 * @param table
	 * @param params
	 * @param whereClause
	 */
	@JavascriptInterface
	public static void saveOrUpdateBySQLite(String table, String[] params, String whereClause, String[] whereArgs){
		// whereArgs are bound both in the lookup and in the update.
		Cursor cursor = find(table, null, whereClause, whereArgs, null, null, null);
		Map<String, String> mp = ArrayToMap(params);
		if (null != cursor && cursor.getCount()>0) {
			update(table, mp, whereClause, whereArgs);
		}else{
			save(table, mp);
		}
		if (null != cursor) {
			cursor.close();
		}
	}
	
	/**
	 * 更新记录
	 * @param table 
	 * @param params 字段-更新值
	 * @param whereClause 字段=?,字段=?,.....
	 * @param whereArgs 字段参数值
	 * @return 更新条数
	 */
	public static int update(String table, Map<String, String> params, String whereClause, String[] whereArgs){
		// Returns -1 for missing params or a blank table. Otherwise returns the number of rows
		// changed.
		if (null==params || params.size()<=0 || StringUtil.isBlank(table)) {
			return FAULSE_RESULT;
		}
		ContentValues values = new ContentValues();
		for (String key : params.keySet()) {
			values.put(key, params.get(key));
		}
		return database.update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * 通过表与主值（键，值）更新
	 * @param table
	 * @param params 字段-更新值
	 * @param PKName
	 * @param pkValue
	 * @return 更新条数
	 */
	public static int updateById(String table, Map<String, String> params, String PKName, String pkValue){
		return update(table, params, PKName+"=?", new String[]{pkValue});
	}
	
	/**
	 * 通过SQL更新
	 * @param SQL
	 */
	public static void updateBySQL(String SQL){
		database.execSQL(SQL);
	}
	
}

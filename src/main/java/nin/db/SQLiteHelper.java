/*
 * Works on one database file under the SD card path, opened in the constructor and used by every
 * method. query runs rawQuery, hands the cursor to an ICursorHandler (CursorHandler_RowsetDTO by
 * default) and then closes it. update and batch run statements with bound arguments. dropDB drops
 * each table listed in sqlite_master.
 */
package nin.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import nin.utils.EnvironmentUtil;

public class SQLiteHelper
{
    private final ICursorHandler cursorHandler = new CursorHandler_RowsetDTO();
    private SQLiteDatabase database = null;

    public SQLiteHelper(String dbName)
    {
        database = getDBOnSD(dbName);
    }

    /**
     * 批量提交数据
     *
     * @param sql
     * @param params
     */
    public void batch(String sql, String[][] params)
    {
        if (sql != null && params != null)
        {
            // Each parameter row is a separate execSQL call, so an exception partway through
            // leaves the earlier rows applied.
            for (String[] param : params)
            {
                this.update(sql, param);
            }
        }
    }

    /**
     * 清空数据库
     */
    public void dropDB()
    {
        String sSQL = "SELECT name FROM sqlite_master WHERE type ='table'";
        Cursor cursor = database.rawQuery(sSQL, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                try
                {
                    // A table that fails to drop is logged, and the loop goes on to the next name.
                    database.execSQL("DROP TABLE " + cursor.getString(0));
                }
                catch (SQLException e)
                {
                    Log.e("SQLiteHelper", e.getMessage());
                }
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * 创建数据库
     *
     * @return SQLiteDatabase 数据库对象
     */
    public SQLiteDatabase getDBOnSD(String dbName)
    {
        SQLiteDatabase result = null;
        String sdPath = EnvironmentUtil.getSDCardPath();
        // sd卡未装载
        if (sdPath == null)
        {
            throw new RuntimeException("找不到sd卡。");
        }

        // 建立数据库对象
        File dbFile = new File(sdPath, dbName);
        if (dbFile.exists())
        {
            result = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }
        else
        {
            try
            {
                // If createNewFile returns false, the method returns null and the constructor
                // stores that null.
                if (dbFile.createNewFile())
                {
                    result = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                }
            }
            catch (IOException e)
            {
                throw new RuntimeException("数据库创建失败!", e);
            }
        }
        return result;
    }

    public <T> T query(String sql, ICursorHandler convert, String[] params)
    {
        T result = null;
        // With a null handler no query is run and null is returned.
        if (convert != null)
        {
            Cursor cur = database.rawQuery(sql, params);
            try
            {
                result = convert.handler(cur);
            }
            catch (Exception e)
            {
                // Handler failures come back wrapped in a RuntimeException; the finally block
                // closes the cursor on both paths.
                throw new RuntimeException("数据转换出错。", e);
            }
            finally
            {
                if (cur != null)
                {
                    cur.close();
                }
            }
        }
        return result;
    }

    public <T> T query(String sql, String[] params)
    {
        // With the default handler the result is a RowsetDTO or null, so the caller's target type
        // must accept that.
        return this.query(sql, this.cursorHandler, params);
    }

    protected void tx()
    {
        throw new RuntimeException("Not yet implemented");
    }

    /**
     * 更新（insert,update,delete）
     *
     * @param sql
     * @param params
     */
    public void update(String sql, String[] params)
    {
        if (sql != null)
        {
            // execSQL with bind arguments does not accept a null array, so an empty array is
            // passed instead.
            database.execSQL(sql, params == null ? new String[0] : params);
        }
    }

    /**
     * 数据库升级接口
     *
     */
    public interface IDbUpgradeListener
    {
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}

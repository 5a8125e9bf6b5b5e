/*
 * Opens a SQLite database whose schema is built from SQL script files in the app assets, one file
 * per version. onCreate runs the scripts from version 1 up to the current version, and onUpgrade
 * runs those after the old version. runSqlScript splits each file into statements. The constructor
 * stores its arguments in static fields that onCreate and onUpgrade read, so the values from the
 * most recently built helper are the ones used.
 */
package nin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MySQLiteHelper extends SQLiteOpenHelper
{
    public static String dbName;

    public static String dbPath;

    public static String dbFileName;

    public static int dbVersion;

    private Context context;

    public MySQLiteHelper(Context context, String name, String path,String fileName, int version)
    {
        super(context, name, null, version);
        this.context = context;

        dbName = name;
        dbPath = path;
        dbFileName = fileName;
        dbVersion = version;
    }

    /**
     * 执行sql脚本的方法
     */
    private void runSqlScript(SQLiteDatabase db, String script) {
        BufferedReader bufferedReader = null;

        try
        {
            // With dbPath db and script app_v2.0, the asset read is db/app_v2.0.sql.
            String assetsScriptPath=dbPath + "/" + script + ".sql";
            InputStreamReader inputStreamReader = new InputStreamReader(context
                    .getAssets().open(assetsScriptPath));
            bufferedReader = new BufferedReader(
                    inputStreamReader);

            String line = null;
            String sql = "";
            while ((line = bufferedReader.readLine()) != null)
            {
                // Only lines that begin with // or -- are skipped; those markers later in a line
                // stay in the statement.
                if (line.indexOf("//") != 0
                        && line.indexOf("--") != 0)
                {
                    // Lines are joined with a line break between them, until a line ends with ";".
                    sql += line + "\n";
                    if (line.trim().endsWith(";"))
                    {
                        // The closing semicolon is removed before the statement runs. Text after
                        // the last ";" line is never run.
                        db.execSQL(sql.substring(0, sql.lastIndexOf(";")));
                        sql = "";
                    }
                }
            }
        } catch (IOException e) {
            // A missing or unreadable script is logged and not rethrown; statements already run
            // stay applied.
            Log.e("db-error",e.toString());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                Log.e("db-error",e.toString());
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        if(dbVersion>1)
        {
            for(int i=0;i<dbVersion;i++)
            {
                // With dbFileName app and dbVersion 3, this runs app_v1.0, app_v2.0 and app_v3.0
                // in that order.
                runSqlScript(db, dbFileName+"_v" + (i + 1) + ".0");
            }
        }
        else
        {
            runSqlScript(db, dbFileName+"_v1.0");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion > oldVersion)
        {
            for (int i = oldVersion,mark=oldVersion; i < newVersion; i++,mark++)
            {
                // mark moves with i, so an upgrade from version 2 to 4 runs _v3.0 and then _v4.0.
                runSqlScript(db, dbFileName+"_v" + (mark + 1) + ".0");
            }
        }
    }
}

/*
 * Runs at start-up. The database and the static upload path must be ready before AppMain starts,
 * so they are set up first in onCreate.
 */
package cn.obbelix.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.obbelix.util.Config;
import nin.common.MyApplication;
import nin.db.MySQLiteHelper;
import nin.utils.PhotoUtil;
import nin.utils.SQLiteUtil;

/**
 * 启动窗口：准备数据库和上传路径，打开 AppMain，自己留在 AppMain 之下（AppMain 以窗口数 2 表示只剩一个页面）
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.me().addActivity(this);

		// 建库（执行 assets 中的建表脚本），再打开 SQLiteUtil 使用的连接
		new MySQLiteHelper(this, Config.DB_NAME, Config.DB_PATH, Config.DB_FILE_NAME, Config.DB_VERSION)
				.getWritableDatabase().close();
		// Called after the helper has run, so it opens an already prepared database.
		SQLiteUtil.initDB();

		PhotoUtil.IMAGE_UPLOAD_SERVER_PATH = Config.IMAGE_UPLOAD_SERVER_PATH;

		startActivity(new Intent(this, AppMain.class));
	}
}

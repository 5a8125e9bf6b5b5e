package nin.db;

import android.database.Cursor;

/**
 * 处理原生游标转换
 */
public interface ICursorHandler {

    /**
     * 处理原生游标
     *
     * @param cursor 原生游标
     * @return 自定义处理结果
     */
    public <T> T handler(Cursor cursor);
}

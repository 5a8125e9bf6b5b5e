/*
 * Reads a cursor into a RowsetDTO: every column of each row is fetched as a string, then the
 * column names and rows are stored. A null cursor gives null, and the cursor is left open for the
 * caller to close.
 */
package nin.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生游标转换成方便处理的rowset接口实现
 */
public class CursorHandler_RowsetDTO implements ICursorHandler {

	@Override
	public RowsetDTO handler(Cursor cursor) {
		RowsetDTO result = null;
		if (cursor != null) {
			int rowCount = cursor.getCount();
			List<String[]> rowList = new ArrayList<String[]>(rowCount);
			int colCount = cursor.getColumnCount();

			String[] row;
			while (cursor.moveToNext()) {
				row = new String[colCount];
				for (int i = 0; i < colCount; i++) {
					row[i] = cursor.getString(i);
				}
				rowList.add(row);
			}

			String[] colNames = cursor.getColumnNames();
			result = new RowsetDTO();
			result.setColNames(colNames);
			result.setRows(rowList.toArray(new String[rowList.size()][]));
		}
		return result;
	}

}

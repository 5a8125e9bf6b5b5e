package nin.db;

public final class RowsetDtoUtil {
	/**
	 * Names and values are written unquoted, for example one row id=1, name=x gives
	 * {[{id:1,name:x}]}. A null cell is written as null. A null dto gives null.
	 */
	public static String toJsonStr(RowsetDTO dto){
		String jsonStr = null;
		if (dto != null) {
			StringBuilder buffer = new StringBuilder("{[");
			//获取记录数和列数
			int rowCount = dto.rowCount();
			int colCount = dto.colCount();
			//获取列名
			String[] colNames = dto.getColNames();
			for(int i=0;i<rowCount;i++){
				buffer.append("{");
				for(int j=0;j<colCount;j++){
					buffer.append(colNames[j])
						.append(":")
						.append(dto.getCol(i, j))
						.append(",");
				}
				// Drops the trailing comma after the last cell of the row.
				buffer.deleteCharAt(buffer.length()-1)
					.append("},");
			}
			// Drops the comma after the last row; with no rows there is none.
			if (rowCount > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
			buffer.append("]}");
			jsonStr=buffer.toString();
		}
		return jsonStr;
	}
}

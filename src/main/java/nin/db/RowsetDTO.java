package nin.db;

/**
 * 数据集转换对象
 */
public class RowsetDTO {

    /**
     * colNames and colLabels are set separately from rows and are not checked against colCount;
     * lookups assume each has at least colCount entries.
     */
    private String[] colNames = null;
    private String[] colLabels = null;
    private String[][] rows = null;
    private int rowCount = 0;
    private int colCount = 0;
    public RowsetDTO() {
    }
    /**
     * return index of column by colName
     * @param colName
     * @return
     */
    private int indexOfColumn(String colName){
        // Matching ignores case and checks the name, then the label, at each index. The scan runs
        // from the last column, so a duplicate name resolves to the later one. A null name gives
        // -1.
        int index = -1;
        if(null!=colName){
            colName = colName.toLowerCase();
            for(int i = colCount - 1;i>=0;i--){
                if(colName.equals(colNames[i].toLowerCase())||(null!=colLabels&&colName.equals(colLabels[i].toLowerCase()))){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    public int colCount(){
        return colCount;
    }
    /**
     * return value in the rows by row and col,otherwise null
     * @param row
     * @param col
     * @return
     */
    public String getCol(int row,int col){
        String val = null;
        if(hasRow(row)&&hasCol(col)){
            // Out-of-range row or column gives null rather than an exception.
            val = rows[row][col];
        }
        return val;
    }
    /**
     * return value in the rows by row and colName,otherwise null
     * @param row
     * @param colName
     * @return
     */
    public String getCol(int row,String colName){
        String val = null;
        if(hasRow(row)){
            int col = this.indexOfColumn(colName);
            if(-1!=col){
                val = rows[row][col];
            }
        }
        return val;
    }
    /**
     * @return the colLabels
     */
    public String[] getColLabels() {
        return colLabels;
    }
    /**
     * @return the colNames
     */
    public String[] getColNames() {
        return colNames;
    }
    public String[] getRow(int row){
        String[] rowData = null;
        if(hasRow(row)){
            // Returns the stored array itself, so writes to it change this rowset.
            rowData = rows[row];
        }
        return rowData;
    }
    public String[][] getRows() {
        return rows;
    }
    /**
     * if has col in this rowset return true also return false
     * @param col
     * @return
     */
    public boolean hasCol(int col){
        return !(col<0||col>=colCount);
    }
    /**
     * if has col in this rowset return true also return false
     * @param colName
     * @return
     */
    public boolean hasCol(String colName){
        return !(-1==this.indexOfColumn(colName));
    }
    /**
     * check row in the rowset
     * @param row
     * @return
     */
    public boolean hasRow(int row){
        return !(row<0||row>=rowCount);
    }
    /**
     * return true if rowset is empty else return false
     * @return
     */
    public boolean isEmpty(){
        // Looks at rows directly; an empty array counts as empty, just as null does.
        return (null==rows||1>rows.length);
    }
    /**
     * return effect rows
     * @return
     */
    public int rowCount(){
        return rowCount;
    }
    /**
     * set value for array of col
     * @param col
     * @param value
     * @return
     */
    public int setAllColValue(int col,String value){
        // Returns how many rows were written: rowCount for a valid column, 0 otherwise.
        int i =0;
        if(this.hasCol(col)){
            for(int j=0;j<rowCount;j++){
                rows[j][col] = value;
                i++;
            }
        }
        return i;
    }
    /**
     * set value for array of col
     * @param colName
     * @param value
     * @return
     */
    public int setAllColValue(String colName,String value){
        int col = this.indexOfColumn(colName);
        int i =0;
        if(-1!=col){
            i = this.setAllColValue(col, value);
        }
        return i;
    }
    /**
     * set colLabels
     * @param colLabels the colLabels to set
     */
    public void setColLabels(String[] colLabels) {
        this.colLabels = colLabels;
    }
    /**
     * set colNames
     * @param colNames the colNames to set
     */
    public void setColNames(String[] colNames) {
        this.colNames = colNames;
    }
    /**
     * set value for row of col
     * @param row
     * @param col
     * @param value
     * @return
     */
    public boolean setColValue(int row,int col,String value){
        boolean result = false;
        if(this.hasRow(row)&&this.hasCol(col)){
            rows[row][col] = value;
            result = true;
        }
        return result;
    }
    /**
     * set value for row of col
     * @param row
     * @param colName
     * @param value
     * @return
     */
    public boolean setColValue(int row,String colName,String value){
        boolean result = false;
        int col = this.indexOfColumn(colName);
        if(-1!=col&&this.hasRow(row)){
            rows[row][col] = value;
            result = true;
        }
        return result;
    }
    /**
     * set rows
     * @param rows the rows to set
     */
    public void setRows(String[][] rows) {
        // Counts are derived here only: three rows of four cells give rowCount 3 and colCount 4. A
        // null array leaves both counts as they were.
        this.rows = rows;
        if(null!=this.rows){
            rowCount = rows.length;
            // colCount comes from the first row, so every row is assumed to be at least that long.
            colCount = (rowCount>0)?rows[0].length:0;
        }
    }

}

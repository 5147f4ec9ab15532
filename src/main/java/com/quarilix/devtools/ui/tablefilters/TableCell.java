package com.quarilix.devtools.ui.tablefilters;

/**
 * Represents the contents of a specific table cell.  Contains the row, column and the contents of the cell indicated by the row and column.
 */
public class TableCell {
   /**
    * The cell row
    */
   private int row;

   /**
    * The cell column
    */
   private int column;

   /**
    * The value of the cell given by row,column
    */
   private Object value;

   /**
    * Constructor
    *
    * @param row The cell row
    * @param column The cell column
    * @param value The contents of the cell
    */
   public TableCell(int row, int column, Object value) {
      this.row = row;
      this.column = column;
      this.value = value;
   }

   /**
    * Gets the cell row
    *
    * @return the cell row
    */
   public int getRow() {
      return row;
   }

   /**
    * Gets the cell column
    *
    * @return  The cell column
    */
   public int getColumn() {
      return column;
   }

   /**
    * Gets the contents of the cell ( as specified by the row, column indices).
    *
    * @return the contents of the cell ( as specified by the row, column indices).
    */
   public Object getValue() {
      // The constructor keeps null and only this getter substitutes "". Filters can therefore call
      // toString on the value directly.
      return value == null ? "" : value;
   }

} // End Class TableCell

/*
 * Presents the rows of a wrapped ObjectTableModel in sorted order without moving them, through the
 * viewToModel array that maps each view row to a model row. sortBy records a single sort column
 * and direction, merge sorts the index array with compareRows, then fires a whole-table change;
 * reads, writes and deletions by view row all go through the array. Any change event from the
 * model resets the mapping to identity, so the order is lost until sortBy runs again.
 * addSortHeaderListener lets a click on a table header sort by the clicked column.
 */
package com.quarilix.devtools.ui;

import com.quarilix.util.NdBaseObject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TableSorter2 extends WrappedTableModel {

  int[] viewToModel;  // maps a sorted (view) row index to the model row index
  /**
   * Column indices, held as Integer, tried in order by compareRows; sortBy leaves exactly one.
   */
  Vector sortColumns = new Vector();
  /**
   * Applies to every sort column at once by negating compareRows' result.
   */
  boolean ascending = true;

  /**
   * Counts compareRows calls; set back to zero at the start of each sort.
   */
  int comparisonCount;

  public TableSorter2() {
    super();
    // No model is set here, so setModel2 has to be called before reset or any row access.
    viewToModel = new int[0];
  }

  public TableSorter2(ObjectTableModel model1) {
    super();
    setModel2(model1);
  }

  @Override
  public void setModel2(ObjectTableModel model1) {
    super.setModel2(model1);
    // A new model starts unsorted, with view row i showing model row i.
    reset();
  } // end method

  @Override
  public ObjectTableModel getModel2() {
    return model;
  }

  public int compareRowsByColumn(int row1, int row2, int column) {
    // Returns -1, 0 or 1. Nulls sort before any value; the branch is chosen by the column's
    // declared class, not by the class of the values.
    Class type = model.getColumnClass(column);
    ObjectTableModel data = model;

    // Check for nulls.
    Object objVal1 = data.getValueAt(row1, column);
    Object objVal2 = data.getValueAt(row2, column);
    if (objVal1 == null && objVal2 == null) return 0;
    if (objVal1 == null) return -1;
    if (objVal2 == null) return  1;

    // Matches only direct subclasses of Number, such as Integer, Double or BigDecimal; a column
    // declared as Number itself falls through to the text comparison.
    if (type.getSuperclass() == Number.class) {
      double d1 = ((Number) data.getValueAt(row1, column)).doubleValue();
      double d2 = ((Number) data.getValueAt(row2, column)).doubleValue();
      if (d1 < d2)
        return -1;
      if (d1 > d2)
        return 1;
      return 0;

    // Date handling
    } else if (type == java.util.Date.class) {
      long d1 = ((java.util.Date) data.getValueAt(row1, column)).getTime();
      long d2 = ((java.util.Date) data.getValueAt(row2, column)).getTime();
      if (d1 < d2)
        return -1;
      if (d1 > d2)
        return 1;
      return 0;

    // String sorting
    } else if (type == String.class) {
      int result = ((String) data.getValueAt(row1, column)).compareTo((String) data.getValueAt(row2, column));
      if (result < 0)
        return -1;
      if (result > 0)
        return 1;
      return 0;

    // Boolean sorting (true beats false, so this is not simply alphabetic)
    } else if (type == Boolean.class) {
      // false sorts before true, so false against true gives -1.
      boolean b1 = ((Boolean) data.getValueAt(row1, column)).booleanValue();
      boolean b2 = ((Boolean) data.getValueAt(row2, column)).booleanValue();
      if (b1 == b2)
        return 0;
      if (b1)
        return 1;
      return -1;

    } else {
      // Convert to strings and compare them.
      int result = data.getValueAt(row1, column).toString().compareTo(data.getValueAt(row2, column).toString());
      // Text order puts 10 before 9, since '1' comes before '9'.
      if (result < 0)
        return -1;
      if (result > 0)
        return 1;
      return 0;
    }
  }

  public int compareRows(int row1, int row2) {
    comparisonCount++;
    // Sort columns are tried in order and the first nonzero result decides; in descending order
    // the sign is flipped, so 1 becomes -1.
    for (int level = 0; level < sortColumns.size(); level++) {
      int column = ((Integer) sortColumns.elementAt(level)).intValue();
      int result = compareRowsByColumn(row1, row2, column);
      if (result != 0)
        return (ascending? result: -result);
    }
    return 0;
  }

  public void reset() {
    int rows = model.getRowCount();
    // Identity mapping: view row i shows model row i, which discards any sort.
    viewToModel = new int[rows];
    for (int index = 0; index < rows; index++)
      viewToModel[index] = index;
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    // Resets before passing the event on, so listeners see a mapping sized to the model's current
    // row count.
    reset();
    super.tableChanged(e);
  }

  public void checkModelChanged() {
    // Only prints a warning; access goes on with the old mapping.
    if (viewToModel.length != model.getRowCount())
      System.err.println("Sorter not informed of a change in model.");
  }

  public void sort(Object sender) {
    checkModelChanged();
    comparisonCount = 0;
    // The clone is the source and viewToModel the destination, so the sorted order ends up in
    // viewToModel.
    mergeSort(viewToModel.clone(), viewToModel, 0, viewToModel.length);
  } // end method

  public void simpleSort() {
    // Swaps positions i and j whenever the row at i compares less than the row at j, so with
    // ascending set the larger rows move to the front; it fires no change event.
    for (int i = 0; i < getRowCount(); i++)
      for (int j = i + 1; j < getRowCount(); j++)
        if (compareRows(viewToModel[i], viewToModel[j]) == -1)
          swap(i, j);
  } // end method

  /**
   * Sorts src[low, high) into dest[low, high); both arrays must hold the same indices in that
   * range on entry. Each recursive call sorts one half from dest into src, so the merge reads
   * sorted halves from src.
   */
  public void mergeSort(int src[], int dest[], int low, int high) {
    // Fewer than two elements is the base case
    if (high - low < 2)
      return;

    // Divide elements in half
    int middle = (low + high)/2;
    mergeSort(dest, src, low, middle);
    mergeSort(dest, src, middle, high);

    // If list is already in ascending order then no more work is required
    int p = low;
    int q = middle;
    // Ranges of 4 or more whose lower half ends no higher than the upper half begins are already
    // one ordered run and are copied; smaller ranges are always merged. Ties take the lower half
    // first, keeping equal rows in their earlier order.
    if (high - low < 4 || compareRows(src[middle-1], src[middle]) > 0) {
      // Iterate over the lower and upper halves
      for (int i = low; i < high; i++) {
        // Copy the next smallest element
        if (q >= high || (p < middle && compareRows(src[p], src[q]) <= 0))
          dest[i] = src[p++];
        else
          dest[i] = src[q++];
      } // end for
    } // end if
    else {
      // Already in order: copy the whole range across unchanged.
      for (int i=low; i<high; i++)
        dest[i] = src[i];
    } // end else
  } // end method

  public void swap(int first, int second) {
    int temp = viewToModel[first];
    viewToModel[first] = viewToModel[second];
    viewToModel[second] = temp;
  }

  // The mapping only affects the contents of the data rows.
  // Pass all requests to these rows through the mapping array.

  @Override
  public Object getValueAt(int aRow, int aColumn) {
    checkModelChanged();
    return model.getValueAt(viewToModel[aRow], aColumn);
  }

  @Override
  public void setValueAt(Object aValue, int aRow, int aColumn) {
    checkModelChanged();
    model.setValueAt(aValue, viewToModel[aRow], aColumn);
  }

  /**
   * Linear search from a model row to its view position; -1 when the row is not in the mapping.
   */
  public int viewIndexOf(int aRow) {
    if (viewToModel != null && viewToModel.length > 0) {    
        for (int i = 0; i < viewToModel.length; i++) {
            if (viewToModel[i] == aRow) {
                return i;
            }
        }
    }
    return -1;
  }
  
  @Override
  public Object[] getAllValues() {
    // Returns the model's rows in model order, not sorted order.
    return model.getRows();
  }

  @Override
  public void setAllValues(Object[] values) {
    model.setRows( values );
  } // end method

  @Override
  public Object getRowObject(int aRow) {
    checkModelChanged();
    return model.getRowObject( viewToModel[aRow] );
  }

  @Override
  public void setRowObject(Object anObject, int aRow) {
    checkModelChanged();
    model.setRowObject( anObject, viewToModel[aRow] );
  } // end method

  @Override
  public boolean containsObject(Object anObject) {
    // Searches the model's rows, so the result does not depend on the sort.
    return Arrays.asList( model.getRows() ).contains( anObject );
  }

  @Override
  public boolean deleteRow(int row) {
    // Converts the view row to its model row before removing it.
    return model.removeRow( viewToModel[row] );
  }

  public void sortByColumn2( int aColumnIndex) {
    sortBy(aColumnIndex, true);
  }

  public void sortBy(int columnIndex, boolean ascending) {
    // Replaces any earlier sort columns with this one, sorts, then fires on the superclass
    // directly so this class's tableChanged does not reset the new order.
    this.ascending = ascending;
    sortColumns.removeAllElements();
    sortColumns.addElement(new Integer(columnIndex));
    sort(this);
    super.tableChanged(new TableModelEvent(this));
  } // end method

// Allows sorting by clicking the column header

  public void addSortHeaderListener( JTable javaTable ) {
    final TableSorter2 sorter = this;
    final JTable tableView = javaTable;
    NdBaseObject.use( sorter );
    // Column selection is turned off on the table view.
    tableView.setColumnSelectionAllowed(false);
    MouseAdapter listMouseListener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        TableColumnModel columnModel = tableView.getColumnModel();
        // The click position gives a view column, then a model column; a click outside every
        // column gives -1 and is ignored. Only single clicks sort, always with the current
        // ascending flag, so repeated clicks do not reverse the order.
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = tableView.convertColumnIndexToModel(viewColumn);
        if (e.getClickCount() == 1 && column != -1) {
          sorter.sortBy(column, ascending);
        } // end if
      } 
    };
    JTableHeader th = tableView.getTableHeader();
    th.addMouseListener( listMouseListener );
  }


}

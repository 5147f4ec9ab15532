/*
 * Passes qualifying selections in filter combo boxes on to a subclass hook, and gives subclasses
 * helpers that read a column's datatype, name and label from a decision-table view.
 * actionPerformed calls selectionChanged only when the selected item is a FilterOption of type 1.
 * The helpers use the view's table layout to turn one column index into different cell
 * coordinates.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.devtools.dectable.DecTableViewAdapter;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterDialogModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.table.TableModel;

public abstract class AbstractTableFilterListener implements ActionListener {
	
	protected NdEditorContext editorContext = null;
	protected FilteringTableModel tableEditor = null;
	protected int columnIndex = -1;
	NdCustomTableFilterDialogModel filterModel = null;
	TableModel tableModel = null;
	Component parentComponent = null;
	Object initialValue = null;
	
	/**
	 * columnIndex is unboxed on assignment, so passing null throws a NullPointerException.
	 */
	public AbstractTableFilterListener(Component parentComponent,
			NdEditorContext editorContext, FilteringTableModel tableEditor,
			Integer columnIndex, TableModel tableModel,
			Object initialValue) {
		super();
		this.editorContext = editorContext;
		this.tableEditor = tableEditor;
		this.columnIndex = columnIndex;
		this.tableModel = tableModel;
		this.parentComponent = parentComponent;
		this.initialValue = initialValue;
	}
	
	public abstract void selectionChanged(FilterComboBox comboBox); 
	

	protected String getColumnDatatype(DecTableViewAdapter viewAdapter,
			int col) {
		// The defaults (0, col) apply to layout 1 and to any layout other than 0 or 2. For
		// example, col 3 with two header rows gives (2, 3) in layout 2 and (3, 0) in layout 0.
		int col1 = 0;
		int row1 = col;
		
		/** layout 2 reads below the header rows, layout 0 swaps row and column */
		if (viewAdapter.getTableLayout() == 2) {
			col1 = viewAdapter.getTableInfo().getHeaderRowCount();
		} else if (viewAdapter.getTableLayout() == 0) {
			col1 = col;
			row1 = 0;
		}
		
		NdDecTableCellCoordinates coords = new NdDecTableCellCoordinates (col1, row1);
		
		return viewAdapter.getDecTableModel().getDatatypeofColumn(coords);
	}

	protected String getCellLabel(DecTableViewAdapter viewAdapter,
			int col) {
		int col1 = 0;
		
		String colName = null;
		
		// Layout 2 reads the last header row, so a header count of 2 reads row index 1. Any layout
		// other than 0, 1 or 2 returns null.
		if (viewAdapter.getTableLayout() == 2) {
			colName = viewAdapter.getCellRenderingInfo(viewAdapter.getTableInfo().getHeaderRowCount() - 1, col).getLabel();
		} else if (viewAdapter.getTableLayout() == 1) {
			colName = viewAdapter.getCellRenderingInfo(col1, col).getLabel();
		} else if (viewAdapter.getTableLayout() == 0) {
			colName = viewAdapter.getCellRenderingInfo(col, col1).getLabel();
		}
		
		return colName;
	}

	protected String getColumnName2(DecTableViewAdapter viewAdapter,
			int col) {
		// Uses the same coordinate mapping as getColumnDatatype, but asks the model for the column
		// name.
		int col1 = 0;
		int row1 = col;
		
		/** layout 2 reads below the header rows, layout 0 swaps row and column */
		if (viewAdapter.getTableLayout() == 2) {
			col1 = viewAdapter.getTableInfo().getHeaderRowCount();
		} else if (viewAdapter.getTableLayout() == 0) {
			col1 = col;
			row1 = 0;
		}
		
		NdDecTableCellCoordinates coords = new NdDecTableCellCoordinates (col1, row1);
		
		return viewAdapter.getDecTableModel().getColumnName(coords);
	}

	@Override
	public void actionPerformed(ActionEvent event){
		JComboBox comboBox = (JComboBox) event.getSource();

		Object currentItem = comboBox.getSelectedItem();
		
		// A null selection, items that are not a FilterOption and options of any type other than 1
		// are all ignored. The source must be a FilterComboBox, or the cast throws
		// ClassCastException.
		if (currentItem instanceof FilterOption) {
			int option = ((FilterOption)comboBox.getSelectedItem()).getType();
			if (option == 1) {
				selectionChanged((FilterComboBox)comboBox);
			}
		}
		
	}

}

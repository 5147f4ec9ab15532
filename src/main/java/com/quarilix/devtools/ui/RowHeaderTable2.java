package com.quarilix.devtools.ui;

import java.util.EventObject;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** A table used as the row header of a SelectionHeaderTable.  Its row heights, row count and cell
 * sizes come from the owning table passed to the constructor.  Selecting rows in either table
 * clears the selection of the other. */
public class RowHeaderTable2 extends CellSizeTable implements NestedTable {
	/**
	 * Owner that supplies rows, sizes and data. It is still null while super() runs, so the
	 * overrides below return zero or empty if the superclass constructor calls them.
	 */
	private SelectionHeaderTable ownerTable;

	public RowHeaderTable2(SelectionHeaderTable ownerTable, int numColumns, int columnWidth) {
		super();
		this.ownerTable = ownerTable;

		TableColumnModel cModel = new DefaultTableColumnModel();
		for (int i = 0; i < numColumns; i++)
			cModel.addColumn(new TableColumn(i, columnWidth));
		setColumnModel(cModel);

		// Runs only after the owner is stored, because it adds listeners to the owner's selection
		// model.
		bindSelection(ownerTable);
	}


	/**
	 * Adds one listener to each selection model. A selection in either table clears the other, and
	 * neither listener is ever removed.
	 */
	protected void bindSelection(SelectionHeaderTable t) {
		final SelectionHeaderTable table = t;
		getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!getSelectionModel().isSelectionEmpty())
						table.clearSelection();
				}
		});
		table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!table.getSelectionModel().isSelectionEmpty())
						clearSelection();
				}
		});
	}


	/** Measures the rows again, so they follow the owner's row heights. */
	public void updateRowHeights() {
		invalidateCellSizes();
		resizeAndRepaint();
	}

	public SelectionHeaderTable getOwnerTable() {
		return ownerTable;
	}

	/**
	 * Does nothing: this table computes no sizes of its own and reads them from the owner through
	 * the overrides below.
	 */
	protected void updateCellSizes() {

	}


	/**
	 * Does not call super.tableChanged. A model change only drops cached sizes and relayouts, and
	 * does even that only once an owner is set.
	 */
	public void tableChanged(TableModelEvent e) {
		if (ownerTable != null) {
			invalidateCellSizes();
			resizeAndRepaint();
		}
	}


	/** Stops any editing in the owning table before a cell of this table is edited. */
	public boolean editCellAt(int row, int column, EventObject e) {
		if (ownerTable != null) ownerTable.stopEditing();
		return super.editCellAt(row, column, e);
	}



// OWNER TABLE METHODS
// The following methods override the methods in the CellSizingTable I am subclassing
// to send their method call up to the owning table, which holds the data.

	protected int getSizedColumnCount() {
		return (ownerTable == null) ? 0 : ownerTable.getSizedColumnCount();
	}

	public int getSizedColumnWidth(int column) {
		return (ownerTable == null) ? 0 : ownerTable.getSizedColumnWidth(column);
	}

	public int getRowHeight(int row) {
		return (ownerTable == null) ? 0 : ownerTable.getRowHeight(row);
	}

	protected int getSizedRowCount() {
		// Uses the owner's getRowCount, so the header always has exactly as many rows as the owner
		// table.
		return (ownerTable == null) ? 0 : ownerTable.getRowCount();
	}

	public boolean isCellSizeCacheEmpty() {
		return (ownerTable == null) ? true : ownerTable.isCellSizeCacheEmpty();
	}

	public int getRowMargin() {
		return (ownerTable == null) ? 0 : ownerTable.getRowMargin();
	}

}

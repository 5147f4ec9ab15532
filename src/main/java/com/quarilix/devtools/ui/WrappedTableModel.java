/*
 * Adapts an ObjectTableModel to an AbstractTableModel by forwarding cell, column and row calls to
 * it; setModel2 registers this as a listener and tableChanged refires each event to this model's
 * own listeners. Row and column counts report 0 while no model is set, but the other methods use
 * the model directly, so setModel2 must be called before them.
 */
package com.quarilix.devtools.ui;

import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class WrappedTableModel extends AbstractTableModel implements TableModelListener {
	protected ObjectTableModel model;

	public ObjectTableModel getModel2() {
		return model;
	}

	public void setModel2(ObjectTableModel model) {
		this.model = model;
		// A later call adds this listener to the new model without removing it from the previous
		// one, so both keep forwarding events.
		model.addTableModelListener(this);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getValueAt(rowIndex, columnIndex);
	}

	public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
		model.setValueAt(newValue, rowIndex, columnIndex);
	}

	/**
	 * Here this returns the same value as getValueAt.
	 */
	public Object getDirectValueAt(int rowIndex, int columnIndex) {
		return model.getValueAt(rowIndex, columnIndex);
	}

	public int getRowCount() { return model == null ? 0 : model.getRowCount(); }

	public int getColumnCount() { return model == null ? 0 : model.getColumnCount(); }

	public String getColumnName(int columnIndex) {
		return model.getColumnName(columnIndex);
	}

	public Class getColumnClass(int columnIndex) {
		return model.getColumnClass(columnIndex);
	}

	/** Is this cell editable? */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return model.isCellEditable(rowIndex, columnIndex);
	}

	/** Get all the rows values for this table. */
	public Object[] getAllValues() {
		return model.getRows();
	}

	/** Set all the rows values for this table. */
	public void setAllValues(Object[] objects) {
		model.setRows(objects);
	}

	/** Get the row object for this table. */
	public Object getRowObject(int rowIndex) {
		return model.getRowObject(rowIndex);
	}

	/** Set the row object for this table. */
	public void setRowObject(Object object, int rowIndex) {
		model.setRowObject(object, rowIndex);
	}

	public boolean containsObject(Object o) {
		// List.contains compares rows with equals, scanning the whole row array each call.
		return Arrays.asList(model.getRows()).contains(o);
	}

	/** Delete a row! */
	public boolean deleteRow(int del) {
		return model.removeRow(del);
	}

	public void tableChanged(TableModelEvent e) {
		// The event is passed on unchanged; its row and column indexes stay valid because this
		// model maps no indexes.
		fireTableChanged(e);
	}


}

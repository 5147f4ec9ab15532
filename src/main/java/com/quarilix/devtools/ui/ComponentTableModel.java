package com.quarilix.devtools.ui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

/**
 * A table model that extends the default table model and also serves as a
 * row component source, providing placeholder components for the cells.
 */
public class ComponentTableModel extends DefaultTableModel implements RowComponentSource {
 /**
  * Constructs a default <code>DefaultTableModel</code>
  * which is a table of zero columns and zero rows.
  */
 public ComponentTableModel() {
  super();
 }

 /**
  * Constructs a <code>DefaultTableModel</code> with
  * <code>rowCount</code> and <code>columnCount</code> of <code>null</code>
  * object values.
  *
  * @param rowCount		the number of rows the table holds
  * @param columnCount	the number of columns the table holds
  *
  * @see #setValueAt
  */
 public ComponentTableModel(int rowCount, int columnCount) {
   super(rowCount,columnCount);
 }

 /**
  * Constructs a <code>DefaultTableModel</code>
  * with as many columns as there are elements in <code>columnNames</code>
  * and <code>rowCount</code> of <code>null</code> object values.
  * Each column's name will be taken from the <code>columnNames</code>
  * vector.
  *
  * @param columnNames	<code>vector</code> containing the names
  *						of the new columns; if this is
  *						<code>null</code> then the model has no columns
  * @param rowCount		the number of rows the table holds
  *
  * @see #setDataVector
  * @see #setValueAt
  */
 public ComponentTableModel(Vector columnNames, int rowCount) {
  super(columnNames, rowCount);
 }

 /**
  * Constructs a <code>DefaultTableModel</code> with
  *  as many columns as there are elements in <code>columnNames</code>
  * and <code>rowCount</code> of <code>null</code> object values.
  * Each column's name will be taken from the <code>columnNames</code>
  * array.
  *
  * @param columnNames  <code>array</code> containing the names
  *                     of the new columns; if this is
  *                     <code>null</code> then the model has no columns
  * @param rowCount     the number of rows the table holds
  *
  * @see #setDataVector
  * @see #setValueAt
  */
 public ComponentTableModel(Object[] columnNames, int rowCount) {
	 super(columnNames, rowCount);
 }
 /**
  * Constructs a <code>DefaultTableModel</code> and initializes the table
  * by passing <code>data</code> and <code>columnNames</code>
  * to the <code>setDataVector</code> method.
  *
  * @see #getDataVector
  */
 public ComponentTableModel(Vector data, Vector columnNames) {
	 super(data, columnNames);
 }

 /**
  * Constructs a <code>DefaultTableModel</code> and initializes the table
  * by passing <code>data</code> and <code>columnNames</code>
  * to the <code>setDataVector</code> method.
  *
  * @param data the data of the table
  * @param columnNames the names of the columns
  *
  * @see #getDataVector
  */
 public ComponentTableModel(Object[][] data, Object[] columnNames) {
	 super(data, columnNames);
 }


 /**
  * Returns a new 40x40 placeholder label on every call; the row argument is ignored.
  */
 public JComponent getNameComponent(int row) {
	 JLabel label = new JLabel("Empty Treeview component....");
	 // some minimal size
	 label.setPreferredSize(new Dimension(40, 40));
	 return label;
 }

 /**
  * No row is ever reported as enabled.
  */
 public boolean isItemEnabled( int row ) {
	 return false;
 }
 

 /**
  * Like getNameComponent, this returns a new placeholder on every call and ignores the row.
  */
 public JComponent getDetailComponent(int row) {
	 JLabel label = new JLabel("Empty Row component....");
	 // some minimal size
	 label.setPreferredSize(new Dimension(40, 40));
	 return label;
 }

 

 }

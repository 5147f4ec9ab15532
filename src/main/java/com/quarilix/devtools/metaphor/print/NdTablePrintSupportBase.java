/*
 * Contract for table printers: initialize with the table, the surrounding component and the sizing
 * values, then call print().
 */
package com.quarilix.devtools.metaphor.print;

import javax.swing.JComponent;
import javax.swing.JTable;

public interface NdTablePrintSupportBase {
	public void initialize(JTable jTable, JComponent container, int componentBaseHeight, int componentRowCount);
	public void print();
}

package com.quarilix.devtools.ui;

import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table UI of a RowHeightTable: it paints each row at the table's height for that row.
 */
class RowHeightTableUI extends BasicTableUI {
}

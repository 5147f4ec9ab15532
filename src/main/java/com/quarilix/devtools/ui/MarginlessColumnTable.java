/*
 * Column model that finds the column under an x coordinate by summing column widths, and reports
 * its column margin as 0 while suppressMargin is in effect.
 */
package com.quarilix.devtools.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.table.TableColumn;

public class MarginlessColumnTable extends FilterableColumnModel {

    private boolean marginSuppressed = false;



    @Override
    public int getColumnIndexAtX(int x) {
        // Widths are summed from x 0 with no margin between columns; for widths 50 and 80, x 60
        // misses 0 to 50 and falls in 50 to 130, giving 1, while a negative x or one past all
        // columns gives -1.
        Point point = new Point(x, 1);
        Rectangle rectangle = new Rectangle(0, 0, 0, 3);
        int columnIndex = 0;
        Enumeration columns = getColumns();

        while ( columns.hasMoreElements() ) {
             rectangle.width = ((TableColumn)columns.nextElement()).getWidth();
             if ( rectangle.contains(point) ) {
                 return columnIndex;
             }
             rectangle.x += rectangle.width;
             columnIndex++;
        }
        return -1;
    }



    @Override
    public int getColumnMargin() {
        // Only the reported value changes; restoreMargin returns to the superclass margin.
        if ( marginSuppressed ) {
            return 0;
        }
        return super.getColumnMargin();
    }



    /**
     * Suppresses the column margins (reported as 0) until
     * restoreMargin is called.
     */

    public void suppressMargin() {
        marginSuppressed = true;
    }



    /**
     * Restores the column margins after suppressMargin.
     */

    public void restoreMargin() {
        marginSuppressed = false; 
    }
}

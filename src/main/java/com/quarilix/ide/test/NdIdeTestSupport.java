package com.quarilix.ide.test;

import javax.swing.JTable;

/**
 * Support for tests driven by the host: selects and opens the rows of the builder's tables and
 * names items.
 */
public interface NdIdeTestSupport {
    public void selectCurrentItem(JTable table);

    public void openCurrentItem(JTable table);

    public String getItemLabel(Object item);
}

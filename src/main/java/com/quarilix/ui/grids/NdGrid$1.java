/*
 * Runnable that refreshes a scroll bar's layout when it runs; it keeps the grid it was created for
 * alongside the scroll bar.
 */
package com.quarilix.ui.grids;

import com.quarilix.ui.base.CompatScrollBar;

class NdGrid$1 implements Runnable 
    {
        final CompatScrollBar scrollBar;
        final NdGrid grid;
        public void run()
        {
            // Hiding, invalidating, showing and then validating makes the scroll bar lay itself
            // out again.
            scrollBar.setVisible(false);
            scrollBar.invalidate();
            scrollBar.setVisible(true);
            scrollBar.validate();
        }   
        NdGrid$1(final NdGrid g, final CompatScrollBar sbar)
        {
            this.grid = g;
            this.scrollBar = sbar;
        }
    }

/*
 * Read-only title, subtitle, icon and tooltip for one displayed entry.
 */
package com.quarilix.devtools.ui;

import java.awt.Image;

public interface IconEntry {

    public String getTitle ();
    public String getSubtitle ();
    public Image getIcon ();
    public String getTooltip ();

}

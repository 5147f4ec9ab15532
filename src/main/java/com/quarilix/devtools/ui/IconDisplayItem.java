package com.quarilix.devtools.ui;

import javax.swing.Icon;

public class IconDisplayItem extends DisplayItem {

    /**
     * Constructor uses item without an icon.
     */
    public IconDisplayItem(Object itemValue) {
        this( itemValue, null );
    }


    /**
     * Constructor uses item and associated icon with an item.
     */
    public IconDisplayItem(Object itemValue, Icon icon) {
        // The first superclass argument is always null here. The icon may be null.
        super( null, itemValue, icon );
    }

}

/*
 * Holds a list's item array and title: single-select, empty title and null items by default.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.OptionCodes;

class ItemListStyle extends ComponentStyle implements OptionCodes
{
    boolean multiSelect;

    String title;

    String[] items;

    ItemListStyle()
    {
        multiSelect = false;
        title = "";
    }
}

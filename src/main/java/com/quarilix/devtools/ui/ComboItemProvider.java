/*
 * Lets a caller get the ComboItemArray that holds a combo box's items.
 */
package com.quarilix.devtools.ui;

public interface ComboItemProvider
{
    public ComboItemArray getComboItemArray();
}

package com.quarilix.devtools.ui;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Vector;

/**
 * RecordingMenu keeps track of all menu items added to a Menu. The items
 * are collected and returned in an array in getItems().
 */
public class RecordingMenu extends Menu
{
    /**
     * Create a new RecordingMenu.
     * @param label the label for the menu
     */
    public RecordingMenu(String label)
    {
        super(label);
    }

    /**
     * Add an item to this menu.
     * @param mi the menu item to add
     */
    public MenuItem add(MenuItem mi)
    {
        // Record the item that super.add returns, so getItems holds the same object the menu
        // holds.
        mi = super.add(mi);
        items.addElement(mi);
        return mi;
    }

    /**
     * Return all the menu items added to this menu.
     * @return an array of all the menu items in the menu.
     */
    public MenuItem[] getItems()
    {
        // Each call copies into a fresh array in add order; a menu with no added items yields a
        // zero-length array.
        int count = items.size();
        MenuItem[] answer = new MenuItem[count];
        for (int i = 0; i < count; i++)
            answer[i] = 
                (MenuItem) items.elementAt(i);
        return answer;
    }

// instance variables

    Vector items = new Vector();
}

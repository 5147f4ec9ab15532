package com.quarilix.devtools.ui;

import javax.swing.Icon;

/**
 * Class to represent an item used in list boxes where the value
 * displayed in the list differs from the actual value of the item.
 *
 */

public class ValueListItem extends DisplayItem
{
  /** the actual value of the item */
  private Object value;

  /**
   * Keeps the real value apart from the text shown in the list.
   */
  public ValueListItem(String display,Object value,Icon icon)
  {
    // The display string becomes both the item value and the item display in DisplayItem.
    super(display,icon);
    this.value = value;
  }

  public ValueListItem(String display,Object value)
  {
    this(display,value,(Icon) null);
  }

  public Object getValue()
  { return value; }

  /**
   * Returns the display string passed to the constructor, not getValue().
   */
  public String getStringValue()
  { return (String) getItemValue(); }
}

package com.quarilix.devtools.ui;

import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;

import javax.swing.Icon;

/**
 * Class to represent an item with separate value and display values.
 *
 */

public class DisplayItem
  implements ListItem
{
  /**
   * Package-visible, so classes in this package can read the fields directly.
   */
  Object itemValue;
  Object itemDisplay;
  Icon itemIcon;

  public DisplayItem(Object itemValue,Object itemDisplay,Icon itemIcon)
  {
    this.itemValue = itemValue;
    this.itemDisplay = itemDisplay;
    this.itemIcon = itemIcon;
  }

  public DisplayItem(Object itemValue,Object itemDisplay)
  {
    this(itemValue,itemDisplay,(Icon) null);
  }

  /**
   * The single argument serves as both value and display text.
   */
  public DisplayItem(Object itemValueDisplay,Icon itemIcon)
  {
    this(itemValueDisplay,itemValueDisplay,itemIcon);
  }

  public DisplayItem(Object itemValueDisplay)
  {
    this(itemValueDisplay,itemValueDisplay,(Icon) null);
  }

  public DisplayItem()
  {
    this(null,null,(Icon) null);
  }

  public void setItemValue(Object itemValue)
  { this.itemValue = itemValue; }

  public void setItemDisplay(Object itemDisplay)
  { this.itemDisplay = itemDisplay; }

  public void setItemIcon(Icon itemIcon)
  { this.itemIcon = itemIcon; }

  @Override
  public Object getItemValue()
  { return itemValue; }

  @Override
  public Object getItemDisplay()
  { return itemDisplay; }

  @Override
  public Icon getItemIcon()
  { return itemIcon; }

  /**
   * Compares the given object with this object and returns
   * an integer which indicates their relative order.
   *
   * @param    o the object to compare with this object
   *
   * @return   an integer indicating the relative order of this object
   */
  @Override
  public int compareTo(NdComparable o)
  {
    // -1 is returned when o is not a ListItem or its display is null.
    int comparison = -1;

    if (o instanceof ListItem)
    {
      Object displayValue = ((ListItem) o).getItemDisplay();

      if (displayValue == null)
        return comparison;

      Object value1 = getItemDisplay();
      if (value1 == null)
        return 1;
      // When both display objects are NdComparable their own ordering is used. Otherwise their
      // strings are compared ignoring case.
      if (value1 instanceof NdComparable && displayValue instanceof NdComparable)
        comparison = ((NdComparable)value1).compareTo((NdComparable)displayValue);
      else
        comparison = NdBaseObject.compareStringsIgnoreCase(value1.toString(),
                                                           displayValue.toString());
    }

    return comparison;
  }
}

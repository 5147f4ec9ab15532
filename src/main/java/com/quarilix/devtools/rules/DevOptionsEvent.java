package com.quarilix.devtools.rules;

import java.util.Enumeration;

/**
 * An event indicating a change in options.  It keeps both the old
 * and the new options so that it is easy for listeners to learn
 * how the options are changed.
 */
public class DevOptionsEvent extends DevIdEvent
{
  private NdDevProperties oldProperties;
  private NdDevProperties newProperties;

/**
 * Creates a new options event indicating a change in options.
 * @param source The entity reponsible for making the change
 * @param oldProperties The old property set
 * @param newProperties The new property set
 */
  public DevOptionsEvent(Object source,
                             NdDevProperties oldProperties,
                             NdDevProperties newProperties)
  {
    super(source, 0);
    this.oldProperties = oldProperties;
    this.newProperties = newProperties;
  }

/**
 * Returns the old options in place before the options changed.
 * @return The old options
 */
  public NdDevProperties getOldProperties()
  {
    return oldProperties;
  }

/**
 * Returns the new options being applied after the change occurred.
 * @return The new options
 */
  public NdDevProperties getNewProperties()
  {
    return newProperties;
  }

/**
 * Tests whether an individual property has changed value.
 */
  public boolean isPropertyChanged(String property)
  {
    String oldValue = oldProperties.getProperty(property);
    String newValue = newProperties.getProperty(property);

    // A property that is absent from the new options never counts as changed. One that is present
    // only in the new options counts as changed.
    return newValue != null && (oldValue == null || !newValue.equals(oldValue));
  }

/**
 * Returns true if any of the property names the old options report
 * for the indicated property has changed value.
 */
  public boolean hasChangedProperty(String property)
  {
    // Names are taken from the old options, so names that exist only in the new options are not
    // examined.
    String[] names = getOldProperties().getPropertyNames(property);
    for (int i = 0; i < names.length; i++)
    {
      if (isPropertyChanged(names[i]))
      {
        return true;
      }
    }

    return false;
  }

/**
 * Renders the set of changed properties as comma delimited
 * name-value pairs.
 */
  @Override
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    b.append("NdDevOptionsEvent[");

    // Only keys of the new options are listed. Their order follows the enumeration and is not
    // fixed by this code.
    Enumeration e = newProperties.getProperties().keys();
    while (e.hasMoreElements())
    {
      String property = (String) e.nextElement();
      if (isPropertyChanged(property))
      {
        // Adds a comma before every pair except the first, detected by the buffer still ending in
        // '['.
        if (b.charAt(b.length() - 1) != '[')
        {
          b.append(',');
        }
        b.append(property);
        b.append('=');
        b.append(newProperties.getProperty(property));
      }
    }

    b.append(']');
    return b.toString();
  }
}

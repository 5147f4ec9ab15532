package com.quarilix.devtools.rules;

import com.quarilix.repository.naming.NdLocation;

/**
 * Base for resources whose item value is the resource itself and whose names are always editable.
 */
public abstract class NdDevDistinguishedInnovatorResource extends NdDevResource implements SaveableResource
{

  /**
   * Constructor for NdDevDistinguishedInnovatorResource.
   *
   * @param manager
   */
  public NdDevDistinguishedInnovatorResource(NdDevResourceManager manager)
  {
    super(manager);
  }

  /**
   * Constructor for NdDevDistinguishedInnovatorResource.
   *
   * @param manager
   * @param item
   */
  public NdDevDistinguishedInnovatorResource(NdDevResourceManager manager, Object item)
  {
    super(manager, item);
  }

  public Object getItemValue()
  {
    return this;
  }

  public boolean isNameEditable()
  {
    return true;
  }

  /**
   * Returns:
   * Resource full name
   */
  public String getFullName()
  {
    // an absolute location is used as the full name
    NdLocation loc = getAbsoluteLocation();
    // An absolute location's string form is the full name. A missing or relative location falls
    // back to the inherited full name.
    if (loc != null && loc.isAbsolute())
    {
      return loc.toString();
    } else
    {
      return super.getFullName();
    }
  }
}

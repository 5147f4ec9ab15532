/*
 * A tree user object that wraps a property descriptor, a cell group descriptor or nothing, as the
 * constructor asserts, and keeps a name for display. The type tests and toString let the tree
 * panel tell node kinds apart and label them.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.test.NdAssert;

public class NdCellGroupUserObject
extends NdUserObject
{
  public NdCellGroupUserObject(String name, Object userObject)
  {
	  super(name, userObject);
    NdAssert.assertTrue((userObject instanceof NdMetaphorEntityPickerPropertyNodeDescriptor)||
	    (userObject instanceof NdMetaphorEntityPickerCellGroupNodeDescriptor)||
	    (userObject == null));
    // Kept here as well as passed to the superclass; getUserObjectName and toString read this
    // copy.
    this.name = name;
  }

  public String getUserObjectName()
  { 
      return name; 
  }

  public boolean isCellGroup()
  {
    if ((_userObject != null)&&(_userObject instanceof NdMetaphorEntityPickerCellGroupNodeDescriptor))
      return true;

    return false;
  }

  public boolean isProperty()
  {
    if ((_userObject != null)&&(_userObject instanceof NdMetaphorEntityPickerPropertyNodeDescriptor))
      return true;

    return false;
  }

  public String toString()
  {
    String ret = name;
    // Property nodes show their descriptor's own text; cell groups and empty wrappers show the
    // name.
    if ((_userObject != null)&&(_userObject instanceof NdMetaphorEntityPickerPropertyNodeDescriptor))
    {
      NdMetaphorEntityPickerPropertyNodeDescriptor pd = (NdMetaphorEntityPickerPropertyNodeDescriptor)_userObject;
      ret = pd.toString();
    }
    return ret;
  }

  private String name;
}

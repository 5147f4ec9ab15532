package com.quarilix.devtools.rules;

/**
 * Information about NdDevValuedInstanceResources.
 */
public class NdDevValuedInstanceResourceInfo extends NdDevResourceInfo {
  /**
   * NdDevValuedInstanceResourceInfo constructor.
   */
  public NdDevValuedInstanceResourceInfo() {
  }

  /* (non-Javadoc)
   * @see NdDevResourceInfo#getNewLabel()
   */
  public String getNewLabel() {
    return NdStrings.get("NewValue");
  }

  /* (non-Javadoc)
   * @see NdDevResourceInfo#getNewIconBaseName()
   */
  protected String getNewIconBaseName() {
    return "SingleValue";
  }

  /* (non-Javadoc)
   * @see NdDevResourceInfo#getResourceClass()
   */
  public Class getResourceClass() {
    return NdDevValuedInstanceResource.class;
  }
}

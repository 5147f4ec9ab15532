package com.quarilix.devtools.rules;

/**
 * Defines information specific to <code>NdDevConstructorArgResource</code>.
 */
public class NdDevConstructorArgResourceInfo extends NdDevResourceInfo {
  /**
   * Get the label to use for displaying the new resource menu item.
   *
   * @return the label
   */
  @Override
  public String getNewLabel() {
    return NdStrings.get("NewArgument");
  }

  /**
   * Get the base name of the icon to use for displaying the new resource menu item.
   *
   * @return the icon base name
   */
  @Override
  protected String getNewIconBaseName() {
    return "Parameter";
  }

  /**
   * Get the type of resource (as a <code>Class</code>).
   *
   * @return the resource type
   */
  @Override
  public Class getResourceClass() {
    // Ties this info to NdDevConstructorArgResource; the icon name "Parameter" matches that
    // resource's image base name.
    return NdDevConstructorArgResource.class;
  }
}

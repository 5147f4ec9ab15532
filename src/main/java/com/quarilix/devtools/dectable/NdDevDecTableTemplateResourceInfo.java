/*
 * Describes decision table templates for resource creation, giving the label, icon name, resource
 * class, and maximum and minimum counts of 16 and 11.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevDecTableTemplateResourceInfo extends NdDevResourceInfo {

  @Override
  public String getNewLabel() {
    return NdStrings.get("NewDecTableTemplate");
  }

  @Override
  protected String getNewIconBaseName() {
    return "DecisionTableTemplate";
  }

  // Overridden.
  @Override
  public Class getResourceClass() {
    return NdDevDecTableTemplateResource.class;
  }

  @Override
  public int getMaxCount() {
    return 16;
  }

  @Override
  public int getMinCount() {
    return 11;
  }

}

/*
 * Supplies the framework with the label, icon name and class used to create decision graph
 * template resources, plus the count limits from getMaxCount and getMinCount.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevDecGraphTemplateResourceInfo extends NdDevResourceInfo {

  public String getNewLabel() {
    return NdStrings.lookup("NewDecGraphTemplate");
  }

  protected String getNewIconBaseName() {
    return "DecisionGraphTemplate";
  }

  public Class getResourceClass() {
    return NdDevDecGraphTemplateResource.class;
  }

  public int getMaxCount() {
    return 16;
  }

  public int getMinCount() {
    return 14;
  }
}

/*
 * Ties this parameter resource info to NdDevDecGraphWizardParameterResource, the class it reports.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.rules.NdDevParameterResourceInfo;

public class NdDevDecGraphWizardParameterResourceInfo extends NdDevParameterResourceInfo {

  public Class getResourceClass() {
    return NdDevDecGraphWizardParameterResource.class;
  }
}

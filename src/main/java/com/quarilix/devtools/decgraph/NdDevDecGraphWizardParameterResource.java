/*
 * Wizard parameter resource for decision graphs, whose content is preset to
 * RuleContentTemplates.DECGRAPH_CONTENT when it is created.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdDevMetaphorWizardParameterResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.engines.rules.RuleContentTemplates;

public class NdDevDecGraphWizardParameterResource extends NdDevMetaphorWizardParameterResource {
  public NdDevDecGraphWizardParameterResource(NdDevResourceManager resourceManager) {
    super(resourceManager);
    setContentString(RuleContentTemplates.DECGRAPH_CONTENT);
  }

  /**
   * Class handle for this resource, the same value that NdDevDecGraphWizardParameterResourceInfo
   * returns from getResourceClass.
   */
  public static final Class RESOURCE_CLASS2=NdDevDecGraphWizardParameterResource.class;
}

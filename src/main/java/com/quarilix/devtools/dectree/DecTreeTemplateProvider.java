/*
 * Connects the decision tree to the generic metaphor host by supplying a DecisionTreeWizard as its
 * template builder, the decision tree template resource class, and the resource type code 12.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.AbstractMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;

public class DecTreeTemplateProvider extends AbstractMetaphorHost {

  public DecTreeTemplateProvider(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }

  @Override
  protected AbstractMetaphorTemplateBuilder createMetaphorSettings() {
    return new DecisionTreeWizard(getBuilderContext());
  }

  @Override
  protected Class getTemplateClass() {
    return NdDevDecTreeTemplateResource.class;
  }

  @Override
  protected int getResourceType() {
    return 12;
  }
}

/*
 * Builder for decision graph templates: it hands decision graph options to the base builder, makes
 * DecGraphMetaphorHost the host that runs the wizard pages, and creates the decision graph
 * template resource in the context's resource manager.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.template.repository.NdRomException;

public class DecGraphWizard extends AbstractMetaphorTemplateBuilder {

  public DecGraphWizard(NdAdvisorBuilderContext context) {
    super(context, new NdDevDecGraphOptions(context));
  }

   //----------------------------------------------------------------------------
  @Override
  protected DecisionGroupMetaphorHost createBuilder(
    NdAdvisorBuilderContext context, 
    NdDevMetaphorOptions options) 
  {
    // This builder is passed as the host's owning builder.
    return new DecGraphMetaphorHost(context, options, this);
  }

   //----------------------------------------------------------------------------    
  protected NdDevMetaphorTemplateResource createTemplateResource(
    NdAdvisorBuilderContext context) throws NdRomException 
  {
    // The template resource is created on the context's resources; an NdRomException from its
    // constructor propagates to the caller.
    return new NdDevDecGraphTemplateResource(context.getResources());
  }

   //----------------------------------------------------------------------------
  @Override
  protected String getTemplateFolderName() {
    return NdStrings.lookup("DecisionGraphTemplateWizard");
  }
  
}

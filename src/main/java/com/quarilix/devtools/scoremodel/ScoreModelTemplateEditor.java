/*
 * Hosts the score model template editor by supplying the overrides the base host asks for: a score
 * model wizard built from the host's builder context, the score model template resource class, and
 * the resource type 13.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.AbstractMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;

public class ScoreModelTemplateEditor extends AbstractMetaphorHost
{

  public ScoreModelTemplateEditor(final NdAdvisorBuilderContext context)
  {
    super(context);
  }

  @Override
  protected AbstractMetaphorTemplateBuilder createMetaphorSettings()
  {
    return new ScoreModelWizard(this.getBuilderContext());

  }

  @Override
  protected Class getTemplateClass()
  {
    return NdDevScoreModelTemplateResource.class;
  }

  /**
   * Returns the resource type of score model templates.
   *
   * @return the resource type
   */
  @Override
  protected int getResourceType()
  {
    return 13;
  }
}

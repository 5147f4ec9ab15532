package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Default concrete subclass of {@link BuilderContextHelper}.
 */
public class DefaultRuleOptions extends BuilderContextHelper
{
  /**
   * Adds nothing to BuilderContextHelper; it only passes the context on.
   */
  public DefaultRuleOptions(NdAdvisorBuilderContext context)
  {
    super(context);
  }
}

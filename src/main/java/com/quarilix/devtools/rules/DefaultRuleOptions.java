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

  /**
   * The context's own helper, for the compilation work that the subclasses hand on.
   */
  public BuilderContextHelper getContextHelper()
  {
    return getBuilderContext().getContextHelper();
  }
}

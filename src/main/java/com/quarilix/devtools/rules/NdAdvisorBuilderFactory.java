package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Factory for creating the main context for Blaze Advisor Builder.
 *
 * @see NdAdvisorBuilderManager
 * @see NdAdvisorBuilderArgs
 * @see NdAdvisorBuilderContext
 */
public interface NdAdvisorBuilderFactory {
  /** Factory method creating a context.
   * @param args for creating the context.
   * @return an instance of a new context.
   */
  public NdAdvisorBuilderContext createContext(NdAdvisorBuilderArgs args);
}

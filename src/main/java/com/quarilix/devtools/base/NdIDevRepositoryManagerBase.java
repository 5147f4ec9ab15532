package com.quarilix.devtools.base;

/**
 * NdDevRepositoryManagerBase implements this but does not declare getBuilderContext itself.
 */
public interface NdIDevRepositoryManagerBase 
{
  //! Returns the builder context.
  NdAdvisorBuilderContext getBuilderContext (
  ); 
}

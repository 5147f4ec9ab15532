package com.quarilix.devtools.rules;

import com.quarilix.template.engine.provider.NdDesignProviderArg;

/**
 * Gives access to the provider arguments held by a resource.
 */
public interface NdDevProviderArgumentContainer {
  public NdDesignProviderArg[] getProviderArguments();
}

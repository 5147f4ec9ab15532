/*
 * Source of provider argument descriptors, where each default method returns what
 * getArgumentDescriptors2 returns.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.engine.provider.NdDesignProviderArg;

public interface NdDevProviderArgumentContainer {
  /**
   * The one method that implementations must supply.
   */
  public NdDesignProviderArg[] getArgumentDescriptors2();

  /** Other names under which callers ask for getArgumentDescriptors2(). */
  public default NdDesignProviderArg[] getProviderArguments() {
    return getArgumentDescriptors2();
  }

  public default NdDesignProviderArg[] getProviderArgs() {
    return getArgumentDescriptors2();
  }
}

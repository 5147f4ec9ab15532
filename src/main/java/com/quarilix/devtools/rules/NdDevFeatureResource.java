package com.quarilix.devtools.rules;

/*
 * A common interface for all resources that support components that are capable of being inherited
 * This interface gives the ability to set and retrieve the inherited flag.
 */
public interface NdDevFeatureResource {

  /**
   * Marks whether the component is inherited. The value is read back through isInherited.
   */
  public void setInherited(boolean inherited);

  public boolean isInherited();

}

package com.quarilix.devtools.metaphor;

/**
 * Decision group binding descriptor for a metaphor.
 *
 */
public class MetaphorDecisionGroupBinding extends NdDevDecisionGroupBindingDescriptor {

  private boolean blocking;

  /**
   * Create a new instance of MetaphorDecisionGroupBinding.
   *
   * @param group   Metaphor invocation decision group
   * @param invocation The name of the binding
   * @param enabled true if active
   * @param serialization the serial ID of the binding
   * @param revision the ruleset revision of the binding
   * @param blocking whether the binding is blocking
   */
  public MetaphorDecisionGroupBinding( NdDevDecisionGroupDescriptor group,
                                       String invocation, boolean enabled,
                                       String serialization, int revision,
                                       boolean blocking) {
    // Only the first five arguments go to the base descriptor; blocking is kept in this class.
    super( group, invocation, enabled, serialization, revision);
    this.blocking = blocking;
    // No code template is generated for it: its reference names its type's binding, "<type>Bindings.<binding type>".
    setTemplateName(getBindingType());
  }

  /** {@inheritDoc} */
  public String getTypeName() {
    // The type name reported is the binding type itself.
    return ( getBindingType() );
  }
}

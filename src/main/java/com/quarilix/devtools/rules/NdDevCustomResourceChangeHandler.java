package com.quarilix.devtools.rules;

/**
 * Interface for custom resource change handlers.
 */
public interface NdDevCustomResourceChangeHandler extends ResourceEventListener {
  /**
   * Determine whether this handler accepts a change.
   *
   * @return true if the handler accepts a change
   *
   */
  public boolean acceptsChange();
}

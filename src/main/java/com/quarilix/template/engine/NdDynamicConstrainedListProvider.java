package com.quarilix.template.engine;

/**
 * A constrained list whose values depend on the instance being filled, so they are listed again
 * for every element rather than kept with the template.
 */
public abstract class NdDynamicConstrainedListProvider extends NdConstrainedListProvider {
}

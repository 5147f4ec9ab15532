package com.quarilix.objects.base;

/**
 * An external class bound to its run-time implementation.
 */
public interface NdBoundExternalClass extends NdExternalClass {
}

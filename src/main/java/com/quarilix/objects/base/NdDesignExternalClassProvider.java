package com.quarilix.objects.base;

/**
 * A class provider that can be configured at design time, in a BOM entry.
 */
public interface NdDesignExternalClassProvider extends NdExternalClassProvider {
}

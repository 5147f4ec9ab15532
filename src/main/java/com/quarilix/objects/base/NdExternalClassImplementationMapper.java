package com.quarilix.objects.base;

/**
 * A class provider that also maps implementation types (such as XML schema types) back to its
 * external classes; type names are resolved through it.
 */
public interface NdExternalClassImplementationMapper extends NdExternalClassMapper {
}

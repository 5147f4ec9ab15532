package com.quarilix.objects.base;

/**
 * A factory of the value mappers that convert implementation values (XML text, for instance) to
 * and from rule values; a deployment names its class.
 */
public interface NdValueMapperFactory {
}

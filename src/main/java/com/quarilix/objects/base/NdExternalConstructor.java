package com.quarilix.objects.base;

/**
 * A constructor of an external class: a static method returning an instance of its class.
 */
public interface NdExternalConstructor extends NdExternalMethod {
}

package com.quarilix.objects.base;

/**
 * The identity of an execution context: the name under which the builder, a generator or the
 * engine creates its objects and installs its class loading.
 */
public interface ObjectFactory {

   String getContextName();
}

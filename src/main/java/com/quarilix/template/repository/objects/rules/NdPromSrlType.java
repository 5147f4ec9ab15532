package com.quarilix.template.repository.objects.rules;

/** A type named by a class, an enumeration or a built-in type. */
public interface NdPromSrlType extends NdPromSrlGenericType {
    String getName();
}

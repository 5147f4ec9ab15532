package com.quarilix.template.repository.objects.rules;

/** A typed parameter of a functional (or one end of an association). */
public interface NdPromSrlParameter {
    NdPromSrlGenericType getSrlGenericType();
}

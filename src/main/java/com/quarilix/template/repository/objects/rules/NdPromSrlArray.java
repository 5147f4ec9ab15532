package com.quarilix.template.repository.objects.rules;

/** An array of elements of a type; a fixed array has a dimension (0 when none is given). */
public interface NdPromSrlArray extends NdPromSrlGenericType {
    boolean getFixed();

    int getDimension();

    NdPromSrlGenericType getSrlGenericType();
}

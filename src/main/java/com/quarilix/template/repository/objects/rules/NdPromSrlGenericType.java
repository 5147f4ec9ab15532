package com.quarilix.template.repository.objects.rules;

/** A type of the rule language: a named type, an array or an association. */
public interface NdPromSrlGenericType {
}

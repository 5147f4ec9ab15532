package com.quarilix.template.repository.objects.rules;

/** A parameter of a functional, or a placeholder for one. */
public interface NdPromSrlGenericParameterContent {
}

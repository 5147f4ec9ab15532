package com.quarilix.template.repository.objects.rules;

/** A property of a class, written in the project or brought in by a class provider. */
public interface NdPromGenericProperty {
    String getName();

    String getPropertyTypeName();
}

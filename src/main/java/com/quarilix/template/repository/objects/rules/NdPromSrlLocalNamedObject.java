package com.quarilix.template.repository.objects.rules;

/** An object declared by name inside a ruleset. */
public interface NdPromSrlLocalNamedObject {
    String getObjectName();
}

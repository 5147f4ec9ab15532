package com.quarilix.devtools.rules;

/**
 * Marks a resource that stands for an instance file.
 */
public interface InstanceFileSupport {
}

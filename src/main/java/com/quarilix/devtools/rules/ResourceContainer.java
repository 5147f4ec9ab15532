package com.quarilix.devtools.rules;

/**
 * Marks a resource that holds other resources, such as a repository folder.
 */
public interface ResourceContainer
{
}

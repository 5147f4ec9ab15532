package com.quarilix.repository.naming;

/**
 * A reference to a parameter of a template, by its path.
 */
public interface NdParameterReference extends NdReference
{
}

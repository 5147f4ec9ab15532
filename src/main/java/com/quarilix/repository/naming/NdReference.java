package com.quarilix.repository.naming;

/**
 * A reference by name to something a repository holds; its string form is the name.
 */
public interface NdReference
{
}

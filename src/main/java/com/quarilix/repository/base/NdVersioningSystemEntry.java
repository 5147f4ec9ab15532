/*
 * An entry as the version system reports it: name, directory, deletion.
 */
package com.quarilix.repository.base;

public interface NdVersioningSystemEntry
{
    boolean isDeleted();

    boolean isDirectory();

    String getName();
}

/*
 * Gives access to the file on disk behind a repository item.
 */
package com.quarilix.repository.file;

import java.io.File;

public interface NdFileRepositoryItem
{
    java.io.File getFile();
}

package com.quarilix.template.repository;

/**
 * The root directory of a connected repository.
 */
public interface NdRomRoot extends NdRomVersioningDirectory
{
    NdRomConnectionContext getConnectionContext();
}

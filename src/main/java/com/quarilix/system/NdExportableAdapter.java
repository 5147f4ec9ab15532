package com.quarilix.system;

/**
 * Something that makes itself reachable by others when started (exports itself), and stops being
 * reachable when stopped.
 */
public interface NdExportableAdapter
{
    void export() throws Exception;

    void unexport() throws Exception;
}

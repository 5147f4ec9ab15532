/*
 * Declares a single action that reverts a project, failing with NdRomException.
 */
package com.quarilix.template.repository;

public interface NdPromProjectReverter
{
    void revertProject() throws NdRomException;
}

package com.quarilix.template.repository;

public interface NdPromProjectReleaseManager
{
    /** Copies the context's project to the target. @return the copy */
    NdPromProject releaseProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException;
}

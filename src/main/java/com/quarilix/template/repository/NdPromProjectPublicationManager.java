package com.quarilix.template.repository;

public interface NdPromProjectPublicationManager
{
    /** Copies the project to a new project of the target. */
    void publishProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException;

    /** Copies the project over an existing one, keeping what the copy does not replace. */
    void updateProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException;

    /** Deletes an existing project's copy and copies the project in its place. */
    void replaceProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException;
}

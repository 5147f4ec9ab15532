package com.quarilix.template.repository;

public interface NdPromProjectPublicationManager
{
    void publishProject(NdPromProjectReleaseManagerContext arg0, NdPromPublishedTargetContext arg1);

    void replaceProject(NdPromProjectReleaseManagerContext arg0, NdPromPublishedTargetContext arg1);

    void updateProject(NdPromProjectReleaseManagerContext arg0, NdPromPublishedTargetContext arg1);
}

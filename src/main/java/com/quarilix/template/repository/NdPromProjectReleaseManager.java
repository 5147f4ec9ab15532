package com.quarilix.template.repository;

public interface NdPromProjectReleaseManager
{
    NdPromProject releaseProject(NdPromProjectReleaseManagerContext arg0, NdPromPublishedTargetContext arg1);
}

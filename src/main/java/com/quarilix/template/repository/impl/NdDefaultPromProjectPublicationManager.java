/*
 * Forwards each publication request to a fresh NdPromProjectCopier, passing a different copy mode
 * for each request: NEW to publish, UPDATE to update, REPLACE to replace. No state is kept between
 * calls, so one manager can serve any number of requests.
 */
package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromProjectPublicationManager;
import com.quarilix.template.repository.NdPromProjectReleaseManagerContext;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdRomException;

/**
 * Publishes a project to a repository (see NdPromProjectCopier).
 */
public class NdDefaultPromProjectPublicationManager implements NdPromProjectPublicationManager
{
    public void publishProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException
    {
        // The project returned by the copier is discarded here, so callers of publishProject get
        // nothing back.
        new NdPromProjectCopier().copy(context, target, NdPromProjectCopier.NEW);
    }

    public void updateProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException
    {
        new NdPromProjectCopier().copy(context, target, NdPromProjectCopier.UPDATE);
    }

    public void replaceProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException
    {
        new NdPromProjectCopier().copy(context, target, NdPromProjectCopier.REPLACE);
    }
}

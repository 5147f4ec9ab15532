/*
 * Releases a project by running the same NEW-mode copy that publishProject uses, but hands back
 * the project the copier returns.
 */
package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectReleaseManager;
import com.quarilix.template.repository.NdPromProjectReleaseManagerContext;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdRomException;

/**
 * Releases a project: copies it to a new project of the target (see NdPromProjectCopier).
 */
public class NdDefaultPromProjectReleaseManager implements NdPromProjectReleaseManager
{
    public NdPromProject releaseProject(NdPromProjectReleaseManagerContext context, NdPromPublishedTargetContext target)
            throws NdRomException
    {
        // Each call builds its own copier, so concurrent releases share no copier state.
        return new NdPromProjectCopier().copy(context, target, NdPromProjectCopier.NEW);
    }
}

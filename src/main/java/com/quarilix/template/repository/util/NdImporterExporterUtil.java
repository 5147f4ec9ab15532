package com.quarilix.template.repository.util;

import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdRepositoryStoreSupport;
import com.quarilix.repository.base.internal.NdStoreWorkspace;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

/**
 * Writes a project to a project file: the project's folder (its item and the directories beside
 * it) as a zip, as NdRomAdmin.exportProject does.
 */
public final class NdImporterExporterUtil
{
    private NdImporterExporterUtil()
    {
    }

    /** @return the project as the engine reads it, located at the file written */
    public static NdProjectResource exportToAdvisorProject(NdPromProject project, String path) throws NdRomException
    {
        try
        {
            NdRepositoryStoreSupport.exportToZip(((NdStoreWorkspace) project.getWorkspace()).getStore(),
                    project.getLocation().parent().getComponents(), path);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        NdProjectResource r = new NdProjectResource();
        r.setLocation(path);
        return r;
    }
}

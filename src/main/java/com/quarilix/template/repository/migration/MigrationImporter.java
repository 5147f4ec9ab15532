package com.quarilix.template.repository.migration;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.template.repository.impl.NdPromProjectCopier;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;

/**
 * Imports a project file (a project exported to a zip, see NdImporterExporterUtil) into a folder
 * of a repository, in two steps: reading the file, then copying its project into the folder.
 */
public class MigrationImporter
{
    private final MigrationRunner runner;

    public MigrationImporter(MigrationRunner runner)
    {
        this.runner = runner;
    }

    private static MigrationStep step(final String name)
    {
        return () -> name;
    }

    /**
     * @param reportErrors whether a failure is reported to the listeners (else only returned as null)
     * @return the imported project, or null when the import failed
     */
    public NdPromProject importFiles(String projectFile, NdRomRoot root, NdRomDirectory folder, String name,
                                     boolean reportErrors)
    {
        NdRomConnectionManager s = null;
        try
        {
            runner.startStep(step("read"));
            s = NdRomAdminSupport.stage(projectFile);
            NdRomProject source = NdRomAdminSupport.findStagedProject(s, projectFile);
            runner.info("Read the project " + source.getDisplayName() + " from " + projectFile);
            runner.finishStep();

            runner.startStep(step("copy"));
            NdLocation parent = folder == null ? root.getLocation() : folder.getLocation();
            NdPromPublishedTargetContext target = NdPromPublishedTargetContextFactory.createNewTargetContext(
                    root.getConnectionContext(), parent, name);
            NdPromProject project = new NdPromProjectCopier().copy(NdPromProjectReleaseManagerContextFactory.newContext(
                    s.getConnectionContext().getProjectFactory().createProject(source)), target, NdPromProjectCopier.NEW);
            runner.info("Imported the project as " + project.getLocation());
            runner.finishStep();
            return project;
        }
        catch (NdRomException e)
        {
            if (reportErrors)
                runner.error("The project file " + projectFile + " could not be imported", e.getMessage());
            return null;
        }
        finally
        {
            try
            {
                if (s != null)
                    s.shutdown();
            }
            catch (NdRomException e)
            {
                // the connection is dropped all the same
            }
        }
    }
}

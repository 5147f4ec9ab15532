/*
 * Creates a connection instance in the shipped admin repository's connection project and sets its
 * username. It writes the instance to a temporary file with the administration commands and
 * imports that file under a new name. Finally it opens a fresh context on the same connection
 * manager to read the imported copy back.
 */
package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * Import Connection of a connection written by Export Connection, in the system context on a copy
 * of the shipped admin repository: the import is stored in Connections under the name chosen, with
 * the file's settings.
 */
public class NdDevImportConnectionJobTest
{
    @Test
    public void anExportedConnectionIsImportedIntoTheConnectionsFolder() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.connect();
        NdAdvisorBuilderContext inner = ShippedAdminRepository.context(m, "/Connection Project", null);
        NdAdvisorBuilderContext context = ProxyBuilderContext.over(inner, "getParentContext", "getFlowResources", "getResourceChangeHandler", "getLogManager")
                .make();

        NdPromInstance instance = NdDevAdminRepositoryJobsTest.newConnection(inner, "Loans DB", "Database Repository (no versioning or shared workspace)").getInstance();
        instance.setValue("com_quarilix_repository_username", "builder");
        File file = File.createTempFile("connection", ".acn");
        file.deleteOnExit();
        NdDevRepositoryAdministrationCommands commands = new NdDevRepositoryAdministrationCommands(context);
        commands.writeConnectionFile(instance, file.getPath());

        commands.importConnection(file.getPath(), "Loans DB 2");
        // A new context on the same manager reads what the import stored, not the resources held
        // by the context used for the import.
        NdDevResource reopened = ShippedAdminRepository.context(m, "/Connection Project", null).getProjectManager().getProjectResource()
                .getResourceById("Connections").lookupResourceByName("Loans DB 2", NdDevInnovatorInstanceFileResource.class);
        assertEquals("builder", NdRomFactory.getInstancePassword(((NdDevInnovatorInstanceFileResource) reopened).getInstance(), "com_quarilix_repository_username"));
    }
}

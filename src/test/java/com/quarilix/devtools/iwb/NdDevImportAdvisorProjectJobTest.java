/*
 * Builds a source repository holding one rule item and exports its project to a temporary file. It
 * then imports that file into an empty memory repository through a builder context whose console
 * and tree model are replaced by recorders. The export has to finish before the import reads the
 * file, and the target has to be connected before the context is attached. The test checks the
 * imported project's location and its selection, the item's content and the exact console text.
 */
package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ProgressServiceProvider;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.util.NdImporterExporterUtil;

/**
 * Import Advisor Project (a project file, migrated) behind the licence check, in a builder context
 * connected to an empty memory repository: the import command's join stores the project with its
 * items under the root folder and makes it the builder's project, which the builder then selects.
 */
public class NdDevImportAdvisorProjectJobTest
{
    @Test
    public void anImportedProjectFileIsStoredWithItsItemsAndOpened() throws Exception
    {
        NdRomConnectionManager source = NdDevMetaphorTemplateResourceTest.newRepository();
        ((NdRomVersioningDirectory) source.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Loans/Rules")))
                .createItem("Check", "rule check", null, true);
        File file = File.createTempFile("Loans", ".adv");
        file.deleteOnExit();
        NdImporterExporterUtil.exportToAdvisorProject(
                source.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans")), file.getPath());

        // The console messages and the selected resource are captured here because the overridden
        // managers below write into these holders; the one-element array lets the anonymous class
        // store into a local variable.
        StringBuilder console = new StringBuilder();
        Object[] selected = new Object[1];
        ProxyBuilderContext builder = new ProxyBuilderContext("getEditEvents", "getCheckManager", "getManagementProperties")
                .with("getHistoryManager", c -> (ProgressServiceProvider) (title, status) -> null)
                .with("getConsoleManager", c -> new MessagesConsoleManager(c) {
                    @Override
                    public void showConsole()
                    {
                        // no console panel here
                    }

                    @Override
                    public void showMessage(StyledText message)
                    {
                        console.append(message).append('\n');
                    }
                })
                .with("getTreeModel", c -> new EditorManager(c) {
                    @Override
                    public void onNdDevResourceEvent(ResourceEvent event)
                    {
                        // the builder's editors and trees are not here
                    }

                    @Override
                    public void handleSelection(Object resource)
                    {
                        selected[0] = resource;
                    }
                });
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        // The nanosecond suffix makes the repository name unique for each run.
        c.setRepositoryName(getClass().getName() + System.nanoTime());
        NdRomConnectionManager target = NdRomFactory.newRepositoryConnectionManager(c);
        // The target is connected before the context is attached to it.
        target.connect();
        NdAdvisorBuilderContext context = builder.attach(target, null);

        ((NdDevRepositoryFileCommands.ImportAdvisorProjectCommand) context.getCommandManager().getRepositoryFileCommands()
                .getImportAdvisorProjectCommand()).importProject(file.getPath(), ((NdDevRepositoryManager) context.getRepositories()).getRootFolder(), true);

        // For a file named "Loans4821.adv", indexOf('.') gives 9 and the name is "Loans4821", so
        // the expected location is "/Loans4821/Loans4821".
        String name = file.getName().substring(0, file.getName().indexOf('.'));
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        assertEquals("/" + name + "/" + name, project.getAbsoluteLocation().toString());
        // assertSame requires the very resource the project manager holds to have been passed to
        // handleSelection, not an equal copy.
        assertSame(project, selected[0]);
        assertEquals("rule check", ((NdPromItem) project.getPromProject().lookupEntry(NdLocationFactory.createLocation("Rules/Check"))).getContent());
        // The project read from the file is named Loans, while the location it was imported to is
        // taken from the file name.
        assertEquals("Read the project Loans from " + file.getPath() + "\nImported the project as /" + name + "/" + name + "\n", console.toString());
    }
}

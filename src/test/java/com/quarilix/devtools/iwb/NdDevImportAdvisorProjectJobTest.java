package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ProgressServiceProvider;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.mp.NdDevManagementPropertyManager;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.DockingEventDispatcher;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.EventDispatcher2;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdAdvisorBuilderDefaultACManager;
import com.quarilix.devtools.rules.NdDevEditEventChannel;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectEventChannel;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.ProjectManager;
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

        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getProjectEvents", new NdDevProjectEventChannel());
        parts.put("getResourceEvents", new NdDevResourceEventChannel());
        parts.put("getEditEvents", new NdDevEditEventChannel());
        parts.put("getCheckManager", new DockingEventDispatcher());
        parts.put("getAdvisorBuilderACManager", new NdAdvisorBuilderDefaultACManager());
        parts.put("getStyleManager", new EventDispatcher2());
        parts.put("getProjectManager", new ProjectManager(context));
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context));
        parts.put("getNameManager", new NdDevNameManager(context) {});
        parts.put("getVersioning", new NdDevVersioningManager(context));
        parts.put("getResources", new NdDevResourceManager(context) {});
        parts.put("getManagementProperties", new NdDevManagementPropertyManager(context));
        parts.put("getHistoryManager", (ProgressServiceProvider) (title, status) -> null);
        StringBuilder console = new StringBuilder();
        parts.put("getConsoleManager", new MessagesConsoleManager(context) {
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
        });
        Object[] selected = new Object[1];
        parts.put("getTreeModel", new EditorManager(context) {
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
        c.setRepositoryName(getClass().getName() + System.nanoTime());
        NdRomConnectionManager target = NdRomFactory.newRepositoryConnectionManager(c);
        target.connect();
        NdDevRepositoryManager repositories = new NdDevRepositoryManager(context);
        parts.put("getRepositories", repositories);
        repositories.attachConnection(target);

        ((NdDevRepositoryFileCommands.ImportAdvisorProjectCommand) context.getCommandManager().getRepositoryFileCommands()
                .getImportAdvisorProjectCommand()).importProject(file.getPath(), repositories.getRootFolder(), true);

        String name = file.getName().substring(0, file.getName().indexOf('.'));
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        assertEquals("/" + name + "/" + name, project.getAbsoluteLocation().toString());
        assertSame(project, selected[0]);
        assertEquals("rule check", ((NdPromItem) project.getPromProject().lookupEntry(NdLocationFactory.createLocation("Rules/Check"))).getContent());
        assertEquals("Read the project Loans from " + file.getPath() + "\nImported the project as /" + name + "/" + name + "\n", console.toString());
    }
}

package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.CursorManager;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceChangeHandler;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Import Connection of a connection written by Export Connection, with a stand-in for the system
 * repository's builder context as the parent context: a project whose folder is Connections. The
 * import is stored under the name chosen, with the file's settings.
 */
public class NdDevImportConnectionJobTest
{
    @Test
    public void anExportedConnectionIsImportedIntoTheConnectionsFolder() throws Exception
    {
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        c.setRepositoryName(getClass().getName());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        NdRepositoryEntryAttribute[] projectItem = { new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) };
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Loans", true);
        loans.createItem("Loans", "directory=/Loans/Connections\n", projectItem, true);
        loans.createDirectory("Connections", true);
        ((NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("system", true)).createItem("System Project", "", projectItem, true);
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(m);
        NdAdvisorBuilderContext inner = project.getResourceManager().getBuilderContext();
        Object[] parts = new Object[2];
        CursorManager frameCursor = new CursorManager(inner) {
            @Override
            public synchronized void showDefaultCursor2()
            {
                // no builder frame here
            }
        };
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> switch (method.getName()) {
                    case "getParentContext" -> p;
                    case "getLogManager" -> frameCursor;
                    case "getResourceChangeHandler" -> parts[0];
                    case "getFlowResources" -> parts[1];
                    default -> method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.invoke(inner, a);
                });
        parts[1] = new NdDevFlowResourceManager(context);
        parts[0] = new NdDevResourceChangeHandler(context);

        NdPromTemplate template = new NdPromTemplate(0, 0, false, project.getPromProject());
        template.addTemplate(new TemplateParser(project.getPromProject().getTemplateManager()).parse("<valued-template name='text' provider='NdStringProvider'/>"));
        template.addParameter(new NdTemplateParameter("com_quarilix_repository_username",
                project.getPromProject().getTemplateManager().getReferenceFactory().createRepositoryItemReference("text")));
        NdPromInstance instance = (NdPromInstance) template.generateInstantiation(true, true);
        instance.setName("Loans DB");
        instance.setValue("com_quarilix_repository_username", "builder");
        NdDevInnovatorInstanceFileResource exported = new NdDevInnovatorInstanceFileResource(project.getResourceManager(), instance);
        exported.setName("Loans DB");
        project.getResources()[0].addResource(exported);
        File file = File.createTempFile("connection", ".acn");
        file.deleteOnExit();
        NdDevRepositoryAdministrationCommands commands = new NdDevRepositoryAdministrationCommands(context);
        commands.writeConnectionFile(instance, file.getPath());

        commands.importConnection(file.getPath(), "Loans DB 2");
        NdDevResource reopened = NdDevMetaphorTemplateResourceTest.open(m).getResources()[0].lookupResourceByName("Loans DB 2", NdDevInnovatorInstanceFileResource.class);
        assertEquals("builder", NdRomFactory.getInstancePassword(((NdDevInnovatorInstanceFileResource) reopened).getInstance(), "com_quarilix_repository_username"));
    }
}

package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.CursorManager;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.repository.NdPromItemContentCodec;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * New Connection, Create Repository and Export Connection, in a builder context over a memory
 * repository: a connection instance holds its settings under the parameter names that the
 * builder's connection pages write.
 */
public class NdDevRepositoryConnectionJobsTest
{
    private static final String PREFIX = "com_quarilix_repository_";

    private NdRomConnectionManager repository;
    private NdDevProjectResource project;

    /** A connection "Loans DB" in the project folder Rules, made as the New Connection wizard makes it, with those parameters. */
    private NdDevInnovatorInstanceFileResource newConnection(String... parameters) throws Exception
    {
        repository = NdDevMetaphorTemplateResourceTest.newRepository();
        project = NdDevMetaphorTemplateResourceTest.open(repository);
        NdPromTemplate template = new NdPromTemplate(0, 0, false, project.getPromProject());
        template.addTemplate(new TemplateParser(project.getPromProject().getTemplateManager()).parse("<valued-template name='text' provider='NdStringProvider'/>"));
        for (String p : parameters)
            template.addParameter(new NdTemplateParameter(PREFIX + p,
                    project.getPromProject().getTemplateManager().getReferenceFactory().createRepositoryItemReference("text")));
        NdPromInstance instance = (NdPromInstance) template.generateInstantiation(true, true);
        instance.setName("Loans DB");
        NdDevInnovatorInstanceFileResource connection = new NdDevInnovatorInstanceFileResource(project.getResourceManager(), instance);
        connection.setName("Loans DB");
        project.getResources()[0].addResource(connection);
        return connection;
    }

    @Test
    public void theSettingsWrittenUnderTheBuildersNamesMakeTheConnection() throws Exception
    {
        NdInstantiation instance = newConnection("connectionclass", "jdbc_driver", "jdbc_url", "jdbc_table", "username").getInstantiation();
        instance.setValue(PREFIX + "connectionclass", NdJdbcRepositoryConnection.class.getName());
        instance.setValue(PREFIX + "jdbc_driver", "org.postgresql.Driver");
        instance.setValue(PREFIX + "jdbc_url", "jdbc:postgresql://localhost:5433/rules");
        instance.setValue(PREFIX + "jdbc_table", "loans");
        instance.setValue(PREFIX + "username", "builder");
        NdJdbcRepositoryConnection c = (NdJdbcRepositoryConnection) NdRomFactory.newWorkspaceConnection(instance);
        assertEquals("org.postgresql.Driver jdbc:postgresql://localhost:5433/rules loans builder",
                c.getJdbcDriver() + " " + c.getJdbcUrl() + " " + c.getJdbcTable() + " " + c.getUser());

        // the system (admin) repository's table, as NdDevSystemRepositoryBuilderContext fills it
        Hashtable<String, String> system = new Hashtable<String, String>();
        system.put(PREFIX + "connectionclass", NdFileRepositoryConnection.class.getName());
        system.put(PREFIX + "repositoryfolder", "/opt/builder/admin");
        assertEquals("/opt/builder/admin",
                ((NdFileRepositoryConnection) NdRomFactory.newRepositoryConnectionManager(system).getRepositoryConnection()).getRepositoryFolder());
    }

    /** Finish of New Connection and of Create Repository drop the new connection's storage container: it is stored. */
    @Test
    public void aFinishedNewConnectionIsStored() throws Exception
    {
        NdDevInnovatorInstanceFileResource connection = newConnection("username");
        project.getResourceManager().deleteResource(connection.getStorageContainer());
        assertNotNull(repository.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Loans/Rules/Loans DB")));
    }

    @Test
    public void anExportedConnectionIsTheEditedOneWithoutTheCredentialsItDoesNotKeep() throws Exception
    {
        NdDevInnovatorInstanceFileResource connection = newConnection("username", "password", "persist_credentials");
        NdPromInstance instance = connection.getInstance();
        instance.setValue(PREFIX + "password", "secret");
        instance.setValue(PREFIX + "persist_credentials", "true");
        project.getResourceManager().saveResource(connection);
        instance.setValue(PREFIX + "persist_credentials", "false");

        NdAdvisorBuilderContext inner = project.getResourceManager().getBuilderContext();
        CursorManager frameCursor = new CursorManager(inner) {
            @Override
            public synchronized void showDefaultCursor2()
            {
                // no builder frame here
            }
        };
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, m, a) -> m.getName().equals("getLogManager") ? frameCursor : m.invoke(inner, a));
        File file = File.createTempFile("connection", ".acn");
        file.deleteOnExit();
        new NdDevRepositoryAdministrationCommands(context).writeConnectionFile(instance, file.getPath());

        NdInstantiation exported = (NdInstantiation) NdPromItemContentCodec.readContent(instance.getItem(), Files.readString(file.toPath()));
        assertEquals("false", NdRomFactory.getInstancePassword(exported, PREFIX + "persist_credentials"));
        assertNull(NdRomFactory.getInstancePassword(exported, PREFIX + "password"));
    }
}

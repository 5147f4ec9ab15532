/*
 * Checks that a database connection made from the shipped template is read by the repository
 * factory through its PREFIX-named parameters, and that an exported connection keeps no password.
 * Each test first calls newConnection, which sets the system field. The export test then uses that
 * same context to save the connection and to make the context that writes the file.
 */
package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdPromItemContentCodec;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * New Connection and Export Connection of a database connection made from the shipped template, in
 * the system context on a copy of the shipped admin repository: a connection instance holds its
 * settings under the parameter names that the builder's connection pages write.
 */
public class NdDevRepositoryConnectionJobsTest
{
    /**
     * Every parameter key starts with this, so PREFIX + "jdbc_url" gives
     * "com_quarilix_repository_jdbc_url".
     */
    private static final String PREFIX = "com_quarilix_repository_";

    /**
     * Set only by newConnection, so every test must call it before reading this field.
     */
    private NdAdvisorBuilderContext system;

    /** A connection "Loans DB" in Connections, made as the New Connection wizard makes it. */
    private NdDevInnovatorInstanceFileResource newConnection() throws Exception
    {
        system = ShippedAdminRepository.context(ShippedAdminRepository.connect(), "/Connection Project", null);
        return NdDevAdminRepositoryJobsTest.newConnection(system, "Loans DB", "Database Repository (no versioning or shared workspace)");
    }

    @Test
    public void theSettingsWrittenUnderTheBuildersNamesMakeTheConnection() throws Exception
    {
        NdInstantiation instance = newConnection().getInstantiation();
        instance.setValue(PREFIX + "jdbc_url", "jdbc:postgresql://localhost:5433/rules");
        instance.setValue(PREFIX + "jdbc_table", "loans");
        instance.setValue(PREFIX + "username", "builder");
        // No driver is set on the instance, yet the expected string starts with
        // org.postgresql.Driver, so the connection supplies the driver itself.
        NdJdbcRepositoryConnection c = (NdJdbcRepositoryConnection) NdRomFactory.newWorkspaceConnection(instance);
        assertEquals("org.postgresql.Driver jdbc:postgresql://localhost:5433/rules loans builder",
                c.getJdbcDriver() + " " + c.getJdbcUrl() + " " + c.getJdbcTable() + " " + c.getUser());

        // the system (admin) repository's table, as NdDevSystemRepositoryBuilderContext fills it
        Hashtable<String, String> admin = new Hashtable<String, String>();
        // This key decides which connection class the manager builds. Without it, the cast to
        // NdFileRepositoryConnection below would not hold.
        admin.put(PREFIX + "connectionclass", NdFileRepositoryConnection.class.getName());
        admin.put(PREFIX + "repositoryfolder", "/opt/builder/admin");
        assertEquals("/opt/builder/admin",
                ((NdFileRepositoryConnection) NdRomFactory.newRepositoryConnectionManager(admin).getRepositoryConnection()).getRepositoryFolder());
    }

    @Test
    public void anExportedConnectionIsTheEditedOneWithoutTheCredentialsItDoesNotKeep() throws Exception
    {
        NdDevInnovatorInstanceFileResource connection = newConnection();
        NdPromInstance instance = connection.getInstance();
        instance.setValue(PREFIX + "password", "secret");
        // The password is saved before persist_credentials is set. The stored resource holds it,
        // but the "false" flag is only on the in-memory instance that gets exported.
        system.getResources().saveResource(connection);
        instance.setValue(PREFIX + "persist_credentials", "false");

        NdAdvisorBuilderContext context = ProxyBuilderContext.over(system, "getLogManager").make();
        File file = File.createTempFile("connection", ".acn");
        // Deletes the temp file when the JVM exits, so test runs leave no .acn files behind.
        file.deleteOnExit();
        new NdDevRepositoryAdministrationCommands(context).writeConnectionFile(instance, file.getPath());

        // Parses the written text back as content of the instance's item, as an import would.
        NdInstantiation exported = (NdInstantiation) NdPromItemContentCodec.readContent(instance.getItem(), Files.readString(file.toPath()));
        assertEquals("false", NdRomFactory.getInstancePassword(exported, PREFIX + "persist_credentials"));
        // Null because persist_credentials is "false", even though a password was set and saved.
        assertNull(NdRomFactory.getInstancePassword(exported, PREFIX + "password"));
    }
}

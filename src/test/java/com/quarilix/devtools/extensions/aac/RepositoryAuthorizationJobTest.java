package com.quarilix.devtools.extensions.aac;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.credentials.NdBaseUserPasswordCredentials;

/**
 * Create Repository of the authorization-manager kind, on a PostgreSQL database holding the shipped
 * access-control schema: the repository's items are read as its grants and enablers say. The
 * database server is the JDBC URL of the system property nd.test.postgresql (by default the role
 * and database quarilix on this machine, which .ci/run makes); the test makes its own schema there
 * and drops it.
 */
public class RepositoryAuthorizationJobTest
{
    private static final String PREFIX = "com_quarilix_repository_";
    private static final String SERVER = System.getProperty("nd.test.postgresql",
            "jdbc:postgresql://localhost/quarilix?user=quarilix&password=quarilix");

    @Test
    public void aRepositoryOfTheKindIsReadAsItsDatabaseGrants() throws Exception
    {
        String schema = "aac" + System.nanoTime();
        String url = SERVER + (SERVER.contains("?") ? "&" : "?") + "currentSchema=" + schema;
        try (Connection db = DriverManager.getConnection(url))
        {
            db.createStatement().execute("CREATE SCHEMA " + schema);
            try
            {
                fill(db);
                createAndRead(url);
            }
            finally
            {
                db.createStatement().execute("DROP SCHEMA " + schema + " CASCADE");
            }
        }
    }

    /** The shipped schema; admin may do all under /, alice may read under /Loans what is approved and under /Rates what has a status. */
    private static void fill(Connection db) throws Exception
    {
        String schema = new String(RepositoryAuthorizationJobTest.class.getResourceAsStream(
                "/com/quarilix/devtools/extensions/aac/jdbc/aac-schema.sql").readAllBytes(), StandardCharsets.UTF_8);
        for (String statement : schema.replaceAll("--[^\n]*", "").split(";"))
            if (!statement.isBlank())
                db.createStatement().execute(statement);
        insert(db, "INSERT INTO Users (UserId, UserName, UserPassword, RoleId, Active) VALUES (?, ?, ?, ?, ?)",
                "u1", "admin", "admin-secret", "admins", "yes", "u2", "alice", "alice-secret", "analysts", "yes");
        insert(db, "INSERT INTO OperationEnablers (OperationEnablerId, ManagementPropertyName, ManagementPropertyValue, Enabled) VALUES (?, ?, ?, ?)",
                "approved", "Status", "Approved", "yes", "all", "*", "*", "yes", "status", "Status", "*", "yes");
        String[] names = { "DirectoryEntriesList", "DirectoryEntryLookup", "DirectoryEntryAdd", "DirectoryEntryRemove",
                "ItemContentRead", "ItemContentWrite", "EntryLock", "EntryUnlock", "DirectoryEntryAttributesRead",
                "DirectoryEntryAttributesWrite" };
        for (String name : names)
        {
            insert(db, "INSERT INTO Operations (OperationId, OperationName) VALUES (?, ?)",
                    name, "com.quarilix.repository.base.NdRepository" + name + "AuthorizationRequest");
            insert(db, "INSERT INTO OperationAuthorizations VALUES (?, ?, ?, ?, ?)", "admin" + name, "/", name, "admins", "all");
        }
        for (String folder : new String[] { "/Loans", "/Rates" })
            for (String name : new String[] { "DirectoryEntriesList", "DirectoryEntryLookup", "DirectoryEntryAttributesRead", "ItemContentRead" })
                insert(db, "INSERT INTO OperationAuthorizations VALUES (?, ?, ?, ?, ?)", folder + name, folder, name, "analysts",
                        !name.equals("ItemContentRead") ? "all" : folder.equals("/Loans") ? "approved" : "status");
    }

    private static void insert(Connection db, String sql, String... values) throws Exception
    {
        try (PreparedStatement s = db.prepareStatement(sql))
        {
            int columns = s.getParameterMetaData().getParameterCount();
            for (int i = 0; i < values.length; i += columns)
            {
                for (int j = 0; j < columns; j++)
                    s.setString(j + 1, values[i + j]);
                s.executeUpdate();
            }
        }
    }

    private static void createAndRead(String url) throws Exception
    {
        NdDevProjectResource project = ShippedAdminRepository.context(ShippedAdminRepository.connect(), "/Connection Project", null)
                .getProjectManager().getProjectResource();
        // Create Repository: the kind's connection template and a copy of its configuration,
        // pointed at the database in the Advanced dialog
        NdPromInstance configuration = ((NdDevInnovatorInstanceFileResource) project.getResourceById("Configurations").lookupResourceByName(
                "File Configuration Nonversioned with Authorization", NdDevInnovatorInstanceFileResource.class).clone()).getInstance();
        configuration.setValue(PREFIX + "config_authorization_url", url);
        NdPromInstance connection = (NdPromInstance) ((NdPromTemplate) project.getResourceById("Connection Templates").lookupResourceByName(
                "File Repository (with Authorization manager)", NdDevTemplateResource.class).getWrappedObject()).generateInstantiation(true, true);
        connection.setValue(PREFIX + "repositoryfolder", Files.createTempDirectory("guarded").toString());
        NdRomFactory.createRepository(NdRomFactory.newRepositoryConfiguration(configuration, null),
                NdRomFactory.newRepositoryConnection(connection, null));

        NdRomRoot root = connect(connection, "admin");
        for (String folder : new String[] { "Loans", "Rates", "Archive" })
            root.createDirectory(folder, true);
        item(root, "/Loans", "approved", "Approved");
        item(root, "/Loans", "draft", "Draft");
        item(root, "/Rates", "base", "Draft");
        item(root, "/Rates", "note", null);
        item(root, "/Archive", "old", "Approved");

        root = connect(connection, "alice");
        assertEquals("Approved", read(root, "/Loans/approved"));
        assertEquals("NotAuthorized [alice, ReadEntryContentsDesc [/Loans/draft]]", read(root, "/Loans/draft"));
        assertEquals("Draft", read(root, "/Rates/base"));
        assertEquals("NotAuthorized [alice, ReadEntryContentsDesc [/Rates/note]]", read(root, "/Rates/note"));
        assertEquals("EntryNotManaged", read(root, "/Archive/old"));
    }

    /** Connects as the user, who gives the credentials the builder asks for. */
    private static NdRomRoot connect(NdPromInstance connection, String user) throws Exception
    {
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(
                (NdWorkspaceConnection) NdRomFactory.newRepositoryConnection(connection, null), c -> {
                    NdBaseUserPasswordCredentials credentials = (NdBaseUserPasswordCredentials) c.getCredentialsFactory().newCredentials();
                    credentials.setUser(user);
                    credentials.setPassword(user + "-secret");
                    return credentials;
                });
        m.connect();
        return m.getConnectionContext().getRoot();
    }

    private static void item(NdRomRoot root, String folder, String name, String status) throws Exception
    {
        ((NdRomVersioningDirectory) root.lookupEntry(NdLocationFactory.createLocation(folder))).createItem(name, String.valueOf(status), status == null
                ? new NdRepositoryEntryAttribute[0] : new NdRepositoryEntryAttribute[] { new NdRepositoryEntryAttribute(NdRomItem.MANAGEMENT_PROPERTY_PREFIX + "Status", status) }, true);
    }

    /** The item's content, or the key of the manager's refusal. */
    private static String read(NdRomRoot root, String location) throws Exception
    {
        try
        {
            return ((NdRomItem) root.lookupEntry(NdLocationFactory.createLocation(location))).getContent();
        }
        catch (Exception e)
        {
            return e.getMessage();
        }
    }
}

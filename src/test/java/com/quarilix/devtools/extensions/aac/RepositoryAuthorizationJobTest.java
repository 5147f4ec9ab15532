package com.quarilix.devtools.extensions.aac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevInnovatorExceptionManager;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInvalidResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlEntitiesCommands;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomMutableItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.credentials.NdBaseUserPasswordCredentials;

/**
 * Create Repository of the authorization-manager kind, on a PostgreSQL database holding the shipped
 * access-control schema: the repository's items are read as its grants and enablers say, at the
 * repository level and in the builder (behind the licence check) opened by each user. The
 * database server is the JDBC URL of the system property nd.test.postgresql (by default the role
 * and database quarilix on this machine, which .ci/run makes); the test makes its own schema there
 * and drops it.
 */
public class RepositoryAuthorizationJobTest
{
    private static final String PREFIX = "com_quarilix_repository_";
    private static final String SERVER = System.getProperty("nd.test.postgresql",
            "jdbc:postgresql://localhost/quarilix?user=quarilix&password=quarilix");

    /** The database of the job that runs. */
    private static Connection database;

    private interface Job
    {
        void run(NdPromInstance connection) throws Exception;
    }

    @Test
    public void aRepositoryOfTheKindIsReadAsItsDatabaseGrants() throws Exception
    {
        inNewSchema(RepositoryAuthorizationJobTest::read);
    }

    /**
     * The project Loans with approvedRules (Status=Approved) and draftRules (Status=Draft), made and
     * saved by admin in the builder. Opened by alice, who may read approvedRules alone and write
     * nothing: approvedRules is read-only and Save All reports the manager's refusal of its edit, the
     * folder takes no new item, draftRules is shown invalid, a change of approvedRules reaches the
     * builder's change handlers and Show SRL leaves draftRules out; admin still edits and saves,
     * also once draftRules' stored content is cut short, which Show SRL then reports.
     */
    @Test
    public void inTheBuilderAnItemReadButNotWrittenIsReadOnlyAndAnUnreadableOneIsLeftOut() throws Exception
    {
        inNewSchema(connection -> {
            ProxyBuilderContext admin = loans(connection);

            ProxyBuilderContext alice = builder();
            NdDevResource rules = alice.openSelected(connect(connection, "alice"), "/Loans/Loans");
            NdDevResource approved = rules.getResources()[0];
            // New Ruleset's state on the folder selected, its licensed window's single-user mode aside
            NdDevSrlEntitiesCommands entities = (NdDevSrlEntitiesCommands) alice.context.getCommandManager().getResourceListCommands();
            assertTrue(approved.isReadOnly() && !entities.isEditable() && !entities.hasEditableFolder() && !entities.canCreateEntry());
            assertTrue(rules.getResources()[1] instanceof NdDevInvalidResource);
            comment(alice, approved, "by alice");
            assertEquals("EntryNotManaged", saveAll(alice));
            assertEquals("ruleset approvedRules() is {\n}\n", ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase(
                    (NdPromRulesProject) alice.context.getProjectManager().getProjectResource().getPromProject()).getResources()[0]).getText());

            // draftRules' stored content cut short, the project reopened
            NdRomMutableItem draft = (NdRomMutableItem) admin.context.getProjectManager().getProjectResource().getResources()[0].getResources()[1].getRomEntry();
            draft.setContent(draft.getContent().substring(0, draft.getContent().length() / 2));
            rules = admin.openSelected(connect(connection, "admin"), "/Loans/Loans");
            assertFalse(rules.getResources()[0].isReadOnly() || rules.isReadOnly());
            comment(admin, rules.getResources()[0], "by admin");
            try
            {
                new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) admin.context.getProjectManager().getProjectResource().getPromProject());
                fail();
            }
            catch (NdRomException e)
            {
                assertEquals("Cannot read the content of item_2: java.io.EOFException", e.getMessage());
            }
            admin.context.getProjectManager().saveAll();
            assertEquals("by admin", NdDevResource.FIELD_COMMENTS.getFieldValue(alice.openSelected(connect(connection, "alice"), "/Loans/Loans")
                    .getResources()[0]).toString());
        });
    }

    /**
     * walt may read and write what is approved in /Loans, add to /Loans/Rules and not write the
     * project item: New Ruleset is offered on Rules as New Template is, and Save All of the ruleset
     * he makes there, which carries no status, reports the manager's refusal.
     */
    @Test
    public void aUserWhoMayAddButNotWriteIsOfferedNewAndToldWhenTheSaveIsRefused() throws Exception
    {
        inNewSchema(connection -> {
            loans(connection);
            ProxyBuilderContext walt = builder();
            NdDevResource rules = walt.openSelected(connect(connection, "walt"), "/Loans/Loans");
            // New Ruleset's state on the folder selected, its licensed window's single-user mode aside, and New Template's
            NdDevSrlEntitiesCommands entities = (NdDevSrlEntitiesCommands) walt.context.getCommandManager().getResourceListCommands();
            assertTrue(entities.isEditable() && entities.canCreateEntry());
            entities.getFifthCommand().executeCommand();
            comment(walt, rules.lookupResourceByName("ruleset1", NdDevRulesetResource.class), "by walt");
            assertEquals("NotAuthorized [walt, WriteEntryContentsDesc [/Loans/Rules/item_3]]", saveAll(walt));
        });
    }

    /** An operation whose request has no row in Operations is refused as unmanaged, not failed. */
    @Test
    public void anOperationWithoutItsRowIsRefused() throws Exception
    {
        inNewSchema(connection -> {
            NdRomRoot root = connect(connection, "admin").getConnectionContext().getRoot();
            root.createDirectory("Loans", true);
            item(root, "/Loans", "approved", "Approved");
            insert(database, "DELETE FROM Operations WHERE OperationId = ?", "ItemContentRead");
            assertEquals("EntryNotManaged", read(connect(connection, "alice").getConnectionContext().getRoot(), "/Loans/approved"));
        });
    }

    /** admin makes and saves in the builder the project Loans with approvedRules (Status=Approved) and draftRules (Status=Draft). */
    private static ProxyBuilderContext loans(NdPromInstance connection) throws Exception
    {
        NdRomRoot root = connect(connection, "admin").getConnectionContext().getRoot();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) root.createDirectory("Loans", true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE),
                new NdRepositoryEntryAttribute(NdRomItem.MANAGEMENT_PROPERTY_PREFIX + "Status", "Approved") }, true);
        loans.createDirectory("Rules", true);
        ProxyBuilderContext admin = builder();
        NdDevResource rules = admin.openSelected(connect(connection, "admin"), "/Loans/Loans");
        for (String name : new String[] { "approved", "draft" })
        {
            ProxyBuilderContext.create(((NdDevSrlEntitiesCommands) admin.context.getCommandManager().getResourceListCommands())
                    .getFifthCommand(), rules, name + "Rules");
            admin.context.getProjectManager().saveAll();
            rules.getResources()[rules.getResources().length - 1].getRomEntry().setEntryAttributes(new NdRepositoryEntryAttribute[] {
                    new NdRepositoryEntryAttribute(NdRomItem.MANAGEMENT_PROPERTY_PREFIX + "Status", name.equals("approved") ? "Approved" : "Draft") });
        }
        return admin;
    }

    /** Save All's report, or null when it reports nothing. */
    private static String saveAll(ProxyBuilderContext builder)
    {
        try
        {
            builder.context.getProjectManager().saveAll();
            return null;
        }
        catch (NdRomRuntimeException e)
        {
            return e.getMessage();
        }
    }

    /** Sets the resource's comment as its editor does, telling the builder of the change. */
    private void comment(ProxyBuilderContext builder, NdDevResource resource, String text)
    {
        NdTextContent old = NdDevResource.FIELD_COMMENTS.getFieldValue(resource);
        NdDevResource.FIELD_COMMENTS.setFieldValue(resource, new NdTextContent(text));
        builder.context.getResourceEvents().fireFieldEvent(this, resource, NdDevResource.FIELD_COMMENTS, old, new NdTextContent(text));
    }

    /** Runs the job on a repository of the kind made on a new schema of the database server, dropped after. */
    private static void inNewSchema(Job job) throws Exception
    {
        String schema = "aac" + System.nanoTime();
        String url = SERVER + (SERVER.contains("?") ? "&" : "?") + "currentSchema=" + schema;
        try (Connection db = DriverManager.getConnection(url))
        {
            db.createStatement().execute("CREATE SCHEMA " + schema);
            database = db;
            try
            {
                fill(db);
                job.run(create(url));
            }
            finally
            {
                db.createStatement().execute("DROP SCHEMA " + schema + " CASCADE");
            }
        }
    }

    /** A builder behind the licence check whose editors only tell the resource manager of each change, as they do first. */
    private static ProxyBuilderContext builder() throws Exception
    {
        return new ProxyBuilderContext("getEditEvents", "getCheckManager", "getSelectionManager", "getTaskManager", "getFlowResources",
                "getResourceChangeHandler", "getRecentProjectEvents", "getInstallManager", "getQueryManager", "getErrors")
                .with("getExceptions", NdDevInnovatorExceptionManager::new).with("getTreeModel", c -> {
                    EditorManager editors = new EditorManager(c) {
                        public void onNdDevResourceEvent(ResourceEvent e)
                        {
                            if (e.getResource() != null)
                                c.getResources().handleResourceEvent(e);
                        }
                    };
                    c.getEditEvents().removeListener(editors);
                    return editors;
                });
    }

    /** The shipped schema; admin may do all under /, alice may read under /Loans what is approved and under /Rates what has a status;
     * walt may read under /Loans what is approved, write it under /Loans/Rules and add there. */
    private static void fill(Connection db) throws Exception
    {
        String schema = new String(RepositoryAuthorizationJobTest.class.getResourceAsStream(
                "/com/quarilix/devtools/extensions/aac/jdbc/aac-schema.sql").readAllBytes(), StandardCharsets.UTF_8);
        for (String statement : schema.replaceAll("--[^\n]*", "").split(";"))
            if (!statement.isBlank())
                db.createStatement().execute(statement);
        insert(db, "INSERT INTO Users (UserId, UserName, UserPassword, RoleId, Active) VALUES (?, ?, ?, ?, ?)",
                "u1", "admin", "admin-secret", "admins", "yes", "u2", "alice", "alice-secret", "analysts", "yes",
                "u3", "walt", "walt-secret", "authors", "yes");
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
        for (String name : new String[] { "DirectoryEntriesList", "DirectoryEntryLookup", "DirectoryEntryAttributesRead", "ItemContentRead",
                "ItemContentWrite", "DirectoryEntryAdd" })
            insert(db, "INSERT INTO OperationAuthorizations VALUES (?, ?, ?, ?, ?)", "walt" + name, name.endsWith("Write") || name.endsWith("Add")
                    ? "/Loans/Rules" : "/Loans", name, "authors", name.startsWith("Item") ? "approved" : "all");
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

    /** Create Repository of the kind on the database: its connection. */
    private static NdPromInstance create(String url) throws Exception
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
        return connection;
    }

    private static void read(NdPromInstance connection) throws Exception
    {
        NdRomRoot root = connect(connection, "admin").getConnectionContext().getRoot();
        for (String folder : new String[] { "Loans", "Rates", "Archive" })
            root.createDirectory(folder, true);
        item(root, "/Loans", "approved", "Approved");
        item(root, "/Loans", "draft", "Draft");
        item(root, "/Rates", "base", "Draft");
        item(root, "/Rates", "note", null);
        item(root, "/Archive", "old", "Approved");

        root = connect(connection, "alice").getConnectionContext().getRoot();
        assertEquals("Approved", read(root, "/Loans/approved"));
        assertEquals("NotAuthorized [alice, ReadEntryContentsDesc [/Loans/draft]]", read(root, "/Loans/draft"));
        assertEquals("Draft", read(root, "/Rates/base"));
        assertEquals("NotAuthorized [alice, ReadEntryContentsDesc [/Rates/note]]", read(root, "/Rates/note"));
        assertEquals("EntryNotManaged", read(root, "/Archive/old"));
    }

    /** Connects as the user, who gives the credentials the builder asks for. */
    private static NdRomConnectionManager connect(NdPromInstance connection, String user) throws Exception
    {
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(
                (NdWorkspaceConnection) NdRomFactory.newRepositoryConnection(connection, null), c -> {
                    NdBaseUserPasswordCredentials credentials = (NdBaseUserPasswordCredentials) c.getCredentialsFactory().newCredentials();
                    credentials.setUser(user);
                    credentials.setPassword(user + "-secret");
                    return credentials;
                });
        m.connect();
        return m;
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

/*
 * Tests the web application generator end to end on a repository project, in two tests that share
 * the `context` and `generate` helpers. The first test adds a ruleset template with two string
 * value holders and two instances, then generates an application from each of three initial
 * templates into its own folder. It deploys the last one on a free port, reads the instance list
 * over HTTP and posts a new value. It then checks the stored values through a second connection
 * and finally undeploys. The second test checks that a connection which keeps no credentials
 * leaves no password in the written actions configuration and records its repository folder
 * relative to the output folder.
 */
package com.quarilix.devtools.iwag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwag.java.NdJspAppGeneratorManager;
import com.quarilix.devtools.iwag.java.NdJspApplicationDeployer;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rma.NdLocalRMAPromContext;
import com.quarilix.rmad.NdRMADefaultContextImpl;
import com.quarilix.rmad.NdRMADefinition;
import com.quarilix.rmaserver.common.NdActionConfigurationConstants;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.engine.provider.NdStringProvider;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdProductInfo;

/**
 * Tools > Generate Web Application past its wizard's pages (their settings, the RMA definition
 * made with its defaults, NdInnovatorGenerator.generate), with the initial templates of the wizard
 * and of the command line, on a project holding a ruleset template with two value holders and two
 * instances; then Start Web App past its folder chooser, Start RMA, the generated pages over HTTP,
 * and Stop Web App, in a builder context behind the licence check.
 */
public class GenerateWebApplicationJobTest implements NdGenerationConstants
{
    /**
     * JUnit creates these folders before each test and deletes them afterwards; newFolder fails if
     * a folder of that name already exists, so each initial template's name must be distinct.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theGeneratedApplicationListsTheInstancesAndSavesTheValuesPosted() throws Exception
    {
        // Kept as a variable because the end of the test opens a second connection from this
        // connection's arguments.
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        ProxyBuilderContext builder = context(m);
        NdAdvisorBuilderContext context = builder.context;
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        List<String> messages = new ArrayList<String>();
        // Every console message is recorded as text, and the test later expects exactly two of
        // them: one from starting the web app and one from stopping it.
        builder.with("getConsoleManager", c -> new MessagesConsoleManager(c) {
            public void showMessage(StyledText message) {
                messages.add(String.valueOf(message));
            }
        });
        // The cast holds only because `context` registers NdJspAppGeneratorManager as the report
        // manager.
        NdJspAppGeneratorManager report = (NdJspAppGeneratorManager) context.getReportManager();
        NdJspApplicationDeployer deployer = new NdJspApplicationDeployer(context);
        // Registering this same deployer instance lets the test drive the deployer that the
        // context itself uses.
        builder.with("getIwagManager", c -> deployer);
        // A one-element array lets the anonymous launcher store the page address; the launcher
        // records the address instead of opening a browser, and the test later uses it as the base
        // URL for its HTTP requests.
        String[] shown = new String[1];
        builder.with("getBrowserLauncher", c -> new AdvisorBrowserLauncher(c) {
            public void showPage(String address) {
                shown[0] = address;
            }
        });

        NdDevResourceManager resources = project.getResourceManager();
        NdDevResource rules = project.getResources()[0];
        NdDevSrlTemplateResource template = (NdDevSrlTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(16, 0);
        template.setName("Pricing");
        rules.addResource(template);
        NdPromTemplate prom = template.getTemplate();
        // Each name becomes both a value holder with default "none" and a parameter that refers to
        // it by that name. The later lookup("region") and the posted region field depend on these
        // exact names.
        for (String name : new String[] { "customer", "region" })
        {
            NdPromProvider valued = new NdPromProvider(144, project.getPromProject());
            valued.setIdeName(name);
            valued.setProviderName(NdStringProvider.class.getName());
            valued.setDefaultValue("none");
            prom.addTemplate(valued);
            prom.addParameter(new NdTemplateParameter(name, prom.getManager().getReferenceFactory().createRepositoryItemReference(name)));
        }
        resources.saveResource(template);
        // Both instances start with region at the default "none"; only South is changed later, by
        // the form post.
        for (String name : new String[] { "North", "South" })
        {
            NdDevResource instance = resources.getResourceFactory().createInstanceResource(
                    (NdPromInstance) prom.generateInstantiation(name, true, true), prom.getType(), prom.getSubType());
            rules.addResource(instance);
            resources.saveResource(instance);
        }

        // After the loop, out holds the folder of the last initial template,
        // "rma_webapp.template", and that folder is the one deployed.
        File out = null;
        for (String initial : new String[] { "iwag.template", "rma_webapp_edit.template", "rma_webapp.template" })
        {
            out = folder.newFolder(initial);
            // A generation passes only if it reports no exceptions and writes web.xml, the actions
            // configuration and index.html under the web app subdirectory.
            assertEquals(initial, 0, generate(context, project, out, initial).getExceptions().length);
            for (String file : new String[] { "/WEB-INF/web.xml", NdActionConfigurationConstants.ACTIONS_CONFIG_FILE, "/index.html" })
                assertTrue(initial + file, new File(out, WEB_APP_SUB_DIRECTORY + file).isFile());
        }

        // Start Web App, past its folder chooser, then Start RMA
        try (ServerSocket free = new ServerSocket(0))
        {
            report.setWebServerPortNumber(free.getLocalPort());
        }
        report.setOutputDirectory(out.getPath());
        // deployApplication returns the name of the deployed application, which here is the name
        // passed in.
        assertEquals("Loans", deployer.deployApplication(out.getPath(), "Loans"));
        deployer.startRMA("Loans");
        // The cookie manager keeps any session cookie the list page sets, so the cookie is sent
        // back with the following POST.
        HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        String list = http.send(HttpRequest.newBuilder(URI.create(shown[0])).build(), HttpResponse.BodyHandlers.ofString()).body();
        // Captures the href of the link whose text is South. The check on the next line both
        // confirms that both instances are listed and makes group 1 available.
        Matcher south = Pattern.compile("href=\"([^\"]*)\">South<").matcher(list);
        assertTrue(list, list.contains(">North<") && south.find());
        // In the HTML attribute, ampersands are escaped as &amp;, so they are restored before the
        // link is resolved against the list page's address. The form sets South's region to West.
        http.send(HttpRequest.newBuilder(URI.create(shown[0]).resolve(south.group(1).replace("&amp;", "&")))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("UpdateParams=true&SetValue_Iregion=West")).build(), HttpResponse.BodyHandlers.ofString());

        // A separate connection manager built from the same connection arguments reads what the
        // application actually stored, not the state held by the test's own connection.
        NdRomConnectionManager fresh = NdRomFactory.newRepositoryConnectionManager(((NdWorkspaceConnection) m.getConnectionContext().getRepositoryConnection()).getConnectionArgs());
        fresh.connect();
        List<String> stored = new ArrayList<String>();
        // Only entries whose content is an instance are counted, so the template entry in the same
        // directory is skipped.
        for (NdPromEntry entry : fresh.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans")).getAllNonSystemDirectories()[0].getEntries())
            if (((NdPromItem) entry).getItemContent() instanceof NdPromInstance)
            {
                NdPromInstance instance = (NdPromInstance) ((NdPromItem) entry).getItemContent();
                stored.add(instance.getDisplayName() + "=" + ((NdValuedInstance) instance.lookup("region")).getValue());
            }
        // North still holds its default, while South holds the posted value; the list order is the
        // order of the directory's entries.
        assertEquals("[North=none, South=West]", stored.toString());

        // Stop Web App: the server stops and says so (after the start's message); the application stays
        deployer.undeployApplication("Loans");
        assertFalse(deployer.isServerRunning("Loans"));
        assertEquals(messages.toString(), 2, messages.size());
        assertTrue(new File(out, WEB_APP_SUB_DIRECTORY + NdActionConfigurationConstants.ACTIONS_CONFIG_FILE).isFile());
    }

    /** A builder context on the project /Loans/Loans of the repository, with the generator's project and report manager; a test adds its other parts. */
    private static ProxyBuilderContext context(NdRomConnectionManager m) throws Exception
    {
        // The project and report manager are overridden on top of the shipped admin context; make
        // builds the context, and a test can still add further parts with `with` afterwards.
        ProxyBuilderContext builder = ProxyBuilderContext.over(ShippedAdminRepository.context(m, "/Loans/Loans", null))
                .with("getPromProject", c -> c.getProjectManager().getProjectResource().getPromProject())
                .with("getReportManager", NdJspAppGeneratorManager::new);
        builder.make();
        return builder;
    }

    /** Generates the application of /Loans/Loans into out from that initial template, past the wizard's pages. */
    private static NdInnovatorGenerator generate(NdAdvisorBuilderContext context, NdDevProjectResource project, File out, String initial) throws Exception
    {
        // The settings mirror the wizard's pages: preference defaults, the IWAG tag prefix, the
        // installed iwag template path, a project list that maps the name Loans to its location,
        // the output folder and the initial template.
        NdGenerationSettings settings = new NdGenerationSettings(context);
        settings.initPreferenceDefault(false);
        settings.setGeneratorTagPrefix("IWAG");
        settings.setGeneratorTemplateDirectory("");
        settings.addTemplatePath(NdProductInfo.getInstallDirectory("NdAdvisorBuilder") + "/lib/templates/iwag");
        Vector<String[]> projects = new Vector<String[]>();
        projects.add(new String[] { "Loans", "/Loans/Loans" });
        settings.setProjectList(projects);
        settings.setOutputDirectory(out.getPath());
        settings.setInitialGeneratorTemplate(initial);
        // The RMA definition is created from its defaults with empty properties, and a copy of it
        // is passed to the generator.
        NdRMADefinition definition = (NdRMADefinition) ((NdRMADefinition) new NdRMADefinition().createWithDefaults(null,
                new NdRMADefaultContextImpl(new Properties()))).createCopy();
        NdInnovatorGenerator generator = new NdInnovatorGenerator(context.getRepositories(), project.getPromProject());
        // Failures during generation are collected rather than thrown, which is why callers check
        // getExceptions on the returned generator.
        generator.generate(new RmaGenerationPreferences(settings, definition));
        return generator;
    }

    /**
     * A connection that keeps no credentials (its persist_credentials unticked) gives the application
     * no password, and a repository folder inside the output folder is written relative to it, by
     * which the application reaches its repository.
     */
    @Test
    public void theApplicationHoldsNoPasswordThatTheConnectionDoesNotKeepAndItsRepositoryFolderRelative() throws Exception
    {
        // Every connection setting below is written under this instance parameter prefix.
        String prefix = NdRomFactory.INSTANCE_PARAMETER_PREFIX;
        NdAdvisorBuilderContext system = ShippedAdminRepository.context(ShippedAdminRepository.connect(), "/Connection Project", null);
        // Builds a connection instance from the shipped "File Repository (with Authentication)"
        // connection template.
        NdPromInstance connection = (NdPromInstance) ((NdPromTemplate) system.getProjectManager().getProjectResource().getResourceById("Connection Templates")
                .lookupResourceByName("File Repository (with Authentication)", NdDevTemplateResource.class).getWrappedObject()).generateInstantiation(true, true);
        File out = folder.newFolder("out");
        File repository = new File(out, "repository");
        // The repository folder is placed inside the output folder, so that the generator can
        // write its path relative to that folder.
        connection.setValue(prefix + "repositoryfolder", repository.getPath());
        connection.setValue(prefix + "username", "ann");
        connection.setValue(prefix + "password", "secret");
        // With persist_credentials set to false, the password "secret" must not reach the
        // generated configuration.
        connection.setValue(prefix + "persist_credentials", "false");
        NdWorkspaceConnection c = NdRomFactory.newWorkspaceConnection(connection);
        JobRun.repository(repository);
        // Creates the repository at that folder before the connection manager connects to it.
        NdRomFactory.createRepository(null, c);
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        NdAdvisorBuilderContext context = context(m).context;
        // The context reports the full repository path, so the relative form checked below is
        // produced by the generator.
        assertEquals(repository.getPath(), ((NdDevRepositoryManager) context.getRepositories()).getRepositoryFolder());

        assertEquals(0, generate(context, context.getProjectManager().getProjectResource(), out, "rma_webapp.template").getExceptions().length);
        String configuration = new String(Files.readAllBytes(new File(out, WEB_APP_SUB_DIRECTORY + NdActionConfigurationConstants.ACTIONS_CONFIG_FILE).toPath()), "UTF-8");
        assertFalse(configuration, configuration.contains("secret"));
        // The folder argument is written as just "repository", which is relative to the output
        // folder.
        assertTrue(configuration, configuration.contains("<Argument name=\"" + prefix + "repositoryfolder\"><![CDATA[repository]]>"));
        // Opening the context from the web app folder resolves that relative folder and reaches
        // the project /Loans/Loans.
        assertEquals("/Loans/Loans", NdLocalRMAPromContext.open(new File(out, WEB_APP_SUB_DIRECTORY)).getProject().getLocation().toString());
    }
}

package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;

/**
 * Project > Import BOM behind the licence check, from the shipped admin repository: the Java and
 * XML import commands (createExternalBom), which compile the project before the wizard, with the
 * wizard's own calls on the class provider, then Finish, the classes listed beside the compiled
 * agent; the project's class path set as its options page sets it, Save All, and the project
 * reopened over a fresh connection, where a ruleset naming the classes compiles.
 */
public class ImportBomJobTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A builder context on /Loans/Loans, opened as the builder opens a project, whose import wizard
     * makes the given calls and finishes; the main window's tree, editors and status bar, widgets
     * no test makes, take no part.
     */
    private static NdAdvisorBuilderContext context(NdRomConnectionManager m, Consumer<Object> wizard) throws Exception
    {
        NdAdvisorBuilderContext context = new ProxyBuilderContext("getEditEvents", "getSessionEvents", "getRecentProjectEvents", "getCheckManager",
                "getTextCache", "getPluginSupport", "getConnections", "getManagementProperties", "getInstallManager", "getSelectionManager",
                "getProjectSupport", "getFilters", "getScriptManager", "getQueryManager")
                .with("getCommandManager", c -> new DevToolsAdvisorBuilder(c) {
                    public void setStatusText(String text) {}
                    public void resetView() {}
                })
                .with("getTreeModel", c -> new EditorManager(c) {
                    public void refresh() {}
                    public void onNdDevEditEvent(NdDevEditEvent e) {}
                    public void onNdDevResourceEvent(ResourceEvent e)
                    {
                        getResourceManager2().handleResourceEvent(e);
                    }
                })
                .with("getAdvisorResources", NdDevAdvisorResourceFactory::new)
                .with("getSessions", "getDeploymentSupport")
                // the session's build before the wizard: Compile without its console, a widget
                .with("getStateStore", c -> new RuleProjectCompiler(c) {
                    public boolean buildProject()
                    {
                        try
                        {
                            return compile(c).getCompilationException().getErrorCount() == 0;
                        }
                        catch (Exception e)
                        {
                            throw new AssertionError(e);
                        }
                    }
                })
                .with("getDocumentManager", x -> new DocumentManager() {
                    public void showWizard(NdAdvisorBuilderContext c, String title, Object object, PropertyChangeListener listener, int width, int height)
                    {
                        wizard.accept(object);
                        setModified(false);
                    }

                    public boolean wasCancelled()
                    {
                        return false;
                    }
                }).attach(m, "/Loans/Loans");
        // as ProjectManager.openProjectImpl does (its close and open steps reach the main window)
        ((NdPromRulesProject) context.getProjectManager().getProjectResource().getPromProject()).mergeBoms();
        return context;
    }

    /** Each class of the BOM resource, with its members, as the explorer lists them. */
    private static String listing(NdDevResource bom)
    {
        StringBuilder b = new StringBuilder();
        for (NdDevResource c : bom.getResources())
        {
            b.append(c.getName()).append(':');
            for (NdDevResource member : c.getResources())
                b.append(' ').append(member.getName());
            b.append('\n');
        }
        return b.toString();
    }

    /**
     * Imports a BOM through the command (the wizard making those calls), with the project's class
     * path set first; Save All; then, reopened over a fresh connection, the BOM item's and the
     * project BOM's listing and the number of messages of a compile of a variable of that type and
     * a ruleset whose rule is given.
     */
    private static String[] importSaveAndReopen(boolean java, File classpath, Consumer<Object> wizard, String variable, String type, String rule) throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = context(m, wizard);
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        // the class path page's saveToResource, then the options dialog's event (NdDevProjectOptions.onOptionsDialogValidated)
        project.getProjectAttributes2().setAdditionalClasspathEntries(new String[] { classpath.getPath() });
        context.getProjectSupport().markChanged();
        context.getResourceEvents().fireFieldEvent(new NdDevProjectClasspathOptions(context), project, null, null, null);
        context.getSelectionManager().selectResource(project.getResources()[0]);
        NdDevClassImportCommands commands = context.getCommandManager().getClassImportCommands();
        (java ? commands.getJavaClassesCommand() : commands.getXmlClassesCommand()).executeCommand();
        String imported = listing(project.getResources()[0].getResources()[0]);
        assertEquals(imported, listing(project.getProjectBomResource()));
        context.getCommandManager().getRepositoryFileCommands().getSaveAllEntitiesCommand().executeCommand();

        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        c.setRepositoryName(((NdMemoryRepositoryConnection) m.getRepositoryConnection()).getRepositoryName());
        NdRomConnectionManager fresh = NdRomFactory.newRepositoryConnectionManager(c);
        fresh.connect();
        NdDevProjectResource reopened = context(fresh, o -> {}).getProjectManager().getProjectResource();
        NdDevResourceManager resources = reopened.getResourceManager();
        NdDevResource rules = reopened.getResources()[0];
        // the project BOM listed first this time
        String projectBom = listing(reopened.getProjectBomResource());
        String bom = listing(rules.getResources()[0]);
        NdDevVariableResource v = new NdDevVariableResource(resources);
        v.setName(variable);
        v.setContent(new NdTextContent(type));
        rules.addResource(v);
        resources.saveResource(v);
        NdDevRulesetResource ruleset = new NdDevRulesetResource(resources);
        ruleset.setName("checks");
        rules.addResource(ruleset);
        NdDevRuleResource r = new NdDevRuleResource(resources);
        r.setName("large");
        ruleset.addResource(r);
        r.setBody(new NdTextContent(rule));
        resources.saveResource(ruleset);
        NdRuleAgentDevProxy proxy = compile(resources.getBuilderContext());
        return new String[] { imported, bom, projectBom, String.valueOf(proxy.getCompilationException().getMessages().length) };
    }

    /** RuleProjectCompiler.doCompile: the project's model prepared, the rule agent compiled. */
    private static NdRuleAgentDevProxy compile(NdAdvisorBuilderContext context) throws Exception
    {
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(context);
        NdDevDeploymentResource deploy = deployment.createDeploymentResource();
        ((NdPromRulesProject) deploy.getProject().getWrappedObject()).getBomSupport().getProjectBom().prepareBom();
        NdRuleAgentDevProxy proxy = deployment.createRuleAgentProxy(deploy);
        RuleProjectCompiler.compileWithProxy(proxy, null);
        return proxy;
    }

    /** The imported BOM lists as expected, so do the reopened BOM item and project BOM, and the compile has no message. */
    private static void check(String[] result, String expected)
    {
        assertTrue(result[0], result[0].matches(expected));
        assertEquals(result[0], result[1]);
        assertEquals(result[0], result[2]);
        assertEquals("0", result[3]);
    }

    @Test
    public void aJavaBomOfTwoClassesListsThemStoresThemAndARulesetNamingThemCompiles() throws Exception
    {
        File classes = folder.newFolder("classes");
        File loans = new File(classes, "loans");
        loans.mkdirs();
        Files.write(new File(loans, "Applicant.java").toPath(), ("package loans; public class Applicant { private int age;"
                + " public int getAge() { return age; } public void setAge(int a) { age = a; } public void verify(String by) {} }").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(loans, "Loan.java").toPath(), ("package loans; public class Loan { private Applicant applicant;"
                + " public Applicant getApplicant() { return applicant; } public void refer(String why) {} }").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(loans, "Applicant.java").getPath(), new File(loans, "Loan.java").getPath()));

        String[] result = importSaveAndReopen(true, classes, o -> {
            ((NdDefJavaClassProviderResource) o).addJavaClass("loans.Applicant");
            ((NdDefJavaClassProviderResource) o).addJavaClass("loans.Loan");
        }, "loan", "Loan", "if loan.applicant.age > 17 then loan.refer(\"adult\");");
        // the classes' own members among those they inherit from java.lang.Object
        check(result, "Applicant:.* age .*verify.*\nLoan:.* applicant .*refer.*\n");
    }

    @Test
    public void anXmlBomOfTwoTypesListsThemStoresThemAndARulesetNamingThemCompiles() throws Exception
    {
        File schema = folder.newFile("loans.xsd");
        Files.write(schema.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:l='urn:loans' targetNamespace='urn:loans'>"
                + "<xs:complexType name='Address'><xs:sequence><xs:element name='city' type='xs:string'/></xs:sequence></xs:complexType>"
                + "<xs:complexType name='Borrower'><xs:sequence><xs:element name='income' type='xs:decimal'/>"
                + "<xs:element name='home' type='l:Address'/></xs:sequence></xs:complexType></xs:schema>").getBytes(StandardCharsets.UTF_8));

        String[] result = importSaveAndReopen(false, schema.getParentFile(),
                o -> ((NdDefXmlClassProviderResource) o).addXmlSchema(schema.getPath(), false), "borrower", "Borrower",
                "if borrower.income > 1000 and borrower.home.city = \"Leeds\" then print(\"local\");");
        check(result, "Address: city\nBorrower: home income\n");
    }
}

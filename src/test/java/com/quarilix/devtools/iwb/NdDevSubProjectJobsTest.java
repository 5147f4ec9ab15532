package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.deploygen.NdDevDeployCommands;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlClassResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;

/**
 * Project menu jobs behind the licence check, in builder contexts over a repository made from the
 * shipped admin repository, on a project Loans (ruleset checks) that includes a project Common
 * (class Applicant, function refer): Include, then Release and Publish past their dialogs
 * (NdDevProjectCommands), and New Rule Service Definition (NdDevDeployCommands) in Loans.
 */
public class NdDevSubProjectJobsTest
{
    private static final String SRL = "ruleset checks() is {\n}\nfunction refer() is {\nprint(\"referred\");\n}\nclass Applicant is {\n}\n";

    /**
     * A builder context on the project at that location: the parts of NdDevProjectResourceTest's and
     * NdDevNewItemJobsTest's that these jobs reach (an exception the builder would show fails the
     * test: it has no error manager).
     */
    private static NdDevProjectResource open(NdRomConnectionManager m, String location) throws Exception
    {
        return new ProxyBuilderContext("getEditEvents", "getSelectionManager", "getTextCache", "getProjectSupport", "getTaskManager", "getDeployer")
                .open(m, location);
    }

    private static NdDevResource add(NdDevProjectResource project, NdDevResource entity, String name) throws Exception
    {
        project.getResources()[0].addResource(entity);
        entity.setName(name);
        return entity;
    }

    /** Loans, having included Common as Include does past its dialog, stored and reopened. */
    private static NdDevProjectResource loansIncludingCommon(NdRomConnectionManager m) throws Exception
    {
        NdRomVersioningDirectory folder = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Common", true);
        folder.createItem("Common", "directory=/Common/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        folder.createDirectory("Rules", true);
        NdDevProjectResource common = open(m, "/Common/Common");
        NdDevResourceManager resources = common.getResourceManager();
        NdDevFunctionResource refer = (NdDevFunctionResource) add(common, new NdDevFunctionResource(resources), "refer");
        refer.setBody("print(\"referred\");");
        resources.saveResource(add(common, new NdDevSrlClassResource(resources), "Applicant"));
        resources.saveResource(refer);
        NdDevProjectResource loans = open(m, "/Loans/Loans");
        loans.getResourceManager().saveResource(add(loans, new NdDevRulesetResource(loans.getResourceManager()), "checks"));
        loans.addSubProjectReference(NdLocationFactory.createLocation("/Common/Common"));
        loans.getPromProject().save();
        return open(m, "/Loans/Loans");
    }

    private static String srl(NdPromProject project) throws Exception
    {
        return ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project).getResources()[0]).getText();
    }

    /** Common shows once among the sub-projects of Loans, which the include dialog reads to hide it; a flattened release holds what Common holds. */
    @Test
    public void anIncludedProjectShowsOnceAndAFlattenedReleaseHoldsWhatItHolds() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdDevProjectResource loans = loansIncludingCommon(m);
        int shown = 0;
        for (NdDevResource r : loans.getResources())
            shown += r.getClass() == NdDevSubProjectResource.class && r.getName().equals("Common") ? 1 : 0;
        assertEquals(1, shown);
        assertEquals("Common", loans.getSubProjectResources()[0].getName());

        m.getConnectionContext().getRoot().createDirectory("Releases", true);
        NdPromProject prom = loans.getPromProject();
        NdPromPublishedTargetContext target = NdPromPublishedTargetContextFactory.createNewTargetContext(prom.getRomConnectionContext(),
                NdLocationFactory.createLocation("/Releases"), "R2");
        target.setProperty("flattened", true);
        prom.getReleaseManager().releaseProject(NdPromProjectReleaseManagerContextFactory.newContext(prom), target);
        assertEquals(SRL, srl(open(m, "/Releases/R2/R2").getPromProject()));
    }

    /** Publish's new project in another repository, existing sub-projects left unchanged (the dialog's first choice), takes Common along. */
    @Test
    public void aProjectPublishedToAnotherRepositoryOpensWithWhatItsSubProjectsHold() throws Exception
    {
        NdPromProject prom = loansIncludingCommon(ShippedAdminRepository.newRepository()).getPromProject();
        NdMemoryRepositoryConnection other = new NdMemoryRepositoryConnection();
        other.setRepositoryName(getClass().getName() + System.nanoTime());
        NdRomFactory.createRepository(null, other);
        NdPromPublishedTargetContext target = NdPromPublishedTargetContextFactory.createNewTargetContext(
                prom.getWorkspace().getWorkspaceConnectionManager().getImplementationWorkspaceConnection(other), NdLocationFactory.createLocation("/"), "P1");
        target.setProperty("flattened", false);
        target.setProperty("subProjectProcess", false);
        prom.getRomConnectionContext().getProjectPublicationManager().publishProject(NdPromProjectReleaseManagerContextFactory.newContext(prom), target);
        NdRomConnectionManager published = NdRomFactory.newRepositoryConnectionManager(other);
        published.connect();
        NdDevProjectResource p1 = open(published, "/P1/P1");
        p1.getResources();
        assertEquals(SRL, srl(p1.getPromProject()));
    }

    /** Two rule service definitions made by New Rule Service Definition in the folder selected in Loans are stored and reopen. */
    @Test
    public void aProjectHoldsTwoRuleServiceDefinitionsThroughStoreAndReopen() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdDevProjectResource loans = open(m, "/Loans/Loans");
        NdDevResource rules = loans.getResources()[0];
        loans.getResourceManager().getBuilderContext().getSelectionManager().selectResource(rules);
        NdDevDeployCommands commands = new NdDevDeployCommands(loans.getResourceManager().getBuilderContext());
        commands.getNewRuleServiceDefinitionCommand().executeCommand();
        commands.getNewRuleServiceDefinitionCommand().executeCommand();
        for (NdDevResource definition : rules.getResources())
            loans.getResourceManager().saveResource(definition);
        StringBuilder reopened = new StringBuilder();
        for (NdDevResource definition : open(m, "/Loans/Loans").getResources()[0].getResources())
            reopened.append(definition.getName()).append(':').append(((NdDevRuleServiceDefinitionResource) definition).getResources().length).append(' ');
        assertEquals("RuleServiceDefinition1:1 RuleServiceDefinition2:1 ", reopened.toString());
    }
}

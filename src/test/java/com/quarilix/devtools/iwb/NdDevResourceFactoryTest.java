package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.flow.NdDevRuleflowTemplateResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Items stored through the builder (a rule, a ruleflow template and its instance added to a
 * project folder and saved) reopen through toResource, in a new builder context over the same
 * file repository, as their kind's resource.
 */
public class NdDevResourceFactoryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final NdRepositoryEntryAttribute[] PROJECT = {
            new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) };

    /**
     * A new builder context on the project /Loans/Loans of the repository: the one the metaphor test
     * opens (ProxyBuilderContext is package-private to devtools.rules, answers no resource or
     * repository manager and opens no given repository).
     */
    private static NdDevProjectResource open(NdRomConnectionManager m) throws Exception
    {
        Method open = NdDevMetaphorTemplateResourceTest.class.getDeclaredMethod("open", NdRomConnectionManager.class);
        open.setAccessible(true);
        return (NdDevProjectResource) open.invoke(null, m);
    }

    @Test
    public void storedRuleTemplateAndInstanceReopenAsTheirKindsResources() throws Exception
    {
        JobRun.repository(folder.getRoot());
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(folder.getRoot().getPath());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        ((NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("system", true)).createItem("System Project", "", PROJECT, true);

        NdDevResourceManager resources = open(m).getResourceManager();
        NdDevResource rules = resources.getProjectResource().getResources()[0];
        NdDevResource rule = resources.createResource(NdDevRuleResource.class);
        rule.setName("Approve");
        rules.addResource(rule);
        resources.saveResource(rule);
        NdDevTemplateResource template = (NdDevTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(32, 0);
        rules.addResource(template);
        resources.saveResource(template);
        NdPromTemplate promTemplate = template.getTemplate();
        NdDevResource instance = resources.getResourceFactory().createInstanceResource(
                (NdPromInstance) promTemplate.generateInstantiation("Flow", true, true), promTemplate.getType(), promTemplate.getSubType());
        rules.addResource(instance);
        resources.saveResource(instance);

        NdDevProjectResource reopened = open(m);
        Map<Class<?>, Integer> kinds = new HashMap<Class<?>, Integer>();
        for (NdPromEntry entry : reopened.getPromProject().getAllDirectories()[0].getEntries())
            kinds.merge(reopened.getResourceManager().getResourceFactory().toResource((NdPromItem) entry).getClass(), 1, Integer::sum);
        assertEquals(Map.of(NdDevRuleResource.class, 1, NdDevRuleflowTemplateResource.class, 1, NdDevInnovatorInstanceFileResource.class, 1), kinds);
    }
}

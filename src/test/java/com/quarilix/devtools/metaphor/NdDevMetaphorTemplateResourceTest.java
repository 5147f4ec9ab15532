package com.quarilix.devtools.metaphor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.iwb.NdDevVersioningManager;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EventDispatcher2;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdAdvisorBuilderDefaultACManager;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectEventChannel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.text.TextOpFactory;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModelFactory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * The "New decision entity" jobs behind the licence check, walked through a proxy builder context
 * over a memory repository: a template resource made as the New Template dialog and the metaphor
 * hosts make it (createTemplateResourceOfType), an instance made from it as generateInstance does,
 * both stored, then reopened in a new builder context from their stored content (as toResource
 * does for a template and an instance item), where the instance opens in its kind's editor and
 * the metaphor model reads what was drawn.
 */
public class NdDevMetaphorTemplateResourceTest
{
    private static final NdRepositoryEntryAttribute[] PROJECT = {
            new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) };

    /** A builder context on the project /Loans/Loans, its one folder Rules first among its resources. */
    private static NdDevProjectResource open(NdRomConnectionManager m) throws Exception
    {
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(NdDevMetaphorTemplateResourceTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getProjectEvents", new NdDevProjectEventChannel());
        parts.put("getResourceEvents", new NdDevResourceEventChannel());
        parts.put("getAdvisorBuilderACManager", new NdAdvisorBuilderDefaultACManager());
        parts.put("getStyleManager", new EventDispatcher2());
        ProjectManager projects = new ProjectManager(context);
        parts.put("getProjectManager", projects);
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context));
        parts.put("getTextCache", new TextOpFactory(() -> projects.getClassLoadingContext2()));
        parts.put("getNameManager", new NdDevNameManager(context) {});
        parts.put("getVersioning", new NdDevVersioningManager(context));
        parts.put("getResources", new NdDevResourceManager(context) {});
        NdDevRepositoryManager repositories = new NdDevRepositoryManager(context);
        parts.put("getRepositories", repositories);
        repositories.restoreState(m, null, null);
        NdDevProjectResource project = new NdDevProjectResource((NdDevResourceManager) parts.get("getResources"),
                m.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans")));
        projects.setActiveProject(project);
        return project;
    }

    @Test
    public void aNewRuleflowTemplatesInstanceKeepsItsDiagramAndOpensInTheFlowEditor() throws Exception
    {
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        c.setRepositoryName(getClass().getName() + System.nanoTime());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Loans", true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", PROJECT, true);
        loans.createDirectory("Rules", true);
        ((NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("system", true)).createItem("System Project", "", PROJECT, true);

        NdDevProjectResource project = open(m);
        NdDevResourceManager resources = project.getResourceManager();
        NdDevResource rules = project.getResources()[0];
        NdDevTemplateResource template = (NdDevTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(32, 0);
        rules.addResource(template);
        resources.saveResource(template);
        NdPromTemplate promTemplate = template.getTemplate();
        NdDevInnovatorInstanceFileResource instance = resources.getResourceFactory().createInstanceResource(
                (NdPromInstance) promTemplate.generateInstantiation("Flow", true, true), promTemplate.getType(), promTemplate.getSubType());
        rules.addResource(instance);
        NdRuleflowModel drawn = NdRuleflowModelFactory.createRuleflowModel();
        NdRuleflowModelFactory.setRuleflowInstance(drawn, instance.getInstantiationElement());
        String task = drawn.insertFlowEntityAt("task", "main", 0);
        resources.saveResource(instance);

        NdDevProjectResource reopened = open(m);
        NdDevInnovatorInstanceFileResource stored = null;
        for (NdPromEntry entry : reopened.getPromProject().getAllDirectories()[0].getEntries())
        {
            Object content = ((NdPromItem) entry).getItemContent();
            if (content instanceof NdPromTemplate)
                reopened.getResourceManager().getResourceFactory().createTemplateResource((NdPromTemplate) content, 32).getResources();
            else
                stored = reopened.getResourceManager().getResourceFactory().createInstanceResource((NdPromInstance) content, 32, 0);
        }
        assertEquals("com.quarilix.devtools.flow.NdDevFlowInstanceResourceEditor", stored.getEditorClassName());
        NdRuleflowModel model = NdRuleflowModelFactory.createRuleflowModel();
        NdRuleflowModelFactory.setRuleflowInstance(model, stored.getInstantiationElement());
        assertEquals(task, ((NdFlowEntityInstanceListInfo) model.getRuleflowInfo().getFlow().getFlowNodes()[0]).getFlowEntities()[0].getPath());
    }
}

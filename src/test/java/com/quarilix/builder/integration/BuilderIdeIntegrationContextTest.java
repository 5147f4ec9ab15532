package com.quarilix.builder.integration;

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
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EventDispatcher2;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdDevBreakpointEventChannel;
import com.quarilix.devtools.rules.NdDevBreakpointManager;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectEventChannel;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSessionEventChannel;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.NdDevToolManager;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.RemoteDebugManager;
import com.quarilix.devtools.rules.RuleProjectCompiler;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;

public class BuilderIdeIntegrationContextTest
{
    /**
     * D: what the host is handed for a project, over a builder context on /Loans/Loans of a memory
     * repository (the builder's window is behind the widget licence check).
     */
    private static BuilderIdeIntegrationContext open() throws Exception
    {
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(BuilderIdeIntegrationContextTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, m, a) -> parts.containsKey(m.getName()) ? parts.get(m.getName())
                        : m.isDefault() ? InvocationHandler.invokeDefault(p, m, a) : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[] { "-componentServer" });
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getProjectEvents", new NdDevProjectEventChannel());
        parts.put("getStyleManager", new EventDispatcher2());
        parts.put("getResourceEvents", new NdDevResourceEventChannel());
        parts.put("getTools", new NdDevToolManager(context));
        parts.put("getSessionEvents", new NdDevSessionEventChannel(context));
        parts.put("getBreakpointEvents", new NdDevBreakpointEventChannel());
        parts.put("getBreakpoints", new NdDevBreakpointManager(context, 0) {});
        parts.put("getBreakpointRegistry", new NdDevBreakpointManager(context, 1) {});
        ProjectManager projects = new ProjectManager(context);
        parts.put("getProjectManager", projects);
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context));
        parts.put("getNameManager", new NdDevNameManager(context) {});
        parts.put("getVersioning", new NdDevVersioningManager(context));
        parts.put("getResources", new NdDevResourceManager(context) {});
        parts.put("getScriptManager", new RemoteDebugManager(context));
        parts.put("getSessions", new NdDevSessionManager(context));
        parts.put("getStateStore", new RuleProjectCompiler(context));
        NdDevRepositoryManager repositories = new NdDevRepositoryManager(context);
        parts.put("getRepositories", repositories);
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        repositories.restoreState(m, null, null);
        projects.setActiveProject(new NdDevProjectResource((NdDevResourceManager) parts.get("getResources"),
                m.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans"))));
        return new BuilderIdeIntegrationContext(context);
    }

    /**
     * D: the host names a new group (a definition type, named within the builder's default scope,
     * the open project) through the name manager it is handed; the default scope is read from the
     * builder's context, not from the command that opens a new builder window.
     */
    @Test
    public void theHostNamesANewDefinitionInTheOpenProject() throws Exception
    {
        assertEquals("group1", open().getNameManager().generateNonConflictingName("group", "group", null));
    }
}

package com.quarilix.devtools.rules;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.iwb.NdDevVersioningManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * A builder context for tests behind the licence check: a proxy of NdAdvisorBuilderContext that
 * answers the managers the session, its commands and a compile read (false for any other boolean,
 * null for anything else), and opens a project of a memory repository in its project manager.
 */
final class ProxyBuilderContext
{
    private final Map<String, Object> parts = new HashMap<String, Object>();
    final NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { NdAdvisorBuilderContext.class },
            (p, m, a) -> parts.containsKey(m.getName()) ? parts.get(m.getName()) : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    final NdDevSessionManager sessions;
    final NdDevBreakpointManager breakpoints;
    private final ProjectManager projects;
    private final NdDevRepositoryManager repositories;

    ProxyBuilderContext()
    {
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getProjectEvents", new NdDevProjectEventChannel());
        parts.put("getSessionEvents", new NdDevSessionEventChannel(context));
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context));
        parts.put("getTools", new NdDevToolManager(context));
        projects = new ProjectManager(context);
        parts.put("getProjectManager", projects);
        parts.put("getResourceEvents", new NdDevResourceEventChannel());
        parts.put("getAdvisorBuilderACManager", new NdAdvisorBuilderDefaultACManager());
        parts.put("getStyleManager", new EventDispatcher2());
        parts.put("getVersioning", new NdDevVersioningManager(context));
        repositories = new NdDevRepositoryManager(context);
        parts.put("getRepositories", repositories);
        parts.put("getResources", new NdDevResourceManager(context));
        parts.put("getFilters", new NdDevFilterManager(context));
        parts.put("getCheckManager", new DockingEventDispatcher());
        parts.put("getEditEvents", new NdDevEditEventChannel());
        parts.put("getTreeModel", new EditorManager(context));
        parts.put("getBreakpointEvents", new NdDevBreakpointEventChannel());
        parts.put("getScriptManager", new RemoteDebugManager(context));
        parts.put("getDeploymentSupport", new NdDevDeploymentSupport(context));
        breakpoints = new NdDevBreakpointManager(context, 0);
        parts.put("getBreakpoints", breakpoints);
        sessions = new NdDevSessionManager(context);
        parts.put("getSessions", sessions);
    }

    /** Opens the project /Loans/Loans of a new memory repository, its one folder Rules first among its resources, as the builder's active project. */
    NdDevProjectResource openProject() throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        repositories.restoreState(m, null, null);
        NdDevProjectResource project = new NdDevProjectResource(context.getResources(),
                m.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans")));
        projects.setActiveProject(project);
        return project;
    }
}

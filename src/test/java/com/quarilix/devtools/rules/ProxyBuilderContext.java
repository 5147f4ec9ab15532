package com.quarilix.devtools.rules;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevDeployManager;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.iwb.NdDevConnectionManager;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRecentProjectListEventChannel;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.iwb.NdDevVersioningManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.mp.NdDevManagementPropertyManager;
import com.quarilix.devtools.plugin.NdDevPluginSupport;
import com.quarilix.devtools.text.TextOpFactory;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * A builder context for tests behind the licence check: a proxy of NdAdvisorBuilderContext that
 * answers the parts made for it by the name of their getter (its default methods run on it; any
 * other boolean is false and anything else null, or the base context's when it is made over one).
 * Made without a base, it holds the core parts (arguments, properties, project and resource events,
 * access control, styles, project, command, name, versioning, resource and repository managers);
 * a test names the other standard parts below that its job reads, and adds its own or replaces one.
 * The standard parts are made in the order below, each in its place when a test replaces it, then
 * a test's other parts in the order given.
 */
public final class ProxyBuilderContext
{
    /** Makes a part of the context it is given. */
    public interface Part
    {
        Object make(NdAdvisorBuilderContext context) throws Exception;
    }

    private static final Map<String, Part> STANDARD = new LinkedHashMap<String, Part>();
    static
    {
        STANDARD.put("getParentContext", c -> c);
        STANDARD.put("getBuilderArgs", c -> new NdAdvisorBuilderArgs(new String[0]));
        STANDARD.put("getProperties", c -> c.getBuilderArgs().getDevProperties());
        STANDARD.put("getProjectEvents", c -> new NdDevProjectEventChannel());
        STANDARD.put("getResourceEvents", c -> new NdDevResourceEventChannel());
        STANDARD.put("getEditEvents", c -> new NdDevEditEventChannel());
        STANDARD.put("getSessionEvents", NdDevSessionEventChannel::new);
        STANDARD.put("getBreakpointEvents", c -> new NdDevBreakpointEventChannel());
        STANDARD.put("getRecentProjectEvents", c -> new NdDevRecentProjectListEventChannel());
        STANDARD.put("getCheckManager", c -> new DockingEventDispatcher());
        STANDARD.put("getAdvisorBuilderACManager", c -> new NdAdvisorBuilderDefaultACManager());
        STANDARD.put("getStyleManager", c -> new EventDispatcher2());
        STANDARD.put("getProjectManager", ProjectManager::new);
        STANDARD.put("getCommandManager", DevToolsAdvisorBuilder::new);
        STANDARD.put("getSelectionManager", c -> new DevOptionsEventDispatcher(c));
        STANDARD.put("getTextCache", c -> new TextOpFactory(() -> c.getProjectManager().getClassLoadingContext2()));
        STANDARD.put("getNameManager", c -> new NdDevNameManager(c) {});
        STANDARD.put("getTaskManager", NdDevSrlTypeSupport::new);
        STANDARD.put("getVersioning", NdDevVersioningManager::new);
        STANDARD.put("getResources", c -> new NdDevResourceManager(c) {});
        STANDARD.put("getProjectSupport", NdDevProjectSupport::new);
        STANDARD.put("getTreeModel", EditorManager::new);
        STANDARD.put("getFlowResources", NdDevFlowResourceManager::new);
        STANDARD.put("getResourceChangeHandler", NdDevResourceChangeHandler::new);
        STANDARD.put("getFilters", NdDevFilterManager::new);
        STANDARD.put("getTools", NdDevToolManager::new);
        STANDARD.put("getScriptManager", RemoteDebugManager::new);
        STANDARD.put("getDeploymentSupport", NdDevDeploymentSupport::new);
        STANDARD.put("getBreakpoints", c -> new NdDevBreakpointManager(c, 0));
        STANDARD.put("getBreakpointRegistry", c -> new NdDevBreakpointManager(c, 1));
        STANDARD.put("getSessions", NdDevSessionManager::new);
        STANDARD.put("getPluginSupport", NdDevPluginSupport::new);
        STANDARD.put("getConnections", NdDevConnectionManager::new);
        STANDARD.put("getManagementProperties", NdDevManagementPropertyManager::new);
        STANDARD.put("getErrors", ConsoleErrorManager::new);
        STANDARD.put("getLogManager", c -> new CursorManager(c) {
            @Override
            public synchronized void showDefaultCursor2()
            {
                // no builder frame here
            }
        });
        STANDARD.put("getInstallManager", RecentRepositoryManager::new);
        STANDARD.put("getDeployer", NdDevDeployManager::new);
        // an exception the builder would show fails the test
        STANDARD.put("getQueryManager", c -> new AdvisorExceptionHandler(c) {
            public void showException(Exception e)
            {
                throw new AssertionError("shown: " + e, e);
            }
        });
        STANDARD.put("getRepositories", NdDevRepositoryManager::new);
    }

    private static final List<String> CORE = Arrays.asList("getBuilderArgs", "getProperties", "getProjectEvents", "getResourceEvents",
            "getAdvisorBuilderACManager", "getStyleManager", "getProjectManager", "getCommandManager", "getNameManager", "getVersioning", "getResources",
            "getRepositories");

    private final Map<String, Part> makers = new LinkedHashMap<String, Part>();
    private final Map<String, Object> parts = new HashMap<String, Object>();
    private boolean made;
    /** The context, whose parts are there once made. */
    public final NdAdvisorBuilderContext context;

    private ProxyBuilderContext(NdAdvisorBuilderContext base)
    {
        context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { NdAdvisorBuilderContext.class },
                (p, m, a) -> parts.containsKey(m.getName()) ? parts.get(m.getName()) : m.isDefault() ? InvocationHandler.invokeDefault(p, m, a)
                        : base != null ? m.invoke(base, a) : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    private static Part standard(String name)
    {
        if (!STANDARD.containsKey(name))
            throw new IllegalArgumentException("No standard part " + name);
        return STANDARD.get(name);
    }

    /** A context of the core parts and the standard parts named. */
    public ProxyBuilderContext(String... standard)
    {
        this((NdAdvisorBuilderContext) null);
        for (String name : CORE)
            makers.put(name, standard(name));
        for (String name : standard)
            makers.put(name, standard(name));
    }

    /** A context that answers the standard parts named, and those a test adds, before the base context. */
    public static ProxyBuilderContext over(NdAdvisorBuilderContext base, String... standard)
    {
        ProxyBuilderContext builder = new ProxyBuilderContext(base);
        for (String name : standard)
            builder.makers.put(name, standard(name));
        return builder;
    }

    /** A context of the standard parts named alone. */
    public static ProxyBuilderContext only(String... standard)
    {
        return over(null, standard);
    }

    /** Adds the standard parts named (once the context is made, makes them now, in that order). */
    public ProxyBuilderContext with(String... standard) throws Exception
    {
        for (String name : standard)
            with(name, standard(name));
        return this;
    }

    /** Adds the part of that name, or replaces it (once the context is made, makes it now). */
    public ProxyBuilderContext with(String name, Part maker) throws Exception
    {
        makers.put(name, maker);
        if (made)
            parts.put(name, maker.make(context));
        return this;
    }

    /** Makes the parts (once) and returns the context. */
    public NdAdvisorBuilderContext make() throws Exception
    {
        if (!made)
        {
            made = true;
            for (String name : STANDARD.keySet())
                if (makers.containsKey(name))
                    parts.put(name, makers.get(name).make(context));
            for (Map.Entry<String, Part> e : makers.entrySet())
                if (!STANDARD.containsKey(e.getKey()))
                    parts.put(e.getKey(), e.getValue().make(context));
        }
        return context;
    }

    /** Makes the context, holding the repository as the builder's (restored, not attached), with the project at that location active. */
    public NdDevProjectResource open(NdRomConnectionManager m, String location) throws Exception
    {
        ((NdDevRepositoryManager) make().getRepositories()).restoreState(m, null, null);
        return activate(context, m, location);
    }

    /** As open, with the project's first folder selected, where the New commands put what they make; returns that folder. */
    public NdDevResource openSelected(NdRomConnectionManager m, String location) throws Exception
    {
        NdDevResource folder = open(m, location).getResources()[0];
        context.getSelectionManager().selectResource(folder);
        return folder;
    }

    /** Runs the command and returns what it made at the end of the folder, named. */
    public static NdDevResource create(AbstractCommandAction command, NdDevResource folder, String name)
    {
        command.executeCommand();
        NdDevResource made = folder.getResources()[folder.getResources().length - 1];
        made.setName(name);
        return made;
    }

    /** Makes the context, attached to the repository as the builder attaches a connection, with the project at that location (if any) active. */
    public NdAdvisorBuilderContext attach(NdRomConnectionManager m, String location) throws Exception
    {
        ((NdDevRepositoryManager) make().getRepositories()).attachConnection(m);
        if (location != null)
            activate(context, m, location);
        return context;
    }

    /** Opens the project /Loans/Loans of a new memory repository, its one folder Rules first among its resources. */
    public NdDevProjectResource openProject() throws Exception
    {
        return open(NdDevMetaphorTemplateResourceTest.newRepository(), "/Loans/Loans");
    }

    /** Makes the project at that location of the repository the context's active project. */
    private static NdDevProjectResource activate(NdAdvisorBuilderContext context, NdRomConnectionManager m, String location) throws Exception
    {
        NdDevProjectResource project = new NdDevProjectResource(context.getResources(),
                m.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation(location)));
        context.getProjectManager().setActiveProject(project);
        return project;
    }

    /** The builder's recent-project manager, started on the one recent repository at that location. */
    public static Part recentRepository(String location)
    {
        return c -> {
            c.getProperties().setIntProperty("recentUsedRepositoryCount", 1);
            c.getProperties().setProperty("recentUsed.repository.0.location", location);
            RecentRepositoryManager recent = new RecentRepositoryManager(c);
            recent.start();
            return recent;
        };
    }

    /** The parts that a debugging session reads: a context that a session, its commands and a compile run in. */
    static ProxyBuilderContext sessions() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext("getSessionEvents", "getTools", "getFilters", "getCheckManager", "getEditEvents",
                "getTreeModel", "getBreakpointEvents", "getScriptManager", "getDeploymentSupport", "getBreakpoints", "getSessions");
        builder.make();
        return builder;
    }
}

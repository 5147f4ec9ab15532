/*
 * Plugins are loaded in three calls that must run in order: discoverPlugins fills registered with
 * class names, instantiateRegisteredPlugins fills made with one instance per name, and
 * initializeAllRegisteredPlugins copies into started only those whose initialize returns.
 * getPlugins and the extension registry read only started. Failures in the first two steps are
 * gathered into one NdPluginException thrown after every other name has been tried, and the shared
 * lists are guarded by the manager's monitor.
 */
package com.quarilix.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The plugin manager of the stand-alone program. Plugin classes are named, one a line, in the
 * resources META-INF/services/com.quarilix.plugin.NdPlugin of the class path ('#' starts a
 * comment).
 */
public class NdPluginManager implements NdLegacyAdvisorPluginManager
{
    /**
     * With the interface's full name this is META-INF/services/com.quarilix.plugin.NdPlugin,
     * looked up in every place the loader searches.
     */
    static final String SERVICE_RESOURCE = "META-INF/services/" + NdPlugin.class.getName();

    private final ClassLoader loader;
    /**
     * Names in first-seen order; a name listed twice, in one file or several, or found again by a
     * later discovery, is kept once, so only one instance is made.
     */
    private final Set registered = new LinkedHashSet();
    /**
     * Rebuilt from scratch by each call to its step, so repeating a step replaces rather than
     * adds.
     */
    private final List made = new ArrayList();
    private final List started = new ArrayList();
    private boolean shutdown;

    public NdPluginManager()
    {
        this(NdPluginManager.class.getClassLoader());
    }

    public NdPluginManager(ClassLoader loader)
    {
        this.loader = loader;
    }

    public synchronized void discoverPlugins() throws NdPluginException
    {
        NdPluginException failures = new NdPluginException("Errors finding plugins");
        try
        {
            // One URL per resource the loader finds, so plugins named in several jars are all
            // registered.
            for (Enumeration urls = loader.getResources(SERVICE_RESOURCE); urls.hasMoreElements(); )
                readServiceFile((URL) urls.nextElement(), failures);
        }
        catch (IOException e)
        {
            failures.addPluginException(new NdPluginException(e));
        }
        // Thrown only after every file was read, so names from readable files stay registered even
        // when another file fails.
        if (failures.getWrappedPluginExceptions().length > 0)
            throw failures;
    }

    /**
     * Reads one service file as UTF-8; an unreadable file is recorded in failures and discovery
     * moves on to the next.
     */
    private void readServiceFile(URL url, NdPluginException failures)
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            try
            {
                for (String line; (line = in.readLine()) != null; )
                {
                    int comment = line.indexOf('#');
                    // For example "  com.x.P  # main" gives "com.x.P", while a blank or
                    // comment-only line gives an empty name and is skipped.
                    String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
                    if (name.length() > 0)
                        registered.add(name);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            failures.addPluginException(new NdPluginException("Cannot read " + url, e));
        }
    }

    public synchronized void instantiateRegisteredPlugins() throws NdPluginException
    {
        NdPluginException failures = new NdPluginException("Errors making plugins");
        made.clear();
        for (java.util.Iterator it = registered.iterator(); it.hasNext(); )
        {
            String name = (String) it.next();
            try
            {
                // Initialises the class through the manager's loader and needs a public
                // no-argument constructor; a missing class, one that is not an NdPlugin
                // (ClassCastException) or a throwing constructor is recorded and the loop goes on.
                made.add((NdPlugin) Class.forName(name, true, loader).getConstructor().newInstance());
            }
            catch (Exception e)
            {
                failures.addPluginException(new NdPluginException("Cannot make plugin " + name, e));
            }
        }
        if (failures.getWrappedPluginExceptions().length > 0)
            throw failures;
    }

    public synchronized void initializeAllRegisteredPlugins(NdPluginContext context)
    {
        // Cleared first, so a plugin that failed on an earlier call may start now.
        started.clear();
        for (int i = 0; i < made.size(); i++)
        {
            NdPlugin plugin = (NdPlugin) made.get(i);
            try
            {
                plugin.initialize(context);
                // Added only after initialize returns, so a plugin that throws is left out of
                // getPlugins and every extension lookup; an Error is not caught and stops the
                // loop.
                started.add(plugin);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }

    public synchronized NdPlugin[] getPlugins()
    {
        // A new array each call, so callers cannot change started through it.
        return (NdPlugin[]) started.toArray(new NdPlugin[started.size()]);
    }

    public ExtensionRegistry getExtensionRegistry()
    {
        // The registry keeps no copy: each lookup calls getPlugins afresh, so it sees the plugins
        // started at that moment and asks each one for its extensions again.
        return new ExtensionRegistry() {
            public NdPluginExtension[] getExtensions(String extensionPointId)
            {
                List result = new ArrayList();
                NdPlugin[] plugins = getPlugins();
                for (int i = 0; i < plugins.length; i++)
                {
                    NdPluginExtension[] extensions = plugins[i].getExtensions();
                    // A plugin returning null extensions counts as having none.
                    for (int k = 0; extensions != null && k < extensions.length; k++)
                        if (extensionPointId.equals(extensions[k].getExtensionPointId()))
                            result.add(extensions[k]);
                }
                return (NdPluginExtension[]) result.toArray(new NdPluginExtension[result.size()]);
            }

            public NdPlugin getPluginForExtension(String extensionPointId)
            {
                NdPlugin[] plugins = getPlugins();
                for (int i = 0; i < plugins.length; i++)
                {
                    NdPluginExtension[] extensions = plugins[i].getExtensions();
                    for (int k = 0; extensions != null && k < extensions.length; k++)
                        if (extensionPointId.equals(extensions[k].getExtensionPointId()))
                            return plugins[i];
                }
                return null;
            }
        };
    }

    public synchronized boolean isShutdown()
    {
        return shutdown;
    }

    public synchronized void shutdown()
    {
        // Only started is emptied, so afterwards every extension lookup finds nothing while
        // registered and made are kept.
        shutdown = true;
        started.clear();
    }
}

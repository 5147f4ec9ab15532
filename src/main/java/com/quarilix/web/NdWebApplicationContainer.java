package com.quarilix.web;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.Tomcat;

/**
 * Runs web applications in an embedded Tomcat, one Tomcat per port, on this machine. Each context
 * runs the web application of its directory. A context added without a port uses the port of the
 * nd.webApplicationPort system property, or a free port when it isn't set.
 */
public class NdWebApplicationContainer
{
    static final String LOCAL_HOST = "127.0.0.1";

    private final Map servers = new HashMap();

    NdWebApplicationContainer()
    {
    }

    /**
     * Adds a context at the given path that serves the pages shipped with this package in the
     * folder of that name (for "/visualinstanceeditor", com/quarilix/web/visualinstanceeditor of
     * the class path entry that holds this class: a folder or a jar).
     */
    public NdWebApplicationContext addContext(String path) throws NdWebApplicationContainerException
    {
        try
        {
            File dir = Files.createTempDirectory("webcontext").toFile();
            dir.deleteOnExit();
            int port = Integer.getInteger("nd.webApplicationPort", 0).intValue();
            NdWebApplicationContext context = addContext(path, dir.getPath(), LOCAL_HOST, port, null, false);
            File classes = new File(NdWebApplicationContainer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            context.getContext().getResources().createWebResourceSet(WebResourceRoot.ResourceSetType.PRE, "/",
                    classes.getPath(), null, "/" + NdWebApplicationContainer.class.getPackage().getName().replace('.', '/') + path);
            return context;
        }
        catch (IOException | URISyntaxException e)
        {
            throw new NdWebApplicationContainerException(e);
        }
    }

    /**
     * Adds a context that runs the web application of the directory: its WEB-INF/web.xml, its
     * JSP pages and its other files.
     *
     * @param directory    the directory of the application's files: absolute, or within the base
     *                     directory
     * @param host         the address the server listens on
     * @param port         the port the server listens on; 0 for a free port
     * @param baseDirectory the directory that holds the application's directory, or null
     * @param createDirectory make the directory when it doesn't exist
     */
    public synchronized NdWebApplicationContext addContext(String path, String directory, String host, int port,
                                                           String baseDirectory, boolean createDirectory)
        throws NdWebApplicationContainerException
    {
        File dir = new File(directory);
        if (!dir.isAbsolute())
            dir = new File(baseDirectory, directory);
        if (createDirectory)
            dir.mkdirs();
        if (!dir.isDirectory())
            throw new NdWebApplicationContainerException("No such directory: " + directory);
        try
        {
            Tomcat tomcat = server(host, port);
            Context context = tomcat.addWebapp(path, dir.getAbsolutePath());
            if (!tomcat.getServer().getState().isAvailable())
            {
                try
                {
                    tomcat.start();
                }
                catch (LifecycleException e)
                {
                    servers.values().remove(tomcat);
                    try
                    {
                        tomcat.stop();
                        tomcat.destroy();
                    }
                    catch (LifecycleException ignored)
                    {
                    }
                    throw e;
                }
            }
            return new NdWebApplicationContext(this, tomcat, context, host);
        }
        catch (LifecycleException e)
        {
            throw new NdWebApplicationContainerException("Cannot start the web server on port " + port, e);
        }
        catch (RuntimeException e)
        {
            throw new NdWebApplicationContainerException(e);
        }
    }

    private Tomcat server(String host, int port)
    {
        Integer key = Integer.valueOf(port);
        Tomcat tomcat = port == 0 ? null : (Tomcat) servers.get(key);
        if (tomcat == null)
        {
            tomcat = new Tomcat();
            try
            {
                File base = Files.createTempDirectory("tomcat").toFile();
                base.deleteOnExit();
                tomcat.setBaseDir(base.getPath());
            }
            catch (IOException e)
            {
                throw new NdWebApplicationContainerException(e);
            }
            tomcat.setHostname(host);
            tomcat.setPort(port);
            tomcat.getConnector().setProperty("address", host);
            tomcat.getConnector().setThrowOnFailure(true);
            servers.put(key, tomcat);
        }
        return tomcat;
    }

    /**
     * Takes the context off its server; the server stops when it has no context left.
     *
     * @param deleteDirectory also delete the context's work directory (its compiled pages); the
     *                        application's own directory stays
     */
    public synchronized void removeContext(NdWebApplicationContext context, boolean deleteDirectory)
        throws NdWebApplicationContainerException
    {
        Tomcat tomcat = context.getServer();
        tomcat.getHost().removeChild(context.getContext());
        try
        {
            if (tomcat.getHost().findChildren().length == 0)
            {
                tomcat.stop();
                tomcat.destroy();
                servers.values().remove(tomcat);
            }
        }
        catch (LifecycleException e)
        {
            throw new NdWebApplicationContainerException(e);
        }
        if (deleteDirectory)
            delete(new File(((StandardContext) context.getContext()).getWorkPath()));
    }

    private static void delete(File file)
    {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        file.delete();
    }
}

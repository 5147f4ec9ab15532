/*
 * Static state is shared across calls: a port, a list of added web contexts, and a map from port
 * to each started server. startTomcatServer builds a server on the current port from the webapps
 * directories and added contexts, starts it and records it under that port. stopTomcatServer
 * removes and shuts down the server recorded for a port. Set the port and add contexts before
 * starting. Every public method is synchronized on the class.
 */
package com.quarilix.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;

/**
 * Runs the embedded web server (Tomcat) of the generated web applications. The server's directory
 * is the catalina.base system property; each directory in its "webapps" directory is served under
 * its name, and so is each web context added.
 */
public final class NdTomcatRunner
{
    private static int port = 8080;
    private static final List webContexts = new ArrayList();
    /**
     * Keys are Integer ports; a later start on the same port replaces the entry.
     */
    private static final Map servers = new HashMap();

    private NdTomcatRunner()
    {
    }

    public static synchronized void setWebServerPortNumber(int portNumber)
    {
        port = portNumber;
    }

    public static synchronized void addWebContexts(NdWebContext[] contexts)
    {
        // A null array adds nothing; added contexts are kept for every later start.
        for (int i = 0; contexts != null && i < contexts.length; i++)
            webContexts.add(contexts[i]);
    }

    public static synchronized int getRunningServers()
    {
        return servers.size();
    }

    public static synchronized void startTomcatServer() throws LifecycleException
    {
        String base = NdSystemProperties.getSystemProperty("catalina.base", ".");
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(base);
        tomcat.setHostname("localhost");
        tomcat.setPort(port);
        // If the connector can't bind the port, start() throws instead of carrying on.
        tomcat.getConnector().setThrowOnFailure(true);
        // listFiles gives null when webapps is missing, so the loop then serves nothing from it.
        File[] apps = new File(base, "webapps").listFiles();
        for (int i = 0; apps != null && i < apps.length; i++)
            if (apps[i].isDirectory())
                serve(tomcat, "/" + apps[i].getName(), apps[i].getAbsolutePath());
        for (int i = 0; i < webContexts.size(); i++)
        {
            NdWebContext context = (NdWebContext) webContexts.get(i);
            serve(tomcat, context.getContextPath(), context.getDocumentBase());
        }
        // If start() throws, the finally stops and destroys the half-built server, the exception
        // propagates, and nothing is recorded.
        boolean started = false;
        try
        {
            tomcat.start();
            started = true;
        }
        finally
        {
            if (!started)
            {
                try
                {
                    tomcat.stop();
                    tomcat.destroy();
                }
                catch (LifecycleException ignored)
                {
                }
            }
        }
        servers.put(Integer.valueOf(port), tomcat);
    }

    private static void serve(Tomcat tomcat, String path, String directory)
    {
        // DefaultServlet at "/" serves the directory's files, with index.html answering directory
        // requests.
        Context context = tomcat.addContext(path, new File(directory).getAbsolutePath());
        Tomcat.addServlet(context, "default", new DefaultServlet());
        context.addServletMappingDecoded("/", "default");
        context.addWelcomeFile("index.html");
    }

    public static synchronized void stopTomcatServer(int portNumber) throws LifecycleException
    {
        // An unknown port gives null, and nothing happens.
        Tomcat tomcat = (Tomcat) servers.remove(Integer.valueOf(portNumber));
        if (tomcat != null)
        {
            tomcat.stop();
            tomcat.destroy();
        }
    }
}

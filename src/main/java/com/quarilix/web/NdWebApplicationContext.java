/*
 * Wraps one deployed context of an embedded Tomcat, together with the server that runs it and the
 * host it listens on. The container builds it, and later reads the server and context back through
 * the package-private getters to take the context off its server. URLs are built from the port the
 * connector is actually bound to, so they stay correct when the server was asked for a free port.
 * Sessions are created and expired through the context's session manager.
 */
package com.quarilix.web;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.catalina.Context;
import org.apache.catalina.Manager;
import org.apache.catalina.Session;
import org.apache.catalina.startup.Tomcat;

/**
 * A web application that runs in the container, with its sessions.
 */
public class NdWebApplicationContext
{
    private final NdWebApplicationContainer container;
    private final Tomcat server;
    private final Context context;
    private final String host;

    NdWebApplicationContext(NdWebApplicationContainer container, Tomcat server, Context context, String host)
    {
        this.container = container;
        this.server = server;
        this.context = context;
        this.host = host;
    }

    Tomcat getServer()
    {
        return server;
    }

    Context getContext()
    {
        return context;
    }

    /**
     * @return the URL of the path within the application.
     */
    public URL getURL(String relativePath) throws NdWebApplicationContainerException
    {
        try
        {
            // Asks the connector for its bound port because a requested port of 0 only becomes a
            // real port once the server is listening.
            int port = server.getConnector().getLocalPort();
            // Drops one leading slash so that joining with "/" gives no double slash: both
            // "/a.jsp" and "a.jsp" give the context path followed by "/a.jsp".
            String path = relativePath.startsWith("/") ? relativePath.substring(1) : relativePath;
            return new URL("http", host, port, context.getPath() + "/" + path);
        }
        catch (MalformedURLException e)
        {
            throw new NdWebApplicationContainerException(e);
        }
    }

    /**
     * @return the URL of the path within the application, in the given session.
     */
    public URL getURL(String relativePath, String sessionId) throws NdWebApplicationContainerException
    {
        URL url = getURL(relativePath);
        try
        {
            // Puts the session id as a ";jsessionid=" path parameter after the path and before any
            // query, which is where servlet containers read a session id from a URL.
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath() + ";jsessionid=" + sessionId + (url.getQuery() == null ? "" : "?" + url.getQuery()));
        }
        catch (MalformedURLException e)
        {
            throw new NdWebApplicationContainerException(e);
        }
    }

    /**
     * Opens a new session of the application.
     */
    public NdWebApplicationSession createSession() throws NdWebApplicationSessionException
    {
        Manager manager = context.getManager();
        // A context without a session manager can't make sessions, so this fails with the session
        // exception instead of a null pointer.
        if (manager == null)
            throw new NdWebApplicationSessionException("The application " + context.getPath() + " isn't running");
        Session session = manager.createSession(null);
        return new NdWebApplicationSession(session);
    }

    /**
     * Ends every open session of the application.
     */
    public void dispose()
    {
        Manager manager = context.getManager();
        if (manager == null)
            return;
        // Expires each session the manager still holds; a context without a manager has nothing to
        // end, so the method returns quietly above.
        Session[] sessions = manager.findSessions();
        for (int i = 0; i < sessions.length; i++)
            sessions[i].expire();
    }
}

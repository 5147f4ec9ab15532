/*
 * Wraps one Tomcat session. Attributes are read and written through its servlet-facing HttpSession
 * view, and dispose expires it. An IllegalStateException, which the servlet API throws for an
 * invalidated session, is rethrown as this package's unchecked session exception.
 */
package com.quarilix.web;

import org.apache.catalina.Session;

/**
 * A session of a web application: the values that the application's pages share for one user.
 */
public class NdWebApplicationSession
{
    private final Session session;

    NdWebApplicationSession(Session session)
    {
        this.session = session;
    }

    public String getId()
    {
        return session.getId();
    }

    public void setAttribute(String name, Object value) throws NdWebApplicationSessionException
    {
        try
        {
            // Goes through getSession(), the HttpSession view, so the values stored here are the
            // ones the application's pages read.
            session.getSession().setAttribute(name, value);
        }
        catch (IllegalStateException e)
        {
            throw new NdWebApplicationSessionException(e);
        }
    }

    public Object getAttribute(String name) throws NdWebApplicationSessionException
    {
        try
        {
            return session.getSession().getAttribute(name);
        }
        catch (IllegalStateException e)
        {
            throw new NdWebApplicationSessionException(e);
        }
    }

    /**
     * Ends the session.
     */
    public void dispose()
    {
        session.expire();
    }
}

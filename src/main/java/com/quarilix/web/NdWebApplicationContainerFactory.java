/*
 * Makes the one web application container lazily on the first request and hands that same instance
 * to every later caller. The method is synchronized so that two threads can't make two containers.
 */
package com.quarilix.web;

/**
 * Gives the one web application container of the program.
 */
public final class NdWebApplicationContainerFactory
{
    private static NdWebApplicationContainer container;

    private NdWebApplicationContainerFactory()
    {
    }

    public static synchronized NdWebApplicationContainer getWebApplicationContainer()
        throws NdWebApplicationContainerException
    {
        if (container == null)
            container = new NdWebApplicationContainer();
        return container;
    }
}

package com.quarilix.plugin;

import com.quarilix.util.NdWrappedRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Raised when plugins can't be found, made or started. One exception may collect the failures of
 * several plugins: they are added with addPluginException and listed by
 * getWrappedPluginExceptions.
 */
public class NdPluginException extends NdWrappedRuntimeException
{
    private final List wrapped = new ArrayList();

    public NdPluginException(String message)
    {
        super(message);
    }

    public NdPluginException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public NdPluginException(Throwable cause)
    {
        super(cause);
    }

    public synchronized void addPluginException(NdPluginException exception)
    {
        wrapped.add(exception);
    }

    public synchronized NdPluginException[] getWrappedPluginExceptions()
    {
        return (NdPluginException[]) wrapped.toArray(new NdPluginException[wrapped.size()]);
    }
}

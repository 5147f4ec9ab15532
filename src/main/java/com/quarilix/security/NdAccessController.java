package com.quarilix.security;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Runs work with the program's own permissions.
 */
public final class NdAccessController
{
    private NdAccessController()
    {
    }

    /**
     * @return the work's result
     * @throws Exception what the work threw
     */
    public static Object doPrivileged(final NdPrivilegedExceptionAction action) throws Exception
    {
        try
        {
            return AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception
                {
                    return action.run();
                }
            });
        }
        catch (PrivilegedActionException e)
        {
            throw e.getException();
        }
    }
}

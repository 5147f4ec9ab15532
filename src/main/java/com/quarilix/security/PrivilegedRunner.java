package com.quarilix.security;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Runs work with the program's own permissions, not those of the code that asked for it.
 */
public class PrivilegedRunner
{
    PrivilegedRunner()
    {
    }

    /**
     * @return the work's result
     * @throws NdSecurityException when the work is refused or fails; the failure is its cause
     */
    public Object run(final NdPrivilegedExceptionAction action) throws NdSecurityException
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
            throw new NdSecurityException(e.getException());
        }
        catch (SecurityException e)
        {
            throw new NdSecurityException(e);
        }
    }
}

package com.quarilix.util.credentials;

import java.io.Serializable;

/**
 * What a connection proves its user's identity with.
 */
public abstract class NdBaseCredentials implements Serializable, Cloneable
{
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}

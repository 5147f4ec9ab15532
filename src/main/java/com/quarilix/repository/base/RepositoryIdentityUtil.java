/*
 * Turns a connection's argument table into an XML properties document. getIdentity returns it as a
 * string with every argument, while saveConnection writes it to a file with the password argument
 * dropped. Both paths go through properties(), which copies each key and value as text.
 */
package com.quarilix.repository.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;

/**
 * The stored form of a connection: its connection arguments as an XML properties document.
 * The identity (kept in memory) holds them all; a saved connection file leaves the password out.
 */
public final class RepositoryIdentityUtil
{
    /**
     * Holds no state, so getInstance hands every caller this one object.
     */
    private static final RepositoryIdentityUtil INSTANCE = new RepositoryIdentityUtil();

    private RepositoryIdentityUtil()
    {
    }

    public static RepositoryIdentityUtil getInstance()
    {
        return INSTANCE;
    }

    /**
     * With withPassword false, only the entry whose key equals PASSWORD_ARG is skipped; every
     * other argument is kept, and String.valueOf turns each key and value into text.
     */
    private static Properties properties(NdRepositoryConnection connection, boolean withPassword)
    {
        Properties p = new Properties();
        Hashtable args = connection.getConnectionArgs();
        for (Object k : args.keySet())
            if (withPassword || !NdAbstractWorkspaceConnection.PASSWORD_ARG.equals(k))
                p.setProperty(String.valueOf(k), String.valueOf(args.get(k)));
        return p;
    }

    public String getIdentity(NdRepositoryConnection connection) throws NdRepositoryException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            properties(connection, true).storeToXML(out, null, "UTF-8");
        }
        catch (IOException e)
        {
            throw new NdRepositoryException(e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public void saveConnection(String path, NdRepositoryConnection connection) throws NdRepositoryException
    {
        File f = new File(path);
        // A bare file name has no parent and is written in the working directory. The result of
        // mkdirs is not checked, so a directory that cannot be made surfaces as the IOException
        // from opening the stream.
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f))
        {
            properties(connection, false).storeToXML(out, null, "UTF-8");
        }
        catch (IOException e)
        {
            throw new NdRepositoryException("Cannot write " + path, e);
        }
    }

    /**
     * The cast selects the NdRepositoryConnection overload rather than calling this method again.
     */
    public void saveConnection(String path, NdWorkspaceConnection connection) throws NdRepositoryException
    {
        saveConnection(path, (NdRepositoryConnection) connection);
    }
}

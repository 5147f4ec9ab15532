/*
 * Turns a stored connection into a live connection object. The XML properties document is parsed
 * into a Properties set, copied into a Hashtable of connection arguments, and handed to
 * NdRepositoryFactory, which builds the workspace connection. The path, file-stream and
 * StringBuffer overloads all lead into load(InputStream). The loader's class loading context,
 * which may be null, is given to each built connection that is an NdAbstractWorkspaceConnection;
 * other kinds keep their own.
 */
package com.quarilix.repository.base;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.util.NdClassLoadingContext;

/**
 * Reads a connection from its stored form: its connection arguments as an XML properties
 * document (see RepositoryIdentityUtil), in a file or a string.
 */
public class NdRepositoryConnectionLoader
{
    private final NdClassLoadingContext classLoadingContext;

    protected NdRepositoryConnectionLoader(NdClassLoadingContext classLoadingContext)
    {
        this.classLoadingContext = classLoadingContext;
    }

    public static NdRepositoryConnectionLoader getDefaultConnectionLoader()
    {
        return new NdRepositoryConnectionLoader(null);
    }

    /** @param classLoadingContext given to the connections loaded */
    public static NdRepositoryConnectionLoader getDefaultConnectionLoader(NdClassLoadingContext classLoadingContext)
    {
        return new NdRepositoryConnectionLoader(classLoadingContext);
    }

    public NdRepositoryConnection load(InputStream in) throws NdRepositoryException
    {
        Properties p = new Properties();
        try
        {
            // A parse failure, including malformed XML, arrives as IOException and is rethrown as
            // NdRepositoryException with its cause kept; loadFromXML closes the stream once it
            // returns.
            p.loadFromXML(in);
        }
        catch (IOException e)
        {
            throw new NdRepositoryException("Not a stored connection: " + e.getMessage(), e);
        }
        Hashtable<String, String> args = new Hashtable<String, String>();
        for (String k : p.stringPropertyNames())
            args.put(k, p.getProperty(k));
        NdWorkspaceConnection c = NdRepositoryFactory.newWorkspaceConnection(args);
        if (c instanceof NdAbstractWorkspaceConnection)
            ((NdAbstractWorkspaceConnection) c).setClassLoadingContext(classLoadingContext);
        return c;
    }

    public NdRepositoryConnection load(FileInputStream in) throws NdRepositoryException
    {
        // The cast selects the InputStream overload; without it the call would resolve back to
        // this method and recurse.
        return load((InputStream) in);
    }

    public NdRepositoryConnection load(StringBuffer xml) throws NdRepositoryException
    {
        return load(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Reads the connection stored in a file. */
    public NdRepositoryConnection load(String path) throws NdRepositoryException
    {
        // Only failing to open or close the file gets this message; a parse failure inside
        // load(in) already arrives as NdRepositoryException.
        try (InputStream in = new FileInputStream(path))
        {
            return load(in);
        }
        catch (IOException e)
        {
            throw new NdRepositoryException("Cannot read the connection file " + path, e);
        }
    }
}

/*
 * Holds the JDBC settings of a workspace connection (driver class, URL, table and accessor name).
 * They are read from the connection-argument map under four keys, can be changed through setters,
 * and are written back into that map by getConnectionArgs, so the connection can be rebuilt from
 * its arguments. openStore loads the named driver class, if one is given, before handing URL,
 * user, password and the resolved table name to NdJdbcRepositoryStore. A driver that registers
 * itself when its class loads is therefore known to DriverManager before the store asks it for a
 * connection.
 */
package com.quarilix.repository.jdbc;

import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStore;

/**
 * A connection to a repository kept in a database table through JDBC (see NdJdbcRepositoryStore).
 * The driver class is loaded when it is named; the table defaults to the repository name.
 */
public class NdJdbcRepositoryConnection extends NdAbstractWorkspaceConnection
{
    /**
     * Keys under which the settings travel in the connection-argument map; a key that is missing
     * leaves its field null.
     */
    public static final String JDBC_DRIVER_ARG = "com_quarilix_repository_jdbc_driver";
    public static final String JDBC_URL_ARG = "com_quarilix_repository_jdbc_url";
    public static final String JDBC_TABLE_ARG = "com_quarilix_repository_jdbc_table";
    public static final String JDBC_ACCESSOR_ARG = "com_quarilix_repository_jdbc_accessor";

    private String jdbcDriver;
    private String jdbcUrl;
    private String jdbcTable;
    private String jdbcAccessor;

    public NdJdbcRepositoryConnection()
    {
    }

    /**
     * Reads the four settings after the base class reads its own; each value is cast to String, so
     * a non-string value under one of these keys throws ClassCastException here.
     */
    public NdJdbcRepositoryConnection(Map connectionArgs)
    {
        super(connectionArgs);
        jdbcDriver = (String) connectionArgs.get(JDBC_DRIVER_ARG);
        jdbcUrl = (String) connectionArgs.get(JDBC_URL_ARG);
        jdbcTable = (String) connectionArgs.get(JDBC_TABLE_ARG);
        jdbcAccessor = (String) connectionArgs.get(JDBC_ACCESSOR_ARG);
    }

    public String getJdbcDriver()
    {
        return jdbcDriver;
    }

    public void setJdbcDriver(String jdbcDriver)
    {
        this.jdbcDriver = jdbcDriver;
    }

    public String getJdbcUrl()
    {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl)
    {
        this.jdbcUrl = jdbcUrl;
    }

    public String getJdbcTable()
    {
        // Falls back first to the repository name, then to "nd_repository"; e.g. no table and
        // repository name "docs" gives table "docs". The store accepts only identifier characters,
        // so a repository name such as "my-docs" makes openStore fail.
        return jdbcTable != null ? jdbcTable : getRepositoryName() != null ? getRepositoryName() : "nd_repository";
    }

    public void setJdbcTable(String jdbcTable)
    {
        this.jdbcTable = jdbcTable;
    }

    /** @return the name of the SQL access used; this repository uses plain JDBC statements. */
    public String getJdbcAccessor()
    {
        return jdbcAccessor;
    }

    public void setJdbcAccessor(String jdbcAccessor)
    {
        this.jdbcAccessor = jdbcAccessor;
    }

    @Override
    public Hashtable getConnectionArgs()
    {
        // Only the raw fields are stored, not the defaulted table, so an unset table is derived
        // again from the repository name when the arguments are read back.
        Hashtable<String, String> args = super.getConnectionArgs();
        put(args, JDBC_DRIVER_ARG, jdbcDriver);
        put(args, JDBC_URL_ARG, jdbcUrl);
        put(args, JDBC_TABLE_ARG, jdbcTable);
        put(args, JDBC_ACCESSOR_ARG, jdbcAccessor);
        return args;
    }

    public String getSystemDescription()
    {
        // Uses getJdbcTable so the description names the table that would actually be opened.
        return "JDBC repository " + jdbcUrl + " " + getJdbcTable();
    }

    protected NdRepositoryStore openStore() throws NdRepositoryException
    {
        // An empty driver name counts as none: no class is loaded and DriverManager must already
        // know a driver for the URL.
        if (jdbcDriver != null && jdbcDriver.length() > 0)
        {
            try
            {
                Class.forName(jdbcDriver);
            }
            catch (ClassNotFoundException e)
            {
                throw new NdRepositoryException("The JDBC driver " + jdbcDriver + " is not on the class path", e);
            }
        }
        // Each call opens a new store holding its own database connection.
        return new NdJdbcRepositoryStore(jdbcUrl, getUser(), getPassword(), getJdbcTable());
    }
}

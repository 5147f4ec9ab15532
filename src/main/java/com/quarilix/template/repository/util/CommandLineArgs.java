package com.quarilix.template.repository.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;

/**
 * The command line of the builder and its tools. An option is "-name", followed by its value
 * unless the next argument is an option; "-name.sub value" gives a sub-argument (as in
 * "-property.key value" or "-fsml.0 file"). Arguments that are not options are the remaining
 * ones (a project file, say). A subclass lists the option names it accepts in
 * getAllowedArgNames(), the base names first.
 * <p>
 * The base options name the project ("-project NAME" in the folder "-repository FOLDER") and the
 * repository: "-connection FILE" reads the connection arguments from a properties file, and
 * "-repositoryClass", "-repositoryFolder", "-repositoryName", "-user", "-password",
 * "-jdbcDriver", "-jdbcUrl", "-jdbcTable" and "-workspaceFolder" set one each (over the file's).
 */
public class CommandLineArgs
{
    public static final String PROJECT_ARG = "-project";
    public static final String REPOSITORY_ARG = "-repository";
    public static final String CONNECTION_ARG = "-connection";
    /** The names a host IDE gives the project and its folder (NdBuilderIdeIntegration.projectOpened). */
    public static final String PROJECT_NAME_ARG = "-projectName";
    public static final String PROJECT_DIRECTORY_ARG = "-projectDirectory";

    private static final String[][] CONNECTION_OPTIONS = {
            { "-repositoryClass", NdAbstractWorkspaceConnection.REPOSITORY_CLASS_ARG },
            { "-repositoryFolder", NdFileRepositoryConnection.REPOSITORY_FOLDER_ARG },
            { "-repositoryName", NdAbstractWorkspaceConnection.REPOSITORY_NAME_ARG },
            { "-user", NdAbstractWorkspaceConnection.USER_ARG },
            { "-password", NdAbstractWorkspaceConnection.PASSWORD_ARG },
            { "-jdbcDriver", NdJdbcRepositoryConnection.JDBC_DRIVER_ARG },
            { "-jdbcUrl", NdJdbcRepositoryConnection.JDBC_URL_ARG },
            { "-jdbcTable", NdJdbcRepositoryConnection.JDBC_TABLE_ARG },
            { "-workspaceFolder", NdNativeVersioningRepositoryConnection.WORKSPACE_FOLDER_ARG } };

    /** The base option names, that every command line accepts. */
    public static final String[] baseArgNames;

    static
    {
        List<String> names = new ArrayList<String>();
        names.add(PROJECT_ARG);
        names.add(REPOSITORY_ARG);
        names.add(CONNECTION_ARG);
        names.add(PROJECT_NAME_ARG);
        names.add(PROJECT_DIRECTORY_ARG);
        for (String[] o : CONNECTION_OPTIONS)
            names.add(o[0]);
        baseArgNames = names.toArray(new String[0]);
    }

    private final Map<String, String> args = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> subArgs = new LinkedHashMap<String, Map<String, String>>();
    private final List<String> remaining = new ArrayList<String>();
    private final Map connectionParameters;

    protected CommandLineArgs()
    {
        this(new String[0]);
    }

    protected CommandLineArgs(String[] commandLine)
    {
        this(commandLine, null);
    }

    /** @param connectionParameters connection arguments that the options add to, or null */
    protected CommandLineArgs(String[] commandLine, Map connectionParameters)
    {
        this.connectionParameters = connectionParameters;
        if (commandLine == null)
            return;
        for (int i = 0; i < commandLine.length; i++)
        {
            String a = commandLine[i];
            if (a == null)
                continue;
            if (!a.startsWith("-") || a.length() == 1)
            {
                remaining.add(a);
                continue;
            }
            String value = null;
            if (i + 1 < commandLine.length && commandLine[i + 1] != null && !isOption(commandLine[i + 1]))
                value = commandLine[++i];
            int dot = a.indexOf('.');
            if (dot > 0)
            {
                String name = a.substring(0, dot);
                Map<String, String> m = subArgs.get(name);
                if (m == null)
                    subArgs.put(name, m = new LinkedHashMap<String, String>());
                m.put(a.substring(dot + 1), value);
            }
            else
                args.put(a, value);
        }
    }

    private static boolean isOption(String a)
    {
        return a.startsWith("-") && a.length() > 1 && !Character.isDigit(a.charAt(1));
    }

    /** @return the option names this command line accepts; the base ones unless a subclass says more. */
    protected String[] getAllowedArgNames()
    {
        return baseArgNames;
    }

    private boolean isAllowed(String name)
    {
        for (String n : getAllowedArgNames())
            if (n.equals(name))
                return true;
        return false;
    }

    public boolean hasArg(String name)
    {
        return args.containsKey(name) || subArgs.containsKey(name);
    }

    /** @return the value of an option, or null when it has none or is not given. */
    public String getArgValue(String name)
    {
        return args.get(name);
    }

    public boolean hasSubArg(String name, String sub)
    {
        Map<String, String> m = subArgs.get(name);
        return m != null && m.containsKey(sub);
    }

    public String getSubArgValue(String name, String sub)
    {
        Map<String, String> m = subArgs.get(name);
        return m == null ? null : m.get(sub);
    }

    /** @return the sub-arguments of an option, by sub name. */
    public Hashtable getSubArgs(String name)
    {
        Hashtable<String, String> t = new Hashtable<String, String>();
        Map<String, String> m = subArgs.get(name);
        if (m != null)
            for (Map.Entry<String, String> e : m.entrySet())
                t.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        return t;
    }

    /** @return the options given that are not accepted, or null when there is none. */
    public String[] getExtraArgs()
    {
        List<String> extra = new ArrayList<String>();
        for (String n : args.keySet())
            if (!isAllowed(n))
                extra.add(n);
        for (String n : subArgs.keySet())
            if (!isAllowed(n))
                extra.add(n);
        return extra.isEmpty() ? null : extra.toArray(new String[0]);
    }

    /** @return the arguments that are not options. */
    public String[] getRemaining()
    {
        return remaining.toArray(new String[0]);
    }

    /** @return what is wrong with the command line (an option not accepted, a value missing), or null. */
    public String getArgError()
    {
        String[] extra = getExtraArgs();
        if (extra != null)
            return "Unknown option " + extra[0];
        if (hasArg(PROJECT_ARG) && getArgValue(PROJECT_ARG) == null)
            return "The option " + PROJECT_ARG + " needs a value";
        if (hasArg(CONNECTION_ARG) && getArgValue(CONNECTION_ARG) == null)
            return "The option " + CONNECTION_ARG + " needs a value";
        return null;
    }

    public boolean hasProjectArg()
    {
        return getProjectName() != null;
    }

    /** @return the name of the project to open. */
    public String getProjectName()
    {
        String p = getArgValue(PROJECT_ARG);
        return p != null ? p : getArgValue(PROJECT_NAME_ARG);
    }

    /** @return the repository folder that holds the project ("/" when not given). */
    public String getProjectPath()
    {
        String r = getArgValue(REPOSITORY_ARG);
        if (r == null)
            r = getArgValue(PROJECT_DIRECTORY_ARG);
        return r == null ? "/" : r;
    }

    /**
     * @return the connection arguments of the command line (see NdRepositoryFactory); empty when
     *         it names no repository
     * @throws IllegalArgumentException when the connection file cannot be read
     */
    public Hashtable getConnectionArgs()
    {
        Hashtable<String, String> t = new Hashtable<String, String>();
        if (connectionParameters != null)
            for (Object k : connectionParameters.keySet())
                if (connectionParameters.get(k) != null)
                    t.put(String.valueOf(k), String.valueOf(connectionParameters.get(k)));
        String file = getArgValue(CONNECTION_ARG);
        if (file != null)
        {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file))
            {
                p.load(in);
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("Cannot read the connection file " + file + ": " + e.getMessage());
            }
            for (String k : p.stringPropertyNames())
                t.put(k, p.getProperty(k));
        }
        for (String[] o : CONNECTION_OPTIONS)
        {
            if (!hasArg(o[0]))
                continue;
            if (getArgValue(o[0]) == null)
                throw new IllegalArgumentException("The option " + o[0] + " needs a value");
            t.put(o[1], getArgValue(o[0]));
        }
        return t;
    }
}

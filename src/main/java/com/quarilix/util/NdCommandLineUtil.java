package com.quarilix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the command line tools: reads options of the form "-name value" from the arguments.
 */
public class NdCommandLineUtil
{
    private final String[] args;
    private final boolean ignoreCase;

    /**
     * @param ignoreCase match option names without regard to case
     */
    public NdCommandLineUtil(String[] args, boolean ignoreCase)
    {
        this.args = args == null ? new String[0] : args.clone();
        this.ignoreCase = ignoreCase;
    }

    private boolean isOption(String arg, String name)
    {
        return ignoreCase ? arg.equalsIgnoreCase(name) : arg.equals(name);
    }

    /**
     * @return the value after the first occurrence of the option, or null when it isn't given.
     */
    public String getArg(String name)
    {
        for (int i = 0; i + 1 < args.length; i++)
            if (isOption(args[i], name))
                return args[i + 1];
        return null;
    }

    /**
     * @return the values after every occurrence of the option, in order; empty when it isn't
     *         given.
     */
    public String[] getArgs(String name)
    {
        List values = new ArrayList();
        for (int i = 0; i + 1 < args.length; i++)
            if (isOption(args[i], name))
                values.add(args[++i]);
        return (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * @return whether the option is given, with or without a value.
     */
    public boolean hasArg(String name)
    {
        for (int i = 0; i < args.length; i++)
            if (isOption(args[i], name))
                return true;
        return false;
    }

    /**
     * Prints how to call the tool; tools print their own usage.
     */
    protected void showUsage()
    {
    }

    /**
     * Does the tool's work; tools do their own.
     *
     * @return the exit code: 0 when all went well
     */
    protected int execute() throws Exception
    {
        return 0;
    }

    /**
     * Runs {@link #execute()}; a fault it throws is reported on the error stream and gives exit
     * code 1.
     */
    public int doExecute()
    {
        try
        {
            return execute();
        }
        catch (Exception e)
        {
            System.err.println(e);
            e.printStackTrace();
            return 1;
        }
    }
}

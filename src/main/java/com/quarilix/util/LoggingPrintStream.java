package com.quarilix.util;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A print stream that prints to another one and also logs each line it prints.
 */
public class LoggingPrintStream extends PrintStream
{
    private static final Logger logger = Logger.getLogger("com.quarilix");

    public LoggingPrintStream(PrintStream target)
    {
        super(target, true);
    }

    public void println(String line)
    {
        super.println(line);
        logger.log(Level.WARNING, line);
    }

    public void println(Object value)
    {
        println(String.valueOf(value));
    }
}

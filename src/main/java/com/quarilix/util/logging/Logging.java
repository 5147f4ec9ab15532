package com.quarilix.util.logging;

import java.util.logging.Logger;

/**
 * The builder's trace log: messages go to the JDK logger named after the class that logs them.
 */
public final class Logging
{
    private static final Logging INSTANCE = new Logging();

    private Logging()
    {
    }

    public static Logging getInstance()
    {
        return INSTANCE;
    }

    public void log(String message, NdLogLevel level, String className)
    {
        Logger.getLogger(className).log(level.getLevel(), message);
    }
}

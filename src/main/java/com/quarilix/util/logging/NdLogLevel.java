package com.quarilix.util.logging;

import java.util.logging.Level;

/**
 * The levels of the builder's trace log, each tied to the JDK logging level it is written at.
 */
public final class NdLogLevel
{
    public static final NdLogLevel FINEST = new NdLogLevel(Level.FINEST);

    private final Level level;

    private NdLogLevel(Level level)
    {
        this.level = level;
    }

    public Level getLevel()
    {
        return level;
    }
}

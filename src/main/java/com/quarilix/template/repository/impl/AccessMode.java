package com.quarilix.template.repository.impl;

/**
 * A kind of access to an entry: reading (0) or writing (1).
 */
public class AccessMode
{
    public static final int READ = 0;
    public static final int WRITE = 1;

    private final int mode;

    public AccessMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean isWrite()
    {
        return mode == WRITE;
    }
}

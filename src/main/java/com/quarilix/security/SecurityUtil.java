/*
 * Holds one PrivilegedRunner, made when the class loads; every getPrivilegedRunner call returns
 * that same shared instance.
 */
package com.quarilix.security;

/**
 * Gives the security helpers.
 */
public final class SecurityUtil
{
    private static final PrivilegedRunner runner = new PrivilegedRunner();

    private SecurityUtil()
    {
    }

    public static PrivilegedRunner getPrivilegedRunner()
    {
        return runner;
    }
}

package com.quarilix.security;

/**
 * Work to run with the program's own permissions, through a PrivilegedRunner.
 */
public interface NdPrivilegedExceptionAction
{
    Object run() throws Exception;
}

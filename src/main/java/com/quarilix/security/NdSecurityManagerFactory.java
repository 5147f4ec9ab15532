package com.quarilix.security;

/**
 * Sets up the security of the program's start. The program runs without a security manager of
 * its own (Java 17 deprecates them); its privileged work runs through PrivilegedRunner.
 */
public final class NdSecurityManagerFactory
{
    private NdSecurityManagerFactory()
    {
    }

    /**
     * Installs the program's security settings: there are none beyond the platform's.
     */
    public static void install()
    {
    }
}

/*
 * STAND-IN for the licence server client (outside code that can't be had). It always refuses:
 * no licence is ever granted, and nothing here can be set to grant one.
 */
package com.quarilix.util;

/**
 * Raised when the licence server refuses a request; the stand-in refuses every one.
 */
public class LicenseException extends Exception
{
    public LicenseException(String message)
    {
        super(message);
    }

    /**
     * Prepares the connection to the licence server; the stand-in has nothing to prepare.
     */
    public static void init()
    {
    }

    public static void initialize()
    {
    }

    /**
     * Asks the licence server whether the program may run: the stand-in always refuses, with an
     * IllegalStateException whose cause is the refusal.
     */
    public static void verify()
    {
        throw new IllegalStateException("No licence", refusal(0));
    }

    static LicenseException refusal(int feature)
    {
        return new LicenseException("The licence server refuses the request"
                                    + (feature == 0 ? "" : " for feature " + feature)
                                    + ": no licence is available.");
    }
}

package com.quarilix.util.cobol;

/**
 * A problem found in a COBOL copybook that doesn't stop its conversion.
 */
public class NdCopybookWarning
{
    private final String message;

    public NdCopybookWarning(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public String toString()
    {
        return message;
    }
}

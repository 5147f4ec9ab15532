/*
 * STAND-IN for the licence server client (outside code that can't be had), for the COBOL mode.
 * The licence server always refuses the COBOL mode, so no copybook is ever converted.
 */
package com.quarilix.util.cobol;

import java.io.IOException;
import java.util.Vector;

/**
 * Converts COBOL copybooks into XML schemas, when the COBOL mode is licensed; the stand-in
 * licence server never licenses it.
 */
public final class NdCobolCopybookParser
{
    private NdCobolCopybookParser()
    {
    }

    /**
     * @return false: the licence server refuses the COBOL mode.
     */
    public static boolean isCobolModeLicensed()
    {
        return false;
    }

    /**
     * @throws NdCopybookException always: the COBOL mode isn't licensed.
     */
    public static void generateXSDFromCopybook(String copybookLocation, String xsdLocation, Vector warnings)
        throws IOException, NdCopybookException
    {
        throw new NdCopybookException("The COBOL mode isn't licensed: the licence server refuses it.");
    }
}

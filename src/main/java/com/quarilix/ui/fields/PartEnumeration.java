package com.quarilix.ui.fields;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The <i>PartEnumeration</i> object wraps an <i>Enumeration</i> whose
 * elements are <i>NdFieldPart</i> objects.
 */
public class PartEnumeration
{
    public static final String revision = "$Revision$";

/*
**  Fields
*/

    private Enumeration enumeration;

/*
**  Constructors
*/
    /**
    *   Enumerate over the parts.
    *
    *   @param  enumeration The <i>Enumeration</i> object of the containing 
                            collection.
    */
    PartEnumeration(Enumeration enumeration)
    {
        // The wrapped enumeration is single-pass and is not copied.
        this.enumeration = enumeration;
    }

/*
**  Methods
*/

    /**
    *   Retrieve next in list. Raises <i>java.util.NoSuchElementException
    *   </i> if there are no more parts to return.
    * 
    *   @return The next part.
    */
    public NdFieldPart nextPart()
        throws NoSuchElementException
    {
        // Throws ClassCastException if the next element is not an NdFieldPart.
        return (NdFieldPart) enumeration.nextElement();
    }

    /**
    *   Returns <i>true</i> if the <i>PartEnumeration</i> has more elements 
    *   to enumerate.
    *
    *   @return A boolean indicating that there are more elements that can 
    *           be enumerated.
    */
    public boolean hasNextPart()
    {
        // Consumes nothing, so this may be called repeatedly before nextPart.
        return enumeration.hasMoreElements();
    }
}

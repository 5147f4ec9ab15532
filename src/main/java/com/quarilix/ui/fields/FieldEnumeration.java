package com.quarilix.ui.fields;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The <i>FieldEnumeration</i> object wraps an <i>Enumeration</i> whose
 * elements are <i>StringPair</i> objects.
 */
public class FieldEnumeration
{
    public static final String revision = "$Revision$";

/*
**  Fields
*/

    private Enumeration enumeration;
    // Internal handle on the system Enumeration.

/*
**  Constructors
*/
    /**
     * Enumerate over the fields.
     *
     * @param  enumeration The <i>Enumeration</i> object of the containing collection.
     */
    FieldEnumeration(Enumeration enumeration)
    {
        // The wrapped enumeration is single-pass and is not copied.
        this.enumeration = enumeration;
    }

/*
**  Methods
*/    
    /**
     * Retrieve next in list. Raises <i>java.util.NoSuchElementException</i>
     * if there are no more parts to return.
     *
     * @return The entry pair.
     */
    public StringPair nextField()
    throws NoSuchElementException
    {
        // Throws ClassCastException if the next element is not a StringPair.
        return (StringPair)enumeration.nextElement();
    }

    /**
     * Returns <i>true</i> if the <i>FieldEnumeration</i> has more elements to
     * enumerate.
     *
     * @return A boolean indicating that there are more elements that can be
     *         enumerated.
     */
    public boolean hasNextField()
    {
        // Consumes nothing, so this may be called repeatedly before nextField.
        return enumeration.hasMoreElements();
    }
}

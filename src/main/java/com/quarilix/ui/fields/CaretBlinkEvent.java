package com.quarilix.ui.fields;

import com.quarilix.ui.base.NdAWTEvent;

/**
*   Event used to notify listeners that it is time to draw or erase the caret.
*/
class CaretBlinkEvent extends NdAWTEvent
{
    public static final String revision = "$Revision$";

/*
**  Constants
*/
    /**
    *   ID Number for an event that notifies listeners that it is time to draw the caret.
    */
    static final int ID_CARET_BLINK = 2000;

    /**
     * START and END both equal ID_CARET_BLINK, so the id range covers a single id.
     */
    static final int ID_CARET_BLINK_START = ID_CARET_BLINK;
    
    static final int ID_CARET_BLINK_END = ID_CARET_BLINK;

/*
**  Overrides
*/

    @Override
    public String paramString()
    {
        String idString = null;

        // Only ID_CARET_BLINK has a name, and any other id yields "unknown type". The result holds
        // the name alone.
        switch(id)
        {
            default :
                idString = "unknown type";
                break;

            case ID_CARET_BLINK :
                idString = "CARET_BLINK";
                break;
        }

        return idString;
    }

/*
**  Constructors
*/
    /**
    *   Constructs a <i>CaretBlinkEvent</i> object.
    *
    *   @param  sourceObject A reference to the <i>Object</i> that is the 
    *                        source of the event.
    */
    CaretBlinkEvent(Object sourceObject)
    {
        // Every instance created here carries ID_CARET_BLINK.
        super(sourceObject, ID_CARET_BLINK);
    }
}

/*
 * Event carrying an integer type code and an optional message for entity-state listeners. The
 * two-argument constructor leaves the message null, and the three-argument one sets it after
 * delegating.
 */
package com.quarilix.devtools.rules;

import java.util.EventObject;

public class NdDevEntityStateEvent extends EventObject
{

    public int getType()
    {
        return type;
    }

    public String getMessage()
    {
        return message;
    }

    public NdDevEntityStateEvent(Object source, int _type)
    {
        super(source);
        type = _type;
    }

    public NdDevEntityStateEvent(Object source, int _type, String _message)
    {
        this(source, _type);
        message = _message;
    }

    private int type;
    private String message;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
}

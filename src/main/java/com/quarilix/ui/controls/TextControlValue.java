/*
 * Holds the text of a text control and can be cloned as a whole value.
 */
package com.quarilix.ui.controls;

import java.io.Serializable;

/**
 * The value of a text control: its text, never null.
 */
class TextControlValue implements ControlValue, Serializable
{
    private String text = "";

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        // Null becomes the empty string, so getText and toString never return null.
        this.text = text == null ? "" : text;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return text;
    }
}

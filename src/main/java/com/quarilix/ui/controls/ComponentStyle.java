/*
 * Base class for component property holders. It stores the colors, font, locale, enabled flag,
 * insets and sizes they share, and gives them a clone that copies the mutable Insets and Dimension
 * objects.
 */
package com.quarilix.ui.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Locale;

// The style classes holds the properties of a component. It's only used internally.
class ComponentStyle implements Cloneable, Serializable
{
    Color foreground;
    Color background;
    Color borderColor;
    Color hoverColor;
    int borderWidth;
    Color focusColor;
    Color selectionColor;
    Color selectBackground;
    Color selectUnfocusedForeground;
    Font font;
    Locale locale;
    boolean enabled;
    Insets insets;
    Dimension minimumSize;
    Dimension preferredSize;

    ComponentStyle()
    {
        enabled = true;
        borderWidth = 0;
    }

    public Object clone()
    {
        try
        {
            ComponentStyle obj = (ComponentStyle)super.clone();
            
            // Insets and both Dimensions are copied so that changing them in the clone leaves the
            // original alone; other reference fields stay shared.
            if(insets != null) obj.insets = (Insets)insets.clone();
            if(minimumSize != null) obj.minimumSize = new Dimension(minimumSize);
            if(preferredSize != null) obj.preferredSize = new Dimension(preferredSize);
            return obj;
        }
        catch(CloneNotSupportedException cnsex)
        {
            // Not reached, since the class implements Cloneable.
            throw new InternalError();
        }
    }
}

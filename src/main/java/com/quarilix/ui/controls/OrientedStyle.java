/*
 * Extends the control-slot style with orientation flags, a second foreground, and background and
 * border images; the second foreground starts black and both images start null.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdOrientStyle;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;

class OrientedStyle extends ControlSlots implements NdOrientStyle, Serializable
{
    Color foreground2;
    Image backgroundImage;
    Image borderImage;
    int orientation;
    boolean vertical;
    boolean reversed;
    boolean inverted;

    OrientedStyle()
    {
        foreground2 = Color.black;
        backgroundImage = null;
        borderImage = null;
    }
}

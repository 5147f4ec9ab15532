/*
 * Panel state built on the control slots: visible by default, border style 2, a default size of
 * 300 by 200, and no focused component.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.OptionCodes;

import java.awt.Component;
import java.awt.Dimension;

class PanelStyle extends ControlSlots implements OptionCodes
{
    boolean visible;
    int borderStyle;

    Dimension defaultSize;

    Component focusedComponent;

    PanelStyle()
    {
        visible = true;
        borderStyle = 2;
        defaultSize = new Dimension(300, 200);
        focusedComponent = null;
    }
}

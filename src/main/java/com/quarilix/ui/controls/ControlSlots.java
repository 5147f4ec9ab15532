/*
 * Adds three control references and a Vector of controls to the base style; clone copies the
 * Vector itself, not its elements.
 */
package com.quarilix.ui.controls;

import java.util.Vector;

public class ControlSlots extends ComponentStyle
{
    NdControl firstControl;
    NdControl secondControl;
    NdControl thirdControl;

    Vector controls = new Vector();

    ControlSlots()
    {
    }

    public Object clone()
    {
        ControlSlots obj = (ControlSlots)super.clone();

        obj.controls = (Vector)controls.clone();

        return obj;
    }
}

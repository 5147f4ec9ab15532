package com.quarilix.devtools.ui;

import com.quarilix.ui.controls.NdLabel;

/**
 * A label with all four border types set to 0. It never shows selection, edit or focus states.
 */
public class BorderlessLabel
    extends NdLabel
{
    public BorderlessLabel()
    {
        setTopBorderType(0);
        setBottomBorderType(0);
        setLeftBorderType(0);
        setRightBorderType(0);
    }

    @Override
    public boolean isControlInSelection()
    {
        return false; // Never highlight the selection.
    }

    @Override
    public boolean isControlInEdit()
    {
        return false; // Never show the edit state.
    }

    @Override
    public boolean isControlInFocus()
    {
        return false; // Never show the focus.
    }
}

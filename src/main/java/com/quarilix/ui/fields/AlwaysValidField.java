package com.quarilix.ui.fields;

public class AlwaysValidField extends NdFieldImpl
{
    public static final String revision = "$Revision$";

/*
**  Overrides
*/
    /**
    *   Every entry is valid.
    */
    @Override
    public boolean checkValidity()
    {
        // No entry fails this check, so invalid-entry processing has nothing to do.
        return true;
    }

    @Override
    public void processInvalidEntry()
    {
    // does nothing
    }
}

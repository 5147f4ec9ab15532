package com.quarilix.ui.controls;

/**
 * This interface provides a standard list of baseline methods that
 * any control that allows user editing must implement in order to
 * function properly in an edit environment.
 *
 */
public interface NdControlEditable 
{
    /**
     * This method allows the object editor to allocate specific properties
     * (or simply resources like providing a text input area) that are needed
     * for the control to provide editing functionality.
     * 
     */
    public void startEdit();

    /**
     * This method allows the control to validate the input provided after
     * calling startEdit().  Should it fail to pass validation, the control
     * should not quit edit mode, but should give the user a warning and
     * hints on how get a valid input.  
     */
    public void validateEdit();

    /**
     * This method allows the object editor to unallocate specific properties
     * (or simply resources like revomoving the usage of a text input area)
     * that are no longer actually needed by the control.
     */
    public void endEdit();
}

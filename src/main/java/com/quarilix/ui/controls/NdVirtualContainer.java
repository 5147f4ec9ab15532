/*
 * Declares how a container starts and ends editing its current control, reports whether a
 * component is focused, selected or in edit, and passes events on.
 */
package com.quarilix.ui.controls;

import java.awt.AWTEvent;
import java.awt.Component;

public interface NdVirtualContainer
{
    public void startCurrentControlEdit();
    public void endCurrentControlEdit();

    public boolean isControlInFocus(Component controlToTest);
    public boolean isControlInSelection(Component controlToTest);
    public boolean isControlInEdit(Component controlToTest);

    public void processCurrentControlEvent(AWTEvent event);

    public void processCurrentControlUnusedEvent(AWTEvent event);
}

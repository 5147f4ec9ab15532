package com.quarilix.ui.controls;

import java.io.Serializable;
import java.util.EventListener;

/** Receives grid combo events. These events are defined by
    {@link NdGridComboEvent}. A program is notified of
    grid combo events by implementing the NdGridComboListener
    and calling
    {@link NdGridCombo#addNdGridComboListener}.
*/
public interface NdGridComboListener extends java.util.EventListener, Serializable
{
   /** Called for NdGridComboEvents.
       This gets called only if listener is added to the
       object using {@link NdGridCombo#addNdGridComboListener}.
       Grid combo events are fired by the NdGridCombo when
       the user selects a row on the drop-down grid or presses an
       Escape key to close the drop down grid.
       <p>A NdGridComboEvent can be identified by its <CODE>id</CODE>.
   */
   public void onGridComboEvent(NdGridComboEvent event);
}

package com.quarilix.devtools.rules;

/** Receives messages indicating the result of validation of some resource.
*/
public interface EditMessageListener extends DockingListener
{
    /** This method is called to report new messages of a given validation process.
     *  @param messages the messages indicating errors in the given resource.
     */
    public void onEditMessages(DockingEvent[] messages);
}

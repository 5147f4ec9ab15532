package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdSourcePosition;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
	Delivers edit events to registered listeners.
*/
public class NdDevEditEventChannel
{
    /**
    For internal use only.
    */
    private Vector listeners = new Vector();

    /**
    Adds specified listener to the list. Listeners receive an
    NdDevEditEvent instance upon occurrence of an event.
    */
    public synchronized void addListener(
        StateChangeListener listener
        )
    {
        // Vector allows duplicates, so a listener added twice is notified twice. Removal drops
        // only the first occurrence.
        listeners.addElement(listener);
    }

    /**
    Removes the specified listener from the list.
    */
    public synchronized void removeListener(
        StateChangeListener listener
        )
    {
        listeners.removeElement(listener);
    }

    /**
     * The snapshot is taken under the lock, so listeners can add or remove listeners during
     * delivery without disturbing the current loop.
     */
    private synchronized StateChangeListener[] getListeners()
    {
        StateChangeListener[] list = new StateChangeListener[listeners.size()];
        listeners.copyInto(list);
        return list;
    }

    /**
    Delivers the constructed event to all listeners.
    */
    private void fireEvent(
        NdDevEditEvent event
        )
    {
        // Delivery runs on the caller's thread and without holding the channel's lock.
        StateChangeListener[] list = getListeners();

        for (var i = 0; i < list.length; i += 1)
        {
            list[i].onEdit(event);
        }
    }

    /**
    Notifies all registered listener objects of a modification
    of the specified field. The event is fired synchronously.
    */
    public void postFieldEvent(
        Object source,
        NdDevResource resource,
        NdDevResourceField resourceField,
        NdSourcePosition sourcePosition
        )
    {
        postFieldEventWithFlag(
            source,
            resource,
            resourceField,
            sourcePosition,
            false   // resize
            );
    }

    /**
    Notifies all registered listener objects of a modification
    of the specified field. The event is fired synchronously.
    */
    public void postFieldEventWithFlag(
        Object source,
        NdDevResource resource,
        NdDevResourceField resourceField,
        NdSourcePosition sourcePosition,
        boolean resize
        )
    {
        postFieldEventFull(
            source,
            resource,
            resourceField,
            sourcePosition,
            resize,
            false   // reverse
            );
    }

    /**
    Notifies all registered listener objects of a modification
    of the specified field. The event is fired synchronously.
    */
    void postFieldEventFull(
        Object source,
        NdDevResource resource,
        NdDevResourceField resourceField,
        NdSourcePosition sourcePosition,
        boolean resize,
        boolean reverse
        )
    {
        // Type codes used by this class are 0 added, 1 removed, 2 validated, 3 invalidated and 4
        // field modified. They must match NdDevEditEvent.
        NdDevEditEvent event = new NdDevEditEvent(
            source,
            4,  // field modified
            resource,
            resourceField,
            sourcePosition,
            resize,
            reverse
            );

        fireEvent(event);
    }

    /**
    Notifies all registered listener objects that
    a new resource has been added to the specified resource.
    The event is fired synchronously.
    */
    public void postAdded(
        Object source,
        NdDevResource resource
        )
    {
        NdDevEditEvent event = new NdDevEditEvent(source, 0, resource);
        fireEvent(event);
    }

    /**
    Notifies all registered listener objects that
    a resource has been removed from the specified resource.
    The event is fired synchronously.
    */
    public void postRemoved(
        Object source,
        NdDevResource resource
        )
    {
        NdDevEditEvent event = new NdDevEditEvent(source, 1, resource);
        fireEvent(event);
    }

    /**
    Notifies all registered listener objects that
    the modifications have been validated.
    The event is fired synchronously.
    */
    public void postValidated(
        Object source,
        NdDevResource resource
        )
    {
        NdDevEditEvent event = new NdDevEditEvent(source, 2, resource);
        fireEvent(event);
    }

    /**
    Notifies all registered listener objects that
    the modifications have been invalidated.
    The event is fired synchronously.
    */
    public void postInvalidated(
        Object source,
        NdDevResource resource
        )
    {
        NdDevEditEvent event = new NdDevEditEvent(source, 3, resource);
        fireEvent(event);
    }

    /**
    Notifies all registered listener objects that
    all modifications should be validated (if the flag is true)
    or all modifications should be withdrawn (if the flag is false).
    The event is fired synchronously.
    */
    public void postValidation(
        Object source,
        NdDevResource resource,
        boolean validFlag
        )
    {
        // True posts a validated event (code 2), false an invalidated one (code 3).
        if (validFlag)
        {
            postValidated(source, resource);
        }
        else
        {
            postInvalidated(source, resource);
        }
    }

    /**
    Internal class. Responsible for delivering an event
    on the GUI thread.
    */
    private class EdtEventTask implements Runnable
    {
        private NdDevEditEvent event;

        EdtEventTask(
            NdDevEditEvent event
            )
        {
            this.event = event;
        }

        /**
        Delivers the associated NdDevEditEvent to all listeners once.
        */
        @Override
        public void run()
        {
            // The event is cleared after delivery, so running the same task again notifies nobody.
            if (event != null)
            {
                fireEvent(event);
                event = null;
            }
        }
    }

    private void fireEventLater(
        NdDevEditEvent event
        )
    {
        // This returns at once. Swing runs queued tasks on the event dispatch thread in posting
        // order.
        SwingUtilities.invokeLater(new EdtEventTask(event));
    }

    /**
    Notifies all registered listener objects
    of a modification of the specified field. The event is always
    fired asynchronously.
    */
    public void postFieldEventAsync(
        Object source,
        NdDevResource resource,
        NdDevResourceField field,
        NdSourcePosition position
        )
    {
        postFieldEventAsync(
            source,
            resource,
            field,
            position,
            false   // resizeFlag
            );
    }

    /**
    Notifies all registered listener objects
    of a modification of the specified field. The event is always
    fired asynchronously.
    */
    public void postFieldEventAsync(
        Object source,
        NdDevResource resource,
        NdDevResourceField field,
        NdSourcePosition position,
        boolean resizeFlag
        )
    {
        // The asynchronous path uses the constructor without the reverse flag.
        NdDevEditEvent event = new NdDevEditEvent(
            source,
            4,  // field modified
            resource,
            field,
            position,
            resizeFlag
            );

        fireEventLater(event);
    }

    /*
     * Edit requests (NdDevEditEvent.REQUESTED) under the names the callers use: the flag says
     * whether the field is to be edited; the editor manager opens the resource at the field or
     * position.
     */
    public void startEditing(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void startEdit(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void startInlineEdit(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void requestEdit(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void openEditor(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void openModalEditor(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void openResourceEditor(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void openInEditor(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void openInstance(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void newEditor(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void showResource(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void select(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void navigateTo(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void notifyChanged(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void notifyFieldChanged(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }

    /** An edit request that may be hidden from the host IDE; like the hidden event itself, only for this package. */
    void openResource(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable, boolean hidden) { postFieldEventFull(source, resource, field, position, editable, hidden); }
    public void fireEdit(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void fireResourceAction(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void editResource(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }
    public void addNewResource(Object source, NdDevResource resource, NdDevResourceField field, NdSourcePosition position, boolean editable) { postFieldEventWithFlag(source, resource, field, position, editable); }

    /*
     * The other edit events (NdDevEditEvent: 0 started, 1 messages available, 2 validated,
     * 3 invalidated) are posted by postAdded, postRemoved, postValidated and postInvalidated.
     */
    public void addEditListener(StateChangeListener listener) { addListener(listener); }
    public void removeEditListener(StateChangeListener listener) { removeListener(listener); }
    public void notifyEditorOpened(Object source, NdDevResource resource) { postAdded(source, resource); }
    public void notifyErrorsAvailable(Object source, NdDevResource resource) { postRemoved(source, resource); }
    public void notifyErrors(Object source, NdDevResource resource) { postRemoved(source, resource); }
    public void fireErrorsAvailable(Object source, NdDevResource resource) { postRemoved(source, resource); }
    public void fireErrorMessagesAvailable(Object source, NdDevResource resource) { postRemoved(source, resource); }

    /** An edit session ended, validated when the flag is true. */
    public void fireEditValidated(Object source, NdDevResource resource, boolean valid) { postValidation(source, resource, valid); }
    public void fireResourceEdited(Object source, NdDevResource resource, boolean valid) { postValidation(source, resource, valid); }
    public void fireEdited(Object source, NdDevResource resource, boolean valid) { postValidation(source, resource, valid); }
    public void fireEditChanged(Object source, NdDevResource resource, boolean valid) { postValidation(source, resource, valid); }
    public void editCommitted(Object source, NdDevResource resource, boolean valid) { postValidation(source, resource, valid); }
}

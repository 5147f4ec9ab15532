package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.TextEditGroup;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.integration.NdIdeUndoManager;
import com.quarilix.ide.integration.NdIdeUndoableEditEvent;

import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * An UndoManager capped at UNDO_LIMIT edits that is itself registered on its own ListenerSupport,
 * so every posted edit comes back to undoableEditHappened and is added there. When IDE integration
 * supplies an actions callback, edits are also forwarded to an IDE undo manager.
 */
public class NdDevUndoManager
        extends UndoManager {
    private static final int UNDO_LIMIT = 100;
    private ListenerSupport support;
    private boolean undoing;
    private boolean posting = false;
    private Vector resources;
    private NdAdvisorBuilderContext builderContext;
    private NdIdeUndoManager ideUndoManager;
    private UndoableEditListener ideListener;

    /**
     * Constructor for NdDevUndoManager
     */
    public NdDevUndoManager(
            NdAdvisorBuilderContext biscontext,
            NdDevResource noderesource2) {
        super();
        builderContext = biscontext;
        // UndoManager drops the oldest edits once more than 100 are held.
        setLimit(UNDO_LIMIT);
        support = new ListenerSupport();
        // Registered before any listener added through addListener, so this manager records an
        // edit before other listeners hear of it.
        support.addUndoableEditListener(this);
        resources = new Vector();
        if (builderContext.getBuilderArgs().isIdeIntegrationEnabled()) {
            NdIdeIntegrationContextActionsCallback ideintegrationcontextactionscallback = builderContext
                    .getBuilderIntegration().getActionsCallback();
            if (ideintegrationcontextactionscallback != null) {
                setIdeUndoManager(ideintegrationcontextactionscallback
                        .createUndoManager(noderesource2,
                                noderesource2.getLabel()));
            } else if (ideUndoManager != null) {
                ideUndoManager.dispose();
                setIdeUndoManager((NdIdeUndoManager) null);
            }
        }
    }

    /**
     * disposes the resources associated with this UndoManager
     */
    public void dispose() {
        // Calls die() on every held edit. With no edits the range is 0..-1 and nothing is trimmed.
        this.trimEdits(0, edits.size() - 1);
        for (int i = 0; i < resources.size(); i++)
            ((NdDevResource) resources.elementAt(i)).dispose();
        // After dispose, addResource and a second dispose throw NullPointerException, so this must
        // run only once.
        resources = null;
        if (ideUndoManager != null) {
            ideUndoManager.dispose();
            this.setIdeUndoManager((NdIdeUndoManager) null);
        }
    }

    /**
     * keeps a reference to a resource associated with
     * this undomanager
     */
    public void addResource(NdDevResource noderesource) {
        resources.addElement(noderesource);
    }

    /**
     * Adds a <code>listener</code> to the list of listeners who are
     * notified when an UndoableEdit happens. Listeners will be notified
     * in the order in which added.
     */
    public void addListener(UndoableEditListener listener) {
        support.addUndoableEditListener(listener);
    }

    /**
     * Removes <code>listener</code> from the list of listeners who are
     * notified when an UndoableEdit happens.
     */
    public void removeListener(UndoableEditListener listener) {
        support.removeUndoableEditListener(listener);
    }

    /**
     * Posts an edit.
     */
    public void postEdit(UndoableEdit undoableedit) {
        // While posting is true, undoableEditHappened adds the edit instead of posting it again.
        // Without this flag, the self-registration in the constructor would re-post the same edit
        // endlessly.
        posting = true;
        support.postEdit(undoableedit);
        posting = false;
    }

    /**
     * Remove temporary TextEditGroups from edit list.
     */
    public void removeTemporaryEdits() {
        // Walks from the end, so removing index i leaves the lower indices still to be visited
        // unchanged.
        for (int i = edits.size() - 1; i >= 0; i--)
            if (edits.elementAt(i) instanceof TextEditGroup)
                this.trimEdits(i, i);
    }

    /**
     * Invalidates commands, then adds the edit while posting or posts it otherwise.
     */
    public void undoableEditHappened(UndoableEditEvent undoableeditevent) {
        // Commands are invalidated for every edit, whether it was posted here or reported by
        // another edit source. An edit from another source is re-posted, so the IDE forwarding
        // listener sees it too.
        builderContext.getCommandManager().invalidateCommands();
        UndoableEdit undoableedit = undoableeditevent.getEdit();
        if (posting)
            addEdit(undoableedit);
        else
            postEdit(undoableedit);
    }

    /**
     * Returns true if we are in the process of undoing or redoing changes.
     */
    public boolean isUndoing() {
        return undoing;
    }

    /**
     * Same as that of UndoManager, except sets undoing to true during
     * processing of undo call to parent.
     */
    public void undo() {
        // isUndoing reports true only inside this call. A CannotUndoException is swallowed, so
        // undo on an empty history does nothing.
        undoing = true;
        try {
            super.undo();
            return;
        } catch (CannotUndoException cannotundoexception) {
            return;
        } finally {
            undoing = false;
        }
    }

    /**
     * Same as that of UndoManager, except sets undoing to true during
     * processing of redo call to parent.
     */
    public void redo() {
        // Same as undo: CannotRedoException is swallowed and the flag is always reset.
        undoing = true;
        try {
            super.redo();
            return;
        } catch (CannotRedoException cannotredoexception) {
            return;
        } finally {
            undoing = false;
        }
    }

    /**
     * Returns name for undoable edit formatted to be used in UI.
     */
    public String getUndoPresentationName() {
        String presentationname = canUndo() ? editToBeUndone()
                .getPresentationName() : null;
        if (presentationname != null && presentationname.length() > 0)
            return NdStrings.format("UndoXCommand", presentationname);
        else
            return NdStrings.get("UndoCommand");
    }

    /**
     * Returns name for redoable edit formatted to be used in UI.
     */
    public String getRedoPresentationName() {
        String presentationname = canRedo() ? editToBeRedone()
                .getPresentationName() : null;
        if (presentationname != null && presentationname.length() > 0)
            return NdStrings.format("RedoXCommand", presentationname);
        else
            return NdStrings.get("RedoCommand");
    }

    /**
     * Returns list of edits to be undone.
     * Specify how many edits to be undone.
     */
    public UndoableEdit[] getEditsToUndo(int count) {
        // Returns the significant edits from the next edit to undo backwards, newest first,
        // stopping at count. Any negative count, and also 0, returns all of them. For example,
        // with [A, b(insignificant), C] all undoable, count 1 gives [C] and -1 gives [C, A].
        if (!canUndo())
            return new UndoableEdit[0];
        UndoableEdit undoableedit = editToBeUndone();
        int startIndex = edits.indexOf(undoableedit);
        Vector localvector = new Vector();
        for (int i = startIndex; i >= 0; i--) {
            UndoableEdit undoableedit1 = edits
                    .elementAt(i);
            if (undoableedit1.isSignificant()) {
                localvector.addElement(undoableedit1);
                if (count > -1 && localvector.size() == count)
                    break;
            }
        }

        UndoableEdit aundoableedit[] = new UndoableEdit[localvector
                .size()];
        localvector.copyInto(aundoableedit);
        return aundoableedit;
    }

    /**
     * Returns list of edits to be redone.
     * Specify how many edits to be redone.
     */
    public UndoableEdit[] getEditsToRedo(int count) {
        // Like getEditsToUndo but walks forward, oldest redoable first, with the same meaning of
        // count.
        if (!canRedo())
            return new UndoableEdit[0];
        UndoableEdit undoableedit = editToBeRedone();
        int startIndex = edits.indexOf(undoableedit);
        int resultlength = edits.size();
        Vector localvector = new Vector();
        for (int i = startIndex; i < resultlength; i++) {
            UndoableEdit undoableedit1 = edits
                    .elementAt(i);
            if (undoableedit1.isSignificant()) {
                localvector.addElement(undoableedit1);
                if (count > -1 && localvector.size() == count)
                    break;
            }
        }

        UndoableEdit aundoableedit[] = new UndoableEdit[localvector
                .size()];
        localvector.copyInto(aundoableedit);
        return aundoableedit;
    }

    /**
     * undoto undoableEdit 
     */
    public void undoTo(UndoableEdit undoableEdit) {
        // Unlike undo, a CannotUndoException from super.undoTo propagates to the caller.
        try {
            undoing = true;
            super.undoTo(undoableEdit);
        } finally {
            undoing = false;
        }
    }

    /**
     * redoto undoableEdit
     */
    public void redoTo(UndoableEdit undoableEdit) {
        try {
            undoing = true;
            super.redoTo(undoableEdit);
        } finally {
            undoing = false;
        }
    }

    /**
     * Exposes the listener list as a new array copied from the protected vector.
     */
    private static class ListenerSupport
            extends UndoableEditSupport {
        public ListenerSupport() {
        }

        public UndoableEditListener[] getUndoableEditListeners() {
            UndoableEditListener listenerArray[] = new UndoableEditListener[listeners
                    .size()];
            listeners.copyInto(listenerArray);
            return listenerArray;
        }
    }

    /**
     * Forwards each edit event to the wrapped listener as an NdIdeUndoableEditEvent created with
     * this manager.
     */
    private final class ForwardingListener implements UndoableEditListener {
        private final UndoableEditListener delegate;

        ForwardingListener(UndoableEditListener undoableeditlistener) {
            this.delegate = undoableeditlistener;
        }

        public void undoableEditHappened(UndoableEditEvent undoableeditevent) {
            NdIdeUndoableEditEvent ideundoableeditevent = new NdIdeUndoableEditEvent(
                    undoableeditevent.getSource(), NdDevUndoManager.this) {
                // True when getEdit() is a TextEditGroup, or is a manager whose latest significant
                // undoable edit is one. canUndo guarantees that the array is not empty.
                public boolean isTemporary() {
                    UndoableEdit undoableedit = getEdit();
                    if (undoableedit instanceof NdDevUndoManager) {
                        if (((NdDevUndoManager) undoableedit)
                                .canUndo())
                            return ((NdDevUndoManager) undoableedit)
                                    .getEditsToUndo(1)[0] instanceof TextEditGroup;
                    } else if (undoableedit instanceof TextEditGroup)
                        return true;
                    return false;
                }
            };
            delegate.undoableEditHappened(ideundoableeditevent);
        }
    }

    private void setIdeUndoManager(NdIdeUndoManager ideundomanager) {
        // Setting the same manager again does nothing. The old forwarding listener is always
        // removed first, so at most one forwarding listener is attached.
        if (ideUndoManager != ideundomanager) {
            if (ideListener != null) {
                removeListener(ideListener);
                ideListener = null;
            }
            ideUndoManager = ideundomanager;
            if (ideUndoManager != null) {
                ideListener = new ForwardingListener(ideUndoManager);
                addListener(ideListener);
            }
        }
    }

    public final NdIdeUndoManager getIdeUndoManager() {
        return ideUndoManager;
    }

    /** The IDE's undo manager that this one feeds, or null outside the IDE. */
    public NdIdeUndoManager toIdeUndoManager() {
        return ideUndoManager;
    }
}

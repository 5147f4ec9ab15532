package com.quarilix.devtools.rules;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable edit made by a change to a resource. Editors tell these edits apart from the
 * edits of their own text or views by this type.
 */
public abstract class NdDevUndoableEdit extends AbstractUndoableEdit
{
}

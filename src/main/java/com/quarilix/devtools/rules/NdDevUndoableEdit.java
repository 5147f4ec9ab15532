package com.quarilix.devtools.rules;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable edit made by a change to a resource. Editors tell these edits apart from the
 * edits of their own text or views by this type.
 */
public abstract class NdDevUndoableEdit extends AbstractUndoableEdit
{
	/** A temporary edit is merged into the next one rather than kept on its own. */
	private final boolean temporary;

	protected NdDevUndoableEdit(boolean temporary)
	{
		this.temporary = temporary;
	}

	public boolean isTemporary()
	{
		return temporary;
	}
}

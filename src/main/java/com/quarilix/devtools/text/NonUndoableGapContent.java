/*
 * Gap content whose edits can be made without undo records while suppressUndo is set. In that
 * state insertString and remove return null edits, and getPositionsInRange skips position
 * tracking. clearContent sets the flag around its removal.
 */
package com.quarilix.devtools.text;

import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;
import javax.swing.undo.UndoableEdit;

public class NonUndoableGapContent extends GapContent
{
    private boolean suppressUndo = false;

    public void clearContent()
    {
        suppressUndo = true;
        // Stops one short of length because GapContent keeps a trailing newline that cannot be
        // removed.
        try { remove(0, length() - 1); }
        catch (BadLocationException e) { /* never occurs */ }
        suppressUndo = false;
    }

    public UndoableEdit insertString(int where, String str) throws BadLocationException
    {
        UndoableEdit r = super.insertString(where, str);
        return suppressUndo ? null : r;
    }

    public UndoableEdit remove(int where, int nitems) throws BadLocationException
    {
        UndoableEdit r = super.remove(where, nitems);
        return suppressUndo ? null : r;
    }

    protected Vector getPositionsInRange(Vector v, int offset, int length)
    {
        return suppressUndo ? null : super.getPositionsInRange(v, offset, length);
    }

    void setSuppressUndo(boolean val)
    {
        suppressUndo = val;
    }
}

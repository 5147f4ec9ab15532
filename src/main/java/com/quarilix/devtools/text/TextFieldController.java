package com.quarilix.devtools.text;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.text.JTextComponent;

import com.quarilix.ide.text.NdTextContent;

/**
 * The editor kit of one text field; it does the field's editing work: clipboard transfers, delete, select all, and the
 * find / replace / replace-all prompts of the Find and Replace panel. Searches start at the end
 * of the selection (or at the caret) and select what they find.
 */
public class TextFieldController extends NdTextEditorKit {
    private final JTextComponent field;
    private final TextSupport textSupport = new TextSupport();

    public TextFieldController(JTextComponent field) {
        super(field);
        this.field = field;
    }

    public JTextComponent getField() {
        return field;
    }

    /** The field's syntax support: the text manager that colours and checks its text. */
    public TextSupport getTextSupport() {
        return textSupport;
    }

    private boolean hasSelection() {
        return field.getSelectionStart() != field.getSelectionEnd();
    }

    public boolean canCopy() {
        return hasSelection();
    }

    public Transferable copy() {
        return canCopy() ? new StringSelection(field.getSelectedText()) : null;
    }

    public boolean canCut() {
        return field.isEditable() && hasSelection();
    }

    public Transferable cut() {
        if (!canCut())
            return null;
        Transferable result = copy();
        field.replaceSelection("");
        return result;
    }

    public boolean canPaste(Transferable t) {
        return field.isEditable() && t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    public boolean paste(Transferable t) {
        if (!canPaste(t))
            return false;
        try {
            field.replaceSelection((String) t.getTransferData(DataFlavor.stringFlavor));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean canDelete() {
        return field.isEditable() && hasSelection();
    }

    public void delete() {
        if (canDelete())
            field.replaceSelection("");
    }

    public boolean canSelectAll() {
        return field.getDocument().getLength() > 0;
    }

    /**
     * Finds the next occurrence of the text (a whole word only, with wholeWord) after the selection
     * or the caret, and selects it; returns its offset, or -1 when there is none.
     */
    public int promptOption(String search, boolean wholeWord, boolean caseSensitive) {
        if (search == null || search.length() == 0)
            return -1;
        int from = hasSelection() ? field.getSelectionEnd() : field.getCaretPosition();
        int found = find(search, from, wholeWord, caseSensitive);
        if (found >= 0)
            field.select(found, found + search.length());
        return found;
    }

    private int find(String search, int from, boolean wholeWord, boolean caseSensitive) {
        return new NdTextContent(field.getText()).find(search, from, wholeWord, caseSensitive);
    }

    /** Replaces the range and puts the caret after the replacement. */
    private int replace(int start, int end, String replacement) {
        field.select(start, end);
        field.replaceSelection(replacement);
        int after = start + (replacement == null ? 0 : replacement.length());
        field.setCaretPosition(after);
        return after;
    }

    /**
     * Replaces the selection when it is the searched text, then finds the next occurrence; returns
     * its offset, or -1.
     */
    public int promptTitledOption(String search, String replacement, boolean wholeWord, boolean caseSensitive) {
        String selected = field.getSelectedText();
        if (field.isEditable() && selected != null && search != null
                && (caseSensitive ? selected.equals(search) : selected.equalsIgnoreCase(search)))
            replace(field.getSelectionStart(), field.getSelectionEnd(), replacement);
        return promptOption(search, wholeWord, caseSensitive);
    }

    /**
     * Replaces every occurrence of the text in the field; returns the number replaced, or -1 when
     * there was none.
     */
    public int promptTitledOptionAlt(String search, String replacement, boolean wholeWord, boolean caseSensitive) {
        if (!field.isEditable() || search == null || search.length() == 0)
            return -1;
        int count = 0;
        int from = 0;
        int found;
        while ((found = find(search, from, wholeWord, caseSensitive)) >= 0) {
            from = replace(found, found + search.length(), replacement);
            count++;
        }
        return count == 0 ? -1 : count;
    }

    /** The syntax support of a field: which text manager serves it. */
    public static class TextSupport {
        private TextManager textManager;

        public void setTextManager(TextManager textManager) {
            this.textManager = textManager;
        }

        public TextManager getTextManager() {
            return textManager;
        }
    }
}

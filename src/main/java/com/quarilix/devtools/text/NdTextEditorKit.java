/*
 * Implements a Swing editor kit bound to a single text component whose document is a
 * SyntaxDocument of tagged text runs, so the kit holds per-component state rather than being
 * shared. The constructor hooks focus and mouse-motion listeners that drive caret visibility and
 * the mouse cursor. installKeymap loads key bindings that resolve by name to the kit's actions,
 * and arrow, word and delete actions all funnel through moveCaret, which lets the document adjust
 * each target offset. Insertion, replacement and clipboard import are gated by canInsertKind and
 * isEditAllowed, while find/replace, undo through a lazily created UndoManager, and tooltips from
 * tags or syntax errors build on the same component. Several methods cast the component to
 * TextEditingTarget, TagDocumentView or TagTextArea and its document to SyntaxDocument, so the
 * component must support those types for the features that use them.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.metaphor.code.NdCodeSyntaxError;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.Position;
import javax.swing.text.TextAction;
import javax.swing.text.Utilities;
import javax.swing.undo.UndoManager;

/**
 * Extends DefaultEditorKit so its standard actions stay available; createActions appends this
 * kit's actions after them and the keymap resolves bindings by action name.
 */
public class
NdTextEditorKit extends DefaultEditorKit implements TextLayoutConstants, AttributeKeyed {
	
	/**
	 * Name under which installKeymap registers its keymap in JTextComponent's static keymap table;
	 * each call replaces the earlier keymap with this name.
	 */
	public final static String KEYMAP_NAME = "NdKeyMap";
    /**
     * Used both as the name of UndoAction2 and as the action name bound to Ctrl+Z, so the two must
     * stay equal for the binding to resolve.
     */
    private static String UNDO_ACTION = "undo";
    /**
     * Shared by RedoAction and the Ctrl+Y binding in the same way as the undo name.
     */
    private static String REDO_ACTION = "redo";
    
    private static final String EMPTY = "";
    private static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();
    private static final Cursor TEXT_CURSOR = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
    
    /**
     * Set and cleared by FocusHandler; updateCaret only shows the caret while this is true.
     */
    private boolean focused;
    private JTextComponent component;
    /**
     * Plain offsets captured by saveSelection; they are not adjusted when the text changes before
     * restoreSelection uses them.
     */
    private int savedSelectionStart;
    private int savedSelectionEnd;
    /**
     * Bit set indexed by flag number: setFlag(3, true) ORs in 1 << 3 = 8. Java masks an int shift
     * distance to five bits, so flag numbers above 31 wrap onto lower bits.
     */
    private int flags;
    /**
     * Non-null only while replaceWithSpan hands its content to the component; while it holds a
     * kind 9 edit, insertContent and replaceSelection skip their canInsertKind test.
     */
    private NdTextEdit pendingEdit = null;
    /**
     * Last cursor applied by updateCursor, so setCursor is only called when the wanted cursor
     * actually changes.
     */
    private Cursor lastCursor = null;
    private SyntaxCompletionHandler matcher;
    private UndoManager undoManager;
    private static final int FIRST_MODE = 1;
    private static final int SECOND_MODE = 2;

    /**
     * The listeners are registered directly on the component, so they stay attached for the
     * component's lifetime; release only detaches the matcher.
     */
    public NdTextEditorKit(JTextComponent component){
    	super();
        this.component = component;
        
        component.addFocusListener(new FocusHandler());
        component.addMouseMotionListener(new MouseMotionAdapter(){
        	public void mouseMoved(MouseEvent e){
        		updateCursor(e);
        	}
        });
        
        // createMatcher is overridable, and this call runs during construction.
        matcher = createMatcher(component);
    }
    
    public JTextComponent getComponent(){
    	return component;
    }
    
    protected SyntaxCompletionHandler createMatcher(JTextComponent comp){
        return new SyntaxCompletionHandler(comp);
    }

    public void setMatcher(SyntaxCompletionHandler matcher){
        this.matcher = matcher;
    }

    /**
     * Gets the matcher attached to the component.
     *
     * @return The matcher attached to the component.
     */
    public SyntaxCompletionHandler getMatcher(){
        return matcher;
    }

    /**
     * Created on first request and reused afterwards; UndoAction2 and RedoAction reach it through
     * this getter, so undo and redo share one manager per kit.
     */
    public UndoManager getUndoManager(){
        if (undoManager == null){
            undoManager = new UndoManager();
        }
        return undoManager;
    }

    /**
     * Gets the MIME type of the data that this kit represents support for. Returns "text/nd".
     *
     * @return the MIME string.
     */
    public String getContentType(){
        return "text/nd";
    }

    /**
     * This kit creates no default document.
     *
     * @return null
     */
    public Document createDefaultDocument(){
        return null;
    }

    /**
     * Determines if the attached component is either editable or navigable. Navigable components are
     * those that implement TextEditingTarget; any other component counts if it is enabled.
     */
    public boolean isEditableOrNavigable(){
        if (component.isEditable()){
            return true;
        }
        if ((component instanceof TextEditingTarget)){
            TextEditingTarget ne = (TextEditingTarget)component;
            return ne.isNavigable();
        }
        return component.isEnabled();
    }

   /**The component no longer needs this editor kit.
    */
    public void release(){
        // detach receives null here; the reference is then dropped, so a second call does nothing.
        if (matcher != null){
            matcher.detach(null);
        }
        matcher = null;
    }

    /**
     * Checks only the first character of s, at the caret's dot. Returns true (after beeping) only
     * for an EditorTextField that rejects that character; a null component or string, an empty
     * string, or a non-editable component returns false without a beep.
     */
    static boolean beepIfRejected(String s, JTextComponent text){
        if ((text != null) && text.isEditable() && (s != null) && (s.length() > 0)){
            char ch = s.charAt(0);
            int pos = text.getCaret().getDot();
            if ((text instanceof EditorTextField)){
                if (!((EditorTextField)text).isAcceptedChar(ch, pos)){
                    Toolkit.getDefaultToolkit().beep();
                    return true;
                }
            }
        }
        return false;
    }

    private static final KeyStroke COPY_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
    private static final KeyStroke PASTE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
    private static final KeyStroke CUT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
    private static final KeyStroke UNDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
    private static final KeyStroke REDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);

    public final static String ACTION_DO_NOTHING = "nd-do-nothing";
    public final static String ACTION_DELETE_PREVIOUS = "delete-previous";
    public final static String ACTION_DELETE_NEXT_CHAR = "nd-delete-next-char";
    public final static String ACTION_INSERT_BREAK = "nd-insert-break";
    public final static String ACTION_FORWARD = "nd-forward";
    public final static String ACTION_FORWARD_SEL = "nd-forward-sel";
    public final static String ACTION_BACKWARD = "nd-backward";
    public final static String ACTION_BACKWARD_SEL = "nd-backward-sel";
    public final static String ACTION_UP = "nd-up";
    public final static String ACTION_UP_SEL = "nd-up-sel";
    public final static String ACTION_DOWN = "nd-down";
    public final static String ACTION_DOWN_SEL = "nd-down-sel";
    public final static String ACTION_NEXT_WORD = "nd-next-word";
    public final static String ACTION_NEXT_WORD_SEL = "nd-next-word-sel";
    public final static String ACTION_PREV_WORD = "nd-prev-word";
    public final static String ACTION_PREV_WORD_SEL = "nd-prev-word-sel";
    public final static String ACTION_DEFAULT_TYPED = "nd-default-typed";
    public final static String ACTION_CARET_BEGIN_WORD = "nd-caret-begin-word";
    public final static String ACTION_CARET_END_WORD = "nd-caret-end-word";
    public final static String ACTION_SELECTION_BEGIN_WORD = "nd-selection-begin-word";
    public final static String ACTION_SELECTION_END_WORD = "nd-selection-end-word";
    public final static String ACTION_SELECT_WORD = "nd-select-word";
    

    /**
     * Installs the kit's keymap on the component.
     */
    protected void installKeymap(JTextComponent component){
    	// The new keymap's parent is the component's current keymap, so keys not bound here still
    	// resolve through it. loadKeymap binds each keystroke to the action whose NAME matches,
    	// skipping names with no action.
    	Keymap km = JTextComponent.addKeymap(KEYMAP_NAME, component.getKeymap());
    	JTextComponent.loadKeymap(km, DEFAULT_BINDINGS, createActions());
    	component.setKeymap(km);
    }

    /**
     * The text cursor is shown only when no tag follows the offset under the mouse and the
     * component is enabled and editable; over a tag, or on a disabled or read-only component, the
     * default arrow is used.
     */
    private void updateCursor(MouseEvent e){
        int pos = component.viewToModel(e.getPoint());
        Cursor targetCursor;
        // Assumes the component's document is a SyntaxDocument.
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        TextTag tag = doc.getTagAfter(pos);
        if ((tag == null) && component.isEnabled() && component.isEditable()){
            targetCursor = TEXT_CURSOR;
        }
        else{
        	targetCursor = DEFAULT_CURSOR;
        }
        // Compared by reference against the two shared cursor constants, so repeated mouse moves
        // over the same kind of region do not reset the cursor.
        if (lastCursor != targetCursor){
            lastCursor = targetCursor;
            component.setCursor(targetCursor);
        }
    }

    /**
     * Keeps the focused field in step with the component's focus and refreshes the caret on every
     * change.
     */
    private class FocusHandler extends FocusAdapter{
        public void focusGained(FocusEvent e){
            focused = true;
            updateCaret();
        }

        public void focusLost(FocusEvent e){
            // A temporary focus loss, as judged by NdUtil, leaves focused unchanged and the caret
            // as it was.
            if (NdUtil.isFocusEventTemporary(e)){
            	return;
            }
            focused = false;
            updateCaret();
        }
    }

    /**
     * setDot with the current dot puts the mark on the dot as well, so hiding the caret also
     * collapses any selection.
     */
    private void hideCaret(){
        Caret caret = component.getCaret();
        if (caret instanceof TagCaret){
            // For a TagCaret the visibility adjustment is switched off around the dot and
            // visibility changes and back on afterwards, in that order.
            TagCaret r = (TagCaret)caret;
            r.setVisibilityAdjust(false);
            r.setDot(caret.getDot());
            r.setVisible(false);
            r.setVisibilityAdjust(true);
        }
        else{
            caret.setDot(caret.getDot());
            caret.setVisible(false);
        }
    }

    private void showCaret(){
        Caret caret = component.getCaret();
        caret.setVisible(true);
    }

    /**
     * Updates the caret visibility based on whether the component is enabled, focused and the like.
     */
    public void updateCaret(){
        // The caret shows only when all three hold: focus, editable-or-navigable, and enabled;
        // otherwise it is hidden and the selection collapsed.
        if (focused && isEditableOrNavigable() && component.isEnabled()){
            showCaret();
        }
        else{
            hideCaret();
        }
    }

    /**Saves the current selection, to be restored later with a call restoreSelection.
     */
    public void saveSelection(){
        savedSelectionStart = component.getSelectionStart();
        savedSelectionEnd = component.getSelectionEnd();
    }

    /**Restores a previously saved selection, e.g. after inserting content.
     */
    public void restoreSelection(){
        // JTextComponent.select clamps both offsets to the document length, so a saved range
        // beyond text that has since shrunk is cut to the end.
        component.select(savedSelectionStart, savedSelectionEnd);
    }

    /**Inserts content at the insertion caret's selection.
     * @param content
     * @param commitMode
     */
    public void insertContent(NdTextContent content, int commitMode){
        // Content insertion works only with a TagCaret; any other caret returns silently without a
        // beep.
        if (!(component.getCaret() instanceof TagCaret)){
        	return;
        }
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        TagCaret caret = (TagCaret)component.getCaret();
        if (doc != null){
            try{
                // Dot may lie before or after mark; min and max give the selected range in
                // ascending order.
                int start = Math.min(caret.getDot(), caret.getMark());
                int end = Math.max(caret.getDot(), caret.getMark());
                // The insertion goes ahead only when a kind 9 edit is pending or canInsertKind
                // rejects kind 9 for this range; when kind 9 could be inserted here and none is
                // pending, it beeps instead.
                if (((pendingEdit != null) && (pendingEdit.getKind() == 9)) || !canInsertKind(start, end, 9)){
                    // The component has the final say through isRangeEditable; a refusal beeps
                    // rather than inserting.
                    if (isEditAllowed(start, end)){
                        doc.replaceContent(start, end, content, commitMode);
                    }
                    else{
                        component.getToolkit().beep();
                    }
                }
                else{
                    component.getToolkit().beep();
                }
            }
            catch (BadLocationException e){
                // An offset the document rejects also ends in a beep, not an exception.
                component.getToolkit().beep();
            }
        }
    }

    /**Replaces the insertion caret's selection with the given text.
     * @param text
     * @param commitMode
     */
    public void replaceSelection(String text, int commitMode){
        // Unlike insertContent, this does not check the caret type and reads the document without
        // a null check.
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        Caret caret = component.getCaret();
        int start = Math.min(caret.getDot(), caret.getMark());
        int end = Math.max(caret.getDot(), caret.getMark());
        // Proceeds under the same pending-edit and kind 9 test as insertContent, and also when the
        // text is null or only whitespace: for text "  ", trim() leaves length 0, so the kind test
        // is skipped.
        if (((pendingEdit != null) && (pendingEdit.getKind() == 9)) || (text == null) || (text.trim().length() <= 0) || !canInsertKind(start,
                end, 9)){
            if (isEditAllowed(start, end)){
                // The compound edit is opened with the caller's commit mode before the text is
                // passed to the component's setStatus.
                doc.beginCompoundEdit(commitMode);
                ((TextEditingTarget)component).setStatus(text);
            }
            else{
                component.getToolkit().beep();
            }
        }
        else{
            component.getToolkit().beep();
        }
    }

    /**Replaces the text at the specified offset range with the given content.
     */
    private void replaceRange(int start, int end, NdTextContent content, int commitMode){
        ((TextEditingTarget)component).replaceContent(start, end, content, commitMode);
    }

    /**Ensures that a selection, when created, is made in the "natural" direction, and
     * causes tags to be expanded to the available overlapping range.
     * @param text
     */
    static void normalizeSelection(JTextComponent text){
        if (!(text.getCaret() instanceof TagCaret)){
        	return;
        }
        TagCaret caret = (TagCaret)text.getCaret();
        int dot = caret.getDot();
        int mark = caret.getMark();
        if (dot != mark){
            SyntaxDocument doc = (SyntaxDocument)text.getDocument();
            boolean ascending;
            // expandRange may widen the two offsets in place; the array carries the range there
            // and back.
            int[] range = new int[2];
            if (dot < mark){
                range[0] = dot;
                range[1] = mark;
                ascending = true;
            }
            else{
                range[0] = mark;
                range[1] = dot;
                ascending = false;
            }
            doc.expandRange(range);
            boolean moved = false;
            if (ascending){
                // Dot is the moving end and mark the anchor. If the anchor end grew, setDot moves
                // the anchor first; moveDot then restores the moving end, which is needed whenever
                // the anchor moved, since setDot collapsed the selection.
                if (range[1] != mark){
                    moved = true;
                    caret.setDot(range[1]);
                }
                if (moved || (range[0] != dot)){
                    caret.moveDot(range[0]);
                }
            }
            else{
                // Mirror of the ascending case: here mark is the larger offset, so range[0] holds
                // the anchor's new position and range[1] the dot's.
                if (range[0] != mark){
                    moved = true;
                    caret.setDot(range[0]);
                }
                if (moved || (range[1] != dot)){
                    caret.moveDot(range[1]);
                }
            }
        }
    }

    /**Returns the edit related to the specified tag; this kit provides none.
     */
    public NdTextEdit getRelatedEdit(TextTag tag){
        return null;
    }

    /**Searches the current target for the next occurrence of the specified search text.
     * @param search the text to search for
     * @param down true to match whole words only (the search goes forward)
     * @param caseSenstive true if the search should match case
     * @return the offset of the next matching string, or -1 if not found
     */
    public int findNext(String search, boolean down, boolean caseSenstive){
        // With a non-empty selection the search starts at its end, so the match selected by the
        // previous call is not found again; otherwise it starts at the caret. The down flag is
        // passed straight to find.
        NdTextContent content = ((TextEditingTarget)component).getContent();
        int start = isSelectionNonEmptyForFind()?component.getSelectionEnd():component.getCaretPosition();
        int ret = content.find(search, start, down, caseSenstive);
        // When nothing is found the selection is left unchanged.
        if (ret == -1){
            return -1;
        }
        // TagTextArea selects through its own selectRange; other components use select.
        if ((component instanceof TagTextArea)){
            ((TagTextArea)component).selectRange(ret, ret + search.length());
        }
        else{
            component.select(ret, ret + search.length());
        }
        return ret;
    }

    /**Replaces the current selection with the replacement string, and then finds and
     * selects the next occurrence of the specified search text.
     * @param search the text to search for
     * @param replacement the text to insert for the current selection
     * @param down true to match whole words only (the search goes forward)
     * @param caseSenstive true if the search should match case
     * @return the offset of the next matching string, or -1 if not found
     */
    public int replaceAndFindNext(String search, String replacement, boolean down, boolean caseSenstive){
        // The current selection is replaced only when it is non-empty, its range is not locked and
        // its text equals search (both lower-cased when case-insensitive); either way the next
        // match is then searched and selected.
        NdTextContent content = ((TextEditingTarget)component).getContent();
        int start = component.getSelectionStart();
        int end = component.getSelectionEnd();
        if (start != -1){
            if (start != end){
                // isRangeLocked takes a start and a length, not an end offset.
                if (!content.isRangeLocked(start, (end - start))){
                    String sel = component.getSelectedText();
                    if (!caseSenstive){
                        // search is lower-cased too and passed on to findNext, but findNext also
                        // receives caseSenstive false, so the search itself is unaffected.
                        sel = sel.toLowerCase();
                        search = search.toLowerCase();
                    }
                    if (sel.equals(search)){
                        // Commit mode 1 is used for each replacement.
                        replaceSelection(replacement, 1);
                    }
                }
            }
        }
        return findNext(search, down, caseSenstive);
    }

    /**Replaces all occurrences of the search text with the replacement text
     * @param search the text to search for
     * @param replacement the text to insert for all occurrences of the search text
     * @param down true to match whole words only (the search goes forward)
     * @param caseSenstive true if the search should match case
     * @return the selection start before replacing, or -1 if no occurrence was found
     */
    public int replaceAll(String search, String replacement, boolean down, boolean caseSenstive){
        // Collapses the selection to its start and searches once; with no match it returns -1
        // without replacing anything. Otherwise it loops replace-and-find, tracking the last match
        // position in done and a direction in dir.
        NdTextContent content = ((TextEditingTarget)component).getContent();
        int done = -1;
        int start = component.getSelectionStart();
        if ((component instanceof TagTextArea)){
            ((TagTextArea)component).selectRange(start, start);
        }
        else{
            component.select(start, start);
        }
        if (findNext(search, down, caseSenstive) == -1){
            return -1;
        }
        done = start;
        int dir = 1;
        // Example: start 10, with matches reported at 20, 30, 5 and 12. 20 and 30 lie past done,
        // so dir stays 1; 5 is at or before done, so dir becomes -1 and the loop continues while
        // matches stay below start; at 12, -1 * (12 - 10) is negative, so the loop stops with 12
        // selected but not replaced.
        while (replaceAndFindNext(search, replacement, down, caseSenstive) != -1){
            if (component.getSelectionStart() <= done){
                dir = -1;
            }
            done = component.getSelectionStart();
            if ((dir * (done - start)) <= 0){
                break;
            }
        }
        // Returns the start offset, not a count of replacements.
        return start;
    }

    private boolean isSelectionNonEmptyForFind(){
        // A selection start of -1 counts as having no selection.
        return (component.getSelectionStart() != -1) && (component.getSelectionStart() != component.getSelectionEnd());
    }

    /**
     * Accepts only ASCII letters, ASCII digits, '_' and '$'; letters outside ASCII return false,
     * unlike Character.isJavaIdentifierPart. pos must index a character of s.
     */
    static boolean isIdentifierChar(String s, int pos){
        char ch = s.charAt(pos);
        return ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9')) || (ch == '_') || (ch == '$');
    }

    /**Returns the index of string in text, searching case-sensitively from beginIndx, or -1 if not found.
     */
    public static int indexOfInText(String text, String string, int beginIndx, boolean down){
    	// Wraps the string in an NdTextContent so the same find logic as the editor is used,
    	// always case-sensitive.
    	NdTextContent content = new NdTextContent(text);
        return content.find(string, beginIndx, down, true);
    }

    /**Accepts a NdTextEdit for application to the current target component.
     * @param insertionStart the starting offset for applying the edit
     * @param insertionEnd the ending offset for applying the edit
     * @param edit the NdTextEdit instance to apply
     */
    public void applyEdit(int insertionStart, int insertionEnd, NdTextEdit edit){
        // Spanned edits wrap the existing text in the range; simple edits replace it with the
        // edit's prefix alone.
        if (edit.isSpanned()){
            replaceWithSpan(insertionStart, insertionEnd, edit);
        }
        else{
            replaceSimple(insertionStart, insertionEnd, edit);
        }
    }

    /**Handles commitment of a simple edit, i.e. one which does not effect spanned elements.
     */
    private void replaceSimple(int insertionStart, int insertionEnd, NdTextEdit edit){
        // The range list {0} has only a start; the content's text is the prefix, with this edit as
        // its single edit, applied with commit mode 0.
        edit.setRanges(new int[]{0});
        NdTextEdit[] edits = {edit};
        replaceRange(insertionStart, insertionEnd, new NdTextContent(edit.getPrefix(), edits), 0);
    }

    /**
     * Builds prefix + old text + suffix. Example: prefix length 3 over 5 selected characters with
     * suffix length 4 gives a 12-character text and ranges {0, 8}, covering prefix and old text
     * but not the suffix.
     */
    private void replaceWithSpan(int insertionStart, int insertionEnd, NdTextEdit edit){
        int len = insertionEnd - insertionStart;
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        int prefixLen = edit.getPrefixLength();
        NdTextEdit[] existing = null;
        String oldText;
        boolean wasEmpty = false;
        // An empty range has no old text to read and no tags to extract, so only the new edit goes
        // into the content.
        if (len == 0){
            wasEmpty = true;
            oldText = EMPTY;
            len = EMPTY.length();
        }
        else{
            try{
                oldText = doc.getText(insertionStart, len);
            }
            catch (BadLocationException e){
                // getText failing here turns the checked exception into the kit's internal error.
                throw NdBaseObject.internalError("Unexpected Bad Location encountered in NdTextEditorKit");
            }
            // Tags already inside the replaced range are extracted, passing the prefix length, so
            // they travel with the new content.
            existing = doc.extractTags(insertionStart, len, prefixLen, false);
        }
        edit.setRanges(new int[]{0, prefixLen + len});
        NdTextEdit[] newEdits;
        if (existing != null){
            newEdits = new NdTextEdit[existing.length + 1];
            System.arraycopy(existing, 0, newEdits, 1, existing.length);
        }
        else{
            newEdits = new NdTextEdit[1];
        }
        // The new edit always takes index 0; any extracted edits follow it in their extracted
        // order.
        newEdits[0] = edit;
        String newText = edit.getPrefix() + oldText + edit.getSuffix();
        NdTextContent content = new NdTextContent(newText, newEdits);
        // Set only for the duration of replaceRange, so insertion checks reached during that call
        // see this edit as pending.
        pendingEdit = edit;
        replaceRange(insertionStart, insertionEnd, content, 0);
        pendingEdit = null;
        // After wrapping an empty range the caret lands right after the prefix, between the prefix
        // and the suffix, so typing goes inside the new span.
        if (wasEmpty){
            component.setCaretPosition(insertionStart + prefixLen);
            component.moveCaretPosition(insertionStart + prefixLen + oldText.length());
        }
    }

    /**Determines if the range between start and end can be edited.
     */
    public boolean isEditAllowed(int start, int end){
        // Requires the component to implement TextEditingTarget; otherwise the cast throws.
        return ((TextEditingTarget)component).isRangeEditable(start, end);
    }

    /**Determines if editing of the specified type is allowed at point.
     * @param type
     * @param point
     */
    public boolean isEditAllowedAtPoint(int type, Point point){
        // With no point the current selection is tested; with a point, the single offset under it
        // as a collapsed range.
        int start;
        int end;
        if (point == null){
            start = component.getSelectionStart();
            end = component.getSelectionEnd();
        }
        else{
            start = end = component.viewToModel(point);
        }
        return canInsertKind(start, end, type);
    }

    /**Returns true if the specified range is editable and can take an edit of the specified kind.
     */
    public boolean canInsertKind(int start, int end, int kind){
        // Rules in order: the component must be editable and advertise the kind as a feature, and
        // no tag may follow start (or end, for a non-empty range). Kind 6 then needs a kind 5
        // token in the range. Inside a kind 8 token only kind 9 is allowed, and only at a
        // collapsed caret. Outside one, kind 9 is refused and kind 8 is refused where a kind 9
        // token is found; any other kind is allowed.
        if (!component.isEditable())
            return false;
        if (!((TagDocumentView)component).hasFeature(kind)){
            return false;
        }
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        if (doc.getTagAfter(start) != null){
            return false;
        }
        // A collapsed range was already checked at start, so end is only tested when it differs.
        if ((start != end) && (doc.getTagAfter(end) != null)){
            return false;
        }
        if (kind == 6){
            return (findTokenOfKind(start, end, 5) != null);
        }
        boolean inLabel = (findTokenOfKind(start, end, 8) != null);
        if (inLabel){
            if (kind == 9){
                return (start == end);
            }
            return false;
        }
        else{
            if (kind == 9){
                return false;
            }
            if (kind == 8){
                if (findTokenOfKind(start, end, 9) != null){
                    return false;
                }
            }
            return true;
        }
    }

    /**Sets the state of the identified flag to the specified value.
     */
    public void setFlag(int flag, boolean state){
        // Example: setFlag(2, true) sets bit 4 and setFlag(2, false) clears it with the mask ~4,
        // leaving the other bits alone.
        if (state){
            flags |= (1 << flag);
        }
        else{
            flags &= ~(1 << flag);
        }
    }

    /**Returns the state of the specified flag.
     */
    public boolean isFlag(int flag){
        // Returns true only when the single bit is set; testing an unset flag on a zero field
        // returns false.
        int loc = (1 << flag);
        return ((flags & loc) == loc);
    }

    /**Retrieves the text value for the kind 5 token located with point, or an empty string if none is found.
     */
    public String getTextAt(Point point){
        // Starts as the empty constant and only changes when a kind 5 token is found; TEXT_KEY is
        // the constant inherited from the implemented interfaces.
        String ret = EMPTY;
        TagRun run = getTokenAt(5, point);
        if (run != null){
            ret = run.getTransformer().apply(TEXT_KEY);
        }
        return ret;
    }

    /**Retrieves the TagRun at point, or null if not found.
     * @param type
     * @param point
     */
    public TagRun getTokenAt(int type, Point point){
        // Same position rule as isEditAllowedAtPoint: a point gives one offset, null uses the
        // current selection.
        int start;
        int end;
        if (point != null){
            start = end = component.viewToModel(point);
        }
        else{
            start = component.getSelectionStart();
            end = component.getSelectionEnd();
        }
        return findTokenOfKind(start, end, type);
    }

    /**Returns the TagRun in range of the specified type, or null if not found.
     */
    public TagRun findTokenOfKind(int start, int end, int type){
        // Only the one tag run that getTagAt returns for the range is checked; if its index
        // differs from type, null is returned without looking further.
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        TagRun ret = doc.getTagAt(start, end);
        if ((ret != null) && (ret.getIndex() == type)){
            return ret;
        }
        return null;
    }

    /**Retrieves the TagRun of the tag at point.
     * @param point 
     * @return found TagRun or null
     */
    public TagRun getTokenAtPoint(Point point){
        // Converts the view point to a model offset and defers to getTokenAtOffset.
        return getTokenAtOffset(component.viewToModel(point));
    }

    /**Retrieves the TagRun of the tag at offset.
     * @param offset 
     * @return found TagRun or null
     */
    public TagRun getTokenAtOffset(int offset){
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        // A null tag means no tag follows the offset.
        TextTag tag = doc.getTagAfter(offset);
        if (tag == null){
            return null;
        }
        return (tag.getTag());
    }

    /**Retrieves the TagRun of the tag before the current selectionStart.
     * @return found TagRun or null
     */
    public TagRun getSelectedToken(){
        // Looks at the tag before the selection start, despite the variable name; null when there
        // is none.
        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
        TextTag after = doc.getTagBefore(component.getSelectionStart());
        if (after == null){
            return null;
        }
        return (after.getTag());
    }

    /**Returns true if-and-only-if point lies within the current selection range.
     * @param point 
     * @return true if the point is withing the current selection
     */
    public boolean isPointInSelection(Point point){
        // Both ends are inclusive, so with a collapsed selection a point exactly at the caret
        // still counts as inside.
        int caret = component.viewToModel(point);
        return (caret >= component.getSelectionStart()) && (caret <= component.getSelectionEnd());
    }

    /**Sets the editor kits pending tag object for the next commit.
     */
    protected void 
    setPendingCommit(Object tag){
        ((TextEditingTarget)component).setTag(tag);
    }

    /**
     * True only for a strictly positive length; a collapsed selection gives false.
     */
    private boolean selectionNonEmpty(){
        int start = component.getSelectionStart();
        return ((component.getSelectionEnd() - start) > 0);
    }

    public synchronized boolean 
    hasSelectedText(){
    	return selectionNonEmpty();
    }

    /**
     * Locks on the kit so the selection cannot be read while another synchronized kit method runs;
     * returns null when nothing is selected.
     */
    public Transferable 
    createTransferable(){
    	Transferable t = null;
    	synchronized(this){
    		if(hasSelectedText()){
    	        int start = component.getSelectionStart();
    	        int len = component.getSelectionEnd() - start;
    	        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
    	        // The document content for the range, tags included, is wrapped as a
    	        // ContentSelection rather than as plain text.
    	        NdTextContent content = doc.getContentRange(start, len);
    			t = new ContentSelection(content);
    		}
    	}
    	return t;
    }
    
    /**
     * A cut needs an editable component and a non-empty selection.
     */
    public synchronized boolean canCut(){
        if (!component.isEditable()){
            return false;
        }
        return selectionNonEmpty();
    }

    /**
     * The content is captured before the selection is removed, since reversing the order would
     * capture nothing; the removal then goes through the component's insertText with mode 4 and a
     * pending commit is set.
     */
    public Transferable cutToTransferable(){
    	ContentSelection t = null;
    	synchronized(this){
    		// canCut is synchronized too; Java monitors are reentrant, so calling it while holding
    		// this lock is allowed.
    		if(canCut()){
    	        int start = component.getSelectionStart();
    	        int len = component.getSelectionEnd() - start;
    	        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
    	        NdTextContent content = doc.getContentRange(start, len);
    			t = new ContentSelection(content);
    			((TextEditingTarget)component).insertText(EMPTY, 4);
    			setPendingCommit(EMPTY);
    		}
    	}
    	return t;
    }

    /**
     * Flavors are tried in order: a ContentSelection's own content (cloned rather than used
     * directly), then stringFlavor, then plainTextFlavor read character by character. Any failure,
     * or no supported flavor, returns null.
     */
    protected NdTextContent readContent(Transferable t){
        NdTextContent content = null;
        try{
	        // canImport is where a null transferable is rejected; t is used here without a null
	        // check.
	        if(t instanceof ContentSelection){
	        	ContentSelection cs = (ContentSelection)t;
	        	content = (NdTextContent)cs.getContent().clone();
	        }
	        else if(t.isDataFlavorSupported(DataFlavor.stringFlavor)){
				String s = (String)t.getTransferData(DataFlavor.stringFlavor);
	        	content = new NdTextContent(s);
	        }
	        else if(t.isDataFlavorSupported(DataFlavor.plainTextFlavor)){
	        	StringReader sr = (StringReader)t.getTransferData(DataFlavor.plainTextFlavor);
                StringBuffer sb = new StringBuffer();
	        	int c;
	        	while((c = sr.read()) != -1) sb.append((char)c);
	        	content = new NdTextContent(sb.toString());
	        }
        }
        catch(UnsupportedFlavorException ufe){
        }
        catch(IOException ioe){
        }
    	return content;	
    }
    
    /**
     * Accepts only when the component is editable and the transferable is non-null and is a
     * ContentSelection or offers a string or plain-text flavor.
     */
    public synchronized boolean canImport(Transferable t){
        if (!component.isEditable()){
            return false;
        }
        if((t == null)
        	|| !((t instanceof ContentSelection) 
        		|| (t.isDataFlavorSupported(DataFlavor.stringFlavor) 
        			|| t.isDataFlavorSupported(DataFlavor.plainTextFlavor)))){
			return false;
		}
		return true;
    }
    
    /**
     * Returns false for a read-only component without a beep; a transferable that yields no
     * content beeps. Insertion uses commit mode 3 and is followed by a pending commit.
     */
    public synchronized boolean importData(Transferable t){
    	boolean imported = false;
    	if(component.isEditable()){
    		NdTextContent content = toContent(t);
    		if(content != null){
	            insertContent(content, 3);
	            setPendingCommit(EMPTY);					
	            // Set once content was read, even if insertContent then beeped and inserted
	            // nothing.
	            imported = true;
    		}
    		else{
                component.getToolkit().beep();
            }
    	}
        return imported;
    }

    /**
     * Hook so subclasses can convert transferables differently; by default it defers to
     * readContent.
     */
    protected NdTextContent toContent(Transferable t){
    	return readContent(t);
    }
    
    /**
     * Same rule as canCut: editable with a non-empty selection.
     */
    public boolean isCutEnabled(){
        return canCut();
    }

    public synchronized void 
    deleteNextChar(){
        // Deletion is a caret move east with deleteChars set; see moveCaret for how a selection or
        // an adjusted offset changes the outcome.
        moveCaret(SwingConstants.EAST, false, false, true);
        setPendingCommit(EMPTY);
    }
    
    /**Indicates that the component DOES accept data from drag-n-drop operations.*/ 
    public boolean acceptsDrop(){ 
    	return true;
    }
    
    public static void selectAll(EditorTextField text){
    	// -1 is the sentinel SelectRangeTask reads as the whole document.
    	selectRangeLater(text, -1, -1);
    }

    public static void selectRangeLater(EditorTextField text, int start, int end){
    	// Runs later on the event dispatch thread, after events already queued, so the selection
    	// is made once pending updates have been processed.
    	SwingUtilities.invokeLater(new SelectRangeTask(text, start, end));
    }
        
    /**
     * Holds the requested range until run clamps it against the document length at that time.
     */
    static class SelectRangeTask implements Runnable{
        EditorTextField comp;
        int s;
        int e;
        
        SelectRangeTask(EditorTextField comp, int start, int end){
            this.comp = comp;
            this.s = start;
            this.e = end;
        }
        
        /**
         * Example: length 10 with start 12 and end 3 gives s = 10 and then e = max(3, 10) = 10, an
         * empty selection at the end. A start of -1 selects everything; a negative start other
         * than -1 becomes 0.
         */
        public void run(){
            int l = ((SyntaxDocument)comp.getDocument()).getLength();
            if(s == -1){
                s = 0;
                e = l;
            }
            else{
                s = Math.max(s, 0);
                s = Math.min(s, l);
                e = Math.max(e, s);
                e = Math.min(e, l);
            }
            comp.select(s, e);
            // Focus is requested after selecting, so the component receives focus with the new
            // selection in place.
            NdUtil.getJava5UISupport().requestFocus(comp);
        }
    }

    /**
     * Several actions reuse DefaultEditorKit names (cut, copy, paste). loadKeymap keeps the last
     * action seen for each name, so placing these after the superclass actions lets them win for
     * the key bindings.
     */
    public Action[] createActions(){
        Action[] moreActions = new Action[] {
            new DoNothingAction(),
            new CutAction2(),
            new CopyAction2(),
            new PasteAction2(),
            new UndoAction2(),
            new RedoAction(),
            new DeletePreviousAction(),
            new DeleteNextCharAction(),
            new CaretMoveAction(ACTION_FORWARD, SwingConstants.EAST, false, false),
            new CaretMoveAction(ACTION_FORWARD_SEL, SwingConstants.EAST, true, false),
            new CaretMoveAction(ACTION_BACKWARD, SwingConstants.WEST, false, false),
            new CaretMoveAction(ACTION_BACKWARD_SEL, SwingConstants.WEST, true, false),
            new CaretMoveAction(ACTION_UP, SwingConstants.NORTH, false, false),
            new CaretMoveAction(ACTION_UP_SEL, SwingConstants.NORTH, true, false),
            new CaretMoveAction(ACTION_DOWN, SwingConstants.SOUTH, false, false),
            new CaretMoveAction(ACTION_DOWN_SEL, SwingConstants.SOUTH, true, false),
            new CaretMoveAction(ACTION_NEXT_WORD, SwingConstants.EAST, false, true),
            new CaretMoveAction(ACTION_NEXT_WORD_SEL, SwingConstants.EAST, true, true),
            new CaretMoveAction(ACTION_PREV_WORD, SwingConstants.WEST, false, true),
            new CaretMoveAction(ACTION_PREV_WORD_SEL, SwingConstants.WEST, true, true),
            new CaretWordBeginAction(ACTION_CARET_BEGIN_WORD, false),
            new CaretWordEndAction(ACTION_CARET_END_WORD, false),
            new CaretWordBeginAction(ACTION_SELECTION_BEGIN_WORD, true),
            new CaretWordEndAction(ACTION_SELECTION_END_WORD, true),
            new SelectWordAction(),
        };

        // merge the supers commands
        Action[] superActions = super.getActions();
        // Superclass actions come first so that this kit's same-named actions override them in the
        // keymap.
        Action[] actions = new Action[superActions.length + moreActions.length];
        
        System.arraycopy(superActions, 0, actions, 0, superActions.length);
        System.arraycopy(moreActions, 0, actions, superActions.length, moreActions.length);
        return actions;
    }
    
    /**
     * Each binding names an action that must exist in createActions or the superclass actions;
     * loadKeymap skips names with no matching action.
     */
    private final static JTextComponent.KeyBinding[] DEFAULT_BINDINGS = new JTextComponent.KeyBinding[] {
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0), ACTION_FORWARD),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), ACTION_FORWARD_SEL),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0), ACTION_BACKWARD),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), ACTION_BACKWARD_SEL),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0), ACTION_UP),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_UP, InputEvent.SHIFT_MASK), ACTION_UP_SEL),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0), ACTION_DOWN),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), ACTION_DOWN_SEL),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0), ACTION_DELETE_NEXT_CHAR),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0), ACTION_DELETE_PREVIOUS),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( '\b'), ACTION_DO_NOTHING),
        new JTextComponent.KeyBinding( CUT_KEY, cutAction),
        new JTextComponent.KeyBinding( COPY_KEY, copyAction),
        new JTextComponent.KeyBinding( PASTE_KEY, pasteAction),
        new JTextComponent.KeyBinding( UNDO_KEY, UNDO_ACTION),
        new JTextComponent.KeyBinding( REDO_KEY, REDO_ACTION),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), ACTION_NEXT_WORD),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK | InputEvent.CTRL_MASK), ACTION_NEXT_WORD_SEL),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), ACTION_PREV_WORD),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK | InputEvent.CTRL_MASK), ACTION_PREV_WORD_SEL),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_HOME, InputEvent.CTRL_MASK), DefaultEditorKit.beginAction),
        new JTextComponent.KeyBinding( KeyStroke.getKeyStroke( KeyEvent.VK_END, InputEvent.CTRL_MASK), DefaultEditorKit.endAction),
    };
    
    /**
     * Assumes the source is a JTextComponent whose UI returns an NdTextEditorKit; any other kit
     * makes the cast throw.
     */
    private static NdTextEditorKit getKit(ActionEvent e){
        JTextComponent target = (JTextComponent)e.getSource();
        return (NdTextEditorKit)target.getUI().getEditorKit(target);
    }

    /**
     * Three outcomes. With deleteChars and a selection, the selection is removed. Otherwise a
     * target offset comes from a word step or the UI's next visual position and is adjusted by the
     * document, and then the chars between are deleted, the selection extended, or the caret
     * moved. Vertical moves keep their remembered x position.
     */
    private void moveCaret(int direction, boolean select, boolean wrd, boolean deleteChars){
        JTextComponent target = getComponent();
        SyntaxDocument doc = (SyntaxDocument)target.getDocument();
        Caret caret = target.getCaret();
        int dot = caret.getDot();
        int mark = caret.getMark();
        Position.Bias[] bias = new Position.Bias[1];
        // The magic caret position is the remembered point for vertical moves; it is read before
        // anything moves the caret.
        Point p0 = caret.getMagicCaretPosition();
        if (deleteChars && (dot != mark)){
            try{
                int start = Math.min(dot, mark);
                int end = Math.max(dot, mark);
                // Removing a selection follows the component's editable-range rule; a refusal
                // beeps and leaves the text.
                if (isEditAllowed(start, end)){
                    doc.removePreviousChars(start, end - start);
                }
                else{
                    target.getToolkit().beep();
                }
            }
            catch (BadLocationException e){
                throw NdBaseObject.internalError("Unexpected Bad Location encountered in NdTextEditorKit");
            }
        }
        else{
            try{
                int newDot;
                if (wrd){
                    newDot = (direction == SwingConstants.WEST) ? getPreviousJavaWord(target, dot) : getNextJavaWord(target, dot);
                }
                else{
                    // Without a remembered point, a vertical move records the current dot's view
                    // position first, so repeated up/down keeps the column.
                    if (((direction == SwingConstants.NORTH) || (direction == SwingConstants.SOUTH)) && (p0 == null)){
                        Rectangle r = target.modelToView(dot);
                        p0 = new Point(r.x, r.y);
                    }
                    newDot = target.getUI().getNextVisualPositionFrom(target, dot, Position.Bias.Forward, direction, bias);
                }
                // The document may shift the target off a protected region, given the direction
                // and whether selecting.
                int adjustedOffset = doc.adjustOffset(newDot, direction, select);
                // Characters are deleted only when the document left the target alone. Example:
                // backspace at 10 targets 9 and removes one char from 9; delete at 10 targets 11
                // and removes one char from 10.
                if (deleteChars && (adjustedOffset == newDot)){
                    doc.removeNextChars(Math.min(dot, adjustedOffset), Math.abs(dot - adjustedOffset));
                }
                else if (deleteChars || select){
                    target.moveCaretPosition(adjustedOffset);
                    normalizeSelection(target);
                }
                else{
                    target.setCaretPosition(adjustedOffset);
                }
            }
            catch (BadLocationException e){
                target.getToolkit().beep();
            }
        }
        // A horizontal move that is not a deletion forgets the remembered x position so the next
        // vertical move starts from the new column.
        if (!deleteChars && ((direction == SwingConstants.EAST) || (direction == SwingConstants.WEST))){
            caret.setMagicCaretPosition(null);
        }
        // Restored after the move, since setting the caret position may reset the magic position.
        if ((p0 != null) && ((direction == SwingConstants.NORTH) || (direction == SwingConstants.SOUTH))){
            target.getCaret().setMagicCaretPosition(p0);
        }
    }

    /**
     * Starts at Swing's word end and extends it across underscores joining identifier characters,
     * then trims at the first '.' after dot. Example: if the scan reaches dot + 7 over "abc.def",
     * the end becomes dot + 3; if the text at dot starts with '.', the end is dot + 1.
     */
    public static int getJavaWordEnd(JTextComponent target, int dot) throws BadLocationException{
        int word = Utilities.getWordEnd(target, dot);
        Document doc = target.getDocument();
        int max = doc.getLength();
        if (word >= max){
            return max;
        }
        try{
            while (word < max){
            	// An underscore right after an identifier character is stepped over one position
            	// at a time.
            	if(doc.getText(word, 1).startsWith("_")){
	            	if(Character.isJavaIdentifierPart(doc.getText(word - 1, 1).charAt(0))){
	            		++word;
	            		continue;
	            	}
            	}
            	else if(doc.getText(word - 1, 1).startsWith("_")){
            		if(Character.isJavaIdentifierPart(doc.getText(word, 1).charAt(0))){
	            		word = Utilities.getWordEnd(target, word + 1);
	            		continue;
	            	}
            	}
            	// Stops at the first boundary where neither underscore rule applies.
            	break;
            }
            
            String str = doc.getText(dot, word - dot);
            int i = str.indexOf('.');
            if(i == 0) word = dot + 1;
            else if(i > 0) word = dot + i;
        }
        catch (BadLocationException e){
        }
        // A BadLocationException inside the scan skips the '.' trim; the end is then only clamped
        // to between 0 and the document length.
        word = Math.max(0, Math.min(word, max));
        return word;
    }
    
    /**
     * Mirror of getJavaWordEnd: moves the start back over underscore-joined identifier parts, then
     * stops after the last '.' before dot.
     */
    public static int getJavaWordStart(JTextComponent target, int dot) throws BadLocationException{
        int word = Utilities.getWordStart(target, dot);
        Document doc = target.getDocument();
        int max = doc.getLength();
        try{
    		while(word > 0){
            	if(target.getDocument().getText(word - 1, 1).startsWith("_")){
	            	if(Character.isJavaIdentifierPart(doc.getText(word, 1).charAt(0))){
	            		--word;
	            		continue;
	            	}
            	}
            	else if(target.getDocument().getText(word, 1).startsWith("_")){
                	if(Character.isJavaIdentifierPart(doc.getText(word - 1, 1).charAt(0))){
	            		word = Utilities.getWordStart(target, word - 1);
	            		continue;
                	}
            	}
            	break;
            }
    		
            // If the character at dot is '.', the start stays at dot.
            if(doc.getText(dot, 1).equals(".")) word = dot;
            else{
            	String str = doc.getText(word, dot - word); 
            	int i = str.lastIndexOf('.');
            	// Example: start 0 and dot 7 over "abc.def" gives i = 3, so the start moves to 4.
            	// A '.' at index 0 of the slice (i == 0) leaves the start unchanged.
            	if(i > 0) word += (i + 1);
            }
        }
        catch (BadLocationException e){
        }
        word = Math.max(0, Math.min(word, max));
        return word;
    }
    
    /**
     * Swing's getNextWord throws at the last word; a message containing "No more words" is treated
     * as reaching the end, returning the document length. Other BadLocationExceptions propagate to
     * the caller.
     */
    public int getNextJavaWord(JTextComponent target, int dot) throws BadLocationException{
        Document doc = target.getDocument();
        int max = doc.getLength();
        int word = 0;
        try{
            word = Utilities.getNextWord(target, dot);
        }
        catch (BadLocationException e){
            String msg = e.getMessage();
            if (msg != null && msg.indexOf("No more words") != -1){
                return max;
            }
            throw (e);
        }
        if (word >= max){
            return max;
        }
        // Same underscore scan as getJavaWordEnd, but jumps with getNextWord, so the result is the
        // start of the following word rather than a word end; there is no '.' trim here.
        try{
            while (word < max){
            	if(doc.getText(word, 1).startsWith("_")){
	            	if(Character.isJavaIdentifierPart(doc.getText(word - 1, 1).charAt(0))){
	            		++word;
	            		continue;
	            	}
            	}
            	else if(doc.getText(word - 1, 1).startsWith("_")){
            		if(Character.isJavaIdentifierPart(doc.getText(word, 1).charAt(0))){
	            		word = Utilities.getNextWord(target, word);
	            		continue;
            		}
            	}
            	break;
            }
        }
        catch (BadLocationException e){
        }
        word = Math.max(0, Math.min(word, max));
        return word;
    }
    
    /**
     * Steps back with Swing's getPreviousWord, then applies the underscore rules backwards; any
     * BadLocationException from that first call propagates.
     */
    public int getPreviousJavaWord(JTextComponent target, int dot) throws BadLocationException{
        int word = Utilities.getPreviousWord(target, dot);
        Document doc = target.getDocument();
        int max = doc.getLength();
        try{
    		while(word > 0){
            	if(target.getDocument().getText(word - 1, 1).startsWith("_")){
	            	if(Character.isJavaIdentifierPart(doc.getText(word, 1).charAt(0))){
	            		--word;
	            		continue;
	            	}
            	}
            	else if(target.getDocument().getText(word, 1).startsWith("_")){
            		// Jumps to the previous Swing word start when the boundary sits on an
            		// underscore after an identifier character.
            		if(Character.isJavaIdentifierPart(doc.getText(word - 1, 1).charAt(0))){
	            		word = Utilities.getPreviousWord(target, word);
	            		continue;
            		}
            	}

            	break;
            }
        }
        catch (BadLocationException e){
        }
        // Clamped to between 0 and the document length whatever the scan reached.
        word = Math.max(0, Math.min(word, max));
        return word;
    }

    /**
     * Bound to the pressed backspace key; on a read-only component it does nothing.
     */
    static class DeletePreviousAction extends TextAction{

        DeletePreviousAction(){
            super(ACTION_DELETE_PREVIOUS);
        }

        public void actionPerformed(ActionEvent evt){
            JTextComponent target = getTextComponent(evt);
            if (target.isEditable()){
                NdTextEditorKit kit = NdTextEditorKit.getKit(evt);
                // Deletion westward is a moveCaret with deleteChars, so a selection or a
                // document-adjusted target follows the rules described there.
                kit.moveCaret(SwingConstants.WEST, false, false, true);
            }
        }
    }

    /**
     * Bound to the Delete key; does nothing on a read-only component.
     */
    static class DeleteNextCharAction extends TextAction{
        DeleteNextCharAction(){
            super(ACTION_DELETE_NEXT_CHAR);
        }

        public void actionPerformed(ActionEvent evt){
            JTextComponent target = getTextComponent(evt);
            if (target.isEditable()){
                NdTextEditorKit kit = NdTextEditorKit.getKit(evt);
                kit.moveCaret(SwingConstants.EAST, false, false, true);
            }
        }
    }

    /**
     * One class serves every arrow and word move; the constructor's kind argument is the
     * SwingConstants direction.
     */
    static class CaretMoveAction extends TextAction{
    	private int direction;
        private boolean select;
        private boolean wrd;

        CaretMoveAction(String name, int kind, boolean select, boolean wrd){
            super(name);
            this.select = select;
            this.wrd = wrd;
            this.direction = kind;
        }

        public void actionPerformed(ActionEvent e){
            NdTextEditorKit kit = NdTextEditorKit.getKit(e);
            // Always passes deleteChars false, so these actions only move or extend.
            kit.moveCaret(this.direction, this.select, this.wrd, false);
        }
    }

    /**
     * select true extends from the current mark with moveCaretPosition; false moves both ends with
     * setCaretPosition.
     */
    static class CaretWordBeginAction extends TextAction{
        private boolean select;

        CaretWordBeginAction(String name, boolean select){
            super(name);
            this.select = select;
        }

        public void actionPerformed(ActionEvent e){
            JTextComponent target = getTextComponent(e);
            if (target != null){
                try{
                    int dot = target.getCaretPosition();
                    // getJavaWordStart can throw, which ends in a beep rather than a move.
                    dot = NdTextEditorKit.getJavaWordStart(target, dot);
                    if (select){
                        target.moveCaretPosition(dot);
                    }
                    else{
                        target.setCaretPosition(dot);
                    }
                }
                catch (BadLocationException e1){
                    target.getToolkit().beep();
                }
            }
        }
    }

    /**
     * Same pattern as CaretWordBeginAction, using getJavaWordEnd.
     */
    static class CaretWordEndAction extends TextAction{
        private boolean select;

        CaretWordEndAction(String name, boolean select){
            super(name);
            this.select = select;
        }

        public void actionPerformed(ActionEvent e){
            JTextComponent target = getTextComponent(e);
            if (target != null){
                try{
                    int dot = target.getCaretPosition();
                    dot = getJavaWordEnd(target, dot);
                    if (select){
                        target.moveCaretPosition(dot);
                    }
                    else{
                        target.setCaretPosition(dot);
                    }
                }
                catch (BadLocationException e1){
                    target.getToolkit().beep();
                }
            }
        }
    }

    /**
     * The order matters: the first action collapses the caret to the word start, the second
     * extends a selection to the word end; swapping them would leave no selection.
     */
    static class SelectWordAction extends TextAction{
    	/**
    	 * These inner actions are not in createActions, so they are only reached through this
    	 * action, not by name from the keymap.
    	 */
    	private Action startSelectAction = new CaretWordBeginAction("StartSelectWord", false);
        private Action endSelectAction = new CaretWordEndAction("EndSelectWord", true);

        SelectWordAction(){
            super(ACTION_SELECT_WORD);
        }

        public void actionPerformed(ActionEvent e){
            startSelectAction.actionPerformed(e);
            endSelectAction.actionPerformed(e);
        }
    }
    
    public void cut2(){
        // Delegates to the component's own cut, so the component decides how the clipboard
        // transfer is made.
        NdTextEditorKit.this.getComponent().cut();
    }

    public void copy2(){
        NdTextEditorKit.this.getComponent().copy();
    }

    public void paste2(){
    	NdTextEditorKit.this.getComponent().paste();
    }

    /**
     * Registered under DefaultEditorKit.cutAction, so it replaces the superclass cut for the
     * Ctrl+X binding.
     */
    static class CutAction2 extends TextAction{
        CutAction2(){
            super(cutAction);
        }

        public void actionPerformed(ActionEvent e){
            JTextComponent target = getTextComponent(e);
            NdTextEditorKit kit = (NdTextEditorKit)target.getUI().getEditorKit(target);
            kit.cut2();
        }
    }

    /**
     * Replaces the superclass copy under the same name for Ctrl+C.
     */
    static class CopyAction2 extends TextAction{
        CopyAction2(){
            super(copyAction);
        }

        public void actionPerformed(ActionEvent e){
            JTextComponent target = getTextComponent(e);
            NdTextEditorKit kit = (NdTextEditorKit)target.getUI().getEditorKit(target);
            kit.copy2();
        }
    }

    /**
     * Replaces the superclass paste under the same name for Ctrl+V.
     */
    static class PasteAction2 extends TextAction{
        PasteAction2(){
            super(pasteAction);
        }

        public void actionPerformed(ActionEvent e){
            JTextComponent target = getTextComponent(e);
            NdTextEditorKit kit = (NdTextEditorKit)target.getUI().getEditorKit(target);
            kit.paste2();
        }
    }

    /**
     * Undo runs only when the kit's manager reports something undoable, so an empty history does
     * nothing instead of throwing.
     */
    static class UndoAction2 extends TextAction{
        UndoAction2(){
            super(UNDO_ACTION);
        }

        public void actionPerformed(ActionEvent e){
            JTextComponent target = getTextComponent(e);
            NdTextEditorKit kit = (NdTextEditorKit)target.getUI().getEditorKit(target);
            UndoManager undoManager = kit.getUndoManager();
            if (undoManager.canUndo()){
                undoManager.undo();
            }
        }
    }

    /**
     * Redo likewise runs only when the manager reports something to redo.
     */
    static class RedoAction extends TextAction{
        RedoAction(){
            super(REDO_ACTION);
        }

        public void actionPerformed(ActionEvent e){
            JTextComponent target = getTextComponent(e);
            NdTextEditorKit kit = (NdTextEditorKit)target.getUI().getEditorKit(target);
            UndoManager undoManager = kit.getUndoManager();
            if (undoManager.canRedo()){
                undoManager.redo();
            }
        }
    }

    /**
     * Target of the typed backspace binding; swallowing the event keeps the character out of the
     * text.
     */
    static class DoNothingAction extends TextAction{
        DoNothingAction(){
            super(ACTION_DO_NOTHING);
        }

        public void actionPerformed(ActionEvent e){
        }
    }

    /**
     * Empty here; subclasses may override it to react to an applied edit.
     */
    protected void onEditApplied(TagDocumentView target, NdTextEdit edit){};
    
    /**
     * Empty here; subclasses may override it to react to document changes.
     */
    protected void onDocumentChanged(){};
	
    /** The tooltip provider of the component (see createTooltipProvider). */
    public NdTooltipProvider getTooltipText(){
        // Creates a fresh provider on every call through createTooltipProvider.
        return createTooltipProvider();
    }

    /**Starts a group of changes that undo as one edit, until endEditing.
     */
    public void beginEditing(){
        ((SyntaxDocument)component.getDocument()).beginCompoundEdit(1);
    }

    /**
     * Closes the compound edit opened by beginEditing; calls must pair so changes undo as one
     * edit.
     */
    public void endEditing(){
        ((SyntaxDocument)component.getDocument()).endCompoundEdit();
    }

    /**
     * Same as beginEditing, pairing with endUpdate.
     */
    public void beginUpdate(){
        beginEditing();
    }

    public void endUpdate(){
        endEditing();
    }

    /**
     * Same as beginEditing, pairing with endUndoBatch.
     */
    public void beginUndoBatch(){
        beginEditing();
    }

    public void endUndoBatch(){
        endEditing();
    }

    /**
     * Same as getTooltipText, so a new provider each call.
     */
    public NdTooltipProvider getTooltipModel(){
        return getTooltipText();
    }

    /** The kit itself keeps the component's display up to date (notifyChanged, updateDisplay). */
    public NdTextEditorKit getDisplayHelper(){
        // The kit serves as its own display helper, exposing notifyChanged and updateDisplay.
        return this;
    }

    /**
     * Also returns the kit itself.
     */
    public NdTextEditorKit getStatusBar(){
        return this;
    }

    /** The editable state changed: the caret and the text are shown again to match it. */
    public void notifyChanged(){
        // Caret visibility is recomputed first, then the component is repainted to show the new
        // state.
        updateCaret();
        component.repaint();
    }

    /**
     * Same as notifyChanged.
     */
    public void updateDisplay(){
        notifyChanged();
    }

    /**
     * Factory subclasses can override to supply another tooltip provider.
     */
    public NdTooltipProvider createTooltipProvider(){
    	return new SyntaxTooltipProvider();
    }
	
	public String getReferenceText(TagRun tag){
    	// The transform result for "ref" is cast to String, so it must be a String or null.
    	return (String)tag.transform("ref");
	}

	/**
	 * Region ids are either the tag run under the point or a syntax error covering it; getTipText
	 * turns each kind into text.
	 */
	private class SyntaxTooltipProvider implements NdTooltipProvider{

		public Object getTipRegionId(Point point){
			// Works on a copy of the point, so the caller's Point is not passed on to viewToModel.
			Point p = new Point(point.x, point.y);
	        int pos = component.viewToModel(p);
	        SyntaxDocument doc = (SyntaxDocument)component.getDocument();
	        TextTag tag = doc.getTagAfter(pos);
	        // A tag after the offset takes priority over any syntax error at the same place.
	        if(tag != null){
	        	return tag.getTag();
	        }
	        else{
	        	NdCodeSyntaxError[] errs = doc.getSyntaxErrors();
	        	if(errs == null) return null;
	        	for(int i = 0; i < errs.length; i++){
	        		NdCodeSyntaxError err = errs[i];
	        		// Both error offsets are inclusive, and the first error in array order that
	        		// covers the offset wins.
	        		if(err.getStartOffset() <= pos && pos <= (err.getEndOffset())){
	        			return err;
	        		}
	        	}
	        }
	        return null;
		}

		/**
		 * Tag runs yield their reference text and errors their message; any other id, including
		 * null, yields null.
		 */
		public Object getTipText(Object tipId){
			if(tipId instanceof TagRun){
				TagRun run = (TagRun)tipId;
				return NdTextEditorKit.this.getReferenceText(run);
			}
			else if(tipId instanceof NdCodeSyntaxError){
				return ((NdCodeSyntaxError)tipId).getMessage();
			}
			return null;
		}
    }
}

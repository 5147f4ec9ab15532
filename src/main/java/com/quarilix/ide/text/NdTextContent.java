package com.quarilix.ide.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The text model that the rule editors edit: a text with edits (typed, attributed ranges such as
 * item references or localized strings) at positions in it. Every change but setText gives a new
 * content; the edits move with the text that is inserted or deleted before them, and an edit that
 * a deletion cuts into is dropped.
 */
public class NdTextContent implements Cloneable {
    private static final NdTextEdit[] NO_EDITS = new NdTextEdit[0];
    private static final Comparator BY_POSITION = new Comparator() {
        public int compare(Object a, Object b) {
            NdTextEdit x = (NdTextEdit) a, y = (NdTextEdit) b;
            return x.getStart() != y.getStart() ? x.getStart() - y.getStart() : x.getEnd() - y.getEnd();
        }
    };

    /** The empty content. It can't be changed. */
    public static final NdTextContent EMPTY = new NdTextContent("", null, true, true);
    public static final NdTextContent EMPTY_CONTENT = EMPTY;

    private String text;
    private NdTextEdit[] edits;
    private boolean editable;
    private final boolean frozen;

    public NdTextContent() {
        this("");
    }

    public NdTextContent(String text) {
        this(text, null, true, false);
    }

    /** The number's decimal text. */
    public NdTextContent(int value) {
        this(String.valueOf(value));
    }

    /** A content whose text can be edited or not. */
    public NdTextContent(String text, boolean editable) {
        this(text, null, editable, false);
    }

    /** A text with the edits at their positions. */
    public NdTextContent(String text, NdTextEdit[] edits) {
        this(text, edits, true, false);
    }

    /** A plain text that keeps the other content's settings (whether it can be edited). */
    public NdTextContent(String text, NdTextContent settings) {
        this(text, null, settings == null || settings.editable, false);
    }

    /** The parts joined: each string as it stands, each content with its edits. */
    public NdTextContent(Vector parts) {
        this("", null, true, false);
        NdTextContent joined = EMPTY;
        for (int i = 0; parts != null && i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            joined = joined.append(part instanceof NdTextContent ? (NdTextContent) part
                    : new NdTextContent(part == null ? "" : part.toString()));
        }
        text = joined.text;
        edits = joined.edits;
    }

    private NdTextContent(String text, NdTextEdit[] edits, boolean editable, boolean frozen) {
        this.text = text == null ? "" : text;
        this.edits = sorted(edits, this.text.length());
        this.editable = editable;
        this.frozen = frozen;
    }

    private static NdTextEdit[] sorted(NdTextEdit[] edits, int length) {
        if (edits == null || edits.length == 0)
            return NO_EDITS;
        List result = new ArrayList(edits.length);
        for (int i = 0; i < edits.length; i++) {
            if (edits[i] != null && edits[i].getStart() >= 0 && edits[i].getEnd() <= length)
                result.add(edits[i]);
        }
        NdTextEdit[] array = (NdTextEdit[]) result.toArray(new NdTextEdit[result.size()]);
        Arrays.sort(array, BY_POSITION);
        return array;
    }

    private NdTextContent derive(String newText, NdTextEdit[] newEdits) {
        return new NdTextContent(newText, newEdits, editable, false);
    }

    // ---- the text

    public String getText() {
        return text;
    }

    public String getString() {
        return text;
    }

    public String getTextString() {
        return text;
    }

    public String getPlainText() {
        return text;
    }

    public String toPlainText() {
        return text;
    }

    public String getDisplayText() {
        return text;
    }

    /** The text as a key: without surrounding white space. */
    public String getKeyText() {
        return text.trim();
    }

    /** The text read as the name of a data type. */
    public String getDataType() {
        return text.trim();
    }

    public int length() {
        return text.length();
    }

    /** Replaces the whole text; the edits go with the old text. */
    public void setText(String newText) {
        if (frozen)
            throw new UnsupportedOperationException("The empty content can't be changed");
        text = newText == null ? "" : newText;
        edits = NO_EDITS;
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }

    public boolean isEmptyContent() {
        return isEmpty();
    }

    public boolean isEmptyText() {
        return isEmpty();
    }

    /** True when the text is empty or white space only. */
    public boolean isBlank() {
        return text.trim().length() == 0;
    }

    /** True when no text is set: the text is blank. */
    public boolean isNull() {
        return isBlank();
    }

    public boolean hasContent() {
        return !isEmpty();
    }

    public boolean isSet() {
        return !isEmpty();
    }

    public boolean hasText() {
        return !isBlank();
    }

    /** True when the content has no edits. */
    public boolean isPlainText() {
        return edits.length == 0;
    }

    public boolean isEditable() {
        return editable;
    }

    /** True when a value checker should check the text: it can be edited and is plain text. */
    public boolean isCheckable() {
        return editable && isPlainText();
    }

    public boolean needsValidation() {
        return isCheckable();
    }

    public boolean requiresCheck() {
        return isCheckable();
    }

    /** True for a plain text that is a valid identifier. */
    public boolean isValidName() {
        if (text.length() == 0 || !isPlainText() || !Character.isJavaIdentifierStart(text.charAt(0)))
            return false;
        for (int i = 1; i < text.length(); i++) {
            if (!Character.isJavaIdentifierPart(text.charAt(i)))
                return false;
        }
        return true;
    }

    /** True when the list this text holds ends with a comma, or is blank, so an entry can follow. */
    public boolean endsWithSeparator() {
        String trimmed = text.trim();
        return trimmed.length() == 0 || trimmed.endsWith(",");
    }

    /** The index of the string from the index on, in any case, or -1. */
    public int find(String string, int from) {
        return find(string, from, false, false);
    }

    /**
     * Searches forward from the index, with or without case, for the string or, with wholeWord,
     * for the string standing as a whole word; -1 if absent.
     */
    public int find(String string, int from, boolean wholeWord, boolean caseSensitive) {
        if (string == null)
            return -1;
        String haystack = caseSensitive ? text : text.toLowerCase();
        String needle = caseSensitive ? string : string.toLowerCase();
        int found = haystack.indexOf(needle, Math.max(0, from));
        while (wholeWord && found >= 0 && !isWordAt(found, found + needle.length()))
            found = haystack.indexOf(needle, found + 1);
        return found;
    }

    /** True when no identifier character adjoins the range [start, end). */
    private boolean isWordAt(int start, int end) {
        return (start == 0 || !Character.isJavaIdentifierPart(text.charAt(start - 1)))
                && (end >= text.length() || !Character.isJavaIdentifierPart(text.charAt(end)));
    }

    // ---- the edits

    public NdTextEdit[] getEdits() {
        return edits.clone();
    }

    public NdTextEdit[] getTextEdits() {
        return getEdits();
    }

    public NdTextEdit[] getOperators() {
        return getEdits();
    }

    /**
     * True when the range [start, start + length) can't be changed: the content can't be edited,
     * or the range cuts into an edit (a position strictly inside an edit, for length 0).
     */
    public boolean isRangeLocked(int start, int length) {
        if (!editable)
            return true;
        for (int i = 0; i < edits.length; i++) {
            NdTextEdit edit = edits[i];
            if (length == 0 ? start > edit.getStart() && start < edit.getEnd()
                    : edit.isCutBy(start, start + length))
                return true;
        }
        return false;
    }

    /** A copy in which the new edit stands at the old one's position. */
    public NdTextContent replaceEdit(NdTextEdit oldEdit, NdTextEdit newEdit) {
        NdTextEdit[] result = getEdits();
        for (int i = 0; i < result.length; i++) {
            if (result[i] == oldEdit || result[i].equals(oldEdit)) {
                NdTextEdit placed = newEdit.copy();
                placed.setPosition(oldEdit.getPosition());
                result[i] = placed;
                return derive(text, result);
            }
        }
        return this;
    }

    public NdTextContent replaceOperator(NdTextEdit oldEdit, NdTextEdit newEdit) {
        return replaceEdit(oldEdit, newEdit);
    }

    /** A copy with the edit placed at the position ({start, end}), replacing edits it overlaps. */
    public NdTextContent withEdit(int[] position, NdTextEdit edit) {
        NdTextEdit placed = edit.copy();
        placed.setPosition(position);
        List result = new ArrayList();
        for (int i = 0; i < edits.length; i++) {
            if (edits[i].getEnd() <= placed.getStart() || edits[i].getStart() >= placed.getEnd())
                result.add(edits[i]);
        }
        result.add(placed);
        return derive(text, (NdTextEdit[]) result.toArray(new NdTextEdit[result.size()]));
    }

    // ---- changes that give a new content

    /**
     * The content with [start, end) replaced by the insertion (text and edits). Edits after the
     * range move by the change in length; edits the range cuts into are dropped.
     */
    public NdTextContent replace(int start, int end, NdTextContent insertion) {
        if (start < 0 || end > text.length() || start > end)
            throw new IndexOutOfBoundsException("[" + start + "," + end + ") in " + text.length());
        if (insertion == null)
            insertion = EMPTY;
        int delta = insertion.text.length() - (end - start);
        List result = new ArrayList();
        for (int i = 0; i < edits.length; i++) {
            NdTextEdit edit = edits[i];
            if (edit.getEnd() <= start)
                result.add(edit);
            else if (edit.getStart() >= end)
                result.add(edit.offsetBy(delta));
        }
        for (int i = 0; i < insertion.edits.length; i++)
            result.add(insertion.edits[i].offsetBy(start));
        return derive(text.substring(0, start) + insertion.text + text.substring(end),
                (NdTextEdit[]) result.toArray(new NdTextEdit[result.size()]));
    }

    public NdTextContent insert(int offset, NdTextContent insertion) {
        return replace(offset, offset, insertion);
    }

    public NdTextContent delete(int start, int end) {
        return replace(start, end, EMPTY);
    }

    /** The piece [start, end) with the edits that lie inside it. */
    public NdTextContent subContent(int start, int end) {
        if (start < 0 || end > text.length() || start > end)
            throw new IndexOutOfBoundsException("[" + start + "," + end + ") in " + text.length());
        List result = new ArrayList();
        for (int i = 0; i < edits.length; i++) {
            if (edits[i].getStart() >= start && edits[i].getEnd() <= end)
                result.add(edits[i].offsetBy(-start));
        }
        return derive(text.substring(start, end), (NdTextEdit[]) result.toArray(new NdTextEdit[result.size()]));
    }

    public NdTextContent append(NdTextContent other) {
        return other == null ? this : replace(text.length(), text.length(), other);
    }

    public NdTextContent concat(NdTextContent other) {
        return append(other);
    }

    /** Without leading and trailing white space. */
    public NdTextContent getTrimmed() {
        int start = 0, end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start)))
            start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1)))
            end--;
        return start == 0 && end == text.length() ? this : subContent(start, end);
    }

    public NdTextContent trimmed() {
        return getTrimmed();
    }

    /** Trimmed, with each run of white space inside made one space. */
    public NdTextContent normalize() {
        NdTextContent result = getTrimmed();
        for (int i = result.text.length() - 1; i > 0; i--) {
            if (!Character.isWhitespace(result.text.charAt(i)))
                continue;
            int runStart = i;
            while (runStart > 0 && Character.isWhitespace(result.text.charAt(runStart - 1)))
                runStart--;
            if (runStart != i || result.text.charAt(i) != ' ')
                result = result.replace(runStart, i + 1, new NdTextContent(" "));
            i = runStart;
        }
        return result;
    }

    public NdTextContent normalized() {
        return normalize();
    }

    /** Each of the characters replaced by the replacement; the edits stay where they are. */
    public NdTextContent replaceChars(char[] chars, char replacement) {
        char[] result = text.toCharArray();
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < chars.length; j++) {
                if (result[i] == chars[j]) {
                    result[i] = replacement;
                    break;
                }
            }
        }
        return derive(new String(result), edits);
    }

    /** The first character replaced; the empty content stays as it is. */
    public NdTextContent replaceFirstChar(char replacement) {
        if (text.length() == 0)
            return this;
        return derive(replacement + text.substring(1), edits);
    }

    // ---- copies and comparison

    public NdTextContent copy() {
        NdTextEdit[] copies = new NdTextEdit[edits.length];
        for (int i = 0; i < edits.length; i++)
            copies[i] = edits[i].copy();
        return new NdTextContent(text, copies, editable, false);
    }

    public Object clone() {
        return copy();
    }

    /** Makes the edits this content's own, so a copy put on the clipboard shares none. */
    public void prepareCopy() {
        if (frozen)
            return;
        for (int i = 0; i < edits.length; i++)
            edits[i] = edits[i].copy();
    }

    public boolean differsFrom(NdTextContent other) {
        return !equals(other);
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof NdTextContent))
            return false;
        NdTextContent content = (NdTextContent) other;
        return content.text.equals(text) && Arrays.equals(content.edits, edits);
    }

    public int hashCode() {
        return text.hashCode();
    }

    public String toString() {
        return text;
    }
}

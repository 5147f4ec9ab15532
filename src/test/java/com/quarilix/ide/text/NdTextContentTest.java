/*
 * Checks that NdTextContent, a text carrying positioned edits, keeps each edit on its own
 * characters through insert, delete, replace, append, trim and replaceEdit. It also checks that a
 * range cutting into an edit is locked, and how find searches. Each operation returns a new
 * content that the test reads. withItem gives the common start: one item edit covering "<x>".
 */
package com.quarilix.ide.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NdTextContentTest {
    /** "if <x> then" with an item edit on "<x>" (offsets 3 to 6). */
    private static NdTextContent withItem() {
        NdTextEdit item = new NdTextEdit(TextEditContext.ITEM);
        // Start 3 and end 6 cover the three characters "<x>", with the end excluded.
        item.setPosition(new int[] { 3, 6 });
        return new NdTextContent("if <x> then", new NdTextEdit[] { item });
    }

    @Test
    public void insertBeforeAnEditMovesIt() {
        // Inserting the 3 characters "so " at 0 shifts the edit by 3, from 3..6 to 6..9.
        NdTextContent result = withItem().insert(0, new NdTextContent("so "));
        assertEquals("so if <x> then", result.getText());
        assertEquals(6, result.getEdits()[0].getStart());
        assertEquals(9, result.getEdits()[0].getEnd());
    }

    @Test
    public void insertAfterAnEditLeavesIt() {
        // Offset 11 is the end of the 11-character text, past the end of the edit at 6, so the
        // start stays 3.
        NdTextContent result = withItem().insert(11, new NdTextContent(" stop"));
        assertEquals("if <x> then stop", result.getText());
        assertEquals(3, result.getEdits()[0].getStart());
    }

    @Test
    public void deletingIntoAnEditDropsIt() {
        // Deleting 2..4 removes " <", which overlaps the edit's first character, so the edit is
        // dropped rather than shortened.
        NdTextContent result = withItem().delete(2, 4);
        assertEquals("ifx> then", result.getText());
        assertEquals(0, result.getEdits().length);
    }

    @Test
    public void replaceBringsTheInsertedEdits() {
        // The inserted content lands at offset 1 in place of the space, so its edit moves from
        // 3..6 to 4..7.
        NdTextContent result = new NdTextContent("a b").replace(1, 2, withItem());
        assertEquals("aif <x> thenb", result.getText());
        assertEquals(4, result.getEdits()[0].getStart());
        assertEquals(7, result.getEdits()[0].getEnd());
    }

    @Test
    public void trimmedAndNormalizedKeepTheEditOnItsText() {
        // The two leading spaces put the edit at 5..8; trimming removes them and brings it back to
        // 3.
        NdTextContent padded = new NdTextContent("  ").append(withItem()).append(new NdTextContent("  "));
        NdTextContent trimmed = padded.getTrimmed();
        assertEquals("if <x> then", trimmed.getText());
        assertEquals(3, trimmed.getEdits()[0].getStart());
        // Normalizing trims the ends and folds each run of spaces and tabs into a single space.
        NdTextContent normalized = new NdTextContent(" a \t b  c ").normalize();
        assertEquals("a b c", normalized.getText());
    }

    @Test
    public void aRangeCuttingIntoAnEditIsLocked() {
        NdTextContent content = withItem();
        // Read as offset and length: 4+0 and 5..8 both cut into 3..6, so they are locked. 3..6 is
        // exactly the edit and 7..9 lies after it, so neither is locked. A content built with
        // false is locked even at 0..1.
        assertTrue(content.isRangeLocked(4, 0));
        assertTrue(content.isRangeLocked(5, 3));
        assertFalse(content.isRangeLocked(3, 3));
        assertFalse(content.isRangeLocked(7, 2));
        assertTrue(new NdTextContent("fixed", false).isRangeLocked(0, 1));
    }

    @Test
    public void replaceEditKeepsThePosition() {
        NdTextContent content = withItem();
        NdTextEdit field = new NdTextEdit(TextEditContext.FIELD);
        // The new field edit was made without a position and takes the replaced edit's 3..6.
        NdTextContent result = content.replaceEdit(content.getEdits()[0], field);
        assertEquals(TextEditContext.FIELD, result.getEdits()[0].getType());
        assertEquals(3, result.getEdits()[0].getStart());
        assertEquals(6, result.getEdits()[0].getEnd());
    }

    /** Find Again resumes past the last match, as the Find and Replace panel does. */
    @Test
    public void findWalksForwardThroughEveryMatchAndWholeWordSkipsOneInsideAWord() {
        NdTextContent content = new NdTextContent("rule foo then Foo, food");
        // Matches sit at 5 (foo), 14 (Foo) and 19 (inside food). With both flags false, case is
        // ignored, so each start offset after the previous match finds the next one, and starting
        // at 22 finds none.
        assertEquals(5, content.find("foo", 0, false, false));
        assertEquals(14, content.find("foo", 8, false, false));
        assertEquals(19, content.find("foo", 17, false, false));
        assertEquals(-1, content.find("foo", 22, false, false));
        // A true fourth argument skips Foo at 14 and finds food at 19; a true third argument finds
        // Foo but refuses food, a match inside a word.
        assertEquals(19, content.find("foo", 8, false, true));
        assertEquals(14, content.find("foo", 8, true, false));
        assertEquals(-1, content.find("foo", 17, true, false));
        // The search includes its start offset, so starting at 14 returns 14.
        assertEquals(14, content.find("foo", 14));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void theEmptyContentCantBeChanged() {
        // The shared EMPTY content refuses changes.
        NdTextContent.EMPTY.setText("x");
    }
}

/*
 * Drives find and replace on a text field: a find selects the next match from the caret and
 * returns its offset, or -1 past the last, and a replace swaps the selection, then finds on.
 */
package com.quarilix.devtools.text;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class TextFieldControllerTest
{
    @Test
    public void findSelectsTheNextOccurrenceAndReplaceMovesOn()
    {
        JTextField field = new JTextField("Age > 18 and age < 65, ageing");
        TextFieldController controller = new TextFieldController(field);
        field.setCaretPosition(0);

        assertEquals(0, controller.promptOption("age", false, false));
        assertEquals("Age", field.getSelectedText());
        // Case is ignored here, so Age at 0, age at 13 and ageing at 23 all match.
        assertEquals(13, controller.promptOption("age", false, false));
        assertEquals(23, controller.promptOption("age", false, false));
        assertEquals(-1, controller.promptOption("age", false, false));
        field.setCaretPosition(0);
        // With both flags true, only the lowercase, separate word at 13 matches.
        assertEquals(13, controller.promptOption("age", true, true));
        assertEquals(-1, controller.promptOption("age", true, true));

        field.select(0, 3);
        // Replacing the selected Age with years lengthens the text by two, so the next age moves
        // from 13 to 15.
        assertEquals(15, controller.promptTitledOption("Age", "years", false, false));
        assertEquals("years > 18 and age < 65, ageing", field.getText());
    }

    @Test
    public void replaceAllCountsTheReplacements()
    {
        JTextField field = new JTextField("a+a+b");
        TextFieldController controller = new TextFieldController(field);

        assertEquals(2, controller.promptTitledOptionAlt("a", "aa", true, true));
        assertEquals("aa+aa+b", field.getText());
        assertEquals(-1, controller.promptTitledOptionAlt("x", "y", true, true));

        field.setEditable(false);
        assertEquals(-1, controller.promptTitledOptionAlt("b", "c", true, true));
        assertEquals("aa+aa+b", field.getText());
    }
}

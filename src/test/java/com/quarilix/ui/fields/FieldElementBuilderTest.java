package com.quarilix.ui.fields;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FieldElementBuilderTest
{
    /** A new pattern whose field is unterminated keeps its own text, whatever the last parse saw. */
    @Test
    public void anUnterminatedFieldAfterAnotherPatternStaysText()
    {
        FieldElementBuilder builder = new FieldElementBuilder("Total {0,number} due");
        builder.parsePattern();
        builder.setPattern("x{1");
        builder.parsePattern();
        assertEquals("x{1", builder.getFormatSpec().partAt(0).getDisplayPattern());
    }
}

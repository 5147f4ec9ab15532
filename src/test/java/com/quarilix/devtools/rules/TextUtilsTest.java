package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** One-line rendering of multi-line values, as tables and tooltips show them. */
public class TextUtilsTest
{
    @Test
    public void controlCharacterRunsBecomeOneSpaceAndLongTextIsCut()
    {
        assertEquals("", TextUtils.collapseWhitespace(null, 5));
        String plain = "a b";
        assertSame(plain, TextUtils.collapseWhitespace(plain, 0));
        // a run of tabs, CRs and LFs is one space; ordinary spaces stay
        assertEquals("if x then y", TextUtils.collapseWhitespace("if\r\n\tx\nthen\ty"));
        assertEquals("a   b", TextUtils.collapseWhitespace("a \n b"));
        assertEquals(" a ", TextUtils.collapseWhitespace("\n\na\t"));
        // the limit counts the raw characters and marks the cut with "..."
        assertEquals("a bc...", TextUtils.collapseWhitespace("a\n\nbcdef", 5));
        assertEquals("abcde...", TextUtils.collapseWhitespace("abcdefgh", 5));
        assertEquals("abcde", TextUtils.collapseWhitespace("abcde", 5));
    }
}

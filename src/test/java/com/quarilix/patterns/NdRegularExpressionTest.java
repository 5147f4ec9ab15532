/*
 * Checks NdRegularExpression. match finds the first occurrence and its groups, exactMatch needs
 * the whole text to match, options can make matching ignore case, and a bad pattern throws when
 * constructed.
 */
package com.quarilix.patterns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NdRegularExpressionTest
{
    @Test
    public void submatchesCountFromTheFirstGroup() throws Exception
    {
        NdRegExMatch match = new NdRegularExpression("@displayIcon(\\s*)((\\w|\\.)+)", null).match("x @displayIcon  a.gif y");
        assertEquals("@displayIcon  a.gif", match.getMatch());
        // Submatch index 0 is group 1, the spaces, so index 1 is group 2, "a.gif".
        assertEquals("a.gif", match.getSubmatch()[1]);
        // Without a match, a match object is still returned, and its getMatch is null.
        assertNull(new NdRegularExpression("z", null).match("abc").getMatch());
    }

    @Test
    public void exactMatchNeedsTheWholeTextAndHonoursCase() throws Exception
    {
        // These options let ABB match ab+ regardless of case; the default options keep case, so it
        // fails.
        assertTrue(new NdRegularExpression("ab+", new NdRegExOptions(false, true)).exactMatch("ABB"));
        assertFalse(new NdRegularExpression("ab+", new NdRegExOptions()).exactMatch("ABB"));
        // The extra c stops an exact match of "ab" against "abc".
        assertFalse(new NdRegularExpression("ab", null).exactMatch("abc"));
    }

    @Test(expected = NdRegExSyntaxException.class)
    public void aSyntaxErrorIsReported()
    {
        new NdRegularExpression("(unclosed", null);
    }
}

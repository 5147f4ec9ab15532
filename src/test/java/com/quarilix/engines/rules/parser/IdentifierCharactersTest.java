/*
 * Tests the identifier rules of the rule parser. An identifier starts with a letter or underscore
 * and has no spaces. Names and arbitrary text are turned into identifiers. Keywords are looked up
 * regardless of case by text, or by number through a second SrlKeywords class.
 */
package com.quarilix.engines.rules.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdentifierCharactersTest {

    @Test
    public void identifiersStartWithALetterOrUnderscore() {
        assertTrue(IdentifierCharacters.isValidIdentifier("_total2"));
        assertFalse(IdentifierCharacters.isValidIdentifier("2total"));
        assertFalse(IdentifierCharacters.isValidIdentifier("total amount"));
        assertFalse(IdentifierCharacters.isValidIdentifier(""));
    }

    @Test
    public void namesAndTextBecomeIdentifiers() {
        // The outer spaces are trimmed and the inner run of spaces becomes a single underscore.
        assertEquals("total_amount", IdentifierCharacters.normalizeName(" total  amount "));
        // "1st - try!" starts with a digit, so it gets a leading underscore, and the run " - " and
        // the "!" each become one underscore. The empty text gives "_".
        assertEquals("_1st_try_", IdentifierCharacters.toIdentifier("1st - try!"));
        assertEquals("_", IdentifierCharacters.toIdentifier(""));
    }

    @Test
    public void keywordsAreFoundInAnyCaseAndByNumber() {
        assertEquals("ruleset", SrlKeywords.getKeyword("RuleSet"));
        assertNull(SrlKeywords.getKeyword("customer"));
        // The lookup by number uses com.quarilix.engines.rules.SrlKeywords, a different class from
        // the SrlKeywords of the parser package used above.
        assertEquals("priority", com.quarilix.engines.rules.SrlKeywords.getKeyword(125));
    }
}

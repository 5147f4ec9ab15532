package com.quarilix.engines.rules;

/**
 * The keywords of the rule language by number; the table itself is the parser's.
 */
public final class SrlKeywords {

    private SrlKeywords() {
    }

    public static String getKeyword(int id) {
        return com.quarilix.engines.rules.parser.SrlKeywords.getKeyword(id);
    }
}

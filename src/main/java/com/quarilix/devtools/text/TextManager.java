package com.quarilix.devtools.text;

import java.awt.Color;

/**
 * The builder's text service: whether syntax colouring is on, and the colour of each syntax tag.
 */
public interface TextManager {

    void setSyntaxColorEnabled(boolean enabled);

    boolean isSyntaxColorEnabled();

    /** The colour of the tag (such as "keyword.srl"), or null while colouring is off. */
    Color colorFor(String tagName);

    /** The colour of a syntax-element category (the same names as the tags). */
    default Color getCategoryColor(String category) {
        return colorFor(category);
    }
}

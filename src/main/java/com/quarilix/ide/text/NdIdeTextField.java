package com.quarilix.ide.text;

/**
 * A text field that edits a text content.
 */
public interface NdIdeTextField {
}

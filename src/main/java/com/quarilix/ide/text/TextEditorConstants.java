package com.quarilix.ide.text;

/**
 * Constants of the text editors.
 */
public interface TextEditorConstants {
}

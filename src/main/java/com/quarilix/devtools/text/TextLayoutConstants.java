/*
 * Combines Swing layout constants with editor constants for implementing classes.
 */
package com.quarilix.devtools.text;

import com.quarilix.ide.text.TextEditorConstants;

import javax.swing.SwingConstants;

public interface TextLayoutConstants extends SwingConstants, TextEditorConstants {
}

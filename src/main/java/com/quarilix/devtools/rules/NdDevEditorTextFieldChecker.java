package com.quarilix.devtools.rules;

/**
 * An interface for checkers that may be applied to an
 * {@link NdDevEditorTextField} to validate its value, so that the editor can
 * be reused with several kinds of checks.
 */
public interface NdDevEditorTextFieldChecker
{
    /**
     * Return false to keep validate2 from writing the content.
     */
    boolean checkFieldValue(NdDevEditorTextField field);
}

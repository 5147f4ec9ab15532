/*
 * Single-method callback that reports whether the given text content names an identifier that
 * already exists.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

public interface ExistingIdentifierChecker {
    boolean isExistingIdentifier(NdTextContent fieldContent);
}

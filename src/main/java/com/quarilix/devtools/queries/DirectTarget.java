package com.quarilix.devtools.queries;

/**
 * Marks a query label whose query lists the direct results only; the registry keeps such labels in
 * direct registrations.
 */
public interface DirectTarget {
}

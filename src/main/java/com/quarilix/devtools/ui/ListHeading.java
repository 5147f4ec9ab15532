package com.quarilix.devtools.ui;

/**
 * A list entry that heads a group of entries; it is shown in bold and is never highlighted.
 */
public interface ListHeading {
}

/*
 * Adds delete and select-all actions, each paired with a check, to a transferable container.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdTransferableContainer;

public interface NdEditableContainer extends NdTransferableContainer {
    boolean canDelete();

    void delete();

    boolean canSelectAll();

    void selectAll();
}

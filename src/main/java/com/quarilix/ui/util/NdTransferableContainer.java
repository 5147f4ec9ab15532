package com.quarilix.ui.util;

import java.awt.datatransfer.Transferable;

/**
 * Interface for containers that can cut or copy their contents to a transferable
 * for clipboard support.
 *
 */
public interface NdTransferableContainer {
    /**
     * Tells if the container can copy to the transferable, subcomponents of the
     * container can be taken in account in this method.
     */
    boolean canCopyToTransferable();

    /**
     * Copies the container contents to the transferable, this method may return
     * null if an error occurred.
     */
    Transferable copyToTransferable();

    /**
     * Tells if the container can cut to the transferable, subcomponents of the
     * container can be taken in account in this method.
     */
    boolean canCutToTransferable();

    /**
     * Cuts the container contents to the transferable, this method may return
     * null if an error occurred.
     */
    Transferable cutToTransferable();

    /**
     * Tells if the container can paste from the transferable, subcomponents of the
     * container can be taken in account in this method.
     */
    boolean canPasteFromTransferable(Transferable transferable);

    /**
     * Pastes the given transferable contents into this container, returns true
     * if everything went fine, false otherwise.
     */
    boolean pasteFromTransferable(Transferable transferable);
}

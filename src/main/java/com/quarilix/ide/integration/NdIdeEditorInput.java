package com.quarilix.ide.integration;

import com.quarilix.template.repository.NdRomEntry;

/**
 * What the host needs to open an editor on an item: the repository entry that identifies it,
 * the builder's handle of it, its write protection, whether it is a container with an editor of
 * its own, the item it is opened from (or null), and its name, image and comments.
 */
public class NdIdeEditorInput {
    private final NdRomEntry identifier;
    private final Object handle;
    private final boolean writeProtected;
    private final boolean editableContainer;
    private final Object contextResource;
    private final String displayName;
    private final String imageName;
    private final String comments;

    /** The input of an item opened on its own. */
    public NdIdeEditorInput(NdRomEntry identifier, Object handle, boolean writeProtected, String displayName,
            String imageName, String comments) {
        this(identifier, handle, writeProtected, true, null, displayName, imageName, comments);
    }

    /** The input of an item opened from another item (the context), or on its own (null). */
    public NdIdeEditorInput(NdRomEntry identifier, Object handle, boolean editableContainer, Object contextResource,
            String displayName, String imageName, String comments) {
        this(identifier, handle, false, editableContainer, contextResource, displayName, imageName, comments);
    }

    private NdIdeEditorInput(NdRomEntry identifier, Object handle, boolean writeProtected, boolean editableContainer,
            Object contextResource, String displayName, String imageName, String comments) {
        this.identifier = identifier;
        this.handle = handle;
        this.writeProtected = writeProtected;
        this.editableContainer = editableContainer;
        this.contextResource = contextResource;
        this.displayName = displayName;
        this.imageName = imageName;
        this.comments = comments;
    }

    /** True for an item stored on its own that opens in an editor of its own. */
    public boolean isEditableContainer() {
        return editableContainer;
    }

    /** The item the input was opened from, or null. */
    public Object getContextResource() {
        return contextResource;
    }

    /** The entry the input is known by: two inputs with the same entry open the same editor. */
    public NdRomEntry getIdentifier() {
        return identifier;
    }

    public Object getHandle() {
        return handle;
    }

    public boolean isWriteProtected() {
        return writeProtected;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getComments() {
        return comments;
    }

    public boolean equals(Object other) {
        if (!(other instanceof NdIdeEditorInput))
            return false;
        NdRomEntry otherIdentifier = ((NdIdeEditorInput) other).identifier;
        return identifier == null ? otherIdentifier == null && ((NdIdeEditorInput) other).handle == handle
                : identifier.equals(otherIdentifier);
    }

    public int hashCode() {
        return identifier != null ? identifier.hashCode() : System.identityHashCode(handle);
    }

    public String toString() {
        return displayName;
    }
}

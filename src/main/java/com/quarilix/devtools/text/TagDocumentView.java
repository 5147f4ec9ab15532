package com.quarilix.devtools.text;

/**
 * Per-offset open and close tag flags, plus access to the editing target.
 */
public interface TagDocumentView extends TextLayoutConstants {
    boolean isOpenTagAt(int offset);

    void setOpenTagAt(int offset, boolean value);

    boolean isCloseTagAt(int offset);

    TextEditingTarget getEditingTarget();
}

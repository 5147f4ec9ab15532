package com.quarilix.devtools.text;

/**
 * Single-line editor text field of the builder whose editor kit is a TextFieldController that
 * does its clipboard, delete and find/replace work. Subclasses choose the controller
 * (createEditorKit) and the document (createDefaultModel).
 */
public abstract class DevTextField extends EditorTextField {
    private final TextFieldController controller;

    protected DevTextField() {
        super();
        controller = (TextFieldController) super.getEditorKit2();
    }

    /** Creates the controller of this field; EditorTextField installs it once, as the field's kit. */
    @Override
    protected abstract TextFieldController createEditorKit();

    public TextFieldController getEditorKit() {
        return controller;
    }
}

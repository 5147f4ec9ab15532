package com.quarilix.devtools.text;

import javax.swing.JTextField;

/**
 * Single-line text field of the builder with a TextFieldController of its own that does its
 * clipboard, delete and find/replace work. Subclasses choose the controller (createEditorKit)
 * and the document (createDefaultModel).
 */
public abstract class DevTextField extends JTextField {
    private final TextFieldController controller;

    protected DevTextField() {
        super();
        controller = createEditorKit();
    }

    /** Creates the controller of this field; called once, from the constructor. */
    protected abstract TextFieldController createEditorKit();

    public TextFieldController getEditorKit() {
        return controller;
    }
}

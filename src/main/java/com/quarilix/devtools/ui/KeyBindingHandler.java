package com.quarilix.devtools.ui;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Interface for a keystroke handler that may be registered with an Editor.
 */
public interface KeyBindingHandler {
    /**
     * Returns the ValueAccessor bound to this handler.
     * @return ValueAccessor bound to this handler
     */
    public ValueAccessor getBinding();

    /**
     * Gets the name of this binding handler
     * @return String with name of handler
     */
    public String getName();

    /**
     * Set the name of this handler.
     * @param name String with new name
     */
    public void setName(String name);

    /**
     * Indicate whether the handler is currently active.
     * @return true if handler is active; false if it is not
     */
    public boolean isActive();

    /**
     * Indicates whether this key binding is currently enabled
     * @return true if key binding is enabled; false if not
     */
    public boolean isEnabled();

    /**
     * Process a key event.
     * @param stroke Stroke generating the key event
     * @param evt Key event
     * @param condition Condition for key handler
     * @param pressed true if the key was pressed; false if it was released
     * @return true if the event was processed; false otherwise
     */
    public boolean handleKeyBinding(KeyStroke stroke, KeyEvent evt,
                                     int condition, boolean pressed);

    /** The text being edited, which the binding pushes to and pulls from the model. */
    public String getEditText();

    public void setEditText(String text);

    /** Shows the model's value again; true when it changed. */
    public boolean refreshValue();

    /** Pushes the edited text to the model (isActive does it); true when the model changed. */
    default boolean commitValue() {
        return isActive();
    }

    default boolean storeValue() {
        return isActive();
    }

    default boolean loadValue() {
        return refreshValue();
    }

    /**
     * Installs this handler.
     */
    public void install ();

    /**
     * Uninstalls this handler.
     */
    public void uninstall();
}

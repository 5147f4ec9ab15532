package com.quarilix.devtools.ui;

import com.quarilix.devtools.commands.CommandMarker;

import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

/**
 * A BoundPasswordField is a <code>JPasswordField</code> that
 * can bind to a model value. 
 */
public class BoundPasswordField extends JPasswordField
    implements KeyBindingHandler, NdEditableContainer, CommandMarker
{

//  constructing

    /**
     * Create a new bound field which binds to the given accessor.
     */
    public BoundPasswordField(ValueAccessor binding, Object target, 
        MessageSink messages)
    {
        this.accessor = binding;
        this.target = target;
        this.messages = messages;
        commitListener = new CommitListener();
        listenerStates = new Hashtable();

        // The initial text is the accessor's display text for a null target, not the target's
        // value. refreshValue loads the model value.
        setEditText(binding.getDescription(null));
        setBorder(new NdTextBevelBorder());
        setMargin(new Insets(0, 4, 0, 4));
    }

//  accessing

    protected FieldBinding getFieldBinding()
    {
        // The binding is created on first use rather than in the constructor. That way an
        // overridden createBinding never runs before the subclass has been constructed.
        if (binding == null)
            binding = createBinding(target, messages);
        return binding;
    }

    /**
     * Create a new binding for the accessor. This method can be overridden
     * to customize the binding adapter behavior.
     * @return the new binding
     */
    protected FieldBinding createBinding(Object target, 
        MessageSink messages)
    {
        return new FieldBinding(this, target, 
            messages);
    }

    /**
     * Set the accessor to bind to a new value.
     * @param accessor the new accessor to set.
     */
    public void setAccessor(ValueAccessor accessor)
    {
        this.accessor = accessor;
        // FieldBinding asks this field for the accessor on every push and pull, so the cached
        // binding follows the new accessor.
        refreshValue();
    }

    /**
     * Answer the underlying value to map strings to and from.
     * @return the ValueAccessor bound to the user interface.
     */
    public ValueAccessor getBinding()
    {
        return accessor;
    }

    /**
     * Answer the field text, which is treated as the string version
     * of the underlying model value.
     * @return the text in the field
     */
    public String getEditText()
    {
        return getText();
    }

    /**
     * Set the field text, which will be stored back to the model
     * when it is updated.
     * @param newText the text to set to the editor
     */
    public void setEditText(String newText)
    {
        setText(newText);
    }

    /**
     * Save the field value to its model representation.
     * @return true if the model value was changed, false otherwise.
     */
    public boolean isActive()
    {
        // This commits the field text to the model and returns true only when the model value
        // changed.
        return getFieldBinding().pushValue();
    }

    /**
     * Load the representation of the model value into the field.
     */
    public boolean refreshValue()
    {
        // Layout and repaint run after every pull, even when the text did not change.
        boolean result = getFieldBinding().pullValue();
        revalidate();
        repaint();
        return result;
    }

    /**
     * Specify whether the editor should store its contents when an
     * action is performed in the field.
     * @param onOff true if the commit listener should be attached, false
     *        otherwise.
     */
    public void setListening(boolean onOff)
    {
        if (onOff)
            attachListener(commitListener);
        else
            detachListener(commitListener);
    }

//  adding and removing

    /**
     * Attach a listener to the editor field.
     * @param listener an listener to notify of focus and action events
     *        in the editor
     */
    public void attachListener(EventListener listener1)
    {
        activateListener(listener1);
    }

    /**
     * Detach a listener from the editor field.
     * @param listener an listener to stop notifying of focus and action
     *        events in the editor
     */
    public void detachListener(EventListener listener1)
    {
        if (!listenerStates.contains(listener1))
        {
            deactivateListener(listener1);
            listenerStates.remove(listener1);
        }
    }

//  private methods

    /**
     * Install the listener if it isn't installed yet.
     */
    private void activateListener(EventListener listener)
    {
        // The table maps each listener to whether it is currently installed. A missing or FALSE
        // entry means install. The check keeps a listener from being added twice, which would
        // deliver each event twice.
        Boolean state = (Boolean) listenerStates.get(listener);
        // The identity comparison holds because only the Boolean.TRUE and Boolean.FALSE constants
        // are ever stored.
        if (state == null || state == Boolean.FALSE)
        {
            if (listener instanceof FocusListener)
                addFocusListener((FocusListener) listener);
            if (listener instanceof ActionListener)
                addActionListener((ActionListener) listener);
            // A listener that implements both interfaces is registered for both kinds of event.
            listenerStates.put(listener, Boolean.TRUE);
        }
    }

    /**
     * Remove the listener if it is installed.
     */
    private void deactivateListener(EventListener listener)
    {
        Boolean state = (Boolean) listenerStates.get(listener);
        if (state == Boolean.TRUE)
        {
            if (listener instanceof FocusListener)
                removeFocusListener((FocusListener) listener);
            if (listener instanceof ActionListener)
                removeActionListener((ActionListener) listener);
            // The entry is kept as FALSE rather than removed, so addNotify can install it again.
            listenerStates.put(listener, Boolean.FALSE);
        }
    }

//  overridden methods

    /**
     * Respond to addition by installing all the listeners.
     */
    public void addNotify()
    {
        // Every known listener is reinstalled when the field is added to a container, reversing
        // removeNotify.
        Enumeration keys = listenerStates.keys();
        while (keys.hasMoreElements())
            activateListener((EventListener) keys.nextElement());
        super.addNotify();
    }

    /**
     * Respond to removal by stripping out all the listeners.
     */
    public void removeNotify()
    {
        // Removal uninstalls listeners but keeps their entries, so a later addNotify restores
        // them.
        Enumeration keys = listenerStates.keys();
        while (keys.hasMoreElements())
            deactivateListener((EventListener) keys.nextElement());
        super.removeNotify();
    }

    /**
     * Forward the key event to this field as a new event, and
     * mark it as processed. A flag keeps the forwarded event from
     * being forwarded again.
     */
    public boolean handleKeyBinding(KeyStroke ks, KeyEvent e, 
        int condition, boolean pressed)
    {
        // The flag keeps the re-dispatched event from being forwarded again; that nested call
        // returns false.
        if (forwarding)
            return false;
        try
        {
            forwarding = true;
            // The copy has this field as its source and keeps the original's id, time, modifiers,
            // key code and character.
            processKeyEvent(new KeyEvent(this, 
                e.getID(), 
                e.getWhen(), 
                e.getModifiers(),
                e.getKeyCode(), 
                e.getKeyChar()));
            return true;
        }
        finally
        {
            forwarding = false;
        }
    }

    /**
     * Respond to installation by selecting the entire field.
     */
    public void install()
    {
        // Showing the caret and selection, then selecting everything, lets typing replace the
        // whole field.
        getCaret().setVisible(true);
        getCaret().setSelectionVisible(true);
        selectAll();
    }

    /**
     * Respond to uninstallation by de-selecting the field.
     */
    public void uninstall()
    {
        getCaret().setVisible(false);
        getCaret().setSelectionVisible(false);
    }

//  inner classes

    /**
     * Saves the field value whenever an action is performed in the field.
     */
    private class CommitListener implements FocusListener, ActionListener
    {
        public void focusGained(FocusEvent e)
        {
        }

        public void focusLost(FocusEvent e)
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            // An action in the field, such as Enter, commits the text to the model. Focus events
            // do nothing here.
            isActive();
        }
    }

//  NdEditableContainer implementation

    /**
     * Answer whether the bound field can be copied. Yes, always.
     */
    public boolean canCopyToTransferable()
    {
        return true;
    }

    /**
     * Copy the selection to the clipboard.
     */
    public Transferable copyToTransferable()
    {
        copy();
        return null;
    }

    /**
     * Answer whether the bound field can be cut. Yes, always.
     */
    public boolean canCutToTransferable()
    {
        return true;
    }

    /**
     * Cut the selection to the clipboard.
     */
    public Transferable cutToTransferable()
    {
        cut();
        return null;
    }

    /**
     * Answer whether the bound field can be pasted.
     * @param transferable the transferable to paste, which is ignored for us
     * @return whether the field can paste strings.
     */
    public boolean canPasteFromTransferable(
        Transferable transferable)
    {
        return true;
    }

    /**
     * Paste from the clipboard; the transferable is ignored.
     * @return whether the paste was successful
     */
    public boolean pasteFromTransferable(Transferable transferable)
    {
        paste();
        return true;
    }

    /**
     * Answer whether the field contents can be deleted. Yes, always.
     */
    public boolean canDelete()
    {
        return true;
    }

    /**
     * Delete the selected text, or the next character if nothing
     * is selected.
     */
    public void delete()
    {
        // With no selection, the selection is extended by one character. For example, a caret at 3
        // in "abcde" removes "d". At the end of the text the selection is clamped to the length,
        // so nothing is removed.
        int startPos = getSelectionStart();
        if (startPos == getSelectionEnd())
            setSelectionEnd(startPos + 1);
        replaceSelection("");
    }

    /**
     * Answer whether the field contents can be selected. Yes, always.
     */
    public boolean canSelectAll()
    {
        return true;
    }

//  private instance data

    private String name;
    private FieldBinding binding;
    private ValueAccessor accessor;
    private boolean forwarding = false;
    private Object target;
    private MessageSink messages;
    private Hashtable listenerStates;
    private Vector listeners;
    private EventListener commitListener;
}

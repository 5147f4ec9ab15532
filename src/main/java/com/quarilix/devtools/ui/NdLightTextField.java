/*
 * Lightweight text field that shows a value's description and keeps it in step with a FieldBinding
 * model. The model is built lazily from the value and config passed to the constructor.
 * refreshValue and setTextSource pull from the model; isActive pushes to it. Once
 * setCommitListenerEnabled(true) is called, the internal CommitListener runs isActive on focus
 * loss or on an action event. Listeners are tracked in a table of attached flags, so removeNotify
 * can take them off the field and addNotify can put them back. The field also forwards key
 * bindings and serves the edit commands of NdEditableContainer.
 */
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

import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class NdLightTextField extends JTextField implements KeyBindingHandler, NdEditableContainer, CommandMarker
{
    //=================================================================================================================
    // Class Members
    private String        savedText;
    private FieldBinding  model;
    private ValueAccessor textSource;
    /**
     * True only while handleKeyBinding is processing a forwarded event; it stops that call from
     * re-entering itself.
     */
    private boolean       inKeyForwarding = false;
    /**
     * Value and config are kept so getModel can build the binding later through createModel.
     */
    private Object        value;
    private MessageSink   config;

    //-----------------------------------------------------------------------------------------------------------------
    // Event Registration
    private Hashtable     registeredListeners;
    private Vector        listenerList;
    /**
     * A single shared instance, so enabling and disabling commits always adds and removes the same
     * object.
     */
    private EventListener commitListener;

    //=================================================================================================================
    // Constructor
    public NdLightTextField(ValueAccessor textSource, Object value, MessageSink config)
    {
        this.textSource = textSource;
        this.value = value;
        this.config     = config;

        commitListener = new CommitListener();
        registeredListeners = new Hashtable();

        // The initial text comes from textSource.getDescription(null); the model is only created on first
        // push or pull.
        setFieldText(textSource.getDescription(null));
        // NdTextBevelBorder adds the field's margin to its insets, so the 4-pixel left and right
        // margin set next still pads the text.
        setBorder( new NdTextBevelBorder() );
        setMargin( new Insets( 0, 4, 0, 4) );
    }

    //=================================================================================================================
    // Public API
    protected FieldBinding getModel()
    {
        // Creation goes through the overridable createModel, so a subclass can supply its own
        // FieldBinding. It always uses the value and config stored at construction.
        if (model == null)
            model = createModel( value, config );
        return model;
    }

    /**
     * The default binds this field to the given element and config.
     */
    protected FieldBinding createModel(Object dElement, MessageSink config)
    {
        return new FieldBinding(this, dElement, config);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Public Properties
    public void setTextSource(ValueAccessor textSource)
    {
        // Refreshing right away pulls the current value into the field through the model.
        this.textSource = textSource;
        refreshValue();
    }

    public ValueAccessor getBinding()
    {
        return this.textSource;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Name/Value Pair Interface
    public String getFieldText()
    {
        return getText();
    }

    public void setFieldText(String name)
    {
        setText(name);
    }

    public boolean isActive()
    {
        // Pushes the field's current contents to the model and returns pushValue's result;
        // CommitListener calls this to commit edits.
        return getModel().pushValue();
    }

    public boolean refreshValue()
    {
        // Pulls from the model first, then revalidates and repaints so that a changed text length
        // is laid out and drawn.
        boolean pullValue = getModel().pullValue();
        revalidate();
        repaint();
        return pullValue;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Event Handling
    public void setCommitListenerEnabled(boolean enabled)
    {
        // Enabling twice does not attach the listener twice, because attachListener skips
        // listeners already flagged TRUE.
        if (enabled)
            registerListener(commitListener);
        else
            unregisterListener(commitListener);
    }

    public void registerListener(EventListener listener)
    {
        // Attaches the listener at once and records it with a TRUE flag.
        attachListener(listener);
    }

    public void unregisterListener(EventListener listener)
    {
        if (!registeredListeners.contains(listener))
        {
            detachListener(listener);
            registeredListeners.remove(listener);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Internal API
    private void attachListener(EventListener listener)
    {
        // A missing entry or a FALSE flag means the listener is not currently on the field. It is
        // then added as a focus listener, an action listener or both, depending on which
        // interfaces it implements. A listener that is neither is still recorded as attached.
        Boolean attached = (Boolean) registeredListeners.get(listener);
        if (attached == null || attached == Boolean.FALSE)
        {
            if (listener instanceof FocusListener)
                this.addFocusListener((FocusListener) listener);
            if (listener instanceof ActionListener)
                this.addActionListener((ActionListener) listener);

            registeredListeners.put(listener, Boolean.TRUE);
        }
    }

    private void detachListener(EventListener listener)
    {
        // The Boolean is compared by identity, which works because only the Boolean.TRUE and
        // Boolean.FALSE constants are ever stored; a missing entry gives null and is skipped.
        // Detached listeners stay in the table with FALSE, so addNotify can restore them.
        if ((Boolean) registeredListeners.get(listener) == Boolean.TRUE)
        {
            if (listener instanceof FocusListener)
                this.removeFocusListener((FocusListener) listener);
            if (listener instanceof ActionListener)
                this.removeActionListener((ActionListener) listener);

            registeredListeners.put(listener, Boolean.FALSE);
        }
    }

    public void addNotify()
    {
        //attach event listeners
        for (Enumeration e = registeredListeners.keys(); e.hasMoreElements();)
        {
            // Reattaches every recorded listener before the peer is created; entries already
            // flagged TRUE are left alone.
            attachListener((EventListener) e.nextElement());
        }
        super.addNotify();
    }

    public void removeNotify()
    {
        //detach event listeners
        for (Enumeration e = registeredListeners.keys(); e.hasMoreElements();)
        {
            // Listeners are detached before super.removeNotify, but their entries are kept, so the
            // same listeners return on the next addNotify.
            detachListener((EventListener) e.nextElement());
        }
        super.removeNotify();
    }

    public boolean handleKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        if (!inKeyForwarding)
        {
            try
            {
                // If processing the copied event leads back here, the nested call sees the flag
                // and returns false instead of forwarding again. The finally block clears the flag
                // even when processing throws.
                inKeyForwarding = true;
                // The copy names this field as its source, so the field's own key handling treats
                // it as local input.
                KeyEvent translatedEvent = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
                processKeyEvent(translatedEvent);
            }
            finally
            {
                inKeyForwarding = false;
            }
            // Returns true whenever the event was forwarded, whether or not the field consumed it.
            return true;
        }
        else
            return false;
    }

    //=================================================================================================================
    // KeyBindingHandler Implementation
    public void install()
    {
        // Shows the caret and the selection and selects all text, so typing right after install
        // replaces the whole value.
        getCaret().setVisible(true);
        getCaret().setSelectionVisible(true);
        selectAll();
    }

    public void uninstall()
    {
        // Hides the caret and the selection highlight without changing the text or the selected
        // range.
        getCaret().setVisible(false);
        getCaret().setSelectionVisible(false);
    }

    //=================================================================================================================
    // Inner Classes
    private class CommitListener implements FocusListener, ActionListener
    {
        //-------------------------------------------------------------------------------------------------------------
        public void focusGained(FocusEvent e)
        {
            // Do Nothing
        }

        //-------------------------------------------------------------------------------------------------------------
        public void focusLost(FocusEvent e)
        {
            // Losing focus commits the text through isActive, and the boolean result is ignored.
            isActive();
        }

        //-------------------------------------------------------------------------------------------------------------
        public void actionPerformed(ActionEvent e)
        {
            isActive();
        }
    }

    //=================================================================================================================
    // NdEditableContainer Implementation
    public boolean canCopyToTransferable()
    {
        return true;
    }

    public Transferable copyToTransferable()
    {
        // Copies through the component's own clipboard action; no Transferable is built, so
        // callers get null.
        copy();
        return null;
    }

    public boolean canCutToTransferable()
    {
        return true;
    }

    public Transferable cutToTransferable()
    {
        cut();
        return null;
    }

    public boolean canPasteFromTransferable(Transferable transferable)
    {
        return true;
    }

    public boolean pasteFromTransferable(Transferable transferable)
    {
        // The given transferable is not read. Text comes from the component's own paste action,
        // and true is returned without checking whether anything was pasted.
        paste();
        return true;
    }

    public boolean canDelete()
    {
        return true;
    }

    public void delete()
    {
        int start = getSelectionStart();
        // With no selection, the range is widened by one character so the character after the
        // caret is removed; for example, a caret at 1 in "abc" leaves "ac". At the end of the
        // text, the text component clamps the widened end and nothing is removed.
        if (start == getSelectionEnd())
            setSelectionEnd(start+1);
        replaceSelection("");
    }

    public boolean canSelectAll()
    {
        return true;
    }

    public String getEditText()
    {
        // Edit text and field text are the same string; both read and write the component's text.
        return getFieldText();
    }

    public void setEditText(String text)
    {
        setFieldText(text);
    }
}

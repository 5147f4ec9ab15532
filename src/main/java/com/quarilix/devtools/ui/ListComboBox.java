/*
 * Shows a read-only drop-down whose options and starting text come from a ValueAccessor queried
 * with a source object, and moves the chosen text through a FieldBinding that is built on first
 * use. Selecting an item fires the internal action listener, which pushes the value into the
 * binding. pullValue loads the value back and forces a redraw, because the model never notifies
 * list listeners. Focus and action listeners are kept in a table with an attached flag, so they
 * are removed when the component leaves its container and added back when it returns.
 */
package com.quarilix.devtools.ui;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;

/**
 * A non-editable combo box whose choices and initial
 * selection come from a ValueAccessor. The selected
 * value is pushed to and pulled from a FieldBinding.
 */
public class ListComboBox extends JComboBox implements KeyBindingHandler
{
    private FieldBinding valueBinding;
    private ValueAccessor accessor;
    private Object source;

    private java.awt.event.ActionListener changeListener;
    private MessageSink converter;

    /**
     * Maps each tracked listener to Boolean.TRUE while it is attached, and to Boolean.FALSE while
     * it is detached but still remembered for addNotify.
     */
    private Hashtable listenerStates;

    public ListComboBox(ValueAccessor prv, Object src, MessageSink cvt)
    {
        super(new ComboModel(prv, src));
        source = src;
        accessor = prv;
        converter = cvt;
        listenerStates = new Hashtable();
        setEditable(false);

        // Pushes the selection into the binding on each action event, but only after
        // setListening(true) has attached it.
        this.changeListener =
            new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event)
                {
                    isActive();
                }
            };
    }
    protected FieldBinding getFieldBinding()
    {
        // Built on first use, so createBinding, which subclasses may override, is not called from
        // the constructor.
        if ( valueBinding == null ) {
            valueBinding = createBinding(source, converter);
        }
        return valueBinding;
    }

    protected FieldBinding createBinding(Object src, MessageSink cvt)
    {
        return new FieldBinding(this, src, cvt);
    }

    /**
     * Returns the value accessor that supplies the choices.
     */
    public ValueAccessor getBinding()
    {
        return accessor;
    }

    /**
     * Returns the text of the selected item, or null
     * if nothing is selected.
     */
    public String getSelectedName()
    {
        Object value = getSelectedItem();
        return value == null ? null : value.toString();
    }

    /**
     * Makes the given name the selected item of the model.
     */
    public void setSelectedName(String name)
    {
        // Calls the model rather than JComboBox.setSelectedItem, so no action event fires and
        // nothing is pushed. A null name leaves the selection unchanged.
        getModel().setSelectedItem(name);
    }

    /**
     * Stores the selected value in the binding and
     * returns the binding's result.
     */
    public boolean isActive()
    {
        return getFieldBinding().pushValue();
    }

    /**
     * Loads the binding's value into the control,
     * refreshes the display, and returns the binding's result.
     */
    public boolean pullValue()
    {
        boolean pulled = getFieldBinding().pullValue();

        ComboBoxModel model = getModel();
        // A null old value makes the event fire even though the model object is the same. Since
        // the model sends no list data events, this is the change notice that listeners receive.
        firePropertyChange("model", null, model);
        revalidate();
        repaint();

        return pulled;
    }

    private static class ComboModel implements ComboBoxModel
    {
        private String selectedText;
        private ValueAccessor provider;
        private Object source;

        ComboModel(ValueAccessor prv, Object fet)
        {
            provider = prv;
            // The initial selection is the accessor's value for the source, read once. Later
            // selections only change selectedText.
            selectedText = provider.getValue(fet);
            source = fet;
        }

        public Object getSelectedItem()
        {
            return selectedText;
        }

        public void setSelectedItem(Object anItem)
        {
            if ( anItem != null ) {
                selectedText = anItem.toString();
            }
        }

        public int getSize()
        {
            // Options are fetched from the accessor on every call, so the size and elements follow
            // its current state without any events.
            return provider.getOptions2(source).length;
        }

        public Object getElementAt(int index)
        {
            return provider.getOptions2(source)[index];
        }

        // List data listeners are not tracked.
        public void addListDataListener(javax.swing.event.ListDataListener l) { }
        public void removeListDataListener(javax.swing.event.ListDataListener l) { }

    }

    /**
     * Attaches or detaches the change listener.
     */
    public void setListening(boolean listening)
    {
        if ( listening ) {
            addListener(changeListener);
        }
        else {
            removeListener(changeListener);
        }
    }

    public void addListener(EventListener listener)
    {
        attachListener(listener);
    }

    public void removeListener(EventListener listener)
    {
        if ( ! listenerStates.contains(listener) ) {
            // Unhooks the listener if it is attached, then drops its entry so addNotify will not
            // attach it again.
            detachListener(listener);
            listenerStates.remove(listener);
        }
    }

    private void attachListener(EventListener listener)
    {
        Boolean inst = (Boolean) listenerStates.get(listener);
        // Attaches only when the listener is not yet attached, so repeated calls never register it
        // twice. A listener that implements both interfaces is added as both.
        if ( inst == null || inst == Boolean.FALSE ) {
            if ( listener instanceof java.awt.event.FocusListener ) {
                addFocusListener(
                    (java.awt.event.FocusListener)
                    listener);
            }
            if ( listener instanceof java.awt.event.ActionListener ) {
                addActionListener(
                    (java.awt.event.ActionListener)
                    listener);
            }
            listenerStates.put(listener, Boolean.TRUE);
        }
    }

    private void detachListener(EventListener listener)
    {
        // The entry stays in the table as FALSE so that a later addNotify can attach it again.
        if ( listenerStates.get(listener) == Boolean.TRUE ) {
            if ( listener instanceof java.awt.event.FocusListener ) {
                removeFocusListener(
                    (java.awt.event.FocusListener)
                    listener);
            }
            if ( listener instanceof java.awt.event.ActionListener ) {
                removeActionListener(
                    (java.awt.event.ActionListener)
                    listener);
            }
            listenerStates.put(listener, Boolean.FALSE);
        }
    }

    public void addNotify()
    {
        // Example: setListening(true) stores TRUE; removeNotify unhooks the listener and flips it
        // to FALSE; this loop then hooks it back and restores TRUE.
        Enumeration iter = listenerStates.keys();
        while ( iter.hasMoreElements() ) {
            EventListener key = (EventListener) iter.nextElement();
            attachListener(key);
        }
        super.addNotify();
    }

    public void removeNotify()
    {
        Enumeration iter = listenerStates.keys();
        while ( iter.hasMoreElements() ) {
            EventListener key = (EventListener) iter.nextElement();
            detachListener(key);
        }
        super.removeNotify();
    }

    public boolean handleKeyBinding(KeyStroke ks, KeyEvent e,
        int condition, boolean pressed)
    {
        // Only key presses act. selectWithKeyChar picks an item by the typed character and returns
        // false when none matches, which leaves the event unhandled.
        if (pressed && selectWithKeyChar(e.getKeyChar())) {
            revalidate();
            repaint();
            return true;
        }

        return false;
    }

    public void install()
    { }
    public void uninstall()
    {
        // install needs no setup; on uninstall, any open popup is closed.
        setPopupVisible(false);
    }

    public String getEditText()
    {
        return getSelectedName();
    }

    public void setEditText(String text)
    {
        setSelectedName(text);
    }

    public boolean refreshValue()
    {
        return pullValue();
    }
}

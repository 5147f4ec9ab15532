package com.quarilix.ui.fields;

import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.util.NdClipboardCache;
import com.quarilix.ui.util.NdToolkit;
import com.quarilix.ui.util.NdTransferableContainer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.Vector;

/**
*  A component composed of one or more field parts
*  (<code>NdFieldPart</code> objects).
*
*  <p>Field parts may be added to a field by using
*  the <code>addFieldPart(NdFieldPart part)</code> method.
*  The component may be cleared using the
*  <code>removeAllFieldParts()</code> method. Note that a field
*  may have zero parts.
*
*  <h2>Confirmation</h2>
*
*  <p>A field provides confirmation. Methods like
*  <code>getStringValue</code> and <code>getObjectValue()</code>
*  throw <code>NdUnconfirmedValueException</code>
*  if pending unconfirmed changes cannot be confirmed.
*  Hence, these methods either return a confirmed value or throw
*  an exception.
*
*  <p>A confirmation button is associated with a field by using
*  the method <code>setConfirmerControl</code>.
*
*  <h2>Structured Values</h2>
*
*  <p>In addition to viewing the value of a field as a single
*  string (using the method <code>getStringValue()</code>), the value
*  of a field may be viewed as a sequence of field part values.
*  The value of any given part may be accessed by calling
*  <code>getFieldPartValue</code> on that part.
*/
public abstract class NdFieldImpl extends NdBorderPanel
    implements NdField, NdTransferableContainer
{

    /**
    *  version id for this class
    */
    public static final String VERSION_ID = "$Revision$";

    /**
     * This panel embeds the list of parts to be displayed within the field.
     */
    static class FieldPartsPanel extends NdBorderPanel
    {
        /**
        List of the field parts shown in this panel
        */
        private PartVector partList = new PartVector();
        

        public FieldPartsPanel()
        {
            super(0);

           PaddedRowLayout l = new PaddedRowLayout();
           l.setFillHeight(true);
           l.setExpandColumn(-2);
           setLayout(l);
        }

        @Override
        public void reshape(int x, int y, int w, int h)
        {
            // With the fix off, the reshape goes straight to the superclass without taking this
            // panel's lock.
            if (!NdTextComponent.reshapeFocusFix)
            {
                super.reshape(x, y, w, h);
                return;
            }

            synchronized(this)
            {
                if (NdTextComponent.focusLockOwner != null)
                {
                    if (isAncestorOf(NdTextComponent.focusLockOwner))
                    {
                        // focusLockCount is raised before the reshape. If the size is unchanged it
                        // is lowered again here. If the size changed it stays raised and focus is
                        // requested for the lock owner.
                        Dimension dim = getSize();
                        NdTextComponent.focusLockCount++;

                        super.reshape(x, y, w, h);
                        if (getSize().equals(dim))
                            {
                                NdTextComponent.focusLockCount--;
                            }
                        else
                        {
                            // The size changed; give focus back to the lock owner
                            NdTextComponent.focusLockOwner.requestFocus();
                        }
                    }
                    else
                    {
                        super.reshape(x, y, w, h);
                    }
                }
                else
                {
                    super.reshape(x, y, w, h);
                }
            }
        }

        /**
         * The whole panel is revalidated; the part argument is not used.
         */
        public synchronized void revalidateForPart(NdFieldPart part)
        {
            validate();
        }
    
        public synchronized int getPartCount()
        {
            return partList.size();
        }

        public synchronized NdFieldPart getPart(int index)
        {
            return partList.getPartAt(index);
        }

        public synchronized NdFieldPart[] getParts()
        {
            // A new array is built on each call, so callers may keep it while parts are added or
            // removed.
            NdFieldPart[] list = new NdFieldPart[getPartCount()];
            partList.copyPartsTo(list);
            return list;
        }
        
        public synchronized void addPart(NdFieldPart part)
        {
            addPartImpl(part, null, getPartCount());
        }

        public synchronized void insertPart(NdFieldPart part, int index)
        {
            addPartImpl(part, null, index);
        }

        public synchronized void addPartWithConstraints(
                                            NdFieldPart part,
                                            Object constraints)
        {
            addPartImpl(part, constraints, getPartCount());
        }

        public synchronized void addPartImpl(   NdFieldPart part,
                                                Object constraints, int index)
        {
            // NO_INDEX (-1) means append. The part list and the container get the same index, so
            // both keep the same order.
            if (index == NdFieldImpl.NO_INDEX) index = getPartCount();
            partList.insertPartAt(part, index);
            add(part.getUIImplementation(), constraints, index);
        }
        
        public synchronized void removePartAt(int index)
        {
            removePart(getPart(index));
        }
        
        public synchronized void removePart(NdFieldPart part)
        {
            partList.removePart(part);
            remove(part.getUIImplementation());
        }
    }


    static class ControlPanel extends Panel implements NdFieldControlParent
    {
        private static final int ROW_FIRST  = 0;
        private static final int ROW_EDITOR = 0;
        private static final int ROW_SPARE  = 1;
        private static final int ROW_CONFIRMER = 2;
        private static final int ROW_LAST   = 2;
        
        private NdField field;
        private Component fieldComponent;
        
        /**
        NdFieldControlChild controls contained within this panel
        */
        private NdFieldControlChild[] controlChildren;
        
        private NdConfirmerControl confirmerControl;
        private FieldEditButton editorControl;
        
       static final Insets PANEL_INSETS = new Insets(0, 1, 0, 0);

        public ControlPanel(NdField field, Component fieldComponent)
        {
            this.field = field;
            this.fieldComponent = fieldComponent;
            // One slot per row: ROW_LAST + 1 gives 3 entries, indexed by the ROW_* constants.
            controlChildren = new NdFieldControlChild[ROW_LAST + 1];

            // Set panel attributes
            final boolean fillHeight = true;
            PaddedRowLayout lm = new PaddedRowLayout();
            lm.setFillHeight(fillHeight);
            setLayout(lm);

            // The three row panels must be added in this order; ROW_EDITOR, ROW_SPARE and
            // ROW_CONFIRMER are their component indexes.
            Panel p;
            
            // Add editor button panel
            p = new Panel();
            lm = new PaddedRowLayout();
            lm.setFillHeight(fillHeight);
            lm.setPadding(PANEL_INSETS);
            p.setLayout(lm);
            add(p);

            // Add spare panel
            p = new Panel();
            lm = new PaddedRowLayout();
            lm.setFillHeight(fillHeight);
            lm.setPadding(PANEL_INSETS);
            p.setLayout(lm);
            add(p);

            // Add confirmer control panel
            p = new Panel();
            lm = new PaddedRowLayout();
            lm.setFillHeight(fillHeight);
            lm.setPadding(PANEL_INSETS);
            p.setLayout(lm);
            add(p);
        }

        @Override
        public int getPreferredControlHeight()
        {
            // Example: a parts panel preferred height of 24 with insets top 2 and bottom 2 gives
            // 20.
            int ht = fieldComponent.getPreferredSize().height;

            Insets ins = getInsets();
            ht -= (ins.bottom + ins.top);
            
            return ht;
        }
        
        @Override
        public synchronized void setBackground(Color l)
        {
            super.setBackground(l);
            
            // Set background for each control
            for (Component c : getComponents())
            {
                // The cast holds because the constructor adds only Panel rows. Only the first
                // control in each row is recolored.
                Panel p = (Panel) c;
                p.setBackground(l);
                if (p.getComponentCount() > 0)
                {
                    Component control = p.getComponent(0);
                    if (control != null)
                    {
                        control.setBackground(l);
                    }
                }
            }
        }
        
        @Override
        public synchronized void setForeground(Color l)
        {
            super.setForeground(l);
            
            // Set foreground for each control
            for (Component c : getComponents())
            {
                Panel p = (Panel) c;
                p.setForeground(l);
                if (p.getComponentCount() > 0)
                {
                    Component control = p.getComponent(0);
                    if (control != null)
                    {
                        control.setForeground(l);
                    }
                }
            }
        }
        
        public synchronized void setConfirmerControl2(NdConfirmerControl control)
        {
            controlChildren[ROW_CONFIRMER] = control;

            // The row is emptied first so it holds at most one control. The previous control's
            // parent is cleared before the new one is attached.
            Container p = (Container) getComponent(ROW_CONFIRMER);
            p.removeAll();
            
            // Release old control
            if (confirmerControl != null)
            {
                confirmerControl.setControlParent(null);
            }

            // Add new confirmer control to panel
            this.confirmerControl = control;
            if (control != null)
            {
                control.setControlParent(this);
                p.add(control.getUIImplementation());
            }
        }
        
        public synchronized boolean isEditorVisible()
        {
            boolean result = false;
            if (editorControl != null)
            {
                result = editorControl.isVisible();
            }
            return result;
        }

        public synchronized void setEditorVisible(boolean value)
        {
           // Create the editor control if necessary
           if ((editorControl == null) && value == true)
           {
              // The control is created on the first request to show it and starts disabled. The
              // field enables it later through setEditorEnabled.
              FieldEditButton editorControl = new FieldEditButton(field, fieldComponent);
              this.editorControl = editorControl;
              this.editorControl.setEnabled(false);

              // Row panels were added in ROW_* order by the constructor, so
              // getComponent(ROW_EDITOR) is the editor row.
              controlChildren[ROW_EDITOR] = editorControl;
              editorControl.setControlParent(this);

              Container p = (Container) getComponent(ROW_EDITOR);
              p.add(this.editorControl);
           }

           // Set editor visibility
           if (editorControl != null)
           {
              editorControl.setVisible(value);
           }
        }

        public synchronized void setEditorEnabled(boolean enabled)
        {
            if (editorControl != null)
            {
                editorControl.setEnabled(enabled);
            }
        }

        public synchronized boolean isEditorEnabled()
        {
            boolean result = false;
            if (editorControl != null)
            {
                result = editorControl.isEnabled();
            }
            return result;
        }

        public synchronized void deactivateEditor()
        {
            if (editorControl != null)
            {
                editorControl.hidePopup();
            }
        }
    }
    

    /**
     * Revalidates but does not repaint.
     */
    void invalidateAndValidate() 
    {
        invalidate();
        validate();
    }

    /**
     * Call to create the default field style.
     */
    static NdFieldStyle createDefaultStyle()
    {
        return new NdFieldStyle();
    }

    FieldPartsPanel getPartsPanel()
    {
        return partsPanel;
    }

    ControlPanel getControlPanel()
    {
        return controlPanel;
    }

    /**
     *  Store value of preferredSize as set by the user.
     *  value may have width, height, both, or neither, set.
     *  -1 for undefined sizes
     */
    private Dimension preferredSize;

    private Dimension minimumSize;
    
    private Dimension cachedDefaultPreferredSize;

    /**
     * Contains panel which holds field parts
     */
    private FieldPartsPanel partsPanel;

    /**
     * Contains panel which holds control buttons for the field
     */
    private ControlPanel controlPanel;

    /**
    *  Confirmer for the field
    */
    private NdConfirmer confirmer;
    
    /**
     *  Contains the last confirmed state of all parts in the field
     */
    private PartBindingTable partStates;
    
    /**
    * True when the field is currently setting its parts (shield more activity)
    */
    private boolean settingValues;
    
    /**
    * True when the field contains values which have not yet been confirmed
    */
    private boolean unconfirmed;

    /**
    * Indicates whether or not addNotify has set the size of the panel
    */
    private boolean sizeInitialized;

    private NdFieldPart focusFieldPart;

    static final int NO_INDEX = -1;

    //------------
    // Confirming
    //------------

    private boolean confirmableEventsEnabled;
    
    private transient NdConfirmableListener confirmableListener;
    
    /**
     * True if all selectable parts of the field are selected.
     */
    private boolean selected;
    
    /**
     * Number of field parts with editor controls.
     */
    private int editorControlPartCount;
    
    /**
     * True if we are allowed to display edit buttons for FieldParts with editors
     */
    private boolean fieldPartEditorControlsEnabled;
    
    /**
     * Default editor for the component.
     */
    private NdFieldEditorControl defaultFieldEditorControl;
    
    /**
     * Always hide the edit button if you can
     */
    private boolean editorControlButtonAlwaysHidden;
    
    /**
     * Last exception thrown during a createValue operation
     */
    private Exception lastCreateValueException;
    
    /**
    *  True if invalid entry error message should be displayed.
    */
    private boolean invalidEntryMessageEnabled;

    /**
     * True if we should forward key events
     */
    private boolean forwardKeyEvents;


    boolean updatingSelection;
    boolean selectionChanged;

    //---------
    // Methods
    //---------

    /**
    * Creates the AWT components for this class.
    */
    private void initComponents()
    {
        invalidEntryMessageEnabled = true;

        fieldPartEditorControlsEnabled = true;
        partStates = new PartBindingTable();

        setLayout(new BorderLayout());

        // The parts panel must exist before the control panel, which takes its height from it.
        // setStyle runs last because it updates both panels.
        partsPanel = new FieldPartsPanel();
        add(partsPanel, BorderLayout.CENTER);

        controlPanel = new ControlPanel(this, partsPanel);
        add(controlPanel, BorderLayout.EAST);
        postInit();

        // Enabled so key events aimed at the field itself are delivered to processEvent.
        enableEvents(AWTEvent.KEY_EVENT_MASK);

        setStyle(createDefaultStyle());
    }

    private void postInit()
    {
    }
    // --------------
    // Object Stream
    // --------------

    private void readObject( ObjectInputStream stream )
        throws IOException, ClassNotFoundException
    {
       stream.defaultReadObject();

       // After the default fields the stream holds key/value pairs ended by a null key, in the
       // form writeObject produces. Listener entries rebuild the transient confirmableListener.
       // Any other key's value is read and dropped so the stream stays aligned.
       Object keyOrNull;
       while(null != (keyOrNull = stream.readObject()))
       {
          String key = (String)keyOrNull;
          // intern() makes the identity comparison with the literal hold; == on a string just read
          // from the stream would not match.
          if("NdConfirmableL" == key.intern())
             addNdConfirmableListener((NdConfirmableListener)stream.readObject());
          else
             // Skip unrecognized keys.
             stream.readObject();
       }

       postInit();
    }

    private void writeObject( ObjectOutputStream stream )
        throws IOException
    {
       stream.defaultWriteObject();

       // This must mirror readObject: listener entries under the "NdConfirmableL" key, then a
       // single null that ends the key list.
       ConfirmableListenerPair.writeListener(stream, "NdConfirmableL", confirmableListener);
       stream.writeObject(null);
    }

    // ---------------------------
    // Properties - Implementation
    // ---------------------------

    /**
     * Revalidates but does not repaint.
     */
    private void revalidateQuietly() 
    {
       // Repaint-on-reshape is off only for this revalidation and restored afterward.
       boolean repaint = getRepaintOnReshape();
       setRepaintOnReshape(false);
       invalidateAndValidate();
       setRepaintOnReshape(repaint);
    }
    
    /**
     * Revalidates and relayouts the NdFieldImpl as necessary
     */    
    private void relayout()
    {
        // Without the size check the field always redraws. With it, redraw runs only when
        // revalidation left the size unchanged.
        if (!NdTextComponent.checkSizeChange)
        {
            revalidateQuietly();

            redraw();
        }
        else
        {
            Dimension oldDim = getSize();
            revalidateQuietly();

            if (oldDim.equals(getSize()))
                redraw();
        }
    }
    
    /** 
     * Updates the enabled state of the editor control button,
     * assuming that a button has already been created.
     */
    private void updateEditorControlVisibility()
    {
        // Rule: a default editor always enables the button. Otherwise the button is enabled only
        // when part editors are allowed and the focused part's changed flag is set. Only the
        // enabled state changes here, not visibility.
        if (defaultFieldEditorControl != null)
        {
            controlPanel.setEditorEnabled(true);
        }
        else if (fieldPartEditorControlsEnabled)
        {
            if (focusFieldPart != null)
            {
                PartState state = partStates.getBinding(focusFieldPart);
                if (state.changed)
                    controlPanel.setEditorEnabled(true);
                else
                    controlPanel.setEditorEnabled(false);
            }
            else
                controlPanel.setEditorEnabled(false);
        }
        else
            controlPanel.setEditorEnabled(false);
    }
    
    /**
     * Makes the editor button visible, creating and inserting a button if necessary.
     */
    private void showEditorControl()
    {
        // The always-hidden setting overrides every request to show the button.
        if (this.editorControlButtonAlwaysHidden)
            return;
        
        // validate() runs only when the button first appears, since that changes the control
        // panel's layout.
        if (!controlPanel.isEditorVisible())
        {
            controlPanel.setEditorVisible(true);
            updateEditorControlVisibility();
            validate();
        }
        else
        {
            updateEditorControlVisibility();
        }
    }
    
    private void hideEditorControl()
    {
        if (controlPanel.isEditorVisible()) 
        {
            controlPanel.setEditorVisible(false);
            validate();
        }
    }
    
    /**
     * Called internally when a field part is added to this field.
     * Sets the field part to remember its parent field,
     * and sets up its internal data structure for storing that part's state.
     */
    private void attachFieldPart(NdFieldPart part)
    {
        part.setField(this);
        
        PartState state = new PartState();
        state.part = part.getFieldPartValue();
        partStates.putBinding(part, state);
        
        if (part.getHasFieldEditorControl())
        {
            // changed also serves as the per-part "editor available" flag read by
            // updateEditorControlVisibility. setFieldEditorControlAvailable can change it later.
            state.changed = true;
            if (this.fieldPartEditorControlsEnabled)
                showEditorControl();
            editorControlPartCount++;
        }
        
        // The field counts as selected only while its selectable parts are selected, so adding an
        // unselected selectable part clears the flag.
        if (isSelected() && part.isSelectable() && !part.isSelected())
            selected = false; 
        
    }
    
    /**
     * Called internally after removing a field part from this field.
     * Clears the internal data structure and detaches that part from this field.
     */
    private void detachFieldPart(NdFieldPart part)
    {
        if (focusFieldPart == part)
            setFocusFieldPart(null);
        if (part.getHasFieldEditorControl())
        {
            // The button is hidden only when no part with an editor is left and no default editor
            // exists.
            editorControlPartCount--;
            if (editorControlPartCount == 0 && defaultFieldEditorControl == null)
                hideEditorControl();
        }
        // setField(null) runs only for a part that had a binding here. A part never attached to
        // this field keeps its field reference.
        if (partStates.removeBinding(part) != null)
        {
            part.setField(null);
        }
    }
    
    private boolean hasConfirmerControl()
    {
        boolean result = false;
        if (confirmer != null && confirmer instanceof NdConfirmerControl)
            result = true;
        return result;
    }
    
    private boolean confirmIfNeeded(boolean suppressErrorMessage)
    {
        boolean result = true;
        // An already confirmed field counts as success and dispatches nothing. The confirmed event
        // is sent only when a confirmation actually took place.
        if (!isConfirmed())
        {
            result = confirmEntry(suppressErrorMessage);
            if (result)
                dispatchConfirmableEvent(2002);
        }
        return result;
    }
    
    /**
    *  Confirms current entry, unless an invalid entry is present.
    *  The invalid entry message is suppressed if
    *  <code>suppressErrorMessage</code> is <code>false</code>.
    */
   private synchronized boolean confirmEntry(boolean suppressErrorMessage)
   {
       // Exit if nothing to confirm
       boolean result = false;
       if (!unconfirmed) return result;

       // Try to revise invalid entries
       boolean valid = checkValidity();
       if (!valid)
       {
          // When errors are not suppressed and messages are on, the flag is switched off only
          // while processInvalidEntry runs and restored afterward. When suppressErrorMessage is
          // true the flag is left as it is.
          boolean reEnable = false;
          if (!suppressErrorMessage && isInvalidEntryMessageEnabled())
          {
             reEnable = true;
             setInvalidEntryMessageEnabled(false);
          }

          processInvalidEntry();

          if (!suppressErrorMessage && reEnable == true)
             setInvalidEntryMessageEnabled(true);

          // processInvalidEntry may have revised the parts, so validity is checked again rather
          // than reusing the first result.
          valid = checkValidity();
       }

       if (valid)
       {
           NdFieldPart[] parts = getFieldParts();
           int count = parts.length;
           
           // Reset cached part data
           for (int i = 0; i < count; i++)
           {
               // The snapshot is read back from each part and the per-part change marker is
               // cleared. Every part must already have a binding; attachFieldPart creates it.
               PartState state = partStates.getBinding(parts[i]);
               state.part = parts[i].getFieldPartValue();
               state.selected = false;
           }

           unconfirmed = false;

           // Inform confirmer of change, if necessary
           if (confirmer != null)
           {
               confirmer.processConfirmableChanged();
           }
           result = true;
       }
       return result;
    }
    
    /**
    * Reverts to the last confirmed value.
    */
    private synchronized boolean revertEntry()
    {
        // Exit if nothing to revert
        boolean result = false;
        if (!unconfirmed) return result;

        // With settingValues set, fieldPartValueChanged ignores the callbacks that
        // setFieldPartValue triggers. Restoring the snapshot therefore does not mark the field
        // unconfirmed again.
        settingValues = true;

        NdFieldPart[] parts = getFieldParts();
        int count = parts.length;

        // Reset value for each part
        for (int i = 0; i < count; i++)
        {
            PartState state = partStates.getBinding(parts[i]);
            parts[i].setFieldPartValue(state.part);
            state.selected = false;
        }
        
        settingValues = false;
        unconfirmed = false;
        
        if (confirmer != null)
        {
            confirmer.processConfirmableChanged();
        }
        
        result = true;
        return result;
    }

    /**
     * Dispatches a <code>NdConfirmableEvent</code> from this instance.
     *
     * @param id the id of the confirmed or canceled event
     */
    private void dispatchConfirmableEvent(int id)
    {
        dispatchEvent(new NdConfirmableEvent(this, id));
    }
    
    //==========================================================================
    //========== Methods for Managing Field's String Value
    //==========================================================================

    private void setUnconfirmedValues(NdFieldPartValue[] values)
    {
        NdFieldPart[] parts = getFieldParts();
        int count = parts.length;
        
        // Part callbacks are ignored while the values are set, and unconfirmed is set once after
        // the loop.
        settingValues = true;

        // values is matched to parts by index and must hold at least as many entries as there are
        // parts. A shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < count; i++)
        {
           parts[i].setFieldPartValue(values[i]);
           // Update unconfirmed state only
           partStates.getBinding(parts[i]).selected = true;
        }
        unconfirmed = true;
        settingValues = false;
    }
    
    private void setConfirmedValues(NdFieldPartValue[] values)
    {
        setUnconfirmedValues(values);
        
        // Store confirmed state
        NdFieldPart[] parts = getFieldParts();
        int count = parts.length;
        for (int i = 0; i < count; i++)
        {
            PartState state = partStates.getBinding(parts[i]);
            // The snapshot comes from what the part now holds, not directly from values.
            state.part = parts[i].getFieldPartValue();
            state.selected = false;
        }
        
        unconfirmed = false;
    }
    
    /**
     * Returns the current unconfirmed field part values.
     */
    private NdFieldPartValue[] getUnconfirmedPartValues() 
    {
        NdFieldPart[] parts = getFieldParts();
        int count = parts.length;
        NdFieldPartValue[] values = new NdFieldPartValue[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = parts[i].getFieldPartValue();
        }
        return values;
    }
    
    
    /**
     * Returns copies of the last confirmed field part values.
     */
    private NdFieldPartValue[] getConfirmedPartValues() 
    {
        NdFieldPart[] parts = getFieldParts();
        int count = parts.length;
        NdFieldPartValue[] values = new NdFieldPartValue[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = getLastConfirmedFieldPartValue(parts[i]);
        }
        return values;
    }


    private synchronized String getConfirmedStringValue()
    {
        return createFieldStringValue(getConfirmedPartValues());
    }
    

    // -------------------
    // Styling
    // -------------------

    /**
     * Sets the background of the field and its control panel.
     */
    private void setBackgroundInternal(Color color)
    {
       super.setBackground(color);
       controlPanel.setBackground(color);
    }

    /**
     * Sets the foreground of the field and its control panel.
     */
    private void setForegroundInternal(Color color)
    {
       super.setForeground(color);
       controlPanel.setForeground(color);
    }

    /**
     * Returns the extra width to reserve for a confirmer control that is not visible.
     */
    private int getConfirmerWidth()
    {
        int width = 0;
        NdConfirmerControl control = getConfirmerControl();
        if (control != null)
        {
            Component comp = control.getUIImplementation();
            if (!comp.isVisible())
            {
                width = width + comp.getPreferredSize().width
                        + ControlPanel.PANEL_INSETS.left + ControlPanel.PANEL_INSETS.right;
            }
        }
        return width;
    }

    // ------------------------
    // Keyboard Event Handling
    // ------------------------

   private void focusPart(boolean doIt)
   {
       Component comp = null;

       // The target is chosen under the lock, but focus is requested after the lock is released.
       synchronized (this)
       {
           NdFieldPart part = getEditablePart();
           if (part != null)
           {
               comp = part.getUIImplementation();
           }
       }

       if (comp != null)
       {
           // With doIt false, an editable part blocks any request; only a field without one
           // requests focus for itself.
           if (doIt)
           {
               if (comp instanceof NdTextComponent)
                   ((NdTextComponent)comp).requestFocusDeferred();
               else if (comp instanceof NdFieldImpl)
                   ((NdFieldImpl)comp).requestFocusInPart();
               else
                   comp.requestFocus();
           }
        }
        else
           super.requestFocus();
   }
   
   /**
	 * Look for an enabled part which can receive the focus, possibly descending
	 * into a field nested as a part of this field.
	 */
   private boolean focusNextPart(int index, boolean focusPrevious)
   {
       boolean result = false;
       NdFieldPart[] parts = getFieldParts();
      int partCount = parts.length;

      int dir = focusPrevious ? -1 : +1;

      // The loop stops at either end of the part list, so an out-of-range start index returns
      // false without focusing anything.
      for (int partIndex = index; partIndex >= 0 && partIndex < partCount; partIndex += dir)
      {
          NdFieldPart part = parts[partIndex];
			Component comp = part.getUIImplementation();
			if (comp.isVisible() && comp.isEnabled())
			{
				if (part instanceof NdFieldImpl)
				{
					NdFieldImpl f = (NdFieldImpl) part;
					int startIndex = 0;
					if (focusPrevious)
					{
						// Backward traversal into a nested field starts at its last part. For an
						// empty nested field this is -1 and finds nothing.
						startIndex = f.getFieldPartCount() - 1;
					}
					result = f.focusNextPart(startIndex, focusPrevious);
					if (result)
						break;
				}
				else if (comp.isFocusTraversable())
				{
					comp.requestFocus();
					result = true;
					break;
				}
			}
      }
      return result;
   }

   // -----------------------------
   // Event Handling - Confirmation
   // -----------------------------
    
    @Override
    protected void processEvent(AWTEvent e)
    {  
        // Confirmable events stop here and never reach super.processEvent. With no listener and
        // events disabled, they are dropped.
        if (e instanceof NdConfirmableEvent)
        {  
            if (confirmableEventsEnabled || confirmableListener != null)
            {  
                processNdConfirmableEvent((NdConfirmableEvent)e);
            }  
        }
        else 
            super.processEvent(e);
    }  

    /**
     * Processes confirmable events occurring on this field by dispatching them to any registered
     * <code>NdConfirmableListener</code> objects.  This method is not called unless confirmable
     * events are enabled for this object.  Confirmable events are enabled when one of the
     * following occurs:<p>
     * <ul>
     * <li>A <code>NdConfirmableListener</code> object is registered via
     * <code>addNdConfirmableListener</code>.<p>
     * <li>Confirmable events are enabled via <code>enableNdConfirmableEvents</code>.
     * </ul>
     *
     * @see #addNdConfirmableListener
     * @see #enableNdConfirmableEvents
     */
    protected void processNdConfirmableEvent(NdConfirmableEvent e)
    {
    	if (confirmableListener != null) 
    	{
			// CONFIRMABLE_CONFIRMED is dispatched after a confirmation (confirmIfNeeded) and
			// CONFIRMABLE_CANCELED after a cancel (cancelEntry). Other ids are ignored.
			switch (e.getID()) 
	    	{
		    	case NdConfirmableEvent.CONFIRMABLE_CONFIRMED:
		    	    confirmableListener.confirmableConfirmed(e);
		    	    break;

		    	case NdConfirmableEvent.CONFIRMABLE_CANCELED:
		    	    confirmableListener.confirmableCanceled(e);
		    	    break;
                            
                        default:
                            break;
			}
        }
    }
    
    // ==========
    // Properties
    // ==========

    protected synchronized void enableNdConfirmableEvents() 
    {
        // enableEvents(0L) turns on no AWT event masks; delivery of confirmable events is governed
        // by confirmableEventsEnabled in processEvent.
        enableEvents(0L);
        confirmableEventsEnabled = true;
    }
    
    protected synchronized void disableNdConfirmableEvents()
    {
    	confirmableEventsEnabled = false;
    }

    // -------
    // Methods    
    // -------
    
    /**
     * Creates the field value from the given field part values.  The default
     * implementation returns the concatenated string value of the parts.
     */
    protected Object createFieldValue(NdFieldPartValue[] values)
    {
        return createFieldStringValue(values);
    }

    /**
     * Subclasses should override this method to return the field part values for
     * the given value.  The default implementation returns <code>null</code>.
     */
    protected NdFieldPartValue[] createFieldPartValues(Object value)
    {
       return null;
    }

    /**
     * Sets the value of the field parts to match those passed in, as confirmed values.
     */
    protected void setFieldPartValues(NdFieldPartValue[] values)
    {
        setConfirmedValues(values);
    }

   /**
    * Returns a copy of the last confirmed value for the given field part.
    */
   protected synchronized NdFieldPartValue getLastConfirmedFieldPartValue(NdFieldPart part)
   {
       // Clone so a caller cannot change the stored snapshot through the returned value.
       return (NdFieldPartValue) partStates.getBinding(part).part.clone();
   }


    /**
     * Gets this field's last confirmed object value without checking to see if there are unconfirmed changes.
     * If there are, the method will return the last confirmed value and will not throw an exception.
     */
    protected synchronized Object getLastConfirmedObjectValue()
    {
        return createFieldValue(getConfirmedPartValues());
    }
    
    /**
     * Sets the value of the field as a confirmed value.
     *
     * @see #setUnconfirmedObjectValue
     */
    protected synchronized void setObjectValue(Object value)
    {
        // The default createFieldPartValues returns null, so this throws unless a subclass
        // overrides it.
        NdFieldPartValue[] values = createFieldPartValues(value);
        if (values == null)
            throw new NullPointerException(NdStrings.getString("ImplementationOfNdFieldImplCreate"));
        setConfirmedValues(values);

        if (confirmer != null)
        {
            // Inform confirmer of changes
            confirmer.processConfirmableChanged();
        }
    }
    
    /**
     * Same as <code>setObjectValue</code> except the value is not confirmed.
     *
     * @see #setObjectValue
     */
    protected synchronized void setUnconfirmedObjectValue(Object value)
    {
        NdFieldPartValue[] values = createFieldPartValues(value);
        if (values == null)
            throw new NullPointerException(NdStrings.getString("ImplementationOfNdFieldImplCreate"));
        setUnconfirmedValues(values);

        if (confirmer != null)
        {
            // Inform confirmer of change
            confirmer.processConfirmableChanged();
        }
    }
    
    /**
     * Keeps track of which field part currently has focus.
     * 
     * Note: setFocusFieldPart does not prevent focus from leaving certain field parts.
     */
    protected synchronized void setFocusFieldPart(NdFieldPart fieldPart)
    {
        focusFieldPart = fieldPart;
        // Changing the focus part re-evaluates whether the editor button is enabled.
        updateEditorControlVisibility();
    }

    //----------------------------------------------------------------------
    //  NdTransferableContainer implementation
    //----------------------------------------------------------------------

    /**
     * A part is transferable if it is a selected, selectable transferable container.
     */
    protected boolean isFieldPartTransferable(NdFieldPart fieldPart)
    {
        boolean result = false;
        if ((fieldPart instanceof NdTransferableContainer) && fieldPart.isSelectable()
                    && fieldPart.isSelected())
        {
            result = true;
        }
        return result;
    }

    //==========================================================================
    //========== Other methods
    //==========================================================================

    @Override
    public void addNotify()
    {
        super.addNotify();

        // The size is set only once, and only when the field is still 0 by 0 and has a parent.
        if (!sizeInitialized && getParent() != null)
        {
            Dimension dim = getSize();
            // Set initial size if unspecified
            if (dim.equals(new Dimension(0, 0)))
                setSize(getPreferredSize());
            sizeInitialized = true;
        }
    }

    private static NdFieldPartValue valueFromTransferable(Transferable tr)
    {
        NdFieldPartValue result = null;
        
        if (tr.isDataFlavorSupported(FieldValue.DATA_FLAVOR))
        {
            try
            {
                FieldValue fv = (FieldValue) tr.getTransferData(FieldValue.DATA_FLAVOR);
                NdFieldPartValue[] values = fv.getValues();
                // One value is used as is, several are joined into a single text value, and zero
                // give null. Flavor and I/O failures also give null.
                if (values.length == 1)
                    result = values[0];
                else if (values.length > 1)
                    result = new NdTextFieldPartValue(createFieldStringValue(values));
            }
            catch (UnsupportedFlavorException e) {}
            catch (IOException e) {}
        }
        else
        {
            // Other flavors are read as plain text through the clipboard cache; null means nothing
            // usable.
            String s = NdClipboardCache.transferableToString(tr);
            if (s != null)
                result = new NdTextFieldPartValue(s);
        }
        return result;
    }

    //---------
    // Methods 
    //---------

    /**
     * Creates a new field instance.  This constructor is called only by subclasses.
     */
    protected NdFieldImpl()
    {
        super(6);
        initComponents();
    }
        
    /**
     * Returns the last exception encountered when attempting to create a field value
     * from field parts.
     *
     * @see #setLastCreateValueException
     */
    protected Exception getLastCreateValueException()
    {
        return lastCreateValueException;
    }
    
    /**
     * Sets the last exception encountered when attempting to create a field value or field part
     * values from a source object.
     * This exception is subsequently reported when the field's value
     * cannot be retrieved because it could not be confirmed.
     *
     * @see #getLastCreateValueException
     */
    protected void setLastCreateValueException(Exception value)
    {
        lastCreateValueException = value;
    }
    
    /**
     * Returns a message describing the last exception encountered when creating a value,
     * or an empty string if there is none.
     */
    protected String getLastCreateValueExceptionMessage()
    {
    	String result;
    	
    	Exception e = getLastCreateValueException();
		if (e != null)
		{
			StringBuffer tempStr = new StringBuffer();
			if (e instanceof ParseException)
			{
				ParseException pe = (ParseException)e;
				int errorOffset = pe.getErrorOffset();
				// errorOffset must lie within the unconfirmed string. Example: unconfirmed "12a4"
				// with offset 2 passes "a4" as the argument.
				String unconfirmed = getUnconfirmedStringValue();
				String errorLiteral = NdStrings.formatWithArg("ParseErrorAt",
                            unconfirmed.substring(errorOffset));
				tempStr.append(errorLiteral);
				
				String msg = pe.getMessage();
				if (msg.length() > 0)
				{
				    tempStr.append("\n");
				    tempStr.append(msg);
                                }
                        }
			else
                        {
                                tempStr.append(e.toString());
                        }
		    result = tempStr.toString();
		}
		else
			result = new String("");

                return result;
        }
            
    /**
     * Indicates whether any invalid entry message should be displayed if data
     * does not format correctly.
     *
     * @param value true if an invalid entry message should be displayed.
     *
     * @see #isInvalidEntryMessageEnabled
     */
    protected synchronized void setInvalidEntryMessageEnabled(boolean value)
    {
        invalidEntryMessageEnabled = value;
    }

    /**
     * Returns true if an invalid entry message should be displayed when invalid data is entered.
     *
     * @see #setInvalidEntryMessageEnabled
     */
    protected boolean isInvalidEntryMessageEnabled()
    {
        return invalidEntryMessageEnabled;
    }

    /**
     * Displays the invalid entry message using <code>NdFieldInformDialog</code>.
     *
     * @see #setInvalidEntryMessageEnabled
     */
    protected void displayInvalidEntryMessage(String message)
    {
        NdFieldInformDialog.inform(this, message);
    }

    @Override
    public synchronized void setPreferredSize(Dimension preferredSize)
    {
        if (preferredSize != null) 
        {
            // Stored as a copy, so later changes to the caller's Dimension do not alter this
            // field.
            this.preferredSize = new Dimension(preferredSize);
        } 
        else 
        {
            this.preferredSize = preferredSize;
        }
        relayout();
    }

    /**
     * Set the preferred width, allowing height to be controlled by layout
     */
    public synchronized void setPreferredWidth(int width)
    {
        // A size set for the first time gets -1 in the other dimension, which then follows the
        // layout.
        if (this.preferredSize != null)
            this.preferredSize.width = width;
        else
            this.preferredSize = new Dimension(width, -1);
        
        relayout();
    }    

    /**
     * Set the preferred height, allowing width to be controlled by layout
     */
    public synchronized void setPreferredHeight(int height)
    {
        if (this.preferredSize != null) {
            this.preferredSize.height = height;
        } else {
            this.preferredSize = new Dimension(-1, height);
        }
        
        relayout();
    }
    
    /**
     * Invalidates the component and clears the cached default preferred size.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        cachedDefaultPreferredSize = null;
    }
    
    @Override
    public void requestFocus()
    {
        // Requests focus for the field itself only if it has no editable part
        focusPart(false);
    }

    /**
     * Returns the default field preferred size, based on the component's current layout.
     */
    public synchronized Dimension getDefaultPreferredSize()
    {
        Dimension result = null;
        
        // The cache is trusted only while the component is valid; invalidate() clears it.
        if (isValid() && (cachedDefaultPreferredSize != null))
            result = new Dimension(cachedDefaultPreferredSize);
        else // lay it out
        {
            LayoutManager lm = getLayout();
            if (lm != null)
            {
                result = lm.preferredLayoutSize(this);
            }
			else
            {
				if (isValid())
					invalidate();
				result = super.getPreferredSize();
            }
			
			// The width of a hidden confirmer control is added to the layout result. Example:
			// preferred width 16 plus PANEL_INSETS left 1 and right 0 adds 17.
			int confirmerWidth = getConfirmerWidth();
			result.width += confirmerWidth;

			// A copy is cached, so the caller may modify the returned Dimension. Later calls hand
			// out fresh copies of the cache.
			cachedDefaultPreferredSize = new Dimension(result);
		}
        return result;
    }

    @Override
    public synchronized Dimension getPreferredSize()
    {
        Dimension result = null;

        if (preferredSize != null)
        {
            result = new Dimension(preferredSize);
            // -1 in either dimension falls back to the default, and the minimum then acts as a
            // floor. Example: preferred (-1, 30), default (120, 22) and minimum (150, -1) give
            // (150, 30).
            if (preferredSize.width == -1 || preferredSize.height == -1)
            {
                Dimension defPref = getDefaultPreferredSize();
                if (preferredSize.width == -1) result.width = defPref.width;
                if (preferredSize.height == -1) result.height = defPref.height;
            }
        }
        else
        {
            result = getDefaultPreferredSize();
        }
        if (minimumSize != null)
        {
            if (minimumSize.width != -1 && minimumSize.width > result.width)
            {
                result.width = minimumSize.width;
            }
            if (minimumSize.height != -1 && minimumSize.height > result.height)
            {
                result.height = minimumSize.height;
            }
        }

        return result;
    }


    /**
     * Set the minimumSize to an arbitrary value.  Width or height
     * may be set to -1 to indicate the corresponding value of the
     * default minimum size should be used.
     * <p>Set minimum size to null to indicate that the minimum size
     * should be the same as the default minimum size.
     */
    @Override
    public synchronized void setMinimumSize(Dimension minimumSize)
    {
        if (minimumSize != null)
        {
            this.minimumSize = new Dimension(minimumSize);
        }
        else
            this.minimumSize = minimumSize;

        relayout();
    }

    /**
     * Set the minimum width, allowing height to be controlled by layout
     */
    public synchronized void setMinimumWidth(int width)
    {
        if (this.minimumSize != null)
            this.minimumSize.width = width;
        else
            this.minimumSize = new Dimension(width, -1);

        relayout();
    }    

    /**
     * Set the minimum height, allowing width to be controlled by layout
     */
    public synchronized void setMinimumHeight(int height)
    {
        if (this.minimumSize != null) {
            this.minimumSize.height = height;
        } else {
            this.minimumSize = new Dimension(-1, height);
        }
        
        relayout();
    }

    /**
     * Return the minimum size as computed by the layout manager.
     */
	public Dimension getDefaultMinimumSize()
    {
        return super.getMinimumSize();
    }

	/**
     * Return the actual minimum size which is the default minimum size
     * or the minimumSize property value from the client.
     */
    @Override
    public synchronized Dimension getMinimumSize()
    {
        Dimension result = null;

        if (minimumSize != null)
        {
            result =  new Dimension(minimumSize);
            // -1 in a dimension takes the layout's minimum for that dimension.
            if (minimumSize.width == -1 || minimumSize.height == -1)
            {
                Dimension defMin = getDefaultMinimumSize();
                if (minimumSize.width == -1) result.width = defMin.width;
                if (minimumSize.height == -1) result.height = defMin.height;
            }
        }
        else
            result = getDefaultMinimumSize();

        return result;
    }

    /**
     * Notification that the specified part changed size.  Layouts that change as the content of the 
     * parts changes will need to handle this.
     */
    @Override
    public void fieldPartSizeChanged(NdFieldPart part)
    {
        synchronized(this)
        {
            // With the size check on, no explicit redraw happens here. With it off, redraw runs
            // only when the size changed, the reverse of relayout.
            if (isPreferredSizeUnset())
            {
                if (NdTextComponent.checkSizeChange)
                {
                    revalidateQuietly();
                }
                else
                {
                    Dimension oldDim = getSize();
                    revalidateQuietly();
     
                    if (!oldDim.equals(getSize()))
                        redraw();
                }
            }
            else
            	// if preferredSize set for field, still need to layout if
            	// preferred size of a part changes.
                partsPanel.revalidateForPart(part);
         }
    }

    /**
     * Notification that the specified component's value has changed.
     */
    @Override
    public void fieldPartValueChanged(NdFieldPart part)
    {
        synchronized (this)
        {
            // Callbacks caused by this field's own setFieldPartValue calls are ignored.
            if (!settingValues)
            {
                partStates.getBinding(part).selected = true;
                unconfirmed = true;
                if (confirmer != null)
                {
                    // Inform confirmer of changes
                    confirmer.processConfirmableChanged();
                }
            }
        }
    }

    /**
     * Returns true unless both preferred width and height have been set.
     */
    boolean isPreferredSizeUnset()
    {
        // Only a fully specified size, with neither dimension -1, returns false.
        boolean result = true;
        if (this.preferredSize != null)
            if ((preferredSize.width != -1) && (preferredSize.height != -1))
                result = false;
            
        return result;
    }


    /**
     * Notification that the specified component's selection has changed.
     */
    @Override
    public void fieldPartSelectionChanged(NdFieldPart part)
    {
        synchronized (this)
        {
            // Recorded even while updatingSelection is set, so cut and paste can check afterward
            // whether any part's selection changed.
            selectionChanged = true;
        	
        	if (updatingSelection)
        		return;

            // Clear selection for other parts when this field is selected.
            if (isSelected())
            {
                // While the field is selected, a selection change in one part clears the other
                // parts, keeping the focused one.
                clearSelectionExcept(part, true);
            }
        }
    }

    /**
     * Default field keystroke handler. Do all 'global' field keyboard handling.
     */
    @Override
    public void processFieldPartKeyEvent(NdFieldPart e, KeyEvent keY)
    {
        if (!isEnabled()) return;

        // Only unconsumed events reach handleKeyEvent. Forwarding below happens whether or not the
        // event was consumed.
        if (!keY.isConsumed())
            handleKeyEvent(e, keY);

        // Forward key events to any listeners if necessary
        if (forwardKeyEvents)
            super.processKeyEvent(keY);

    }

    @Override
    public void processFieldPartFocusEvent(NdFieldPart e, FocusEvent event)
    {
        if (!isEnabled()) return;
        
        switch (event.getID())
        {
            // FOCUS_LOST clears the focus part, so moving between two parts yields null and then
            // the new part.
            case FocusEvent.FOCUS_GAINED:
                // Determine our focus part
                setFocusFieldPart(e);
                break;
            case FocusEvent.FOCUS_LOST:
                setFocusFieldPart(null);
                break;
        }
    }
    
    @Override
    public void setFieldEditorControlAvailable(NdFieldPart part, boolean value)
    {
        PartState state = partStates.getBinding(part);
        // Parts without a binding are ignored.
        if (state != null) state.changed = value;
    }
    
    public boolean isFieldEditorControlAvailable()
    {
        boolean result = false;
        if (defaultFieldEditorControl != null)
            result = true;
        else if (fieldPartEditorControlsEnabled)
        {        
            if (focusFieldPart != null)
            {
                PartState state = partStates.getBinding(focusFieldPart);
                if (state.changed)
                    result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean getHasFieldEditorControl()
    {
        boolean result = false;
        if (defaultFieldEditorControl != null ||
            fieldPartEditorControlsEnabled && editorControlPartCount > 0)
            result = true;
        return result;
    }
    
    /**
     * Retrieves the editor control of the part with the focus, or the default editor control.
     */
    @Override
    public synchronized NdFieldEditorControl getFieldEditorControl()
    {
        // When part editors are on and the focused part's flag is set, that part's editor wins
        // over the default. The chosen editor is bound to this field and its selection synced
        // before it is returned.
        NdFieldEditorControl result = this.defaultFieldEditorControl;
        if (fieldPartEditorControlsEnabled && focusFieldPart != null)
        {
            PartState state = partStates.getBinding(focusFieldPart);
            if (state.changed)
                result = focusFieldPart.getFieldEditorControl();
        }

        if (result != null) {
            result.setField(this);
            result.synchronizeSelection();
        }
        return result;
    }

    @Override
    public void deactivateFieldEditorControl()
    {
        synchronized (this)
        {
            controlPanel.deactivateEditor();
        }
    }
    
    /**
     * Retrieves the object value associated with this field,
     * confirming unconfirmed data first.
     *
     * @see #setObjectValue
     * @see #getUnconfirmedObjectValue
     * @exception NdUnconfirmedValueException if the value could not be confirmed.
     */
    @Override
    public Object getObjectValue()
            throws NdUnconfirmedValueException
    {
        Object result = null;
        // Confirms without suppressing error messages. A null value from createFieldValue is
        // handled like a failed confirmation.
        boolean confirmed = confirmIfNeeded(false);
        if (confirmed)
            result = getLastConfirmedObjectValue();

        if (!confirmed || result == null)
        {
            // The exception message, when present, comes from the last recorded create-value
            // exception.
            Exception e = getLastCreateValueException();
            if (e != null)
            {
                String errorLiteral = getLastCreateValueExceptionMessage();
                throw new NdUnconfirmedValueException(this, errorLiteral);
            }
            else
		throw new NdUnconfirmedValueException(this);
	}
	
        return result;
    }
    
    /**
     * Retrieves the string value associated with this field.
     *
     * @exception NdUnconfirmedValueException if the value could not be confirmed.
     */
    public String getStringValue()
            throws NdUnconfirmedValueException
    {
        String result = null;
        boolean confirmed = confirmIfNeeded(false);
        if (confirmed)
            result = getConfirmedStringValue();

        if (!confirmed || result == null)
        {
            Exception e = getLastCreateValueException();
            if (e != null)
            {
                String errorLiteral = getLastCreateValueExceptionMessage();
                throw new NdUnconfirmedValueException(this, errorLiteral);
            }
            else
		throw new NdUnconfirmedValueException(this);
	}
	
        return result;
    }
    
    public synchronized String getUnconfirmedStringValue()
    {
        return createFieldStringValue(getUnconfirmedPartValues());
    }

    /**
     * Returns a string representation of a array of field part values.
     */
    public static String createFieldStringValue(NdFieldPartValue[] values)
    {
        StringBuffer buffer = new StringBuffer();
        // Plain concatenation with no separator. Example: "12", "-", "34" give "12-34"; an empty
        // array gives an empty string.
        for (NdFieldPartValue v : values)
        {
            buffer.append(v.toString());
        }
        return buffer.toString();
    }
    
    /**
     * Returns the focus field part.
     * @see #setFocusFieldPart
     */
    @Override
    public NdFieldPart getFocusFieldPart()
    {
        return focusFieldPart;
    }
    
    // ----------
    // Properties
    // ----------
    
    public synchronized int getFieldPartCount()
    {
        return partsPanel.getPartCount();
    }
    
    /**
     * Returns the part at the given index.
     */
    public synchronized NdFieldPart getFieldPart(int index)
    {
        return partsPanel.getPart(index);
    }
    
    /**
     * Returns the parts of this field.
     */
    public synchronized NdFieldPart[] getFieldParts()
    {
        return partsPanel.getParts();
    }
    
    public synchronized void addFieldPart(NdFieldPart fieldPart)
    {
        // The binding is created before the part enters the panel, because fieldPartValueChanged
        // reads the binding without a null check.
        attachFieldPart(fieldPart);
        partsPanel.addPart(fieldPart);
    }

    public synchronized void addFieldPart(NdFieldPart fieldPart, int index)
    {
        attachFieldPart(fieldPart);
        partsPanel.insertPart(fieldPart, index);
    }

    public synchronized void addFieldPart(NdFieldPart fieldPart, Object constraints)
    {
        attachFieldPart(fieldPart);
        partsPanel.addPartWithConstraints(fieldPart, constraints);
    }

    public synchronized void addFieldPart(NdFieldPart fieldPart,
                                            Object constraints, int index)
    {
        attachFieldPart(fieldPart);
        partsPanel.addPartImpl(fieldPart, constraints, index);
    }

    public synchronized void removeFieldPart(int fieldPartIndex)
    {
        removeFieldPart(getFieldPart(fieldPartIndex));
    }
    
    /**
     * Removes the given part from the field.
     */
    public synchronized void removeFieldPart(NdFieldPart fieldPart)
    {
        // The part leaves the panel first and is unbound afterward. Detaching also clears the
        // focus part if it was this one.
        partsPanel.removePart(fieldPart);
        detachFieldPart(fieldPart);
    }


    /**
     * Removes all parts from this field.
     */
    public synchronized void removeAllFieldParts()
    {
        // Removed from the last index down, so the indexes still to be visited stay valid.
        for (int i = getFieldPartCount() - 1; i >= 0; i--)
        {
            removeFieldPart(getFieldPart(i));
        }
    }

    /** 
     * Returns a block structure describing the styling this control.
     */
    public synchronized NdFieldStyle getStyle()
    {
        NdFieldStyle result = new NdFieldStyle();
        result.setBackgroundColor(getBackground());
        result.setForegroundColor(getForeground());
        result.setBorderStyle(getBorderStyle());
        result.setBorderThickness(getBorderThickness());
        result.setInnerMargin(getInnerMargin());
        result.setBorderColor(getBorderColor());

        result.setFieldPartsPanelBgColor(partsPanel.getBackground());
        result.setFieldPartsPanelBorderStyle(partsPanel.getBorderStyle());
        result.setFieldPartsPanelBorderThickness(
                                        partsPanel.getBorderThickness());
        result.setFieldPartsPanelInnerMargin(partsPanel.getInnerMargin());
        result.setFieldPartsPanelBorderColor(partsPanel.getBorderColor());
        
        return result;
    }

    /**
     * Sets the style of the component.
     *
     * @param style the styling information used to initialize this instance.
	 */
    public synchronized void setStyle(NdFieldStyle style)
    {
        setBackgroundInternal(style.getBackgroundColor());
        setForegroundInternal(style.getForegroundColor());

        setBorderStyle(style.getBorderStyle());
        setBorderThickness(style.getBorderThickness());
        setInnerMargin(style.getInnerMargin());
        setBorderColor(style.getBorderColor());

        partsPanel.setBackground(style.getFieldPartsPanelBgColor());
        partsPanel.setBorderStyle(style.getFieldPartsPanelBorderStyle());
        partsPanel.setBorderColor(style.getFieldPartsPanelBorderColor());
        partsPanel.setBorderThickness(style.getFieldPartsPanelBorderThickness());
        partsPanel.setInnerMargin(style.getFieldPartsPanelInnerMargin());
        
        relayout();
    }

    @Override
    public synchronized void setBackground(Color color)
    {
        setBackgroundInternal(color);
        redraw();
    }

    @Override
    public synchronized void setForeground(Color color)
    {
        setForegroundInternal(color);
        redraw();
    }

    /**
     * Returns true if the current value has been confirmed.
     *
     * @see #isConfirmed
     */
    public boolean getIsConfirmed()
    {
        return isConfirmed();
    }

    // --------------
    // Event Handling
    // --------------
    
    private void handleKeyEvent(final NdFieldPart sender, KeyEvent event)
    {
        // Handlers run in this order and each may consume the event: focus traversal, selection
        // keys, clipboard keys, then Enter, Escape and undo. The lock is released before
        // confirming or cancelling; the methods they reach take it themselves.
        synchronized (this)
        {
            if (!isEnabled()) return;
            
            handleFocusTraversal(event);
            if (event.isConsumed()) return;
            
			NdFieldPartProxy.dispatchSelectableKeyEvent(sender, event);
        	if (event.isConsumed()) return;
        	
			Toolkit toolkit = getToolkit();
			NdFieldPartProxy.dispatchTransferableKeyEvent(sender, NdToolkit.getSystemClipboard(toolkit), event);
		    if (event.isConsumed()) return;
            
            if (confirmer != null)
            {
                // handle special keys only if a confirmer control is installed;
                // otherwise, the client handles entry confirmation
                if (!hasConfirmerControl()) return; 
            }
        }
        
        // With no confirmer at all, Enter and Escape are still handled below.
        int id = event.getID();
        switch (id)
        {
        case KeyEvent.KEY_TYPED:
        	{
        		// Typed characters are mapped to key codes because KEY_TYPED events carry no key
        		// code of their own.
        		int keyCode = NdTextComponent.getKeyCodeForChar(event.getKeyChar(), getLocale());
        		switch (keyCode)
        		{
        			case KeyEvent.VK_ENTER:
                    {
                        event.consume();
                        tryConfirmEntry();
                        break;
                    }
        			case KeyEvent.VK_ESCAPE: 
                    {
                        event.consume();
                        cancelEntry();
                        break;
                    }
                    // Z cancels only together with the platform's menu accelerator; a plain Z is
                    // left alone.
                    case KeyEvent.VK_Z:
                    {
			        	Toolkit toolkit = getToolkit();
			        	if (NdToolkit.isMenuAcceleratorEvent(toolkit, event))
			        	{
			                event.consume();
			                cancelEntry();
			        	}
                    }
        		}
        		break;
        	}
        }
    }
    
    /**
     * Checks current entry for validity and confirms if possible.
     *
     * @return true if the field is confirmed afterwards.
     */
    @Override
    public boolean tryConfirmEntry()
    {
        // Passes true, so confirmEntry leaves the invalid-entry message setting untouched.
        return confirmIfNeeded(true);
    }

    @Override
    public void cancelEntry()
    {
        // The canceled event is sent only when there was something to revert.
        if (revertEntry())
            dispatchConfirmableEvent(2003);
    }

    
        /**
         * Indicates whether or not the current value has been confirmed.
         *
         * @return <code>true</code> if the current value has been confirmed.
         */
    @Override
    public boolean isConfirmed()
    {
        return !unconfirmed;
    }

    @Override
    public synchronized Object getUnconfirmedObjectValue()
    {
        return createFieldValue(getUnconfirmedPartValues());
    }

    
    /**
     * Called back when confirmable attributes change within the confirmer.
     */
    @Override
    public synchronized void processConfirmerChanged(boolean fControlExists)
    {
        if (hasConfirmerControl())
        {
           if (isPreferredSizeUnset())
           {
               if (NdTextComponent.checkSizeChange)
               {
                       revalidateQuietly();
                }
                else
                {
                   Dimension oldDim = getSize();
                    revalidateQuietly();

                   if (!oldDim.equals(getSize()))
                    redraw();
                }
           }
            else
              validate();
        }
    }

    /**
     * Returns the confirmer if it is a confirmer control, otherwise null.
     */
    public synchronized NdConfirmerControl getConfirmerControl()
    {
        NdConfirmerControl result = null;
        if (hasConfirmerControl())
            result = (NdConfirmerControl)confirmer;
        return result;
    }
   
    /**
     * Attaches a confirmer control to this field.
     * There can only be one confirmer control associated with a given field.
     *
     * @see #getConfirmerControl
     */
    public synchronized void setConfirmerControl(NdConfirmerControl confirmerControl)
    {
        setConfirmer(confirmerControl);
        controlPanel.setConfirmerControl2(confirmerControl);
        relayout();
    }

    public NdConfirmer getConfirmer()
    {
        return confirmer;
    }
    
    /**
     * Sets the confirmer of this field, removing any displayed confirmer control.
     *
     * @see #setConfirmerControl
     */
    public synchronized void setConfirmer(NdConfirmer confirmer)
    {
        // If the current confirmer is a control, it is removed from the control panel before being
        // replaced.
        if (hasConfirmerControl())
        {
            controlPanel.setConfirmerControl2(null);
        }
        
        if (this.confirmer != null)
        {
            // The old confirmer is unregistered before the new one is registered, so the field is
            // registered with at most one confirmer.
            this.confirmer.removeConfirmable(this);
        }

        this.confirmer = confirmer;
        if (this.confirmer != null)
        {
            confirmer.addConfirmable(this);
        }
   }


    public synchronized void addNdConfirmableListener(NdConfirmableListener listener)
    {
        confirmableListener = ConfirmableListenerPair.combine(confirmableListener, listener);
    }

    public synchronized void removeNdConfirmableListener(NdConfirmableListener listener)
    {
        confirmableListener = ConfirmableListenerPair.remove(confirmableListener, listener);
    }
    
    /**
     * @see #setDefaultFieldEditorControl
     */
    public NdFieldEditorControl getDefaultFieldEditorControl()
    {
        return defaultFieldEditorControl;
    }
    
    /**
     * If set, this editor is always available, regardless of what part has focus.
     *
     * @see #getDefaultFieldEditorControl
     */
    public synchronized void setDefaultFieldEditorControl(NdFieldEditorControl defaultEditorControl)
    {
        defaultFieldEditorControl = defaultEditorControl;
        
        // The button stays only while a default editor exists, or part editors are on and at least
        // one part has one.
        if (defaultFieldEditorControl == null &&
            (!fieldPartEditorControlsEnabled || editorControlPartCount == 0))
        {
            hideEditorControl();
        }
        else if (defaultFieldEditorControl != null)
        {
            showEditorControl();
        }
    }
    
    /**
     * @see #setFieldPartEditorControlsEnabled
     */
    public boolean getFieldPartEditorControlsEnabled()
    {
        return fieldPartEditorControlsEnabled;
    }

    /**
     * @see #getFieldPartEditorControlsEnabled
     */
    public synchronized void setFieldPartEditorControlsEnabled(boolean flag)
    {
        if (fieldPartEditorControlsEnabled == flag)
            return;
            
        fieldPartEditorControlsEnabled = flag;
        // Turning part editors off hides the button only when no default editor still needs it.
        if (fieldPartEditorControlsEnabled && editorControlPartCount > 0)
            showEditorControl();
        else if (!fieldPartEditorControlsEnabled && defaultFieldEditorControl == null)
            hideEditorControl();
    }
    
    /**
     * Returns true if the editor control button is always hidden.
     */
    public boolean isFieldEditorControlButtonAlwaysHidden()
    {
        return this.editorControlButtonAlwaysHidden;
    }
    
    /**
     * Ensures that the editor control button is always hidden.
     * If false and this component has an editor, the button is shown.
     */
    public synchronized void setFieldEditorControlButtonAlwaysHidden(boolean value)
    {
        if (this.editorControlButtonAlwaysHidden == value)
            return;
        this.editorControlButtonAlwaysHidden = value;
        
        // Clearing the flag shows the button only if an editor is actually available.
        if (this.editorControlButtonAlwaysHidden)
            hideEditorControl();
        else if (getHasFieldEditorControl())
            showEditorControl();
    }

	/**
	 * Selects all text associated with this field.
	 */
	@Override
	public synchronized void selectAll()
	{
	    // Reentrant calls from part selection callbacks are ignored while the parts are being
	    // selected.
	    if (updatingSelection)
	    	return;
	    updatingSelection = true;
	    
	    int count = getFieldPartCount();
	    if (count > 0)
	    {
    	    NdFieldPart[] parts = getFieldParts();
        	for (int i = 0; i < count; i++)
	        {
    	    	if (parts[i].isSelectable())
        	    	parts[i].selectAll();
        	}
        }
        // This is set even with no parts; isSelected resets it in that case.
        selected = true;
        updatingSelection = false;
    }

	/**
	 * Clears any text selection associated with this field, but
	 * does not change focus or clear the cursor.
	 */
    @Override
    public synchronized void clearSelection()
	{
	    clearSelectionExcept(null, false);
    }

	/**
	 * Determines whether this field is selected or not.
	 */
    @Override
    public synchronized boolean isSelected()
    {
        boolean result = selected;
        // Reading the selection also clears a stale flag when the field has no parts.
        if (selected && getFieldPartCount() == 0)
        {
            // A field without parts cannot be selected.
            selected = false;
            result = selected;
        }
        
        return result;
    }

	/**
	 * Determines whether this field is selectable (contains selectable parts) or not.
	 */
    @Override
    public synchronized boolean isSelectable()
    {
		boolean result = false;
		int count = getFieldPartCount();
		if (count > 0)
		{
			NdFieldPart[] parts = getFieldParts();
			for (int i = 0; i < count; i++)
			{
			        if (parts[i].isSelectable())
				{
                                        result = true;
                                        break;
                                }
			}
                }
		return result;
	}

    /**
     * Determines whether this field contains an editable part.
     */
    public synchronized boolean isEditable()
    {
        boolean result = false;
        if (findEditablePart() != null)
            result = true;
        return result;
    }

    @Override
    public synchronized boolean canCopyToTransferable()
    {
        boolean result = isSelected();
        if (result)
        {
            NdTransferableContainer[] containers = getTransferableParts();
            int count = containers.length;
            // A selected field with no transferable parts cannot copy.
            if (count != 0)
            {
                for (int i = 0; i < count; i++)
                {
                    if (!containers[i].canCopyToTransferable())
                        return false;
                }
                return result;
            }
            result = false;
        }
        return result;
    }

    @Override
    public synchronized Transferable copyToTransferable()
    {
        CloneableSelection result = null;
        if (isSelected())
        {
            NdTransferableContainer[] containers = getTransferableParts();
            int count = containers.length;
            if (count > 0)
            {
                boolean complete = true;
                NdFieldPartValue[] values = new NdFieldPartValue[count];
                for (int i = 0; i < count; i++)
                {
                    Transferable tr = containers[i].copyToTransferable();
                    NdFieldPartValue value = null;
                    if (tr != null)
                        value = valueFromTransferable(tr);
                    // All or nothing: a single part that yields no value makes the whole copy
                    // return null.
                    if (value == null)
                    {
                        complete = false;
                        break;
                    }
                    values[i] = value;
                }
                if (complete)
                    result = new CloneableSelection(new FieldValue(values, getUnconfirmedStringValue()));
                return result;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean canCutToTransferable()
    {
        boolean result = isSelected();
        if (result)
        {
            NdTransferableContainer[] containers = getTransferableParts();
            int count = containers.length;
            if (count != 0)
            {
                for (int i = 0; i < count; i++)
                {
                    if (!containers[i].canCutToTransferable())
                        return false;
                }
                return result;
            }
            result = false;
        }
        return result;
    }

    @Override
    public synchronized Transferable cutToTransferable()
    {
        CloneableSelection result = null;
        if (isSelected())
        {
            NdTransferableContainer[] containers = getTransferableParts();
            int count = containers.length;
            if (count > 0)
            {
                // Part selection callbacks are muted during the cut. If any part reported a
                // change, the remaining selection is cleared afterward, keeping the focused part.
                selectionChanged = false;
                updatingSelection = true;
                boolean complete = true;
                NdFieldPartValue[] values = new NdFieldPartValue[count];
                for (int i = 0; i < count; i++)
                {
                    Transferable tr = containers[i].cutToTransferable();
                    NdFieldPartValue value = null;
                    if (tr != null)
                        value = valueFromTransferable(tr);
                    if (value == null)
                    {
                        complete = false;
                        break;
                    }
                    values[i] = value;
                }
                if (complete)
                    result = new CloneableSelection(new FieldValue(values, getUnconfirmedStringValue()));
                updatingSelection = false;
                if (selectionChanged && isSelected())
                    clearSelectionExcept(null, true);
                return result;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean canPasteFromTransferable(Transferable transferable)
    {
        boolean result = isSelected();
        if (result)
            result = isEditable();
        if (result)
        {
            NdFieldPartValue[] values = null;
            if (transferable.isDataFlavorSupported(FieldValue.DATA_FLAVOR))
            {
                try
                {
                    values = ((FieldValue) transferable.getTransferData(FieldValue.DATA_FLAVOR)).getValues();
                }
                catch (UnsupportedFlavorException e) {}
                catch (IOException e) {}
            }
            if (values != null)
            {
                NdTransferableContainer[] containers = getTransferableParts();
                int count = containers.length;
                int valueCount = values.length;
                // Pasting requires exactly one value per transferable part, matched by index.
                if (count != 0 && valueCount != 0 && valueCount == count)
                {
                    for (int i = 0; i < count; i++)
                    {
                        // Each value is wrapped in its own transferable, so the part sees a single
                        // value.
                        CloneableSelection tr = new CloneableSelection(new FieldValue(values[i]));
                        if (containers[i].canPasteFromTransferable(tr))
                            return result;
                    }
                    return false;
                }
                result = false;
            }
            else
                result = false;
        }
        return result;
    }

    @Override
    public synchronized boolean pasteFromTransferable(Transferable transferable)
    {
        boolean pasted = false;
        boolean result = isSelected();
        if (result)
            result = isEditable();
        if (result)
        {
            NdFieldPartValue[] values = null;
            if (transferable.isDataFlavorSupported(FieldValue.DATA_FLAVOR))
            {
                try
                {
                    values = ((FieldValue) transferable.getTransferData(FieldValue.DATA_FLAVOR)).getValues();
                }
                catch (UnsupportedFlavorException e) {}
                catch (IOException e) {}
            }
            if (values != null)
            {
                NdTransferableContainer[] containers = getTransferableParts();
                int count = containers.length;
                int valueCount = values.length;
                if (count != 0 && valueCount != 0 && valueCount == count)
                {
                    selectionChanged = false;
                    updatingSelection = true;
                    // Any one part accepting its value counts as a paste. If none does, the
                    // toolkit beeps.
                    for (int i = 0; i < count; i++)
                    {
                        CloneableSelection tr = new CloneableSelection(new FieldValue(values[i]));
                        if (containers[i].canPasteFromTransferable(tr) && containers[i].pasteFromTransferable(tr))
                            pasted = true;
                    }
                    updatingSelection = false;
                    if (selectionChanged)
                        clearSelectionExcept(null, true);
                }
                else
                    pasted = false;
            }
            else
                pasted = false;

            if (!pasted)
                getToolkit().beep();
        }
        return pasted;
    }
    
	/**
	 * Finds and returns the first editable field part, if one exists.
	 */
	NdFieldPart findEditablePart()
	{
		NdFieldPart result = null;
		int count = getFieldPartCount();
		if (count > 0)
		{
		        NdFieldPart[] parts = getFieldParts();
			for (int i = 0; i < count; i++)
			{
				if (parts[i].isEditable())
				{
					result = parts[i];
					break;
				}
			}
		}
		return result;
	}

    /**
     * Returns the part to be edited (currently the first editable part).
     */
    NdFieldPart getEditablePart()
    {
        return findEditablePart();
    }

    /**
     * Specify whether key events should be forwarded to other listeners.
     */
    void setForwardKeyEvents(boolean enabled)
    {
        forwardKeyEvents = enabled;
    }

   void requestFocusInPart()
   {
       focusPart(true);
   }

   void handleFocusTraversal(KeyEvent e)
   {
       if (e.isConsumed()) return;

        boolean focusNext = false;
        boolean focusPrev = false;

        Toolkit toolkit = getToolkit();
        if (NdToolkit.isFocusNextKeyEvent(toolkit, e)) {
            focusNext = true;
        } else if (NdToolkit.isFocusPreviousKeyEvent(toolkit, e)) {
            focusPrev = true;
        }

       if (focusNext || focusPrev)
       {
           // Get current focus part 
			NdFieldPart[] fieldParts = getFieldParts();
           NdFieldPart focusPart = getFocusFieldPart();

           if (focusPart != null)
           {
           		int startIndex = NdFieldImpl.NO_INDEX;
           		
           		int partCount = fieldParts.length;
           		for (int i = 0; i < partCount; i++)
           		{
               			if (fieldParts[i].equals(focusPart))
               			{
               				startIndex = i;
               				break;
               			}
           		}
           		
           		if (startIndex >= 0)
           		{
           			int offset = 1;
           			if (focusPrev)
           				offset = -1;
           				
           			// The search starts next to the focused part. The event is consumed only when
           			// some part took focus, so at the first or last part it is left unconsumed.
           			if (focusNextPart(startIndex + offset, focusPrev))
           				e.consume();

           			return;
           		}
           }
	    }
    }

    String formatValue(Object value)
    {
    	StringBuffer sb = new StringBuffer("");
    	NdFieldPartValue[] values = createFieldPartValues(value);
        NdFieldPart[] parts = getFieldParts();
	    // The loop follows the values array, so createFieldPartValues must return a non-null array
	    // no longer than the part list.
	    int count = values.length;
        for (int i = 0; i < count; i++)
        {
            sb.append(parts[i].formatFieldPartValue(values[i]));
        }
        return sb.toString();
    }

    //----------------------------------------------------------------------
    //  NdTransferableContainer implementation
    //----------------------------------------------------------------------

    FieldValue createTransferable()
    {
        NdFieldPartValue[] values = getUnconfirmedPartValues();
        String stringValue = getUnconfirmedStringValue();

        return new FieldValue(values, stringValue);
    }

    NdTransferableContainer[] getTransferableParts()
    {
        NdFieldPart[] parts = getFieldParts();
        int count = parts.length;

        Vector list = new Vector();

        int i = 0;
        for (i = 0; i < count; i++)
        {
        	NdFieldPart part = parts[i];
        	// The result keeps part order, which copy, cut and paste rely on to match values by
        	// index.
        	if (isFieldPartTransferable(part))
        	{
            	list.addElement((NdTransferableContainer) part);
			}
		}
        NdTransferableContainer[] result = new NdTransferableContainer[list.size()];
        list.copyInto(result);

        return result;
    }


    void clearSelectionExcept(NdFieldPart except, boolean maintainFocus)
    {
        // Prevent reentrant calls to this method
		if (updatingSelection)
    		return;
    	// Guards against reentry from part callbacks that clearSelection triggers.
    	updatingSelection = true;

        // clear all but the excepted part (and the focus part, if maintained)
        int count = getFieldPartCount();
        if (count > 0)
        {
            NdFieldPart[] parts = getFieldParts();
            for (int i = 0; i < count; i++)
            {
                NdFieldPart part = parts[i];
                // A part keeps its selection if it is the excepted part or, with maintainFocus,
                // the focused part. Non-selectable parts are never touched.
                if ((except == null || !part.equals(except)) 
                	  	&&
                	  (!maintainFocus || focusFieldPart == null ||
                	  	!part.equals(focusFieldPart))
                	  	&&
                	  part.isSelectable())
                      part.clearSelection();
			}
		}
		selected = false;
		updatingSelection = false;
	}

}

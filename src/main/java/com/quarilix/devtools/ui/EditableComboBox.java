/*
 * Provides an editable Swing combo box whose list is built from a ComboItemProvider and whose
 * selection is read back as item values. getModel rebuilds the model from the source once after
 * each source assignment, and refreshItems rebuilds it whenever the popup opens. Values set in
 * code or typed into the editor wait in pendingItem until the next getSelectedItem resolves them
 * against the source's items. Selection changes go out to combo listeners and to this class's own
 * action listeners, while the internalSelection, selectionDepth and selectionChangePending flags
 * hold back internal or repeated notices. A custom UI adds an ItemPopup with screen-fitting
 * placement, arrow-key navigation and a layout that hides the arrow when not droppable, and
 * document-view calls are forwarded to the editor component.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.text.TagDocumentView;
import com.quarilix.devtools.text.TagSetProvider;
import com.quarilix.devtools.text.TextEditingTarget;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdCallStack;
import com.quarilix.util.NdSystemProperties;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo Box customized for use with ITEM object and ListItems.
 */
public class EditableComboBox extends JComboBox implements TagDocumentView, EditorProvider {
    /**
     * Action command of every ActionEvent that fireItemSelected sends to the listeners in
     * actionListeners.
     */
    public static final String ITEM_SELECTED_COMMAND = "itemSelected";
    /**
     * Listeners kept by addActionListener and notified by fireItemSelected, apart from JComboBox's
     * own listener list; duplicates are ignored on add.
     */
    private Vector actionListeners;
    private Vector comboListeners;
    /**
     * Width that getPreferredSize reports in place of the UI's width; only values above zero take
     * effect.
     */
    private int preferredWidth;
    /**
     * True while the model is being rebuilt; setSelectedItem returns at once while it is set.
     */
    private boolean modelUpdating = false;
    /**
     * True while a selection is made from code (setItemValue, applyPendingValue):
     * selectedItemChanged then notifies no listeners, and ComboItemAction items are selected as
     * they are instead of being run.
     */
    private boolean internalSelection = false;
    /**
     * Checked with internalSelection; while true, a ComboItemAction passed to setSelectedItem is
     * selected as is instead of being run.
     */
    private boolean selectionLocked = false;
    private int selectionDepth = 0; // avoids double firing when a forced selection change occurs
    /**
     * Set by selectedItemChanged once it has been called inside setSelectedItem, so later calls in
     * the same selection stay silent; cleared in setSelectedItem's finally block.
     */
    private boolean selectionChangePending = false;
    /**
     * When true, getMinimumSize caps the width at 20 pixels.
     */
    private boolean minWidthLimited = true;

    /**
     * Source that rebuildModel turns into a ComboItemModel and that applyPendingValue searches for
     * a matching item value.
     */
    private ComboItemProvider comboItemSource;
    /**
     * Value waiting to be selected; set by setItemValue for non-ListItem values and by the editor
     * focus handler for typed text, then resolved by getSelectedItem.
     */
    private Object pendingItem = null;
    /**
     * When false, ComboLayoutManager shrinks the arrow button to nothing and gives the editor the
     * whole box.
     */
    private boolean droppable = true;
    private boolean droppableOnFocus = false;
    private DroppableFocusListener droppableFocusListener;
    /**
     * False means the next getModel call rebuilds the model; rebuildModel sets it to true and
     * setComboItemSource sets it back to false.
     */
    private boolean modelStale;
    private boolean refreshEnabled = true;
    private boolean readOnly = false;

    /**
     * The two listener vectors are null until this body runs, which is why the fire methods check
     * for null during superclass construction.
     */
    public EditableComboBox() {
        actionListeners = new Vector(1,1);
        comboListeners = new Vector(1,1);
        // A heavyweight popup is requested; ItemPopup also sizes and places the popup itself.
        setLightWeightPopupEnabled(false);
        setEditable(true);
        ListCellLabel label = new ListCellLabel(this);
        setRenderer(label);
        // The renderer listens for maxWidth, so each setMaxWidth call reaches it through
        // firePropertyChange.
        addPropertyChangeListener(MAX_WIDTH_PROPERTY, label);
        modelStale = false;

    }

    /**
     * Updates reference to editor when editor changed
     *
     * @param editor editor
     */
    @Override
    public void setEditor(ComboBoxEditor editor) {
        // Setting editable to false and then true makes JComboBox fire its editable property
        // change again, so the UI handles the newly set editor.
        super.setEditor(editor);
        super.setEditable(false);
        super.setEditable(true);

        if (editor != null) {
            // Each new editor gets its own focus-lost handler, which stores typed text as
            // pendingItem when focus leaves for good.
            editor.getEditorComponent().addFocusListener(new EditorFocusLostHandler());
        }
    }

    /**
     * text handlers are not used by this combo box
     *
     * @param textHandler TagSetProvider
     */
    public void setTextHandler(TagSetProvider textHandler) {
    }

    /**
     * set the combo box item source provider
     *
     * @param comboItemSource ComboItemSource
     */
    public void setComboItemSource(ComboItemProvider comboItemSource) {
        // Marks the model out of date, so the next getModel call builds a ComboItemModel from this
        // source.
        this.comboItemSource = comboItemSource;
        modelStale = false;
    }

    /**
     * fetch the combo item data model
     *
     * @return ComboBoxModel for the combo box
     */
    @Override
    public ComboBoxModel getModel() {
        // Rebuilds at most once per source assignment. For example, after setComboItemSource(p)
        // the first getModel builds from p's array and sets modelStale, and later calls return
        // that model until the source is set again. modelUpdating blocks setSelectedItem while
        // setModel runs.
        if (!modelStale && refreshEnabled) {
            modelUpdating = true;
            rebuildModel();
            modelUpdating = false;
        }
        return super.getModel();
    }

    /**
     * When false, getModel returns the current model as it is; ItemPopup.refreshItems still
     * rebuilds it directly.
     */
    public void setRefreshEnabled(boolean isEnabled) {
        refreshEnabled = isEnabled;
    }

    /**
     * Read-only is kept apart from enabled: setEnabled below ignores requests to enable while
     * readOnly is true.
     */
    public void setReadOnly(boolean bReadOnly) {
        readOnly = bReadOnly;
        setEnabled(!bReadOnly);
    }

    // support read only mode
    @Override
    public void setEnabled(boolean bEnabled) {
        // Disabling always applies, but enabling is dropped while read-only, so setEnabled(true)
        // on a read-only combo keeps it disabled.
        if (!bEnabled || !readOnly) {
            super.setEnabled(bEnabled);
        }
    }

    /**
     * set item value
     *
     * @param ndItem NdCodedItem
     */
    public void setItemValue(Object ndItem) {
        //setting flag prevents selection adjustment based on index generated by combo
        internalSelection = true;
        // A ListItem is already a model entry and is selected at once; any other value is also
        // kept as pendingItem so a later getSelectedItem can swap it for the ListItem with that
        // value.
        if (ndItem instanceof ListItem) {
            pendingItem = null;
            setSelectedItem(ndItem);
        } else {
            pendingItem = ndItem;
            setSelectedItem(ndItem);
        }
        internalSelection = false; //reset
    }

    /*
     * selects the pending value, matched against the combo item source where possible
     */
    private void applyPendingValue() {
        // Runs at most once per pending value, because the field is cleared before any selection
        // is made, so re-entrant calls to getSelectedItem find nothing to apply.
        if (pendingItem != null) {
            Object oItem = pendingItem;
            pendingItem = null; //one-time transfer only
            internalSelection = true;
            if (comboItemSource != null) {
                ComboItemArray array = comboItemSource.getComboItemArray();
                if (array != null) {
                    boolean bMatched = false;
                    int len = array.count();
                    // Linear search by value: the first ListItem whose getItemValue() equals the
                    // pending value is selected, and null item values never match.
                    for (int i=0; i<len; i++) {
                        ListItem item = array.getItem(i);
                        Object oValue = item.getItemValue();
                        if (oValue != null && oValue.equals(oItem)) {
                            setSelectedItem(item);
                            // The ListItem is also set directly on dataModel so that the model's
                            // selection and the combo's reminder point at the same object.
                            dataModel.setSelectedItem(item); //keep data model in sync
                            bMatched = true;
                            break;
                        }
                    }
                    // A value with no matching item, or no source or array at all, is selected as
                    // a free entry.
                    if (!bMatched) { //not a defined item
                        setSelectedItem(oItem);
                    }
                } else {
                    setSelectedItem(oItem);
                }
            } else {
                setSelectedItem(oItem);
            }
            internalSelection = false; //reset flag
        }
    }

    /**
     * Unwraps a ListItem to its item value; any other object, including null, is returned
     * unchanged.
     */
    private Object toItemValue(Object oItem) {
         return (oItem instanceof ListItem) ? ((ListItem)oItem).getItemValue() : oItem;
    }

    /**
     * fetch item value
     *
     * @return Object stored in model
     */
    public Object getItemValue2() {
        return toItemValue(getSelectedItem());
    }

    /**
     * reimplementing call to apply a pending value before the selection is returned
     *
     * @return Object selected
     */
    @Override
    public Object getSelectedItem() {
        // While a setSelectedItem call is running, the raw selection is returned without touching
        // pendingItem, so the pending value is not applied in the middle of another selection.
        if (selectionDepth > 0) {
            return super.getSelectedItem();
        }

        if (pendingItem != null) { //avoid mismatch between editor value & selection
            // If the user has edited the text since the value was queued, the editor wins and the
            // pending value is dropped; otherwise it is resolved now, before the selection is
            // returned.
            if (isEditable() && !pendingItem.equals(getEditor().getItem())) {
                //invalidate pendingItem where value differs from editor value
                pendingItem = null;
            } else {
                applyPendingValue();
            }
        }
        return super.getSelectedItem();
    }

    /**
     * delegate focus requests to the editor component
     */
    @Override
    public void requestFocus() {
        // Focus goes to the editor component, not to the combo itself.
        getEditor().getEditorComponent().requestFocus();
    }

    /**
     * refresh list of the popup
     */
    public void refreshPopup() {
        ((ComboBoxUI)getUI()).refreshPopupList();
    }

    /**
     * release the model items and clear the editor and the selection reminder
     */
    public void dispose() {
        // getModel may rebuild the model here first if the source has changed since the last
        // build.
        ComboBoxModel model = getModel();
        if (model instanceof ComboItemModel) {
            ((ComboItemModel)model).clear();
        }
        getEditor().setItem(null);
        // Clearing the reminder means the next selection compares against nothing and counts as a
        // change.
        super.selectedItemReminder = null;
    }

    /**
     * Rebuild the model from the item source, firing a change event for the component if needed
     */
    private void rebuildModel() {
        // The reminder from before the rebuild is kept to find out whether the new model changed
        // the selection.
        Object oItem = super.selectedItemReminder;

        if (comboItemSource != null) {
            Object oSelected = dataModel.getSelectedItem();
            // The new model starts with the old model's selected object, so a rebuild keeps the
            // current selection.
            ComboItemModel model = new ComboItemModel(comboItemSource.getComboItemArray(), oSelected);

            setModel(model);
            // The popup list is pointed at the new model as well; before the UI creates its popup,
            // getPopup returns null and this step is skipped.
            ItemPopup popup = ((ComboBoxUI)getUI()).getPopup();
            if (popup != null && popup.getList() != null) {
                popup.getList().setModel(model);
            }
        }
        modelStale = true; //avoid further processing until key changes
        if (NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14) {
            if (selectedItemReminder != null) {
                // On this Java version, a change is reported only when the reminder is a different
                // object and its value is not the identical (==) object to the old one's value.
                if (selectedItemReminder != oItem && !(toItemValue(selectedItemReminder) == toItemValue(oItem))) {
                    //selection value changed
                    selectedItemChanged();
                }
            }
        }
    }

    /**
     * change the ui
     */
    @Override
    public void updateUI() {
        // Always installs this class's ComboBoxUI, whatever the look and feel, so the custom popup
        // and layout stay in place.
        setUI(new ComboBoxUI());
    }

    /**
     * change selected item
     *
     * @param oValue New item to be selected
     */
    @Override
    public void setSelectedItem(Object oValue) {
        // Selections made while the model is rebuilt are dropped, so setModel cannot overwrite the
        // selection carried over by rebuildModel.
        if (modelUpdating) {
            return;
        }

        try {
            selectionDepth++;
            // A ComboItemAction picked by the user is run instead of being shown: the popup
            // closes, the action works out its value, and that value is selected in its place.
            if (oValue instanceof ComboItemAction && !selectionLocked && !internalSelection) {
                ComboItemAction action = (ComboItemAction)oValue;
                hidePopup();
                action.fetchItemValue();
                Object oItemValue = action.getItemValue();
                // UNSET_VALUE means the action produced no value; the selection stays as it was,
                // and the finally block still resets the depth and pending flags.
                if (oItemValue == ComboItemAction.UNSET_VALUE) { //action-related combo press
                    return;
                }

                //set value to the actual item
                oValue = action.getItemValue();
            }

            // Subclasses may swap the value through normalizeItem before it reaches JComboBox.
            oValue = normalizeItem(oValue);
            super.setSelectedItem(oValue);

            //on Java 1.4, keep the data model in sync and report the change
            if (NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14) {
                //do update only if necessary (indicated when not reflected by combo data model)
                if (dataModel.getSelectedItem() != oValue || oValue instanceof ComboItemAction) {
                    dataModel.setSelectedItem(oValue);
                    selectedItemChanged();
                }
            }
        } finally {
            // Runs on every exit, including the early return, so selectionDepth always returns to
            // its previous level and the next selection may notify again.
            selectionDepth--;
            selectionChangePending = false;
        }
    }

    // Subclasses may replace the item before it is selected
    protected Object normalizeItem(Object oValue) {
        // Default keeps the value unchanged.
        return oValue;
    }

    /**
     * fire item selected when pressing return in editor
     */
    public void fireItemAction() {
        // Passes an action event from this combo to JComboBox.actionPerformed, as the editor would
        // on Enter; non-editable combos do nothing.
        if (isEditable()) {
            //mimic selection of an editable nd combo box
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST,
                    getActionCommand()));
        }
    }

    /**
     * Records which way the last updateMouseListener call went, so repeated calls in the same
     * direction do nothing.
     */
    private boolean mouseListenerAttached = false;
    private boolean firstMouseAttach = true;

    //attach or detach the popup's mouse listener on the given editor component
    protected void updateMouseListener(EditorTextField cmpt, boolean bPassive) {
        // After the first call, a call in the same direction as the last one returns early and the
        // listener is neither added twice nor removed again.
        if (!firstMouseAttach && bPassive == mouseListenerAttached) {
            return; //prevent thrashing
        }
        com.quarilix.devtools.ui.EditableComboBox.ItemPopup popup = ((ComboBoxUI) getUI()).getPopup();
        if (popup == null) {
            return;
        }
        MouseListener mouseListener = popup.getMouseListener();
        popup.getKeyListener();

        // The first call always removes the popup's mouse listener from the component once,
        // whatever the direction, to clear any earlier registration.
        if (firstMouseAttach) {
            //switch out mouse listener first time
            cmpt.removeMouseListener(mouseListener);
            firstMouseAttach = false;
        }

        if (bPassive) {
            cmpt.removeMouseListener(mouseListener);
        } else {
            cmpt.addMouseListener(mouseListener);

        }
        // Records bPassive as the last direction, which the early-return check compares against.
        mouseListenerAttached = bPassive;
    }

    //cannot assume primitive value in this model
    @Override
    public void contentsChanged(ListDataEvent ev) {
        // getModel may rebuild first; the item is then compared with the reminder using equals
        // rather than identity.
        Object item = getModel().getSelectedItem();
        // Example: reminder "A" and new item "B" report a change; reminder "A" and an equal "A" do
        // not. When the reminder is null or the item is a ComboItemAction, any non-null item
        // counts as a change.
        if (selectedItemReminder != null && !(item instanceof ComboItemAction)) {
            if (!selectedItemReminder.equals(item)) {
                selectedItemChanged();
            }
        } else if (item != null) {
            selectedItemChanged();
        }
    }

    /**
     * Overridden to notify combo and action listeners unless the change is internal
     * or was already reported during the current selection
     */
    @Override
    protected void selectedItemChanged() {
        // JComboBox's own item events fire first; the combo and action listeners here are notified
        // afterwards.
        super.selectedItemChanged();

        if (!internalSelection) {
            // Outside setSelectedItem (depth 0) every change is reported; inside it only the first
            // one is, since selectionChangePending is set after it and cleared when the call ends.
            if (selectionDepth == 0 || !selectionChangePending) {
                fireComboEvent(new ComboBoxEvent(this, ComboBoxEvent.ITEM_SELECTED));
                fireItemSelected();
            }
        }
        if (selectionDepth > 0) {
            selectionChangePending = true;
        }
    }

    // Derived object should override this method if the object needs to replace
    // the default content.
    protected NdTextContent getDefaultContent() {
        // Default supplies no content; subclasses return their own.
        return null;
    }

    /**
     * set a text content for the component.
     *
     * @param textContent NdTextContent
     */
    public void setTextContent(NdTextContent textContent) {
        // Text content goes through the same pending-value path as any non-ListItem value.
        setItemValue(textContent);

    }

    /**
     * fetch the selected value as text content
     *
     * @return NdTextContent
     */
    public NdTextContent getItemText() {
        // A null value gives null, NdTextContent is returned as is, and any other value is wrapped
        // using its toString text.
        Object oValue = getItemValue2();
        NdTextContent tc = null;
        if (oValue == null) {
            tc = null;
        } else if (oValue instanceof NdTextContent)
            tc = (NdTextContent)oValue;
        else {
            tc = new NdTextContent(oValue.toString());
        }
        return tc;
    }

    /**
     * add combo listener
     *
     * @param listener ComboBoxListener
     */
    public synchronized void addComboListener(ComboBoxListener listener) {
        // Adding a listener that is already registered has no effect, so each listener is notified
        // once per event.
        if (!comboListeners.contains(listener)) {
            comboListeners.addElement(listener);
        }
    }

    /**
     * remove combo listener
     *
     * @param listener ComboBoxListener
     */
    public synchronized void removeComboListener(ComboBoxListener listener) {
        if (comboListeners.contains(listener)) {
            comboListeners.removeElement(listener);
        }
    }

    /**
     * notify listeners of combo box event
     *
     * @param ev ComboBoxEvent
     */
    private void fireComboEvent(ComboBoxEvent ev) {
        // Listeners are called in the order they were added, on the calling thread.
        if (comboListeners != null) {
            for (int i = 0; i < comboListeners.size(); i++) {
                ((ComboBoxListener)comboListeners.elementAt(i)).
                        onNdComboBoxEvent(ev);
            }
        }
    }

    /**
     * add an action listener.
     *
     * @param listener ActionListener to be added
     */
    @Override
    public synchronized void addActionListener(ActionListener listener) {
        // Replaces JComboBox's listener list: listeners added here get only the "itemSelected"
        // events from fireItemSelected.
        if (!actionListeners.contains(listener)) {
            actionListeners.addElement(listener);
        }
    }

    /**
     * remove a action listener.
     *
     * @param listener ActionListener to be removed
     */
    @Override
    public synchronized void removeActionListener(ActionListener listener) {
        if (actionListeners.contains(listener)) {
            actionListeners.removeElement(listener);
        }
    }

    //notify listeners of change to combo's item value
    private void fireItemSelected() {
        // Event id 0 and the fixed command let listeners tell item selection apart from other
        // action events.
        ActionEvent ev = new ActionEvent(this, 0,
                ITEM_SELECTED_COMMAND);
        if (actionListeners != null) {
            for (int i = 0; i < actionListeners.size(); i++) {
                ((ActionListener)actionListeners.elementAt(i)).actionPerformed(ev);
            }
        }
    }


    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onItemCleared() {
    }


    public void setPreferredWidth2(int value) {
        preferredWidth = value;
    }

    @Override
    public Dimension getPreferredSize() {
        // Only the width is overridden; the height stays as the UI computes it.
        Dimension d = super.getPreferredSize();

        if (preferredWidth > 0) {
            d.width = preferredWidth;
        }
        return d;
    }

    public void setMinWidthLimited(boolean flag) {
        minWidthLimited = flag;
    }

    public boolean isMinWidthLimited() {
        return minWidthLimited;
    }

    @Override
    public Dimension getMinimumSize() {
        // Lets layouts shrink the combo to 20 pixels wide; widths at or below 20 are left as they
        // are.
        Dimension d = super.getMinimumSize();

        if (d.width > 20 && minWidthLimited) {
            d.width = 20;
        }
        return d;
    }

    /**
     * Property name shared by setMaxWidth and the ListCellLabel renderer registered in the
     * constructor.
     */
    static final String MAX_WIDTH_PROPERTY = "maxWidth";

    /**
     * -1 means no limit; getMaximumSize applies only positive values.
     */
    private int maxWidth = -1;

    public void setMaxWidth(int w) {
        int oldW = maxWidth;
        maxWidth = w;
        // Fired even when the value is unchanged, though the property change support sends no
        // event when old and new values are equal.
        firePropertyChange(MAX_WIDTH_PROPERTY, oldW, maxWidth);
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();

        if (maxWidth > 0) {
            d.width = maxWidth;
        }
        return d;
    }

    private boolean popupShowing = false;
    /**
     * Read once when the class loads; selects between toolkit-specific behaviour in getParent and
     * computePopupBounds.
     */
    private static final boolean legacyToolkit = com.quarilix.ui.util.NdUtil.getToolkitType() == 1;

    // hides the parent from popup placement checks while the popup is being shown
    @Override
    public Container getParent() {

        // While the popup is being shown, a null parent is returned to callers whose method name
        // ends in popupFit, or, outside the legacy toolkit, ancestorIsModalDialog; all other
        // callers get the real parent. The caller's name is read from the call stack on every
        // call.
        if(popupShowing && (com.quarilix.util.NdCallStack.getCallingMethodName().trim().endsWith("popupFit") ||
                        !legacyToolkit && com.quarilix.util.NdCallStack.getCallingMethodName().trim().endsWith("ancestorIsModalDialog"))) {
            return null;
        }

        return super.getParent();

    }

    /**
     * Only a real change triggers revalidate, which runs ComboLayoutManager again to show or hide
     * the arrow.
     */
    public void setDroppable(boolean isDroppable) {
        if (droppable != isDroppable) {
            droppable = isDroppable;
            revalidate();
        }
    }

    public boolean isDroppable() {
        return droppable;
    }

    /**
     * Once enabled, droppable follows the editor's focus; the focus listener is created only once
     * and stays attached when the mode is turned off, and DroppableFocusListener then checks
     * droppableOnFocus and does nothing.
     */
    public void setDroppableOnFocus(boolean isDroppableOnFocus) {
     if (droppableOnFocus != isDroppableOnFocus) {
      if (isDroppableOnFocus) {
       if (droppableFocusListener == null) {
        droppableFocusListener = new DroppableFocusListener();
        getEditor().getEditorComponent().addFocusListener(droppableFocusListener);
       }
       // The current focus state is applied at once, so a combo without focus loses its arrow
       // right away.
       setDroppable(((JComponent)getEditor().getEditorComponent()).hasFocus());
      } else  {
       setDroppable(true); //always droppable
      }
      droppableOnFocus = isDroppableOnFocus;
     }
    }

    public boolean isDroppableOnFocus() {
        return droppableOnFocus;
    }

    // the editor component provides the document view behaviour
    private TagDocumentView getDocumentView() {
        // Requires the editor component to be a TagDocumentView; any other editor makes the cast
        // throw ClassCastException.
        return (TagDocumentView) getEditor().getEditorComponent();
    }

    /**
     * Feature state is read from and written to the editor's document view, not to the combo.
     */
    @Override
    public boolean isFeatureSet(int feature) {
        return getDocumentView().isFeatureSet(feature);
    }

    @Override
    public void setFeature(int feature, boolean enabled) {
        getDocumentView().setFeature(feature, enabled);
    }

    @Override
    public boolean supportsFeature(int feature) {
        // Reports support for every feature code without asking the editor.
        return true;
    }

    @Override
    public TextEditingTarget getEditingTarget() {
        return getDocumentView().getEditingTarget();
    }

    public boolean hasFeature(int feature) {
        return isFeatureSet(feature);
    }

    public boolean acceptsType(int kind) {
        return supportsFeature(kind);
    }

    public TextEditingTarget getTextTarget() {
        return getEditingTarget();
    }

    /**
     * Shows the arrow while the editor has focus and hides it after a permanent focus loss;
     * temporary losses, such as to a popup, are ignored.
     */
    private class DroppableFocusListener implements FocusListener {
        public void focusGained(FocusEvent ev) {
            if (droppableOnFocus) {
                setDroppable(true);
            }
        }
        public void focusLost(FocusEvent ev) {
            if (com.quarilix.ui.util.NdUtil.isFocusEventTemporary(ev)) {
                return;
            }
            if (droppableOnFocus) {
                setDroppable(false);
            }
        }
    }

    /**
     * When focus leaves the editor for good, text typed but not committed becomes pendingItem, so
     * the next getSelectedItem applies it.
     */
    private class EditorFocusLostHandler extends FocusAdapter {
        public void focusLost(FocusEvent ev) {
            if (!isEditable()) {
                return;
            }
            if (com.quarilix.ui.util.NdUtil.isFocusEventTemporary(ev)) {
                return;
            }
            // Model and editor hold the same object when nothing has been edited since the last
            // selection.
            Object oSelectedItem = getModel().getSelectedItem(); //to get item value
            Object oItem = getEditor().getItem();
            if (oSelectedItem == oItem) {
                return; //no edit pending
            }
            // With no selected value, an empty editor (null, empty NdTextContent or empty string)
            // is not treated as an edit.
            Object oItemValue = toItemValue(oSelectedItem);
            //cases where editor value is blank
            if (oItemValue == null)
            {
                if (oItem == null)
                {
                    return;
                }
                if (oItem instanceof NdTextContent)
                {
                    if (((NdTextContent)oItem).isEmpty())
                    {
                        return;
                    }
                }
                else
                {
                    if (oItem.toString().length() == 0)
                    {
                        return;
                    }
                }
            }
            // Example: the selected ListItem has value "A" and the user typed "B". "B" is queued,
            // and the next getSelectedItem finds the source item whose value is "B", or selects
            // "B" as a free entry.
            if (oItem != null && !oItem.equals(oItemValue)){
                pendingItem = oItem;
            }
        }

    }

    /** The value of the selected item (the item itself when it is not a ListItem). */
    public Object getItemValue() {
        return getItemValue2();
    }

    public Object getSelectedItemValue() {
        return getItemValue2();
    }

    public Object getSelectedNdItem() {
        return getSelectedItem();
    }

    /** Selects the item whose value is the given one, or the value itself as a free entry. */
    public void setSelectedValue(String value) {
        setItemValue(value);
    }

    /**
     * Both accessors return the items of the current ComboItemModel, or null when another model
     * type is installed.
     */
    public ComboItemArray getComboItemArray() {
        return getComboItemArray2();
    }

    public void setModelProvider(ComboItemProvider provider) {
        setComboItemSource(provider);
    }

    public ComboItemArray getComboItemArray2() {
        ComboBoxModel model = getModel();
        if (model instanceof ComboItemModel) {
            return ((ComboItemModel)model).getItems();
        } else {
            return null;
        }
    }

    /**
     * Exposes the UI's list component, the list that BasicComboBoxUI keeps for the popup.
     */
    public JList getPopupList() {
        return ((ComboBoxUI)getUI()).getListComponent();
    }

    /**
     * Custom based on BasicComboBoxUI to use an own popup and layout
     */
    private class ComboBoxUI extends BasicComboBoxUI {
        /**
         * Reference to the popup this UI created, so the combo can reach ItemPopup methods
         * directly.
         */
        private ItemPopup popup;

        //reimplemented this method in order to use own ItemPopup object
        @Override
        protected ComboPopup createPopup() {
            popup = new ItemPopup(EditableComboBox.this);
            return popup;
        }

        protected void setPopup(ItemPopup popup) {
            this.popup = popup;
        }

        @Override
        protected void selectNextPossibleValue() {
            super.selectNextPossibleValue();
        }

        @Override
        protected void selectPreviousPossibleValue() {
            super.selectPreviousPossibleValue();
        }

        @Override
        protected void installKeyboardActions() {
            // Down and up arrows are bound to move the selection whenever the focused component is
            // inside the combo; each action is enabled only while the combo is enabled.
            super.installKeyboardActions();
            //bind down arrow for downwards combo navigation
            AbstractAction actionDown = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    selectNextPossibleValue();
                }
                public boolean isEnabled() {
                    return EditableComboBox.this.isEnabled();
                }
            };

            comboBox.registerKeyboardAction(actionDown, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                     0),
                                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

            //bind up arrow for upwards combo navigation
            AbstractAction actionUp = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    selectPreviousPossibleValue();
                }
                public boolean isEnabled() {
                    return EditableComboBox.this.isEnabled();
                }
            };

            comboBox.registerKeyboardAction(actionUp, KeyStroke.getKeyStroke(KeyEvent.VK_UP,
                    0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );


        }



        ItemPopup getPopup() {
            return popup;
        }

        JList getListComponent() {
            return listBox;
        }

        void refreshPopupList() {
            popup.refreshItems();
        }

        /**
         * configures the editor and repaints when the item state changes
         * @return ItemListener
         */
        @Override
        protected ItemListener createItemListener() {
            // Replaces the default item handler: on any item state change the editor is loaded
            // with the model's selected item and the combo is repainted.
            return new ItemHandler() {
                public void itemStateChanged(ItemEvent e) {
                    ComboBoxModel model = EditableComboBox.this.getModel();
                    ComboBoxEditor editor = EditableComboBox.this.getEditor();

                    Object selectedItem = model.getSelectedItem();

                    if (editor != null) {
                        EditableComboBox.this.configureEditor(editor, selectedItem);
                    }
                    EditableComboBox.this.repaint();
                }
            };
        }

        //returns ComboLayoutManager which respects droppable setting
        @Override
        protected LayoutManager createLayoutManager() {
            // The layout hides the arrow button when the combo is not droppable.
            return new ComboLayoutManager();
        }

        private class ComboLayoutManager extends ComboBoxLayoutManager {
               private ComboLayoutManager() {
                   super();
               }

               @Override
               public void layoutContainer(Container parent) {
                   // Droppable combos use the standard layout; otherwise only the arrow and the
                   // editor are placed.
                   if (EditableComboBox.this.isDroppable()) {
                       super.layoutContainer(parent); //normal layout algorithm
                   } else {
                       layoutArrowAndEditor(parent);
                   }
               }

        }

        /**
         * Arrow and editor are placed, in that order, without the standard layout.
         */
        private void layoutArrowAndEditor(Container parent) {
            JComboBox cb = (JComboBox)parent;
            int width = cb.getWidth();
            Insets insets = cb.getInsets();

            if (arrowButton != null) {
                // The arrow is set to zero size at the right inset edge, so it cannot be seen or
                // clicked. rectangleForCurrentValue, called next, takes the arrow's width into
                // account, so zeroing it first lets the editor fill that space.
                arrowButton.setBounds(width - insets.right, insets.top, 0, 0); //ensure hidden
            }

            if (editor != null) {
                editor.setBounds(rectangleForCurrentValue());
            }
        }


    }

    /**
     * Popup that rebuilds its items each time it opens, places itself above the combo when it
     * would run off screen, and uses its own mouse and selection handlers.
     */
    protected class ItemPopup extends BasicComboPopup {
        BasicComboBoxRenderer renderer;

        public ItemPopup(EditableComboBox cb) {
            super(cb);
        }

        @Override
        protected JScrollPane createScroller() {
            // Vertical scrolling appears only when needed; horizontal scrolling is off, so wide
            // items are clipped to the popup width.
            CornerScrollPane sp = new CornerScrollPane(list);

            sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            return sp;
        }


        /**
         * Rebuilds the model from the source even if getModel would not, with modelUpdating set so
         * selections caused by setModel are ignored.
         */
        void refreshItems() {
            modelUpdating = true;
            // A fixed cell width means the list does not measure each item's renderer to size the
            // cells.
            list.setFixedCellWidth(100);
            rebuildModel();
            modelUpdating = false;
        }

        @Override
        protected void togglePopup() {
          // Hiding fires SELECTION_TERMINATED. Showing first refreshes the items so the list
          // reflects the current source.
          if(isVisible()) {
            fireComboEvent(new ComboBoxEvent(EditableComboBox.this, ComboBoxEvent.SELECTION_TERMINATED));
            hide();
          }
          else {
            refreshItems();
            show();
          }

    }

        @Override
        public void setVisible(boolean b) {
            // Calls that would not change visibility return early, so popupShowing is raised only
            // while the popup is really being shown.
            if(b == isVisible())
            {
                return;
            }
            if(b)
            {
                // getParent checks this flag during the show and may return null to certain
                // callers.
                popupShowing = true;
                super.setVisible(b);
                popupShowing = false;
            } else
            {
                super.setVisible(b);
            }
        }

        // place the popup above the combo when it does not fit on the screen
        @Override
        protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
            // The legacy toolkit keeps the standard placement.
            if(legacyToolkit) {
                return super.computePopupBounds(px, py, pw, ph);
            } else {
                // The screen is turned into the combo's coordinates so both rectangles can be
                // compared in one space.
                Rectangle boundsPopup = new Rectangle(px, py, pw, ph);
                Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();
                Rectangle boundsScreen = new Rectangle();
                Point ptTopLeft = new Point(0, 0);
                // Converting the screen origin gives the screen's top-left relative to the combo,
                // so a combo at screen y=700 gives y=-700.
                SwingUtilities.convertPointFromScreen(ptTopLeft, comboBox);
                boundsScreen.x = ptTopLeft.x;
                boundsScreen.y = ptTopLeft.y;
                boundsScreen.width = sizeScreen.width;
                boundsScreen.height = sizeScreen.height;

                if (SwingUtilities.isRectangleContainingRectangle(boundsScreen, boundsPopup)) {
                    return boundsPopup;
                }
                // Example: screen height 768 and combo at screen y=700 put the screen's bottom at
                // y=68 in combo coordinates. A popup at py=20 with height 200 ends at 220, so it
                // does not fit and is placed at (0, -200), directly above the combo and aligned to
                // its left edge.
                return new Rectangle(0, -boundsPopup.height, boundsPopup.width, boundsPopup.height);
            }
        }

        @Override
        protected MouseListener createMouseListener()
        {
          // Installs PopupMouseHandler, which opens and closes the popup on presses made on the
          // combo.
          return new PopupMouseHandler();
        }

        /**
         * Private forwarders give the inner handlers access to the protected members inherited
         * from BasicComboPopup.
         */
        private JComboBox getComboBox() { return comboBox; }
        private void delegateFocusEvent(MouseEvent e) { delegateFocus(e); }
        private void toggle() { togglePopup(); }
        private void stopScroll() { stopAutoScrolling(); }
        private void setHasEntered(boolean entered) { hasEntered = entered; }


        class PopupMouseHandler extends MouseAdapter {
            public void mousePressed(MouseEvent e) {
                // Only left presses on an enabled combo count; the press first moves focus as the
                // standard handler would, then toggles the popup.
                if (!javax.swing.SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }

                if (!getComboBox().isEnabled()) {
                    return;
                }

                delegateFocusEvent(e);
                toggle();
            }

            /**
             * On release the popup's entered state is reset and any auto-scrolling is stopped.
             */
            public void mouseReleased(MouseEvent anEvent) {
                setHasEntered(false);
                stopScroll();
            }
        }



        /**
         * Installs ListSelectionHandler in place of the standard listener.
         */
        @Override
        protected ListSelectionListener createListSelectionListener() {
            return new ListSelectionHandler();
        }
        private void setValueAdjusting(boolean flag) { valueIsAdjusting = flag; }
        private boolean isAdjusting() { return valueIsAdjusting; }
        private JList getListRef() {return list;}

        protected class ListSelectionHandler implements ListSelectionListener
        {
          public void valueChanged(ListSelectionEvent e)
          {
             // Changes made by this handler and intermediate events are skipped; a final change to
             // a different, in-range index (-1 up to itemCount - 1) is only scrolled into view and
             // is never copied to the combo's selection.
             if(!isAdjusting())
             {
                 if (e.getValueIsAdjusting())
                 {
                     return;
                 }
                if (getListRef().getSelectedIndex() != getComboBox().getSelectedIndex()) {
                   if (getListRef().getSelectedIndex() < getComboBox().getItemCount()
                       && getListRef().getSelectedIndex() >= -1) {
                     // valueIsAdjusting is raised around the scroll so the selection events it may
                     // cause are ignored by this handler.
                     setValueAdjusting(true);
                     getListRef().ensureIndexIsVisible(getListRef().getSelectedIndex());
                     setValueAdjusting(false);
                   }
                 }
              }
          }
        }

    }

}

/*
 * Shows a table cell's editing description as HTML in a read-only pane whose form elements become
 * editor components, and drives those editors for value-list cells. Hyperlinks whose descriptions
 * are add, delete_||_, up_||_ and down_||_ change the cell's list through the table model, then
 * rebuild the HTML with refreshText. Editors are re-collected from the component tree on almost
 * every lookup, so their order in that tree sets tab, arrow and mouse navigation. At most one
 * editor is installed as active; setActiveEditor, clearActiveEditor and getActiveEditor keep that
 * field consistent under the changingActive guard. Row and column must be set before anything
 * reads the model.
 */
package com.quarilix.devtools.dectable;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.KeyBindingHandler;
import com.quarilix.devtools.ui.ListComboBox;
import com.quarilix.devtools.ui.PopupPanel;
import com.quarilix.devtools.ui.CoordinatesProvider;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Dictionary;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Used to assist in editing cells that can have multiple instantiations (value lists).
 */
public class ValueListPane extends JEditorPane implements CommandMarker, HyperlinkListener {
    /**
     * Set only while requestTab runs tableView.simulateTab, so a nested request made during that
     * time does nothing.
     */
    private boolean tabInProgress = false;
    private int row;
    private int column;
    /**
     * Filled by collectEditors; most lookups clear and refill this same Vector, so its contents
     * hold only until the next lookup.
     */
    private Vector editors = new Vector(4);
    private NdMetaphorTableView tableView;
    /**
     * The editor last installed to receive key bindings; null until getActiveEditor picks the
     * first editor, and again after clearActiveEditor.
     */
    private KeyBindingHandler activeEditor;
    /**
     * True while refreshText replaces the HTML, during which onTabRequested simulates no tab.
     */
    private boolean updatingText = false;
    /**
     * Reentrancy guard for setActiveEditor: a call made while one is running returns at once.
     */
    private boolean changingActive = false;
    /**
     * Index in editors of the last editor whose binding index is -1; reset to 0 on each refresh,
     * so it is 0 when there is none. addListItem and showError use it to pick the field.
     */
    private int focusIndex = 0;

    ValueListPane(NdMetaphorTableView tableView) {
        super();
        this.tableView = tableView;
        installEditorKit();
        // HTMLEditorKit fires hyperlink activation only for a non-editable pane, so this is needed
        // for hyperlinkUpdate to receive link clicks.
        setEditable(false);
        // Only the top inset depends on isUsingSwing111; the left inset of 1 and the bottom inset
        // of -3 are the same in both cases.
        if (NdSystemProperties.isUsingSwing111())
            setMargin(new Insets(-14, 1, -3, 0));
        else
            setMargin(new Insets(0, 1, -3, 0));
        addHyperlinkListener(this);
    }

    void installEditorKit() {
        // The kit's view factory turns form elements into DecTableFormView editors tied to this
        // pane and tableView.
        setEditorKit(new PaneEditorKit(tableView));
    }

    void setColumn(int column) {
        this.column = column;
    }

    void setRow(int row) {
        this.row = row;
    }

    /**
     * Uninstalls the active editor first, then reports true if it or any other enabled editor
     * reports isActive. activeEditor keeps its value, so the field still refers to an uninstalled
     * editor afterwards.
     */
    public boolean hasChanges() {
        boolean hasChanges = false;
        if (activeEditor != null) {
            activeEditor.uninstall();
            if (isEditorEnabled(activeEditor))
                hasChanges = activeEditor.isActive();
        }
        editors = refreshEditors(editors);
        int count = editors.size();
        for (int i = 0; i < count; i++) {
            KeyBindingHandler editor = (KeyBindingHandler) editors.elementAt(i);
            if (editor != activeEditor && isEditorEnabled(editor))
                if (editor.isActive())
                    hasChanges = true;
        }
        return hasChanges;
    }

    public void reset() {
    }

    /**
     * Only ACTIVATED events act. For delete, up and down, the text after the prefix is parsed from
     * its last colon on, so delete_||_3 and delete_||_a:3 both remove index 3.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (activeEditor != null)
                if (isEditorEnabled(activeEditor))
                    activeEditor.isActive();

            boolean addItem = false;
            boolean deleteItem = false;
            // equalsIgnoreCase lets Add or ADD match too, while each other prefix must match case
            // and sit at position 0.
            if (e.getDescription().equalsIgnoreCase("add")) {
                tableView.setValueListModified(true);
                addListItem();
                addItem = true;
            } else if (e.getDescription().indexOf("delete_||_") == 0) {
                final int OFFSET = "delete_||_".length();
                tableView.setValueListModified(true);
                deleteListItem(e.getDescription().substring(OFFSET));
                deleteItem = true;
            } else if (e.getDescription().indexOf("up_||_") == 0) {
                final int OFFSET = "up_||_".length();
                moveListItem(e.getDescription().substring(OFFSET), true);
            } else if (e.getDescription().indexOf("down_||_") == 0) {
                final int OFFSET = "down_||_".length();
                moveListItem(e.getDescription().substring(OFFSET), false);
            }

            if (addItem || deleteItem) {
                // After an add or delete the popup must not close on its own, and it is re-shown
                // for the same cell.
                tableView.setPopupAutoClose(false);
                if (addItem) {
                    // Grows the pane and its containers to fit the longer HTML before the popup is
                    // scheduled again.
                    resizeToFit();
                    tableView.scheduleEditorPopup(row, column, false, false);
                } else {
                    // The pane sits two levels below the PopupPanel whose minimum size is reset
                    // here.
                    Container parent = getParent().getParent();

                    // restore minimum size
                    Dimension initialDim = tableView.getCellRect(row, column, false).getSize();
                    Dimension preferredDim = tableView.measureCell(row, column);
                    ((PopupPanel) parent).setMinimumSize(new Dimension(initialDim.width, preferredDim.height));
                    tableView.scheduleEditorPopup(row, column, false, true);
                }
            }
        }
    }

    /**
     * Sizes the pane, its parent and that parent's parent to their preferred sizes in this order,
     * so each container is sized after its child; a null parent ends the chain.
     */
    public void resizeToFit() {
        // resize pane
        setSize(getPreferredSize());

        Container parent = getParent();
        if (parent != null) {
            // resize popup panel
            Container popup = parent;
            popup.setSize(popup.getPreferredSize());

            // resize window
            Container window = popup.getParent();
            if (window != null)
                window.setSize(window.getPreferredSize());
        }

    }

    public void scheduleResize() {
        // Deferred on the event dispatch thread so it runs after events already queued.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                resizeToFit();
            }
        });
    }

    /**
     * Rebuilds the HTML for row and column from the model's editing description, with a null
     * description shown as an empty page. removeAll before setText drops the old embedded editor
     * components, so every editor reference taken earlier no longer belongs to the pane.
     */
    private void refreshText() {
        try {
            updatingText = true;

            NdDecTableViewModel tableModel = tableView.getTableModel();
            NdRangeTableCellEditingInfo editingInfo = tableModel.getCellEditingInfo(row, column);
            String text = tableModel.getCellEditingDescription(row, column, editingInfo);

            removeAll();
            setText(text != null ? text : "");
            addNotify();
        } finally {
            // Reset in finally so a failing model call cannot leave tab requests blocked.
            updatingText = false;
        }
    }

    /**
     * Clears and refills the given Vector in place, so any caller holding it sees the change.
     */
    private Vector refreshEditors(Vector info) {
        info.setSize(0);
        focusIndex = 0;
        return collectEditors(info, this, false);
    }

    private KeyBindingHandler getFirstEditor() {
        return getEditorAt(0);
    }

    private KeyBindingHandler getEditorAt(int at) {
        editors = refreshEditors(editors);
        // Returns null when at is past the end, e.g. index 1 with one editor.
        if (editors.size() > at)
            return (KeyBindingHandler) editors.elementAt(at);
        return null;
    }

    private int indexOfEditor(KeyBindingHandler editor) {
        editors = refreshEditors(editors);
        return editors.indexOf(editor);
    }

    /**
     * Matches by identity; returns null when editor is the last one or is not found, which tab
     * handling treats as leaving the pane.
     */
    private KeyBindingHandler getNextEditor(KeyBindingHandler editor) {
        editors = refreshEditors(editors);
        int count = editors.size();
        for (int i = 0; i < count; i++) {
            if (editor == editors.elementAt(i)) {
                i++;
                if (i == count)
                    return null;
                else
                    return (KeyBindingHandler) editors.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Same as getNextEditor in the other direction: null for the first editor or an unknown one.
     */
    private KeyBindingHandler getPreviousEditor(KeyBindingHandler editor) {
        editors = refreshEditors(editors);
        int count = editors.size();
        for (int i = 0; i < count; i++) {
            if (editor == editors.elementAt(i)) {
                i--;
                if (i < 0)
                    return null;
                else
                    return (KeyBindingHandler) editors.elementAt(i);
            }
        }
        return null;
    }

    public KeyBindingHandler[] getEditors() {
        // A fresh Vector leaves the editors field untouched, though focusIndex is still reset by
        // refreshEditors.
        Vector editors = refreshEditors(new Vector());
        KeyBindingHandler[] arr = new KeyBindingHandler[editors.size()];
        editors.copyInto(arr);
        return arr;
    }

    /**
     * Depth-first walk in child order: a KeyBindingHandler is added and not searched further,
     * other Containers are searched recursively. Every handler's binding is cast to
     * CoordinatesProvider. With firstOnly the check after each child lets every level stop once
     * one editor has been found.
     */
    private Vector collectEditors(Vector ret, Container comp, boolean firstOnly) {
        Component[] children = comp.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof KeyBindingHandler) {
                KeyBindingHandler component = (KeyBindingHandler) children[i];
                ret.addElement(component);
                if (((CoordinatesProvider) component.getBinding()).getIndex() == -1)
                    focusIndex = ret.indexOf(component);
            } else if (children[i] instanceof Container)
                collectEditors(ret, (Container) children[i], firstOnly);

            if (firstOnly && !ret.isEmpty())
                return ret;
        }
        return ret;
    }

    ////////////////////////////////////////////////// editor kit /////////////////////////////////////////////////////

    private class PaneEditorKit extends HTMLEditorKit {
        /**
         * Created once per kit and returned by every getViewFactory call.
         */
        EditorViewFactory viewFactory;

        PaneEditorKit(NdMetaphorTableView tableView) {
            viewFactory = new EditorViewFactory(tableView);
        }

        public ViewFactory getViewFactory() {
            return viewFactory;
        }

    }

    ////////////////////////////////////////////// editor view factory ////////////////////////////////////////////////

    private class EditorViewFactory extends HTMLEditorKit.HTMLFactory {
        private NdMetaphorTableView tableView;

        EditorViewFactory(NdMetaphorTableView tableView) {
            super();
            this.tableView = tableView;
        }

        // override form elements with DecTableFormView
        public View create(Element elem) {
            // Form controls (input, select, textarea) become DecTableFormView bound to this pane,
            // the table model and the validation sink. Images first make sure the document has an
            // imageCache property, which HTMLEditorKit's ImageView reads to resolve image URLs
            // through ImageCache. Everything else gets the default HTML views.
            MutableAttributeSet attrs = (MutableAttributeSet) elem.getAttributes();
            Object attrNameObj = attrs.getAttribute(StyleConstants.NameAttribute);

            if (attrNameObj == HTML.Tag.INPUT ||
                    attrNameObj == HTML.Tag.SELECT ||
                    attrNameObj == HTML.Tag.TEXTAREA) {
                NdDecTableViewModel tableModel = tableView.getTableModel();
                MessageSink validationSink = tableView.getValidationMessageHandler();

                return new DecTableFormView(tableModel, validationSink, ValueListPane.this, elem);
            } else if (attrNameObj == HTML.Tag.IMG) {
                // ensure imageCache exists
                Dictionary properties = ((AbstractDocument) getDocument()).getDocumentProperties();
                final String key = "imageCache";
                // Created only once per document, on the first image.
                if (properties.get(key) == null)
                    properties.put(key, new ImageCache());
                return super.create(elem);
            }

            return super.create(elem);
        }
    }

    ///////////////////////////////////////////// pane event handling ///////////////////////////////////////////////

    public void dispatchMouseEvent(MouseEvent e) {
        // A double click is replayed later to an editor chosen by MouseEventDispatcher. Other
        // events go straight to the deepest component under the point, converted from the source's
        // coordinates to the target's, or to the pane itself when nothing is found there.
        if (e.getClickCount() == 2) {
            SwingUtilities.invokeLater(new MouseEventDispatcher(e));
        } else {
            // forward to the deepest component under the point, converting the source
            Component origin = (Component) e.getSource();
            Point rawPt = e.getPoint();
            Point tPt = SwingUtilities.convertPoint(origin, rawPt, ValueListPane.this);
            Component target = SwingUtilities.getDeepestComponentAt(ValueListPane.this, tPt.x, tPt.y);

            if (target == null)
                target = ValueListPane.this;

            target.dispatchEvent(SwingUtilities.convertMouseEvent(origin, e, target));
        }
    }

    /**
     * Press, release and click go to an editor: with exactly two editors a point right of the
     * source's middle picks the second, e.g. x 130 on width 200 exceeds 100; otherwise the first.
     * Other event types, or no editors, fall back to the pane. Delivery needs a valid, visible
     * target.
     */
    private class MouseEventDispatcher implements Runnable {
        private final MouseEvent event;

        MouseEventDispatcher(MouseEvent e) {
            event = e;
        }

        public void run() {
            Component target = null;

            if (event.getID() == MouseEvent.MOUSE_PRESSED || event.getID() == MouseEvent.MOUSE_RELEASED ||
                    event.getID() == MouseEvent.MOUSE_CLICKED) {
                KeyBindingHandler[] editors = getEditors();

                if (editors.length == 2) {
                    int width = ((Component) event.getSource()).getSize().width;
                    if (event.getX() > (width / 2))
                        target = (Component) editors[1];
                }

                if (target == null)
                    target = (Component) getFirstEditor();
            }

            if (target == null)
                target = ValueListPane.this;

            MouseEvent targetEvent = SwingUtilities.convertMouseEvent((Component) event.getSource(),
                    event, target);

            if (target.isValid() && target.isVisible()) {
                target.dispatchEvent(targetEvent);

                // Under isUsingSwing111 the editor also takes focus, and a ListComboBox opens its
                // popup.
                if (target instanceof KeyBindingHandler)
                    if (NdSystemProperties.isUsingSwing111()) {
                        // in Swing 1.1.1 force focus and show the popup
                        target.requestFocus();
                        if (target instanceof ListComboBox)
                            ((ListComboBox) target).setPopupVisible(true);
                    }
            }
        }
    }

    /**
     * Tab and shift-tab move among editors; at either end, or with no editors, the table tabs to
     * its neighbouring cell and the event is consumed. Tab always returns true, so it never
     * reaches other bindings. Reaching an end also leaves no active editor, since moveActiveEditor
     * then gets null. Other keys go to the active editor, choosing and installing the first one if
     * none is active; with no editors false is returned.
     */
    public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            boolean reverse = e.isShiftDown();
            KeyBindingHandler nextComponent = reverse ? moveToPreviousEditor() : moveToNextEditor();
            if (nextComponent == null) {
                tableView.simulateTab(reverse);
                e.consume();
                return true;
            } else
                return true;
        }

        // pass to active component
        KeyBindingHandler handler = getActiveEditor();
        if (handler != null)
            return handler.handleKeyBinding(ks, e, condition, pressed);

        return false;
    }

    /**
     * Any editor event drops the active editor, so the next key picks the first editor again.
     */
    public void onEditorEvent(EventObject event) {
        clearActiveEditor();
    }

    void clearActiveEditor() {
        if (activeEditor != null)
            activeEditor.uninstall();
        activeEditor = null;
    }

    private void moveActiveEditor(KeyBindingHandler newActive) {
        setActiveEditor(newActive, false);
    }

    /**
     * With avoidChange, asking for the current editor does nothing, and a different one is stored
     * without being installed. If the old editor is enabled and reports isActive while a new one
     * is given, the cell's cached info is cleared and the HTML rebuilt; the rebuild replaces the
     * components, so the new editor is fetched again at its earlier index and refocused if it had
     * focus and is in a window. Whatever newActive ends as, null included, becomes activeEditor in
     * finally.
     */
    void setActiveEditor(KeyBindingHandler newActive, boolean avoidChange) {
        if (changingActive)
            return;

        if (avoidChange && activeEditor == newActive)
            return;

        try {
            changingActive = true;

            // Read before the rebuild, since the focused component may be replaced by it.
            boolean restoreFocus = (newActive != null && ((JComponent) newActive).hasFocus());

            // ensure deactivate old editor
            if (activeEditor != null) {
                // deactivating current editor
                if (activeEditor != newActive)
                    activeEditor.uninstall();

                if (isEditorEnabled(activeEditor) && activeEditor.isActive() && newActive != null) {
                    int editorIndex = indexOfEditor(newActive);

                    try {
                        // refresh cell info
                        NdDecTableViewModel tableModel = tableView.getTableModel();
                        tableModel.clearCellInfoCache(row, column);
                        refreshText();
                    } finally {
                        // Cleared first so a failing refresh or an index of -1 leaves no editor
                        // active.
                        newActive = null;

                        if (editorIndex >= 0)
                            newActive = getEditorAt(editorIndex);

                        if (newActive != null && restoreFocus && NdUtil.getWindow((Component) newActive) != null)
                            ((JComponent) newActive).requestFocus();
                    }
                }
            }

            // activate new editor
            if (newActive != null)
                if (!avoidChange)
                    newActive.install();
        } finally {
            changingActive = false;
            activeEditor = newActive;
        }
    }

    /**
     * Lazily installs the first editor as active when none is set; returns null only when the pane
     * has no editors.
     */
    private KeyBindingHandler getActiveEditor() {
        if (activeEditor == null) {
            KeyBindingHandler handler = getFirstEditor();
            if (handler != null) {
                activeEditor = handler;
                handler.install();
            }
        }
        return activeEditor;
    }

    private KeyBindingHandler moveToNextEditor() {
        KeyBindingHandler current = getActiveEditor();
        if (current != null) {
            KeyBindingHandler newActive = getNextEditor(current);
            moveActiveEditor(newActive);
            return newActive;
        }
        return null;
    }

    private KeyBindingHandler moveToPreviousEditor() {
        KeyBindingHandler current = getActiveEditor();
        if (current != null) {
            KeyBindingHandler newActive = getPreviousEditor(current);
            moveActiveEditor(newActive);
            return newActive;
        }
        return null;
    }

    /**
     * Moves by focus from the given editor rather than from activeEditor: the neighbour is focused
     * and installed while activeEditor stays unchanged, and at an end the table tabs instead.
     */
    void handleTabKey(KeyEvent e, KeyBindingHandler editor) {
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            boolean reverse = e.isShiftDown();
            KeyBindingHandler nextComponent = reverse ? getPreviousEditor(editor) : getNextEditor(editor);
            if (nextComponent != null) {
                ((Component) nextComponent).requestFocus();
                nextComponent.install();
            } else {
                tableView.simulateTab(reverse);
            }
        }
    }

    /**
     * Up and down move to the previous and next editor of the list, as shift-tab and tab do; at
     * either end the focus stays.
     */
    void handleArrowKey(KeyEvent e, KeyBindingHandler editor, boolean up) {
        KeyBindingHandler nextComponent = up ? getPreviousEditor(editor) : getNextEditor(editor);
        if (nextComponent != null) {
            ((Component) nextComponent).requestFocus();
            nextComponent.install();
        }
    }

    /**
     * Drops the editor left active from the cell edited before.
     */
    void prepareForEditing() {
        clearActiveEditor();
    }

    public void handleEnterKey(KeyEvent e, KeyBindingHandler editor, boolean rendererSpecified) {
        tableView.simulateEnter(rendererSpecified);
    }

    public void addNotify() {
        super.addNotify();
    }

    Component getNextComponent(KeyBindingHandler editor) {
        return (Component) getNextEditor(editor);
    }

    Component getPreviousComponent(KeyBindingHandler editor) {
        return (Component) getPreviousEditor(editor);
    }

    /**
     * Returns true in every case, so the caller treats the tab as handled; while refreshText
     * rebuilds the HTML no tab is simulated.
     */
    public boolean onTabRequested(boolean reverse) {
        if (!updatingText) {
            requestTab(reverse);
            return true;
        }
        return true;
    }

    private void requestTab(boolean reverse) {
        if (!tabInProgress)
            try {
                tabInProgress = true;
                tableView.simulateTab(reverse);
            } finally {
                tabInProgress = false;
            }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void moveListItem(String indexToken, boolean up) {
        final int EDITOR_INDEX = 0;
        // The index is the part after the last colon, or the whole token when there is none; a
        // non-numeric token throws NumberFormatException before the model is touched.
        int index = new Integer(indexToken.substring(indexToken.lastIndexOf(":") + 1)).intValue();

        // clear any current contents
        removeAll();

        // Components and the active editor go before the model changes, since refreshText builds
        // new ones afterwards.
        clearActiveEditor();

        NdDecTableCellCoordinates cellCoordinates = new NdDecTableCellCoordinates(row, column);
        NdDecTableModel tableModelLoc = tableView.getDecTableModel();
        tableModelLoc.positionCellValueForValueList(cellCoordinates, EDITOR_INDEX, index, up);

        // Reported before refreshText so the description it reads reflects the move.
        tableView.getTableModel().cellValueChanged(row, column);

        refreshText();
    }

    /**
     * Takes the new value's field name from the editor at focusIndex and sets it at position count
     * - 1, e.g. three editors give position 2.
     */
    private void addListItem() {
        editors = refreshEditors(editors);
        int count = editors.size();

        String fieldName = ((KeyBindingHandler) editors.elementAt(focusIndex)).getName();

        Exception exc = null;

        // clear any current contents
        removeAll();

        clearActiveEditor();

        // A model error is held until the popup size and HTML are updated, then reported against
        // the editor at focusIndex.
        try {
            NdDecTableCellCoordinates cellCoordinates = new NdDecTableCellCoordinates(row, column);
            NdDecTableModel tableModelLoc = tableView.getDecTableModel();
            tableModelLoc.setCellFieldValue(cellCoordinates, count - 1, fieldName);
        } catch (NdMetaphorModelException ex) {
            exc = ex;
        }

        tableView.getTableModel().cellValueChanged(row, column);

        // use the larger of the measured and the cell size as the popup's minimum size
        Container parent = getParent().getParent();
        if (parent instanceof PopupPanel) {
            // compute cell size
            Dimension dim1 = tableView.measureCell(row, column);
            Dimension dim2 = tableView.getCellRect(row, column, false).getSize();
            int width = Math.max(dim1.width, dim2.width);
            int height = Math.max(dim1.height, dim2.height);

            // store the minimum size
            ((PopupPanel) parent).setMinimumSize(new Dimension(width, height));
        }

        refreshText();

        if (exc != null)
            showError(exc);
    }

    /**
     * Same order as moveListItem: parse the index, drop components and the active editor, change
     * the model, report the change, rebuild the HTML.
     */
    private void deleteListItem(String indexToken) {
        final int EDITOR_INDEX = 0;
        int index = new Integer(indexToken.substring(indexToken.lastIndexOf(":") + 1)).intValue();

        // clear any current contents
        removeAll();

        clearActiveEditor();

        NdDecTableCellCoordinates cellCoordinates = new NdDecTableCellCoordinates(row, column);
        NdDecTableModel tableModelLoc = tableView.getDecTableModel();
        tableModelLoc.deleteCellValueForValueList(cellCoordinates, EDITOR_INDEX, index);

        tableView.getTableModel().cellValueChanged(row, column);

        refreshText();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean isValueListCell() {
        return tableView.getTableModel().getCellRenderingInfo(row, column).isInstantiationList();
    }

    /**
     * Within a value-list cell an editor whose CoordinatesProvider binding has index -1 counts as
     * disabled; every other editor, and every editor outside such cells, counts as enabled.
     */
    private boolean isEditorEnabled(KeyBindingHandler editor) {
        if (isValueListCell()) {
            if (editor.getBinding() instanceof CoordinatesProvider)
                if (((CoordinatesProvider) editor.getBinding()).getIndex() == -1)
                    return false;
            return true;
        }
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void showError(Exception exc) {
        MessageSink sink = tableView.getValidationMessageHandler();
        // Refreshed first because refreshText has replaced the editors; the editor at focusIndex
        // is passed twice along with the exception's message.
        editors = refreshEditors(editors);
        KeyBindingHandler editor = (KeyBindingHandler) editors.elementAt(focusIndex);
        sink.addMessage(editor, 2, editor, exc.getMessage());
    }

    ///////////////////////////////////////////////// image cache ////////////////////////////////////////////////////

    private class ImageCache extends Hashtable {
        /**
         * Resolves each URL by its file path minus the first character, so /icons/add.gif asks
         * NdDevImage for icons/add.gif; the table's own entries are never consulted.
         */
        public Object get(Object urlObject) {
            URL url = (URL) urlObject;
            String name = url.getFile().substring(1);
            return NdDevImage.getImage(name);
        }
    }
}

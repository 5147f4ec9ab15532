package com.quarilix.devtools.ui;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdArrowButton;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.grids.NdCellRange;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridContentProvider;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridEvent;
import com.quarilix.ui.grids.NdGridListener;
import com.quarilix.ui.grids.NdGridRowPos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A string list editor control that allows editing of a list of strings.
 * 
 */
public class StringListEditor2 extends NdComponent 
                           implements NdGridContentProvider 
{
    //-vars
    private Vector items;
    private EditableComboBox itemComboBox;
    private NdGrid grid;
    private NdLabel captionLabel, displayLabel, measureLabel;
    private NdButton addButton, removeButton;
    private ArrowPanel arrowPanel;
    private Panel buttonPanel;
    private Panel sidePanel;
    private boolean allowDuplicates, allowEmpty;

    /**
     * Calculates and returns the maximum width of the items list.
     *
     * @return The maximum width of the items list, or 0 if no items.
     */
    private int maxItemWidth() {
        // The result is 0 for an empty list. Each item is set into measureLabel in turn, and the
        // widest preferred width wins.
        int max = 0;
        // The loop runs over a copy, so its count stays fixed even if items changes while
        // measuring.
        Vector c = (Vector)items.clone();
        int componentCount = c.size();
        for (int i = 0; i < componentCount; i++) {
            measureLabel.setText ((String)c.elementAt (i));
            max = Math.max (max, measureLabel.getPreferredSize().width);
        }
        return max;
    }

    //-events:
    /**
     * Defines an action listener for the add button.
     */
    private class AddAction implements ActionListener,java.io.Serializable {
        private synchronized void addFromComboBox () {
            // A null value from the combo box adds nothing. Non-null values still pass the
            // duplicate and empty checks.
            String newItem = (String)itemComboBox.getItemValue2 ();
            if (newItem != null)
                insertAtSelection (newItem);
        }

        public void actionPerformed (ActionEvent e) {
            addFromComboBox ();
        }
    }

    /**
     * Defines an action listener for the remove button.
     */
    private class RemoveAction implements ActionListener,java.io.Serializable {
        public void actionPerformed (ActionEvent e) {
            int foo = getSelectedIndex ();
            if (foo >= 0) {
                // Removal goes by value, so removeItem drops the first equal entry in the list,
                // not necessarily the selected row.
                String s = (String)items.elementAt (foo);
                removeItem (s);
            }
        }
    }

    /**
     * Defines an action listener for the move up button.
     */
    private class MoveUpAction implements ActionListener,java.io.Serializable {
        public void actionPerformed (ActionEvent e) {
            // For [a,b,c] with row 2 selected, c is removed to give [a,b], then inserted at 1 to
            // give [a,c,b], and row 1 is selected.
            int foo = getSelectedIndex ();
            //-- Cannot move top element up.
            if (foo > 0) {
                String s = (String)items.elementAt (foo);
                // The item is put back with doInsertStringAt, so the duplicate and empty checks
                // do not reject the item that is being moved. The grid is not rebound until that
                // insert.
                items.removeElementAt (foo);
                doInsertStringAt (s, foo - 1);
                //-move selection up.
                grid.deselectAll ();
                grid.selectRow (foo - 1);
            }
        }
    }

    /**
     * Defines an action listener for the move down button.
     */
    private class MoveDownAction implements ActionListener,java.io.Serializable {
        public void actionPerformed (ActionEvent e) {
            int foo = getSelectedIndex ();
            //-- Cannot move bottom element down.
            if (foo >= 0 && foo < items.size() - 1) {
                String s = (String)items.elementAt (foo);
                // Once the item is removed the list is one shorter, so index foo + 1 lands after
                // the former next item. For [a,b,c] with row 0 selected, a is removed to give
                // [b,c], then inserted at 1 to give [b,a,c].
                items.removeElementAt (foo);
                doInsertStringAt (s, foo + 1);
                //-move selection down.
                grid.deselectAll ();
                grid.selectRow (foo + 1);
            }
        }
    }

    /**
     * Defines an grid selection listener to detect whenever something in the
     * grid is selected.
     */
    private class GridSelectionListener implements NdGridListener,java.io.Serializable {
        public void onGridEvent (NdGridEvent e) {
            switch (e.getID ()) {
                // Only event 2011 on row type 1 changes button state. Remove and the arrows are
                // enabled exactly while getSelectedIndex returns a row, and every other event is
                // ignored.
                case 2011:
                    //-We only care what happens to rows.
                    if (e.getRowType () == 1) {
                        if (getSelectedIndex () < 0) {
                            //-No row selected, de-activate remove and arrow panel.
                            removeButton.setEnabled (false);
                            // This listener is registered before arrowPanel is created in the
                            // constructor, so a grid event during construction can find it null.
                            if (arrowPanel != null)
                                arrowPanel.setEnabled (false);
                        } else {
                            //-One row selected, enable remove.
                            removeButton.setEnabled (true);
                            if (arrowPanel != null)
                                arrowPanel.setEnabled (true);
                        }
                    }
                    break;
            }

        //-We are not interested in any other events.
            return;
        }
    }

    /**
     * Defines a panel which contains both the up and down arrow buttons.
     */
    private class ArrowPanel extends Panel {
        //-- vars
        private NdArrowButton upButton, downButton;

        /**
         * Creates a new arrow panel with both the up and down arrow buttons.
         */
        public ArrowPanel() {
            // Both buttons must exist before the setEnabled(false) call at the end, because the
            // override below uses them.
            setLayout (new GridLayout (2, 1));
            upButton = new NdArrowButton (2);
            upButton.addActionListener (new MoveUpAction ());
            add (upButton);
            downButton = new NdArrowButton (0);
            downButton.addActionListener (new MoveDownAction ());
            add (downButton);

            //-Currently nothing selected, so we default to disabled.
            setEnabled (false);
            return;
        }

        /**
         * Overrides the default implementation to make sure embedded button
         * components enable/disable themselves taking a cue from this container.
         */
        public void setEnabled (boolean enabled) {
            super.setEnabled (enabled);
            upButton.setEnabled (enabled);
            downButton.setEnabled (enabled);
            return;
        }

        /**
         * Overrides the default implementation so that container does not expand
         * the arrow panel.
         */
        public Dimension getPreferredSize () {
            // The fixed size keeps the two stacked arrow buttons from growing with the container.
            return new Dimension (25, 50);
        }

        /**
         * The arrow panel's maximum size versus its preferred size.
         */
        public Dimension getMaximumSize () {
            return getPreferredSize ();
        }

        /**
         * Returns the up button component.
         */
        public NdArrowButton getUpButton () {
            return upButton;
        }

        /**
         * Returns the down button component.
         */
        public NdArrowButton getDownButton () {
            return downButton;
        }
    }

    //-This provides an array source for use in the editable combo box.
    class ArrayItemSource implements ComboItemProvider {
        private String[] items;

        public ArrayItemSource (String[] items) {
            // The caller's array is kept, not copied, and is read again on each getComboItemArray
            // call.
            this.items = items;
            return;
        }

        public ComboItemArray getComboItemArray () {
            Object foo = null;
            // The item array is sized to hold every string in one call to addAll.
            ComboItemArray bar = new ComboItemArray (items.length);
            bar.addAll (items);
            return (bar);
        }
    }

    /**
     * Returns the index of the currently selected item, or -1 if none
     * selected.
     */
    int getSelectedIndex () {
        NdCellRange[] ranges;
        int type;
        int foo = -1;

        type = grid.getType ();
        // Grid types 4 and 6 report the row through getSelectedRow. Other types use the first row
        // of the first selected range. The result is -1 when nothing is selected, and the
        // constructor sets type 4.
        if (type == 4 || 
	    type == 6) {
            foo = grid.getSelectedRow ();
        } else {
            ranges = grid.getSelectedRanges ();
            //-only one selection in list editor.
            if (ranges != null && ranges.length > 0)
                foo = ranges[0].getFirstRow ();
        }

        return (foo);
    }

    /**
     * Returns a new instance of EditableComboBox. This allows subclasses to
     * return a specially prepared combo box.
     */
    protected EditableComboBox createItemComboBox() {
	return new EditableComboBox ();
    }

    /**
     * Returns a reference to the editable combobox that is used to allow
     * users to add entries to this list.
     */
    protected EditableComboBox getItemComboBox () {
        return (itemComboBox);
    }

    /**
     * Returns the grid used by this editor. Allows us to abstract the 
     * actual grid used by this component.
     */
    protected NdGrid getGrid () {
        return (grid);
    }

    /**
     * Refreshes the grid.
     */
    protected void refreshGrid () {
        grid.bind();
    }

    /**
     * Returns a complete list of items in the editor. This allows us to
     * abstract the actual list of items.
     *
     * @return The list of items, in the original order.
     */
    protected Vector getItemList () {
        // The list is a shallow copy, so later edits to the editor do not change it.
        return ((Vector)items.clone());
    }

    /**
     * Inserts a string at the currently selected grid row position. If no
     * row is currently selected, then the string is simply appended to the
     * end of the list.
     */
    protected synchronized void insertAtSelection (String input) {
        // The new item takes the selected row's index and pushes the selected item down one place.
        // With no selection it is appended.
        int foo = getSelectedIndex ();
        if (foo >= 0)
            insertItem (input, foo);
        else
            addItem2 (input);

        return;
    }

    /**
     * Strictly does the work of inserting an item into the list at a
     * specified index. No duplicate or empty string checks are made here.
     *
     * @param item The new item string.
     * @param index The position where the new item is inserted.
     * @return always true.
     */
    protected synchronized boolean doInsertStringAt (String item, int index) {
        // Vector.insertElementAt throws when index is below 0 or above size. The grid is rebound
        // after every insert.
        items.insertElementAt (item, index);
        grid.bind();
        return (true);
    }

    /**
     * Removes an item from the list. If item does not exist, nothing is
     * done. Overriding this method allows subclasses to do special handling.
     *
     * @param input The item to remove.
     * @return true if successful, false if failed because string not found.
     */
    protected synchronized boolean removeItemFromList (String input) {
        // Vector.removeElement compares with equals and removes only the first match. Buttons are
        // disabled here only when the list becomes empty, and otherwise the selection listener
        // decides.
        boolean success = items.removeElement (input);
        if (success) {
            //-The item was removed, so we refresh the grid.
            grid.bind();

            // An empty list has no row to remove or move, so those controls are turned off here.
            if (items.size () < 1) {
                //-List is now empty, so we de-activate remove and arrow panel.
                removeButton.setEnabled (false);
                if (arrowPanel != null)
                    arrowPanel.setEnabled (false);
            }
        }

        return (success);
    }

    /**
     * Constructs a new editor.
     */
    public StringListEditor2() {
        Panel foo, bar;

        setLayout (new BorderLayout ());

        //-Our allocations for components.
        foo = new Panel ();
        foo.setLayout (new BorderLayout (0, 10));
        add (foo, BorderLayout.CENTER);
        items = new Vector();

        //-Our grid component to display the items.
        grid = new NdGrid ();
        grid.setType (4);
        grid.setGridContentProvider (this);
        grid.addNdGridListener (new GridSelectionListener ());
        displayLabel = new NdLabel ();
        displayLabel.setEditable (false);
        measureLabel = new NdLabel ();
        measureLabel.setEditable (false);

        //-Our side-panel with any buttons. We separate buttons in a panel.
        sidePanel = new Panel();
        sidePanel.setLayout (new BorderLayout ());
        arrowPanel = new ArrowPanel ();
        //---This reduces the spacing between the arrow buttons.
        Panel arrowSpacer = new Panel (new FlowLayout ());
        // FlowLayout keeps arrowPanel at its preferred 25 by 50 size instead of stretching it
        // across the NORTH slot.
        arrowSpacer.add (arrowPanel);
        buttonPanel = new Panel (new BorderLayout ());
        buttonPanel.add (arrowSpacer, BorderLayout.NORTH);
        //-Our remove button.
        removeButton = new NdButton (NdStrings.get("Remove"));
        removeButton.setEnabled (false);
        removeButton.addActionListener (new RemoveAction ());
        buttonPanel.add (removeButton, BorderLayout.SOUTH);
        sidePanel.add (buttonPanel, BorderLayout.SOUTH);
        //-Compress the arrow buttons and remove button.
        Panel buttonSpacePanel = new Panel (new BorderLayout (0, 5));
        buttonSpacePanel.add (sidePanel, BorderLayout.CENTER);
        //---Our add button.
        addButton = new NdButton (NdStrings.get("Add"));
        AddAction foo2 = new AddAction ();
        addButton.addActionListener (foo2);
        buttonSpacePanel.add (addButton, BorderLayout.SOUTH);

        bar = new Panel ();
        bar.setLayout (new BorderLayout (5, 0));
        captionLabel = new NdLabel ();
        bar.add (captionLabel, BorderLayout.WEST);
        // This is called from the constructor, so a subclass override runs before that subclass's
        // own field initialisers.
        itemComboBox = createItemComboBox ();
        bar.add (itemComboBox, BorderLayout.CENTER);
        //-Add the grid and combo box, and side panel.
	Panel gridSpacePanel = new Panel (new BorderLayout (0, 5));
	gridSpacePanel.add (grid, BorderLayout.CENTER);
	gridSpacePanel.add (bar, BorderLayout.SOUTH);
	Panel leftHalfPanel = new Panel (new BorderLayout (5, 0));
	leftHalfPanel.add (buttonSpacePanel, BorderLayout.EAST);
	leftHalfPanel.add (gridSpacePanel, BorderLayout.CENTER);
        // setTextStyle follows this step because it uses grid, displayLabel and measureLabel, all
        // created above.
        foo.add (leftHalfPanel, BorderLayout.CENTER);
        
        //-everything has been initialized.
        setTextStyle (new NdTextStyle());	
        return;
    }

    /**
     * Adds an action listener for the add, remove, move up, and move down
     * buttons.
     */
    public void addButtonListener (ActionListener listener) {
        addButton.addActionListener (listener);
        removeButton.addActionListener (listener);
        arrowPanel.getUpButton().addActionListener (listener);
        arrowPanel.getDownButton().addActionListener (listener);
        return;
    }

    /**
     * Returns the current principle text style of the string list editor.
     * Note that new NdTextStyle object is created.
     */
    public synchronized NdTextStyle getTextStyle() {
	// The highlight colours are read back from measureLabel, which setTextStyle keeps equal to
	// displayLabel. A new object is built on each call.
	NdTextStyle style = new NdTextStyle();
	style.setFont(getFont());
	style.setTextColor(getForeground());
	style.setTextBgColor(getBackground());
	style.setTextHighlightColor(measureLabel.getSelectForeground());
	style.setTextHighlightBgColor(measureLabel.getSelectBackground());
	return style;
    }

    /**
     * Sets the principle text style for the string list editor. This method
     * adjusts the text style of the list editor's current items that are
     * being displayed.
     */
    public synchronized void setTextStyle(NdTextStyle style) {
	// The same font and colours go to both labels, because rows are drawn with displayLabel and
	// sized with measureLabel. The grid.bind at the end makes the grid use them. A null style
	// throws.
	Font font;
	Color foreColor, bgColor;

	font = style.getFont();
	setFont(font);
	displayLabel.setFont(font);
	measureLabel.setFont(font);
	foreColor = style.getTextColor();
	displayLabel.setForeground(foreColor);
	measureLabel.setForeground(foreColor);
	bgColor = style.getTextBgColor();
	displayLabel.setBackground(bgColor);
	measureLabel.setBackground(bgColor);
	foreColor = style.getTextHighlightColor();
	displayLabel.setSelectForeground(foreColor);
	measureLabel.setSelectForeground(foreColor);
	bgColor = style.getTextHighlightBgColor();
	displayLabel.setSelectBackground(bgColor);
	measureLabel.setSelectBackground(bgColor);

	//-Must refresh the grid now.
	grid.bind();
	return;
    }

    /**
     * Sets the initial contents of the editor with an array of values. The
     * current contents are replaced with the specified array.
     *
     * @param input The array of items.
     */
    public synchronized void setItems (String[] input) {
        // A null array throws. Entries are copied in without the duplicate or empty checks that
        // addItem2 and insertItem apply, and the button state is left as it was.
        int cancel = input.length;
        items = new Vector (input.length);
        for (int i = 0; i < cancel; i++) {
            items.addElement (input[i]);
        }

        //-going to have to re-set grid in order for changes to take effect.
        grid.bind();
        return;
    }

    /**
     * Returns a copy of the items currently in the editor.
     */
    public synchronized String[] getItems() {
        //-Return a copy of the variable array.
        String[] foo = new String[items.size()];
        items.copyInto (foo);
        return (foo);
    }

    /**
     * Adds a string to the end of the list, subject to the duplicate and
     * empty string settings.
     *
     * @param input The item string.
     */
    public synchronized void addItem2 (String input) {
        // The duplicate check uses equals. An empty string is rejected unless allowEmpty is set,
        // and a null input throws at length(). A rejected item is dropped without notice, and both
        // flags default to false.
        boolean success = true;

        //-Two checks are made before the insert.
        //---Make sure no items exists and items do not allow duplicates.
        if (allowDuplicates == false && items.contains (input)) {
            success = false;
        }

        //---Make sure no items are empty and items do not allow empty.
        if (allowEmpty == false && input.length() < 1) {
            success = false;
        }

        //-the insert takes place
        if (success == true)
            doInsertStringAt (input, items.size());
        return;
    }

    /**
     * Returns an item at the specific index.
     */
    public String getItem (int index) {
        //-This function allows subclasses to access individual items.
        return ((String)items.elementAt (index));
    }

    /**
     * Inserts a string at the specified index, subject to the duplicate and
     * empty string settings.
     *
     * @param item The string to insert.
     * @param index The index position for string insertion.
     */
    public synchronized void insertItem (String item, int index) {
        // The same checks as addItem2 apply. index must be in 0..size, and size means append.
        boolean success = true;

        //-Two checks are made before the insert.
        //---Make sure no items exists and items do not allow duplicates.
        if (allowDuplicates == false && items.contains (item)) {
            success = false;
        }

        //---Make sure no items are empty and items do not allow empty.
        if (allowEmpty == false && item.length() < 1) {
            success = false;
        }

        //-the insert takes place
        if (success == true)
            doInsertStringAt (item, index);
        return;
    }

    /**
     * Removes an item if it exists in the list.
     *
     * @param input The item to remove.
     * @return true if item removed, false otherwise.
     */
    public synchronized boolean removeItem (String input) {
        return (removeItemFromList (input));
    }

    /**
     * Sets whether the editor supports duplicates. By default duplicates are
     * disallowed.
     *
     * @param allow true if duplicates are allowed, false otherwise.
     */
    public synchronized void setAllowDuplicates (boolean allow) {
        allowDuplicates = allow;
        return;
    }

    /**
     * Returns whether the editor supports duplicates.
     */
    public boolean isAllowDuplicates() {
        return (allowDuplicates);
    }

    /**
     * Sets whether the editor supports empty strings. By default empty strings
     * are disallowed.
     *
     * @param allow true if empty strings are allowed, false otherwise.
     */
    public synchronized void setAllowEmpty (boolean allow) {
        allowEmpty = allow;
        return;
    }

    /**
     * Returns whether the editor supports empty strings.
     */
    public boolean isAllowEmpty() {
        return (allowEmpty);
    }

    /**
     * Sets the caption label to the left of the combo box. The default is no
     * caption.
     *
     * @param newCaption The new caption.
     */
    public void setCaption (String newCaption) {
        captionLabel.setText (newCaption);
        return;
    }

    /**
     * Sets the list of preset items to be offered in the combo box.
     * 
     * @param items An array of items. If null, then no items.
     */
    public void setComboItems (String[] items) {
        if (items == null)
            items = new String[0];
        // A null array is replaced by an empty one above, so the source always has an array to
        // read.
        itemComboBox.setComboItemSource (new ArrayItemSource (items));
        return;
    }

    /**
     * Sets whether the editor's up and down arrow buttons are visible.
     *
     * @param shouldBe Whether the list editor should display the buttons.
     */
    public void setArrowsVisible (boolean shouldBe) {
        // The panel is changed only on a real change of state. Removing and re-adding buttonPanel
        // makes sidePanel lay out again around the shown or hidden arrows.
        if (shouldBe != arrowPanel.isVisible()) {
            //-We are going to take the opposite state.
            arrowPanel.setVisible (shouldBe);
            //-Force a refresh
            sidePanel.remove (buttonPanel);
            sidePanel.add (buttonPanel, BorderLayout.SOUTH);
        }

        return;
    }

    /**
     * Returns whether the editor's up and down arrow buttons are visible.
     */
    public boolean isArrowsVisible() {
        return (arrowPanel.isVisible ());
    }

//-Implementation of NdGridContentProvider
    /**
     * Retrieves the grid dimension of the editor.
     */
    public NdGridDimension getGridDimension () {
        int maxX, maxY;

        maxY = items.size ();
        maxX = 1;

        // The constructor takes rows first, so this gives one row per item in a single column.
        return (new NdGridDimension (maxY, maxX));
    }

    /**
     * Returns a cell component for the specified position. Currently we
     * only return the edit control of a single item.
     */
    public Component getCellComponent (NdGridCellPos pos, 
                                       NdGridCellInfo cellInfo) 
    {
	int rowIndex, rowType;
	Component foo = null;

	rowType = pos.getRowType ();
	if (rowType == 1) {
	    rowIndex = pos.getRowIndex ();
	    if (items.size() < 1) {
		//-No callback at this point.
	    } else if (rowIndex < items.size()) {
		// The same label is returned for every row with its text replaced, so each returned
		// component is valid only until the next call. A null result means nothing is drawn for
		// that cell.
		displayLabel.setText ((String)items.elementAt (rowIndex));
		foo = displayLabel;
	    }
	}

	return (foo);
    }

    /**
     * Returns the height of a row in the grid.
     */
    public int getRowHeight (NdGridRowPos rowPos) {
	int foo, rowType, rowIndex;

	foo = 0;
	rowType = rowPos.getRowType ();
	if (rowType == 1) {
	    rowIndex = rowPos.getRowIndex();
	    // measureLabel is only a measuring tool, and its text is overwritten on each call.
	    // rowIndex must lie in 0..size-1, or elementAt throws. Other row types get height 0.
	    measureLabel.setText ((String)items.elementAt (rowIndex));
	    foo = measureLabel.getPreferredSize().height;
	}

	return (foo);
    }

    /**
     * Returns the width of a column in the grid.
     */
    public int getColWidth (NdGridColPos colPos) {
	// Every column gets the width of the widest item, and this rescans the whole list on each
	// call.
	return maxItemWidth();
    }
}

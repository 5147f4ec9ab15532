package com.quarilix.devtools.ui;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdArrowButton;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdConfirmableEvent;
import com.quarilix.ui.fields.NdConfirmableListener;
import com.quarilix.ui.fields.NdFieldImpl;
import com.quarilix.ui.fields.NdFormatField;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.fields.NdTextStyle;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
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
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * A control that allows the editing of a list of
 * Strings.
 *
 * It is composed of a caption, a TextField for adding or
 * inserting elements, an NdGrid showing the list, and
 * Add, Remove and arrow buttons.
 */
public class  StringListEditor extends NdComponent  implements NdGridContentProvider
{
	/**
	 * Backing list of String entries. The grid reads rows straight from it, so every change is
	 * followed by grid.bind().
	 */
	private Vector items;

	private NdFieldImpl   entryField;
	private NdGrid grid;
	private java.awt.Component    caption;

    // cellLabel renders the grid cells; measureLabel is used to measure item sizes.
    private NdLabel cellLabel;
    private NdLabel measureLabel;

	private NdButton    addButton;
	private NdButton    removeButton;

    private ArrowPanel arrowPanel;
    private Panel removePanel;
	private Panel arrowContainer;
	private Panel entryArea;
	private Panel addPanel;
	private Panel captionPanel;

	private boolean allowDuplicates;
	private boolean allowEmpty;

    /**
     * Obtains the maximum width of any one item in the list.
     * This is used as the column width for the grid.
     */
    private int maxItemWidth()
    {
        int maxItemWidth = 0;
		// Iterates a snapshot so numItems stays in step with the elements read, even if items
		// changes meanwhile.
		Vector list = (Vector) items.clone();
        int numItems = list.size();
		for (int i = 0; i < numItems; i++) {
			measureLabel.setText((String) list.elementAt(i));
			maxItemWidth = Math.max(maxItemWidth, measureLabel.getPreferredSize().width);
        }
        return maxItemWidth;
    }
	
	/**
	 * One instance serves both the Add button and the entry field's confirm event, so its adding
	 * flag covers both paths.
	 */
	private class AddEntryListener implements ActionListener,
										Serializable, NdConfirmableListener
	{
        private boolean adding;
	
		/**
		 * onEntryChanged runs after every attempt, including one whose value was unconfirmed,
		 * because the finally block still runs after the return.
		 */
		private synchronized void addEntry()
		{
            adding = true;
			try {
				String item = entryField.getStringValue();
				replaceOrAdd(item);
			}
			catch (NdUnconfirmedValueException ex) {
				return;
			}
			finally {
                adding = false;
                StringListEditor.this.onEntryChanged();
			}
		}
		
		public void actionPerformed(ActionEvent evt)
		{
			addEntry();
		}

        /**
         * Called when the entry field confirms its value.
         * Skipped while an entry is already being added, so
         * addEntry is not run twice for the same entry.
         */
        public void confirmableConfirmed(NdConfirmableEvent e) {
            if (adding) {
                return;
            }
            addEntry();
        }
        public void confirmableCanceled(NdConfirmableEvent e) {
        }
	}
	
	private class RemoveAction implements ActionListener, Serializable
	{
		public void actionPerformed(ActionEvent evt)
		{
            // -1 when nothing is selected.
            int row = selectedRow();
            if ( row >= 0 ) {
                String label = (String) items.elementAt(row);
                removeString(label);
            }
		}
	}

    private class MoveUpAction implements ActionListener, Serializable
    {
        public void actionPerformed(ActionEvent evt)
		{
            int row = selectedRow();
            // Row 0 cannot move further up.
            if ( row > 0 ) {
                String label = (String) items.elementAt(row);
                // Re-inserted with the unchecked insertItem, so the duplicate and empty checks do
                // not reject the moved item itself.
                items.removeElementAt(row);
                insertItem(label, row-1);
                grid.deselectAll();
                grid.selectRow(row-1);
            }
        }
   }

    private class MoveDownAction implements ActionListener, Serializable
    {
        public void actionPerformed(ActionEvent evt)
		{
            int row = selectedRow();
            int nRows = items.size();
            if ( row >= 0 && row < nRows - 1 ) {
                String label = (String) items.elementAt(row);
                items.removeElementAt(row);
                insertItem(label, row+1);
                grid.deselectAll();
                grid.selectRow(row+1);
            }
        }
   }

    /**
     * Returns the first selected row, or -1 when there is no selection. Which grid call is used
     * depends on the grid type, and the constructor sets type 4.
     */
    int selectedRow()
    {
        int row = -1;
        int type = grid.getType();
        // Grid types 4 and 6 report their selection through getSelectedRow.
        if ( (type != 4) &&
                (type != 6) ) {
            NdCellRange[] selectedRanges = grid.getSelectedRanges();
            if ( selectedRanges != null && selectedRanges.length > 0 ) {
                row = selectedRanges[0].getFirstRow();
            }
        }
        else {
            row = grid.getSelectedRow();
        }
        return row;
    }

	/**
	 * Enables the Remove and arrow buttons while a row is selected.
	 */
	private class GridStateListener implements NdGridListener, Serializable
	{
		public void onGridEvent(NdGridEvent e)
		{
			// Only SELECT on rows of row type 1 changes button state. Every other event is
			// ignored.
			switch ( e.getID() ) {
				case NdGridEvent.SELECT:
					if ( e.getRowType() == 1 ) {
						if ( selectedRow() >= 0 ) {
							removeButton.setEnabled(true);
                            if ( arrowPanel != null ) {
                                arrowPanel.setEnabled(true);
                            }
                        }
						else {
							removeButton.setEnabled(false);
                            if ( arrowPanel != null )  {
                                arrowPanel.setEnabled(false);
                            }
                        }
                    }
					break;
				default:
					break;
			}
		}
	}

    /**
     * The ArrowPanel container so we can enable/disable the two buttons.
     */
    private class ArrowPanel extends Panel
    {
        private NdArrowButton upButton;
        private NdArrowButton downButton;
        public ArrowPanel()
        {
            setLayout(new GridLayout(2,1));
            upButton = new NdArrowButton(2);
	        upButton.addActionListener(new MoveUpAction());
                add(upButton);
            downButton = new NdArrowButton(0);
	        downButton.addActionListener(new MoveDownAction());
                add(downButton);
            this.setEnabled(false);
        }

        /**
         * AWT does not pass a container's enabled state on to its children, so each button is set
         * explicitly.
         */
        public void setEnabled(boolean enabled)
        {
            super.setEnabled(enabled);
            upButton.setEnabled(enabled);
            downButton.setEnabled(enabled);
        }
        /**
         * Fixed 25 x 50 size; the maximum equals it so layouts do not stretch the buttons.
         */
        public Dimension getPreferredSize()
        {
            return new Dimension(25,50);
        }
        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }
    }

	/**
	 * This method is called to create the grid.
	 * You can override this method if you want to
	 * use a grid other than the default NdGrid.
	 *
	 * @return NdGrid    the grid to display
	 */
	protected NdGrid createGrid()
	{
		return new NdGrid();
	}

	/**
	 * This method is called to create the caption.
	 * You can override this method if you want to
	 * specify a caption other than the default NdLabel.
	 *
	 * @return java.awt.Component    the caption to display
	 */
	protected java.awt.Component createCaption()
	{
		return new NdLabel();
	}

	/**
	 * Returns the caption Component so you can set
	 * its text.
	 *
	 * NdLabel is the default implementation.
	 */
	public java.awt.Component getCaption() 
	{
		return caption;
	}

	/**
	 * This method is called to create the entry field.
	 * You can override this method if you want to
	 * specify a entry field other than the default NdTextField.
	 *
	 * @return NdFieldImpl    the entry field to display
	 */
	protected NdFieldImpl createEntryField()
	{
		return new NdTextField();
	}

	/**
	 * Returns the entry field so you can set things like
	 * field sizes and justification, where applicable.
	 *
	 * NdTextField is the default implementation. 
	 */
	protected NdFieldImpl getEntryField()
	{
		return entryField;
	}

	/**
	 * Returns the grid so you can configure it as
	 * desired.
	 *
	 * NdGrid is the default implementation. 
	 */
	protected NdGrid getGrid()
	{
		return grid;
	}

	protected void refreshGrid()
	{
		grid.bind();
	}

	protected Vector getItemsCopy()
	{
		return (Vector) items.clone();
	}

    /**
     * This method determines where the item is placed.
     * If nothing is selected, it is added at the end.
     * If a row is selected, it is inserted at that row.
     */
    protected synchronized void replaceOrAdd(String item)
    {
         // If something selected, then insert there, else add.
		 int row = selectedRow();
         if ( row >= 0 ) {
			 insertItemChecked(item, row);
         }
        else {
             addString(item);
         }
     }

    /**
     * Inserts without checking the duplicate or empty rules, and always returns true. row must be
     * in 0..size, otherwise Vector throws.
     */
    protected synchronized boolean insertItem(String item, int row)
    {
        boolean didInsert = true;
        items.insertElementAt(item, row);
        grid.bind();
        return didInsert;
    }

    /**
     * Removes only the first equal entry. With duplicates allowed, that may not be the selected
     * row.
     */
    protected synchronized boolean removeItem(String item)
    {
        boolean didRemove = items.removeElement(item);
        if ( didRemove ) {
            grid.bind();
            // Once the list is empty no row can be selected, so the buttons are disabled here.
            if ( items.size() < 1 ) {
                removeButton.setEnabled(false);
                if ( arrowPanel  != null ) {
                    arrowPanel.setEnabled(false);
                }
            }
        }
        return didRemove;
    }

	public StringListEditor()
	{
		super();
		
		setLayout(new BorderLayout());
		Panel panel = new Panel();
		panel.setLayout(new BorderLayout(0, 10));
		add(panel, "Center");
		
		items = new Vector();
		grid =  createGrid();
		// Type 4 makes selectedRow read getSelectedRow.
		grid.setType(4);
		grid.setGridContentProvider(this);
		grid.addNdGridListener(new GridStateListener());

        cellLabel = new NdLabel();
        cellLabel.setEditable(false);

        measureLabel = new NdLabel();
        measureLabel.setEditable(false);

		arrowContainer = new Panel();
        arrowContainer.setLayout(new BorderLayout());
        arrowPanel = new ArrowPanel();
        Panel arrowPanelFlow = new Panel(new FlowLayout());
        arrowPanelFlow.add(arrowPanel);
        removePanel = new Panel(new BorderLayout());
        removePanel.add(arrowPanelFlow, BorderLayout.NORTH);
		removeButton = new NdButton(NdStrings.get("Remove"));
		removeButton.setEnabled(false);
		removeButton.addActionListener(new RemoveAction());
        removePanel.add(removeButton, BorderLayout.SOUTH);
        arrowContainer.add(removePanel, BorderLayout.SOUTH);

		addPanel = new Panel(new BorderLayout(0, 5));
		addPanel.add(arrowContainer, "Center");

		addButton = new NdButton(NdStrings.get("Add"));
		AddEntryListener m = new AddEntryListener();
		addButton.addActionListener(m);
		addPanel.add(addButton, "South");

		captionPanel = new Panel();
		captionPanel.setLayout(new BorderLayout(5, 0));
		caption = createCaption();
		captionPanel.add(caption, "West");
		entryField = createEntryField();
        // Registers the shared listener so confirming the entry field adds the value, the same as
        // pressing Add.
        entryField.setConfirmerControl(null);
		entryField.addNdConfirmableListener(m);
		captionPanel.add(entryField, "Center");
		
		entryArea = new Panel(new BorderLayout(0, 5));
		entryArea.add(grid, "Center");
		entryArea.add(captionPanel, "South");

		Panel inputPanel = new Panel(new BorderLayout(5, 0));
		inputPanel.add(addPanel, "East");
		inputPanel.add(entryArea, "Center");
		
		panel.add(inputPanel, "Center");

        // Must stay last: it uses cellLabel, measureLabel, entryField and grid, which all have to
        // exist by now.
        applyTextStyle(new NdTextStyle());
	}

	public synchronized NdTextStyle getTextStyle()
	{
		NdTextStyle textStyle = new NdTextStyle();
		textStyle.setFont(this.getFont());
		textStyle.setTextColor(this.getForeground());
		textStyle.setTextBgColor(this.getBackground());
		// Highlight colours come from measureLabel; applyTextStyle keeps it identical to
		// cellLabel.
		textStyle.setTextHighlightColor(measureLabel.getSelectForeground());
		textStyle.setTextHighlightBgColor(measureLabel.getSelectBackground());
		return textStyle;
	}

	/**
     * Configures the entry, label, and selected text
     * appearance.
     */
	public synchronized void applyTextStyle(NdTextStyle style)
	{
        Font font = style.getFont();
        setFont(font);
        cellLabel.setFont(font);
        measureLabel.setFont(font);

        Color textColor = style.getTextColor();
        cellLabel.setForeground(textColor);
        measureLabel.setForeground(textColor);

        Color textBgColor = style.getTextBgColor();
        cellLabel.setBackground(textBgColor);
        measureLabel.setBackground(textBgColor);

        Color highlightedTextColor = style.getTextHighlightColor();
        cellLabel.setSelectForeground(highlightedTextColor);
        measureLabel.setSelectForeground(highlightedTextColor);

        Color highlightedTextBgColor = style.getTextHighlightBgColor();
        cellLabel.setSelectBackground(highlightedTextBgColor);
        measureLabel.setSelectBackground(highlightedTextBgColor);

        // Other entry-field types keep their own style.
        if ( entryField instanceof NdTextField ) {
            ((NdTextField)entryField).setTextStyle(style);
        }
        else if ( entryField instanceof NdFormatField ) {
            ((NdFormatField)entryField).setTextStyle(style);
        }

        // Rebinding makes the grid remeasure row heights and column width with the new font.
        grid.bind();
	}

	/**
	 * A null array throws. Entries are taken as given, without the duplicate or empty checks.
	 */
	public synchronized void setStringList(String[] newItems)
	{	
		int n = newItems.length;
		items = new Vector(newItems.length);
		for (int i = 0; i < n; i++) {
			items.addElement(newItems[i]);
		}
		grid.bind();
	}

	public synchronized String[] getStringList()
	{
		// Returns a copy; changing the array does not change the list.
		String[] result = new String[items.size()];
		items.copyInto(result);
		return result;
	}

    /**
     * Add an item to the end of the list.
     */
	public synchronized void addString(String item)
	{
		boolean ok = true;
		if ( ! allowDuplicates ) {
			if ( items.contains(item) ) {
				ok = false;
			}
		}
		if ( ! allowEmpty ) {
			if ( item.length() < 1 ) {
				ok = false;
			}
		}
		if ( ok ) {
            insertItem(item, items.size());
        }
	}

    public String getItemAt(int row)
    {
        return (String) items.elementAt(row);
    }

	/**
	 * Inserts an item into the list at the specified index.
	 */
	public synchronized void insertItemChecked(String item, int pos)
	{
		boolean ok = true;
		if ( ! allowDuplicates ) {
			if ( items.contains(item) ) {
				ok = false;
			}
		}
		if ( ! allowEmpty ) {
			if ( item.length() < 1 ) {
				ok = false;
			}
		}
		if ( ok ) {
            insertItem(item, pos);
        }
	}

    /**
     * Removes an item from the list.
     */
    public synchronized boolean removeString(String item)
    {
        return removeItem(item);
    }

	/**
	 * Affects only later insertions; duplicates already in the list stay.
	 */
	public synchronized void setAllowDuplicates(boolean allowDuplicates)
	{
		this.allowDuplicates = allowDuplicates;
	}

	public boolean isAllowDuplicates()
	{
		return allowDuplicates;
	}

	public synchronized void setAllowEmpty(boolean allowEmpty)
	{
		this.allowEmpty = allowEmpty;
	}

	public boolean isAllowEmpty()
	{
		return allowEmpty;
	}

	/**
	 * Sets the caption text; the caption must be an NdLabel.
	 */
	public void setCaptionText(String captionText)
	{
		((NdLabel) caption).setText(captionText);
	}

    public void setArrowsVisible(boolean isVisible)
    {
        // Removing and re-adding the panel invalidates the container, so the layout is redone
        // after the visibility change.
        if ( isVisible != arrowPanel.isVisible() ) {
            arrowPanel.setVisible(isVisible);
            arrowContainer.remove(removePanel);
            arrowContainer.add(removePanel, BorderLayout.SOUTH);
        }
    }

    public boolean isArrowsVisible()
    {
        return arrowPanel.isVisible();
    }

	/**
	 * Determines if the field and caption panel should be drawn.
	 */
	public void setCaptionVisible(boolean isVisible)
	{
		if ( isVisible != captionPanel.isVisible() ) {
			captionPanel.setVisible(isVisible);
			entryArea.remove(captionPanel);
			entryArea.add(captionPanel, BorderLayout.SOUTH);
		}
	}

	public boolean isCaptionVisible()
	{
		return captionPanel.isVisible();
	}

	/**
	 * Determines if the Add button should be drawn.
	 */
	public void setAddVisible(boolean isVisible)
	{
		if ( isVisible != addButton.isVisible() ) {
			addButton.setVisible(isVisible);
			addPanel.remove(addButton);
			addPanel.add(addButton, BorderLayout.SOUTH);
		}
	}

	public boolean isAddVisible()
	{
		return addButton.isVisible();
	}

	/**
	 * Sets the "enabled" state of the Add button.
	 */
	public void setAddEnabled(boolean isEnabled)
	{
		addButton.setEnabled(isEnabled);
	}

	/**
	 * Determines if the Remove button should be drawn.
	 */
	public void setRemoveVisible(boolean isVisible)
	{
		if ( isVisible != removeButton.isVisible() ) {
			removeButton.setVisible(isVisible);
            removePanel.remove(removeButton);
			removePanel.add(removeButton, BorderLayout.SOUTH);
		}
	}

	public boolean isRemoveVisible()
	{
		return removeButton.isVisible();
	}

	public boolean tryConfirmEntry()
	{
		return entryField.tryConfirmEntry();
	}

	public void cancelEntry()
	{
		entryField.cancelEntry();
	}
// Implementation of NdGridContentProvider ===================

    public NdGridDimension getGridDimension()
    {
        // One column, one row per item.
        int nRows = items.size();
        return new NdGridDimension(nRows, 1);
    }

    /**
     * Returns the label showing the item for a cell of row type 1,
     * or null for other cells and rows outside the list.
     */
    public java.awt.Component getCellComponent(NdGridCellPos pos, NdGridCellInfo info)
    {
        // The same cellLabel is returned for every cell, so each result must be used before the
        // next call.
        java.awt.Component comp = null;
        int dataType = pos.getRowType();
        if ( dataType == 1 ) {
            int row = pos.getRowIndex();
            int numRows = items.size();
            if (numRows > 0 && row < numRows ) {
                cellLabel.setText((String) items.elementAt(row));
                comp = cellLabel;
            }
        }
        return comp;
    }

    /**
     * Returns the preferred height of the item for rows of row type 1,
     * and zero for other rows.
     */
    public int getRowHeight(NdGridRowPos pos)
    {
        int dataType = pos.getRowType();
        int height = 0;
        if ( dataType == 1 ) {
            int row = pos.getRowIndex();
            // Unlike getCellComponent, no range check: a row index outside the list throws.
            measureLabel.setText((String) items.elementAt(row));
            Dimension prefSize = measureLabel.getPreferredSize();
            height = prefSize.height;
        }
        return height;
    }

    /**
     * Returns the width of the widest item in the list.
     */
    public int getColWidth(NdGridColPos pos)
    {
        // Every column gets the same width, remeasured over all items on each call.
        return maxItemWidth();
    }
	
// End implementation of NdGridContentProvider ===================

	/**
	 * Sets the text of the entry field; the entry field
	 * must be an NdTextField.
	 *
	 * @param     newValue     the new value for the Entry field.
	 */
	public void setEntryValue(String newValue)
	{
		((NdTextField) entryField).setTextValue(newValue);
	}

    public Dimension getRemoveSize()
    {
        return removeButton.getPreferredSize();
    }

    /**
     * This method is called after each attempt to add the Entry field's value.
     * Override it if you wish to handle custom actions.
     */
    public void onEntryChanged()
    {
    }
}

/*
 * Shows an editable list of arbitrary objects in a single-column grid, with Add, Edit, Remove and
 * up/down buttons beside it. The control is itself the grid's content provider. The items Vector
 * is the only source of rows, and list changes are followed by grid.bind() so the grid asks
 * getGridDimension, getCellComponent, getRowHeight and getColWidth again. Subclasses supply each
 * row's text and the wizards that create or edit an item. The button listeners call these and
 * route changes through insertObjectAt and removeObject, while button enabling follows the grid
 * selection and is reset when the list empties.
 */
package com.quarilix.devtools.qdeployer;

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
import com.quarilix.ui.util.NdUtil;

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
import java.io.Serializable;
import java.util.Vector;

/**
 * This class encapsulates a basic scrolling list, allowing elements to be inserted,
 * removed, and reordered. It is also equipped with buttons to activate and retrieve
 * sets of secondary information related to the main list elements.
 * <p>
 * Classes extending NdModifiableListControl must implement getDisplayString() to
 * provide the string displayed for each element, displayWizard() to allow entry of
 * a new element, and displayWizard(Object) to allow the user to edit the secondary
 * information related to an element; call setFieldsEditable(true) to have the edit
 * button displayed.
 */
public abstract class NdModifiableListControl extends NdComponent implements NdGridContentProvider 
{
	/**
	 * Rows of the grid, row i being element i; replaced wholesale by setContentList.
	 */
	private Vector items;
	private NdGrid grid;
	/**
	 * One label serves as the component for every body cell; its text is reset on each
	 * getCellComponent call.
	 */
	private NdLabel cellLabel;
	/**
	 * A second label used only for measuring text, so sizing rows and the column never changes the
	 * text of the label handed out as a cell.
	 */
	private NdLabel measureLabel;
	private NdButton addButton;
	private NdButton editButton;
	private NdButton removeButton;
	private ReorderPanel reorderControl;
	private Panel reorderPanel;
	private Panel sidePanel;
	/**
	 * Starts false, so equal objects are rejected by addObject and insertObjectAt until
	 * setDuplicationAllowed(true).
	 */
	private boolean duplicationAllowed;
	
	/**
	 * Returns the widest preferred width among all display strings, or 0 for an empty list; each
	 * call measures every item, so the cost grows with the list size.
	 */
	private int getMaxLabelWidth()
	{
		int maxWidth = 0;
		Vector items2 = (Vector) items.clone();
		// Tradeoff: we get good width but must set text of every single item
		int nItems = items2.size();
		for (int i = 0; i < nItems; i++)
		{
			String text = getDisplayString(items2.elementAt(i));
			measureLabel.setText(text);
			maxWidth = Math.max(maxWidth, measureLabel.getPreferredSize().width);
		}
		return maxWidth;
	}
	
	private class AddAction implements ActionListener, Serializable
	{
		/**
		 * The selection is read again after the insertion: with row 2 selected the new item lands
		 * at 3 and row 3 is selected, and with nothing selected the last row is chosen, or nothing
		 * at all if the list is still empty.
		 */
		private synchronized void addItem()
		{
			Object newObject = displayWizard();
			if (newObject != null)
			{
				insertObject(newObject);
			}
            int row = getSelectedIndex() + 1;
            if (row < 1)
            {
                row = items.size() - 1;
            }
			if (row >= 0)
			{
                grid.deselectAll();
                grid.selectRow(row);
				removeButton.setEnabled(true);
				if (editButton.isVisible())
				{
					editButton.setEnabled(true);
				}
				if (reorderControl != null)
				{
					reorderControl.setEnabled(true);
				}
			}
		}

		public void actionPerformed(ActionEvent e)
		{
	        addItem();
		}
	}
	
	private class EditAction implements ActionListener, Serializable
	{
		/**
		 * The wizard edits the object in place, so rebinding afterwards is what refreshes its
		 * displayed text and row height.
		 */
		private synchronized void editSelected()
		{
			int row = getSelectedIndex();
			if (row >= 0)
			{
				Object object = items.elementAt(row);
				displayWizard(object);
				grid.bind();
			}
		}
		
		public void actionPerformed(ActionEvent e)
		{
			editSelected();
		}
		
	}
	
	private class RemoveAction implements ActionListener, Serializable
	{
		public void actionPerformed(ActionEvent e)
		{
			int row = getSelectedIndex();
			if (row >= 0)
			{
				Object object = items.elementAt(row);
				removeObject(object);
			}
		}
	}
	
	private class MoveUpAction implements ActionListener, Serializable
	{
		public void actionPerformed(ActionEvent e)
		{
			int row = getSelectedIndex();
			// The object is taken out before it is reinserted, which keeps the duplicate check in
			// insertObjectAt from rejecting it; row 3 moves to index 2.
			if (row > 0)
			{
				Object object = items.elementAt(row);
				items.removeElementAt(row);
				insertObjectAt(object, row - 1);
                grid.deselectAll();
                grid.selectRow(row - 1);
			}
		}
	}

	
	private class MoveDownAction implements ActionListener, Serializable
	{
		public void actionPerformed(ActionEvent e)
		{
			int row = getSelectedIndex();
			// After the removal the list is one shorter, so row + 1 is still a valid index: with 5
			// items and row 3, the object goes back in at index 4, the end.
			if (row >= 0 && row < items.size() - 1)
			{
				Object object = items.elementAt(row);
				items.removeElementAt(row);
				insertObjectAt(object, row + 1);
                grid.deselectAll();
                grid.selectRow(row + 1);
			}
		}
	}
	
	private class GridEventHandler implements NdGridListener, Serializable
	{
		public void onGridEvent(NdGridEvent event)
		{
			switch (event.getID())
			{
				case NdGridEvent.SELECT:
				{
					// enable the row buttons only while a body row is selected
					if (event.getRowType() == 1)
					{
						// A selection event on a body row with no selected index disables the row
						// buttons again; events on other row types change nothing.
						if (getSelectedIndex() >= 0)
						{
							removeButton.setEnabled(true);
							if (editButton.isVisible())
							{
								editButton.setEnabled(true);
							}
							if (reorderControl != null)
							{
								reorderControl.setEnabled(true);
							}
						}
						else
						{
							removeButton.setEnabled(false);
							if (editButton.isVisible())
							{
								editButton.setEnabled(false);
							}
							if (reorderControl != null)
							{
								reorderControl.setEnabled(false);
							}
						}
					}
				}
				break;
			}
		}
	}
	
	
	private class ReorderPanel extends Panel
	{
		private NdArrowButton upButton;
		private NdArrowButton downButton;
		
		public ReorderPanel()
		{
			super();
			setLayout(new GridLayout(2, 1));
			upButton = new NdArrowButton(2);
			upButton.addActionListener(new MoveUpAction());
			add(upButton);
			downButton = new NdArrowButton(0);
			downButton.addActionListener(new MoveDownAction());
			add(downButton);
			// Starts disabled until a row is selected; the override below passes this on to both
			// arrow buttons.
			setEnabled(false);
		}
		
       /**
         * Enables or disables all buttons on this control.
         *
         * @param e the boolean value specifying enabled or disabled.
         */
        public void setEnabled(boolean e)
        {
			super.setEnabled(e);
			upButton.setEnabled(e);
			downButton.setEnabled(e);
        }

		public Dimension getPreferredSize()
		{
			// Fixed size for the two stacked arrow buttons; the maximum is the same, so layouts do
			// not stretch them.
			return new Dimension(25, 50);
		}
		
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
	}
	
	/**
	 * Returns -1 when nothing is selected; in the row selection modes the grid's selected row is
	 * used, and otherwise the first row of the first selected range.
	 */
	int getSelectedIndex()
	{
		int row = -1;
		int type = grid.getType();
		if (type == 4 || type == 6)
		{
			row = grid.getSelectedRow();
		}
		else
		{
			NdCellRange[] range = grid.getSelectedRanges();
			if (range != null && range.length > 0)
			{
				row = range[0].getFirstRow();
			}
		}
		return row;
	}
	
	protected NdGrid getGrid()
	{
		return grid;
	}
	
	protected void bind()
	{
		grid.bind();
	}
	
	/**
	 * The Vector returned here is a clone and not the actual list; the list should
	 * be modified through the API of this class.
	 */
	protected Vector getContentListVector()
	{
		// Vector.clone is shallow, so the elements themselves are shared with the control.
		return (Vector)items.clone();
	}
	
	protected synchronized void insertObject(Object object)
	{
		// With a selection the object goes directly below it, and otherwise it is appended; either
		// way the duplicate rule applies.
		int row = getSelectedIndex();
		if (row >= 0)
		{
			insertObjectAt(object, row + 1);
		}
		else
		{
			addObject(object);
		}
	}
		
	protected synchronized boolean doInsertObjectAt(Object object, int index)
	{
		boolean result = true;
		// Vector.insertElementAt throws ArrayIndexOutOfBoundsException when index exceeds the
		// size; the method returns true whenever it returns at all.
		items.insertElementAt(object, index);
		grid.bind();
		return result;
	}
	
	protected synchronized boolean doRemoveObject(Object object)
	{
		// An object that is absent gives false, and then the grid is not rebound and the buttons
		// are left as they are.
		boolean result = items.removeElement(object);
		if (result)
		{
			grid.bind();
	
			// Once the last item is gone no row can be selected, so the row buttons are turned off
			// here, since no selection event will do it.
			if (items.size() < 1)
			{
				removeButton.setEnabled(false);
				if (editButton.isVisible())
				{
					editButton.setEnabled(false);
				}
				if (reorderControl != null)
				{
					reorderControl.setEnabled(false);
				}
			}
		}
		return result;
	}
	
	protected NdModifiableListControl()
	{
		this.setLayout(new BorderLayout());
		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout(0,10));
		this.add(mainPanel, BorderLayout.CENTER);
		
		items = new Vector();
		grid = new NdGrid();
		grid.setScrollByCol(false);
		// This type is one that getSelectedIndex reads through getSelectedRow.
		grid.setType(4);
		grid.setGridContentProvider(this);
		
		grid.addNdGridListener(new GridEventHandler());
		cellLabel = new NdLabel();
		cellLabel.setEditable(false);
		measureLabel = new NdLabel();
		measureLabel.setEditable(false);
		
		sidePanel = new Panel();
		sidePanel.setLayout(new BorderLayout());
		reorderControl = new ReorderPanel();
		Panel reorderControlSouth = new Panel(new FlowLayout());
		reorderControlSouth.add(reorderControl);
		reorderPanel = new Panel(new BorderLayout());
		reorderPanel.add(reorderControlSouth, BorderLayout.NORTH);
		removeButton = new NdButton(NdStrings.getString("Remove"));
		removeButton.setEnabled(false);
		removeButton.addActionListener(new RemoveAction());
		reorderPanel.add(removeButton, BorderLayout.SOUTH);
		sidePanel.add(reorderPanel, BorderLayout.SOUTH);

		Panel buttonPanel = new Panel(new BorderLayout(0,5));
		buttonPanel.add(sidePanel, BorderLayout.CENTER);
		addButton = new NdButton(NdStrings.getString("Add"));
		AddAction addAction = new AddAction();
		addButton.addActionListener(addAction);
		buttonPanel.add(addButton, BorderLayout.NORTH);
		editButton = new NdButton(NdStrings.getString("Edit"));
		editButton.setEnabled(false);
		EditAction editAction = new EditAction();
		editButton.addActionListener(editAction);
		buttonPanel.add(editButton, BorderLayout.SOUTH);
		NdUtil.applyAmpersandMnemonics(buttonPanel);
		
		Panel upperPanel = new Panel(new BorderLayout(5, 5));
		upperPanel.add(grid, BorderLayout.CENTER);
		Panel nestedPanel = new Panel(new BorderLayout(5, 5));
		nestedPanel.add(buttonPanel, BorderLayout.EAST);
		nestedPanel.add(upperPanel, BorderLayout.CENTER);
		mainPanel.add(nestedPanel, BorderLayout.CENTER);
		// Must come last: setTextStyle uses both labels and the grid, which are only built above.
		setTextStyle(new NdTextStyle());
	}
	
	public abstract String getDisplayString(Object object);
	public abstract Object displayWizard();
	public abstract void displayWizard(Object object);
		
	public void addModificationButtonListener(ActionListener listener)
	{
		// These listeners are added to the same buttons as the internal actions, so they are
		// notified about the same clicks.
		addButton.addActionListener(listener);
		editButton.addActionListener(listener);
		removeButton.addActionListener(listener);
	}
	
	/*
	 * textStyle can be empty but should be non-null!
	 */
	public synchronized NdTextStyle getTextStyle()
	{
		// A new style is built from the current component properties on every call; the highlight
		// colours come from measureLabel, which setTextStyle keeps in step with cellLabel.
		NdTextStyle textStyle = new NdTextStyle();
		textStyle.setFont(this.getFont());
		textStyle.setTextColor(this.getForeground());
		textStyle.setTextBgColor(this.getBackground());
		textStyle.setTextHighlightColor(measureLabel.getSelectForeground());
		textStyle.setTextHighlightBgColor(measureLabel.getSelectBackground());
		return textStyle;
	}

	public synchronized void setTextStyle(NdTextStyle textStyle)
	{
        Font font = textStyle.getFont();
        setFont(font);
        cellLabel.setFont(font);
        measureLabel.setFont(font);
		Color textColor = textStyle.getTextColor();
		cellLabel.setForeground(textColor);
		measureLabel.setForeground(textColor);
		Color textBgColor = textStyle.getTextBgColor();
		cellLabel.setBackground(textBgColor);
		measureLabel.setBackground(textBgColor);
		Color textHighlightColor = textStyle.getTextHighlightColor();
		cellLabel.setSelectForeground(textHighlightColor);
		measureLabel.setSelectForeground(textHighlightColor);
		Color textHighlightBgColor = textStyle.getTextHighlightBgColor();
		cellLabel.setSelectBackground(textHighlightBgColor);
		measureLabel.setSelectBackground(textHighlightBgColor);
		// Rebinding makes the grid measure rows and the column again with the new font.
		grid.bind();
	}
	
	public synchronized void setContentList(Object[] contentList)
	{
		int size = contentList.length;
		// Copies the array element by element without the duplicate check, so duplicates in the
		// input are kept.
		items = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			items.addElement(contentList[i]);
		}
		grid.bind();
	}
	
	public synchronized Object[] getContentList()
	{
		Object[] participantList = new Object[items.size()];
		items.copyInto(participantList);
		return participantList;
	}

	/**
	 * If an object is already in the list, it should not be added again unless duplicationAllowed==true
	 * @param object
	 */
	public synchronized void addObject(Object object)
	{
		boolean insertItem = true;
		// Contains tests by equals, so an equal but distinct object counts as already present.
		if (!duplicationAllowed)
		{
			if (items.contains(object))
			{
				insertItem = false;
			}
		}
		if (insertItem)
		{
			doInsertObjectAt(object, items.size());
		}
	}
	
	public Object getObjectAt(int index)
	{
		// No bounds check here: Vector.elementAt throws ArrayIndexOutOfBoundsException for an
		// index outside the list.
		return items.elementAt(index);
	}

	/**
	 * If an object is already in the list, it should not be added again unless duplicationAllowed==true
	 * @param object
	 * @param index
	 */
	public synchronized void insertObjectAt(Object object, int index)
	{
		boolean insertItem = true;
		if (!duplicationAllowed)
		{
			if (items.contains(object))
			{
				insertItem = false;
			}
		}
		if (insertItem)
		{
			doInsertObjectAt(object, index);
		}
	}
	
	public synchronized boolean removeObject(Object object)
	{
		return doRemoveObject(object);
	}
	
	public synchronized void setDuplicationAllowed(boolean allowDuplicates)
	{
		this.duplicationAllowed = allowDuplicates;
	}
	
	public boolean isDuplicationAllowed()
	{
		return duplicationAllowed;
	}
	
	
	public void setReorderControlDisplayed(boolean visible)
	{
		if (visible != reorderControl.isVisible())
		{
			reorderControl.setVisible(visible);
			// Removing and re-adding the panel in the same place marks the side panel as needing
			// layout again after the visibility change.
			sidePanel.remove(reorderPanel);
			sidePanel.add(reorderPanel, BorderLayout.SOUTH);
		}
	}
	
	public void setFieldsEditable(boolean editable)
	{
		// This only shows or hides the button; it is enabled by the next add or row selection,
		// since those handlers check isVisible.
		editButton.setVisible(editable);
	}
	
	public boolean isReorderControlDisplayed()
	{
		return reorderControl.isVisible();
	}
	
	/**
	 * Implementation of NdGridContentProvider
	 */

	public NdGridDimension getGridDimension() {
		int size = items.size();
		// One column and one body row per item.
		return new NdGridDimension(size, 1);
	}

	public Component getCellComponent(NdGridCellPos pos, NdGridCellInfo gridCellInfo) {
		Component cell = null;
		int rowType = pos.getRowType();
		if (rowType == 1)
		{
			int rowIndex = pos.getRowIndex();
			// Rows outside the list get a null component rather than an exception.
			if (items.size() >= 1 && rowIndex < items.size()) {
				cellLabel.setText(getDisplayString(items.elementAt(rowIndex)));
				cell = cellLabel;
			}
		}
 		return cell;
	}

 	public int getRowHeight(NdGridRowPos pos)
 	{
 		int height = 0;
 		int rowType = pos.getRowType();
 		// Height is the measured label height of the row's text; other row types get 0.
 		if (rowType == 1)
 		{
 			int rowIndex = pos.getRowIndex();
 			String text = getDisplayString(items.elementAt(rowIndex));
 			measureLabel.setText(text);
 			Dimension d = measureLabel.getPreferredSize();
 			height = d.height;
 		}
 		return height;
 	}

	public int getColWidth(NdGridColPos pos)
	{
		// Every column gets the width of the widest display string in the list.
		return getMaxLabelWidth();
 	}
}

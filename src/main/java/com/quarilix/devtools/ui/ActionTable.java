/*
 * Extends a single-selection JTable so that optional add, move up, move down, remove, clear and
 * copy buttons drive it. Each setter registers the table as that button's action listener, and
 * actionPerformed routes a click by its source to the matching method. Row moves and removals go
 * through the model, which must be an ObjectTableModel, and the selection then follows the
 * affected row. Selection changes enable or disable the buttons from the current selection and row
 * count, and model changes disable the add button once the model's row limit is reached. addItem,
 * onClear, onCopy and onSelectionChanged are empty here and are the points a subclass overrides to
 * give those buttons an effect.
 */
package com.quarilix.devtools.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * Adds button processing features to a JTable.
 */
public class ActionTable extends JTable implements ActionListener
{
	public ActionTable()
	{
		super();
		// Columns are not rebuilt from the model on setModel or a structure change, so the column
		// model must be filled explicitly.
		setAutoCreateColumnsFromModel(false);
		// The move and remove methods work on getSelectedRow alone, which fits this one-row
		// selection mode.
		setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
	}
	//-------------------------------------------------------------------------------
	/**
	 * Detaches the move up, move down and remove buttons from this table.
	 */
	public void clearButtons()
	{
		setMoveUpButton(null);
		setMoveDownButton(null);
		setRemoveButton(null);
	}
	//-------------------------------------------------------------------------------
	public AbstractButton	getAddButton()				{ return addButton;  }
	/**
	 * Every button setter follows the same pattern: the table stops listening to the old button
	 * before listening to the new one. A replaced button therefore no longer drives the table,
	 * setting the same button again leaves it registered once, and passing null just detaches it.
	 */
	public void				setAddButton(AbstractButton button)
	{
	if (addButton != null)
		addButton.removeActionListener(this);

	addButton	= button;

	if (addButton != null)
		addButton.addActionListener(this);
	}
	//-------------------------------------------------------------------------------
	public AbstractButton	getMoveUpButton()			{ return moveUpButton;  }
	public void				setMoveUpButton(AbstractButton button)
	{
	if (moveUpButton != null)
		moveUpButton.removeActionListener(this);
	moveUpButton	= button;
	if (moveUpButton != null)
		moveUpButton.addActionListener(this);
	}
	//-------------------------------------------------------------------------------
	public AbstractButton	getMoveDownButton()			{ return moveDownButton;  }
	public void				setMoveDownButton(AbstractButton button)
	{
	if (moveDownButton != null)
		moveDownButton.removeActionListener(this);

	moveDownButton	= button;
	if (moveDownButton != null)
		moveDownButton.addActionListener(this);
	}
	//-------------------------------------------------------------------------------
	public AbstractButton	getRemoveButton()			{ return removeButton;  }
	public void				setRemoveButton(AbstractButton button)
	{
	if (removeButton != null)
		removeButton.removeActionListener(this);
	removeButton	= button;
	if (removeButton != null)
		removeButton.addActionListener(this);
	}
	//-------------------------------------------------------------------------------
	public AbstractButton	getClearButton()			{ return clearButton;  }
	public void				setClearButton(AbstractButton button)
	{
	if (clearButton != null)
		clearButton.removeActionListener(this);

	clearButton	= button;

	if (clearButton != null)
		clearButton.addActionListener(this);
	}
	
	/**
	 * The model must be an ObjectTableModel or the cast throws ClassCastException; the add button
	 * is only re-evaluated on the next tableChanged.
	 */
	public void				setMaxRows(int maxRows)
	{
		((ObjectTableModel)getModel()).setMaxRows(maxRows);
	}
	
	public int				getMaxRows()
	{
		return ((ObjectTableModel)getModel()).getMaxRows();
	}
	
	//-------------------------------------------------------------------------------
	public AbstractButton	getCopyButton()			{ return copyButton;  }
	public void				setCopyButton(AbstractButton button)
	{
	if (copyButton != null)
		copyButton.removeActionListener(this);

	copyButton	= button;

	if (copyButton != null)
		copyButton.addActionListener(this);
	}
	//-------------------------------------------------------------------------------
	public void moveSelectedRowUp()
	{
	// With no selection selRow is -1 and the model decides whether anything moves; only when it
	// reports a move does the selection follow, for example from row 2 to row 1.
	int selRow = getSelectedRow();
	if (((ObjectTableModel) getModel()).moveRowUp(selRow))
		setRowSelectionInterval(selRow - 1, selRow - 1);
	}
	//-------------------------------------------------------------------------------
	public void moveSelectedRowDown()
	{
	int selRow = getSelectedRow();
	if (((ObjectTableModel) getModel()).moveRowDown(selRow))
		setRowSelectionInterval(selRow + 1, selRow + 1);
	}
	//-------------------------------------------------------------------------------
	public boolean canRemoveRow()
	{
	// Returns true here; removeSelectedRow and valueChanged both consult it, so an override can
	// block removal and keep the remove button disabled.
	return true;
	}
	//-------------------------------------------------------------------------------
	public void removeSelectedRow()
	{
		int selRow = getSelectedRow();
		if (!canRemoveRow())
			return;

		ObjectTableModel	tabMod = ((ObjectTableModel) getModel());
		if (tabMod.removeRow(selRow))
		{
			// The selection stays at the same index when a row still occupies it, otherwise it
			// moves to the new last row. Removing index 1 of 5 selects the row now at 1, removing
			// index 4 of 5 selects index 3, and an emptied table gets no selection.
			int rowCount	= tabMod.getRowCount();
			if (rowCount > 0 && selRow < rowCount)
				setRowSelectionInterval(selRow, selRow);
			else if (rowCount > 0)
				setRowSelectionInterval(rowCount - 1, rowCount - 1);
		}

	// The clear button tracks only whether rows remain, whether or not the removal succeeded.
	if (clearButton != null)
	{
		if (getRowCount() > 0)
			clearButton.setEnabled(true);
		else
			clearButton.setEnabled(false);
	}
	
	
	}
	
	//-------------------------------------------------------------------------------
	
	public void addItem() {}
	
	public void onClear() {}

	public void onCopy() {}

	//-------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent evt)
	{
	// Each role is tested separately, so a button set for two roles runs both handlers in this
	// order.
	if (evt.getSource() == addButton)
		addItem();

	if (evt.getSource() == moveUpButton)
		moveSelectedRowUp();

	if (evt.getSource() == moveDownButton)
		moveSelectedRowDown();

	if (evt.getSource() == removeButton)
		removeSelectedRow();

	if (evt.getSource() == clearButton)
       onClear();
    
	if (evt.getSource() == copyButton)
	       onCopy();
	}
	//-------------------------------------------------------------------------------
	public void valueChanged(ListSelectionEvent event)
	{
		super.valueChanged(event);
		
		// On an empty table only the remove button is changed; the other buttons keep their
		// previous state.
		if (getRowCount() <= 0)
		{
			if (removeButton != null)
				removeButton.setEnabled(false);

			onSelectionChanged();
			return;
		}

		// With 3 rows and row 0 selected, move up is disabled and move down enabled; with row 2
		// selected it is the reverse.
		boolean firstRowSelected	= isRowSelected(0);
		boolean lastRowSelected	= isRowSelected(getRowCount()-1);
		int selectedRow			= getSelectedRow();		
		
		if (moveUpButton != null)
			moveUpButton.setEnabled(selectedRow > -1 && !firstRowSelected);

		if (moveDownButton != null)
			moveDownButton.setEnabled(selectedRow > -1 && !lastRowSelected);

		if (removeButton != null)
			removeButton.setEnabled(selectedRow > -1 && canRemoveRow());	

		if(clearButton != null)
			clearButton.setEnabled(selectedRow > -1);
			
		if(copyButton != null)
		{
			copyButton.setEnabled(selectedRow > -1);
		}

		onSelectionChanged();
	}

	/**
	 * Called after every selection change, once the buttons are updated; a hook that does nothing
	 * here.
	 */
	public void onSelectionChanged() {}
	//-------------------------------------------------------------------------------	
	public void tableChanged(TableModelEvent evt)
	{
	super.tableChanged(evt);
	
	// The instanceof guard keeps getMaxRows from casting some other model, such as the
	// DefaultTableModel a no-argument JTable starts with.
	if (getModel() instanceof ObjectTableModel)
	{
		// A limit of zero or less means no limit; with a limit of 5 the add button is disabled
		// once 5 rows exist.
		boolean maxRowsReached	=
				getMaxRows() > 0 && getRowCount() >= getMaxRows();
		
		if (addButton != null)
			addButton.setEnabled(!maxRowsReached);
	}

	}

	//-------------------------------------------------------------------------------	

  public String getToolTipText(MouseEvent evt)
  {
    String tip = null;
    Point p = evt.getPoint();  
    int rowIndex = rowAtPoint(p);
    int colIndex = columnAtPoint(p);
    
    Object value = null;
    // The view row and column indexes are passed to the model unchanged. A point outside any cell,
    // or a null value, gives null, so no tip shows.
    if(rowIndex!=-1 && colIndex!=-1)
    {
    	value = getModel().getValueAt(rowIndex,colIndex);
    }
    if(value!=null)
    {
    	tip = value.toString();
    }
    return tip;
  }

	//-------------------------------------------------------------------------------	

	private AbstractButton			addButton;
	/**
	 * Each button field is either null or a button this table listens to, and its setter keeps the
	 * two in step.
	 */
	private AbstractButton 			moveUpButton;
	private AbstractButton 			moveDownButton;
	private AbstractButton 			removeButton;
	private AbstractButton 			clearButton;
	private AbstractButton 			copyButton;
	
}

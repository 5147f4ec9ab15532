package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorUtil;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.RightLabel;
import com.quarilix.devtools.ui.EmptyTreeViewModel;
import com.quarilix.devtools.ui.StripedCellRenderer;
import com.quarilix.devtools.ui.TextCellEditor;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelCharRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModel;
import com.quarilix.template.metaphor.scoremodel.ScoreGridSupport;
import com.quarilix.util.CellInfoGrid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
It is a derived class of EmptyTreeViewModel
 */
public class NdScoreModelCharacteristicModel
	extends  EmptyTreeViewModel
	implements ScoreGridSupport, Refreshable
{
	/**
	 * These messages and the fields below them up to messageFormat are not read in the methods
	 * shown here.
	 */
	private static final String	
		renderingFormatError    = 
			NdStrings.getString("RenderingFormatError"),
		editingFormatError      = NdStrings.getString("EditingFormatError"),
		valueError              = NdStrings.getString("ValueError");
		
	private static final String
		space                   = " ";

	private NdScoreModelModel	
		model;
		
	private MessageSink	
		messageSink;
	
	private NdScoreModelInstanceEditorView
		editorView;
	
	private NdEditorContext	
		editorContext;
	
	private NdDevSimpleOptionsItem	
		options;

	private NdScoreModelGridTable
		table;

	/**
	 * One scroll pane per model row, holding that characteristic's bin table. Slots stay null
	 * until getNameComponent builds the pane, and getRowCount pads the vector with nulls.
	 */
	private Vector				
		panes;

	private Font
		font,
		altFont;	

	/**
	 * One cell per characteristic in row 0. With no characteristics it still holds one placeholder
	 * cell, so its size is 1 while the model has 0.
	 */
	private CellInfoGrid	
		infoCache;

	/**
	 * True while infoCache holds only the placeholder cell. getRowCount and insertCharacteristic
	 * rely on this to ignore or remove that cell.
	 */
	private boolean
		noCharacteristics = true;
		
	private MessageFormat 
		messageFormat = new MessageFormat(""); 

	private Color
		addBackground,
		changeBackground,
		deleteBackground;
		
	/**
	 * A missing holder, or a holder with a null renderingInfo, makes getRenderingInfo fetch the
	 * entry again from the model. Clearing a cell therefore marks it stale.
	 */
	private class RenderingInfoHolder
	{
		public NdScoreModelCharRenderingInfo renderingInfo;
	}

	/**
	Initializes a new NdScoreModelCharacteristicModel instance.
	@param model a reference to the data model of the score model editor
	@param editorView reference to the view that presents the model
	@param messageSink a reference to a MessageSink object where the
	new instance can send warnings, errors and notifications
	*/
	NdScoreModelCharacteristicModel
	(
		NdScoreModelModel model,
		NdScoreModelInstanceEditorView editorView,
		MessageSink messageSink
	)
	{
		// Created first because applyOptions, called further down, walks this vector.
		panes = new Vector();
		this.model = model;
		this.editorView = editorView;
		table = this.editorView.getGridTable();
		this.messageSink = messageSink;

		int characteristicCount;
		characteristicCount = model.getCharacteristicCount();
		if (characteristicCount > 0)
			noCharacteristics = false;
		// The width is at least 1 even with zero characteristics. For example, 0 characteristics
		// gives 1 placeholder cell and 4 characteristics gives 4 cells.
		infoCache = new CellInfoGrid(1,
				(noCharacteristics ? 1 : characteristicCount)
			);                    

		// Fill in infoCache 
		try
		{
			// With a count of 0 the loop in refreshRenderingInfo never runs, so only the
			// placeholder stays. A model failure is reported and construction carries on with
			// empty cells.
			refreshRenderingInfo(0, characteristicCount);
		}	
		catch(NdMetaphorModelException exception)
		{
			messageSink.addMessage(model, 
				2, model, exception);
		}

		editorContext = this.editorView.getEditorContext();

		// Must run before the color lookups below, because it assigns the options field that they
		// read.
		applyOptions(this.editorView.getOptionsItem());
		addBackground = 
				options.getColorOption(
			"diffquery.color.add.background"
			);
		changeBackground = 
				options.getColorOption(
			"diffquery.color.change.background"
			);
		deleteBackground = 
				options.getColorOption(
			"diffquery.color.delete.background"
			);
		
		
		// Keeps the three columns built below; otherwise JTable would rebuild them from the model
		// and drop these renderers and editors.
		table.setAutoCreateColumnsFromModel(false);		
		table.setName(NdStrings.getString("CharacteristicsTable"));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(true);

		// Create and add table column descriptors
		JTextField textField = new JTextField();
		Border border = editorView.createBorder();
		textField.setBorder(border);
		// One editor is shared by all three columns. Column 0 never uses it because isCellEditable
		// refuses that column.
		final TextCellEditor cellEditor = new TextCellEditor(textField);
		
		final DescriptionRenderer descriptionRenderer = 
				new DescriptionRenderer();
		LabelRenderer labelRenderer = new LabelRenderer();

		TableColumn tableColumn; 

		tableColumn = new TableColumn();
		tableColumn.setHeaderValue(
			NdStrings.getString("CharacteristicRowHeader"));
		tableColumn.setPreferredWidth(200);
		tableColumn.setWidth(200);
		// Model indices 0, 1 and 2 must match the cases in getValueAt and setValueAt.
		tableColumn.setModelIndex(0);
		tableColumn.setCellRenderer(labelRenderer);
		tableColumn.setCellEditor(cellEditor);
		table.addColumn(tableColumn);

		tableColumn = new TableColumn();
		tableColumn.setHeaderValue(
			NdStrings.getString("BaselineScoreRowHeader"));
		tableColumn.setPreferredWidth(110);
		tableColumn.setWidth(120);
		tableColumn.setModelIndex(1);
		TableCellRenderer cellRenderer;
		// When expressions are allowed the baseline score is drawn like the description text
		// rather than with the RightLabel renderer.
		if (model.isAllowExpressions())
			cellRenderer = descriptionRenderer;
		else 
			cellRenderer = new BaselineScoreRenderer();
		tableColumn.setCellRenderer(cellRenderer);
		tableColumn.setCellEditor(cellEditor);
		table.addColumn(tableColumn);

		tableColumn = new TableColumn();
		tableColumn.setHeaderValue(
			NdStrings.getString("DescriptionRowHeader"));
		tableColumn.setPreferredWidth(300);
		tableColumn.setWidth(300);
		tableColumn.setModelIndex(2);
		tableColumn.setCellRenderer(descriptionRenderer);
		tableColumn.setCellEditor(cellEditor);
		table.addColumn(tableColumn);
	}

	/**
	Sets a reference to the options that control the way the view is 
	presented.
	@param options a reference to a NdDevSimpleOptionsItem object
	*/
	public void
	setOptions(NdDevSimpleOptionsItem options)
	{
		applyOptions(options);
	}

	/**
	Sets up a reference to the option item passed in to the view.
	@param options a reference to the NdDevSimpleOptionsItem containing
	options governing the view
	*/
	private void
	applyOptions(NdDevSimpleOptionsItem options)
	{
		this.options = options;

		// Slots may be null when no bin table has been built for that row yet. The table is always
		// viewport component 0 because getNameComponent wraps it directly in the pane.
		if (panes != null)
		{
			JScrollPane aPane;
			int aPaneCount;
			aPaneCount = panes.size();
			for (int index = 0; index < aPaneCount; index++)
			{
				aPane = (JScrollPane)panes.elementAt(index);
				if (aPane != null)
				{
					NdScoreModelGridTable aTable;
					aTable = 
						(NdScoreModelGridTable)aPane
						.getViewport().getComponent(0);
					if (aTable != null)
						updateTable(aTable);
				}
			}
		}
	}

	/**
	Refreshes the view.
	*/
	@Override
	public void
	refresh()
	{
		// Pushes the current options into every bin table already built, then repaints the main
		// table.
		applyOptions(options);
		table.repaint();
	}

	/**
	Updates the view to reflect modifications in the options.
	@param table a reference to the NdScoreModelGridTable object
	being modified
	*/
	private void
	updateTable(final NdScoreModelGridTable table)
	{
		table.applyOptions(options);

		NdScoreModelBinModel	
			model;	
		// Bin options are applied to both the table and its model, because the model keeps its own
		// copy.
		model = (NdScoreModelBinModel)table.getModel();
		if (model != null)
			model.applyOptions(options);
	}

	/**
	Returns a reference to the NdEditorContext object for
	this view.
	@return a reference to the NdEditorContext object for the view
	*/
	NdEditorContext
	getEditorContext()
	{
		return editorContext;
	}

	/**
	This function returns the model's rendering info object.
	<p>
	This method creates an instance of the 
	'NdScoreModelCharRenderingInfo' object if one is not 
	already present in the cache for the 'ruleIndex' provided. 
	@param ruleIndex the index of the characteristic being viewed
	@return NdScoreModelCharRenderingInfo 
				for the index provided
	*/
	public NdScoreModelCharRenderingInfo 
	getRenderingInfo(int ruleIndex )
	{
		// An index at or past the cache size returns null. Callers treat null as a row that is not
		// a characteristic, such as a bin row.
		if ((infoCache.size() == 0)|| noCharacteristics ||
			(ruleIndex >= infoCache.size()))
			return null;

		RenderingInfoHolder holder;
		holder = (RenderingInfoHolder)infoCache.getCell(0, ruleIndex);

		if (model != null)
		{
			/* Create an instance of the 'NdScoreModelCharRenderingInfo' object if one is not already present in the cache for this ruleIndex */
			if (holder == null)
			{
				holder = new RenderingInfoHolder();
				infoCache.setCell(0,ruleIndex, holder);
			}
			// Refetches one entry after setValueAt cleared the cell, so edited values are read
			// back from the model.
			if (holder.renderingInfo == null)
			{
				holder.renderingInfo = 
					model.getCharacteristicsRenderingInfo(
					ruleIndex, 1)[0];
			}
		}

		if (holder.renderingInfo != null)
			return holder.renderingInfo;
		else
			return null;
	}

	/**
	This method returns the number of rows in the
	model: the characteristics plus the rows of the bin hierarchy.
	@return int specifying the number of rows in the model
	*/
	@Override
	public int
	getRowCount()
	{
		if (getModel() == null)
			return 0;
			
		int nRows = 0; 
		try
		{
			// The placeholder cell is not counted, so an empty model reports 0 characteristic
			// rows.
			if (noCharacteristics)
				nRows = 0;
			else
				nRows = infoCache.size();

			// Grows panes to at least the characteristic count so getNameComponent can call
			// setElementAt on any model row.
			while (nRows > panes.size())
				panes.addElement(null);
			// add rows for the bin hierarchy
			if (table != null)
				nRows += table.getSlotCount();
		}
		catch(NdMetaphorModelException ex)
		{
			// If the slot count fails, the characteristic count computed so far is still returned.
			getEditorContext().getDialogFactory().showErrorDialog(
			this.getEditorContext().getParentFrame(), ex.getMessage());
		}

		return nRows;
	}

	/**
	This method returns the number of columns in the model,
	which is always 3.
	@return int specifying the number of columns in the model
	*/
	@Override
	public int
	getColumnCount()
	{
		return 3;
	}

	/**
	This method tells the calling object if the cell at the 
	specified row and column is editable. The characteristic name
	is the only cell that is not editable.
	@param row the row of the cell whose editability is being 
		determined
	@param column the column of the cell whose editability is being 
		determined
	@return boolean specifying if the cell at the given row and 
		column is editable
	*/
	@Override
	public boolean
	isCellEditable(int row, int column)
	{
		if (!editorView.canEditMetaphor())
			return false;

		if (column == 0)
			return false;

		return true;
	}

	/**
	This method returns the value of the data object at 
	the specified row and column in the model.
	@param row the row of the data object
	@param column the column of the data object
	@return Object specifying the data object at the 
		specified row and column in the model
	*/
	@Override
	public Object
	getValueAt(
		int row, 
		int column
	)
	{
		
		// The view row is converted to a model row before both the cache and the model are read.
		int modelRow = table.toModelRow(row);
		
		if (getRenderingInfo(modelRow) == null)
			return null;

		try
		{
			String value = null;
			switch(column)
			{
				case 0:	// this is the characteristic
					value = getRenderingInfo(modelRow).getLabel();
					break;

				case 1:	// this is the baseline score
					value = getRenderingInfo(modelRow).getBaseLineScore();
					break;

				case 2:	// this is the description
					value = getRenderingInfo(modelRow).getDescription();
					break;

				default:
					value = "";
					break;
			}
			return value;
		}	
		catch(final NdMetaphorModelException exception)
		{
			// getValueAt runs while the table paints. The dialog is deferred so it does not open
			// in the middle of that pass, and null is returned right away.
			SwingUtilities.invokeLater(
				new Runnable()
				{
					@Override
					public void run()
					{
						getEditorContext().getDialogFactory().showErrorDialog(
							getEditorContext().getParentFrame(), 
							exception.getMessage());
					}
				}
			);

			return null;
		}
	}

	/**
	This method sets the value of the data object at the
	specified row and column in the model.
	@param value the new data object as an Object
	@param row the row of the data object 
		to be modified
	@param column the column of the data object 
		to be modified
	*/
	@Override
	public void
	setValueAt(
		Object value, 
		int row, 
		int column
	)
	{
		if (getModel() == null)
			return;
		
		int modelRow = table.toModelRow(row);
			
		if (getRenderingInfo(modelRow) == null)
			return;

		try
		{
			switch(column)
			{
				case 1:
					// An unchanged value leaves the model and cache alone and sends no change
					// notification. The cast assumes a String from the text cell editor.
					if (!getRenderingInfo(modelRow).getBaseLineScore().equals(value))
					{
						getModel().setCharacteristicBaselineScore(modelRow, (String)value);
						// Clears only this row's cache cell; the next getRenderingInfo call
						// refetches it from the model.
						infoCache.setCell(0,modelRow, null);
						editorView.notifyChangeListeners();
					}
					break;

				case 2:
					if (!getRenderingInfo(modelRow).getDescription().equals(value))
					{
						getModel().setCharacteristicDescription(modelRow, (String)value);
						infoCache.setCell(0,modelRow, null);
						editorView.notifyChangeListeners();
					}
					break;
			}
		}
		catch(NdMetaphorModelException exception)
		{
			getEditorContext().getDialogFactory().showErrorDialog(
				getEditorContext().getParentFrame(), 
				exception.getMessage());
		}
	}


	/**
	For the given row, return a boolean indicating if that row is enabled or not.
	Every row is enabled.
	@return boolean indicating if the given row is enabled or not.
	*/
	@Override
	public boolean
	isItemEnabled(int row)
	{
		return true;
	}

	/**
	Returns a Component containing NdScoreModel content data
	at a specified position.
	@param index an index into the NdScoreModelInstanceEditorView
	model data
	@return JComponent at the specified index into the model
	*/
	@Override
	public JComponent
	getNameComponent(int index)
	{
		JScrollPane pane = null;
		NdScoreModelGridTable aTable = null;

		int modelRow = table.toModelRow(index);
		// Reuses the pane cached for this model row when there is one. Otherwise a new bin table
		// is built and stored at modelRow, which must already be a valid slot.
		if (modelRow < panes.size())
		{
			pane = (JScrollPane)panes.elementAt(modelRow);
			if (pane != null)
				aTable = (NdScoreModelGridTable)pane
						.getViewport()
						.getComponent(0);

		}
		if (aTable == null)
		{
			aTable = editorView.createGridTable(options);
			NdScoreModelListSelectionListener listener;
			listener = new NdScoreModelListSelectionListener(aTable, editorView); 
			// The listener is added only when the table is created, so a reused table never gets
			// it twice.
			aTable.getSelectionModel().addListSelectionListener(listener);

			NdScoreModelBinModel new_model;
			new_model = new NdScoreModelBinModel(
				model, aTable,  editorView, messageSink,
				modelRow
			);
			aTable.setModel(new_model);
			updateTable(aTable);

			pane = new JScrollPane(aTable); 
			panes.setElementAt(pane, modelRow);

			// show the scroll bars only when needed
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			// dont automatically resize the columns
			((JTable)aTable).setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		else
		{
			NdScoreModelBinModel oldModel = (NdScoreModelBinModel)aTable.getModel();
			if (oldModel != null)
				oldModel.setRuleIndex(modelRow);
		}

		return (JComponent)pane;
	}


	/**
	This method checks to see if we are able to insert 
	a characteristic at the specified row.
	@param row the row that the insertion is being 
		attempted at
	@return boolean stating if the insertion is 
		possible, which is the case whenever the metaphor can be edited.
	*/
	public boolean
	canInsertAt(int row
	)
	{
		if (!editorView.canEditMetaphor())
			return false;

		return true;
	}

	/**
	Perform the actual operation of inserting a new characteristic.
	@param	row		index where to insert the new characteristic
	@param	name	characteristic name 
	*/
	public void
	insertCharacteristic(int row, String name)
	{
		if (!canInsertAt(row))
			return;
		
		if (panes != null)
		{
			// Keeps panes aligned with model rows by shifting later panes down one slot.
			panes.insertElementAt(null, row);
		}
		try
		{
			getModel().insertNewCharacteristic(row, name);

			// With no characteristics the cache still holds one placeholder element; remove it
			if (noCharacteristics)
				infoCache.removeRows(0, 1);
			// The order matters: the placeholder is removed before the new cell is inserted. For
			// example, an empty model goes from 1 placeholder cell to 1 real cell, not 2.
			infoCache.insertRows(row, 1);
			noCharacteristics = false;

			refreshRenderingInfo(row, 1); 
		}
		catch(NdMetaphorModelException exception)
		{
			getEditorContext().getDialogFactory().showErrorDialog(
				getEditorContext().getParentFrame(), 
				exception.getMessage());
		}
		//Call getNameComponent(row) to make the bin editor display as soon as a new characteristic is created
		getNameComponent(row);

	}


	/**
	This method checks to see if we are able to delete 
	a characteristic from the specified row.
	@param row the row that the deletion is being 
		attempted at
	@return boolean stating if the deletion is 
		possible: the metaphor must be editable and the 
		characteristic must exist and be optional.
	*/
	public boolean
	canDeleteAt(
		int row
	)
	{
		if (!editorView.canEditMetaphor())
			return false;

		// getRowCount also counts bin slots, so this only refuses when the whole table is empty.
		if (getRowCount() == 0)
			return false;

		NdScoreModelCharRenderingInfo info = getRenderingInfo(row);
		if (info == null)
			return false;

		else if (!info.isOptional())
			return false;

		return true;
	}


	/**
	Deletes the characteristic at the specified row.
	@param row the row of the characteristic to be deleted
	*/
	public void
	deleteCharacteristic2(int row)
	{
		if (!canDeleteAt(row))
			return;

		if (panes != null)
			panes.setElementAt(null, row);

		try
		{
			getModel().deleteCharacteristic(row);
			infoCache.removeRows(row, 1);
		}
		catch(NdMetaphorModelException exception)
		{
			getEditorContext().getDialogFactory().showErrorDialog(
				getEditorContext().getParentFrame(), 
				exception.getMessage());
		}
	}

	/**
	This method checks to see if we are able to move the 
	characteristic at the specified row upwards.
	This method returns true only if the row 
	index is not the topmost row and the metaphor can be edited.
	@param row the row that the upward movement is being 
		attempted at
	@return boolean stating if the upward movement is 
		possible.
	*/
	public boolean
	canMoveUp(
		int row
	)
	{
		if (row == 0)
			return false;

		if (!editorView.canEditMetaphor())
			return false;

		return true;
	}

	/**
	This method actually moves the characteristic at the 
	specified row upwards.
	@param row the row of the characteristic to be 
		moved upwards
	*/
	public void
	moveUp(
		int row
	)
	{
		if (!canMoveUp(row))
			return;
		
		int modelRow = -1;

		if (panes != null)
		{
			modelRow = table.toModelRow(row);
			JScrollPane pane;
			pane = (JScrollPane)panes.elementAt(modelRow);
			if (pane != null)
			{
				// Worked example: panes [A,B,C] with modelRow 2. Inserting C at 1 gives [A,C,B,C],
				// and removing index 3 gives [A,C,B].
				panes.insertElementAt(pane, modelRow - 1);
				panes.removeElementAt(modelRow + 1);
			}			
		}

		try
		{
			getModel().moveCharacteristicUp(modelRow);
			// The move swaps two rows, so both cache cells are rebuilt, starting at the row above.
			refreshRenderingInfo((modelRow- 1), 2);
		}	
		catch(NdMetaphorModelException exception)
		{
			getEditorContext().getDialogFactory().showErrorDialog(
				getEditorContext().getParentFrame(), 
				exception.getMessage());
		}
	}

	/**
	This method checks to see if we are able to move the 
	characteristic at the specified row downwards.
	This method returns true only if the specified
	row index is not the last row and the metaphor can be edited.
	@param row the row that the downward movement is being 
		attempted at
	@return boolean stating if the downward movement is 
		possible.
	*/
	public boolean
	canMoveDown(int row)
	{

		int modelRow = table.toModelRow(row);

		if (!editorView.canEditMetaphor())
			return false;

		// The last view row is compared after converting it to a model row, because view and model
		// order can differ.
		if (modelRow == table.toModelRow(table.getRowCount() - 1))
			return false;

		return true;
	}

	/**
	This method actually moves the characteristic at the specified
	row down one row location.
	@param row the row of the characteristic to be moved
		downwards
	 **/
	public void
	moveDown(int row)
	{
		if (!canMoveDown(row))
			return;
		
		int modelRow = -1;
		if (panes != null)
		{
			modelRow = table.toModelRow(row);
			JScrollPane pane = (JScrollPane)panes.elementAt(modelRow);
			if (pane != null)
			{
				// Worked example: panes [A,B,C] with modelRow 0. Inserting A at 2 gives [A,B,A,C], and
				// removing index 0 gives [B,A,C]. When modelRow + 2 equals the size, the pane is
				// appended instead.
				if (panes.size() == modelRow + 2)
					panes.addElement(pane);
				else
					panes.insertElementAt(pane, modelRow + 2);
				panes.removeElementAt(modelRow);
			}
		}
		
		try
		{
			getModel().moveCharacteristicDown(modelRow);
			// Rebuilds the moved row and the row below it.
			refreshRenderingInfo(modelRow, 2);
		}	
		catch(NdMetaphorModelException exception)
		{
			getEditorContext().getDialogFactory().showErrorDialog(
				getEditorContext().getParentFrame(), 
				exception.getMessage());
		}
	}

	public void
	dispose()
	{
		// After this call, getRenderingInfo fails on the null cache, so the instance must not be
		// used again.
		infoCache = null;
		model = null;
		messageSink = null;
	}

	/**
	Returns a reference to the NdScoreModelModel object representing
	this score model.
	@return a reference to an NdScoreModelModel object
	*/
	public NdScoreModelModel
	getModel()
	{
		return model;
	}

	public void refreshRenderingInfo(int fromCharacteristicIdx, int nCharacteristics)
	{
		NdScoreModelCharRenderingInfo[] infos;
		infos = model.getCharacteristicsRenderingInfo(
			fromCharacteristicIdx, nCharacteristics);
		int info_idx = 0;
		// Fills the cells from fromCharacteristicIdx up to but not including fromCharacteristicIdx
		// + nCharacteristics; those cache cells must already exist. For example, from 3 and n 2
		// stores infos[0] in cell 3 and infos[1] in cell 4.
		for (int idx = fromCharacteristicIdx; idx < fromCharacteristicIdx + nCharacteristics; idx++)
		{
			RenderingInfoHolder holder = new RenderingInfoHolder();
			holder.renderingInfo = infos[info_idx ++];
			infoCache.setCell(0,idx, holder);
		}
	}

	/**
	This is an internal method.
	Called by renderers to modify their display to indicate it contains differences between
	the two score models that are being compared.
	@param component a reference to the Swing component being modified.
	@param renderingInfo a reference to the NdScoreModelCharRenderingInfo.
	@param column the column index that the renderer is working on.
	*/
	private void applyDiffStyle(Component component, 
		NdScoreModelCharRenderingInfo renderingInfo, int column)
	{
		Integer diffType = null;
		// -1 stands for no difference. The font and foreground are set even then, because renderer
		// components are reused and would otherwise keep an earlier cell's diff style.
		int diffLevel = -1;
		
		if (renderingInfo.containsDifferences())
		{				
			diffType = renderingInfo.getDifferenceType(new Integer(column));
			
			Color color = getDiffColor(diffType);
		
			// The background changes only for a known difference type; otherwise the renderer's
			// own background stays.
			if (color != null)
				component.setBackground(color);
		}
		if (diffType != null)
			diffLevel = diffType.intValue();		
		component.setFont(getDiffFont(component, diffLevel));		
		
		Color color = NdMetaphorUtil.getVisualDiffFgColor
			(options, diffLevel, 
				options.getColorOption
					("scoremodel.color.cell.text"));
		
		component.setForeground(color);
	}
	
	public Color 
	getDiffColor(Integer diffType)
	{
		
		if (diffType != null)
		{
			// 0 means added and 1 means deleted; 2 and 3 both use the change color. Any other
			// value, or null, gives null so the background is left as it is.
			switch(diffType.intValue())
			{
				case 0:
				{
					return addBackground;
				}
				case 1: 
				{
					return deleteBackground;
				}
				case 2:
				case 3:
				{
					return changeBackground;
				}
				default:
				{
					return null;
				}
			}	
		}
		else 
			return null;
	}
	
	private Font getDiffFont(Component component, int diffLevel)
	{
		// The diff font is derived from the component's current font.
		return NdMetaphorUtil.getVisualDiffFont 
			(component.getFont(),  diffLevel);
	}

	/**
	Cell renderer tailored for application to the 
	'Base-line Score' column.
	*/
	private class BaselineScoreRenderer extends RightLabel
	{
		/**
		Calls the super class method to determine the visual metric
		of the component rendering method. If the characteristic's
		rendering info is valid, the difference styling is applied
		to the component.
		@param table the table that this hierarchy model will 
			populate
		@param value the data at the row and column coordinates
		@param isSelected is this row is selected
		@param hasFocus is this cell has the user's focus
		@param row the cell's row index
		@param column the cell's column index
		@return Component that this renderer renders
		*/
		@Override
		public Component 
		getTableCellRendererComponent
		(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column
		)
		{
			Component component = 
				super.getTableCellRendererComponent
					(table, value, isSelected, hasFocus, row,
						column
					);

			// The outer table is used to map the row, because this renderer is installed on that
			// table only.
			int modelRow = NdScoreModelCharacteristicModel.this.table.toModelRow(row);
			
			NdScoreModelCharRenderingInfo renderingInfo =
			 	getRenderingInfo(modelRow);

			if (renderingInfo != null && renderingInfo.isValid())
			{
				applyDiffStyle(component, renderingInfo, column );
			}	                 
			return component;
		}
	}

	/**
	Cell renderer tailored for application to the 
	'Description' column.
	*/
	private class DescriptionRenderer extends StripedCellRenderer
	{
		/**
		Calls the super class method to determine the visual metric
		of the component rendering method. If the characteristic's
		rendering info is valid, the difference styling is applied
		to the component.
		@param table the table that this hierarchy model will 
			populate
		@param value the data at the row and column coordinates
		@param isSelected is this row is selected
		@param hasFocus is this cell has the user's focus
		@param row the cell's row index
		@param column the cell's column index
		@return Component that this renderer renders
		*/
		@Override
		public Component 
		getTableCellRendererComponent
		(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column
		)
		{
			Component component = 
				super.getTableCellRendererComponent
					(table, value, isSelected, hasFocus, row,
						column
					);

			int modelRow = NdScoreModelCharacteristicModel.this.table.toModelRow(row);

			NdScoreModelCharRenderingInfo renderingInfo =
				getRenderingInfo(modelRow);

			if (renderingInfo != null&& renderingInfo.isValid())
			{
				applyDiffStyle(component, renderingInfo, column );
			}	                 
			return component;
		}
	}

	/**
	Cell renderer tailored for application to the 
	'Characteristic' column.
	*/
	private class LabelRenderer extends StripedCellRenderer
	{
		/**
		Calls the super class method to determine the visual metric
		of the component rendering method. For this renderer, the 
		contents of the cell are displayed in the cell text color if
		valid, with the difference styling applied, and in red if invalid.
		@param table the table that this hierarchy model will 
			populate
		@param value the data at the row and column coordinates
		@param isSelected is this row is selected
		@param hasFocus is this cell has the user's focus
		@param row the cell's row index
		@param column the cell's column index
		@return Component that this renderer renders
		*/
		@Override
		public Component 
		getTableCellRendererComponent
		(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column
		)
		{
			Component component = 
				super.getTableCellRendererComponent
					(table, value, isSelected, hasFocus, row,
						column
					);

			int modelRow = NdScoreModelCharacteristicModel.this.table.toModelRow(row);
			
			NdScoreModelCharRenderingInfo renderingInfo =
				getRenderingInfo(modelRow);

			if ((renderingInfo != null) && (renderingInfo.isValid()))
			{
				component.setForeground(
					options.getColorOption(
						"scoremodel.color.cell.text"
					)
				);
				applyDiffStyle(component, renderingInfo, column);
			}
			else
				component.setForeground(Color.red);

			return component;
		}
	}
}

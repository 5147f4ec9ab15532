/*
 * Adapts the bins of one rule in a score model to a Swing grid table, one row per bin. The columns
 * are label, range, description, score and unexpected, plus reason code and reason message when
 * the model uses reason codes. Each row's rendering info is cached in a one-column CellInfoGrid.
 * refreshBins fills the cache in bulk and getBinRenderingInfo fills it lazily. Edits write to
 * NdScoreModelModel, clear the edited row's cache entry and notify the instance view. Range and
 * description cells are edited and painted through nested BinRangeTable views; MouseEventRouter
 * forwards their clicks to the grid, and the renderers colour changed cells from the diff options.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.dectable.NdDecTableViewModel;
import com.quarilix.devtools.dectable.NdMetaphorTableCommandSupport;
import com.quarilix.devtools.dectable.NdMetaphorTableView;
import com.quarilix.devtools.dectable.RangeTableView;
import com.quarilix.devtools.dectable.DecTableCommandSupport;
import com.quarilix.devtools.dectable.DecTableCellEditor;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletOptions;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorUtil;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.BinTextField;
import com.quarilix.devtools.ui.BooleanCellRenderer;
import com.quarilix.devtools.ui.RightLabel;
import com.quarilix.devtools.ui.ExpandableTable;
import com.quarilix.devtools.ui.EmptyTreeViewModel;
import com.quarilix.devtools.ui.StripedCellRenderer;
import com.quarilix.devtools.ui.ComboBoxCellEditor;
import com.quarilix.devtools.ui.RowHeaderTable2;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.devtools.ui.ToggleCellEditor;
import com.quarilix.devtools.ui.RowHeightTable;
import com.quarilix.devtools.ui.TextCellEditor;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelBinRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModel;
import com.quarilix.template.metaphor.scoremodel.ScoreGridSupport;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.CellInfoGrid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Model column indexes are 0 label, 1 range, 2 description, 3 score, 4 unexpected, 5 reason code
 * and 6 reason message. getColumnCount reports 7 only when reason codes are used, otherwise 5.
 */
public class NdScoreModelBinModel extends EmptyTreeViewModel implements ScoreGridSupport {
	// components and associated editor/renderer
	NdScoreModelGridTable gridTable;

	private NdScoreModelModel model;	//METAPHOR MODEL
	private NdScoreModelInstanceEditorView instanceView;
	private MessageSink owner;
	private NdDevSimpleOptionsItem scoreOptions;
	private NdDevSimpleOptionsItem editorOptions;
	private RangeTableView rangeTable;
	private RangeTableView descriptionTable;
	private RangeTableView rangeRenderTable;
	private RangeTableView descriptionRenderTable;

	/**
	 * A cache cell wrapper. A null renderingInfo makes getBinRenderingInfo fetch the bin again on
	 * its next read.
	 */
	private class BinInfoHolder {
		public NdScoreModelBinRenderingInfo renderingInfo;
	}

	/**
	 * Has one column and one row per bin. A rule with no bins still gets a one-row grid, and
	 * noBins then makes getRowCount report zero rows.
	 */
	private CellInfoGrid binCache;
	/**
	 * Is true while the cache holds no real bin. insertBin uses it to drop the empty row before
	 * inserting the first bin.
	 */
	private boolean noBins = true;
	private boolean useReasonCodes;
	/**
	 * Backs ReasonCodeComboModel, which reads this array directly for its size and elements.
	 */
	private String[] allowedReasonCodes;
	/**
	 * The rule whose bins fill the cache. refreshBins and getBinRenderingInfo pass it to the
	 * model.
	 */
	private int ruleIndex;
	/**
	 * The three diff backgrounds are first read from the editor context properties in the
	 * constructor and are replaced from scoreOptions in applyOptions.
	 */
	private Color addColor;
	private Color changeColor;
	private Color deleteColor;
	private MessageFormat messageFormat = new MessageFormat("");
	/**
	 * This editor and descriptionCellEditor edit through the editing tables (rangeTable and
	 * descriptionTable), not through the separate render tables.
	 */
	private NdScoreModelRangeCellEditor rangeCellEditor;
	private NdScoreModelRangeCellEditor descriptionCellEditor;

	/**
	 * Constructs an instance of the NdScoreModelBinModel using the passed in model, gridTable, instanceView and owner.
	 *
	 * @param model             The score model to use to set this NdScoreModelBinModel.
	 * @param gridTable		     The grid table whose columns are set up by this NdScoreModelBinModel.
	 * @param instanceView      The instance editor view to use to set this NdScoreModelBinModel.
	 * @param owner                The owner to use to set this NdScoreModelBinModel.
	 * @param ruleIndex             The ruleIndex to use to get the bins of the desired rule
	 */
	NdScoreModelBinModel(
		NdScoreModelModel model,
		NdScoreModelGridTable gridTable,
		NdScoreModelInstanceEditorView instanceView,
		MessageSink owner,
		int ruleIndex) {
		this.model = model;
		this.instanceView = instanceView;
		this.gridTable = gridTable;
		this.owner = owner;
		this.ruleIndex = ruleIndex;

		// For example, binCount 4 gives a 4-row cache with noBins false, while binCount 0 gives a
		// 1-row cache with noBins left true.
		int binCount = model.getBinCount(this.ruleIndex);
		if (binCount > 0) {
			noBins = false;
		}
		binCache = new CellInfoGrid(1, noBins ? 1 : binCount);
		// With a bin count of 0 the loop in refreshBins does not run, so the single cache row
		// stays null.
		refreshBins(this.ruleIndex, 0, binCount);

		// Columns are added by hand below. With auto-creation off, JTable does not rebuild them
		// from getColumnCount when the model structure changes.
		gridTable.setAutoCreateColumnsFromModel(false);
		gridTable.setName(NdStrings.getString("BinsTable"));
		gridTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gridTable.setShowGrid(true);

    	// One bordered text editor is shared by the label, score and reason message columns.
    	JTextField textBox = new BinTextField();
    	textBox.setBorder(instanceView.createBorder());

    	TextCellEditor owningCellEditor = new TextCellEditor(textBox);

		// One DiffCellRenderer instance serves the label column and the reason code and message
		// columns, and also the score column when expressions are allowed.
		DiffCellRenderer cellRenderer = new DiffCellRenderer();

		TableColumn rowHeaderColumn = new TableColumn();
		rowHeaderColumn.setHeaderValue(NdStrings.getString("BinsRowHeader"));
		rowHeaderColumn.setPreferredWidth(90);
		rowHeaderColumn.setWidth(90);
		rowHeaderColumn.setModelIndex(0);
		rowHeaderColumn.setCellRenderer(cellRenderer);
		rowHeaderColumn.setCellEditor(owningCellEditor);
		this.gridTable.addColumn(rowHeaderColumn);

		// construct the range table cell editors with the rangeTableEditor context
		NdEditorContext rangeEditorContext = new RangeTableView.RangeTableEditorContext(instanceView.getEditorContext());
		NdDevEnvironmentProperties properties = rangeEditorContext.getProperties();
		properties.setColorProperty("dectable.color.condition.row", gridTable.getBackground());
		properties.setColorProperty("dectable.color.grid", gridTable.getGridColor());
		properties.setColorProperty("dectable.color.cell.text", gridTable.getForeground());
		properties.setProperty(
			"diffquery.color.add.background",
			instanceView.getOptionsItem().getTextOption("diffquery.color.add.background"));
		properties.setProperty(
			"diffquery.color.delete.background",
			instanceView.getOptionsItem().getTextOption("diffquery.color.delete.background"));
		properties.setProperty(
			"diffquery.color.change.background",
			instanceView.getOptionsItem().getTextOption("diffquery.color.change.background"));
		properties.setProperty(
			"diffquery.color.add.text",
			instanceView.getOptionsItem().getTextOption("diffquery.color.add.text"));
		properties.setProperty(
			"diffquery.color.change.text",
			instanceView.getOptionsItem().getTextOption("diffquery.color.change.text"));
		properties.setProperty(
			"diffquery.color.delete.text",
			instanceView.getOptionsItem().getTextOption("diffquery.color.delete.text"));

		// The diff colours are read back from the properties just filled, with null when a value
		// is absent. diffColor and BackgroundCellRenderer use these colours.
		addColor = properties.getColorProperty("diffquery.color.add.background", null);
		changeColor = properties.getColorProperty("diffquery.color.change.background", null);
		deleteColor = properties.getColorProperty("diffquery.color.delete.background", null);
		
		editorOptions = new NdMetaphorAppletOptions(properties);
		// There are four BinRangeTable instances that share one context and one options object.
		// rangeTable and descriptionTable serve the cell editors, and rangeRenderTable and
		// descriptionRenderTable serve the renderers.
		rangeTable =
			new BinRangeTable(
				this.instanceView,
				this.gridTable,
				rangeEditorContext,
				editorOptions,
				1,
				2);
		descriptionTable =
			new BinRangeTable(this.instanceView,  this.gridTable, rangeEditorContext, editorOptions, 1, 2);
		// The description table's external row-header table is nested inside the range table, so
		// one range view carries both the ranges and their descriptions.
		RowHeaderTable2 externalTable = descriptionTable.getExternalTable();
		rangeTable.addNestedTable(externalTable);

		// Model changes in either editing table are forwarded to
		// instanceView.notifyChangeListeners through a single handler.
		MetaphorChangeHandler mcl = new MetaphorChangeHandler();
		rangeTable.addDecTableModelListener(mcl);
		descriptionTable.addDecTableModelListener(mcl);

		// A selection change in the range table or in its nested description table clears the
		// selection of the view's current control table and notifies command listeners.
		rangeTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this.instanceView));
		externalTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this.instanceView));

		rangeRenderTable =
			new BinRangeTable(
				this.instanceView,  this.gridTable,  rangeEditorContext, editorOptions, 1, 2);
		descriptionRenderTable = new BinRangeTable(this.instanceView,  this.gridTable, rangeEditorContext, editorOptions, 1, 2);
		RowHeaderTable2 externalRenderTable = descriptionRenderTable.getExternalTable();
		rangeRenderTable.addNestedTable(externalRenderTable);

		// The grid's row height is passed to the editors and renderers as the minimum row height.
		int rowHeight = this.gridTable.getRowHeight();
		rangeCellEditor =
			new NdScoreModelRangeCellEditor(rangeTable, rangeTable, rowHeight);
		descriptionCellEditor =
			new NdScoreModelRangeCellEditor(descriptionTable, externalTable, rowHeight);
		RangeCellRenderer rangeRenderer =
			new RangeCellRenderer(rangeRenderTable, rangeRenderTable, rowHeight);
		RangeCellRenderer descriptionRenderer =
			new RangeCellRenderer(descriptionRenderTable,externalRenderTable, rowHeight);

		TableColumn rangeColumn = new TableColumn();
		rangeColumn.setHeaderValue(NdStrings.getString("Range"));
		rangeColumn.setPreferredWidth(140);
		rangeColumn.setWidth(140);
		rangeColumn.setModelIndex(rangeColumnIndex());
		rangeColumn.setCellRenderer(rangeRenderer);
		rangeColumn.setCellEditor(rangeCellEditor);
		this.gridTable.addColumn(rangeColumn);

		TableColumn descriptionColumn = new TableColumn();
		descriptionColumn.setHeaderValue(NdStrings.getString("Description"));
		descriptionColumn.setPreferredWidth(90);
		descriptionColumn.setWidth(90);
		descriptionColumn.setModelIndex(descriptionColumnIndex());
		descriptionColumn.setCellRenderer(descriptionRenderer);
		descriptionColumn.setCellEditor(descriptionCellEditor);
		this.gridTable.addColumn(descriptionColumn);

		TableColumn valueColumn = new TableColumn();
		valueColumn.setHeaderValue(NdStrings.getString("Score"));
		valueColumn.setPreferredWidth(50);
		valueColumn.setWidth(50);
		valueColumn.setModelIndex(3);
		// When expressions are allowed the score is drawn by the shared DiffCellRenderer.
		// Otherwise it uses ScoreCellRenderer, which is built on RightLabel.
		if (model.isAllowExpressions()) {
			valueColumn.setCellRenderer(cellRenderer);
		} else {
			valueColumn.setCellRenderer(new ScoreCellRenderer());
		}
		valueColumn.setCellEditor(owningCellEditor);
		this.gridTable.addColumn(valueColumn);

		TableColumn unexpectedColumn = new TableColumn();
		unexpectedColumn.setHeaderValue(NdStrings.getString("UnexpectedRowHeader"));
		unexpectedColumn.setPreferredWidth(70);
		unexpectedColumn.setWidth(70);		
		unexpectedColumn.setModelIndex(4);
		unexpectedColumn.setCellRenderer(new UnexpectedCellRenderer());
		// The unexpected column holds a Boolean, as returned by getValueAt, so it is edited with a
		// toggle editor.
		ToggleCellEditor toggleCellEditor = new ToggleCellEditor();
    	unexpectedColumn.setCellEditor(toggleCellEditor);
		
		this.gridTable.addColumn(unexpectedColumn);

		// The two reason code columns use model indexes 5 and 6, which match the 7 columns that
		// getColumnCount reports when useReasonCodes is true.
		this.useReasonCodes = this.model.getUseReasonCodes();
		allowedReasonCodes = this.model.getAllowedReasonCodes();
		if (this.useReasonCodes) {
			TableColumn codeColumn = new TableColumn();
			codeColumn.setHeaderValue(NdStrings.getString("ReasonCodeRowHeader"));
			codeColumn.setPreferredWidth(80);
			codeColumn.setWidth(80);
			codeColumn.setModelIndex(5);
			codeColumn.setCellRenderer(cellRenderer);
			codeColumn.setCellEditor(createReasonCodeEditor());
			this.gridTable.addColumn(codeColumn);

			TableColumn messageValueColumn = new TableColumn();
			messageValueColumn.setHeaderValue(NdStrings.getString("ReasonMessageRowHeader"));
			messageValueColumn.setPreferredWidth(190);
			messageValueColumn.setWidth(190);
			messageValueColumn.setModelIndex(6);
			messageValueColumn.setCellRenderer(cellRenderer);
			messageValueColumn.setCellEditor(owningCellEditor);
			this.gridTable.addColumn(messageValueColumn);
		}
	}

	NdEditorContext getEditorContext() {
		return getInstanceView().getEditorContext();
	}

	NdScoreModelInstanceEditorView getInstanceView() {
		return instanceView;
	}

	/**
	 * charIndex is not used. A composite request gets the description editor and any other request
	 * gets the range editor.
	 */
	NdScoreModelRangeCellEditor getRangeCellEditor(int charIndex, boolean isComposite) {
		return isComposite ? descriptionCellEditor : rangeCellEditor;
	}

	/**
	 * Sets the ruleIndex attribute of the NdScoreModelBinModel object
	 *
	 * @param ruleIndex the index of the rule from which to get the bins
	 */
	public void setRuleIndex(int ruleIndex) {
		// Records the index and reloads the cached bin rendering info of that rule.
		if (ruleIndex != this.ruleIndex) {
			// Unlike the constructor, this sets noBins both ways, so switching to a rule without
			// bins sets it back to true. Passing the current index does nothing and keeps the
			// cache.
			this.ruleIndex = ruleIndex;
			int binCount = model.getBinCount(this.ruleIndex);
			noBins = binCount <= 0;
			binCache = new CellInfoGrid(1, noBins ? 1 : binCount);
			refreshBins(this.ruleIndex, 0, binCount);
        }
	}

	/**
	 * Returns the binRenderingInfo attribute of the NdScoreModelBinModel object
	 *
	 * @param rowIndex the index of the row in the binTable
	 * @return the binRenderingInfo appropriate to the row
	 */
	public NdScoreModelBinRenderingInfo getBinRenderingInfo(int rowIndex) {
		// Reads the cache first and fetches only the missing entry, asking the model for one bin
		// with getBinsRenderingInfo(ruleIndex, rowIndex, 1)[0]. setValueAt nulls a row's cache
		// cell after a change, so the next call here reloads that row.
		BinInfoHolder holder = (BinInfoHolder) binCache.getCell(0, rowIndex);
		if (model != null) {
			if (holder == null) {
				holder = new BinInfoHolder();
				binCache.setCell(0, rowIndex, holder);
			}
			if (holder.renderingInfo == null) {
				holder.renderingInfo = model.getBinsRenderingInfo(ruleIndex, rowIndex, 1)[0]; 
			}
		}
		return holder.renderingInfo != null ? holder.renderingInfo : null;
	}

	/**
	 * @return the number of rows, or bins, within the TableModel
	 */
	public int getRowCount() {
		
		// Returns 0 when there is no model, when the grid is not inside an ExpandableTable
		// (selectedRow gives -1), or when the rule has no bins. Otherwise it returns the cache
		// size; for example, a rule with 3 bins shown inside an expandable table gives 3.
		if (getModel() == null) {
			return 0;
		}
		
		int selectedRow = selectedRow();
		if (selectedRow < 0) {
			return 0;
		}
		try {
			int result = 0;
			if (selectedRow >= 0) {
				if (noBins) {
					result = 0;
				} else {
					result = binCache.size();
				}
			} 
			return result;
		} catch (NdMetaphorModelException mme) {
			getEditorContext().getDialogFactory()
				.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
			return 0;
		}
	}

	/**
	 * Listens to the nested range table and its external description table. It reacts only when
	 * both ends of the changed range are valid indexes.
	 */
	private class SelectionChangeListener  implements ListSelectionListener {
		NdScoreModelInstanceEditorView instanceView;

		SelectionChangeListener(NdScoreModelInstanceEditorView instanceView) {
			this.instanceView = instanceView;
		}
	
		public void valueChanged(ListSelectionEvent e) {
			int firstIndex = e.getFirstIndex();
			int lastIndex = e.getLastIndex();
			if (firstIndex != -1 && lastIndex != -1) {
				instanceView.getCurrentTable().getControlTable().clearSelection();
				instanceView.notifyCommandListeners();
			}
		}
	} //End of SelectionChangeListener

	/**
	 * @return the number of columns within the TableModel
	 */
	public int getColumnCount() {
		// 7 columns with reason codes, otherwise 5. The constructor adds the reason code columns
		// only in the first case.
		return useReasonCodes ? 7 : 5;
	}

	/**
	 * Nothing is editable when the instance view forbids metaphor edits. Label, range and
	 * description are read-only on the grid's last row, the reason message column is never
	 * editable, and the other columns are editable. For example, in a 4-row grid, row 3 rejects
	 * columns 0 to 2 but accepts the score column.
	 */
	public boolean isCellEditable(int row, int col) {
		if (!instanceView.canEditMetaphor()) return false;
		switch (col) {
			case 0 :
			case 1 :
			case 2 :
				if (gridTable.getRowCount() == row+1){
					return false;
				}
				return true;
			case 6 :
					return false;
			default :
					return true;
		}
	}

	/**
	 * Returns the value of the cell at the specified row and column
	 * @param rowIndex the row to retrieve the value from
	 * @param columnIndex the column to retrieve the value from
	 * @return the value at rowIndex, columnIndex
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Returns null when the row has no rendering info. Model exceptions end in an empty
		// string.
		if (getBinRenderingInfo(rowIndex) == null)
			return null;
		try {
			switch(columnIndex) {
				case 0 :
					return getBinRenderingInfo(rowIndex).getLabel();
				case 1 :
				case 2 :
					// Range and description return empty strings; those cells are painted by
					// RangeCellRenderer through the nested range tables.
					return "";
				case 3 :
					return getBinRenderingInfo(rowIndex).getScoreWeight();
				case 4 :
					// Returned as a Boolean object for the BooleanCellRenderer and the toggle
					// editor.
					return new Boolean(getBinRenderingInfo(rowIndex).isUnexpected());
				case 5 :
					return getBinRenderingInfo(rowIndex).getReasonCodeName();
				case 6 :
					return getBinRenderingInfo(rowIndex).getReasonMessage();
			}
		} catch (NdMetaphorModelException mme) {
			// The error dialog is deferred with invokeLater, so getValueAt returns its empty
			// string at once.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getEditorContext().getDialogFactory()
						.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
				}
			});
		}
		return "";
	}

	/**
	 * Sets the value at the specified row and column
	 * @param aValue the new value of the specified row and column
	 * @param rowIndex the row to set the new value to
	 * @param columnIndex the column to set the new value to
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Each model setter gets selectedRow(), the model row of the enclosing expandable table,
		// as its first index and the bin row as its second. It returns quietly when there is no
		// model, no rendering info or no enclosing table.
		if (getModel() == null) {
			return;
		}
		if (getBinRenderingInfo(rowIndex) == null) {
			return;
		}
		
		int selectedRow = selectedRow();
		if (selectedRow < 0) {
			return;
		}
		
		try {
			switch(columnIndex) {
				case 0 :
					// The model is written only when the value differs. After a write the row's
					// cache cell is nulled, so the next read fetches the new state, and change
					// listeners are notified.
					if (!(getBinRenderingInfo(rowIndex)).getLabel().equals(aValue)) {
						getModel().setBinLabel(selectedRow, rowIndex, (String) aValue);
						binCache.setCell(0, rowIndex, null);
						instanceView.notifyChangeListeners();
					}
					break;
				case 1 :
					break;
				case 2 :
					break;
				case 3 :
					if (!getBinRenderingInfo(rowIndex).getScoreWeight().equals(aValue)) {
						getModel().setBinScoreWeight(selectedRow, rowIndex, (String) aValue);
						binCache.setCell(0, rowIndex, null);
						instanceView.notifyChangeListeners();
					}
					break;
				case 4 :
					// The toggle editor supplies a Boolean; its primitive value is compared with
					// the cached flag.
					Boolean unexpectedValue = (Boolean) aValue;
					if (getBinRenderingInfo(rowIndex).isUnexpected() != unexpectedValue.booleanValue()) {
						getModel().setBinUnexpected(selectedRow, rowIndex, unexpectedValue);
						binCache.setCell(0, rowIndex, null);
						instanceView.notifyChangeListeners();
					}
					break;
				case 5 :
					// only update when the reason code actually changed
					String model2 = getBinRenderingInfo(rowIndex).getReasonCodeName();
					String newValue = null;
					boolean shouldUpdate = false;
					// A null edit over an existing code stores an empty string, and a new code is
					// stored over null or over a different code. For example, "R1" edited to null
					// writes "", while null edited to null writes nothing.
					if (model2 != null && aValue == null) {
						newValue = "";
						shouldUpdate = true;
					}
					if (model2 == null && aValue != null) {
						newValue = (String)aValue;
						shouldUpdate = true;
					}
					if (model2 != null && aValue != null && !model2.equals(aValue)) {
						newValue = (String)aValue;
						shouldUpdate = true;
					}
					if (shouldUpdate) {
						getModel().setBinReasonCodeName(selectedRow, rowIndex, newValue);
						binCache.setCell(0, rowIndex, null);
						instanceView.notifyChangeListeners();
						// Only a reason code change repaints the grid explicitly.
						gridTable.repaint();
					}
					break;
				case 6 :
					break;
			}
		} catch (NdMetaphorModelException mme) {
			getEditorContext().getDialogFactory()
				.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
		}
	}

	/**
	 * Every index is reported as disabled.
	 */
	@Override
	public boolean isItemEnabled(int index) {
		return false;
	}


	/**
	 * apply new options
	 */
	public void applyOptions(NdDevSimpleOptionsItem scoreOptions) {
		this.scoreOptions = scoreOptions;
		NdDevEnvironmentProperties properties = ((BinRangeTable)rangeTable).getEditorContext().getProperties();
		properties.setColorProperty(
			"dectable.color.condition.row",
			this.scoreOptions.getColorOption("scoremodel.color.background"));
		properties.setColorProperty(
			"dectable.color.grid",
			this.scoreOptions.getColorOption("scoremodel.color.grid"));
		properties.setColorProperty(
			"dectable.color.cell.text",
			this.scoreOptions.getColorOption("scoremodel.color.cell.text"));
		properties.setBooleanProperty("hidden.scoremodel.range.validation.enabled",this.scoreOptions.getBooleanOption("hidden.scoremodel.range.validation.enabled"));
				
		editorOptions = new NdMetaphorAppletOptions(properties);
		((BinRangeTable)rangeTable).updateOptions(editorOptions);
		((BinRangeTable)descriptionTable).updateOptions(editorOptions);
		((BinRangeTable)rangeRenderTable).updateOptions(editorOptions);
		((BinRangeTable)descriptionRenderTable).updateOptions(editorOptions);

		// These replace the diff backgrounds read in the constructor, so renderers use the score
		// options from now on.
		addColor = this.scoreOptions.getColorOption("diffquery.color.add.background");
		changeColor = this.scoreOptions.getColorOption("diffquery.color.change.background");
		deleteColor = this.scoreOptions.getColorOption("diffquery.color.delete.background");
	}

	/**
	 * Returns whether a bin can be inserted
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedCol the bin index at which to insert the new bin
	 * @return true if a bin can be inserted
	 */
	public boolean canInsertBin(int selectedRow, int selectedCol) {
		// The only rule for insertion is the view's edit permission; the positions are not checked
		// here.
		if (!instanceView.canEditMetaphor()) return false;
		return true;
	}

	/**
	 * Inserts a new bin
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedCol the bin index at which to insert the new bin
	 */
	public void insertBin(int selectedRow, int selectedCol) {
		if (canInsertBin(selectedRow, selectedCol)) {
			try {
				//insert Bin into the model 
				getModel().insertNewBin(selectedRow, selectedCol);
	
				//cache it
				if (noBins) {
					binCache.removeRows(0, 1);
				}
				binCache.insertRows(selectedCol, 1);
	
				noBins = false;
				getRowCount(); 
				refreshBins(selectedRow, selectedCol, 1);
				instanceView.getCharacteristicModel().refreshRenderingInfo(selectedRow, 1);
			} catch (NdMetaphorModelException mme) {
				getEditorContext().getDialogFactory()
					.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
			}
		}
	}

	/**
	 * Returns whether a bin can be deleted
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedCol the index of the bin to delete
	 * @return true if the bin can be deleted
	 */
	public boolean canDeleteBin(int selectedRow, int selectedCol) {
		// Deletion is refused when edits are forbidden, when there are no rows, when the bin has
		// no info, or when the target is the last bin and is the all-other bin. For example, with
		// 3 bins, bin 2 cannot be deleted if it is all-other.
		if (!instanceView.canEditMetaphor()) return false;
		int binCount = getRowCount();
		if (binCount == 0) {
			return false;
		}
		try {
			NdScoreModelBinRenderingInfo renderingInfo = getBinRenderingInfo(selectedCol);
			if (renderingInfo == null) {
				return false;
			}
			if (selectedCol == binCount-1 && renderingInfo.isAllOther()) {
				return false;
			}
		} catch (NdMetaphorModelException mme) {
			getEditorContext().getDialogFactory()
				.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Deletes a bin
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedRows the index of the bin to delete
	 */
	public void deleteBin2(int selectedRow, int selectedRows) {
		if (canDeleteBin(selectedRow, selectedRows)) {
			try {
				getModel().deleteBin(selectedRow, selectedRows);
				binCache.removeRows(selectedRows, 1);
				getRowCount(); 
				instanceView.getCharacteristicModel().refreshRenderingInfo(selectedRow, 1);
			} catch (NdMetaphorModelException mme) {
				getEditorContext().getDialogFactory()
					.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
			}
		}
	}

	/**
	 * Returns whether a bin can be moved up
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedCol the index of the bin to move
	 * @return true if the bin can be moved up
	 */
	public boolean canMoveBinUp(int selectedRow, int selectedCol) {
		// Moving up is refused for the first row, for the last grid row, and when edits are
		// forbidden. In a 4-row grid only rows 1 and 2 can move up.
		if (selectedCol == 0) {
			return false;
		}
		if (!instanceView.canEditMetaphor()) return false;
		if (selectedCol == gridTable.getRowCount() - 1) return false;
		return true;
	}

	/**
	 * Moves a bin up
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedCol the index of the bin to move
	 */
	public void moveBinUp2(int selectedRow, int selectedCol) {
		if (canMoveBinUp(selectedRow, selectedCol)) {
			try {
				// A move up swaps the bin with the one above it, so the two cache rows from
				// selectedCol-1 are reloaded. For example, moving bin 2 up reloads rows 1 and 2.
				getModel().moveBinUp(selectedRow, selectedCol);
				refreshBins(selectedRow, selectedCol-1, 2);
			} catch (NdMetaphorModelException mme) {
				getEditorContext().getDialogFactory()
					.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
			}
		}
	}

	/**
	 * Returns whether a bin can be moved down
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedCol the index of the bin to move
	 * @return true if the bin can be moved down
	 */
	public boolean canMoveBinDown(int selectedRow, int selectedCol) {
		// The last two grid rows cannot move down, so together with canMoveBinUp the last row
		// never changes place. In a 4-row grid only rows 0 and 1 can move down.
		if (!instanceView.canEditMetaphor()) return false;
		int gridRowCount = gridTable.getRowCount();
		if (selectedCol == gridRowCount - 1) return false;
		if (selectedCol == gridRowCount - 2) return false;

		return true;
	}

	/**
	 * Moves a bin down
	 *
	 * @param selectedRow the index of the selected row
	 * @param selectedCol the index of the bin to move
	 */
	public void moveBinDown(int selectedRow, int selectedCol) {
		if (canMoveBinDown(selectedRow, selectedCol)) {
			try {
				getModel().moveBinDown(selectedRow, selectedCol);
				// A move down swaps with the next bin, so rows selectedCol and selectedCol+1 are
				// reloaded.
				refreshBins(selectedRow, selectedCol, 2);
			} catch (NdMetaphorModelException mme) {
				getEditorContext().getDialogFactory()
					.showErrorDialog(getEditorContext().getParentFrame(), mme.getMessage());
			}
		}
	}

	/**
	 * Drops the references. Afterwards getModel returns null, so getRowCount reports 0 and
	 * setValueAt returns early.
	 */
	public void release() {
		binCache = null;
		model = null;
		instanceView = null;
		owner = null;
	}
	
	/**
	 * Gets the model of the NdScoreModelBinModel object
	 *
	 * @return The model value
	 */
	public NdScoreModelModel getModel() {
		return model;
	}

	/**
	 * Reloads the cached rendering info of count bins starting at start.
	 */
	private void refreshBins(int sRow, int start, int count) {
		NdScoreModelBinRenderingInfo[] info = model.getBinsRenderingInfo(sRow, start, count);
		int counter=0;
		for (int i = start; i < start 	+ count; i++) {
			BinInfoHolder holder = new BinInfoHolder();
			holder.renderingInfo = info[counter++];
			binCache.setCell(0, i, holder);
		}
	}
	/**
	 * Returns the model row of the enclosing expandable table that holds the grid table, or -1.
	 */
	private int selectedRow() {
		// The returned model row is the first index given to the model setters and to the
		// characteristic refreshes.
		ExpandableTable expTable = ExpandableTable.findTable(gridTable);
		if (expTable == null) {
			return -1;
		}
		int viewRow = ExpandableTable.findRowIndex(gridTable); 
		return expTable.toModelRow(viewRow);
	}
	/**
	 * @return the model index of the range column
	 */
	public static int rangeColumnIndex() {
		return 1;
	}
	/**
	 * @return the model index of the description column
	 */
	public static int descriptionColumnIndex() {
		return 2;
	}
	
	/**
	 * The combo lists the allowed reason codes through a read-only model. Turning lightweight
	 * popups off makes its list open in a heavyweight popup window.
	 */
	private TableCellEditor createReasonCodeEditor() {
		JComboBox combo = new JComboBox();
		
		combo.setModel(new ReasonCodeComboModel());
		combo.setUI(new ScoreModelComboBoxUI());
		combo.setBorder(instanceView.createBorder());
		combo.setLightWeightPopupEnabled(false);
		return new ComboBoxCellEditor(combo); 
	}
	
	/**
	 * Reads allowedReasonCodes directly. Every mutator is a no-op, and getIndexOf reports -1 for
	 * every object.
	 */
	private class ReasonCodeComboModel extends DefaultComboBoxModel {
		public int getSize() {
			return allowedReasonCodes.length;
		}
		/**
		 * Returns the value at the specified index.
		 *
		 * @param index  the requested index
		 * @return the value at <code>index</code>
		 */
		public Object getElementAt(int index)  {
			// An index outside 0 to getSize()-1 gives null instead of an exception.
			if ( index >= 0 && index < getSize() ) {
				return allowedReasonCodes[index];
			} else {
				return null;
			}			
		}
		
		/** Always returns -1; the list is read-only.
		  *
		  * @param anObject
		  * @return -1
		  */
		public int getIndexOf(Object anObject)  {
			return -1;
		}
		/**
		 * Does nothing; the list is read-only.
		 * @param anObject the Object to add
		 */
		public void addElement(Object anObject)  {}

		/**
		 * Does nothing; the list is read-only.
		 * @param index  the index of where to be inserted
		 * @param anObject the Object to add
		 */
		public void insertElementAt(Object anObject,int index)  {}

		/**
		 * Does nothing; the list is read-only.
		 * @param index	    an int specifying the index to remove
		 */
		public void removeElementAt(int index)  {}

		/**
		 * Does nothing; the list is read-only.
		 * @param anObject the Object to remove
		 */
		public void removeElement(Object anObject)  {
		}


		/**
		 * Does nothing; the list is read-only.
		 */
		public void removeAllElements()  {}
	} 

	//********************** inner classes *******************************  

	class BinRangeTable extends RangeTableView 
	{
		/**
		 * BinRangeTable is a RangeTableView shown inside a bin grid cell. This field is the outer
		 * bin grid, to which its routers forward clicks.
		 */
		private RowHeightTable gridTable;
		private int rangeColumn;
		private int descriptionColumn;
		/**
		 * Each router targets one grid column: rangeColumn for this table's own cells and
		 * descriptionColumn for the external description table.
		 */
		MouseEventRouter rangeMouseRouter;
		private MouseEventRouter descriptionMouseRouter;
		private NdDevSimpleOptionsItem options;
		private RowHeaderTable2 rowHeaderTable;
		/**
		 * The external description table returns this editor and cellRenderer2 for every cell.
		 */
		TableCellEditor editor;
		TableCellRenderer cellRenderer2;
		private DeleteKeyAction deleteAction;
		private InsertKeyAction insertAction;
		
		private NdScoreModelInstanceEditorView instanceView;

		BinRangeTable(
			NdScoreModelInstanceEditorView instanceView, 
			RowHeightTable gridTable,
			NdEditorContext editorContext,
			NdDevSimpleOptionsItem options,
			int rangeColumn,
			int descriptionColumn) {
			super(editorContext, options, false);
			setShowGrid(true);
			this.instanceView = instanceView;
			rangeMouseRouter = new MouseEventRouter(instanceView, gridTable, rangeColumn);
			descriptionMouseRouter = new MouseEventRouter(instanceView, gridTable, descriptionColumn);
			this.gridTable = gridTable;
			this.rangeColumn = rangeColumn;
			this.descriptionColumn = descriptionColumn;
			this.options = options;
			// instanceView is assigned above, so updateOptions can read the score options here.
			// rowHeaderTable is checked for null inside updateOptions.
			updateOptions(options);
			
			deleteAction = new DeleteKeyAction(instanceView);
			insertAction = new InsertKeyAction(instanceView);
			
		    JTextField textBox = new BinTextField();
		    textBox.setBorder(instanceView.createBorder());
		    editor = new TextCellEditor(textBox);
			// The description cells' default background is read once here. Later option changes
			// reach it only through new tables.
			Color scoreModel_color_background = instanceView.getOptionsItem().getColorOption("scoremodel.color.background");
			cellRenderer2 = new BackgroundCellRenderer(scoreModel_color_background);
		}

		private NdScoreModelInstanceEditorView getInstanceView() {
			return instanceView;
		}

		/**
		 * Command checks for the nested table use the bin-specific rules of
		 * BinTableCommandSupport.
		 */
		protected NdMetaphorTableCommandSupport createCommandSupport(
			NdDecTableViewModel decTableView, NdDecTableModel decTableModel) {
			return new BinTableCommandSupport(decTableView, decTableModel);
		}

		public void addPopupCommands(CommandPopupMenu commandPopup, Point startPoint) {
			getInstanceView().addPopupCommands(commandPopup, startPoint);
		}
		
		protected NdEditorContext getEditorContext() {
			return super.getEditorContext();
		}

		protected DecTableCellEditor createNdCellEditor() {
			return new BinCellEditor(this);
		}
		
		protected CellRenderer createNdCellRenderer() {
			return new ForegroundCellRenderer();
		}
		
		/**
		 * Shift, Control, Escape and Alt return at once, even before the superclass sees them. In
		 * selection modes 0 and 1, Insert and Delete call the view's insert or delete on key press
		 * when allowed, and every key is consumed so none reaches super. For example, typing a
		 * letter in mode 0 does nothing. In other modes keys reach super unchanged.
		 */
		protected void processKeyEvent(KeyEvent e) {
			NdScoreModelInstanceEditorView instanceView = getInstanceView();
			switch (e.getKeyCode()) {
				case KeyEvent.VK_SHIFT :
				case KeyEvent.VK_CONTROL :
				case KeyEvent.VK_ESCAPE :
				case KeyEvent.VK_ALT :
					return;
			}
			int selectionMode = getSelectionState().getSelectionMode();
			if (selectionMode == 0
				|| selectionMode == 1) {
				switch (e.getKeyCode()) {
					case (KeyEvent.VK_INSERT) :
						if (e.getID() == KeyEvent.KEY_PRESSED && instanceView.canInsert()) {
							instanceView.insert();
						}						
						e.consume();
						break;

					case (KeyEvent.VK_DELETE) :
						if (e.getID() == KeyEvent.KEY_PRESSED && instanceView.canDelete()) {
							instanceView.delete();
						}
						e.consume();
						break;

					default :
						e.consume();
				}
			}
			if (!e.isConsumed()) {
				super.processKeyEvent(e);
			} 
		}		

		/**
		 * The external description table first lets descriptionMouseRouter take the click. If it
		 * does not, the table edits normally and then requests focus for the editor component on a
		 * later event-queue turn.
		 */
		@Override
		protected RowHeaderTable2 createExternalTable(RangeTableView rangeTable) {
			rowHeaderTable = new ExternalDescriptionTable(rangeTable, 1, 75) {
					public boolean editCellAt(int row, int column, EventObject ev) {
					if (descriptionMouseRouter.routeMouseEvent(ev)) {
						return false;
					}
	
					boolean canEdit = super.editCellAt(row, column, ev);
					final Component editorComp = getEditorComponent();
					if (isEditing() && editorComp != null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								editorComp.requestFocus();
							}
						});
					}
					return canEdit;
				}
				
				public TableCellEditor getCellEditor (int row, int column) {
					return editor;
				}		
				public TableCellRenderer getCellRenderer(int row, int column) {
					return cellRenderer2;
				}
		
		
				// The owner table is told its model changed only when an edit was actually in
				// progress.
				public void editingStopped (ChangeEvent e) {
					if ( getCellEditor() != null ) {
						super.editingStopped(e);
						((RangeTableView) getOwnerTable()).fireDecTableModelModified();
					}
				}
			};
			// Delete and Insert are bound while focus is anywhere inside the row header table.
			// They go through the same permission checks as the view's commands.
			rowHeaderTable.registerKeyboardAction(deleteAction, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
			WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			rowHeaderTable.registerKeyboardAction(insertAction, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
			WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			
			NdScoreModelInstanceEditorView instanceView = getInstanceView();
			// The grid colour is applied only when the grid is shown.
			boolean showGrid = instanceView.getOptionsItem().getBooleanOption("scoremodel.show.grid");
			Color gridColor = instanceView.getOptionsItem().getColorOption("scoremodel.color.grid");
			rowHeaderTable.setShowGrid(showGrid);
			if (showGrid) {
				rowHeaderTable.setGridColor(gridColor);
			}
			return rowHeaderTable;
		}
		
		/**
		 * instanceView is null until this subclass's constructor body assigns it, so the check
		 * covers any earlier call. The description table gets text and background colours only
		 * once it exists.
		 */
		public void updateOptions(NdDevSimpleOptionsItem options) {
			super.updateOptions(options);
			NdScoreModelInstanceEditorView instanceView = getInstanceView();
			if (instanceView != null) {
				boolean showGrid = instanceView.getOptionsItem().getBooleanOption("scoremodel.show.grid");
				Color gridColor = instanceView.getOptionsItem().getColorOption("scoremodel.color.grid");
				Color textColor = instanceView.getOptionsItem().getColorOption("scoremodel.color.cell.text");
				Color backgroundColor = instanceView.getOptionsItem().getColorOption("scoremodel.color.background");
				setShowGrid(showGrid);
				if (showGrid) {
					setGridColor(gridColor);
				}
				if (rowHeaderTable != null) {
					rowHeaderTable.setForeground(textColor);
					rowHeaderTable.setBackground(backgroundColor);
					rowHeaderTable.setShowGrid(showGrid);
					if (showGrid) {
						rowHeaderTable.setGridColor(gridColor);
					}
				}
			}
		}		

		/**
		 * When the router forwards the click to the outer grid, no edit starts here. Otherwise the
		 * edit runs through editCellWithPopup, and focus moves to the editor afterwards via
		 * invokeLater.
		 */
		public boolean editCellAt(int row, int column, EventObject e) {
			boolean result = false;			
			if (rangeMouseRouter.routeMouseEvent(e)) {
				return false;
			}
			
			result = super.editCellWithPopup(row, column,  e, false);
			if (result) {
				final Component editorComp = getEditorComponent(); 
				if (isEditing() && editorComp != null) {
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							editorComp.requestFocus();
						}
					});
				}
			}
			
			return result;
		}

		/**
		 * Paints all text red when the instance view reports the enclosing characteristic
		 * (selectedRow()) as invalid. The row argument is not used, so every cell turns red
		 * together.
		 */
		protected class ForegroundCellRenderer extends CellRenderer {

			protected Color getCellForeground(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column,
				boolean hasTyped) {
				Color fgColor = super.getCellForeground(table, value, isSelected, hasFocus, row, column,  hasTyped);
				
				int selectedRow = selectedRow();
				if (!getInstanceView().isCharacteristicValid(selectedRow)) {
					fgColor = Color.red;
				}
				return fgColor;
			}
		}

		/**
		 * When an edit was active, it stops it and then refreshes the enclosing characteristic's
		 * rendering info. The main table is then invalidated and repainted. If nothing was being
		 * edited it reports success without refreshing.
		 */
		private class BinCellEditor extends NdMetaphorTableView.DecTableCellEditor {
			private NdMetaphorTableView view;
			public BinCellEditor(NdMetaphorTableView view) {
				super();
				this.view = view;
				initView(view);
			}
			public boolean stopCellEditing() {
				boolean success = true;
				if (view.isEditing()) {
					success = super.stopCellEditing();
					int selectedRow = selectedRow();
					NdScoreModelBinModel.this.instanceView.getCharacteristicModel().refreshRenderingInfo(selectedRow, 1);
					JTable table = NdScoreModelBinModel.this.instanceView.getMainTable();
					table.invalidate();
					table.repaint();
				}
				return success;
			}
		}
	}


	/**
	 * Returns true when it re-dispatches a mouse event to the grid table, and the caller then
	 * starts no edit of its own. It forwards when the grid is not the view's current table, or
	 * when it is current but the lowest selected column is not this router's column, which it
	 * selects first. For example, a click in the description while column 1 is selected selects
	 * column 2 and forwards the click.
	 */
	static class MouseEventRouter {

		private NdScoreModelInstanceEditorView view;
		private RowHeightTable table;
		private int column;

		MouseEventRouter(
			NdScoreModelInstanceEditorView view,
			RowHeightTable table,
			int column) {
			this.view = view;
			this.table = table;
			this.column = column;
		}

		public boolean routeMouseEvent(EventObject e) {
			if (e instanceof MouseEvent) {
				if (view.getCurrentTable() != table) {
					MouseEvent forwardEvent =
						SwingUtilities.convertMouseEvent(
							(Component) e.getSource(),
							(MouseEvent) e,
							table);
					// The event's coordinates are converted from its source to the grid before
					// dispatch, so the grid receives the click at its own location.
					table.dispatchEvent(forwardEvent);
					return true;
				} else {
					ListSelectionModel colModel = table.getColumnModel().getSelectionModel();
					if (colModel.getMinSelectionIndex() != column) {
						colModel.getMinSelectionIndex();
						colModel.setSelectionInterval(column, column);
						colModel.getMinSelectionIndex();
						MouseEvent forwardEvent =
							SwingUtilities.convertMouseEvent(
								(Component) e.getSource(),
								(MouseEvent) e,
								table);
						table.dispatchEvent(forwardEvent);
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Deletes only when the view allows it. When the reported Java version type equals
	 * JAVA_VERSION_14 the delete is deferred with invokeLater; otherwise it runs at once.
	 */
	private static class DeleteKeyAction implements ActionListener {
		private NdScoreModelInstanceEditorView view;
		DeleteKeyAction(NdScoreModelInstanceEditorView aView) {
			view = aView;
		}
		public void actionPerformed(ActionEvent evt) {
			if (view.canDelete()) {
				if (NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							view.delete();
						}
					});
				} else {
					view.delete();
				}
			}
		}
	}

	/**
	 * Mirrors DeleteKeyAction for insertion, with the same version-dependent deferral.
	 */
	private static class InsertKeyAction implements ActionListener {
		private NdScoreModelInstanceEditorView view;
		InsertKeyAction(NdScoreModelInstanceEditorView aView) {
			view = aView;
		}
		public void actionPerformed(ActionEvent evt) {
			if (view.canInsert()) {
				if (NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							view.insert();
						}
					});
				} else {
					view.insert();
				}
			}
		}
	}	
	
	
	/**
	 * Shared by both editing range tables, so a change in either one notifies the instance view's
	 * change listeners.
	 */
	private class MetaphorChangeHandler implements NdMetaphorChangeListener {

		/**
		 * @see com.quarilix.devtools.metaphor.NdMetaphorChangeListener#metaphorChanged()
		 */
		public void metaphorChanged() {
			instanceView.notifyChangeListeners();
		}

	}
	
	/**
	 * Row rules for the nested range tables. An insert position may equal the row count, which
	 * appends a row. Deletion needs more than one row, so the last remaining row stays, and the
	 * count arguments are ignored. For example, with 1 row nothing can be deleted.
	 */
	private static class BinTableCommandSupport
		extends DecTableCommandSupport {
		public BinTableCommandSupport(
			NdDecTableViewModel decTableView,
			NdDecTableModel table) {
			super(decTableView, table);
		}
	
		public boolean canInsertRow(int viewRow) {
			return viewRow >= 0 && viewRow <= viewRowCount();
		}
	
		public boolean canDeleteRows(int fromViewRow, int count) {
			int rowCount = viewRowCount();
			return (fromViewRow >= 0 && rowCount > 1 && !(fromViewRow >= rowCount));
		}
	
		public boolean canMoveRowsUp(int fromViewRow, int count) {
			return fromViewRow > 0;
		}
			
		public boolean canMoveRowsDown(int fromViewRow, int count) {
			return fromViewRow < viewRowCount() - 1;
		}
	}

	/**
	 * Maps difference type 0 to the add colour, 1 to the delete colour, and 2 or 3 to the change
	 * colour. Null or any other value gives null, which means no background change.
	 */
	public Color diffColor(Integer diff) {
		if (diff != null) {
			switch (diff.intValue()) {
				case 0:
					return addColor;
				case 1:
					return deleteColor;
				case 2:
				case 3:
					return changeColor;
			}
		}
		return null;
	}

	private Font diffFont(Component comp, int op) {
		return NdMetaphorUtil.getVisualDiffFont(comp.getFont(), op);
	}
		
	/**
	 * The background is set only when the bin has differences and the type maps to a colour. Font
	 * and foreground are always set, with -1 as the type when there is no difference. It reads
	 * scoreOptions, which only applyOptions assigns.
	 */
	private void applyDiffStyle(Component comp, NdScoreModelBinRenderingInfo renderingInfo, int column) {
		//handle bgcolor
		Integer diff = null;
		if (renderingInfo.containsDifferences()) {
			diff = renderingInfo.getDifferenceType(new Integer(column));
			Color c = diffColor(diff);
			if (c != null) {
				comp.setBackground(c);
			}
		}
		//handle fgcolor and strikethrough
		Font f = diffFont(comp, (diff == null) ? -1 : diff.intValue());	
		comp.setFont(f);
		Color fgColor = scoreOptions.getColorOption("scoremodel.color.cell.text");
 		comp.setForeground(NdMetaphorUtil.getVisualDiffFgColor(scoreOptions, diff == null ? -1 : diff.intValue(), fgColor));				
				
	}
	
	/*
	 * Renders a bin cell
	 */
	private class DiffCellRenderer extends StripedCellRenderer {

			/* 
			 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
			 */
			public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int col) {
				Component renderer =
					super.getTableCellRendererComponent(
						table,
						value,
						isSelected,
						hasFocus,
						row,
						col);
				
				NdScoreModelBinRenderingInfo renderingInfo = getBinRenderingInfo(row);
				applyDiffStyle(renderer, renderingInfo, col);
				return renderer;
			}
		}

	/*
	 * Renders a bin range	
	 */
	private class RangeCellRenderer extends NdScoreModelRangeCellEditor {

		/**
		 * Constructor for RangeCellRenderer.
		 * @param rangeTable
		 * @param externalTable
		 * @param minimumRowHeight
		 */
		public RangeCellRenderer(
			RangeTableView rangeTable,
			JTable externalTable,
			int minimumRowHeight) {
			super(rangeTable, externalTable, minimumRowHeight);
		}

		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int col) {

			Component result =
				super.getTableCellRendererComponent(
					table,
					value,
					isSelected,
					hasFocus,
					row,
					col);

			applyDiffStyle(result, getBinRenderingInfo(row), col);
			return result;
		}

	}

	/**
	 * Used for every cell of the external description tables. Only NdRangeTableCellRenderingInfo
	 * values are restyled: their diff type chooses the background, using the same mapping as
	 * diffColor, or the fixed background when none matches, and the foreground comes from
	 * scoreOptions. Other values keep the striped styling.
	 */
	private class BackgroundCellRenderer extends StripedCellRenderer {
		private Color background;
		BackgroundCellRenderer(Color background) {
			this.background = background;
		}
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof NdRangeTableCellRenderingInfo) {
				NdRangeTableCellRenderingInfo cellInfo = (NdRangeTableCellRenderingInfo)value;
				int diff = cellInfo.getDiffType();
				Color diffColor = null;
				switch (diff) {
					case 0:
						diffColor = addColor;
						break;
					case 1:
						diffColor = deleteColor;
						break;
					case 2:
					case 3:
						diffColor = changeColor;
						break;
				}
				
				if (diffColor != null) {
					c.setBackground(diffColor);
				} else {
					c.setBackground(background);
				}
				Color fgColor = scoreOptions.getColorOption("scoremodel.color.cell.text");
				c.setForeground(NdMetaphorUtil.getVisualDiffFgColor(scoreOptions, diff, fgColor));
			}
			return  c;
		}
	}

	/**
	 * Draws the score through RightLabel when expressions are not allowed, then applies the bin's
	 * diff styling.
	 */
	private class ScoreCellRenderer extends RightLabel  {

		public Component getTableCellRendererComponent(
						JTable table,
						Object value,
						boolean isSelected,
						boolean hasFocus,
						int row,
						int col) {

			Component result =
							super.getTableCellRendererComponent(
								table,
								value,
								isSelected,
								hasFocus,
								row,
								col);
			applyDiffStyle(result, getBinRenderingInfo(row), col);
			return result;
		}
	}

	/**
	 * Draws the unexpected flag as a Boolean cell and adds the bin's diff styling.
	 */
	private class UnexpectedCellRenderer extends BooleanCellRenderer  {

		public Component getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int col) {
	
			Component result =
				super.getTableCellRendererComponent(
					table,
					value,
					isSelected,
					hasFocus,
					row,
					col);
			applyDiffStyle(result, getBinRenderingInfo(row), col);
			return result;
		}
	}

}

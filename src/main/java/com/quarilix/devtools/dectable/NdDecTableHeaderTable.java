package com.quarilix.devtools.dectable;

import com.quarilix.devtools.ui.FilteringTableModel;

import java.awt.Rectangle;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * <p>
 * Used to manage a table containing only the headers of a DectableView
 * </p>
 */
public class NdDecTableHeaderTable extends NdMetaphorTableView {

	/**
	 * Reference to table containing this header table.
	 */
	private NdMetaphorTableView parentTable;


	/**
	 * Constructs a header table for the specified parent table view.
	 *
	 * @param parentTable parent metaphor table view
	 */
	public NdDecTableHeaderTable(NdMetaphorTableView parentTable) {
		// The header shares the parent's editor context and options, so it renders and edits with
		// the same settings.
		super(parentTable.getEditorContext(), parentTable.getOptions());
		this.parentTable = parentTable;
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#createFilteredTableModel(javax.swing.table.TableModel)
	 */
	protected FilteringTableModel createFilteredTableModel(TableModel tableModel) {
		DecTableViewModelWrapper filteredTableModel = new DecTableViewModelWrapper(tableModel);

		if (tableModel instanceof NdDecTableViewModel) {
			// Uses the parent's per-column filters, so the header is filtered by the same criteria
			// as the main table.
			filtersByColumn = parentTable.filtersByColumn;
			filteredTableModel.setFiltersByColumn(parentTable.filtersByColumn);
			filteredTableModel.applyFilters();

			// for layout 0 filter the header columns, otherwise the header rows
			if (((NdDecTableViewModel)tableModel).getTableLayout() == 0) {
				// The end index is count - 1, so 3 header columns give the range 0 to 2.
				filteredTableModel.setColumnRange(0, ((NdDecTableViewModel)tableModel).getTableInfo().getHeaderColumnCount() - 1);
			} else {
				filteredTableModel.setRowRange(0, ((NdDecTableViewModel)tableModel).getTableInfo().getHeaderRowCount() - 1);
			}
		}

		return filteredTableModel;
	}

	/**
	 * Returns a flat array of condition labels.
	 *
	 * @return the column labels
	 */
	public String[] getColumnLabels() {
		String[] result = new String[getColumnCount()];
		NdDecTableViewModel tableModel = (NdDecTableViewModel) getFilteringSourceModel();
		int headerRowCount = tableModel.getTableInfo().getHeaderRowCount();
		for (int c=0;c<getColumnCount();++c) {
			if (tableModel.getTableLayout() == 2) {
				// In layout 2, labels come from the last header row, e.g. row 2 with three header
				// rows; other layouts use row 0.
				result[c] = tableModel.getCellRenderingInfo(headerRowCount - 1, c).getLabel();
			} else {
				result[c] = tableModel.getCellRenderingInfo(0, c).getLabel();
			}
		}
		return result;
	}

	/**
	 * Returns an array of condition labels.
	 *
	 * @return the row labels
	 */
	public String[] getRowLabels() {
		String[] result = new String[getRowCount()];
		NdDecTableViewModel tableModel = (NdDecTableViewModel)getFilteringSourceModel();
		for (int r=0; r<getRowCount(); ++r) {
			// One label per row of this view, always taken from column 0 of the unfiltered model.
			result[r] = tableModel.getCellRenderingInfo(r, 0).getLabel();
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#isFilterHeaderVisible()
	 */
	public boolean isFilterHeaderVisible() {
		// Filtering is driven by the parent table; the header shows no filter controls, reports
		// filtering as off and ignores attempts to toggle it.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#isFilteringEnabled()
	 */
	public boolean isFilteringEnabled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#setFilteringEnabled(boolean)
	 */
	public void setFilteringEnabled(boolean enabled) {
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);

		// if the table has been changed then we might need to change the size of the header panel
		if (getModel() instanceof NdDecTableViewModel) {
			if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
				if (parentTable != null) {
					parentTable.adjustTableHeaderPanelSize();
				}
			}

			// if the table has been updated while an instantiation list cell is being edited,
			// the header panel size has to be adjusted
			else if (e.getType() == TableModelEvent.UPDATE) {
				// An index of -1 means no cell is being edited; on an update only an edited
				// instantiation list cell triggers a resize.
				if (parentTable != null && getEditingRow() != -1 && getEditingColumn() != -1) {
					if (getTableModel().getCellRenderingInfo(getEditingRow(), getEditingColumn()).isInstantiationList()) {
						parentTable.adjustTableHeaderPanelSize();
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#setSizes(int)
	 */
	protected void setSizes(int maximumSize) {
		// Sizing is handed to the parent; the header never sizes itself.
		parentTable.setSizes(maximumSize);
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#resetCellSize(int, int)
	 */
	protected void resetCellSize(int row, int column) {
		// The height is captured before the reset so that the header panel is resized only when
		// the row height actually changed.
		int previousRowHeight = getRowHeight(row);
		super.resetCellSize(row, column);

		// if the row height changed, resize the header panel
		if (getRowHeight(row) != previousRowHeight) {
			layoutSuspended = true;
			parentTable.adjustTableHeaderPanelSize();
		}
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#adjustRowHeight(int, int, int)
	 */
	public void adjustRowHeight(int rowIndex, int componentIndex, int newHeight) {
		super.adjustRowHeight(rowIndex, componentIndex, newHeight);
		parentTable.adjustTableHeaderPanelSize();
		layoutSuspended=true;
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#scrollRectToVisible(java.awt.Rectangle)
	 */
	public void scrollRectToVisible(Rectangle rectangle) {
		// Scroll requests go to the parent table instead of this header table.
		parentTable.scrollRectToVisible(rectangle);
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.dectable.NdMetaphorTableView#selectCellTemplate(int, int, java.lang.String)
	 */
	public void selectCellTemplate(int row, int column, String cellRendererTag) {
		// ensure that the header panel is resized if applicable
		boolean validateHeaderPanel = getTableModel().getCellRenderingInfo(row, column).isInstantiationList();
		// The instantiation-list check is taken before selection, so it reflects the cell as it
		// was before the new template was applied.
		super.selectCellTemplate(row, column, cellRendererTag);
		if (validateHeaderPanel) {
			parentTable.adjustTableHeaderPanelSize();
		}
	}
}

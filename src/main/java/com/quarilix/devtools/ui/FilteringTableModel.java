package com.quarilix.devtools.ui;

import com.quarilix.devtools.ui.tablefilters.TextTableFilter;
import com.quarilix.devtools.ui.tablefilters.TableCell;
import com.quarilix.devtools.ui.tablefilters.BaseTableFilter;
import com.quarilix.devtools.ui.tablefilters.FilterException;
import com.vlsolutions.swing.table.FilteredTableModel;
import com.vlsolutions.swing.table.TableFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * <p>
 * <code>FilteringTableModel</code> implements both the <code>FilteredTableModel</code> interface, and the <code>TableModel</code> interface.
 * </p>
 */
public class FilteringTableModel implements TableModel, TableModelListener, FilteredTableModel {

	/**
	 * Constant to indicate a row is not active in indexes.
	 */
	public final static int UNSET_ROW = -1;

	/**
	 * Constant to indicate a column is not active in indexes.
	 */
	public final static int UNSET_COLUMN = -1;

	/**
	 * Bounds are inclusive source indexes; UNSET_ROW or UNSET_COLUMN leaves that side of the range
	 * open.
	 */
	private int rowStart = UNSET_ROW;
	private int rowEnd = UNSET_ROW;
	private int columnStart = UNSET_COLUMN;
	private int columnEnd = UNSET_COLUMN;

	/**
	 * One filter per position. In row mode position i filters source column i; in column mode it
	 * filters source row i.
	 */
	private ArrayList rowFilters = null;
	private ArrayList columnFilters = null;

	/**
	 * Source indexes of the visible rows or columns, in view order. While null, the counts fall
	 * back to the source model.
	 */
	private ArrayList rowIndexList = null;
	private ArrayList columnIndexList = null;

	private TableModel sourceModel = null;
	private List listeners = null;

	/**
	 * Picks which range, filter list and index list the shared helpers work on. Changing it does
	 * not rebuild any index.
	 */
	private boolean filterRows = true;

	/**
	 * Change which direction this filter is filtering.
	 * 
	 * @param filterRows <code>true</code> for vertical filter
	 */
	public void setFilterRows(final boolean filterRows) {
		this.filterRows = filterRows;
	}

	/**
	 * Create a new <code>FilteringTableModel</code> with no specified <code>TableModel</code>
	 */
	public FilteringTableModel() {
		// sourceModel stays null here; getValueAt then answers null.
		this.listeners = new ArrayList();
	}

	/**
	 * Create a new <code>FilteringTableModel</code> based on the given <code>sourceModel</code>
	 * 
	 * @param sourceModel the <code>TableModel</code> to filter.
	 */
	public FilteringTableModel(final TableModel sourceModel) {
		this.sourceModel = sourceModel;
		listeners = new ArrayList();
		// Registering here routes every source change through tableChanged, which keeps the index
		// lists in step.
		this.sourceModel.addTableModelListener(this);
	}

	/**
	 * Set the range of rows to be filtered.
	 * 
	 * @param rowStart starting index
	 * @param rowEnd ending index
	 */
	public void setRowRange(final int rowStart, final int rowEnd) {
		this.rowStart = rowStart;
		this.rowEnd = rowEnd;
		// Only the index of the active direction is rebuilt. Setting a row range while filtering
		// columns leaves rowIndexList as it was.
		rebuildIndex();
	}

	/**
	 * Set the columns to filter, using starting and ending column indexes.
	 * 
	 * @param columnStart the starting column
	 * @param columnEnd the ending column
	 */
	public void setColumnRange(final int columnStart, final int columnEnd) {
		this.columnStart = columnStart;
		this.columnEnd = columnEnd;
		rebuildIndex();
	}

	/**
	 * Gets the active start index depending on the modes set for the table.
	 * 
	 * @return the starting index as set by <code>setRowRange</code>or <code>setColumnRange</code>
	 */
	private int getActiveStart() {
		return filterRows ? rowStart : columnStart;
	}

	/**
	 * Gets the active end index depending on the modes set for the table.
	 * 
	 * @return the end index as set by <code>setRowRange</code> or <code>setColumnRange</code>
	 */
	private int getActiveEnd() {
		return filterRows ? rowEnd : columnEnd;
	}

	/**
	 * The parameter also carries the column start when filterRows is false.
	 */
	private void setActiveStart(final int rowStart) {
		if (filterRows)
			this.rowStart = rowStart;
		else
			this.columnStart = rowStart;
	}

	private void setActiveEnd(final int rowEnd) {
		if (filterRows) {
			this.rowEnd = rowEnd;
		} else {
			this.columnEnd = rowEnd;
		}
	}

	/**
	 * Get the starting and ending indexes that are currently filtered.
	 * 
	 * @return <code>int[]</code> the start and end indexes that are currently used to filter
	 */
	public int[] getRowRange() {
		// Always the row bounds, whatever the mode; unset sides come back as UNSET_ROW.
		return new int[] { rowStart, rowEnd };
	}

	/**
	 * Initializes the <code>TextTableFilter</code>s so that they do no matching.
	 */
	public void initFilterLists() {
		// This replaces the whole list, dropping any earlier filters. Counts come from the visible
		// size, so an existing index list limits how many filters are made.
		if (filterRows) {
			rowFilters = new ArrayList();
			for (int i = 0; i < getColumnCount(); i++) {
				rowFilters.add(new TextTableFilter());
			}
		} else {
			columnFilters = new ArrayList();
			for (int i = 0; i < getRowCount(); i++) {
				columnFilters.add(new TextTableFilter());
			}
		}
	}

	/**
	 * Get the base <code>TableModel</code> used to set data.
	 * 
	 * @return TableModel
	 */
	public TableModel getSourceModel() {
		return sourceModel;
	}

	/**
	 * Gets an <code>IndexMapper</code> used to translate row and column indexes between this <code>TableModel</code> and the
	 * base <code>TableModel</code> used to filter.
	 * 
	 * @param mapperType <code>0</code> for a row mapper, <code>1</code> for a column mapper, or <code>2</code> for both
	 * 
	 * @return IndexMapper
	 */
	public IndexMapper getMapper(final int mapperType) {
		IndexMapper mapper = null;

		// Any value other than 0, 1 or 2 returns null.
		switch (mapperType) {
			case 0:

				mapper = new IndexMapper(rowStart, rowEnd, rowIndexList, 0);
				break;

			case 1:
				mapper = new IndexMapper(columnStart, columnEnd, columnIndexList, 1);
				break;
			case 2:
				mapper = new IndexMapper(rowStart, rowEnd, columnStart, columnEnd, rowIndexList, columnIndexList);
				break;

			default:
				break;
		}
		return mapper;
	}

	/**
	 * Returns <code>true</code> if there is at least one <code>BaseTableFilter</code> filtering rows.
	 * 
	 * @return boolean
	 */
	public boolean hasActiveFilters() {
		boolean active = false;

		if (getFilters() != null) {
			for (Iterator iter = getFilters().iterator(); iter.hasNext();) {
				if (((BaseTableFilter) iter.next()).isFiltering()) {
					active = true;
					break;
				}
			}
		}
		return active;
	}

	/**
	 * Release all filters and reindex all visible rows.
	 */
	public void clearFilters() {
		// Fresh filters must be in place before rebuildIndex, or the index would be rebuilt from
		// the old ones.
		initFilterLists();
		// 13: row filters cleared, 15: column filters cleared
		int eventType = filterRows ? 13 : 15;
		rebuildIndex();
		fireTableChanged2(new CellChangeEvent(this, UNSET_ROW, UNSET_ROW, UNSET_COLUMN, UNSET_COLUMN, eventType));
	}

	/**
	 * Change the filter parameters at the specified column.
	 * 
	 * @param row the row to set the filter value for
	 * @param filterVal the filter value to use to filter
	 * 
	 * @return <code>true</code> if the visible rows are changed as a result of setting the filter string
	 * 
	 * @throws FilterException if the given filter value can not be compiled.
	 */
	public boolean setFilterValue(final int row, final Object filterVal) throws FilterException {

		boolean changed = false;

		// Only the list is copied; the filter objects are shared, so setFilter below changes the
		// live filter.
		ArrayList filters = new ArrayList(getFilters());
		ArrayList indexes = (getIndexList() == null) ? null : new ArrayList(getIndexList());

		// row is a filter position, so in row mode it names a column.
		if ((filters != null) && (filters.size() > row)) {
			BaseTableFilter filter = (BaseTableFilter) filters.get(row);
			filter.setFilter(filterVal);

			// If compiling fails, the exception reaches the caller before the index is changed
			filter.compile();

			// Listeners hear only when the set of visible indexes really changes.
			List previousIndexes = (indexes == null) ? Collections.EMPTY_LIST : (List) indexes.clone();
			ArrayList newIndexes = computeMatches(filters);

			if (!previousIndexes.equals(newIndexes)) {
				setIndexList(newIndexes);
				fireTableChanged2(new CellChangeEvent(this, UNSET_ROW, UNSET_ROW, UNSET_COLUMN, UNSET_COLUMN, getFilterEventType()));
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Insert a filter in the object TableFilter list at the given index.
	 */
	public boolean insertFilter(final int index, final BaseTableFilter filter) {
		boolean changed = false;
		// This always works on rowFilters, whatever the mode.
		if (rowFilters == null) {
			rowFilters = new ArrayList();
		}

		// An index at or past the end appends.
		if (index < rowFilters.size()) {
			rowFilters.add(index, filter);
		} else {
			rowFilters.add(filter);
		}

		// A filter that is not filtering cannot hide anything, so the index is left alone.
		if (filter.isFiltering()) {
			changed = refreshIndex(index);
			if (changed) {
				fireTableChanged2(new CellChangeEvent(this, UNSET_ROW, UNSET_ROW, index, 0, 12));
			}
		}
		return changed;
	}

	/**
	 * Replaces a filter in the object TableFilter list at the given index.
	 * 
	 * @param index the index to replace the filter in
	 * @param filter the TableFilter to replace the one at the index.
	 * 
	 * @return <code>true</code> if the visible rows were changed by replacing the filter
	 */
	public boolean replaceFilter(final int index, final BaseTableFilter filter) {
		boolean changed = false;

		// An index outside the list is ignored and false is returned.
		if ((getFilters() != null) && (getFilters().size() > index)) {
			getFilters().set(index, filter);
			changed = refreshIndex(index);
			if (changed) {
				fireTableChanged2(filterRows ? new CellChangeEvent(this, UNSET_ROW, UNSET_ROW, index, 0, 12)
						: new CellChangeEvent(this, UNSET_ROW, UNSET_ROW, UNSET_COLUMN, UNSET_COLUMN, 14));
			}
		}
		return changed;
	}

	/**
	 * Remove a filter in the object TableFilter list at the given index.
	 * 
	 * @param index the index to remove the filter from
	 * 
	 * @return <code>true</code> if the visible rows were changed as a result of removing the filter.
	 */
	protected boolean removeFilter(final int index) {
		boolean changed = false;
		if (rowFilters != null) {
			// ArrayList.remove throws IndexOutOfBoundsException for a bad index. No event is fired
			// here; the caller fires one.
			BaseTableFilter filterToDelete = (BaseTableFilter) rowFilters.remove(index);
			if (filterToDelete.isFiltering()) {
				changed = refreshIndex(UNSET_ROW);
			}
		}
		return changed;
	}

	/**
	 * Get a <code>TableFilter</code> for <code>index</code>.
	 * 
	 * @param index index of the column to return the <code>TableFilter</code> for
	 **/
	public TableFilter getFilter(final int index) {
		if (getFilters() != null) {
			if (index < getFilters().size()) {
				return (BaseTableFilter) getFilters().get(index);
			}
		}
		return null;
	}

	/**
	 * 12: row filter changed, 14: column filter changed.
	 */
	private int getFilterEventType() {
		return filterRows ? 12 : 14;
	}

	private ArrayList getIndexList() {
		return filterRows ? rowIndexList : columnIndexList;
	}

	private void setIndexList(ArrayList indexList) {
		if (filterRows)
			rowIndexList = indexList;
		else
			this.columnIndexList = indexList;
	}

	/**
	 * Get the <code>TableFilter</code> list.
	 * 
	 * @return the list of <code>TableFilter</code>s used to filter the columns
	 */
	public ArrayList getFilters() {
		return filterRows ? rowFilters : columnFilters;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		// Reads columnIndexList in either mode.
		return columnIndexList == null ? sourceModel.getColumnCount() : columnIndexList.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnName(final int column) {
		return sourceModel.getColumnName(column);
	}

	/**
	 * {@inheritDoc}
	 */
	public Class getColumnClass(final int column) {
		return sourceModel.getColumnClass(column);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		return rowIndexList == null ? sourceModel.getRowCount() : rowIndexList.size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Returns null if the cell cannot be retrieved.
	 */
	public Object getValueAt(final int row, final int column) {
		if (sourceModel == null) {
			return null;
		}

		try {
			// Only the row goes through the mapper; the column goes to the source unchanged. A row
			// the mapper or source cannot reach yields null.
			int mappedRow = getMapper(0).getLeadingOffset(row);
			return sourceModel.getValueAt(mappedRow, column);
		} catch (ArrayIndexOutOfBoundsException ae) {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCellEditable(final int row, final int column) {
		int mappedRow = getMapper(0).getLeadingOffset(row);
		return sourceModel.isCellEditable(mappedRow, column);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValueAt(final Object value, final int row, final int column) {
		int mappedRow = getMapper(0).getLeadingOffset(row);
		sourceModel.setValueAt(value, mappedRow, column);
	}

	/**
	 * Internal method. When a row is inserted in the source model, this method
	 * is called to update the indexes list with insertions or deletions (or updates).
	 * 
	 * @param first the first row that was inserted
	 * @param last the last row inserted
	 * @param type a constant from <code>TableModelEvent</code>
	 */
	private void updateRowIndexes(final int first, final int last, final int type) {

		if (rowIndexList == null) {
			return;
		}

		// Size of the changed block: rows 3 to 5 give 3.
		int addBy = last - first + 1;
		int deleteBy = last - first + 1;

		// The range is shifted first so the inserted rows are tested against the new bounds.
		if (filterRows) {
			// Update the range if the inserted rows are inside the range
			shiftActiveRange(first, last, type);
		}

		List newIndexList = new ArrayList();

		// Inserted rows inside the range become visible without being tested against the filters.
		if (type == TableModelEvent.INSERT) {
			// Insert new record if the record is in the list of allowed records.
			for (int i = first; i <= last; i++) {
				if (isIndexInRange(i)) {
					newIndexList.add(new Integer(i));
				}
			}
		}

		// Insert 3..4 into [2, 4, 7]: 3 and 4 are added, 4 becomes 6, 7 becomes 9, giving [2, 3,
		// 4, 6, 9]. Delete 4..7 from [2, 4, 7, 9]: 4 and 7 go, 9 becomes 5, giving [2, 5]. Moved
		// entries are re-added at the end, so a sorted list stays sorted.
		for (Iterator iter = rowIndexList.iterator(); iter.hasNext();) {
			Integer idx = (Integer) iter.next();
			if (type == TableModelEvent.INSERT) {
				if (idx.intValue() >= first) {
					newIndexList.add(new Integer(idx.intValue() + addBy));
					iter.remove();
				}
			} else if (type == TableModelEvent.DELETE) {
				if ((idx.intValue() >= first) && (idx.intValue() <= last)) {
					iter.remove();
				} else
					if (idx.intValue() > last) {
						newIndexList.add(new Integer(idx.intValue() - deleteBy));
						iter.remove();
					}
			}
		}
		rowIndexList.addAll(newIndexList);
	}

	/**
	 * Internal method. When a column is appended to or deleted from the source model, this method
	 * is called to update the column indexes list.
	 * 
	 * @param first the first column affected
	 * @param last the last column affected
	 * @param type the event type, <code>9</code> for append or <code>10</code> for delete
	 */
	private void updateColumnIndexes(final int first, final int last, final int type) {

		if (columnIndexList == null) {
			return;
		}

		int addBy = last - first + 1;
		int deleteBy = last - first + 1;

		if (!filterRows) {
			// Update the range if the inserted columns are inside the range
			shiftActiveRange(first, last, type);
		}

		List newIndexList = new ArrayList();

		// Same steps as updateRowIndexes, with 9 and 10 in place of INSERT and DELETE.
		if (type == 9) {
			// Insert new record if the record is in the list of allowed records.
			for (int i = first; i <= last; i++) {
				if (isIndexInRange(i)) {
					newIndexList.add(new Integer(i));
				}
			}
		}

		for (Iterator iter = columnIndexList.iterator(); iter.hasNext();) {
			Integer idx = (Integer) iter.next();
			if (type == 9) {
				if (idx.intValue() >= first) {
					newIndexList.add(new Integer(idx.intValue() + addBy));
					iter.remove();
				}
			} else if (type == 10) {
				if ((idx.intValue() >= first) && (idx.intValue() <= last)) {
					iter.remove();
				} else
					if (idx.intValue() > last) {
						newIndexList.add(new Integer(idx.intValue() - deleteBy));
						iter.remove();
					}
			}
		}
		columnIndexList.addAll(newIndexList);
	}

	/**
	 * Shift the active range of rows or columns depending on the event type.
	 * 
	 * @param first the index of the first record to remove or insert
	 * @param last the index of the last record to remove or insert
	 * @param type the event type
	 */
	private void shiftActiveRange(final int first, final int last, final int type) {
		// Range 5..10 with rows 2..3 inserted becomes 7..12. With those rows deleted it becomes
		// 3..8. An unset side stays unset.
		int start = getActiveStart();
		int end = getActiveEnd();

		// Nothing to shift when both sides are open.
		if ((start == UNSET_ROW) && (end == UNSET_ROW))
			return;

		if ((type == TableModelEvent.INSERT) || (type == 9)) {
			if ((start != UNSET_ROW) && (first < start)) {
				setActiveStart(start + (last - first + 1));
			}
			if ((end != UNSET_ROW) && (last <= end)) {
				setActiveEnd(end + (last - first + 1));
			}
		} else if ((type == TableModelEvent.DELETE) || (type == 10)) {
			if ((start != UNSET_ROW) && (first < start)) {
				setActiveStart(start - (last - first + 1));
			}
			if ((end != UNSET_ROW) && (last <= end)) {
				setActiveEnd(end - (last - first + 1));
			}
		}
	}

	/**
	 * Updates the filter list in case columns are appended or deleted from the table.
	 * 
	 * @param start start of range for update
	 * @param end end of range for update
	 * @param type the event type, <code>9</code> for append or <code>10</code> for delete
	 * 
	 * @return true if the filter list was updated.
	 */
	private boolean updateFilterList(final int start, final int end, final int type) {
		boolean changed = false;

		// Runs only while the filter count differs from the source column count, so a list that
		// already matches is left alone.
		if ((rowFilters != null) && (rowFilters.size() != sourceModel.getColumnCount())) {
			if (type == 9) {
				for (int i = start; i <= end; i++) {
					changed = insertFilter(i, new TextTableFilter());
				}
			} else if (type == 10) {
				// Removes from the highest index down, so the filters still to be removed keep
				// their positions. changed reflects only the last call.
				for (int i = end; i >= start; i--) {
					changed = removeFilter(i);
				}
			}
		}

		return changed;
	}

	/**
	 * Check if the given index is in the range of valid rows that the user wants to be filtered.
	 * 
	 * @param index the index to check
	 * 
	 * @return <code>true</code> if the given index is valid.
	 */
	private boolean isIndexInRange(final int index) {
		// Because && binds tighter than ||, an UNSET index is always in range; otherwise both
		// bounds must hold. HEADER_ROW and ALL_COLUMNS are both -1, so they pass.
		return ((index == UNSET_ROW) || ((getActiveStart() == UNSET_ROW) || (index >= getActiveStart()))
				&& ((getActiveEnd() == UNSET_ROW) || (index <= getActiveEnd())));
	}

	/**
	 * This method responds to insertions, deletions, and changes to records in the wrapped data model,
	 * and to columns being appended, deleted or moved.
	 */
	public void tableChanged(final TableModelEvent e) {
		switch (e.getType()) {
			case TableModelEvent.DELETE:
			case TableModelEvent.INSERT:
			case TableModelEvent.UPDATE:
				handleRowEvent(e);
				break;

			// 9: column append, 10: column delete, 11: column move
			case 9:
			case 10:
			case 11:
				handleColumnEvent(e);
				break;

			default:
				break;
		}
	}

	private void handleRowEvent(final TableModelEvent e) {
		boolean fireEvent;

		if (filterRows)
			fireEvent = isIndexInRange(e.getFirstRow());
		else
			fireEvent = isIndexInRange(e.getColumn());

		// Inserts are applied before mapping so the new rows already have view positions.
		if (e.getType() == TableModelEvent.INSERT) {
			updateRowIndexes(e.getFirstRow(), e.getLastRow(), e.getType());
		}

		// Changed data may alter counts and matches, so an index already built is rebuilt.
		if ((e.getType() == TableModelEvent.UPDATE) && (getIndexList() != null)) {
			rebuildIndex();
		}

		int fr = getMapper(0).leadingIndexOf(e.getFirstRow());
		int lr = getMapper(0).leadingIndexOf(e.getLastRow());
		int tcol = getMapper(1).trailingIndexOf(e.getColumn());

		// Deletes are applied after mapping so the removed rows still map to the view positions
		// they had.
		if (e.getType() == TableModelEvent.DELETE) {
			updateRowIndexes(e.getFirstRow(), e.getLastRow(), e.getType());
		}

		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			/*
			 * The first row is the column header (i.e., not an actual row of data), so fire a full update.
			 */
			fireTableChanged2(new CellChangeEvent(this, UNSET_ROW, UNSET_ROW, tcol, tcol, e.getType()));
		} else
			if (fireEvent) {

				int scol = e.getColumn();
				int tcol2 = e.getColumn();

				// A plain event has a single column, used as both source and target.
				if (e instanceof CellChangeEvent) {
					CellChangeEvent cce = (CellChangeEvent) e;
					scol = cce.getSourceColumn();
					tcol2 = cce.getTargetColumn();
				}

				// convert to our local column indexes
				int tscol = getMapper(1).trailingIndexOf(scol);
				int ttcol = getMapper(1).trailingIndexOf(tcol2);

				CellChangeEvent myEvent = new CellChangeEvent(this, fr, lr, tscol, ttcol, e.getType());
				fireTableChanged2(myEvent);
			}
	}

	private void handleColumnEvent(final TableModelEvent e) {
		// Precondition: column events 9 to 11 must be CellChangeEvents, or the cast throws
		// ClassCastException.
		int fromIndex = ((CellChangeEvent) e).getSourceColumn();
		int toIndex = ((CellChangeEvent) e).getTargetColumn();

		boolean fireEvent;
		if (filterRows) {
			fireEvent = true;
		} else {
			fireEvent = isIndexInRange(fromIndex);
		}

		// Same order as in handleRowEvent: appends before mapping, deletes after.
		if (e.getType() == 9) {
			updateColumnIndexes(fromIndex, toIndex, e.getType());
		}

		int tscol = getMapper(1).trailingIndexOf(fromIndex);
		int ttcol = getMapper(1).trailingIndexOf(toIndex);

		if (e.getType() == 10) {
			updateColumnIndexes(fromIndex, toIndex, e.getType());
		}

		if (fireEvent) {
			// Covers every visible row; with no rows the last row is -1.
			CellChangeEvent myEvent = new CellChangeEvent(this, 0, getRowCount() - 1, tscol, ttcol, e.getType());

			switch (e.getType()) {
				case 9:
					if (filterRows) {
						updateFilterList(fromIndex, toIndex, e.getType());
					}
					fireTableChanged2(myEvent);
					break;

				case 10:
					if (filterRows) {
						updateFilterList(fromIndex, toIndex, e.getType());
					}
					fireTableChanged2(myEvent);
					break;

				case 11:
					// The filter follows its column. Moving 1 to 3 turns [a, b, c, d, e] into [a,
					// c, d, b, e].
					if ((rowFilters != null) && filterRows) {
						Object move = rowFilters.remove(fromIndex);
						rowFilters.add(toIndex, move);
					}
					fireTableChanged2(myEvent);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Rebuild the row index map to reflect the current filters.
	 */
	public void rebuildIndex() {
		refreshIndex(UNSET_ROW);
	}

	/**
	 * Rebuild the row index map to reflect the current filters.
	 */
	private boolean refreshIndex(final int colIdx) {

		boolean changed = false;

		// The snapshot is taken before the list is replaced so the two can be compared.
		List previousIndexes = (getIndexList() == null) ? Collections.EMPTY_LIST : (List) getIndexList().clone();

		// The list is replaced even when nothing changed; the result only says whether its
		// contents differ.
		setIndexList(computeMatches(getFilters()));
		if (!previousIndexes.equals(getIndexList())) {
			changed = true;
		}

		return changed;
	}

	/**
	 * Takes an <code>ArrayList</code> filled with <code>BaseTableFilter</code> objects, and returns a <code>List</code> with the
	 * row numbers that match the filter.
	 * 
	 * @param filters <code>BaseTableFilter</code>s used to filter the indexed objects.
	 * 
	 * @return List of row numbers
	 */
	public ArrayList matchingRows(final List filters) {
		// The capacity is only a sizing hint.
		ArrayList matches = new ArrayList((int) (sourceModel.getRowCount() * 0.5));
		boolean hasFilters = false;
		if (filters != null) {
			// Precondition: filters holds at least getColumnCount entries, or get throws. One
			// non-null entry is enough to take the filtering path.
			for (int i = 0; i < getColumnCount(); i++) {
				if (filters.get(i) != null) {
					hasFilters = true;
					break;
				}
			}
		}

		if (hasFilters) {
			int rowCount = sourceModel.getRowCount();

			int firstRow = (rowStart != UNSET_ROW) ? rowStart : 0;
			int lastRow = (rowEnd != UNSET_ROW) ? rowEnd : rowCount - 1;

			for (int row = firstRow; row <= lastRow; row++) {
				boolean match = true;
				// A row fails at its first non-matching filter; the later filters are not
				// consulted.
				for (int col = 0; (col < filters.size()) && match; col++) {
					BaseTableFilter filter = (BaseTableFilter) filters.get(col);

					// a missing filter accepts every cell
					if (filter != null) {
						TableCell cell = new TableCell(row, col, sourceModel.getValueAt(row, col));

						if (!filter.matches(cell)) {
							match = false;
						}
					}
				}
				if (match)
					matches.add(new Integer(row));
			}
		} else {
			matches = new ArrayList();
			/*
			 * No filters are set, so every row in the range is indexed.
			 */
			int start = (rowStart != UNSET_ROW) ? rowStart : 0;
			int end = (rowEnd != UNSET_ROW) ? rowEnd : sourceModel.getRowCount() - 1;

			for (int i = start; i <= end; i++) {
				matches.add(new Integer(i));
			}
		}
		return matches;
	}

	public ArrayList computeMatches(final List filters) {
		if (filterRows) {
			return matchingRows(filters);
		} else {
			return matchingColumns(filters);
		}
	}

	public ArrayList matchingColumns(final List filters) {
		ArrayList matches = new ArrayList((int) (sourceModel.getColumnCount() * 0.5));
		boolean hasFilters = false;
		if (filters != null) {

			// Check whether any filter is set
			for (int i = 0; i < getRowCount(); i++) {
				if (filters.get(i) != null) {
					hasFilters = true;
					break;
				}
			}
		}

		if (hasFilters) {
			int columnCount = sourceModel.getColumnCount();

			int firstColumn = (columnStart != UNSET_ROW) ? columnStart : 0;
			int lastColumn = (columnEnd != UNSET_ROW) ? columnEnd : columnCount - 1;

			for (int col = firstColumn; col <= lastColumn; col++) {
				boolean match = true;
				for (int row = 0; (row < filters.size()) && match; row++) {
					BaseTableFilter filter = (BaseTableFilter) filters.get(row);

					// a missing filter accepts every cell
					if (filter != null) {
						// In column mode the filter position is the source row, so filter row
						// reads cell (row, col).
						TableCell cell = new TableCell(row, col, sourceModel.getValueAt(row, col));

						if (!filter.matches(cell)) {
							match = false;
						}
					}
				}
				if (match)
					matches.add(new Integer(col));
			}
		} else {
			matches = new ArrayList();
			/*
			 * No filters are set, so every column in the range is indexed.
			 */
			int start = (columnStart != UNSET_ROW) ? columnStart : 0;
			int end = (columnEnd != UNSET_ROW) ? columnEnd : sourceModel.getColumnCount() - 1;

			for (int i = start; i <= end; i++) {
				matches.add(new Integer(i));
			}
		}
		return matches;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addTableModelListener(final TableModelListener l) {
		listeners.add(l);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeTableModelListener(final TableModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Listeners run in the order they were added, on the calling thread. ArrayList's iterator is
	 * fail-fast, so a listener must not add or remove listeners from inside tableChanged.
	 */
	private void fireTableChanged2(final TableModelEvent e) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			TableModelListener l = (TableModelListener) iter.next();
			l.tableChanged(e);
		}
	}

	/** Filters across columns (one filter per column) or, when false, across rows. */
	public void setFiltersByColumn(final boolean byColumn) {
		setFilterRows(!byColumn);
	}

	/** Applies the current filters: the index map is rebuilt. */
	public void applyFilters() {
		rebuildIndex();
	}

	public void setHeaderColumnRange(final int columnStart, final int columnEnd) {
		setColumnRange(columnStart, columnEnd);
	}
}

/*
 * Shows resources as a table whose columns come from ColumnDescriptor entries; each descriptor
 * gives a header title, width bounds and the resource fields its cell panes display. With a
 * sortable header, a ButtonColumnHeader paints each column through one shared SortButtonRenderer
 * that keeps the sort direction. A header click flips that direction and calls sortResources,
 * which orders rows through compareRows and pushes them back with setResources. Width changes on a
 * column are captured into savedColumnWidths, and the update policy prefers those widths over the
 * descriptor defaults. While a sort rewrites the rows, updateResources does nothing.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ItemTable;
import com.quarilix.devtools.ui.ResizableTableHeader;
import com.quarilix.devtools.ui.ColumnSizing;
import com.quarilix.devtools.ui.SelectionHeaderTable;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSorter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class NdDevEditorMultiColumnResourceTable extends
		NdDevEditorResourceTable {
	/**
	 * One descriptor per model column, indexed by model column number; the overrides below fall
	 * back to the superclass when it is null.
	 */
	private ColumnDescriptor[] columnDescriptors;
	/**
	 * Created on the first getUpdatePolicy call and reused after that.
	 */
	private ColumnSizing updatePolicy2 = null;
	/**
	 * Set only when createColumnHeader builds the sortable header; onNdDevResourceEvent treats
	 * null as having no sort state to follow.
	 */
	private ButtonColumnHeader columnHeader;
	/**
	 * Holds the rows in their current order during a sort; compareRows reads rows from it by
	 * position, so it must be refilled before any comparison.
	 */
	private Vector sortedResources = new Vector();
	private boolean sortableHeader = false;
	private boolean showHeader = true;
	/**
	 * True only while sortResources rewrites the rows; updateResources returns at once during that
	 * time.
	 */
	private boolean updatingResources = false;
	/**
	 * Last captured width of each column as an Integer, by column index; emptied when the
	 * descriptors change so old widths never apply to new columns.
	 */
	private Vector savedColumnWidths = new Vector();
	private PropertyChangeListener widthChangeListener;
	/**
	 * Model column of the last sort, which later CREATED events re-sort by.
	 */
	private int sortColumn;

	public static class ColumnDescriptor {
		private static final int DEFAULT_PREFERRED_WIDTH = 75;
		private static final int DEFAULT_MIN_WIDTH = 5;
		private static final int UNLIMITED_WIDTH = Integer.MAX_VALUE;

		private String title;
		private int preferredWidth;
		private int minWidth;
		private int maxWidth;
		private NdDevResourceField[] resourceFields;

		public ColumnDescriptor(String title, int preferredWidth, int minWidth,
				int maxWidth, NdDevResourceField[] resourceFields) {
			this.resourceFields = resourceFields;
			// A negative argument selects the default, so (-1, -1, -1) gives preferred 75, minimum
			// 5 and maximum Integer.MAX_VALUE; the setters below store values unchanged without
			// this substitution.
			this.maxWidth = (maxWidth < 0 ? UNLIMITED_WIDTH : maxWidth);
			this.minWidth = (minWidth < 0 ? DEFAULT_MIN_WIDTH : minWidth);
			this.preferredWidth = (preferredWidth < 0 ? DEFAULT_PREFERRED_WIDTH
					: preferredWidth);
			this.title = title;
		}

		public ColumnDescriptor(String title, int preferredWidth, int minWidth,
				int maxWidth, NdDevResourceField resourceField) {
			this(title, preferredWidth, minWidth, maxWidth,
					new NdDevResourceField[] { resourceField });
		}

		/**
		 * The short forms take the default widths and an unbounded maximum.
		 */
		public ColumnDescriptor(String title,
				NdDevResourceField[] resourceFields) {
			this(title, DEFAULT_PREFERRED_WIDTH, DEFAULT_MIN_WIDTH,
					Integer.MAX_VALUE, resourceFields);
		}

		public ColumnDescriptor(String title, NdDevResourceField resourceField) {
			this(title, DEFAULT_PREFERRED_WIDTH, DEFAULT_MIN_WIDTH,
					Integer.MAX_VALUE,
					new NdDevResourceField[] { resourceField });
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getPreferredWidth() {
			return preferredWidth;
		}

		public void setPreferredWidth(int preferredWidth) {
			this.preferredWidth = preferredWidth;
		}

		public int getMinWidth() {
			return minWidth;
		}

		public void setMinWidth(int minWidth) {
			this.minWidth = minWidth;
		}

		public int getMaxWidth() {
			return maxWidth;
		}

		public void setMaxWidth(int maxWidth) {
			this.maxWidth = maxWidth;
		}

		public NdDevResourceField[] getResourceFields() {
			return resourceFields;
		}

		public void setResourceFields(NdDevResourceField[] resourceFields) {
			this.resourceFields = resourceFields;
		}
	}

	public NdDevEditorMultiColumnResourceTable(
			NdAdvisorBuilderContext builderContext,
			ColumnDescriptor[] columnDescriptors, boolean showHeader,
			boolean sortableHeader) {
		super(builderContext);
		this.sortableHeader = sortableHeader;
		this.showHeader = showHeader;
		// Built before the descriptors are applied, because ButtonColumnHeader.columnAdded
		// attaches this listener to each column added to the model.
		this.widthChangeListener = new ColumnWidthChangeListener();
		setColumnDescriptors(columnDescriptors);
		// Forced so that colours, fit mode and selection settings are applied even when the header
		// state already matches.
		updateHeaderState(showHeader, true);
	}

	@Override
	protected ResizableTableHeader createColumnHeader(SelectionHeaderTable table,
			TableColumnModel cm) {
		// The listener gets the renderer through createDefaultRenderer, which on
		// ButtonColumnHeader always returns the single cached SortButtonRenderer; the cast holds
		// for that reason, and clicks and painting share the same button state.
		if (sortableHeader) {
			ButtonColumnHeader header = new ButtonColumnHeader(table, cm);
			header
					.addMouseListener(new ColumnHeaderMouseListener(header,
							(SortButtonRenderer) header.createDefaultRenderer()));
			this.columnHeader = header;
			return columnHeader;
		} else {
			return super.createColumnHeader(table, cm);
		}
	}

	@Override
	protected NdDevEditorResourcePane createPane(NdDevResource resource) {
		if (columnDescriptors == null) {
			return super.createPane(resource);
		} else {
			// The factory receives all the descriptors, so each pane can be laid out per column.
			return getResourcePaneFactory().createPane(resource,
					columnDescriptors);
		}
	}

	protected NdDevResourceField[] getColumnResourceFields(
			NdDevResource resource, int col) {
		if (columnDescriptors == null) {
			return null;
		} else {
			// Returns null when no descriptors are set; otherwise col must be a valid model
			// column.
			return columnDescriptors[col].getResourceFields();
		}
	}

	protected NdDevEditorResourcePane createResourcePaneForColumn(
			NdDevResource resource, int col) {
		NdDevResourceField[] fields = getColumnResourceFields(resource, col);
		return getResourcePaneFactory().createPaneForColumn(this, resource,
				col, fields);
	}

	protected NdDevEditorResourcePane createResourcePaneForField(
			NdDevResource resource, int col, NdDevResourceField field) {
		return getResourcePaneFactory().createPaneForField(this, resource, col,
				field);
	}

	public ColumnDescriptor[] getColumnDescriptors() {
		return columnDescriptors;
	}

	private void setColumnDescriptorsField(ColumnDescriptor[] l) {
		this.columnDescriptors = l;
	}

	public synchronized void setColumnDescriptors(ColumnDescriptor[] l) {
		// Panes built for the old columns are dropped first, then the column count is set from the
		// new array, so l must not be null.
		clearPanes();

		setColumnDescriptorsField(l);
		setItemColumns(l.length);

		savedColumnWidths.removeAllElements();

		updateHeaderState(showHeader, false);
		// Rows are rebuilt last, once column count, saved widths and header match the new
		// descriptors.
		resetResources();
	}

	@Override
	public synchronized Component createCellEditor(ItemTable table,
			NdItem item, int row, int col, boolean selected) {
		return super.createCellEditor(table, item, row, col, selected);
	}

	@Override
	public synchronized Component createCellRenderer(ItemTable table,
			NdItem item, int row, int col, boolean selected) {
		return super.createCellRenderer(table, item, row, col, selected);
	}

	private void updateHeaderState(boolean showHeaderIn, boolean force) {
		// A header counts as shown only when getTableHeader() returns non-null; without force
		// nothing happens when that already matches the request.
		boolean currentlyShowingHeader = getTableHeader() != null;
		if (force || showHeaderIn != currentlyShowingHeader) {
			if (showHeaderIn) {
				setSelectionHeaders(0);
				// Column reordering is disabled so view and model column positions stay equal
				// while the header is shown.
				getTableHeader().setReorderingAllowed(false);

				setBackgroundColor(RuleResourceBase.controlFace);
				setAlternateBackground(RuleResourceBase.grayColor);
				setSelectionColor(RuleResourceBase.controlFace);

				ResizableTableHeader rth = (ResizableTableHeader) getTableHeader();
				rth.setFitMode(20);
				rth.setSelectionEnabled(false);
			} else {
				setSelectionHeaders(4);
			}
			configureEnclosingScrollPane();
			resizeAndRepaint();
		}
	}

	@Override
	public String getColumnName(int column) {
		if (columnDescriptors == null) {
			return super.getColumnName(column);
		} else {
			return columnDescriptors[column].getTitle();
		}
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// The viewport asks for the table's full preferred size, so an enclosing scroll pane sizes
		// itself to all rows and columns.
		return getPreferredSize();
	}

	@Override
	public ColumnSizing getUpdatePolicy() {
		if (updatePolicy2 == null) {
			updatePolicy2 = new MultiColumnTableUpdatePolicy();
		}
		return updatePolicy2;
	}

	/*
	 * Re-sorts the rows after relevant resource events when the header is
	 * sortable.
	 */
	@Override
	public void onNdDevResourceEvent(ResourceEvent event) {
		super.onNdDevResourceEvent(event);

		if (!sortableHeader || isEventFromSelf(event) || !isRelevantEvent(event)) {
			return;
		}

		// With a header, CREATED re-sorts by the remembered column in its current direction. A
		// column in the NONE state is not re-sorted. Without a header, every handled event sorts
		// ascending by column 0.
		if (event.getId() == ResourceEvent.CREATED) {
			if (columnHeader != null) {
				switch (columnHeader.renderer.getState(sortColumn)) {
				// DOWN sorts ascending and UP descending, the same mapping the header click uses.
				case SortButtonRenderer.DOWN:
					sortResources(sortColumn, true);
					break;

				case SortButtonRenderer.UP:
					sortResources(sortColumn, false);
					break;
				}
			} else {
				sortResources(0, true);
			}
		} else if (event.getId() == ResourceEvent.MODIFIED) {
			if (columnHeader == null) {
				sortResources(0, true);
			}
		} else if (event.getId() == ResourceEvent.DELETED) {
			if (columnHeader == null) {
				sortResources(0, true);
			}
		}

	}

	@Override
	public void updateResources() {
		if (isUpdatingResources()) {
			return;
		}
		super.updateResources();
	}

	/**
	 * Sorts by the given model column and stores the order in the table. Rows are copied into
	 * sortedResources, ordered by a selection sort that compares positions in that list, then
	 * passed to setResources. Each pass moves the smallest remaining row to position i by removing
	 * and reinserting it; the rows before i are already in place, so shifting them does not break
	 * the order. Example ascending over [c, a, b]: i=0 picks a, giving [a, c, b]; i=1 picks b,
	 * giving [a, b, c].
	 */
	public void sortResources(int column, boolean ascending) {
		setUpdatingResources(true);

		// The edited resource is read before the rows are replaced and set again afterwards.
		NdDevResource resource = getEditedResource2();
		NdDevResource[] resources = copyResources();

		getSortedResources().removeAllElements();
		for (int i = 0; i < resources.length; i++) {
			getSortedResources().addElement(resources[i]);
		}

		NdDevResource[] r = new NdDevResource[getSortedResources().size()];

		// selection sort of the rows by the given column
		for (int i = 0, nbCol = getRowCount(); i < (nbCol - 1); i++) {
			int minI = i;
			for (int j = i + 1; j < nbCol; j++) {
				if (ascending) {
					if (compareRows(column, j, minI, resource) < 0) {
						minI = j;
					}
				} else {
					if (compareRows(column, j, minI, resource) > 0) {
						minI = j;
					}
				}
			}
			NdDevResource min = (NdDevResource) getSortedResources()
					.elementAt(minI);

			getSortedResources().removeElement(min);
			getSortedResources().insertElementAt(min, i);
		}
		getSortedResources().copyInto(r);
		setResources(r);
		setEditedResource(resource);

		sortColumn = column;

		setUpdatingResources(false);
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(int columnIndex) {
		sortColumn = columnIndex;
	}

	public Vector getSortedResources() {
		return sortedResources;
	}

	/**
	 * rowA and rowB are positions in sortedResources during the sort, not rows on screen. Only the
	 * first field of the column decides the order. Null values sort first: a null against a
	 * non-null gives -1, and two nulls give 0. Columns whose first field is not a text field, or
	 * is an ExcludedResource, use compareTo instead.
	 */
	public int compareRows(int column, int rowA, int rowB,
			NdDevResource selection) {
		NdDevResource resource1 = (NdDevResource) getSortedResources()
				.elementAt(rowA);
		NdDevResource resource2 = (NdDevResource) getSortedResources()
				.elementAt(rowB);

		ColumnDescriptor[] descriptors = getColumnDescriptors();

		// fields bound to that column
		NdDevResourceField[] fields = descriptors[column].getResourceFields();

		// only text fields that are not excluded resources are compared by value
		if (fields[0] instanceof NdDevTextResourceField
				&& !(fields[0] instanceof NdDevResource.ExcludedResource)) {
			NdTextContent a, b;

			// Every column number reaches the same branch, which reads the first field's value for
			// both rows.
			switch (column) {
			case 1:
			default:
				a = ((NdDevTextResourceField) fields[0])
						.getFieldValue(resource1);
				b = ((NdDevTextResourceField) fields[0])
						.getFieldValue(resource2);
				break;
			}

			NdItemSorter sorter = new NdItemSorter(new Object[1]);
			NdBaseObject.use(sorter);

			if (a == null && b == null) {
				return 0;
			} else if (a == null) {
				return -1;
			} else if (b == null) {
				return 1;
			} else {
				// A column is treated as holding dates only when its title equals one of these
				// localized strings, so a column with another title is compared as plain text.
				if (descriptors[column].getTitle().equals(
						NdStrings.get("Modified"))
						|| descriptors[column].getTitle().equals(
								NdStrings.get("BackupDate"))) {
					// date columns: try the medium format first, then the short one
					DateFormat df = DateFormat.getDateInstance(
							DateFormat.MEDIUM, Locale.getDefault());
					DateFormat df2 = DateFormat.getDateInstance(
							DateFormat.SHORT, Locale.getDefault());

					try {
						// The medium date format in the default locale is tried first, then the
						// short one; if both fail to parse, control falls through to the plain
						// text comparison below.
						return sorter.compare(df.parse(a.toString()), df
								.parse(b.toString()));
					} catch (ParseException pe) {
						try {
							return sorter.compare(df2.parse(a.toString()), df2
									.parse(b.toString()));
						} catch (ParseException pe2) {
						}
					}
				}
				return sorter.compare(a, b);
			}
		} else {
			return compareTo(resource1, resource2, selection);
		}
	}

	/**
	 * Override point for rows without a comparable text field; by default it uses the resources'
	 * natural order, and selection is the edited resource passed from sortResources.
	 */
	public int compareTo(NdDevResource resource1, NdDevResource resource2,
                         NdDevResource selection) {
		return resource1.compareTo(resource2);
	}

	/**
	 * Saving empties the list and records each column's current width at its index. Restoring sets
	 * each column's preferred width from the list, so there must be a saved entry for every column
	 * or Vector.elementAt throws.
	 */
	public void saveOrRestoreColumnWidths(boolean isSaving) {
		if (isSaving) {
			savedColumnWidths.removeAllElements();
		}

		TableColumnModel model = getColumnModel();

		for (int column = 0; column < model.getColumnCount(); column++) {
			TableColumn tc = model.getColumn(column);
			if (isSaving) {
				savedColumnWidths.insertElementAt(new Integer(tc.getWidth()),
						column);
			} else {
				tc.setPreferredWidth(((Integer) savedColumnWidths
						.elementAt(column)).intValue());
			}
		}
	}

	protected boolean isUpdatingResources() {
		return updatingResources;
	}

	protected void setUpdatingResources(boolean updatingResources) {
		this.updatingResources = updatingResources;
	}

	private class ColumnHeaderMouseListener extends MouseAdapter {
		ResizableTableHeader header;
		SortButtonRenderer renderer;

		ColumnHeaderMouseListener(ResizableTableHeader header_,
				SortButtonRenderer renderer_) {
			header = header_;
			renderer = renderer_;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Presses that start a column resize, or land outside any column, do not sort.
			if (header.getResizingColumn() != null) {
				return;
			}

			int column = header.columnAtPoint(e.getPoint());
			if (column < 0) {
				return;
			}

			int currentRowNumber = -1;
			NdDevResource currentSelectedResource = null;

			// The selected resource is remembered only when this table is the cache manager's item
			// table, so the same resource can be selected again after the rows move.
			if (NdDevEditorMultiColumnResourceTable.this == getBuilderContext5()
					.getCacheManager().getItemTable()) {
				currentRowNumber = getBuilderContext5().getCacheManager()
						.getItemTable().getSelectedRow();
				if (currentRowNumber >= 0) {
					currentSelectedResource = getEditedResource2()
							.getResource(currentRowNumber);
				}
			}

			// The renderer's state is keyed by view column, while sortResources and the
			// descriptors use model columns.
			int indexCol = header.getTable().convertColumnIndexToModel(column);

			renderer.setPressedColumn(column);
			// Toggles the column's state: the first click on a column gives DOWN (ascending), the
			// next gives UP (descending). Clicking another column clears the first one, so it
			// starts again at DOWN.
			renderer.setSelectedColumn(column);

			header.resizeAndRepaint();

			if (header.getTable().isEditing()) {
				// Any edit in progress is committed before rows are reordered.
				header.getTable().getCellEditor().stopCellEditing();
			}
			boolean isAscent = SortButtonRenderer.DOWN == renderer
					.getState(column);

			sortResources(indexCol, isAscent);

			if (currentSelectedResource != null) {
				int indexNewRow = getEditedResource2().indexOf(
						currentSelectedResource);
				setRowSelectionInterval(indexNewRow, indexNewRow);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Only the pressed look is cleared; the sort direction stays.
			renderer.setPressedColumn(-1);
			header.resizeAndRepaint();
		}
	}

	/**
	 * Width rules that read the descriptors: when descriptors are set, they override the
	 * superclass policy.
	 */
	public class MultiColumnTableUpdatePolicy extends TableUpdatePolicy {
		@Override
		public boolean areCellSizesCalculatedInitially() {
			// With more than one descriptor, cell sizes are always computed up front.
			if (columnDescriptors != null && columnDescriptors.length > 1) {
				return true;
			}
			return super.areCellSizesCalculatedInitially();
		}

		@Override
		public int getColumnDefaultWidth(int col) {
			if (columnDescriptors == null) {
				return super.getColumnDefaultWidth(col);
			} else if (savedColumnWidths != null
					&& savedColumnWidths.size() > col) {
				return ((Integer) savedColumnWidths.elementAt(col)).intValue();
			} else {
				return columnDescriptors[col].getPreferredWidth();
			}
		}

		@Override
		public int getColumnMinimumWidth(int col) {
			if (columnDescriptors == null) {
				return super.getColumnMinimumWidth(col);
			} else {
				return columnDescriptors[col].getMinWidth();
			}
		}

		@Override
		public int getColumnMaximumWidth(int col) {
			if (columnDescriptors == null) {
				return super.getColumnMaximumWidth(col);
			} else {
				return columnDescriptors[col].getMaxWidth();
			}
		}
	}

	/**
	 * Sortable header that paints through one SortButtonRenderer, created on first use, and
	 * attaches the shared width listener to each column added to the model.
	 */
	public class ButtonColumnHeader extends ResizableTableHeader {
		private SortButtonRenderer renderer;

		public ButtonColumnHeader(
				SelectionHeaderTable rowHeaderTable,
				TableColumnModel cm) {
			super(rowHeaderTable, cm);
		}

		@Override
		protected TableCellRenderer createDefaultRenderer() {
			if (renderer == null) {
				renderer = new SortButtonRenderer();
			}
			return renderer;
		}

		protected SortButtonRenderer getRenderer() {
			return renderer;
		}

		@Override
		public void columnAdded(TableColumnModelEvent e) {
			super.columnAdded(e);
			getColumnModel().getColumn(e.getToIndex())
					.addPropertyChangeListener(widthChangeListener);
		}
	}

	/**
	 * Paints header cells as buttons: itself without an icon for a column with no state,
	 * downButton for DOWN and upButton for UP. buttonStates holds at most one column, because
	 * setSelectedColumn clears it before storing; pressedColumn -1 means no column is pressed.
	 */
	public static class SortButtonRenderer extends JButton implements
			TableCellRenderer {

		public static final int NONE = 0;
		public static final int DOWN = 1;
		public static final int UP = 2;

		Icon downIcon = new ImageIcon(NdDevImage.getImage("DownTableArrow"));
		Icon upIcon = new ImageIcon(NdDevImage.getImage("UpTableArrow"));

		int pressedColumn = -1;
		Hashtable buttonStates = new Hashtable();

		JButton downButton;
		JButton upButton;

		public SortButtonRenderer() {
			super();
			setMargin(new Insets(0, 0, 0, 0));
			setHorizontalTextPosition(LEFT);
			setIcon(null);

			downButton = new JButton();
			downButton.setMargin(new Insets(0, 0, 0, 0));
			downButton.setHorizontalTextPosition(LEFT);
			downButton.setIcon(downIcon);
			downButton.setPressedIcon(downIcon);

			upButton = new JButton();
			upButton.setMargin(new Insets(0, 0, 0, 0));
			upButton.setHorizontalTextPosition(LEFT);
			upButton.setIcon(upIcon);
			upButton.setPressedIcon(upIcon);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object due, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JButton button = this;
			Object obj = buttonStates.get(new Integer(column));

			if (obj != null) {
				if (((Integer) obj).intValue() == DOWN) {
					button = downButton;
				} else {
					button = upButton;
				}
			}

			// The same button instance is reused for every cell, so its text and pressed state are
			// reset on each call.
			button.setText((due == null) ? "" : due.toString());

			boolean isPressed = (column == pressedColumn);
			button.getModel().setPressed(isPressed);
			button.getModel().setArmed(isPressed);
			return button;
		}

		public void setPressedColumn(int col) {
			pressedColumn = col;
		}

		/**
		 * No state becomes DOWN, DOWN becomes UP and UP becomes DOWN; negative columns are
		 * ignored.
		 */
		public void setSelectedColumn(int col) {
			if (col < 0) {
				return;
			}
			Integer value = null;
			Object obj = buttonStates.get(new Integer(col));
			if (obj == null) {
				value = new Integer(DOWN);
			} else {
				if (((Integer) obj).intValue() == DOWN) {
					value = new Integer(UP);
				} else {
					value = new Integer(DOWN);
				}
			}
			buttonStates.clear();
			buttonStates.put(new Integer(col), value);
		}

		public void clearButtonsState() {
			buttonStates.clear();
		}

		public int getState(int col) {
			int retValue;
			Object obj = buttonStates.get(new Integer(col));
			if (obj == null) {
				retValue = NONE;
			} else {
				// Any stored value other than DOWN is reported as UP.
				if (((Integer) obj).intValue() == DOWN) {
					retValue = DOWN;
				} else {
					retValue = UP;
				}
			}
			return retValue;
		}

	}

	private class ColumnWidthChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			String name = e.getPropertyName();
			// Saving is deferred with invokeLater so it runs after the current event, and it then
			// records the widths of all columns, not only the one that changed.
			if (name.equals("columWidth") || name.equals("width")) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						saveOrRestoreColumnWidths(true);
					}
				});
			}
		}
	}
}

/*
 * Presents the failures of a test run as a two-column Swing table that can be sorted by clicking a
 * header, printed page by page, and used to select a test. Every cell holds the NdTestFailure
 * object itself, and the renderers and printPage derive the test label or failure message from it
 * by column. The constructor loads the icons and print font, then FailureTable.populate wraps the
 * context's DefaultTableModel in a SortedTableModel, which maps each view row to a source row
 * through an index array. Header clicks go to sortByColumn, which reorders that index, records the
 * column and direction that HeaderCellRenderer reads, and reselects the previously selected
 * failure. Row clicks and activate report the chosen test back to the context through
 * testSelected.
 */
package com.quarilix.test.ui;

import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestExecutionContext;
import com.quarilix.test.framework.NdTestFailure;
import com.quarilix.test.rules.NdPromTestCase;
import com.quarilix.test.runner.NdBaseTestRunner;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The view showing status of failed tests in a test run.
 */
public class NdFailureRunView implements NdTestRunView {

	/**
	 * Sort direction codes compared against sortState; sortNone is the initial state, so no header
	 * arrow shows until a header is clicked.
	 */
	private int sortAscending = 0;
	private int sortDescending = 1;
	private int sortNone = -1;

	private FailureTable table;
	private JTableHeader tableHeader;
	private NdTestRunContext context;

	/**
	 * Together with sortColumn, read by HeaderCellRenderer to place an arrow and by sortByColumn
	 * to decide whether a click flips the direction or starts an ascending sort on a new column.
	 */
	private int sortState = sortNone;
	private int sortColumn = 0;
	private SortedTableModel sortedModel;
	private Font printFont;

	/**
	 * Shared by the cell renderer and printPage; both are loaded in the constructor before the
	 * table is built.
	 */
	private ImageIcon failureIcon;
	private ImageIcon errorIcon;

	/**
	 * JTable that also serves as this view's printable; getPageCount must run before printPage
	 * because it fills the print fields that printPage reads.
	 */
	class FailureTable extends JTable implements NdPrintable, CommandMarker {

		/**
		 * Print layout cached by getPageCount; printRowCount counts the heading as an extra row,
		 * so print row r holds table row r - 1.
		 */
		private Rectangle printBounds;
		private int printRowHeight;
		private int printRowsPerPage;
		private int printRowCount;
		private int printPageCount;

		/**
		 * Create a new table.
		 */
		public FailureTable() {
			super();
		}

		/**
		 * Cells are read-only.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * Populate the table with the failures reported by the test run context.
		 * @param model the model holding the {@link NdTestFailure} instances for which details will be shown
		 */
		public void populate(DefaultTableModel model) {
			model.setColumnIdentifiers(new Object[] {
				NdStrings.getString("TestName"),
				NdStrings.getString("TestResult")
			});

			// Every later read of the table goes through this wrapper, so row indexes passed to
			// getValueAt are view rows in the current sort order.
			sortedModel = new SortedTableModel(model);
			setModel(sortedModel);
			setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			tableHeader = getTableHeader();
			tableHeader.setReorderingAllowed(false);
			// Clicking a header sorts by that column; getColumnIndexAtX returns -1 when the click
			// falls past the last column, and that click is ignored.
			tableHeader.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent event) {
					int column = getColumnModel().getColumnIndexAtX(event.getX());
					if (column >= 0) sortByColumn(column);
				}
			});
			getColumnModel().setColumnMargin(0);

			// Both columns hold the same NdTestFailure; FailureCellRenderer chooses the label or
			// the message by column index.
			TableColumn testColumn = getColumnModel().getColumn(0);
			testColumn.setHeaderRenderer(new HeaderCellRenderer());
			testColumn.setCellRenderer(new FailureCellRenderer());
			testColumn.setPreferredWidth(200);

			TableColumn failureColumn = getColumnModel().getColumn(1);
			failureColumn.setHeaderRenderer(new HeaderCellRenderer());
			failureColumn.setCellRenderer(new FailureCellRenderer());
			failureColumn.setPreferredWidth(400);

			addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent event) {
					int selectedRow = rowAtPoint(event.getPoint());
					if (selectedRow == -1) return;
					// After clearing, the row is selected only through the lead index, and then
					// testSelected reports its test to the context.
					getSelectionModel().clearSelection();
					getSelectionModel().setLeadSelectionIndex(selectedRow);
					testSelected();
				}

				@Override
				public void mouseReleased(MouseEvent event) {
					// The popup is checked on release, and the row under the pointer is used
					// without changing the selection.
					if (event.isPopupTrigger()) {
						int selectedRow = rowAtPoint(event.getPoint());
						if (selectedRow == -1) return;

						final NdTestFailure failure = (NdTestFailure)getValueAt(selectedRow, 0);
						if (failure == null) return;

						JPopupMenu popupMenu = new JPopupMenu();
						JMenuItem detailsItem = new JMenuItem(NdStrings.getString("ShowDetails") + "...");
						detailsItem.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent e) {
								// The trace is read when the menu item fires, from the failure
								// captured when the popup opened, so a later re-sort does not
								// change which failure is shown.
								String stackTrace = NdBaseTestRunner.getFilteredTrace(failure.trace());
								JOptionPane.showMessageDialog(
									NdFailureRunView.FailureTable.this,
									stackTrace,
									NdStrings.formatWithArg("TracebackForTest", failure.getTest().getName()),
									JOptionPane.INFORMATION_MESSAGE
								);
							}
						});
						popupMenu.add(detailsItem);
						popupMenu.show(NdFailureRunView.FailureTable.this, event.getX(), event.getY());
						event.consume();
					}
				}
			});

			addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent event) {
					repaint();	// Reset the selected row background to show true selection state.
				}
			});
		}

		/**
		 * @see NdPrintable#getPrintName()
		 */
		public String getPrintName() {
			return NdStrings.getString("FailureTabTitle");
		}

		/**
		 * @see NdPrintable#getPageCount(Rectangle)
		 */
		public int getPageCount(Rectangle bounds) {
			// Caches the page geometry that printPage uses.
			printBounds = bounds;
			printRowCount = getRowCount() + 1;	// Account for table header row.
			printRowHeight = getRowHeight();
			printRowsPerPage = bounds.height / rowHeight;
			// Example: height 600 and row height 20 give 30 rows per page; 45 failures plus the
			// header give 46 rows, so (46 + 29) / 30 = 2 pages. Bounds shorter than one row give 0
			// pages.
			printPageCount = printRowsPerPage > 0 ? (printRowCount + printRowsPerPage - 1) / printRowsPerPage : 0;
			return printPageCount;
		}

		/**
		 * @see NdPrintable#printPage(Graphics, int)
		 */
		public void printPage(Graphics graphics, int pageNumber) {
			// Everything drawn is clipped to the bounds that were given to getPageCount.
			graphics.setClip(printBounds);
			graphics.setFont(printFont);
			// Page n covers print rows (n-1)*rowsPerPage up to n*rowsPerPage, capped at the row
			// count; with 30 rows per page and 46 print rows, page 2 covers print rows 30 to 45,
			// so renderedHeight is 16 * rowHeight.
			int firstPageRow = (pageNumber - 1) * printRowsPerPage;
			int lastPageRow = Math.min(pageNumber * printRowsPerPage, printRowCount);
			int testColumnWidth = getColumnModel().getColumn(0).getWidth();
			int failureColumnWidth = getColumnModel().getColumn(1).getWidth();
			// Width is the on-screen table width limited to the page, and the column widths also
			// come from the current screen layout.
			int renderedWidth = Math.min(getSize().width, printBounds.width);
			int renderedHeight = Math.min(printBounds.height, (lastPageRow - firstPageRow) * printRowHeight);

			// Only page 1 carries the shaded heading row.
			if (pageNumber == 1) {
				graphics.setColor(Color.lightGray);
				graphics.fillRect(printBounds.x, printBounds.y, renderedWidth, printRowHeight);
				graphics.setColor(Color.black);
			}

			graphics.drawRect(printBounds.x, printBounds.y, renderedWidth, renderedHeight);  // Draw table border.
			graphics.drawLine(printBounds.x + testColumnWidth, printBounds.y, printBounds.x + testColumnWidth, printBounds.y + renderedHeight);	// Draw line between columns.

			// Draws the top edge of each row on this page; the bottom edge of the last row comes
			// from the border rectangle.
			for (int row = firstPageRow; row < lastPageRow; row++) {
				graphics.drawLine(
					printBounds.x,
					printBounds.y + (printRowHeight * (row - firstPageRow)),
					printBounds.x + renderedWidth,
					printBounds.y + (printRowHeight * (row - firstPageRow))
				);
			}

			if (pageNumber == 1) {
				// Draw the column headers.
				String testHeading = (String)getColumnModel().getColumn(0).getIdentifier();
				// The heading is centred in its column using the print font's metrics; a heading
				// wider than its column gets a negative offset and starts left of the column edge.
				int testTitleWidth = graphics.getFontMetrics().stringWidth(testHeading);
				graphics.drawString(
					testHeading,
					printBounds.x + ((testColumnWidth - testTitleWidth) / 2),
					printBounds.y + graphics.getFontMetrics().getAscent()
				);

				String failureHeading = (String)getColumnModel().getColumn(1).getIdentifier();
				int failureTitleWidth = graphics.getFontMetrics().stringWidth(failureHeading);
				graphics.drawString(
					failureHeading,
					printBounds.x + testColumnWidth + ((failureColumnWidth - failureTitleWidth) / 2),
					printBounds.y + graphics.getFontMetrics().getAscent()
				);
			}

			// Draw each row.
			lastPageRow -= 1;  // Print rows for each table cell, not the column headings.

			// Maps print rows back to table rows: on page 1, table rows 0 to 28 are drawn at
			// offsets 1 to 29 below the heading; on page 2, table row 29 (print row 30) is drawn
			// at offset 0 and row 44 at offset 15.
			for (int row = Math.max(firstPageRow - 1, 0); row < lastPageRow; row++) {
				NdTestFailure failure = (NdTestFailure)getValueAt(row, 0);
				String testLabel = getTestLabel(failure.getTest());
				String failureMessage = getFailureMessage(failure);

				graphics.drawString(
					testLabel,
					printBounds.x,
					printBounds.y + graphics.getFontMetrics().getAscent() + (printRowHeight * (row + 1 - firstPageRow))  // Start drawing the second row after drawing the headings.
				);

				// The message is shifted right by the icon's width so it does not overlap the icon
				// drawn at the column edge.
				int iconWidth;
				if (failure.isFailure()) {
					iconWidth = failureIcon.getIconWidth();
					graphics.drawImage(
						failureIcon.getImage(),
						printBounds.x + testColumnWidth,
						printBounds.y + (printRowHeight * (row + 1 - firstPageRow)),
						this
					);
				}
				else {
					iconWidth = errorIcon.getIconWidth();
					graphics.drawImage(
						errorIcon.getImage(),
						printBounds.x + testColumnWidth,
						printBounds.y + (printRowHeight * (row + 1 - firstPageRow)),
						this
					);
				}

				graphics.drawString(
					failureMessage,
					printBounds.x + testColumnWidth + iconWidth,
					printBounds.y + graphics.getFontMetrics().getAscent() + (printRowHeight * (row + 1 - firstPageRow))  // Start drawing the second row after drawing the headings.
				);
			}
		}
	}

	/**
	 * Draws each header as an etched, centred label with its text left of an arrow on the sorted
	 * column: up for ascending, down for descending, and none while sortState is sortNone.
	 */
	class HeaderCellRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			JLabel label = new JLabel(value.toString());
			label.setBorder(BorderFactory.createEtchedBorder());
			label.setIcon(null);

			if (column == sortColumn) {
				if (sortState == sortAscending)
					label.setIcon(NdTestRunner.getIconResource(getClass(), "UpTableArrow.gif"));
				else if (sortState == sortDescending)
					label.setIcon(NdTestRunner.getIconResource(getClass(), "DownTableArrow.gif"));
			}

			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			label.setVerticalTextPosition(SwingConstants.CENTER);

			return label;
		}
	}

	/**
	 * Create a table cell renderer to show a test's status as either failed or error.  The column contents
	 * are defined as follows:
	 * <ul>
	 *   <li>Column 0.  Contains the test label.  No icon.  Tooltip shows test hierarchy location.</li>
	 *   <li>Column 1.  Contains exception message.  Icon is "failure" for failures, "error" for others.</li>
	 * </ul>
	 */
	class FailureCellRenderer extends DefaultTableCellRenderer {

		public FailureCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// A selected row uses highlight colours only while the table has focus and control
			// colours otherwise; the focus listener in populate repaints the table so the colours
			// switch when focus leaves.
			if (isSelected) {
				boolean tableHasFocus = table.hasFocus();
				setBackground(tableHasFocus ? SystemColor.textHighlight : SystemColor.control);
				setForeground(tableHasFocus ? SystemColor.textHighlightText : SystemColor.controlText);
			}
			else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			// A value that is not an NdTestFailure keeps the default text from the superclass.
			if (value instanceof NdTestFailure) {
				NdTestFailure failure = (NdTestFailure)value;
				NdTest test = failure.getTest();

				if (column == 0) {
					label.setText(getTestLabel(test));
					label.setIcon(null);
					label.setToolTipText(getTestPath(test));
				}
				else {
					label.setText(getFailureMessage(failure));

					if (failure.isFailure())
						label.setIcon(failureIcon);
					else
						label.setIcon(errorIcon);
				}
			}

			return label;
		}
	}

	/**
	 * Create a new view listing the failures of a test run.
	 * @param context the context providing the failures and test info to this view
	 */
	public NdFailureRunView(NdTestRunContext context) {
		super();
		this.context = context;

		// Icons and the print font are set before the table is built, since its renderers and
		// printPage read them.
		failureIcon = (ImageIcon)NdTestRunner.getIconResource(getClass(), "failure.gif");
		errorIcon = (ImageIcon)NdTestRunner.getIconResource(getClass(), "error.gif");

		printFont = NdUtil.getFont("DialogInput", Font.PLAIN, 14);
		table = new FailureTable();
		// The context's model is wrapped, not copied, so later changes to it rebuild the sort
		// index.
		table.populate(this.context.getFailures());
	}

	/**
	 * Replaces the font that printPage sets on each page it draws.
	 */
	public void setPrintFont(Font font) {
		printFont = font;
	}

	public NdTestFailure getSelectedTestFailure() {
		int row = table.getSelectedRow();
		// The selected row is a view row, so the failure returned follows the current sort order.
		return (row == -1) ? null : (NdTestFailure)table.getValueAt(row, 0);
	}

	/**
	 * @return the selected test, or <code>null</code> if no test is selected
	 */
	public NdTest getSelectedTest() {
		NdTestFailure failure = getSelectedTestFailure();
		return (failure != null) ? failure.failedTest() : null;
	}

	/**
	 * Select the first failure of the specified test in the failure list.
	 * @param test the test that should be selected
	 */
	public void selectTest(NdTest test) {
		selectTestFailure(test, null);
	}

	/**
	 * Select the specified test failure in the failure list.
	 * @param test the test that should be selected
	 * @param failure the actual {@link NdTestFailure} instance of the test, if known
	 */
	public void selectTestFailure(NdTest test, NdTestFailure failure) {

		// Linear scan in view order: when a failure is given it is matched by identity, otherwise
		// the first row whose test is the same object as test is taken. With no match the
		// selection is left unchanged.
		int rowCount = table.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			NdTestFailure rowFailure = (NdTestFailure)table.getValueAt(row, 0);
			boolean found = false;

			if (failure != null) {
				if (rowFailure == failure) found = true;
			}
			else {
				if (rowFailure.getTest() == test) found = true;
			}

			if (found) {
				// The matched row is scrolled into view after it is selected.
				table.getSelectionModel().setLeadSelectionIndex(row);
				table.scrollRectToVisible(table.getCellRect(row, 0, false));
				break;
			}
		}
	}

	/**
	 * @see NdTestRunView#activate()
	 */
	public void activate() {
		testSelected();
	}

	/**
	 * Add a tab to the tabbed pane for this view.
	 * @param tabView the tabbed pane to which this view will be added
	 */
	public void addTab(JTabbedPane tabView) {
		// Wraps the table in a new scroll pane that always shows both scroll bars, with the error
		// icon on the tab.
		JScrollPane scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		Icon errorIcon = NdTestRunner.getIconResource(getClass(), "error.gif");
		tabView.addTab(NdStrings.getString("FailureTabTitle"), errorIcon, scrollPane, NdStrings.getString("FailureTabDesc"));
	}

	public void addToPanel(JPanel container, Dimension size) {
		JScrollPane scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(size);
		container.add(scrollPane, BorderLayout.CENTER);
	}

	public Component getComponent() {
		return table;
	}

	/**
	 * @see NdTestRunView#revealFailure(NdTest)
	 */
	public void revealFailure(NdTest failedTest) {
		// Selects the first row of the table in its current sort order.
		table.getSelectionModel().setLeadSelectionIndex(0);
	}

	/**
	 * @see NdTestRunView#aboutToStart(NdTest, NdTestExecutionContext)
	 */
	public void aboutToStart(NdTest test, NdTestExecutionContext subjectTest) {
		// Nothing to do at start of run.
	}

	/**
	 * @see NdTestRunView#runFinished(NdTest, NdTestExecutionContext)
	 */
	public void runFinished(NdTest test, NdTestExecutionContext results) {
		// Nothing to do at end of run.
	}

	/**
	 * Notify the context of the selected test and keep the selected failure in view.
	 */
	protected void testSelected() {
		// The failure is read before the context is notified and is then reselected by identity,
		// so the same failure stays selected and is scrolled into view.
		NdTestFailure failure = getSelectedTestFailure();
		context.handleTestSelected(getSelectedTest());
		selectTestFailure(null, failure);
	}

	/**
	 * A test that is not an NdPromTestCase gets its class appended: a test named testAdd of class
	 * com.x.MathTest becomes "testAdd (class com.x.MathTest)", since Class.toString adds the
	 * "class " prefix.
	 */
	private String getTestLabel(NdTest test) {
		String testLabel = test.getName();
		if (!(test instanceof NdPromTestCase)) testLabel += " (" + test.getClass() + ")";
		return testLabel;
	}

	/**
	 * Returns null when the context has no path. For path elements root, SuiteA, testAdd the
	 * tooltip is "/SuiteA/testAdd", and a one-element path gives an empty string.
	 */
	private String getTestPath(NdTest test) {
		NdTest[] pathElements = context.getTestPathElements(test);
		String tooltipTestPath = null;

		if (pathElements != null) {
			StringBuffer buffer = new StringBuffer();

			// Build a tooltip showing the test's tree path location, skipping the first path element.
			for (int r = 1; r < pathElements.length; r++) {
				buffer.append('/');
				buffer.append(pathElements[r].getName());
			}

			tooltipTestPath = buffer.toString();
		}

		return tooltipTestPath;
	}

	/**
	 * Returns the exception message, or an empty string when it is null, so sorting and drawing
	 * always receive a string.
	 */
	private String getFailureMessage(NdTestFailure failure) {
		StringBuffer buffer = new StringBuffer();
		String failureMessage = failure.exceptionMessage();

		if (failureMessage != null) {
			if (buffer.length() > 0) buffer.append(NdLocalizedConstants.getColon());
			buffer.append(failureMessage);
		}

		return buffer.toString();
	}

	/**
	 * The selected failure is captured before sorting, because sorting changes which failure each
	 * view row maps to.
	 */
	final void sortByColumn(int column) {
		NdTestFailure failure = null;
		int selectedRow = table.getSelectedRow();
		if (selectedRow > -1) failure = (NdTestFailure)table.getValueAt(selectedRow, 0);

		// Clicking the current column flips the direction, and from sortNone or descending it goes
		// ascending; sortColumn starts at 0, so a first click on column 0 goes from sortNone to
		// ascending. Any other column starts ascending.
		if (sortColumn == column) {
			if (sortState == sortAscending) {
				sortState = sortDescending;
				sortedModel.sortDescending(column);
			}
			else {
				sortState = sortAscending;
				sortedModel.sortAscending(column);
			}
		}
		else {
			sortColumn = column;
			sortState = sortAscending;
			sortedModel.sortAscending(column);
		}

		if (failure != null) selectTestFailure(failure.getTest(), failure);

		// Repainting the header updates the arrow icon.
		tableHeader.repaint();
		table.repaint();
	}

	/**
	 * Read-only view over the source model that maps view row i to source row sortedRows[i];
	 * sorting permutes only this array.
	 */
	class SortedTableModel implements TableModel, TableModelListener {

		private DefaultTableModel sourceModel;
		private int[] sortedRows;

		public SortedTableModel(DefaultTableModel tableModel) {
			sourceModel = tableModel;
			sourceModel.addTableModelListener(this);
			resetRowIndex();
		}

		// Rebuild the row index whenever the source model changes.
		public void tableChanged(TableModelEvent event) {
			// Any change to the source, including added rows, resets to source order and drops the
			// current sort.
			resetRowIndex();
		}

		public int getRowCount() {
			return sourceModel.getRowCount();
		}

		public int getColumnCount() {
			return sourceModel.getColumnCount();
		}

		public String getColumnName(int column) {
			return sourceModel.getColumnName(column);
		}

		public Class getColumnClass(int column) {
			return sourceModel.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			return sourceModel.getValueAt(sortedRows[row], column);
		}

		public void setValueAt(Object value, int row, int column) {
			sourceModel.setValueAt(value, sortedRows[row], column);
		}

		public boolean isCellEditable(int row, int column) {
			return sourceModel.isCellEditable(row, column);
		}

		/**
		 * Listeners are registered directly on the source model, so the table receives the
		 * source's own events.
		 */
		public void addTableModelListener(TableModelListener l) {
			sourceModel.addTableModelListener(l);
		}

		public void removeTableModelListener(TableModelListener l) {
			sourceModel.removeTableModelListener(l);
		}

		/**
		 * Exchange sort with O(n^2) comparisons: each position r1 is compared with every later
		 * position and swapped whenever the later row sorts first, so r1 ends up holding the
		 * smallest remaining row. For C, A, B: comparing C with A swaps them to give A, C, B; A
		 * with B stays; C with B swaps to give A, B, C.
		 */
		public void sortAscending(int column) {
			int rowCount = getRowCount();

			for (int r1 = 0; r1 < rowCount; r1++) {
				for (int r2 = r1 + 1; r2 < rowCount; r2++) {
					int comparison = compareRows(sortedRows[r1], sortedRows[r2], column);
					if (comparison < 0) swapRows(r1, r2);
				}
			}
		}

		/**
		 * Same exchange sort with the test reversed, so the largest remaining row moves into each
		 * position.
		 */
		public void sortDescending(int column) {
			int rowCount = getRowCount();

			for (int r1 = 0; r1 < rowCount; r1++) {
				for (int r2 = r1 + 1; r2 < rowCount; r2++) {
					int comparison = compareRows(sortedRows[r1], sortedRows[r2], column);
					if (comparison > 0) swapRows(r1, r2);
				}
			}
		}

		public void swapRows(int row1, int row2) {
			int temp = sortedRows[row1];
			sortedRows[row1] = sortedRows[row2];
			sortedRows[row2] = temp;
		}

		/**
		 * Takes source row numbers, not view rows, and compares row2 against row1, so a negative
		 * result means row2 sorts first; results are normalised to -1, 0 or 1. Column 0 compares
		 * test labels, column 1 compares failure messages, and any other column compares equal.
		 */
		public int compareRows(int row1, int row2, int column) {
			NdTestFailure failure1 = (NdTestFailure)sourceModel.getValueAt(row1, column);
			NdTestFailure failure2 = (NdTestFailure)sourceModel.getValueAt(row2, column);
			int comparison = 0;

			if (column == 0)
				comparison = getTestLabel(failure2.getTest()).compareTo(getTestLabel(failure1.getTest()));
			else if (column == 1)
				comparison = getFailureMessage(failure2).compareTo(getFailureMessage(failure1));

			return (comparison < 0) ? -1 : (comparison > 0) ? 1 : 0;
		}

		/**
		 * Identity mapping with one entry per source row; an empty model gives an empty array.
		 */
		private void resetRowIndex() {
			sortedRows = new int[getRowCount()];
			for (int r = 0; r < sortedRows.length; r++) sortedRows[r] = r;
		}
	}
}

package com.quarilix.devtools.dectable;
import com.quarilix.devtools.metaphor.NdMetaphorCommandsUtil;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorUtil;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintFactory;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintSupportImplementationNotFoundException;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.FilteringTable;
import com.quarilix.devtools.ui.SelectionHeaderTable;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.devtools.ui.ItemChangeListener;
import com.quarilix.devtools.ui.tablefilters.FilterOption;
import com.quarilix.devtools.ui.tablefilters.TableFilterComboModel;
import com.quarilix.devtools.ui.tablefilters.TableFilterList;
import com.quarilix.devtools.ui.tablefilters.TableFilterActionListenerFactory;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.ui.util.NdPrintable;
import com.vlsolutions.swing.table.TableFilter;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Filtering table view used to show, edit and print a decision table
 * metaphor.
 */

public class NdMetaphorTableView extends FilteringTable implements NdMetaphorInstanceEditorView, DecTableCellSource,
		NdDecTableCommandNames, DevFocusListener, DecTableGraphicOptionsListener, NdPrintable {
	
	/**
	 * class to render the filter cells, as they were combo boxes, but now are
	 * just non-editable, non-functional representations
	 */
	private class FilterCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Constructor
		 */
		public FilterCellRenderer() {
			super();

		}

		/**
		 * Returns the component used for drawing the cell. This method is used
		 * to configure the renderer appropriately before drawing.
		 * @param table the JTable that is asking the renderer to draw; can be
		 *            null
		 * @param value the value of the cell to be rendered. It is up to the
		 *            specific renderer to interpret and draw the value. For
		 *            example, if value is the string "true", it could be
		 *            rendered as a string or it could be rendered as a check
		 *            box that is checked. null is a valid value
		 * @param isSelected true if the cell is to be rendered with the
		 *            selection highlighted; otherwise false
		 * @param hasFocus true if the cell is to be rendered with focus;
		 *            otherwise false
		 * @param row the row index of the cell being drawn. When drawing the
		 *            header, the value of row is -1
		 * @param column column of the cell being drawn
		 * @return the component used for drawing the cell
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
			// A new combo is built for every call. It is editable so that its editor text field,
			// which carries the color below, is what shows the value.
			JComboBox filterCombo = new JComboBox();
			filterCombo.setEditable(true);

			// Inside this renderer getModel() resolves to the enclosing view's model, not the
			// model of the table argument, so the header tables look up filters in the view's
			// FilteringTableModel.
			FilteringTableModel model = (FilteringTableModel)getModel();
			TableFilter filter = null;
			if (filtersByColumn) {
				filter = model.getFilter(column);
			} else {
				filter = model.getFilter(row);
			}
			Color textColor = Color.black;
			// Invalid filters are shown in red text. A missing filter keeps black.
			if (filter != null && filter.isFilterInvalid()) {
				textColor = Color.red;
			}
			filterCombo.getEditor().getEditorComponent().setForeground(textColor);

			// The show-all option is shown as an empty selection
			if (FilterOption.SHOW_ALL.equals(value)) {
				filterCombo.setSelectedItem("");
			} else {
				filterCombo.setSelectedItem(value);
			}
			return filterCombo;
		}
	}

	/**
	 * Table whose cells are filter combo boxes, one filter per column.
	 */
	private class FilterComboTable extends JTable {

		/**
		 * current combo box being rendered
		 */
		private JComboBox currentCombo = null;

		/**
		 * action listener to respond to events
		 */
		private ActionListener comboListener = null;

		/**
		 * Constructor
		 */
		public FilterComboTable() {
			super();
		}

		/**
		 * Returns the filter editor for the cell, built from the filter combo
		 * box of the given column.
		 * @param row the row of the cell to edit, where 0 is the first row
		 * @param column the column of the cell to edit, where 0 is the first
		 *            column
		 * @return the editor for this cell
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			// The combo is kept so that prepareEditor can read its selected item and removeEditor
			// can detach the listener. This table picks the filter by column.
			currentCombo = (JComboBox)NdMetaphorTableView.this.columnFilter.get(column);
			return createFilterCellEditor(currentCombo, column);
		}

		/**
		 * Returns a renderer that draws the cell as a filter combo box.
		 * @param row the row of the table
		 * @param column the column of the cell to render
		 * @return the renderer for the cell
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			return new FilterCellRenderer();
		}

		/**
		 * Overrides JTable's prepareEditor method to pass extra information to
		 * the table filter combo model. This information is the item selected
		 * in the current filter combo box.
		 * @param editor Editor of the cell
		 * @param row Row of cell to be edited
		 * @param column Column of cell to be edited
		 * @return Editor component to be shown on display
		 */
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
			JComboBox combo = (JComboBox)super.prepareEditor(editor, row, column);
			((TableFilterComboModel)combo.getModel()).setExtra(currentCombo.getSelectedItem());

			try {
				this.comboListener = TableFilterActionListenerFactory.createActionListener(getEditorContext()
					.isInStandaloneRMA(), NdMetaphorTableView.this, getEditorContext(), (FilteringTableModel)NdMetaphorTableView.this.getModel(), column,
					getActiveFilterTable().getModel(), ((TableFilterComboModel)combo.getModel()).getExtra());
			} catch (Throwable throwable) {
				// A failure is only reported. Editing goes on with whatever comboListener already
				// held.
				NdMetaphorTableView.this.getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(),
					throwable.getMessage());
			}

			combo.addActionListener(comboListener);

			return combo;
		}

		/**
		 * Detaches the listener from the current combo box and removes the
		 * editor.
		 */
		public void removeEditor() {

			// currentCombo is cleared so that a repeated removeEditor does not detach the listener
			// twice.
			if (currentCombo != null) {
				currentCombo.removeActionListener(comboListener);
				currentCombo = null;
			}
			super.removeEditor();
		}
	}

	/**
	 * This class is extended from SelectionHeaderTable in order to provide
	 * some custom functionality around the cell editing and rendering.
	 */
	private class HeaderComboTable extends SelectionHeaderTable {

		/**
		 * current combo box being rendered
		 */
		private JComboBox currentCombo = null;

		/**
		 * action listener to respond to events
		 */
		private ActionListener comboListener = null;

		/**
		 * Pointer back to the owner so we can extract information about the row
		 * heights
		 */
		private NdMetaphorTableView owner = null;

		/**
		 * Creates a new instance of the decision table header.
		 * @param owner the table view owning this header
		 */
		public HeaderComboTable(NdMetaphorTableView owner) {
			super();
			this.owner = owner;

			// Set the column width for the filter column
			this.owner.columnFilterWidth = this.owner.computeColumnFilterWidth();
		}

		/**
		 * Returns the filter editor for the cell, built from the filter combo
		 * box of the given row.
		 * @param row the row of the cell to edit, where 0 is the first row
		 * @param column the column of the cell to edit, where 0 is the first
		 *            column
		 * @return the editor for this cell
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			// The header table picks the filter by row, matching the row-wise filters of the
			// header.
			currentCombo = (JComboBox)NdMetaphorTableView.this.columnFilter.get(row);
			return createFilterCellEditor(currentCombo, row);
		}

		/**
		 * Returns a renderer that draws the cell as a filter combo box.
		 * @param row the row of the table
		 * @param column the column of the cell to render
		 * @return the renderer for the cell
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			return new FilterCellRenderer();
		}

		/**
		 * Overrides JTable's prepareEditor method to pass extra information to
		 * the table filter combo model. This information is the item selected
		 * in the current filter combo box.
		 * @param editor Editor of the cell
		 * @param row Row of cell to be edited
		 * @param column Column of cell to be edited
		 * @return Editor component to be shown on display
		 */
		public Component prepareEditor(TableCellEditor editor, int row, int column) {
			JComboBox combo = (JComboBox)super.prepareEditor(editor, row, column);
			((TableFilterComboModel)combo.getModel()).setExtra(currentCombo.getSelectedItem());

			try {
				this.comboListener = TableFilterActionListenerFactory.createActionListener(getEditorContext()
					.isInStandaloneRMA(), NdMetaphorTableView.this, getEditorContext(), (FilteringTableModel)NdMetaphorTableView.this.getModel(), column,
					getActiveFilterTable().getModel(), ((TableFilterComboModel)combo.getModel()).getExtra());
			} catch (Throwable throwable) {
				NdMetaphorTableView.this.getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(),
					throwable.getMessage());
			}

			combo.addActionListener(comboListener);

			return combo;
		}

		/**
		 * Detaches the listener from the current combo box and removes the
		 * editor.
		 */
		public void removeEditor() {

			if (currentCombo != null) {
				currentCombo.removeActionListener(comboListener);
				currentCombo = null;
			}
			super.removeEditor();
		}

		/**
		 * Calculates the recommended size of a cell
		 * @param row row in the table
		 * @param column column in the table
		 * @return recommended cell size
		 */
		@Override
		public Dimension measureCell(int row, int column) {
			// Cell height follows the row header table so that header rows line up with the rows
			// beside them. Scale 1 leaves it unchanged.
			int width = this.owner.columnFilterWidth;
			int scale = 1;
			int height = this.owner.getRowHeaderTable().getRowHeight(row);
			height *= scale;
			Dimension size = new Dimension(width, height);
			return size;
		}
	}

	/**
	 * Is the parent applet showing a preview?
	 */
	private boolean allowsCustomFilter() {
		// Returns true only while the parent applet shows a preview.
		return NdMetaphorCommandsUtil.isShowingPreview(getParentApplet());
	}

	/**
	 * Is this instance of the view showing a visual diff?
	 */
	private boolean isShowingVisualDiff() {
		return NdMetaphorCommandsUtil.isShowingVisualDiff(getParentApplet());
	}

	/**
	 * Keeps the selections of the linked tables in step.
	 */
	private class SelectionSyncListener implements ItemChangeListener {
		private NdMetaphorTableView primaryTable = null;
		private NdMetaphorTableView secondaryTable = null;
		private NdMetaphorTableView tertiaryTable = null;

		public SelectionSyncListener(NdMetaphorTableView primaryTable, NdMetaphorTableView secondaryTable,
			NdMetaphorTableView tertiaryTable) {
			this.primaryTable = primaryTable;
			this.secondaryTable = secondaryTable;
			this.tertiaryTable = tertiaryTable;
		}

		/**
		 * Called when an item changes.
		 * @param event the TableHeaderSelectionEvent that was generated
		 */
		@Override
		public void itemChanged(TableHeaderSelectionEvent event) {
			// Id 0: a change in the primary clears the secondary, a change in the secondary clears
			// the primary, and one in the tertiary selects the same row range in the primary.
			if (event.getId() == 0) {
				Object source = event.getSource();
				// The secondary and tertiary tables may be null and are checked each time. The
				// primary table is always dereferenced.
				if (this.primaryTable.equals(source) && this.secondaryTable != null
					&& this.secondaryTable.getSelectionManager() != null) {
					this.secondaryTable.getSelectionManager().resetSelection();
					this.secondaryTable.clearSelection();
				}
				if (source.equals(this.secondaryTable) && this.primaryTable.getSelectionManager() != null) {
					this.primaryTable.getSelectionManager().resetSelection();
					this.primaryTable.clearSelection();
				}
				if (source.equals(this.tertiaryTable) && this.primaryTable.getSelectionManager() != null) {
					this.primaryTable.selectRows(event.getIndex(), event.getExtent());
				}

			} else if (event.getId() == 3) {
				// Id 3: the secondary is cleared only when all of its rows are selected.
				Object source = event.getSource();
				if (this.primaryTable.equals(source) && this.secondaryTable != null
					&& this.secondaryTable.getSelectedRowCount() == this.secondaryTable.getRowCount()) {
					this.secondaryTable.clearSelection();
				}
			} else if (event.getId() == 1) {
				// Id 1: the primary's column range is mirrored into the secondary and the tertiary
				// is cleared. A change in the tertiary clears the primary.
				Object source = event.getSource();
				if (this.primaryTable.equals(source) && this.secondaryTable != null
					&& this.secondaryTable.getSelectionManager() != null) {
					// A selected header row is reset first so that the columns replace it rather
					// than add to it.
					if (this.secondaryTable.getSelectedHeaderRow() != -1) {
						this.secondaryTable.getSelectionManager().resetSelection();
					}
					this.secondaryTable.selectColumns(event.getIndex(), event.getExtent());
				}
				if (this.primaryTable.equals(source) && this.tertiaryTable != null
					&& this.tertiaryTable.getSelectionManager() != null) {
					this.tertiaryTable.getSelectionManager().resetSelection();
					this.tertiaryTable.clearSelection();
				}
				if (source.equals(this.tertiaryTable) && this.primaryTable.getSelectionManager() != null) {
					this.primaryTable.getSelectionManager().resetSelection();
					this.primaryTable.clearSelection();
				}
			}
		}

	}

	/**
	 * The column filter list.
	 */
	private TableFilterList columnFilter;

	/**
	 * Custom renderer to show multiple lines of text in a cell
	 */
	private LabelGroupRenderer listCellRenderer;

	/**
	 * Formats buttons.
	 */
	private DecTableCellEditor formatsButton;

	/**
	 * Content pane options
	 */
	private NdDevSimpleOptionsItem options;

	/**
	 * Normal font for use across Metaphor
	 */
	private Font normalFont;

	/**
	 * Knows how to render the cell and calculate column widths properly
	 */
	private class LabelGroupRenderer extends JPanel implements TableCellRenderer {

		/**
		 * Individual renderers for each label
		 */
		private ArrayList labelRenderers = new ArrayList(0);

		/**
		 * Width computed for content
		 */
		private int contentWidth;

		// Properties of the cell relating to its type
		private static final int UNSET = -1;
		/**
		 * These fields keep the settings of the last NdRangeTableCellRenderingInfo rendered, so a
		 * value of any other type is drawn with the previous cell's role, diff type, orientation
		 * and label flag.
		 */
		private int role = UNSET;
		private int diffType = UNSET;
		private int orientation = 1;
		private boolean labelFlag = false;

		// Cell properties
		private Color conditionColumnColor = options.getColorOption("dectable.color.condition.column");
		/**
		 * These initializers read the outer options when the renderer is built, so options must be
		 * assigned before any LabelGroupRenderer is created, and later option changes are not
		 * picked up here.
		 */
		private Color conditionRowColor = options.getColorOption("dectable.color.condition.row");
		private Color actionColor = options.getColorOption("dectable.color.action");
		private Color conditionColumnHeaderColor = options.getColorOption("dectable.color.condition.column.header");
		private Color conditionRowHeaderColor = options.getColorOption("dectable.color.condition.row.header");
		private Color actionHeaderColor = options.getColorOption("dectable.color.action.header");
		private Color cellTextColor = options.getColorOption("dectable.color.cell.text");
		private Color headerTextColor = options.getColorOption("dectable.color.header.text");
		private Color backgroundColor = options.getColorOption("dectable.color.background");
		private Color addColor = options.getColorOption("diffquery.color.add.background");
		private Color deleteColor = options.getColorOption("diffquery.color.delete.background");
		private Color changeColor = options.getColorOption("diffquery.color.change.background");

		// Whether action headers are shown
		private boolean showActionHeaders = options.getBooleanOption("dectable.show.action.headers");

		// Properties
		private Border selectionBorder = new RoundableLineBorder(options
			.getColorOption("dectable.color.selection.border"),
			options.getIntegerOption("hidden.dectable.selection.border.thickness"),
			options.getBooleanOption("hidden.dectable.selection.border.rounded"));

		private Color listElementBorderColor = new Color(102, 102, 102);

		/**
		 * Returns the foreground color of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Color for cell foreground
		 */
		public Color cellForeground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column, boolean isLabel) {
			// A diff type takes precedence over selection for the text color.
			if (diffType != UNSET) {
				return NdMetaphorUtil.getVisualDiffFgColor(getOptions(), diffType, cellTextColor);
			}

			else if (isSelected && !hasFocus) {
				return table.getSelectionForeground();
			} else if (isLabel) {
				// Labels use the header text color from the options
				return headerTextColor;
			}
			return cellTextColor;
		}

		/**
		 * Returns the background color of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Color for cell background
		 */
		public Color cellBackground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column, boolean isLabel) {

			// This local shadows the field of the same name. The plain background below is read
			// explicitly through this.backgroundColor.
			Color backgroundColor = null;

			// Diff types: 0 added, 1 deleted, 2 and 3 changed
			switch (diffType) {
			case 0:
				backgroundColor = addColor;
				break;
			case 1:
				backgroundColor = deleteColor;
				break;
			case 2:
			case 3:
				backgroundColor = changeColor;
				break;
			}

			// Selection has precedence over everything else
			if (isSelected && !hasFocus) {
				return table.getSelectionBackground();
			} else if (backgroundColor != null) {
				// Diff
				if (isLabel) {
					return backgroundColor.darker();
				}
				return backgroundColor;
			} else if (this.role == UNSET) {
				return this.backgroundColor;
			} else if (this.role == 0) {
				if (isLabel) {
					// Do not use the background color for the row or column
					// header for
					// shading the interior cell

					if (this.orientation == 1) {
						return conditionColumnHeaderColor;
					}

					return conditionRowHeaderColor;
				}

				if (this.orientation == 1) {
					return conditionColumnColor;
				}

				return conditionRowColor;

			} else {

				// Regardless of the orientation now, actions always back these
				// cells up so they are both colored the same way
				if (isLabel) {
					return actionHeaderColor;
				}

				return actionColor;
			}
		}

		/**
		 * Returns the font of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Font for cell
		 */
		protected Font cellFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
			boolean isLabel) {
			return NdMetaphorUtil.getVisualDiffFont(table.getFont(), this.diffType);
		}

		/**
		 * Returns the border of the cell.
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Border for cell
		 */
		public Border cellBorder(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column,
			boolean isLabel) {
			if (hasFocus) {
				return this.selectionBorder;
			}

			// All cells have a basic border thickness - adjusted by the
			// options table
			int borderThickness = getOptions().getIntegerOption("hidden.dectable.selection.border.thickness");
			// Unfocused cells get an empty border as thick as the focus border, so the content
			// does not shift when focus moves between cells.
			Border border = BorderFactory.createEmptyBorder(borderThickness, borderThickness, borderThickness,
				borderThickness);
			return border;
		}

		/**
		 * Method which identifies whether the cell is a value or a label
		 * @param table Table to be rendered
		 * @param value Cell value object
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return true if the cell is a label
		 */
		public boolean isLabel(JTable table, Object value, int row, int column) {
			return this.labelFlag;
		}

		/**
		 * Lays out one label per value of the cell and applies the border,
		 * colors and font of the cell.
		 * @param table NdMetaphorTableView to be rendered
		 * @param value Cell value object
		 * @param isSelected True if a selected cell
		 * @param hasFocus True if has focus
		 * @param row Row index for design and instance
		 * @param column Column index for design and instance
		 * @return Cell rendering component
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {

			// Clean out cell
			this.removeAll();
			// A null value returns an empty panel that keeps the colors, font and border of the
			// previous call.
			if (value == null) {
				return this;
			}

			// Using V-layout
			this.setLayout(new BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

			Border lineBorder = cellBorder(table, value, isSelected, hasFocus, row, column, this.labelFlag);
			setBorder(lineBorder);
			// The insets are read after setBorder so that they include the border's thickness.
			Insets insets = getInsets();
			int horizontalInsets = insets.left + insets.right;
			int verticalInsets = 0;

			if (value instanceof NdRangeTableCellRenderingInfo) {

				// Cast the value correctly and get the text fields
				NdRangeTableCellRenderingInfo info = (NdRangeTableCellRenderingInfo)value;
				String[] labels = info.getValues();

				// Extract settings
				this.labelFlag = info.isLabel();
				this.orientation = info.getHeaderOrientation();
				if (info.isEmpty()) {
					this.role = UNSET;
				} else {
					this.role = info.getRole();
				}
				this.diffType = info.getDiffType();

				// Get border color (controlled by list instad of selection)
				if (NdMetaphorTableView.this.options != null) {
					// The option, when present, replaces the gray default for the border of each
					// list element.
					Color color = NdMetaphorTableView.this.options.getColorOption("dectable.color.cell.listelement.border");
					if (color != null) {
						this.listElementBorderColor = color;
					}
				}

				// Calculate a width, which is narrower possibly than an
				// individual component
				int columnWidth = table.getColumnModel().getColumn(column).getWidth();

				// Needed to set exact cell dimensions
				int preferredHeight = 0;
				int preferredWidth = 0;
				this.contentWidth = 0;

				// Create the appropriate number of label renderers
				for (int lo = 0; lo < labels.length; lo++) {

					// The list of label renderers only grows and is reused by index. When the
					// condition holds its size equals lo, so the add appends.
					if (this.labelRenderers.size() == 0 || (this.labelRenderers.size() - 1) < lo) {
						this.labelRenderers.add(lo, createNdCellRenderer());
					}

					// Get the rendering component for this value
					CellRenderer labelRenderer = (CellRenderer)this.labelRenderers.get(lo);
					JLabel label = (JLabel)labelRenderer.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column, lo);

					// Build correctly sized constraints, applying borders and
					// spaces
					Dimension preferredLabelSize = label.getPreferredSize();
					// contentWidth tracks the widest label plus insets, ignoring the column width,
					// so lists can be sized by their content.
					this.contentWidth = Math.max(this.contentWidth, preferredLabelSize.width + horizontalInsets);
					// The label is at least as wide as the column minus the insets. With column
					// 100 and insets 4, a 120 wide label becomes 124 and a 50 wide label becomes
					// 96.
					preferredLabelSize.width = Math.max((columnWidth - horizontalInsets), preferredLabelSize.width
						+ horizontalInsets);
					if (formatsButton != null && ((ValueListPane)formatsButton.getEditorComponent3()) != null) {
						String fontKey = "";

						String value1 = (String)labels[lo];
						// Measure the value in the dialog font and in the
						// normal font
						Font derivedFont = new Font("Dialog", Font.PLAIN, 12);
						// Each value is measured in plain 12 point Dialog and in normalFont, plus
						// the insets and 6 pixels. The content width grows only when the Dialog
						// width is the larger one. With insets 4 and text widths 60 and 55,
						// boldWidth is 70 and originalWidth 65, so contentWidth becomes at least
						// 70.
						int boldWidth = getFontMetrics(derivedFont).stringWidth(value1)
							+ (horizontalInsets + (int)(2.0 * 3.0));
						int originalWidth = getFontMetrics(normalFont).stringWidth(value1)
							+ (horizontalInsets + (int)(2.0 * 3.0));

						if (boldWidth > originalWidth) {
							if (boldWidth > this.contentWidth) {
								this.contentWidth = boldWidth;
							}
						}
					}
					// Resize label
					label.setMinimumSize(preferredLabelSize);
					// Equal minimum and maximum sizes stop the vertical BoxLayout from stretching
					// or shrinking the label.
					label.setMaximumSize(preferredLabelSize);

					// Compute the maximum width - the width will always be
					// wide enough
					// for unbroken lines which are wider than the column which
					// contains
					// the cell, otherwise the single label is displayed
					// gracefully extruding into other columns
					if (preferredLabelSize.width > preferredWidth) {
						preferredWidth = preferredLabelSize.width;
					}

					// Add a border to each one and add to the renderer
					label.setBorder(BorderFactory.createLineBorder(this.listElementBorderColor));
					this.add(label);

					// Add a space between consecutive labels
					if (lo != labels.length - 1) {
						// The one pixel strut between labels is counted in the height. Three
						// labels 16 high give 16 + 1 + 16 + 1 + 16 = 50 before the vertical
						// insets.
						this.add(Box.createVerticalStrut(1));
						// If not last element, add another pixel to the
						// preferred height to account
						// for the line
						preferredHeight += preferredLabelSize.height + 1;
					} else {
						preferredHeight += preferredLabelSize.height;
					}

				}

				// Protect against empty arrays
				if (labels.length == 0) {
					// Handle empty case
					if (this.labelRenderers.size() == 0) {
						this.labelRenderers.add(0, createNdCellRenderer());
					}

					// An empty list is drawn through the first label renderer with index -2. Its
					// preferred size is used without insets, and contentWidth stays 0.
					CellRenderer labelRenderer = (CellRenderer)this.labelRenderers.get(0);
					JLabel label = (JLabel)labelRenderer.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column, -2);
					Dimension preferredLabelSize = label.getPreferredSize();
					preferredHeight = preferredLabelSize.height;
					preferredWidth = preferredLabelSize.width;

				} else {

					// The final vertical height for content equals the vertical
					// height
					// for all the children, plus box padding
					verticalInsets = (2 * table.getIntercellSpacing().height) + getInsets().top
						+ getInsets().bottom;
					preferredHeight += verticalInsets;

				}

				// Set the correct preferred size
				Dimension preferredCellSize = new Dimension(preferredWidth, preferredHeight);
				setPreferredSize(preferredCellSize);

			}

			// The color accessors have to be called every time, since they all
			// have
			// the potential to change in each new editor
			boolean isLabel = isLabel(table, value, row, column);
			Color foregroundColor = cellForeground(table, value, isSelected, hasFocus, row, column, isLabel);
			Color backgroundColor = cellBackground(table, value, isSelected, hasFocus, row, column, isLabel);
			Font cellFont = cellFont(table, value, isSelected, hasFocus, row, column, isLabel);

			// Set the text properties
			setFont(cellFont);
			setForeground(foregroundColor);
			setBackground(backgroundColor);

			return this;
		}

		/**
		 * Returns the width needed to show all the content
		 */
		public int getContentWidth() {
			return this.contentWidth;
		}

		/**
		 * Line border that can be drawn with rounded corners
		 */
		class RoundableLineBorder extends LineBorder {

			private boolean rounded;

			/**
			 * Standard constructor
			 */
			public RoundableLineBorder(Color color, int thickness, boolean rounded) {
				super(color, thickness);
				this.rounded = rounded;
			}

			/**
			 * paint the border for the specified component with the specified
			 * position and size.
			 * @param c the component for which this border is being painted
			 * @param g the paint graphics
			 * @param x the x position of the painted border
			 * @param y the y position of the painted border
			 * @param width the width of the painted border
			 * @param height the height of the painted border
			 */
			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				Color oldColor = g.getColor();
				Color lineColor = getLineColor();
				int thick = getThickness();
				int i;

				g.setColor(lineColor);
				// Each pass draws one pixel further in. With thickness 2 and width 20 the
				// rectangles start at 0 and 1 with widths 19 and 17. Rounded corners use the
				// thickness as the arc size.
				for (i = 0; i < thick; i++) {
					if (!this.rounded) {
						g.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
					} else {
						g.drawRoundRect(x + i, y + i, width - i - i - 1, height - i - i - 1, thick, thick);
					}
				}
				// The caller's color is restored so that later painting is not affected.
				g.setColor(oldColor);
			}
		}

	}

	/**
	 * Instantiation lists are sized by the width of their content.
	 */
	public Dimension getRendererPreferredSize(int row, int column) {
		// Get the actual cell object and grab hold of its rendering info
		if (getTableModel().getCellRenderingInfo(row, column).isInstantiationList()) {
			// The width comes from the renderer's last call, so this is only right right after
			// that renderer has drawn this very cell. It uses contentWidth rather than the
			// column-clamped preferred width.
			Dimension size = new Dimension(this.listCellRenderer.getContentWidth(), this.listCellRenderer
				.getPreferredSize().height);
			return size;
		} else {
			return super.getRendererPreferredSize(row, column);
		}
	}

	/**
	 * @return the metaphor name used when printing.
	 */
	public String getPrintName() {
		return this.getEditorModel().getMetaphorName();
	}

	/**
	 * Page count is not computed; it always returns 0.
	 * @param pageFormat pagination information (not used)
	 * @return 0
	 */
	public int getPageCount(Rectangle pageFormat) {
		return 0;
	}

	/**
	 * Prints the table together with its header table
	 * @param g drawing graphics
	 * @param pageIndex the index of the page being requested
	 */
	public void printPage(Graphics g, int pageIndex) {
		// The graphics and page index passed in are not used; the whole
		// table is printed.
		NdMetaphorTableView headerTable = this.getHeaderTable();

		try {
			// The printer is given the header table's height and row count. A missing print
			// implementation is reported in a dialog and nothing is printed.
			NdMetaphorPrintFactory.createJTablePrinter(this, headerTable, headerTable.getHeight(), headerTable
				.getRowCount()).print();
		} catch (NdMetaphorPrintSupportImplementationNotFoundException e) {
			this.getEditorContext().getDialogFactory().showErrorDialog(this.getEditorContext().getParentFrame(),
				e.getMessage());
		}
	}
}

package com.quarilix.devtools.dectable;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdMetaphorCellGroupPropertyPicker;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.FilterableTableBase;
import com.quarilix.devtools.ui.SelectionHeaderTable;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.devtools.ui.tablefilters.FilterOption;
import com.quarilix.devtools.ui.tablefilters.TableFilterComboModel;
import com.quarilix.devtools.ui.tablefilters.TableFilterList;
import com.quarilix.devtools.ui.tablefilters.FilterComboBox;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.ui.util.NdPrintable;
import com.vlsolutions.swing.table.TableFilter;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

public class NdMetaphorTableView extends FilterableTableBase implements NdMetaphorInstanceEditorView,
		DecTableCellSource, NdDecTableCommandNames,
		DevFocusListener, DecTableGraphicOptionsListener, NdPrintable {

    NdDecTableHeaderTable columnHeaderTable;

    NdDecTableHeaderTable headerTable;

    protected boolean isFilteredColumnModelInitialized = true;

    private TableFilterList columnFilter;

    private Font normalFont;

    private boolean appletFiltersEnabled =
        false;

    private boolean editable = true;

    public class MoveCommand extends ChoiceCommand2 {
    	public MoveCommand(String name, MetaphorCommand command1, MetaphorCommand command2) {
    		super(name, command1, command2, command1.getLabel(),
    				command1.getImage());
    	}

    	protected boolean isCommand1ToShow() {
    		return getSelectedHeaderRow() != -1 || getSelectedHeaderColumn() != -1;
    	}

    	protected boolean isCommand2ToShow() {
    		return getHeaderTable().getSelectedHeaderRow() != -1;
    	}
    }

    public abstract class MetaphorCommand extends NdMetaphorCommand {
    	public MetaphorCommand(String name) {
    		super(name);
    		setNormalFont(normalFont);
    		setBoldFont(boldFont);
    	}

    	@Override
    	public abstract void updateEnabledState();
    }

    private class CellGroupPickerCommand extends MetaphorCommand {
    	private String label3;
    	private int groupFirst;
    	private int column;

    	public CellGroupPickerCommand(String label, int groupFirst, int column) {
    		super(null);

    		setLabel(label);
    		this.label3 = label;
    		this.groupFirst = groupFirst;
    		this.column = column;

    		setEnabled(true);
    	}

    	public void updateEnabledState() {
    		// nothing
    	}

    	public void execute() {
    		new NdMetaphorCellGroupPropertyPicker(NdMetaphorTableView.this,
    				getEditorContext(),
    				groupFirst,
    				column).renderPicker();
    	}
    }

    private void createLeftHeaderTable(final NdDecTableViewModel model) {
    	columnHeaderTable = new NdDecTableHeaderTable(this);

        // register both tables with the filter coordinator
        getFilterCoordinator().addHeaderComponent(columnHeaderTable);
        getFilterCoordinator().addHeaderComponent(this);

        columnHeaderTable.setSelectionHeaders(getSelectionHeaderMode());

        if(columnHeaderTable.getRowHeader() != null) {
            columnHeaderTable.getRowHeader().addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    NdMetaphorTableView.this.dispatchEvent(e);
                }
            });
        }

        // listen to selection changes in both tables
        // so we can keep them synchronized
        SelectionSyncListener listener =
            new SelectionSyncListener(NdMetaphorTableView.this, columnHeaderTable,
                           null);
        addSelectionListener(listener);
        columnHeaderTable.addSelectionListener(listener);

        // do NOT edit on a single click
        setEditOnSingleClick(false);

        // cell selection only
        columnHeaderTable.setSelectionEnabled(false);
		columnHeaderTable.setCellSelectionEnabled(true);

        columnHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // set the DecTableViewModel to the left table
        if (model.getColumnCount() > 0) {
        	columnHeaderTable.setModel(model);

        	int num = model.getColumnCount();
        	for (int i = 0; i < num; i++) {
        		columnHeaderTable.getColumnModel().getColumn(i).setCellRenderer(
        				new CellRenderer());
        	}
        }
    }

    private void createRightHeaderTable(final NdDecTableViewModel model) {
    	headerTable = new NdDecTableHeaderTable(this);

        // register both tables with the filter coordinator
        getFilterCoordinator().addHeaderComponent(headerTable);
        getFilterCoordinator().addHeaderComponent(this);

        headerTable.setSelectionHeaders(getSelectionHeaderMode());

        if(headerTable.getRowHeader() != null) {
            headerTable.getRowHeader().addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    NdMetaphorTableView.this.dispatchEvent(e);
                }
            });
        }

        // listen to selection changes in both tables
        // so we can keep them synchronized
        SelectionSyncListener listener =
            new SelectionSyncListener(NdMetaphorTableView.this, null,
                           headerTable);
        addSelectionListener(listener);
        headerTable.addSelectionListener(listener);

        // do NOT edit on a single click
        setEditOnSingleClick(false);

        // cell selection only
        headerTable.setSelectionEnabled(false);
        headerTable.setCellSelectionEnabled(true);

        headerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // set the DecTableViewModel as model to the header table
        headerTable.setModel(model);
        headerTable.addRowHeaderComponent(true);

        // set up renderers for cells
        for (int i = 0; i < headerTable.getColumnModel().getColumnCount(); i++) {
    		headerTable.getColumnModel().getColumn(i).setCellRenderer(
    				new CellRenderer());
        }
    }

    // create an editable filter combo box for the specified column
    private JComboBox createFilterComboBox(int col) {
    	JComboBox cb = new JComboBox();

    	cb.setEditable(true);

    	// retrieve the existing filter of the column, if any
        TableFilter filter = ((FilteringTableModel) getModel()).getFilter(col);

        // show the text in red if the filter is invalid
        Color textColor = Color.black;
        if (filter != null) {
        	if (filter.isFilterInvalid()) {
        		textColor = Color.red;
        	}
        }

        cb.getEditor().getEditorComponent().setForeground(textColor);

        return cb;
    }

    private FilterComboBox createColumnFilter(int col) {
    	FilterComboBox cb = new FilterComboBox();

    	cb.setEditable(true);

    	cb.setModel((TableFilterComboModel) createFilterModel(col));

    	return cb;
    }

    private ComboBoxModel createFilterModel(int col) {
    	FilteringTableModel tmodel = (FilteringTableModel) getModel();
        TableFilterComboModel model = new TableFilterComboModel(tmodel, col, filtersByColumn);

        if (!getEditorContext().isInStandaloneRMA() || !allowsCustomFilter()) {
            model.addItem(new FilterOption(1,
					NdStrings.get("CustomFilterLabel"), "")); //$NON-NLS-1$
        }
        // add default items
        model.addItem(FilterOption.SHOW_ALL);
        model.addItem(FilterOption.EMPTY);

        return model;
    }

    private void applyAppletFilters() {
        if (columnHeaderTable != null && appletFiltersEnabled && getParentApplet() != null) {
            String[] labels = columnHeaderTable.getColumnLabels();

            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    String filterText = getParentApplet().
                        getParameter("filter_" + labels[i]);
                    if (filterText != null) {
                        TableFilterComboModel model =
                        	(TableFilterComboModel)((JComboBox) columnFilter.get(i)).getModel();

                        model.addItem(filterText);
                    }
                }
            }
        } else if (headerTable != null && appletFiltersEnabled && getParentApplet() != null) {
            String[] labels = headerTable.getRowLabels();

            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    String filterText = getParentApplet().
                        getParameter("filter_" + labels[i]);
                    if (filterText != null) {
                        TableFilterComboModel model =
                        	(TableFilterComboModel)((JComboBox) columnFilter.get(i)).getModel();

                        model.addItem(filterText);
                    }
                }
            }
        }
    }

    private void updateTableWidth(JTable table) {
        int totalWidth = 0;

        for (int i = 0; i < table.getColumnCount(); i++) {
            totalWidth +=
                table.getColumnModel().getColumn(i).getPreferredWidth();
        }

        Dimension dim = table.getPreferredSize();
        dim.width = totalWidth;
        dim.height = table.getPreferredSize().height;

        table.setMaximumSize(dim);
        if (NdDotNETLib.isDotNETSupportEnabled() &&
        		this.getTableModel().getTableInfo().getTableLayout() == 2)
        	table.setSize(dim);
        table.setMinimumSize(dim);
        table.setPreferredSize(dim);
    }

    private void refreshHeaderLayout(JTable header) {
        if (getColumnModel().getColumnCount() > 0) {
            Dimension dim = header.getPreferredSize();
            dim.height = getPreferredSize().height;
            header.setSize(dim);
            header.setMaximumSize(dim);
            header.setMinimumSize(dim);
            header.setPreferredSize(dim);
        }
    }

    private void resetHeaderRowHeights(JTable mainTab) {
        // match the row heights of the given table to this table's
        if (isFilteredColumnModelInitialized) {
            final int numRows = mainTab.getRowCount();

            for (int i = 0; i < numRows; i++) {
                if (((SelectionHeaderTable)mainTab).getRowHeight(i) !=
                    getRowHeight(i)) {
                    ((SelectionHeaderTable)mainTab).adjustRowHeight(i, 0,
                                                     getRowHeight(i));
                }
            }
        }
    }

    /**
     * Update the main table header panel to match the new preferred
     * sizes of the tables from top (left) to bottom (right).
     */
    private void updateHeaderPanelSizes() {
        // if there is a main table header
        if (headerComponent != null && !(headerComponent instanceof JTableHeader)) {
            Component[] comps = headerComponent.getComponents();
            int totalHeight = 0;

            for (int i = 0; i < comps.length; i++) {
                totalHeight += comps[i].getPreferredSize().height;
            }

            // update the size of the header panel with the added heights so the headers are all visible
            Dimension dim = (Dimension)(headerComponent.getPreferredSize());
            // use the same width as the main table
            dim.width = getPreferredSize().width;
            dim.height = totalHeight;
            headerComponent.setMaximumSize(dim);
            headerComponent.setPreferredSize(dim);
            headerComponent.repaint();
        }

        // update the size of the row header table also!
        if (rowHeaderComponent != null) {
            Dimension dim = (Dimension) (rowHeaderComponent.getPreferredSize());
            // use the same height as the main table
            dim.height = getPreferredSize().height;

            rowHeaderComponent.setPreferredSize(dim);
            rowHeaderComponent.revalidate();
            rowHeaderComponent.repaint();
        }
    }

    protected void adjustTableHeaderPanelSize() {
        if (getBaseModel() instanceof NdDecTableViewModel) {
            // set the new preferred size for this table
            updateTableWidth(this);

            if (columnHeaderTable != null) {
                // set the new preferred size for the left header table
                updateTableWidth(columnHeaderTable);
            }

            if (headerTable != null) {
                // set the new preferred size for the right header table
                refreshHeaderLayout(headerTable);
            }

            // update the sizes of the header panels
            updateHeaderPanelSizes();

        }
    }

    private void registerHeaderCommand(String id, MetaphorCommand cmd,
    		NdMetaphorCommandMap commandMap) {
    	if (isHeaderFixed() && getHeaderTable() != null) {
			MetaphorCommand headerCmd =
				(MetaphorCommand) getHeaderTable().getCommandMap().getCommand(id);

			commandMap.addCommand(id, new MoveCommand(id, cmd, headerCmd));
			commandMap.addCommand(id + "_MAIN_TABLE", cmd);
    	} else {
    		commandMap.addCommand(id, cmd);
    	}
    }

    protected MetaphorCommand getNewColumnCaseCommand() {
    	return ((MetaphorCommand) getCommandMap().getCommand("AppendOrInsertNewColumnCase"));
    }

    protected MetaphorCommand getNewRowCaseCommand() {
    	return ((MetaphorCommand) getCommandMap().getCommand("AppendOrInsertNewRowCase"));
    }

    private CommandItem createCellFormatCommand(String label, String group, int rowCell,
    		int colCell, boolean isRow) {
    	MetaphorCommand cmd = new CellFormatCommand(label, group, rowCell, colCell,
    			isRow);

    	cmd.updateCommand();
    	return cmd;
    }

    private CommandItem createRowColumnCommand(int rowCell, int colCell) {
    	MetaphorCommand cmd = new RowColumnCommand(rowCell, colCell);

    	cmd.updateCommand();
    	return cmd;
    }

    private CommandItem createSelectTemplateCommand(Object text, int row, int column) {
    	MetaphorCommand cmd = new SelectTemplateCommand(text, row, column);

    	cmd.updateCommand();
    	return cmd;
    }

    private CommandItem createMoreFormatsCommand(int rowCell, int colCell,
    		Object[] choices) {
    	MetaphorCommand cmd = new MoreFormatsCommand(rowCell, colCell,
    			choices);

    	cmd.updateCommand();
    	return cmd;
    }

    private CommandItem createChoiceCommand(String[] choices, String[] labels,
    		int designer, int compactEditor) {
    	MetaphorCommand command = new ChoiceCommand(choices, labels, designer,
    			compactEditor);

    	command.updateCommand();
    	return command;
    }

    private class LabeledSubMenu extends CommandMenu {
        LabeledSubMenu(String text, String hotKey) {
            super(text, hotKey);
            this.setFont(normalFont);
        }
    }

    protected PopupTemplateListCommand createPopupTemplateListCommand() {
        return ((PopupTemplateListCommand) getCommandMap().
                getCommand("ChangeCellFormatWithPopup"));
    }

    public class PopupTemplateListCommand extends
			MetaphorCommand {
    	private PopupMenuShower popupHelper;
    	private int horizontalAlignment;
    	private int verticalAlignment;

        public PopupTemplateListCommand(String label, Image image,
                                        int horizontalAlignment,
                                        int verticalAlignment) {
            super("ChangeCellFormatWithPopup");
            setLabel(label);
            setImage(image);

            this.horizontalAlignment = horizontalAlignment;
            this.verticalAlignment = verticalAlignment;

            // create the cell popup helper
            popupHelper = new PopupMenuShower();
            popupHelper.setAlignLeft(editable);
        }

        protected void updateCommandForCell(int row, int col) {
        	CommandItem[] menuItems = getCellCommands(row, col);
            setEnabled(menuItems != null && menuItems.length > 0);
        }

        public int getHorizontalAlignment() {
            return horizontalAlignment;
        }

        public int getVerticalAlignment() {
            return verticalAlignment;
        }

        public void updateEnabledState() {
        	NdDecTableCellCoordinates coo = getSingleSelectedCell();

            if (canEditMetaphor() && coo != null) {
                updateCommandForCell(coo.getRow(), coo.getColumn());
                return;
            } else {
                this.setEnabled(false);
            }
        }

        public void execute() {
        	CommandButton2 source = (CommandButton2) getExecutionContext();
        	Rectangle rect = source.getBounds();
        	Container parent = source.getParent();

    		Point pos = new Point(rect.x, rect.y + rect.height);

        	CommandItem[] menuItems = getSelectedCellCommands();
            if (menuItems != null) {
                CommandPopupMenu popup = new CommandPopupMenu();
                popup.setLightWeightPopupEnabled(true);
                for (int i = 0; i < menuItems.length; i++) {
                    popup.addCommand(menuItems[i]);
                }

                popupHelper.showPopup(popup, parent, pos);
            }
        }
    }

    private CommandItem createCellGroupCommand(String label, int rowCell, int colCell) {
    	MetaphorCommand command = new CellGroupPickerCommand(label, rowCell, colCell);

    	command.updateCommand();
    	return command;
    }

    private class SelectTemplateCommand extends MetaphorCommand {
    	private String text;
    	private int row;
    	private int column;

    	public SelectTemplateCommand(Object text, int row, int column) {
    		super(null);
    		setLabel(text.toString());
    		this.text = text.toString();
    		this.row = row;
    		this.column = column;
    		setEnabled(true);
    	}

    	public void updateEnabledState() {
    	}

    	public void execute() {
    		if (getDecTableModel() != null) {
    			selectCellTemplate(row, column, text);
    		}
    	}
    }

    private abstract class ListSelectionPanel extends JPanel {
        private final Insets insets = new Insets(10, 5, 10, 5);
        private static final int PREFERRED_WIDTH = 400;
        private static final int PREFERRED_HEIGHT = 220;
		private JList list;

        protected abstract void populateModel(DefaultListModel model);

        public void reloadItems() {
            DefaultListModel model = new DefaultListModel();
            populateModel(model);

            list.setModel(model);
            if (model.size() > 0) {
            	list.setSelectedIndex(0);
            }
        }

        public ListSelectionPanel() {
        	setLayout(new BorderLayout(10, 10));

        	list = new JList();
        	// selection is single anyway
        	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        	// add listener for double click
        	list.addMouseListener(new MouseAdapter() {
        		private JOptionPane findOptionPane(Component list) {
            		while(list != null) {
            			if (list instanceof JOptionPane)
            				return (JOptionPane) list;

            			list = list.getParent();
            		}

            		return null;
        		}

				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						JOptionPane pane = findOptionPane(list);

						if (pane != null) {
							pane.setValue(NdDialogFactory.ND_OK_OPTION);
						}
					}
				}

        	});

        	add(new JScrollPane(list), BorderLayout.CENTER);
        }

    	public Insets getInsets() {
    		return insets;
    	}

    	public Dimension getPreferredSize() {
    		Dimension size = super.getPreferredSize();
    		size.width = Math.max(size.width, PREFERRED_WIDTH);
    		size.height = Math.max(size.height, PREFERRED_HEIGHT);
    		return size;
    	}

    	protected final String getSelectedValue2() {
    		return list.getSelectedValue().toString();
    	}

    	public int getSelectedIndex2() {
    		return list.getSelectedIndex();
    	}
    }

    private class ObjectListPanel extends ListSelectionPanel {
    	private Object[] items;

    	public ObjectListPanel(Object[] items) {
    		this.items = items;
    	}
    	protected void populateModel(DefaultListModel model) {
        	for (int i = 0; i < items.length; i++) {
        		model.addElement(items[i].toString());
        	}
    	}
    }

    private class StringListPanel extends ListSelectionPanel {
    	private String[] items;

    	public StringListPanel(String[] items) {
    		this.items = items;
    	}

    	protected void populateModel(DefaultListModel model) {
        	for (int i = 0; i < items.length; i++) {
        		model.addElement(items[i]);
        	}
    	}

    }

    private abstract class ListDialogCommand extends MetaphorCommand {
    	private String dialogTitle;

    	public ListDialogCommand(String label, String dialogTitle) {
    		super(null);
    		setLabel(label);
    		setEnabled(true);

    		this.dialogTitle = dialogTitle;
    	}

    	public void updateEnabledState() {
    	}

    	protected abstract ListSelectionPanel createPanel();
    	protected abstract void applySelection();

    	public void execute() {
    		if (getDecTableModel() != null) {
    			NdDialogFactory factory = getEditorContext().getDialogFactory();
    			ListSelectionPanel panel = createPanel();

    			panel.reloadItems();

    			if (factory.showEditorDialog(getEditorContext().getParentFrame(),
    					panel, dialogTitle, null)
    					== 0) {
    				applySelection();
    			}
    		}
    	}

    }

    private class MoreFormatsCommand extends ListDialogCommand {
        private int rowCell;
        private int colCell;
    	private ObjectListPanel listPanel;

    	public MoreFormatsCommand(int rowCell, int colCell,
    			Object[] availableFormats) {
    		super(NdStrings.get("MoreCellFormats") + "...",
    				NdStrings.get("SelectFormat"));

    		this.rowCell = rowCell;
    		this.colCell = colCell;

    		listPanel = new ObjectListPanel(availableFormats);
    	}

		protected ListSelectionPanel createPanel() {
			return listPanel;
		}

		protected void applySelection() {
			selectCellTemplate(rowCell, colCell, listPanel.getSelectedValue2());
		}

    }
}

package com.quarilix.devtools.dectable;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandMenuItem;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.FilterScrollableTable;
import com.quarilix.devtools.ui.ResizableTableHeader;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.devtools.ui.MouseKeyCellEditor;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.util.NdSystemProperties;
import com.vlsolutions.swing.table.TableFilter;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * The main class for editing a decision table.  This view is a JTable
 * which provides a table view of the decision table and lets users edit
 * it through GUI cell editors.
 */
public class NdMetaphorTableView
                        extends FilterScrollableTable 
                           implements NdMetaphorInstanceEditorView, 
                                      DecTableCellSource, NdDecTableCommandNames, DevFocusListener, 
																	    DecTableGraphicOptionsListener,NdPrintable {
	NdDecTableHeaderTable headerTable;
		
	/** Panel holding the row header, the active filter and the header table;
	    used as the row header of the main table. **/
	private JPanel filterPanel = null;
	
	/**
	 * Each label array is indexed by the submenu position: 0 is "before" and 1 is "after".
	 */
	private static final String[] conditionRowLabels = 
			{ NdStrings.get("InsertConditionRowBefore"),
			  NdStrings.get("InsertConditionRowAfter")  };
	private static final String[] conditionColumnLabels = 
			{ NdStrings.get("InsertConditionColumnBefore"),
			  NdStrings.get("InsertConditionColumnAfter")  };
	private static final String[] actionRowLabels = 
			{ NdStrings.get("InsertActionRowBefore"),
			  NdStrings.get("InsertActionRowAfter")  };
	private static final String[] actionColumnLabels = 
			{ NdStrings.get("InsertActionColumnBefore"),
			  NdStrings.get("InsertActionColumnAfter")  };
			  
	private NdEditorContext editorContext;
	private PopupTemplateListCommand popupTemplateCommand;
	private String[] toolbarCommandNames;
	private NdMetaphorCommands metaphorCommands;
	
	private class LabeledSubMenu extends CommandMenu {
		LabeledSubMenu (String name, String label) {
			super (name, label);
			setFont(normalFont);
		}
	}
	
	/**
	 * Mouse and edit events are ignored, and handleKeyBinding returns false, so it never reports a
	 * key binding as handled.
	 */
	private class ComboBoxCellEditor extends DefaultCellEditor implements MouseKeyCellEditor  {
		public ComboBoxCellEditor(JComboBox comboBox) {
			super(comboBox);
		}
		
		@Override
		public void handleMouseEvent (MouseEvent evt) {
		}

		@Override
		public void handleEditEvent (EventObject evt) {
		}
		
		@Override
		public boolean handleKeyBinding (KeyStroke ks, KeyEvent e,
                int condition, boolean arg3) {
			return false;
		}
	}

	/** Builds the row header panel and puts the matching column headers in the scroll pane's upper left corner */	
	private void installScrollPaneHeader(boolean useActiveFilter, Container scrollPane) {
		// Builds the header only once; rowHeaderComponent is set at the end, so later calls do
		// nothing. scrollPane must be a JScrollPane or the cast fails.
		if (rowHeaderComponent == null) {
			JScrollPane enclosingScrollPane = (JScrollPane)scrollPane;
	
			//Resume the header table's layout.
			if (headerTable.layoutSuspended) {
				headerTable.layoutSuspended = false;
			}
	
			filterPanel = new JPanel();
			BoxLayout boxLay = new BoxLayout(filterPanel,BoxLayout.X_AXIS);
			filterPanel.setLayout(boxLay);

			if (headerTable.getRowHeader() != null) {
				filterPanel.add(headerTable.getRowHeader());
			}
			if (useActiveFilter) {
				filterPanel.add(this.getActiveFilterTable());
			}
			// Left-to-right order is row header, active filter, header table. The corner panel
			// built below follows the same order so the column headers sit above their columns.
			filterPanel.add(this.headerTable);
			
			//Align the components in the y direction
			Component[] comps = (Component[])filterPanel.getComponents();
			// Every child must be a JComponent. A Y alignment of 0 makes the BoxLayout align all
			// children at the top.
			for (int i = 0; i < comps.length; i++) {
				((JComponent)comps[i]).setAlignmentY(0.0f);
		    } //for
			filterPanel.setAlignmentY(0.0f);
			
			ResizableTableHeader rheader = (ResizableTableHeader)headerTable.getTableHeader();
			if (rheader != null) {
				rheader.setResizingAllowed(false);  
				JPanel jp = new JPanel();
				jp.setBackground ( headerTable.getBackgroundColor() ) ;
				jp.setLayout(new BoxLayout(jp,BoxLayout.X_AXIS));
				if (headerTable.getRowHeader() != null) {
					jp.add(headerTable.getRowHeader().getTableHeader());
				}
				if (useActiveFilter) {
					// The active filter has no column header, so an empty area of its width keeps
					// the header table's header aligned above the header table.
					jp.add(Box.createRigidArea(new Dimension(this.getActiveFilterTable().getPreferredSize().width,
																					 rheader.getPreferredSize().height)));
				}
				 jp.add(rheader);
				 enclosingScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,jp);
				 // The row header panel takes the corner panel's width so the two line up
				 // horizontally.
				 filterPanel.setPreferredSize(new Dimension(jp.getPreferredSize().width,
														filterPanel.getPreferredSize().height));
				} //if rheader not null
				
				// Row heights are reset after the panel is assembled and before the panel sizes
				// are recomputed.
				resetHeaderRowHeights(this.headerTable);
				if (useActiveFilter) resetHeaderRowHeights(this.getActiveFilterTable());
				updateHeaderPanelSizes();
				this.rowHeaderComponent=filterPanel;
		} //Table.rowHeaderComponent == null
	}

	@Override
    protected void configureEnclosingScrollPane() {
		// The superclass configures the scroll pane only when the header is fixed; otherwise
		// installScrollPaneHeader supplies the corner and row header.
		if (this.isHeaderFixed()) {
			super.configureEnclosingScrollPane();
		}
	}

	/** Gets the decision table model for this view. */
    public NdDecTableModel getDecTableModel() {
        return (NdDecTableModel)getTableModel().getDecTableModel();
    }    

    @Override
    public NdMetaphorModel getEditorModel () {
    	return getDecTableModel();
    }

    public void selectCellTemplate(int row, int col, String cellTemplate) {
    	// The template changes only if the current edit can be stopped; otherwise nothing happens
    	// and no message is shown.
    	if (this.stopEditing()) {
    		try {
    			getDecTableModel().selectCellTemplate(
    				new NdDecTableCellCoordinates(row, col), cellTemplate);
    			this.refreshCell(row, col);
    		}
    		catch (NdMetaphorModelException nmme) {
    			getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(), nmme.getMessage());
	    	}
    	}
    }

	/** Refresh the cell at row:col, usually after the cell template has changed and as a
	result the cell needs a different editor. */
    private void refreshCell(int row, int col) {
        // The cell definition must change before editing restarts, so editCellAt picks the editor
        // for the new template. This reopens editing on the cell.
        getTableModel().cellDefinitionChanged(row, col);  
        editCellAt(row, col);    	
    }
		
    public NdDecTableViewModel getTableModel() {
        return (NdDecTableViewModel)getModel();
    }    

    @Override
    public boolean usingCustomEditCommands() {
    	return true;
    }

/**
 * Add the jump to rule, edit, cell format, insert and rule id commands to the given menu.
 */
    @Override
    public void addPopupCommands (CommandPopupMenu popup, Point mouseLoc) {
		// Without a decision table model the popup gets no commands. The calls below set the order
		// of the groups in the menu.
		if (getDecTableModel() != null) {
			addJumpToRuleCommand(popup);
			addEditCommands(popup);
			addCellTemplateMenu(popup);
			addInsertOptionalMenus(popup);
			addInsertCaseMenu(popup);
			// Picker insert menus are offered only when the dynamic metaphor is enabled.
			if (getEditorModel().isDynamicMetaphorEnabled()) {			
				addInsertPickerMenus(popup);
			}
			addRuleIdMenuEntry(popup);
		}
    }
        
	/** Does nothing here; subclasses may add a jump to rule command */
	protected void addJumpToRuleCommand(CommandPopupMenu popup) {
	}

	/** Popup commands are fixed. This method does nothing */
	@Override
	public void setPopupCommands(String[] popupMenuCommandNames) {
	}
		
	/** Set the toolbar commands for this view. */
	@Override
	public void setToolbarCommands(String[] toolbarCommandNames) {
		this.toolbarCommandNames = toolbarCommandNames;
	}
		
	public String[] getToolbarCommands() {
		return toolbarCommandNames;
	}
	
	@Override
	public void addToolbarCommands(CommandToolBar toolbar) {
		// Without an editor context no toolbar commands are added.
		if (editorContext == null)
			return;

		NdMetaphorUICommand[] cmds = 
				getCommandMap().getCommands(getToolbarCommands());
		if (cmds == null)
			return;
		
		for (int i=0; i < cmds.length; i++) {
			// Separators are recognized by identity with the shared constant. They are neither
			// updated nor cast; every other command must be a CommandItem.
			if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
				toolbar.addSeparator();
			}
			else {
				cmds[i].updateCommand();
				toolbar.addCommand((CommandItem)cmds[i]);
			}
		}
	}
		
	/** Update the state of the toolbar commands */
	@Override
	public void updateToolbarCommands() {
		getCommandMap().updateCommands(getToolbarCommands());
	}
	
	public CommandMenu getCellTemplateMenu() {
		CommandMenu menu = null;
		// Returns null when the metaphor is not editable, no single cell is selected or the cell
		// has no templates. addCellTemplateMenu then adds nothing, not even a separator.
		if (canEditMetaphor()) {  //EditMode
			NdDecTableCellCoordinates coords = getSingleSelectedCell();
			if (coords != null) {
				CommandItem[] cmds = this.getCellCommands(coords.getRow(), coords.getColumn());
				if (cmds != null && cmds.length > 0) {
					menu = new LabeledSubMenu("ChangeCellFormat", NdStrings.get("ChangeCellFormat"));
					for (int k = 0; k < cmds.length; k++) {
						menu.addCommand(cmds[k]);
					}
				}
			}		// if this is an editable metaphor and the coordinates are defined
		} //canEditMetaphor
		return menu;
	}	

	public JMenuItem[] getCellLinkMenus() {
		NdMetaphorInstanceLinkInfo[] linkPaths = getLinkedInstantiationPaths();
		JMenuItem[] cmds = null;
		if (linkPaths != null && linkPaths.length > 0) {
			// One link gives two plain items; several links give two submenus with one entry per
			// link, labeled by the link's own label. The array always has two entries, and null is
			// returned when there are no links.
			if (linkPaths.length == 1) {
				cmds = new CommandMenuItem[2];
				NdMetaphorCommand cmd = metaphorCommands.createFollowLinkCommand(
						NdStrings.get("FollowLink") + "...", 
						linkPaths[0].getLinkPath(), linkPaths[0].getIndexOfContentElement()); 
				cmds[0] = new CommandMenuItem(cmd);
				NdMetaphorCommand cmd2 = metaphorCommands.createPreviewCommand(
						NdStrings.get("Preview") + "...", 
						linkPaths[0].getLinkPath(), linkPaths[0].getIndexOfContentElement());
				cmds[1] = new CommandMenuItem(cmd2);
			}
			else {
				cmds = new CommandMenu[2];
				cmds[0] = new LabeledSubMenu("FollowLink", NdStrings.get("FollowLink") + "...");
				cmds[1] = new LabeledSubMenu("Preview", NdStrings.get("Preview") + "...");
				for (int i = 0; i < linkPaths.length; i++) {
					NdMetaphorCommand cmd = metaphorCommands.createFollowLinkCommand(
							linkPaths[i].getLinkLabel(), 
							linkPaths[i].getLinkPath(), linkPaths[i].getIndexOfContentElement()); 
					((CommandMenu)cmds[0]).addCommand(cmd);
					NdMetaphorCommand cmd2 = metaphorCommands.createPreviewCommand(
							linkPaths[i].getLinkLabel(),
							linkPaths[i].getLinkPath(), linkPaths[i].getIndexOfContentElement());
					((CommandMenu)cmds[1]).addCommand(cmd2);
				}
			}
		}
		return cmds;
	}
	
	/** Is the FollowLink command available on the popup menu?  true if the
	 * single selected cell is a link cell and the editor runs in the standalone
	 * RMA, false otherwise.
	 */
	@Override
	public boolean canAddLinkCommandOnPopup() {
		NdDecTableCellCoordinates coords = getSingleSelectedCell();
		if (coords != null &&
				getTableModel().getCellInfo(coords.getRow(), coords.getColumn()).isLink()) {
			// Besides the standalone RMA, the command also requires that no custom filter is
			// allowed and no visual diff is showing.
			if (getEditorContext().isInStandaloneRMA() &&
					!allowsCustomFilter() && !isShowingVisualDiff())
				return true;
		}
		return false;
	}
	
	public PopupTemplateListCommand getPopupTemplateListCommand() {
		// Created on first use and reused afterwards.
		if (popupTemplateCommand == null)
			popupTemplateCommand = createPopupTemplateListCommand();
		return popupTemplateCommand;
	}
	
	/**
	 * Creates the cell editor for the filter combo box of the given column.
	 * An invalid filter is shown in red.
	 */
	private TableCellEditor createFilterCellEditor(JComboBox fb, int col) {
		TableFilter filter = ((FilteringTableModel)getModel()).getFilter(col);
		Color fgRestoreColor = Color.black;
		// Black is used whenever there is no filter or the filter is valid.
		if (filter != null && filter.isFilterInvalid())
			fgRestoreColor = Color.red;
		
		fb.getEditor().getEditorComponent().setForeground(fgRestoreColor);

		TableCellEditor editor = null;
		if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_14)) {
		   editor = new ComboBoxCellEditor(fb);
		}
		else {
			editor = new LegacyComboCellEditor(fb);
		}
		return editor;
	}

	/**
	 * If a cell editor is currently open and holds a FixedSizeDropDown,
	 * schedule a resize of that drop down, then resize and repaint the table.
	 */
	private void finishInlineEdit() {
		if (isEditing()) {
			int currentRow = getEditingRow();
			int currentCol = getEditingColumn();
			TableCellEditor cellEditor = getNdCellEditor(currentRow, currentCol);
			Container cellComponent;
			// -1 means no cell is being edited; the table is still resized and repainted.
			if (currentRow != -1 && currentCol != -1) {
				//Get the widget for the table cell being edited
				cellComponent = (Container) cellEditor.getTableCellEditorComponent(this,
										getValueAt(currentRow,currentCol),
							     		isCellSelected(currentRow,currentCol),
							     		currentRow,currentCol);
				
				//See if this widget has a FixedSizeDropDown as a child
				Component[] components = (Component[])cellComponent.getComponents();
				int numComponents = components.length;
				FixedSizeDropDown fixedSizeDropDown = null;
				// Only direct children are searched, and only the first FixedSizeDropDown found is
				// used.
				for (int i = 0; i < numComponents; i++) {  //Find the FixedSizeDropdown if its there
					if (components[i] instanceof FixedSizeDropDown) {
						fixedSizeDropDown = (FixedSizeDropDown) components[i];
						break;
					}
				}
				//If the widget has a fixed size drop down, schedule its resize.
				if (fixedSizeDropDown != null) {
					fixedSizeDropDown.scheduleResize();
				}
			} //if cell selected
			resizeAndRepaint();
		} //if editing
	}
	
	
/**
  * Gets the command items for the currently selected cell.
  * Return null if none valid.
  */
private CommandItem[] getSelectedCellCommands() {
	if (getDecTableModel() != null) {
		NdDecTableCellCoordinates coords = getSingleSelectedCell();
		if (coords != null) {
			return getCellCommands(coords.getRow(), coords.getColumn());
		}
	}
	return null;
}

/** Gets the commands for the given cell (not necessarily the selected cell) */
private CommandItem[] getCellCommands(int row, int col) {
	CommandItem[] cellCommands = null;
	NdRangeTableCellTemplatesInfo templateInfo = getTableModel().getCellTemplatesInfo(row, col);
	if (templateInfo != null) {
		String[] cellTemplates = templateInfo.getAllowedCellTemplateDisplayNames();
		if (cellTemplates != null && cellTemplates.length > 0) {
			// At most ten templates are listed directly, and the rest go behind one extra "more
			// formats" command. Example: 14 templates give an array of 11 (ten select commands,
			// then the more-formats command at index 10). With 7 templates the array has 7 entries
			// and no extra one.
			int maxImmediateMenuLength = 10;
			int numCellTemplates = Math.min(cellTemplates.length,
																		  maxImmediateMenuLength);
			if (numCellTemplates < cellTemplates.length)
				cellCommands = new CommandItem[numCellTemplates+1];
			else
				cellCommands = new CommandItem[numCellTemplates];
			for (int n = 0; n < numCellTemplates; n++) {
				cellCommands[n]=this.createSelectTemplateCommand(cellTemplates[n],row,col);
			}
			if (numCellTemplates < cellTemplates.length) {
				cellCommands[numCellTemplates]=createMoreFormatsCommand(row,col,cellTemplates);
			}
		} //If there are cell templates
	} //If there is cell template info

	return cellCommands;
}

/** Add menu commands (ChangeCellFormat submenu) for the selected cell, if any.*/
private void addCellTemplateMenu(CommandPopupMenu pm) {
	CommandMenu menu = getCellTemplateMenu();
    if (menu != null) {
		pm.addSeparator();
		pm.add(menu);
	}
}

/** Get the commands for inserting a new case before and after the selected rows/columns */
public CommandItem[] getInsertCaseMenus() {
	// Returns an empty array rather than null when the metaphor cannot be edited, so callers can
	// read its length directly.
	if (!canEditMetaphor()) return new CommandItem[0];

	TableHeaderSelectionEvent tse = getSelectionState();
	int index = tse.getIndex();
	int extent = tse.getExtent();
	// A slot stays null when that insert is not allowed; addInsertCaseMenu skips null entries.
	CommandItem[] caseCommands = new CommandItem[2];
	boolean anyCommand = false;
	NdMetaphorTableCommandSupport commandSupport = getCommandSupport();

	// Selection id 0 means rows and 1 means columns; any other id yields no commands.
	switch (tse.getId()) {
		case 0: //row selection
			if (commandSupport.canInsertRow(index)) {
				caseCommands[0] = createCellFormatCommand("InsertNewRowCaseAbove",
						NdStrings.get("InsertRowBefore"), 0, index, false);
				anyCommand = true;
			}
			// The last selected row is index + extent - 1. Example: index 3, extent 2 covers rows
			// 3 and 4, so "after" is anchored on row 4.
			if (commandSupport.canInsertRowAfter(index + extent - 1)) {
				caseCommands[1] = createCellFormatCommand("InsertNewRowCaseBelow",
						NdStrings.get("InsertRowAfter"), 0, index + extent - 1, true);
				anyCommand = true;
			}
			break;
		case 1: //column selection
			if (commandSupport.canInsertColumn(index)) {
				caseCommands[0] = createCellFormatCommand("InsertNewColumnCaseLeft",
						NdStrings.get("InsertColumnBefore"), 1, index, false);
				anyCommand = true;
			}
			// Availability is tested at the column just past the selection, while the command is
			// anchored on the last selected column with the "after" flag set.
			if (commandSupport.canInsertColumn(index + extent)) {
				caseCommands[1] = createCellFormatCommand("InsertNewColumnCaseRight",
						NdStrings.get("InsertColumnAfter"), 1, index + extent - 1, true);
				anyCommand = true;
			}
			break;
		default:
			//nothing to add
			break;
	}
	// Returns an empty array rather than nulls, so the caller adds no separator when neither
	// insert is possible.
	if (!anyCommand) return new CommandItem[0];
	return caseCommands;
}

/* Add the insert case commands for the selected row/column. */
private void addInsertCaseMenu(CommandPopupMenu pm) {
	CommandItem[] caseCommands = getInsertCaseMenus();
	int numCommands = caseCommands.length;
	if (numCommands > 0) {
		pm.addSeparator();
		for (int n = 0; n < numCommands; n++) {
			if (caseCommands[n] != null) {
				pm.addCommand(caseCommands[n]);
			}
		}
	}
}

/** Get the submenus for inserting optional rows and columns */
public CommandMenu[] getInsertOptionalsMenus() {
	if (!canEditMetaphor()) return new CommandMenu[0];

	NdMetaphorTableCommandSupport commandSupport = getCommandSupport();
	TableHeaderSelectionEvent tse = getSelectionState();
	int index = tse.getIndex();
	int extent = tse.getExtent();
	int newIndex;
	int numberPerAxis = 2;
	// Slots 0..numberPerAxis-1 hold action submenus and the next numberPerAxis slots hold
	// condition submenus. In each pair the first is "before" and the second "after". Slots that
	// are not allowed stay null and are skipped below, so the returned array always has length 4
	// but may hold nulls.
	int totalSubmenusToCreate = 2*numberPerAxis;
	int[] menuTypes = new int[totalSubmenusToCreate];
	String[] menuTitles = new String[totalSubmenusToCreate];

	String[][] commandNames = new String[totalSubmenusToCreate][];
	String[][] commandLabels = new String[totalSubmenusToCreate][];
		
	switch (tse.getId()) {
		case 0: //row selection
			for (int n=0; n < numberPerAxis; n++) {
				newIndex = index+n;
				if (commandSupport.canInsertOptionalConditionRow(newIndex)){
					commandNames[n] = commandSupport.getOptionalActionNames();
					commandLabels[n] = commandSupport.getOptionalActionLabels();
					menuTypes[n] = 4;
					menuTitles[n] = this.actionRowLabels[n];
				}
				if (commandSupport.canInsertOptionalConditionRow(newIndex)){
					commandNames[n+numberPerAxis] = commandSupport.getOptionalRowNames();
					commandLabels[n+numberPerAxis] = commandSupport.getOptionalRowLabels();
					menuTypes[n+numberPerAxis] = 2;
					menuTitles[n+numberPerAxis] = this.conditionRowLabels[n];
				}
			} //for selection indices
			break;
		case 1: //column selection
			for (int n=0; n < numberPerAxis; n++) {
				newIndex = index+n;
				if (commandSupport.canInsertOptionalActionColumn(newIndex)) {
					commandNames[n] = commandSupport.getOptionalActionNames();
					commandLabels[n] = commandSupport.getOptionalActionLabels();
					menuTypes[n] = 5;
					menuTitles[n] = this.actionColumnLabels[n];
					}
				if (commandSupport.canInsertOptionalConditionColumn(newIndex)){
					commandNames[n+numberPerAxis] = commandSupport.getOptionalColumnNames();
					commandLabels[n+numberPerAxis] = commandSupport.getOptionalColumnLabels();
					menuTypes[n+numberPerAxis] = 3;
					menuTitles[n+numberPerAxis] = this.conditionColumnLabels[n];
				}
			} //for selection indices
			break;
		default:
			//nothing to add
			break;
	} //switch on selection type ID

	CommandMenu[] menuItems = new CommandMenu[totalSubmenusToCreate];
	for (int n = 0; n < totalSubmenusToCreate; n++) {
		if (commandNames[n] != null && commandNames[n].length > 0) {
			menuItems[n] = new LabeledSubMenu(menuTitles[n],menuTitles[n]);
			if (canEditMetaphor()) {
				newIndex = index;
				// This relies on numberPerAxis being 2: odd slots (1 and 3) are the "after"
				// submenus and are anchored past the selection, even slots at its first index.
				// Example: index 3, extent 2 gives 3 for "before" and 5 for "after".
				if (n%2 != 0) newIndex+=extent;

				// Same ten-entry limit as the cell format menu; longer lists end with one choice
				// command that receives the full name and label arrays.
				int maxImmediateMenuLength = 10;
				int numCommands = Math.min(commandNames[n].length,
																		  maxImmediateMenuLength);
				for (int index1 = 0; index1 < numCommands; index1++) {
					menuItems[n].addCommand(createCellFormatCommand(commandNames[n][index1],
																  commandLabels[n][index1],
																  menuTypes[n],newIndex,false));
				}
				if (numCommands < commandNames[n].length) {
					menuItems[n].addCommand(createChoiceCommand(commandNames[n],
																  commandLabels[n],
																  menuTypes[n],
																  newIndex));
				}
			}
			else
				menuItems[n].setEnabled(false);  //Not edit mode; disable menu
		}
	} //for all menu items
	return menuItems;
}
}

/*
 * Hosts a decision-table editor inside the generic metaphor panel. createView builds a
 * HostedTableView, and attachListeners wires one shared ViewUpdateListener to that view and to
 * either its header table or its row header table. Every selection, header-item or model change
 * then calls updateAllCommands. getHostedComponent shows the view in a scroll pane, or a warning
 * label when the model has no cell groups. getActiveView decides whether commands and popup
 * entries act on the main table or on its header table. disposeView detaches what addViewListeners
 * attached before the view is unregistered and disposed.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.ItemChangeListener;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.util.NdSystemProperties;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// super: Metaphor hosting panel implementation
public class NdDecTableHostingPanel
    extends NdMetaphorHostingPanel
    implements NdDecTableCommandNames
{
    // super: Custom implementation of view component for D-Tables
    private class HostedTableView extends NdDecTableInstanceEditorView
    {
        // super: C'tor
        HostedTableView(NdEditorContext context, NdDevSimpleOptionsItem item)
        {
            super(context, item);
        }

        /**
         * Overrides the view's accessor so it reports the applet held by the enclosing panel
         * instead of a value of its own.
         */
        public Applet getParentApplet()
        {
            return NdDecTableHostingPanel.this.getParentApplet();
        }

        // super: Ensures vertical scrolling advances by at least one unit
        public int getScrollableUnitIncrement(
            Rectangle visibleRect,
            int orientation,
            int direction)
        {
            // Only a zero step on a downward vertical scroll is raised, to 1, so scrolling down
            // always moves. For example, super returning 0 with direction 1 gives 1. Upward or
            // horizontal scrolls and non-zero steps pass through unchanged.
            int increment = super.getScrollableUnitIncrement(visibleRect, orientation, direction);

            if (orientation ==  SwingConstants.VERTICAL &&
                direction > 0 &&
                increment == 0 )
            {
                increment = 1;
            }

            return increment;
        }
    }

    // super: Specialized implementation of the selection info listener
    private class ViewUpdateListener implements ItemChangeListener,
        ListSelectionListener, NdMetaphorChangeListener
    {
        // super: Reacts to item changes of the view
        public void itemChanged(TableHeaderSelectionEvent e)
        {
            // A header item change can alter which commands apply, so all of them are
            // re-evaluated.
            updateAllCommands();
        }

        // super: Reacts to row and column selections
        public void valueChanged(ListSelectionEvent e)
        {
            // Update for any changed range with a valid first index
            int first_index = e.getFirstIndex();
            // A first index of -1 is skipped. Any other change, whatever its span, refreshes the
            // commands.
            if (first_index != -1)
            {
                updateAllCommands();
            }
        }

        // super: Reacts to metaphor changes
        public void metaphorChanged()
        {
            // A model change can add or remove cells, so command enablement is recomputed.
            updateAllCommands();
        }
    }

    // <-- Member variables ------------------------------------------------------------------- -->

    private Applet parentApplet2 = null;
    /**
     * One instance is registered on every source, so removeViewListeners detaches whichever
     * instance this field holds at that time. attachListeners replaces it on each call.
     */
    private ViewUpdateListener viewListener;

    // -------------------------------------------------------------------------------------------
    // Custom method definitions
    // -------------------------------------------------------------------------------------------

    public Applet getParentApplet()
    {
        return parentApplet2;
    }

    /**
     * Stores the applet and then hands it to the current view. A table view applies its filters
     * from parameters only after it has received the applet.
     */
    public void setParentApplet(Applet a)
    {
        this.parentApplet2 = a;

        getView().setParentApplet(a);
        if ( getView() instanceof NdMetaphorTableView ){
        	((NdMetaphorTableView) getView()).setFiltersFromParameters();
        }
    }

    // super: Standard c'tor
    public NdDecTableHostingPanel(NdMetaphorModel model,
					  NdEditorContext context,
					  NdDevSimpleOptionsItem options,
					  int axis, int dims, boolean aVertical,
					  boolean assignForm)
    {
	// The model must be an NdDecTableModel, or the cast below throws ClassCastException.
	super(model, context, options, axis, dims, aVertical, assignForm);

        NdDecTableModel decTableModel = (NdDecTableModel)model;
	if (decTableModel.instanceHasCellGroups())
        {
        	  // Toolbar commands are set only when cell groups exist. Without them the hosted
        	  // component is the warning label from createWarningComponent, so there is nothing to
        	  // edit.
        	  setToolbarCommands(getToolbarCommandNames());
        }
    }

    // -------------------------------------------------------------------------------------------
    // Superclass method overrides
    // -------------------------------------------------------------------------------------------

    // super: Retrieves the normal font of the view
    protected Font getMetaphorNormalFont()
    {
        // The font comes from the options entry, so changing the key changes the font for every
        // decision-table view.
        return (getOptions().getFontOption("dectable.font.default"));
    }

    // super: Retireves the displayed entity type for displayed metaphors
    protected String getMetaphorTypeName()
    {
        return (NdStrings.get("DecisionTable"));
    }

    // super: Reference template options used to hide or display tabular fields
    protected String getShowNameFieldOption()
    {
        return ("dectable.show.name.field");
    }

    // super: Adds a metaphor change listener to the view
    public void addMetaphorChangeListener(NdMetaphorChangeListener l)
    {
        ((NdMetaphorTableView)getView()).addDecTableModelListener(l);
    }

    // super: Removes a metaphor change listener from the view
    public void removeMetaphorChangeListener(NdMetaphorChangeListener l)
    {
        // When no view exists, removal does nothing.
        NdMetaphorTableView view = (NdMetaphorTableView)getView();
        if (view != null)
        {
            view.removeDecTableModelListener(l);
        }
    }

    // super: Override for specialized table view
    // note: additional scrolling logic for fixed tables requires access to the view within the table
    protected NdMetaphorInstanceEditorView createView(NdEditorContext context,
                                    NdDevSimpleOptionsItem options,
                                    boolean assignForm)
    {
        // The parent applet is passed at the end, so the view reads it through its getParentApplet
        // override on the panel.
        final HostedTableView tableView = new HostedTableView(context, options);
        if (assignForm)
        {
            // The assign form and the plain editor pass different selection-header values, 4 and
            // 3. Only the plain editor also locks column reordering.
            tableView.setSelectionHeaders(4);
        }
        else
        {
        	tableView.setSelectionHeaders(3);
        	tableView.getTableHeader().setReorderingAllowed(false);

            // NdDecTableInstanceEditorView always answers true, so every non-assign view built
            // here gets the key forwarding below.
            if (tableView.isHeaderFixed()) {
                // need this in order to scroll table upon stepping over headerTable bounds
                tableView.getRowHeader().addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        // Key presses in the row header go to the table's edit-key handling, so
                        // keyboard moves past the header boundary also scroll the table.
                        tableView.handleEditKey(e);
                    }
                });
            }
        }
        // disposeView unregisters the same component tree, so both calls must stay paired.
        getComponentTracker().registerRecursively(tableView);
        tableView.setParentApplet(getParentApplet());
        return tableView;
    }

    // super: Attaches change listeners which are specific to decision tables
    protected void attachListeners(NdMetaphorInstanceEditorView aView)
    {
        // A fresh listener is created before wiring. The header table takes precedence, and the
        // row header table is wired only when no header table exists. disposeView follows the same
        // choice.
        NdMetaphorTableView view = (NdMetaphorTableView)aView;
        viewListener = new ViewUpdateListener();
        addViewListeners(view);
        if (view.getHeaderTable() != null)
        {
            addViewListeners(view.getHeaderTable());
        }
    	else if (view.getRowHeaderTable() != null)
    	{
    	    addViewListeners(view.getRowHeaderTable());
    	}
    }

    /**
     * Returns the header table only when the main view has no selected row and no selected header
     * row or column, while the header table does have a selected row. For example, after clicking
     * a header-table row only, popup and commands act on the header table. In every other case
     * they act on the main view.
     */
    public NdMetaphorInstanceEditorView getActiveView() {
        NdMetaphorTableView view = (NdMetaphorTableView) super.getView();
        if (view.getHeaderTable() != null &&
                view.getSelectedRow() == -1 &&
                view.getSelectedHeaderRow() == -1 &&
                view.getSelectedHeaderColumn() == -1 &&
                view.getHeaderTable().getSelectedRow() != -1)
        {
            return view.getHeaderTable();
        }
        return view;
    }

    @Override
    protected NdMetaphorCommands createMetaphorCommands(NdEditorContext context, NdMetaphorInstanceEditorView view) {
        NdMetaphorTableView tableView = (NdMetaphorTableView) view;
        // For fixed-header views, commands resolve their target on each call through getActiveView
        // instead of being bound to the view given here.
        return tableView.isHeaderFixed() ? new ActiveViewCommands(context, view) : super.createMetaphorCommands(context, view);
    }

    // super: Removes all listeners from the component and the assigned table header, if existing
    protected void disposeView(NdMetaphorInstanceEditorView aView)
    {
        // Listeners come off first, then the component tree is unregistered, and the view is
        // disposed last, so no event reaches a disposed view.
        NdMetaphorTableView view = ((NdMetaphorTableView)aView);
        removeViewListeners(view);
        if (view.getHeaderTable() != null)
        {
            removeViewListeners(view.getHeaderTable());
        }
    	else if (view.getRowHeaderTable() != null)
    	{
    	    removeViewListeners(view.getRowHeaderTable());
    	}
        getComponentTracker().unregisterRecursively(view);
        view.dispose();
    }

    // super: Removes custom listeners for the decision table view components
    private void removeViewListeners(NdMetaphorTableView view)
    {
        // Mirrors addViewListeners for the same view, including the optional row header and table
        // header.
        view.getColumnModel().getSelectionModel().removeListSelectionListener(viewListener);
        view.getSelectionModel().removeListSelectionListener(viewListener);
        view.removeSelectionListener(viewListener);
        view.removeDecTableModelListener(viewListener);
    	if (view.getRowHeader() != null)
    	{
    	    view.getRowHeader().removeMouseListener(getMouseListener());
    	}
        if (view.getTableHeader() != null)
        {
        	view.getTableHeader().removeMouseListener(getMouseListener());
        }
	view.removeMouseListener(getMouseListener());
    }

    // super: Retrieves the component hosted within the editor based on the specified diagram editor view
    protected Component getHostedComponent(NdMetaphorInstanceEditorView view)
    {
        NdMetaphorTableView tableView = (NdMetaphorTableView) view;
        // A model without cell groups cannot be edited, so a warning label replaces the scroll
        // pane.
        if (tableView.getTableModel().getDecTableModel().instanceHasCellGroups() == false)
        {
            return createWarningComponent(tableView.getTableModel().getDecTableModel().getTableInfo());
        } else
        {
            return new JScrollPane((Component)view);
        }
    }

    /**
     * Picks the message from the table info. With no dynamic action group and no dynamic condition
     * group, the label reports that no cell groups were found. When at least one dynamic group
     * exists, it reports the missing static column instead.
     */
    static Component createWarningComponent(NdDecTableInfo info)
    {
        String message;

        if (!info.containAnyDynamicActionCellGroup() && !info.containAnyDynamicConditionCellGroup())
        {
            message = NdStrings.get("CouldNotFindCellGroups");
        }
        else
        {
            message = NdStrings.get("NoStaticColumnWarning");
        }
        // The HTML body fixes the width at 400px, so long messages wrap instead of widening the
        // label.
        JLabel label = new JLabel("<html><body style='width: 400px; padding: 5px; background-color:#FCF8E3; color:#737270'>" + message + "</body></html>");
        label.setBackground(Color.white);
        label.setIcon(new ImageIcon(NdDevImage.getImage("TableWarning")));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    // super: Retrieves and adds commands necessary for table manipulation and condition/action insertion
    // therein
    protected void addPopupCommands(CommandPopupMenu popup, Point point)
    {
        // Menus come from the active view, so a popup opened on the header table lists that
        // table's entries.
        NdMetaphorTableView view = (NdMetaphorTableView) getActiveView();
        view.addJumpToRuleCommand(popup);
        CommandMenu mTemplate = view.getCellTemplateMenu();
        boolean hasAnyTemplateMenu = mTemplate != null;

        CommandMenu[] mInsertOptional = view.getInsertOptionalsMenus();
        NdMetaphorCommand[] mInsertPicker = view.getInsertPickerMenuItems();

        int numOptionals = mInsertOptional.length;
        CommandItem[] mInsertCase = view.getInsertCaseMenus();
        int numCases = mInsertCase.length;

        int lMenus = 0;
        // lMenus counts the insert menus that will be added. It starts at the template menu (0 or
        // 1) plus all optional and case slots, and each null slot is then subtracted. For example,
        // template present, two optionals with one null, and one null case give 1 + 2 + 1 - 1 - 1
        // = 2, so a separator, the template and one optional are added.
        lMenus += hasAnyTemplateMenu ? 1 : 0 ;
        lMenus += numOptionals;
        lMenus += numCases;

        // Next, the standard routines - on a fixed table,
        // these commands could interfere with the purpose/contents of the table+headerTable
        addPopupCommands(popup, new String[] { "Cut", "Copy", "Paste", "Delete" });

        // ok, before we fiddle with subcells, do we have a need for this here?
        if (view.canAddLinkCommandOnPopup())
        {
            JMenuItem[] items = view.getCellLinkMenus();
            // An empty non-null array still adds the separator, with no items after it.
            if (items != null) {
                // super: Separate this ultra-special command from the others
                popup.addSeparator();
                for (int i = 0; i< items.length; ++i) {
                    popup.add(items[i]);
                }
            }
        }

        for (int i = 0; i< numOptionals; ++i) {
            if (mInsertOptional[i] == null) {
                --lMenus;
            }
        }
        for (int i = 0; i< numCases; ++i) {
            if (mInsertCase[i] == null) {
                --lMenus;
            }
        }

        // Without any surviving insert menu, the separator is skipped as well.
        if (lMenus>0)
        {
            // Add a separator line
            popup.addSeparator();
            if ( hasAnyTemplateMenu ){
            	popup.add(mTemplate);
            }

            for (int i = 0; i< numOptionals; ++i) {
                if (mInsertOptional[i] != null) {
                    popup.add(mInsertOptional[i]);
                }
            }

            for (int i = 0; i< numCases; ++i) {
                if (mInsertCase[i] != null) {
                    popup.addCommand(mInsertCase[i]);
                }
            }
        }

        int numPickers = mInsertPicker.length;
        if (numPickers>0)
        {
            // The picker separator is added only when at least one non-null picker command exists.
            boolean pickerNull = true;
            for (int i = 0; i < numPickers; ++i) {
                if (mInsertPicker[i] != null) {
                    pickerNull = false;
                    break;
                }
            }
            if (pickerNull == false) {
                popup.addSeparator();
            }

            for (int i = 0; i< numPickers; ++i) {
                if (mInsertPicker[i] != null) {
                    popup.addCommand(mInsertPicker[i]);
                }
            }

        }

        // The rule id entry always comes last, after any separators above.
        view.addRuleIdMenuEntry(popup);
    }

    // <-- Custom methods for custom implementation ------------------------------------------- -->

    // super: Attaches mouse and selection listeners to the view
    private void addViewListeners(NdMetaphorTableView view)
    {
        // One mouse listener serves the table, its row header and its table header, so popups open
        // from any of them.
        view.addMouseListener(getMouseListener());
	if (view.getRowHeader() != null)
	{
	    view.getRowHeader().addMouseListener(getMouseListener());
	}
        if (view.getTableHeader() != null)
        {
            view.getTableHeader().addMouseListener(getMouseListener());
        }
        // The same listener receives custom selection events, row selection, column selection and
        // model changes, and each of them refreshes commands.
        view.addSelectionListener(viewListener);
        view.getSelectionModel().addListSelectionListener(viewListener);
        view.getColumnModel().getSelectionModel().addListSelectionListener(viewListener);
        view.addDecTableModelListener(viewListener);
    }

    // super: Defines the names of the commands shown in the toolbar
    private String[] getToolbarCommandNames()
    {
        // Thirteen base entries, where "separator" marks a toolbar gap.
        String[] toolbarCommands = new String[] { "Cut", "Copy", "Paste", "Delete",
            "separator", "AppendOrInsertNewRowCase", "AppendOrInsertNewColumnCase",
            "separator", "MoveUpOrLeft", "MoveDownOrRight",
            "ExportDecisionTable", "ImportDecisionTable",
            "ToggleTableFilter" };

        boolean showStaticColumns = true;
        String[] result = null;
        // In standalone mode with a non-zero table layout, "Print" is appended, making 14 entries.
        // Otherwise the base list is used unchanged.
        if ( (getEditorContext().isInStandaloneRMA()) && (((NdMetaphorTableView)(super.getView())).getTableModel().getTableInfo().getTableLayout() != 0)) {
        	showStaticColumns = false;
        	result = new String[toolbarCommands.length + 1];
            System.arraycopy(toolbarCommands, 0, result, 0, toolbarCommands.length);
            System.arraycopy(new String[] { "Print"}, 0, result, toolbarCommands.length, 1);
        }

        if (showStaticColumns)
        {
           result = toolbarCommands;
        }

        // When the verify command is enabled, "Verify" is appended to whichever list was chosen,
        // for example 13 becoming 14 or 14 becoming 15.
        if(NdSystemProperties.isMetaphorVerifyCommandEnabled() && result!=null){
        	String[] verifyResult = new String[result.length + 1];
        	System.arraycopy(result, 0, verifyResult, 0, result.length);
        	System.arraycopy(new String[] { "Verify"}, 0, verifyResult, result.length, 1);
        	return verifyResult;
        }
        
        return result;
    }
    
    /**
     * Overrides getView so every command looks up its target through getActiveView when it runs,
     * following the current selection.
     */
    private class ActiveViewCommands extends NdMetaphorCommands {
        public ActiveViewCommands(NdEditorContext context, NdMetaphorInstanceEditorView view) {
            super(context, view);
        }

        @Override
        public NdMetaphorInstanceEditorView getView() {
            return NdDecTableHostingPanel.this.getActiveView();
        }
    }
}

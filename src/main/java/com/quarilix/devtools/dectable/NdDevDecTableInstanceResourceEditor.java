package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.CellHost;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.ItemChangeListener;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.ui.TableHeaderSelectionEvent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.metaphor.dectable.NdDecTableModifiedException;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 *  Class NdDevDecTableInstanceResourceEditor
 *
 *     Editor for DecTable Instance Resources
 */
public class NdDevDecTableInstanceResourceEditor extends NdDevMetaphorInstanceResourceEditorAdapter
        implements
        NdMetaphorChangeListener,
        ItemChangeListener,
        ListSelectionListener {

    /**
     * Built once in the constructor and set to null by dispose(), so calls after dispose() find no
     * view.
     */
    private NdDecTableInstanceEditorView editorView;
    /**
     * Null until setEditedResource() receives a non-null resource; each such call replaces it with
     * a new model.
     */
    private NdDecTableInstanceModel instanceModel;

    /**
     * Passes key events from the row header to the view for header cell selection.
     */
    private final KeyAdapter rowHeaderKeyListener = new KeyAdapter() {
        @Override
        public void keyPressed(final KeyEvent event) {
            NdDevDecTableInstanceResourceEditor.this.editorView.handleEditKey(event);
        }
    };

    /**
     * Only the main table is registered here; the header and row header tables are registered in
     * setEditedResource() once a model is first set.
     */
    public NdDevDecTableInstanceResourceEditor(final NdAdvisorBuilderContext context) {
        super(context, NdStrings.get("DecisionTable"));
        final NdDevDecTableOptions options = new NdDevDecTableOptions(context);

        this.editorView = new DecTableEditorView(context, this, options);
        // In Eclipse mode the Cut, Copy and Paste commands use the "_eclipse" images.
        if (getContext().getBuilderArgs().isEclipseMode()) {
            this.editorView.getCommandMap().getCommand("Cut").setImage(NdDevImage.getImage("Cut_eclipse"));
            this.editorView.getCommandMap().getCommand("Copy").setImage(NdDevImage.getImage("Copy_eclipse"));
            this.editorView.getCommandMap().getCommand("Paste").setImage(NdDevImage.getImage("Paste_eclipse"));
        }

        attachTableListeners(this.editorView);

        final EditorScrollPane scrollPane = new EditorScrollPane(this.editorView);

        getContentPanel().add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Lets the editor clean up, because it is no longer displayed.
     */
    @Override
    public void dispose() {
        // Each registration made in attachTableListeners() is removed here, so the views stop
        // calling this editor before they are disposed.
        super.dispose();
        detachTableListeners(this.editorView);
        if (this.editorView.getHeaderTable() != null) {
            detachTableListeners(this.editorView.getHeaderTable());
        }
        if (this.editorView.getRowHeaderTable() != null) {
            detachTableListeners(this.editorView.getRowHeaderTable());
        }

        // Both references are cleared afterward, so the getters return null from then on.
        this.editorView.dispose();
        if (this.instanceModel != null) {
            this.instanceModel.dispose();
        }

        this.editorView = null;
        this.instanceModel = null;
    }

    public NdDecTableInstanceModel getInstanceModel() {
        return this.instanceModel;
    }

    public NdDecTableInstanceEditorView getEditorView() {
        return this.editorView;
    }

    /**
     * Register this editor as a listener to the specified table.
     */
    private void attachTableListeners(final NdMetaphorTableView table) {
        // Tables with a fixed header are registered as unfocusable; detachTableListeners() must
        // undo each registration made here, in the same set.
        if (table.isHeaderFixed()) {
            getFocusEventChannel().addUnfocusableComponent(table);
        }
        getContext().getTableManager().addListener(table);
        table.addDecTableModelListener(this);
        table.addSelectionListener(this);
        table.getSelectionModel().addListSelectionListener(this);
        table.getColumnModel().getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Deregister this editor as a listener of the specified table.
     */
    private void detachTableListeners(final NdMetaphorTableView table) {
        if (table.isHeaderFixed()) {
            getContext().getFocusEvents().removeUnfocusableComponent(table);
        }
        getContext().getTableManager().removeListener(table);
        table.removeDecTableModelListener(this);
        table.removeSelectionListener(this);
        table.getSelectionModel().removeListSelectionListener(this);
        table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
    }

    /**
     * A NdDecTableInstanceEditorView subclass that adds custom context menu elements.
     */
    private class DecTableEditorView extends NdDecTableInstanceEditorView {
        /**
         * Kept separately because the superclass receives only the editor context, and the
         * jump-to-rule support is reached through this builder context.
         */
        private NdAdvisorBuilderContext builderContext;

        public DecTableEditorView(final NdAdvisorBuilderContext context, final NdEditorContext editorContext, final NdDevSimpleOptionsItem item) {
            super(editorContext, item);
            this.builderContext = context;
        }

        /*
          * Custom right-click options  support jumping to rules that define an action entry.
          */
        @Override
        protected void addJumpToRuleCommand(final CommandPopupMenu popupMenu) {
            // The jump command is offered only when the selection covers actions and every
            // selected cell resolves to one and the same rule. Which event ids count as actions
            // depends on the table layout: ROW_SELECTED with layout 1, COLUMN_SELECTED with layout
            // 0, or NO_HEADER_SELECTED with any layout.
            final TableHeaderSelectionEvent event = getSelectionState();

            boolean actionsSelected = false;

            switch (event.getId()) {
                case TableHeaderSelectionEvent.ROW_SELECTED:
                    if (getTableModel().getTableInfo().getTableLayout() == 1) {
                        actionsSelected = true;
                    }
                    break;

                case TableHeaderSelectionEvent.COLUMN_SELECTED:
                    if (getTableModel().getTableInfo().getTableLayout() == 0) {
                        actionsSelected = true;
                    }
                    break;

                case TableHeaderSelectionEvent.NO_HEADER_SELECTED:
                    actionsSelected = true;
                    break;

                default:
                    break;
            }

            // With no selected row, no jump command is added.
            int row = NdDevDecTableInstanceResourceEditor.this.editorView.getSelectedRow();
            if (row == -1) {
                return;
            }
            int col = NdDevDecTableInstanceResourceEditor.this.editorView.getSelectedColumn();

            final NdDecTableCellRange range = getSelectedCellRange();

            if (actionsSelected && range != null) {
                NdDevRuleResource bindingRule = null;

                final NdDecTableCellCoordinates[] coords = range.getAllCoordinates();
                for (int i = 0; i < coords.length; i++) {
                    // Map the coordinates back to the original model
                    if (NdDevDecTableInstanceResourceEditor.this.editorView.getTableModel() instanceof FilteringTableModel) {
                        final FilteringTableModel model = (FilteringTableModel) NdDevDecTableInstanceResourceEditor.this.editorView.getTableModel();
                        row = model.getMapper(0).toModelRow(coords[i].getRow());
                        col = model.getMapper(1).toModelColumn(coords[i].getColumn());
                    } else {
                        row = coords[i].getRow();
                        col = coords[i].getColumn();
                    }
                    // row and col are converted to model coordinates only when the view's model
                    // filters; otherwise each cell's own row and column are used.
                    final NdDevRuleResource rule = this.builderContext.getCommandManager().getJumpToRuleSupport().getRuleResource(row, col);
                    // The first cell's rule becomes the candidate. A later null or a different rule
                    // drops it and ends the scan. For example, cells resolving to A, A, B give no
                    // command.
                    if (i == 0) {
                        bindingRule = rule;
                    } else if (rule == null || bindingRule == null || !bindingRule.equals(rule)) {
                        bindingRule = null;
                        break;
                    }
                }
                // The command is always followed by a separator that sets it apart from the rest
                // of the menu.
                if (bindingRule != null) {
                    popupMenu.addCommand(this.builderContext.getCommandManager().getJumpToRuleSupport().getJumpToRuleCommand());
                    popupMenu.addSeparator();
                }
            }
        }

        @Override
        public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
            // Upward and horizontal increments are returned as the superclass computed them, even
            // when they are zero.
            int increment = super.getScrollableUnitIncrement(visibleRect, orientation, direction);
            // Scrolling down vertically always moves at least one unit
            if (orientation == SwingConstants.VERTICAL && (direction > 0) && (increment == 0)) {
                increment = 1;
            }
            return increment;
        }
    }

    ///////////////////////////////////
    // NdDevMetaphorResourceEditor //
    /////////////////////////////////

    /**
     * Used to update GUI status.
     */
    @Override
    public boolean isDirty() {
        // With no edited resource this returns only the superclass state.
        return (getEditedResource() != null && getEditedResource().isModified()) || super.isDirty();
    }

    /**
     * Loads the specified resource into the editor.
     */
    @Override
    public void setEditedResource(final NdDevResource resource) {
        super.setEditedResource(resource);

        // A null resource only removes the view's model.
        if (resource != null) {
            NdPromDiffQueryResultsTargetInfo targetInfo = null;
            // Diff target information is read only while a visual diff is showing; otherwise the
            // table opens in normal editing mode.
            if (resource.isShowingVisualDiff()) {
                targetInfo = resource.getDiffQueryResultsTargetInfo();
            }
            // The resource must be an NdDevInnovatorInstanceResource; any other type fails this
            // cast.
            final NdInstantiationElement instElement = ((NdDevInnovatorInstanceResource) resource).getInstantiationElement();
            this.instanceModel = (NdDecTableInstanceModel) NdDecTableModelFactory.createDecTableModel();
            this.instanceModel.setReadOnly(resource.isReadOnly());

            boolean warningDisplayed = false;
            try {
                // Warnings from loading do not stop the load. A modification of type 2 is silent.
                // Other modifications mark a writable storage container modified and ask for its
                // dirty flag to be checked on load, and the message is still shown. Messages that
                // are null or blank are never shown.
                NdDecTableModelFactory.setDecTableInstance(this.instanceModel, instElement);
            } catch (final NdMetaphorWarningException e) {
                warningDisplayed = true;

                if (e instanceof NdDecTableModifiedException) {
                    if (((NdDecTableModifiedException) e).getModificationType() == 2) {
                        warningDisplayed = false;
                    } else if (!resource.getStorageContainer().isReadOnly()) {
                        resource.getStorageContainer().setModified(true);
                        resource.getStorageContainer().setValidateDirtyFlagOnLoad(true);
                    }
                }
                if (warningDisplayed) {
                    final String message = e.getMessage();
                    // there was a message to display
                    if (message != null && message.trim().length() > 0) {
                        getDialogFactory().showWarningDialog(getParentFrame(), message);
                    }
                }
            }

            // A valid diff target switches the view to selection headers 4. Otherwise it uses
            // headers 3, fixed column order and, for a fixed header, a key listener on the row
            // header.
            if (targetInfo != null && targetInfo.isValid()) {
                this.editorView.setSelectionHeaders(4);
                this.instanceModel.setDiffQueryResultsTargetInfo(targetInfo);

            } else {
                // disable column reordering
                this.editorView.setSelectionHeaders(3);
                this.editorView.getTableHeader().setReorderingAllowed(false);
                // pass events to editorView for header cell selection
                if (this.editorView.isHeaderFixed()) {
                    this.editorView.getRowHeader().removeKeyListener(this.rowHeaderKeyListener);
                    this.editorView.getRowHeader().addKeyListener(this.rowHeaderKeyListener);
                }
            }
            // A table with no conditions and no actions gets no editor model.
            final NdDecTableInfo instInfo = this.instanceModel.getTableInfo();
            final int rowCondCount = instInfo.getRowConditionGroupCount();
            final int colCondCount = instInfo.getColumnConditionGroupCount();
            final int actionCount = instInfo.getActionGroupCount();
            // Read before setEditorModel() replaces it. A null here means the header tables have
            // not been registered yet, so they are not registered twice.
            final NdDecTableModel model = this.editorView.getDecTableModel();

            if (rowCondCount == 0 && colCondCount == 0 && actionCount == 0) {
                this.editorView.setEditorModel(null);
            } else {
                this.editorView.setEditorModel(this.instanceModel);
                // header tables are registered only when the view had no model before
                if (this.editorView.getHeaderTable() != null && model == null) {
                    attachTableListeners(this.editorView.getHeaderTable());
                }
                if (this.editorView.getRowHeaderTable() != null && model == null) {
                    attachTableListeners(this.editorView.getRowHeaderTable());
                }
            }

            // The table name field is editable only when the model allows it; its background color
            // follows that state.
            if (this.instanceModel != null && this.instanceModel.isTableNameEditable()) {
                getEditorField().setBackground(ColorPalette.textBackground);
                getEditorField().setEditable(true);
            } else {
                getEditorField().setBackground(ColorPalette.controlFace);
                getEditorField().setEditable(false);
            }

            // Without cell groups, the warning built from the table info replaces the whole
            // content panel, scroll pane included.
            if (!this.instanceModel.instanceHasCellGroups()) {
                getContentPanel().removeAll();
                getContentPanel().add(NdDecTableHostingPanel.createWarningComponent(instInfo));
            }
        } else {
            this.editorView.setEditorModel(null);
        }
    }

    @Override
    protected String getMetaphorTypeName() {
        return NdStrings.get("EditTemplateInIWB");
    }


    ///////////////////////
    // Overridden methods //
    ///////////////////////

    @Override
    protected void addMetaphorCommands(final CommandToolBar toolbar) {
        this.editorView.addToolbarCommands(toolbar);
    }

    /**
     * Validates the edition and then tells the table to stop cell editing.
     * Does nothing if the edited resource is already disposed.
     *
     * @param focussed The event source
     */
    @Override
    public void validateEdition(final Component focussed) {
        // Requires an edited resource; once the resource is disposed, neither the superclass check
        // nor stopEditing() runs.
        if (getEditedResource().isDisposed()) {
            return;
        }
        super.validateEdition(focussed);
        // The view is null after dispose().
        if (this.editorView != null) {
            this.editorView.stopEditing();
        }
    }

    @Override
    public void metaphorChanged() {
        final NdDevResource resource = getEditedResource();
        // Update event must be resource-related.
        getResourceEventChannel().fireFieldEvent(this, resource, null, null, null);
    }


    /////////////////// ItemChangeListener interface /////////////////
    @Override
    public void itemChanged(final TableHeaderSelectionEvent event) {
        final Component currentDialog = getContext().getCacheManager().getCurrentComponent();

        // For COLUMN_SELECTED, focus is cached on the view's table header unless the cached
        // component is already this editor, its view, or a cell host owned by the view.
        if (event.getId() == TableHeaderSelectionEvent.COLUMN_SELECTED
                && currentDialog != null
                && this != currentDialog
                && this.editorView != currentDialog
                && !(currentDialog instanceof CellHost && this.editorView == ((CellHost) currentDialog).getOwnerTable())) {
            getContext().getCacheManager().setCurrentComponent(this.editorView.getTableHeader());
        }

        // Command states are refreshed for every event, whatever its id.
        getContext().getCommandManager().updateCommandStates();

        if (this.editorView != null) {
            this.editorView.updateToolbarCommands();
        }
    }

    ////////////////// ListSelectionListener interface /////////////////
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        // react to any selection change with a valid first index
        final int first = e.getFirstIndex();
        if (first != -1) {
            getContext().getCommandManager().updateCommandStates();
        }
    }


    //
    // Scroll pane support for commands
    //

    /**
     * Command receiver scroll pane.  Serves as a command provider and receiver for the
     * table.  This implementation should support all of the proper commands, but obtain
     * access to them differently than based on current workspace focus.
     */
    private static class EditorScrollPane extends JScrollPane implements CommandMarker, PopupCommandProvider, NdEditableContainer {
        /**
         * Every edit and popup command goes to whichever table getActiveTable() picks when it is
         * called.
         */
        NdMetaphorTableView tableView;

        EditorScrollPane(final NdDecTableInstanceEditorView view) {
            super(view);
            this.tableView = view;
        }

        @Override
        public void addPopupCommands(final CommandPopupMenu popupMenu, final Point point) {
            getActiveTable().addPopupCommands(popupMenu, point);
        }

        private NdMetaphorTableView getActiveTable() {
            // The header table is chosen only when the main table has no selected row and the
            // header table does; in every other case the main table is used.
            if (this.tableView.getSelectedRow() == -1
                    && this.tableView.getHeaderTable() != null
                    && this.tableView.getHeaderTable().getSelectedRow() != -1) {
                return this.tableView.getHeaderTable();
            }
            return this.tableView;
        }

        ///////////////////////////////////////
        // Implement NdEditableContainer interface
        ///////////////////////////////////////

        /**
         * Returns true if there is something to copy (if some cells are selected)
         */
        @Override
        public synchronized boolean canCopyToTransferable() {
            return getActiveTable().canCopyToTransferable();
        }

        /**
         * Copies the selected cells to a transferable
         */
        @Override
        public synchronized Transferable copyToTransferable() {
            return getActiveTable().copyToTransferable();
        }

        /**
         * Returns true if there is something to cut (if some cells are selected)
         */
        @Override
        public synchronized boolean canCutToTransferable() {
            return getActiveTable().canCutToTransferable();
        }

        @Override
        public Transferable cutToTransferable() {
            return getActiveTable().cutToTransferable();
        }

        @Override
        public boolean canPasteFromTransferable(final Transferable contents) {
            return getActiveTable().canPasteFromTransferable(contents);
        }

        @Override
        public boolean pasteFromTransferable(final Transferable contents) {
            return getActiveTable().pasteFromTransferable(contents);
        }

        @Override
        public boolean canDelete() {
            return getActiveTable().canDelete();
        }

        @Override
        public void delete() {
            getActiveTable().delete();
        }

        @Override
        public boolean canSelectAll() {
            return getActiveTable().canSelectAll();
        }

        @Override
        public void selectAll() {
            getActiveTable().selectAll();
        }

        @Override
        public boolean usingCustomEditCommands() {
            return getActiveTable().usingCustomEditCommands();
        }
    }

    @Override
    public Object createErrorMessage(final String str) {
        // The edited object must be an NdDevResource for this cast and the one in
        // notifyErrorMessagesAvailable().
        return new NdDevDecTableResourceErrorMessage(str, (NdDevResource) getEditedObject());
    }

    @Override
    public void notifyErrorMessagesAvailable() {
        // The view, not this editor, is passed as the event source.
        getEditEventChannel().fireErrorMessagesAvailable(this.editorView, (NdDevResource) getEditedObject());
    }
}

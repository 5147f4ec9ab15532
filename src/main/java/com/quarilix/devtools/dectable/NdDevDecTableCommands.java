/*
 * Provides three decision table commands: create a new decision table, jump from a rule to its
 * cell in the table, and jump from the selected cell back to its rule. Each getter creates its
 * command lazily, registers it once and then reuses it. A rule belongs to a table when its
 * ruleset's container is named "Decision Table Template". Cells and rule names are matched through
 * the instance model of the decision table editor. When the view uses a FilteringTableModel, its
 * mappers convert between model and view coordinates in both directions.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResourceEditor;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceResource;
import com.quarilix.devtools.rules.NdDevInstantiationElementResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

public class NdDevDecTableCommands extends NdDevCommands {
    /**
     * Each command field stays null until its getter first runs, which also registers the command;
     * later calls return the cached object.
     */
    private NewDecisionTableCommand newDecisionTableCommand;
    private JumpToCellCommand jumpToCellCommand;
    private JumpToRuleCommand jumpToRuleCommand;

    public NdDevDecTableCommands(NdAdvisorBuilderContext argBuilderContext) {
        super(argBuilderContext);
    }

    private boolean hasOpenProject() { return hasProjectResource(); }
    private boolean canCreateInSelection() { return canEditTarget(); }
    private NdDevResource getSelectedResource() { return getSelectedResource5(); }
    /** The decision table support (DecTableMetaphor) builds the new table's instance file. */
    private InstanceFileProviderBase getResourceFactory() { return getPanelCache(); }

    // ===================
    // New Decision Table
    // ===================

    public AbstractCommandAction getNewDecisionTableCommand() {
        if (newDecisionTableCommand == null) {
            newDecisionTableCommand = new NewDecisionTableCommand();
            registerCommand(newDecisionTableCommand);
        }
        return newDecisionTableCommand;
    }

    public class NewDecisionTableCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand {
        NewDecisionTableCommand() {
            super("NewDecisionTable");
            setLabel(NdStrings.get("NewDecisionTable") + "...");
            setImage(NdDevImage.getImage("DecisionTable"));
        }

        @Override
        public void updateState() {
            // Enabled only when a project is open, the builder is in single-user mode, and either
            // a new entry can be created or the selected target can be edited.
            setEnabled(hasOpenProject() && isSingleUserMode() && (canCreateEntry() || canCreateInSelection()));
        }

        @Override
        public void executeCommand() {
            // Nothing is created unless the editor manager manages to make the workspace editable.
            if (!getEditorManager().ensureEditable()) {
                return;
            }
            NdDevInnovatorInstanceFileResource newDecTable;
            newDecTable = getResourceFactory().getInstanceFile();
            // A null instance file means no table was produced, so nothing is added to the edit
            // channel.
            if (newDecTable != null) {
                getEditChannel().addNewResource(NdDevDecTableCommands.this, newDecTable, null, null, true);
            }
        }
    }
    // ========================
    // Jump to Cell Command
    // ========================
    public AbstractCommandAction getJumpToCellCommand() {
        if (jumpToCellCommand == null) {
            jumpToCellCommand = new JumpToCellCommand();
            registerCommand(jumpToCellCommand);
        }
        return jumpToCellCommand;
    }

    public class JumpToCellCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {
        JumpToCellCommand() {
            super("JumpToCell");
            setLabel(NdStrings.get("JumpToDecisionTableCell"));
        }
        private NdDevResource getSelectedRuleResource() {
            NdDevResource resource = getSelectedResource();
            Component comp = getComponent();
            // When nothing is selected, falls back to the resource shown in the command's
            // component; the result can still be null if neither source yields one.
            if ((resource == null) && (comp != null)) {
                resource = getEditorManager().getResourceForComponent(comp);
            }
            return resource;
        }
        @Override
        public void updateState() {
        	NdDevResource resource = getSelectedRuleResource();
        	// Without a rule resource the command is disabled.
        	if (resource==null || !(resource instanceof NdDevRuleResource)) { setEnabled(false); return; }
            // The rule's parent is treated as its ruleset, and the ruleset's container decides
            // whether the rule lives in a decision table template.
            NdDevRulesetResource ruleSet = (NdDevRulesetResource) ((NdDevRuleResource) resource).getParentResource();
            NdDevInnovatorInstanceResource template = findDecTableTemplate(ruleSet);
            boolean   isTemplate           = template != null;
            
            if (isTemplate) {
            	
            	try {
					// Beyond the container name, the template must hold a first element under
					// "cases" that has an "__ND_DecTableCellRowVH" entry. A missing link, or any
					// exception while walking this chain, disables the command instead of failing.
					if (template.getInstantiationElement().lookup("cases").getElement(0).lookup("__ND_DecTableCellRowVH")==null) isTemplate=false;
				} catch (Exception e) {
					isTemplate = false;
				}
            }
            
            setEnabled(isTemplate);
        }

        @Override
        public void executeCommand() {
            NdDevResource resource = getSelectedRuleResource();
        	if (resource==null || !(resource instanceof NdDevRuleResource)) return;
        	navigateToRule((NdDevRuleResource)resource);
        }
    }
    private NdDevInnovatorInstanceResource findDecTableTemplate(NdDevRulesetResource ruleset) {
        NdDevResource rulesetContainer = ruleset.getParentResource();
        // Two places are checked: the ruleset's direct parent when it is an instantiation element,
        // and otherwise its storage container when that is an instance file. If the parent is an
        // instantiation element with a different name, the storage container is not consulted and
        // null is returned.
        if (rulesetContainer instanceof NdDevInstantiationElementResource) {
        	NdDevInstantiationElementResource template = (NdDevInstantiationElementResource) rulesetContainer;
            if ("Decision Table Template".equals(template.getInstanceName())) {
                return template;
            }
        } else {
            rulesetContainer = ruleset.getStorageContainer();
            if (rulesetContainer instanceof NdDevInnovatorInstanceFileResource) {
                NdDevInnovatorInstanceFileResource template = (NdDevInnovatorInstanceFileResource) rulesetContainer;
                if ("Decision Table Template".equals(template.getInstanceName())) {
                    return template;
                }
            }
        }
        return null;
    }

    public void navigateToRule(NdDevResource resource) {
        if (resource == null) return;
        if (!(resource instanceof NdDevRuleResource)) return;
        NdDevRulesetResource ruleset = (NdDevRulesetResource) resource.getParentResource();
        final NdDevInnovatorInstanceResource template = findDecTableTemplate(ruleset);
        final String ruleName = resource.getNameContent().toString();
        if (template != null) {         
            // The template is shown first because selectCellByName looks up its editor and selects
            // nothing unless that editor is a decision table editor.
            getEditorManager().showResource((NdDevResource) template);
            // In deferred-update mode the selection is queued on the Swing event thread, so it
            // runs only after the events already pending there.
            if (getBuilderContext().getBuilderArgs().isDeferredUpdate()) {
                // Select the cell later on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        selectCellByName(template, ruleName);
                    }});
            } else {
                selectCellByName(template, ruleName);
            }
        }
    }
    final void selectCellByName(NdDevInnovatorInstanceResource template, String ruleName) {
        NdDevResourceEditor editor = getEditorManager().getEditorFor((NdDevResource) template);
        if (editor instanceof NdDevDecTableInstanceResourceEditor) {
        	NdDevDecTableInstanceResourceEditor decTableEditor = (NdDevDecTableInstanceResourceEditor) editor;
            // The model maps the rule name to model coordinates, and selectCellInView then
            // converts them to view coordinates.
            NdDecTableCellCoordinates coords = decTableEditor.getInstanceModel().getCoordinates(ruleName);
            selectAndFocusCell(decTableEditor.getEditorView(), coords.getRow(), coords.getColumn());
        }
    }

    private void selectAndFocusCell(final NdDecTableInstanceEditorView view, int row, int column) {
        // The focus request is queued on the event thread rather than made directly, so it runs
        // after the selection change and any events already pending.
        selectCellInView(view, row, column);
        // Give the view the focus.
        SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                }});
    }

    private void selectCellInView(NdDecTableInstanceEditorView view, int row, int column) {
        // Only a FilteringTableModel needs translation, with mapper 0 handling rows and mapper 1
        // handling columns; with any other model, model and view indexes are used as equal.
        if (view.getTableModel() instanceof FilteringTableModel ) {
            // Convert model coords to view coords
        	row    = ((FilteringTableModel) view.getTableModel()).getMapper(0).toViewRow(    row);
        	column = ((FilteringTableModel) view.getTableModel()).getMapper(1).toViewColumn( column);
        }
        // Replaces the current selection, so only this cell stays
        // selected.
        view.getSelectionModel().setSelectionInterval(row, row);
        // The column model keeps its own selection, which must also be narrowed so that a single
        // cell appears selected. For row 3 and column 2, the two intervals become 3..3 and 2..2.
        view.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
        // Scrolls only when the view autoscrolls; the cell rectangle is requested without
        // intercell spacing.
        if (view.getAutoscrolls()) {
            Rectangle rect = view.getCellRect(row, column, false);
            if (rect != null) {
                view.scrollRectToVisible(rect);
            }
        }
    }

    // ========================
    // Navigate to Rule
    // ========================
    public JumpToRuleCommand getJumpToRuleCommand() {
        if (jumpToRuleCommand == null) {
            jumpToRuleCommand = new JumpToRuleCommand();
            registerCommand(jumpToRuleCommand);
        }
        return jumpToRuleCommand;
    }

    public class JumpToRuleCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {
        JumpToRuleCommand() {
            super("JumpToRuleCommand");
            setLabel(NdStrings.get("JumpToRule"));
        }
        /**
         * Does nothing, so this command's enabled state is not changed here; executeCommand does
         * its own checks instead.
         */
        @Override
        public void updateState() {
        }
        @Override
        public void executeCommand() {
            NdDecTableInstanceEditorView view = getDecTableEditor().getEditorView();
        	// The selected row and column are view indexes; a negative value means nothing is
        	// selected and is rejected after the conversion.
        	int row    = view.getSelectedRow();
            int column = view.getSelectedColumn();
            if (view.getTableModel() instanceof FilteringTableModel) {
                // Convert view coords to model coords
            	row    = ((FilteringTableModel) view.getTableModel()).getMapper(0).toModelRow(    row);
            	column = ((FilteringTableModel) view.getTableModel()).getMapper(1).toModelColumn( column);
            }
            if (row < 0 || column < 0) return;
            // Resolves the rule through the active decision table editor, then opens it if one is
            // found.
            NdDevRuleResource resource = getRuleAtPosition(row, column);
            if (resource != null) {
                getEditorManager().showResource(resource);
            }
        }
    }
    private NdDevDecTableInstanceResourceEditor getDecTableEditor() {
        NdDevResourceEditor activeEditor = getEditorManager().getActiveEditor();
        if (activeEditor instanceof NdDevInnovatorInstanceFileResourceEditor) {
            // A file editor wraps the decision table editor, so the structured editor inside its
            // instance editor is the one that gets checked.
            activeEditor = ((NdDevInnovatorInstanceFileResourceEditor)getEditorManager().getActiveEditor()).getInstanceEditor().getStructuredEditor();
        }
        // Returns null when the active editor is not a decision table editor, which
        // getRuleAtCoordinates then reports as no rule.
        return activeEditor instanceof NdDevDecTableInstanceResourceEditor ? (NdDevDecTableInstanceResourceEditor)activeEditor : null;
    }

    public NdDevRuleResource getRuleAtPosition(int row, int column) {
    	return getRuleAtCoordinates(new NdDecTableCellCoordinates(row, column));
    } 

    /**
     * Gives the same result as getRuleAtPosition.
     */
    public NdDevRuleResource getRuleResource(int row, int column) { return getRuleAtPosition(row, column); }

    public NdDevRuleResource getRuleAtCoordinates(NdDecTableCellCoordinates coords) { 
        NdDevDecTableInstanceResourceEditor editor = getDecTableEditor();
        if (editor != null) {
            // The instance model turns the cell into a rule name, which is then looked up in the
            // resource linked to the edited file.
            String ruleName = editor.getInstanceModel().getRuleName(coords);
            NdDevInnovatorInstanceFileResource decTableResource = (NdDevInnovatorInstanceFileResource)getEditorManager().getActiveEditor().getEditedResource();
            // When the file reports itself as up to date, its reference is refreshed before
            // getLinkedResource is read.
            if (decTableResource.isUpToDate()) {
                decTableResource.refreshReference();
            }
            return (NdDevRuleResource) decTableResource.getLinkedResource().lookupResourceByName(ruleName, NdDevRuleResource.class);
        }
        return null;
    }

}

/*
 * Builds the editing form for a function resource and binds every widget to the one function being
 * edited. The constructor places name and return-type fields in the fixed top panel. It adds an
 * execution-mode chooser there too, but only when applets are not licensed. Below, a scrollable
 * stack holds the parameter table, the body text area and the comments area. setEditedResource
 * must run before the widgets show any data, because each widget receives the resource only
 * through that call.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.cobol.NdCobolCopybookParser;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevFunctionResourceEditor extends NdDevResourceEditorAdapter {
    private NdDevFunctionResource functionResource;
    private NdDevEditorTextField nameField;
    private NdDevEditorTypeComboBox typeComboBox;
    private NdDevEditorComboBox executionModeBox;
    private NdDevEditorResourceTable parameterTable;
    private ResourceTextArea bodyArea;
    private ResourceTextArea commentsArea;

    public NdDevFunctionResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
        JPanel fixedPanel = getBottomPanel();
        fixedPanel.setName("FunctionFixedPanel");

        JPanel namePanel = new JPanel(new BorderLayout(10, 0));
        JLabel nameLabel = new JLabel(NdStrings.get("Function") + NdLocalizedConstants.getColon());
        nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
        namePanel.add(nameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);

        JPanel typePanel = new JPanel(new BorderLayout(10, 0));
        JLabel typeLabel = new JLabel(NdStrings.get("ReturnType") + NdLocalizedConstants.getColon());
        typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        typeComboBox = new NdDevEditorTypeComboBox(getContext());
        typeComboBox.setResourceField2(NdDevFunctionalResource.TYPE_FIELD);
        typePanel.add(typeLabel, BorderLayout.WEST);
        typePanel.add(typeComboBox, BorderLayout.CENTER);

        JPanel panel;
        // With three components in a 2x2 grid, the cells fill row by row, so the fourth cell stays
        // empty. The mode box exists only in this branch, so executionModeBox stays null under
        // applets licensing.
        if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
            panel = new JPanel(new GridLayout(2, 2, 20, 5));
            panel.add(namePanel);
            panel.add(typePanel);
            JPanel modePanel = new JPanel(new BorderLayout(10, 0));
            JLabel modeLabel = new JLabel(NdStrings.get("ExecutionMode") + NdLocalizedConstants.getColon());
            modeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            modePanel.add(modeLabel, BorderLayout.WEST);
            executionModeBox = new NdDevEditorComboBox(getContext());
            // The mode can only be picked from the items that ExecutionModeField supplies and
            // cannot be typed in.
            executionModeBox.setEditable(false);
            executionModeBox.setResourceField2(NdDevFunctionalResource.FIELD_EXECUTION_MODE);
            modePanel.add(executionModeBox, BorderLayout.CENTER);
            panel.add(modePanel);
        } else {
            panel = new JPanel(new GridLayout(1, 2, 20, 5));
            panel.add(namePanel);
            panel.add(typePanel);
        }
        // The chosen grid goes into the superclass's bottom panel, so the fixed fields stay
        // outside the scrolling stack.
        fixedPanel.add(panel);

        NdDevResourceEditorAdapter.ScrollableStackPanel stackPanel = getStackPanel();
        parameterTable = new NdDevSrlParameterResourceTable(getContext());
        NdDevResourceEditorAdapter.TitledPanel parametersPanel = createTitledPanel(NdStrings.get("Parameters"), parameterTable);
        parametersPanel.setName("FunctionParameterSection");
        stackPanel.add(parametersPanel);

        // The body area edits the function's body field rather than the name or type fields.
        bodyArea = new ResourceTextArea(this.getContext(), NdDevFunctionResource.bodyField);
        NdDevResourceEditorAdapter.TitledPanel bodyPanel = createTitledPanel(NdStrings.get("FunctionBody"), createTextAreaScrollPane(bodyArea));
        bodyPanel.setName("FunctionBodySection");
        stackPanel.add(bodyPanel);
        // Breakpoints are placed in the body text, which matches the functional resource's
        // breakpoint support.
        bodyArea.installBreakpointBorder();

        commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(this.getContext());
        NdDevResourceEditorAdapter.TitledPanel commentPanel = createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea));
        stackPanel.add(commentPanel);
    }

    public void setEditedResource(NdDevResource resource) {
        // The superclass is told first, and then each widget is pointed at the same resource.
        super.setEditedResource(resource);
        // Throws ClassCastException if any resource other than an NdDevFunctionResource is passed.
        functionResource = (NdDevFunctionResource) resource;
        parameterTable.setEditedResource(functionResource);
        typeComboBox.setEditedResource(functionResource);
        // This guard is needed because the mode box is only created when applets are not licensed.
        if (executionModeBox != null)
            executionModeBox.setEditedResource(functionResource);
        nameField.setEditedResource(functionResource);
        bodyArea.setEditedResource(functionResource);
        commentsArea.setEditedResource(functionResource);
    }

    @Override
    protected void addExtraCommands(CommandToolBar toolbar) {
        // This uses the same licensing test as the constructor, so under applets licensing no
        // extra commands are added.
        if (NdAdvisorBuilderEnv.isAppletsLicensed())
            return;
        // Resource commands are added only when all three hold: a project resource is open, no
        // advisor workflow is active, and COBOL mode is licensed. The separator divides them from
        // the earlier toolbar commands.
        if ((getContext().getProjectManager().getProjectResource() != null) &&
                (!getContext().getScriptManager().isAdvisorWorkflowActive()) &&
                (NdCobolCopybookParser.isCobolModeLicensed())) {
            toolbar.addSeparator();
            toolbar.addCommands(getContext().getCommandManager().getEditorCommands().getResourceCommands());
        }
    }

    /**
     * Only the parameter table is reported; the body and comments areas are text areas, not
     * resource tables.
     */
    protected NdDevEditorResourceTable[] getEditorResourceTables() {
        return new NdDevEditorResourceTable[]{parameterTable};
    }
}

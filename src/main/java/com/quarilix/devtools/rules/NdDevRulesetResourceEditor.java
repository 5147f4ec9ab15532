/*
 * Builds the ruleset editing form: a grid holding the name field, return-type combo and
 * execution-mode combo, followed by stacked titled sections for the parameter table, the content
 * table and comments. Controls are bound to one ruleset through setEditedResource. When the
 * execution mode changes, the combo's hook pushes a matching mode into every event handler of the
 * ruleset and announces each change. The toolbar gains COBOL commands under certain conditions and
 * loses the new-placeholder button.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandButton;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.cobol.NdCobolCopybookParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRulesetResourceEditor extends NdDevResourceEditorAdapter {

    private NdDevRulesetResource editedRuleset;
    private NdDevEditorTextField nameField;
    private NdDevEditorTypeComboBox returnTypeCombo;
    private NdDevEditorComboBox executionModeCombo;
    private NdDevEditorResourceTable parametersTable;
    private NdDevEditorResourceTable rulesTable;
    private ResourceTextArea commentsArea;

    public NdDevRulesetResourceEditor(NdAdvisorBuilderContext context) {

        super(context);
        JPanel bottomPanel = getBottomPanel();

        JPanel namePanel = new JPanel(new BorderLayout(10, 0));

        JLabel nameLabel = new JLabel(NdStrings.get("Ruleset") + NdLocalizedConstants.getColon());
        nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
        namePanel.add(nameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);

        JPanel returnTypePanel = new JPanel(new BorderLayout(10, 0));

        JLabel returnTypeLabel = new JLabel(NdStrings.get("ReturnType") + NdLocalizedConstants.getColon());
        returnTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        returnTypeCombo = new NdDevEditorTypeComboBox(getContext());
        returnTypeCombo.setResourceField2(NdDevFunctionalResource.RETURN_TYPE_FIELD);
        returnTypePanel.add(returnTypeLabel, BorderLayout.WEST);
        returnTypePanel.add(returnTypeCombo, BorderLayout.CENTER);

        // Two-by-two grid with three panels added, so one cell stays empty.
        JPanel topPanel = new JPanel(new GridLayout(2, 2, 20, 5));
        topPanel.add(namePanel);
        topPanel.add(returnTypePanel);

        JPanel executionModePanel = new JPanel(new BorderLayout(10, 0));
        JLabel executionModeLabel = new JLabel(NdStrings.get("ExecutionMode") + NdLocalizedConstants.getColon());
        executionModeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        executionModePanel.add(executionModeLabel, BorderLayout.WEST);
        // After the normal field update, event handlers are brought in line with the new mode; old
        // and new values are turned into text content for comparison.
        executionModeCombo = new NdDevEditorComboBox(getContext()) {
            protected void resourceModified(NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) {
                super.resourceModified(resource, field, oldValue, newValue);
                updateEventHandlers(new NdTextContent(newValue.toString()), new NdTextContent(oldValue.toString()));
            }
        };

        executionModeCombo.setEditable(false);
        executionModeCombo.setResourceField2(NdDevRulesetResource.FIELD_EXECUTION_MODE);
        executionModePanel.add(executionModeCombo, BorderLayout.CENTER);
        topPanel.add(executionModePanel);

        bottomPanel.add(topPanel);

        JPanel stackPanel = getStackPanel();

        parametersTable = new NdDevSrlParameterResourceTable(getContext());
        TitledPanel parameterSectionPanel = createTitledPanel(NdStrings.get("Parameters"), parametersTable);
        parameterSectionPanel.setName("ParameterTablePanel");
        stackPanel.add(parameterSectionPanel);

        // Content table for ruleset items: it offers the same six item classes that
        // canContainResourceClass accepts outside parameter mode, leaving parameters to the table
        // above, and placeholder rows get a dedicated pane.
        rulesTable = new NdDevEditorResourceTable(getContext()) {
            public Class[] getAllowedResourceClasses() {

                Vector classes = new Vector();
                classes.addElement(NdDevEntityPlaceholderResource.class);
                classes.addElement(NdDevStaticObjectResource.class);
                classes.addElement(NdDevVariableResource.class);
                classes.addElement(NdDevPatternResource.class);
                classes.addElement(NdDevRuleResource.class);
                classes.addElement(NdDevEventHandlerResource.class);

                Class[] allowedClazzes = new Class[classes.size()];
                classes.copyInto(allowedClazzes);

                return allowedClazzes;
            }

            public NdDevEditorResourcePane createPane(NdDevResource resource) {

                if (resource instanceof NdDevEntityPlaceholderResource) {
                    return new NdDevEditorResourcePaneFactory.PlaceholderResourcePane(rulesTable);
                }
                return super.createPane(resource);
            }
        };
        rulesTable.setName("NdDevRulesetResourceEditor.rulesTable");

        TitledPanel rulesSectionPanel = createTitledPanel(NdStrings.get("Content"), rulesTable);
        rulesSectionPanel.setName("SrlContentPanel");
        stackPanel.add(rulesSectionPanel);

        commentsArea = new EditorCommentsArea(getContext());
        commentsArea.setName("NdDevRulesetResourceEditor.commentsText");
        TitledPanel commentsSectionPanel = createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea));
        commentsSectionPanel.setName("CommentsSectionPanel");
        stackPanel.add(commentsSectionPanel);
    }

    /**
     * The cast means only an NdDevRulesetResource may be passed; the superclass is updated first,
     * then each control.
     */
    public void setEditedResource(NdDevResource resource) {

        super.setEditedResource(resource);
        editedRuleset = (NdDevRulesetResource) resource;
        nameField.setEditedResource(editedRuleset);
        returnTypeCombo.setEditedResource(editedRuleset);
        executionModeCombo.setEditedResource(editedRuleset);
        commentsArea.setEditedResource(resource);
        parametersTable.setEditedResource(resource);
        rulesTable.setEditedResource(resource);
    }

    protected NdDevEditorResourceTable[] getEditorResourceTables() {

        return new NdDevEditorResourceTable[]{
            parametersTable,
            rulesTable
        };
    }

    /**
     * COBOL commands are added only when a project is open, no advisor workflow is active and
     * COBOL mode is licensed.
     */
    protected void addExtraCommands(CommandToolBar toolBar) {

        if ((getContext().getProjectManager().getProjectResource() != null)
            && !getContext().getScriptManager().isAdvisorWorkflowActive()
            && NdCobolCopybookParser.isCobolModeLicensed()) {
            toolBar.addSeparator();
            toolBar.addCommands(getContext().getCommandManager().getCobolCommandSet().getCommands());
        }
    }

    /**
     * Does nothing if the mode text is unchanged. The new text is compared with the display
     * constant because combo values are display text. Example: switching to native imperative sets
     * each handler to NATIVE; switching from it to inference sets INTERPRETED_NOT_DEFAULT. Only
     * handlers whose mode differs are changed, and each change fires a field-modified event
     * carrying its old and new mode.
     */
    private void updateEventHandlers(NdTextContent newNdTextContent, NdTextContent oldNdTextContent) {
        if (!newNdTextContent.equals(oldNdTextContent)) {
            NdDevFunctionalResource resource = (NdDevFunctionalResource) getEditedResource();
            NdTextContent ruleExecutionMode = (newNdTextContent.equals(NdDevRulesetResource.nativeImperativeContent)) ?
                                               NdDevEventHandlerResource.NATIVE:
                                               NdDevEventHandlerResource.INTERPRETED_NOT_DEFAULT;           
            NdDevResource[] events = resource.getResources(NdDevEventHandlerResource.class);
            for (int i = 0; i < events.length; i++) {
                NdDevEventHandlerResource event = (NdDevEventHandlerResource)events[i];
                NdTextContent eventExecutionMode = event.getFunctionalExecutionMode();
                if (!ruleExecutionMode.equals(eventExecutionMode)) {
                    event.setFunctionalExecutionMode(ruleExecutionMode);
                    getContext().getResourceEvents().fireResourceFieldModified(this, event, NdDevEventHandlerResource.EXECUTION_MODE_FIELD, eventExecutionMode, ruleExecutionMode);
                }
            }
        }
    }
    
    /**
     * Removes any NewEntityPlaceHolder button from the toolbar built by the superclass;
     * getComponents returns an array, so removing buttons inside the loop does not disturb the
     * walk.
     */
    protected void addTableCommands(CommandToolBar toolBar) {
        super.addTableCommands(toolBar);

        Component[] comps = toolBar.getComponents();
        for (int i=0; i<comps.length; i++){
            if (comps[i] instanceof CommandButton){
                if ("NewEntityPlaceHolder".equals(((CommandButton)comps[i]).getCommand().getId())){
                    toolBar.remove(comps[i]);
                }
            }
        }
    }    
}

/*
 * Builds an abstract Swing editor for metaphor template resources. It fills the content container
 * from the base class with a stack of sections: return type and execution mode, an optional rule
 * id panel, parameters, locals, additional rules, conditional cells, optional action cells and
 * optional attributes. Subclasses supply the cell tables, their titles and two optional panels.
 * setEditedResource binds the template resource to the combo boxes and cell tables, and binds its
 * SRL resource to the parameter, local and additional rule tables. It dereferences the section
 * fields without null checks, so addContentSection must have run first.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevNewResourceCommand;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceInfo;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Registered as a resource event listener type; dispose detaches it from the resource event
 * channel after the base class has cleaned up.
 */
public abstract class MetaphorResourceEditor extends AbstractTemplateEditor 
        implements ResourceEventListener {
    
    /**
     * Section widgets are created only in addEditorSections and stay null until it runs.
     */
    private NdDevEditorResourceTable conditionalCellsTable;
    private NdDevEditorResourceTable actionCellsTable;
    private NdDevEditorTypeComboBox returnTypeComboBox;
    private NdDevEditorComboBox executionModeComboBox;
    private NdDevEditorResourceTable parametersTable;
    private NdDevEditorResourceTable localsTable;
    private NdDevEditorResourceTable additionalRulesTable;
    /**
     * Stays null unless isRuleIdSupported returned true when the sections were built.
     */
    private RuleIdPanel ruleIdPanel;

    public MetaphorResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }
    
    /**
     * Returns null from the base hook; the parameter table comes from createParametersTable, which
     * addEditorSections calls itself.
     */
    @Override
    protected NdDevEditorResourceTable createParameterTable() {
        return null;
    }
    
    /**
     * Restricts new rows to parameter resources. Subclasses may override it, and the returned
     * table is placed in the Parameters section, bound to the SRL resource and listed by
     * createExtraTables.
     */
    protected NdDevEditorResourceTable createParametersTable() {
        return new NdDevEditorResourceTable(getContext()) {
            @Override
            public Class[] getAllowedResourceClasses() {
                return new Class[] {
                    NdDevParameterResource.class
                };
            }
        };
    }

    /**
     * Ignores the resource argument; the widgets receive their data later through
     * setEditedResource.
     */
    @Override
    protected void addContentSection(Container content, NdDevResource resource) {
        addEditorSections(content);
    }
    
    @Override
    protected JLabel createWarningLabel(String message) {
        // The message is inserted into an HTML body, so Swing renders it with padding, a light
        // blue background and dark blue text.
        String text = "<html><body style='padding: 5px; background-color:#d9edf7; color:#31708f'>" + message + "</body></html>";
        JLabel warningLabel = new JLabel(text);
        warningLabel.setBackground(Color.white);
        warningLabel.setIcon(new ImageIcon(NdDevImage.getImage("GraphInfo")));
        warningLabel.setHorizontalAlignment(JLabel.CENTER);
        warningLabel.setName("HtmlWarningMsgLabel");
        return warningLabel;
    }
    
    /**
     * Each section is passed to content.add in sequence, so reordering these calls reorders the
     * sections within content's layout.
     */
    private void addEditorSections(Container content) {
       JPanel returnTypePanel = new JPanel(new BorderLayout(10, 5));
       JLabel returnTypeLabel = new JLabel(
               NdStrings.getString("ReturnType") + NdLocalizedConstants.getColon());
       returnTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
       returnTypeComboBox = new NdDevEditorTypeComboBox(getContext());
       returnTypeComboBox.setResourceField2(NdDevRulesetMetaphorTemplateResource.FIELD_TEXT);
       returnTypePanel.add(returnTypeLabel, BorderLayout.WEST);
       returnTypePanel.add(returnTypeComboBox, BorderLayout.CENTER);
    
       JPanel executionModePanel = new JPanel(new BorderLayout(10, 0));
       JLabel executionModeLabel = new JLabel(NdStrings.getString("ExecutionMode") + NdLocalizedConstants.getColon());
       executionModeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
       executionModePanel.add(executionModeLabel, BorderLayout.WEST);
       executionModeComboBox = new NdDevEditorComboBox(getContext());
       // A non-editable combo box only lets the user pick from its listed execution modes.
       executionModeComboBox.setEditable(false);
       executionModeComboBox.setResourceField2(NdDevMetaphorTemplateResource.OPTIMIZATION_FIELD);
       executionModePanel.add(executionModeComboBox, BorderLayout.CENTER);
       // Nesting the execution mode row under the return type row keeps both rows in one block
       // that occupies a single grid cell.
       returnTypePanel.add(executionModePanel, BorderLayout.SOUTH);
       
      
       JComponent[] components = {returnTypeLabel, executionModeLabel};
       // Equal label widths make both combo boxes start at the same x position.
       NdUtil.makeButtonsOrLabelsSameWidth(components);
       JPanel additionalPanel = createAdditionalPanel();
       
       GridBagLayout gbl = new GridBagLayout();
       GridBagConstraints gbc = new GridBagConstraints();
       JPanel executionModeHolder = new JPanel(gbl);
       gbc.insets = new Insets(5,10,5,10);
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.gridwidth = 1;
       // Both cells share one row, and the weights split any extra width between them. For
       // example, with 200 spare pixels and weights of .5 each, each cell gets 100. With no
       // additional panel, weight 1 gives the return type block all of it.
       if ( additionalPanel != null ) {
           gbc.weightx = .5;
       }
       else {
           gbc.weightx = 1;
       }
       gbl.setConstraints(returnTypePanel, gbc);
       executionModeHolder.add(returnTypePanel);
       if ( additionalPanel != null ) {
           // GridBagLayout.setConstraints copies the constraints object, so changing the anchor
           // here affects only the additional panel.
           gbc.anchor = GridBagConstraints.NORTH;
           gbl.setConstraints(additionalPanel, gbc);
           executionModeHolder.add(additionalPanel);
       }
       // Pinning the minimum size to the preferred size keeps the layout from squeezing this block
       // below its natural size.
       executionModeHolder.setMinimumSize(executionModeHolder.getPreferredSize());
       content.add(executionModeHolder);
       if ( isRuleIdSupported() ) {
           // Built without a table; its resource arrives later through setRuleIdResource in
           // setEditedResource.
           ruleIdPanel = new RuleIdPanel(null, getContext());
           content.add(createTitledPanel(NdStrings.getString("RuleIdSection"), 
            ruleIdPanel));
       }
       parametersTable = createParametersTable();
       NdDevResourceEditorAdapter.TitledPanel parametersPanel = createTitledPanel(NdStrings.getString("Parameters"), parametersTable);
       parametersPanel.setName("MetaphorParameterSection");
       content.add(parametersPanel);
       
       // Locals accept static objects, variables and patterns, and are bound to the SRL resource.
       localsTable = new NdDevEditorResourceTable(getContext()) {
           @Override
            public Class[] getAllowedResourceClasses() {
                Vector classes = new Vector();
                classes.addElement(NdDevStaticObjectResource.class);
                classes.addElement(NdDevVariableResource.class);
                classes.addElement(NdDevPatternResource.class);
                Class[] classList = new Class[classes.size()];
                classes.copyInto(classList);
                return classList;
            }
       };
       NdDevResourceEditorAdapter.TitledPanel localsPanel = createTitledPanel(NdStrings.getString("Locals"), localsTable);
       localsPanel.setName("LocalsSection");
       content.add(localsPanel);
       
       additionalRulesTable = new NdDevEditorResourceTable(getContext()) {
           @Override
            public Class[] getAllowedResourceClasses() {
                return new Class[] {
                    NdDevRuleResource.class
                };
            }
            
            // Swaps the first NdDevNewResourceCommand for a UniqueNameResourceCommand that names
            // new rules from the localized base name. It copies the table, target and enabled flag
            // so the new command behaves the same in the toolbar. The break means any later
            // commands of that type keep default naming. The array from super is modified in
            // place.
            @Override
            public CommandItem[] getNewItemResourceCommands() {
                CommandItem[] commands = super.getNewItemResourceCommands();
                for ( int i = 0; i < commands.length; i++ ) {
                    if ( commands[i] instanceof NdDevNewResourceCommand ) {
                        NdDevNewResourceCommand originalCommand =
                                (NdDevNewResourceCommand)commands[i];
                        NdDevNewResourceCommand newCommand =
                                new UniqueNameResourceCommand(getBuilderContext5(), 
                                    originalCommand.getResourceInfo(), 
                                     NdStrings.getString("AdditionalRuleBaseName"));
                        newCommand.setTable(originalCommand.getTable());
                        newCommand.setTarget(originalCommand.getTarget());
                        newCommand.setEnabled(originalCommand.isEnabled());
                        commands[i] = newCommand;
                        break;
                    }
                }
                return commands;
            }
        };
        
        NdDevResourceEditorAdapter.TitledPanel addnlRulesPanel =
                createTitledPanel(NdStrings.getString("AdditionalRules"), additionalRulesTable);
        addnlRulesPanel.setName("AddnlRulesSection");
        content.add(addnlRulesPanel);

        // Unlike the action table, no null check follows. setEditedResource also calls this table
        // unconditionally, so a subclass must return a table here.
        conditionalCellsTable = createConditionalCellsTable(); 
        NdDevResourceEditorAdapter.TitledPanel conditionalCellsPanel =
                createTitledPanel(getConditionalCellsTitle(), conditionalCellsTable);
        conditionalCellsPanel.setName("ConditionalCellsSection");
        content.add(conditionalCellsPanel);

        // A subclass may return null to omit the action section; every later use of this field
        // checks for null.
        actionCellsTable = createActionCellsTable();
        if ( actionCellsTable != null ) {
            NdDevResourceEditorAdapter.TitledPanel actionCellsPanel =
                    createTitledPanel(getActionCellsTitle(), actionCellsTable);
            actionCellsPanel.setName("ActionCellsSection");
            content.add(actionCellsPanel);
        }
        // A null attributes panel simply leaves the section out.
        JPanel attributesPanel = createAttributesPanel();
        if ( attributesPanel != null ) {
            attributesPanel.setName("AttributesPanel");
            content.add(attributesPanel);
        }
    }
    
    /**
     * Read once while the sections are built; a subclass returns true to get the rule id section,
     * and changing the answer later has no effect.
     */
    public boolean isRuleIdSupported() {
        return false;
    }
    
    /**
     * Shows three controls bound to the visible, editable and prefix fields of a rule id resource.
     * The editable box and prefix field are usable only while the enable box is checked.
     */
    private class RuleIdPanel extends NdDevEditorResourcePaneFactory.DefaultResourcePane 
            implements ActionListener {
        
        private NdDevEditorCheckBox ruleIdCheckBox;
        private NdDevEditorCheckBox ruleIdEditableCheckBox;
        private NdDevEditorTextField ruleIdPrefixField;

        RuleIdPanel(NdDevEditorResourceTable table, NdAdvisorBuilderContext context) {
            super(table);
            setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
            ruleIdCheckBox = new NdDevEditorCheckBox(context);
            ruleIdCheckBox.setText(NdStrings.getString("EnableRuleId"));
            ruleIdCheckBox.setName("RuleIdCheckBox");
            // The panel listens to the enable box so every toggle re-runs updateEnabledState.
            ruleIdCheckBox.addActionListener(this);
            ruleIdCheckBox.setResourceField2(NdDevMetaphorRuleIdResource.VISIBLE_FIELD);
            
            ruleIdEditableCheckBox = new NdDevEditorCheckBox(context);
            ruleIdEditableCheckBox.setText(NdStrings.getString("RuleIdAllowEditing"));
            ruleIdEditableCheckBox.setName("RuleIdEditableCheckBox");
            ruleIdEditableCheckBox.setResourceField2(NdDevMetaphorRuleIdResource.EDITABLE_FIELD);
            
            ruleIdPrefixField = new NdDevEditorResourcePaneFactory.NameField(context) {
                @Override
                public boolean nameMustEndInNumber() {
                    return false;
                }
            };
            ruleIdPrefixField.setColumns(25);
            ruleIdPrefixField.setName("RuleIdPrefixText");
            // Initial prefix text shown before a resource is bound.
            ruleIdPrefixField.setText("rule");
            ruleIdPrefixField.setResourceField2(NdDevMetaphorRuleIdResource.PREFIX_FIELD);
            layoutComponents();
        }
        
        @Override
        protected Color getPanelBackground() { 
            return RuleResourceBase.controlColor;
        }
        
        /**
         * When readOnly is true, all three controls are disabled. Otherwise the editable box and
         * prefix field follow the enable box. Unchecking the enable box also clears the editable
         * box, whichever branch ran. For example, unchecking while writable disables the prefix
         * field, and disables and deselects the editable box.
         */
        private void updateEnabledState(boolean readOnly) {
            boolean checked = ruleIdCheckBox.isSelected();
            if ( readOnly ) {
                ruleIdCheckBox.setEnabled(false);
                ruleIdEditableCheckBox.setEnabled(false);
                ruleIdPrefixField.setEnabled(false);
            }
            else {
                ruleIdEditableCheckBox.setEnabled(checked);
                ruleIdPrefixField.setEnabled(checked);
            }
            if ( !checked ) {
                ruleIdEditableCheckBox.setSelected(false);
            }
        }
        
        private void layoutComponents() {
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            
            constraints.gridx = 0;
            constraints.insets = new Insets(2,2,2,10);
            constraints.gridy = 0;
            panel.add(ruleIdCheckBox, constraints);
            
            constraints.gridx = 0;
            constraints.gridy = 1;
            panel.add(ruleIdEditableCheckBox, constraints);
            JPanel prefixPanel = new JPanel();
            prefixPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            prefixPanel.add(new JLabel(NdStrings.getString("RuleIdPrefix") + NdLocalizedConstants.getColon()));
            prefixPanel.add(ruleIdPrefixField);
            constraints.gridx = 0;
            constraints.gridy = 2;
            panel.add(prefixPanel, constraints);
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.add(panel, BorderLayout.WEST);
            add(mainPanel);
        }
        
        /**
         * Binds all three controls to the same resource. A null resource counts as writable, so
         * enablement then follows the enable box alone.
         */
        public void setRuleIdResource(NdDevMetaphorRuleIdResource ruleId) {
            ruleIdCheckBox.setEditedResource(ruleId);
            ruleIdEditableCheckBox.setEditedResource(ruleId);
            ruleIdPrefixField.setEditedResource(ruleId);
            updateEnabledState((ruleId != null) && ruleId.isReadOnly());
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the enable box triggers this. Passing false assumes a click can only come while
            // that box is enabled, which means not read-only.
            updateEnabledState(false);
        }
    }
    
    /**
     * Returns null until addEditorSections has run.
     */
    public NdDevEditorResourceTable getConditionalCellsTable() {
        return conditionalCellsTable;
    }
    
    /**
     * Null before the sections are built, or when the subclass supplies no action table.
     */
    public NdDevEditorResourceTable getActionCellsTable() {
        return actionCellsTable;
    }
    
    public NdDevEditorTypeComboBox getReturnTypeComboBox() {
        return returnTypeComboBox;
    }

    /**
     * Each hook is called once from addEditorSections. A null return from createAdditionalPanel,
     * createAttributesPanel or createActionCellsTable drops that section.
     */
    protected abstract JPanel createAdditionalPanel();
    protected abstract JPanel createAttributesPanel();
    protected abstract NdDevEditorResourceTable createConditionalCellsTable();
    protected abstract NdDevEditorResourceTable createActionCellsTable();
    protected abstract String getConditionalCellsTitle();
    protected abstract String getActionCellsTitle();
    
    /**
     * Replaces the default naming of a new resource with a unique name derived from baseName
     * within the parent resource.
     */
    private class UniqueNameResourceCommand extends NdDevNewResourceCommand {
        private String baseName;
        UniqueNameResourceCommand(NdAdvisorBuilderContext context, NdDevResourceInfo info,
                String baseName) {
            super(context, info);
            this.baseName = baseName;
        }
        
        @Override
        protected void assignUniqueName(NdDevResource newRes, NdDevResourceInfo info, NdDevResource parent) {
            // The name manager produces the unique name, so repeated additions under one parent
            // get distinct names.
            newRes.setName(getBuilderContext().getNameManager().generateUniqueName(
                    new NdTextContent(baseName),
                        true, parent));
        }
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // Runs after the base class dispose so the editor stops receiving resource events once it
        // is torn down.
        getResourceEventChannel().removeListener(this);
    }
    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // Any non-null resource that is not an NdDevMetaphorTemplateResource makes this cast throw
        // ClassCastException.
        NdDevMetaphorTemplateResource metaphorResource = 
            (resource == null) ? null : (NdDevMetaphorTemplateResource) resource;
        // The SRL resource owns the parameters, locals and additional rules, so those three tables
        // are bound to it rather than to the template.
        NdDevResource ruleResource = (resource == null) ? null :
            metaphorResource.getSrlResource();
        if ( resource != null ) {
            NdDevProjectResource project = getContext().getProjectManager().getCurrentProject();
            NdDevProjectResource oldProject = resource.getProject();
            // False when the resource has no project yet, so such resources are never propagated
            // as read-only here.
            boolean projectChanged =
                (oldProject != null) && !oldProject.equals(project);
            // a read-only resource from another project makes all its loaded resources read-only
            if ( resource.isReadOnly() && projectChanged) {
                NdDevResource[] resList = resource.getAllLoadedResources(NdDevResource.class);
                for ( int i = 0; i < resList.length; i++ ) {
                    resList[i].setReadOnly(true);
                }
            }
        }
        // Passing null clears every widget, because both resource and ruleResource are null then.
        returnTypeComboBox.setEditedResource(resource);
        executionModeComboBox.setEditedResource(resource);
        parametersTable.setEditedResource(ruleResource);
        localsTable.setEditedResource(ruleResource);
        additionalRulesTable.setEditedResource(ruleResource);
        conditionalCellsTable.setEditedResource(resource);
        if ( actionCellsTable != null ) {
            actionCellsTable.setEditedResource(resource);
        }
        // Only ruleset templates carry a rule id resource; for other types the panel keeps
        // whatever binding it had.
        if ( ruleIdPanel != null && resource instanceof NdDevRulesetMetaphorTemplateResource) {
            ruleIdPanel.setRuleIdResource(((NdDevRulesetMetaphorTemplateResource)resource).getRuleIdResource());
        }
    }
    
    @Override
    protected void addInsertTagCommands(CommandToolBar toolBar) {
        // Adds a separator only when the toolbar already has items, which avoids a leading
        // separator.
        if ( toolBar.getComponentCount() > 0 ) {
            toolBar.addSeparator();
        }
        CommandItem[] tagCommands =
            getContext().getCommandManager().getInsertTagCommands().getCommandItems();
        // Appends every insert-tag command from the command manager in its given order.
        for ( int i = 0; i < tagCommands.length; i++ ) {
            toolBar.addCommandAtEnd(tagCommands[i]);
        }
    }
    
    @Override
    protected NdDevEditorResourceTable[] createExtraTables() {
        Vector extra = new Vector();
        extra.addElement(parametersTable);
        extra.addElement(localsTable);
        extra.addElement(additionalRulesTable);
        extra.addElement(conditionalCellsTable);
        if ( actionCellsTable != null ) {
            extra.addElement(actionCellsTable);
        }
        NdDevEditorResourceTable tables[] = new NdDevEditorResourceTable[extra.size()];
        extra.copyInto(tables);
        return tables;
    }
}

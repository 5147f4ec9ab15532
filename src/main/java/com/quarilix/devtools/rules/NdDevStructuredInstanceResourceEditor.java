/*
 * Editor for instantiation element resources that stacks two titled tables: template argument
 * values on top, hidden when empty, and the element's instances below. setEditedResource fills in
 * the resource's children before passing it to both tables, so their rows exist when the tables
 * read them. Neither table accepts paste or creates new items, and the instance table allows cut
 * only for external items. Insert-tag and up/down commands are left off the toolbar.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.util.NdItem;

import javax.swing.JPanel;

/**
 * This editor consists of 2 tables. The first table lists the actual template arguments,
 * the second table lists all template elements.
 */
public class NdDevStructuredInstanceResourceEditor extends NdDevResourceEditorAdapter {

    private NdDevInstantiationElementResource editedElementResource;
    private NdDevEditorResourceTable instanceTable;

    private JPanel argumentValuesPanel;
    private NdDevEditorResourceTable argumentValuesTable;

    public NdDevStructuredInstanceResourceEditor(NdAdvisorBuilderContext builderContext) {
        super(builderContext);

        JPanel contentPanel = getStackPanel();

        argumentValuesTable = new TemplateArgumentValuesTable(getContext());
        argumentValuesPanel =
            createTitledPanel(NdStrings.get("TemplateArgumentValues"), argumentValuesTable);
        contentPanel.add(argumentValuesPanel);

        instanceTable = new StructuredInstanceTable(getContext());
        contentPanel.add(createTitledPanel(NdStrings.get("IValues"), instanceTable));
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);

        // Unchecked cast: any edited resource other than an instantiation element resource throws,
        // while null is passed through to both tables.
        editedElementResource = (NdDevInstantiationElementResource) resource;

        if (editedElementResource != null) {
            editedElementResource.populateChildren();
        }

        argumentValuesTable.setEditedResource(editedElementResource);
        instanceTable.setEditedResource(editedElementResource);
        // Evaluated after the table has received the new resource, so visibility follows that
        // resource's row count.
        argumentValuesPanel.setVisible(argumentValuesTable.getRowCount2() > 0);
    }

    @Override
    protected NdDevEditorResourceTable[] getEditorResourceTables() {
        // Same top-to-bottom order as the panels added in the constructor.
        return new NdDevEditorResourceTable[] {
            argumentValuesTable, instanceTable
        };
    }

    @Override
    protected void addInsertTagCommands(CommandToolBar contextCommands) {
        // do nothing
    }

    @Override
    protected void addUpDownCommands(CommandToolBar contextCommands) {
        // do nothing
    }

    /**
     * Rows are limited to template argument value resources, and this table cannot cut, paste or
     * create them.
     */
    public static class TemplateArgumentValuesTable extends NdDevEditorResourceTable {

        private static Class[] ALLOWED_CLASSES = new Class[] {
            NdDevTemplateArgumentValueResource.class
        };

        TemplateArgumentValuesTable(NdAdvisorBuilderContext builderContext) {
            super(builderContext);
        }

        @Override
        public Class[] getAllowedResourceClasses() {
            return ALLOWED_CLASSES;
        }

        @Override
        public boolean canCutItem(NdItem item, int insertPosition) {
            return false;
        }

        @Override
        public boolean canPasteItem(NdItem item, int insertPosition) {
            return false;
        }

        @Override
        public Class[] getNewItemResourceClasses() {
            return new Class[] { };
        }
    }

    /**
     * Rows are innovator instance resources; paste and creation are refused.
     */
    public static class StructuredInstanceTable extends NdDevEditorResourceTable {

        private static Class[] ALLOWED_CLASSES = new Class[] {
            NdDevInnovatorInstanceResource.class
        };

        StructuredInstanceTable(NdAdvisorBuilderContext builderContext) {
            super(builderContext);
        }

        @Override
        public Class[] getAllowedResourceClasses() {
            return ALLOWED_CLASSES;
        }

        @Override
        public boolean canCutItem(NdItem item, int insertPosition) {
            if (item instanceof NdDevInstantiationElementResource) {
                NdDevInstantiationElementResource instantiationElement =
                    (NdDevInstantiationElementResource) item;

                // Cut requires both an external element and the resource's own canCut approval.
                if (instantiationElement.isExternal() && ((NdDevResource) item).canCut()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean canPasteItem(NdItem item, int insertPosition) {
            return false;
        }

        @Override
        public Class[] getNewItemResourceClasses() {
            return new Class[] { };
        }
    }

}

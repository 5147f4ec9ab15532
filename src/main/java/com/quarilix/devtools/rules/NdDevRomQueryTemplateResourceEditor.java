/*
 * Adds a query execution function section to the template resource editor and keeps it in step
 * with the edited template. addContentSection builds a nested ExecuteQueryFunctionResourceEditor
 * and places it in a titled panel. setEditedResource and buildEditorComponents then forward to
 * that nested editor. The nested editor shows a function's return type, parameters and body, and
 * leaves the return type and parameter table disabled.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRomQueryTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor {
    /**
     * Created in addContentSection, so it stays null until that method has run.
     */
    private NdDevResourceEditorAdapter queryFunctionEditor;
    private NdDevResourceEditorAdapter.TitledPanel queryFunctionPanel;

    /**
     * Creates a new NdDevRomQueryTemplateResourceEditor object.
     */
    public NdDevRomQueryTemplateResourceEditor(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    protected void addContentSection(Container container, NdDevResource resource) {

        queryFunctionEditor = new ExecuteQueryFunctionResourceEditor(getContext());
        // Only SRL templates carry a function; for any other resource the nested editor starts
        // with no resource bound.
        if (resource instanceof NdDevSrlTemplateResource) {
            queryFunctionEditor.setEditedResource(((NdDevSrlTemplateResource) resource).getSrlResource());
        }
        queryFunctionPanel = createTitledPanel(NdStrings.get("QueryExecutionFunction"), queryFunctionEditor);
        container.add(queryFunctionPanel);
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // The null check covers calls made before addContentSection has created the nested editor.
        // A non-SRL resource leaves the nested editor bound to whatever it had before.
        if ((queryFunctionEditor != null) && (resource != null) && (resource instanceof NdDevSrlTemplateResource)) {
            queryFunctionEditor.setEditedResource(((NdDevSrlTemplateResource) resource).getSrlResource());
        }
    }

    @Override
    public void buildEditorComponents(NdDevResource resource) {
        super.buildEditorComponents(resource);
        // Relies on addContentSection having already set queryFunctionEditor. It passes the
        // template resource itself, not its SRL resource.
        queryFunctionEditor.buildEditorComponents(resource);
    }

    /**
     * Binds one function resource to three views: a disabled return type combo box, a disabled
     * parameter table and an editable body text area.
     */
    public static class ExecuteQueryFunctionResourceEditor extends NdDevResourceEditorAdapter {
        private NdDevFunctionResource function;

        private NdDevEditorTypeComboBox returnTypeComboBox;
        private NdDevEditorResourceTable parameterTable;
        private ResourceTextArea bodyEditor;

        private ResourceTextArea extraEditor;

        public ExecuteQueryFunctionResourceEditor(NdAdvisorBuilderContext context) {
            super(context);
            JPanel panel = getBottomPanel();
            // The 10 is the horizontal gap in pixels between the label on the west and the combo
            // box in the centre.
            JPanel panel1 = new JPanel(new BorderLayout(10, 0));
            JLabel label = new JLabel(NdStrings.get("ReturnType") + NdLocalizedConstants.getColon());
            label.setFont(NdDevFont.getFonts().getDefaultFont());
            returnTypeComboBox = new NdDevEditorTypeComboBox(getContext()) {
                @Override
                public void setEditedResource(NdDevResource newEditedResource) {
                    super.setEditedResource(newEditedResource);
                    // Applied after the superclass call on every binding, so each newly bound
                    // function shows its type as read-only.
                    setReadOnly(true);
                }
            };
            returnTypeComboBox.setResourceField2(NdDevFunctionalResource.TYPE_FIELD);
            returnTypeComboBox.setEnabled(false);
            panel1.add(label, BorderLayout.WEST);
            panel1.add(returnTypeComboBox, BorderLayout.CENTER);
            panel.add(panel1);
            NdDevResourceEditorAdapter.ScrollableStackPanel stackPanel = getStackPanel();
            parameterTable = new NdDevEditorResourceTable(getContext()) {
                @Override
                public Class[] getAllowedResourceClasses() {
                    return new Class[]{
                            NdDevParameterResource.class
                    };
                }

                @Override
                public Class[] getNewItemResourceClasses() {
                    // An empty array means the table offers no resource types for new rows, so
                    // parameters cannot be added here.
                    return new Class[0];
                }
            };
            parameterTable.setEnabled(false);
            stackPanel.add(createTitledPanel(NdStrings.get("Parameters"), parameterTable));
            bodyEditor = new ResourceTextArea(getContext(), NdDevFunctionResource.bodyField);
            stackPanel.add(createTitledPanel(NdStrings.get("FunctionBody"), createTextAreaScrollPane(bodyEditor)));
        }

        @Override
        public void setEditedResource(NdDevResource newEditedResource) {
            super.setEditedResource(newEditedResource);
            // The cast throws ClassCastException unless the resource is a function resource. Null
            // passes through and is handed to all three views.
            function = (NdDevFunctionResource) newEditedResource;
            parameterTable.setEditedResource(function);
            returnTypeComboBox.setEditedResource(function);
            bodyEditor.setEditedResource(function);
        }

        @Override
        protected NdDevEditorResourceTable[] getEditorResourceTables() {
            // Only the parameter table is reported; the body editor and combo box are not tables.
            return new NdDevEditorResourceTable[]{
                    parameterTable
            };
        }
    }


}

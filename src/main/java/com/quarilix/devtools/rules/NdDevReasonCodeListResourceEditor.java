/*
 * Swing editor for a reason code list, with a name field in the bottom panel, a titled table of
 * the list's reason codes, and a comments area. The controls are built once in the constructor and
 * rebound each time setEditedResource is called. The table offers only reason code resources for
 * display and creation. Its columns for rank, name, code and message are bound to the reason code
 * resource's fields.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevReasonCodeListResourceEditor extends NdDevResourceEditorAdapter
{
    private static String listLabel = NdStrings.get("ReasonCodeList");
    private static final String REASON_CODES_LABEL = NdStrings.get("ReasonCodes");

    private NdDevReasonCodeListResource editedResource9;

    private NdDevEditorTextField nameField;
    private NdDevEditorTypeComboBox typeCombo;
    private NdDevEditorResourceTable resourceTable;
    private ResourceTextArea commentsArea;

    /**
     * Bound to the type field but kept disabled, non-editable and hidden, so the list type cannot
     * be changed here.
     */
    private static class ReasonCodeTypeComboBox extends NdDevEditorTypeComboBox
    {

        ReasonCodeTypeComboBox(NdAdvisorBuilderContext context)
        {
            super(context);
            setResourceField(NdDevReasonCodeListResource.TYPE_FIELD);
            setEditable(false);
            setEnabled(false);
            setVisible(false);
        }
    }

    public NdDevReasonCodeListResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);

        // Name and type
        JPanel bottomPanel = getBottomPanel();

        JPanel namePanel = new JPanel(new BorderLayout(10, 0));
        JLabel nameLabel = new JLabel(listLabel + NdLocalizedConstants.getColon());
        nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
        namePanel.add(nameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        bottomPanel.add(namePanel);

        typeCombo = new ReasonCodeTypeComboBox(getContext());

        // Stack area panel from above to bottom
        JPanel bigStackPanel = getStackPanel();
        // ReasonCodes
        resourceTable = new ReasonCodeTable(getContext());

        bigStackPanel.add(createTitledPanel(REASON_CODES_LABEL, createLimitedScrollPane(resourceTable)));

        // Comments Part
        commentsArea = new EditorCommentsArea(getContext());
        bigStackPanel.add(createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea)));
    }

    /**
     * The superclass is updated first, then the name field, table and comments area are pointed at
     * the same list; the type combo is not rebound here.
     */
    @Override
    public void setEditedResource(NdDevResource resource)
    {
        super.setEditedResource(resource);

        editedResource9 = (NdDevReasonCodeListResource) resource;
        nameField.setEditedResource(editedResource9);
        resourceTable.setEditedResource(editedResource9);
        commentsArea.setEditedResource(editedResource9);
    }


    /**
     * Only the reason code table is reported as an editor resource table.
     */
    @Override
    protected NdDevEditorResourceTable[] getEditorResourceTables()
    {
        return new NdDevEditorResourceTable[]{resourceTable};
    }

    /**
     * One descriptor per column in display order, each pairing a localized header and sizing
     * values with the reason code field that column edits.
     */
    private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] COLUMN_DESCRIPTORS =
            {
                    new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.get("Rank"), 60, 60, 70, NdDevReasonCodeResource.rankField),
                    new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.get("Name"),             100,           60,                 -1,      NdDevReasonCodeResource.FIELD_NAME),
                    new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.get("Code"),             100,            5,                    -1,  NdDevReasonCodeResource.codeField),
                    new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.get("Message"),          300,                5,   -1,        NdDevReasonCodeResource.messageField)
            };


    class ReasonCodeTable extends NdDevEditorMultiColumnResourceTable
    {

        ReasonCodeTable(NdAdvisorBuilderContext context)
        {
            super(context, COLUMN_DESCRIPTORS, true, false);
        }

        /**
         * Both overrides build a fresh array from getReasonCodeClassVector, so each caller gets
         * its own one-element array.
         */
        @Override
        public Class[] getAllowedResourceClasses()
        {
            Vector vector = getReasonCodeClassVector();
            Class[] elementResourceClasses = new Class[vector.size()];
            vector.copyInto(elementResourceClasses);
            return elementResourceClasses;
        }

        @Override
        public Class[] getNewItemResourceClasses()
        {
            Vector vector = getReasonCodeClassVector();
            Class[] elementResourceClasses = new Class[vector.size()];
            vector.copyInto(elementResourceClasses);
            return elementResourceClasses;
        }

        public Vector getReasonCodeClassVector()
        {
            Vector reasonCodeClassesVector = new Vector();
            reasonCodeClassesVector.addElement(NdDevReasonCodeResource.REASON_CODE_CLASS);
            return reasonCodeClassesVector;
        }
    }
}

/*
 * Builds the editor panel for a question group: a name field in the bottom header, then a stack of
 * titled sections holding the question table and a comments area. The constructor only lays these
 * components out; setEditedResource must then be called to bind each of them to the group being
 * shown. The question table accepts only question resources and blocks cut and copy. It also
 * listens to resource events, so that questions naming a class or property stay consistent when
 * that class or property is renamed or deleted.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevAAIQuestionGroupResourceEditor extends NdDevResourceEditorAdapter
{
    // fields
    private NdDevEditorTextField nameField;
    private ResourceTextArea commentsArea;

    // tables
    private NdDevEditorResourceTable questionTable;

    public NdDevAAIQuestionGroupResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);
        //
        // header & name
        //
        JPanel headerPanel = getBottomPanel();
        // A 10-pixel horizontal gap separates the label from the name field, which takes the
        // remaining width in the center.
        JPanel namePanel = new JPanel(new BorderLayout(10, 0));
        JLabel nameLabel = new JLabel(NdStrings.getText("QuestionsGroup") + NdLocalizedConstants.getColon());
        nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The text field edits the name field of whatever resource setEditedResource supplies
        // later.
        nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
        namePanel.add(nameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        headerPanel.add(namePanel);

        //
        // stack panel tabs
        //
        ScrollableStackPanel panel = getStackPanel();

        //
        //  Question table
        //
        questionTable = new NdDevEditorResourceTable(getContext())
        {
            // Moving rows follows the base table's rule unchanged, while cut and copy below are
            // always refused.
            public boolean canMoveItem(NdItem item, int draggedRow, int targetRow)
            {
                return super.canMoveItem(item, draggedRow, targetRow);
            }

            public boolean canCutItem(NdItem item, int row)
            {
                // no cut...
                return false;
            }

            public synchronized boolean canCopyToTransferable()
            {
                // no copy...
                return false;
            }

            /**
             * If a question class or property has been removed or renamed we need to update questions.
             */
            public void onNdDevResourceEvent(ResourceEvent event)
            {
                // Base handling runs first, before any question fields are rewritten.
                super.onNdDevResourceEvent(event);

                NdDevResource source = event.getResource();

                switch (event.getId()) {
                case ResourceEvent.MODIFIED: // renamed
                    if (source instanceof NdDevAAIQuestionResource) {
                        // When a question's own class name changes, its property name is cleared
                        // to empty text. A field event then carries the old value, so the question
                        // no longer names a property chosen under the previous class.
                        if (event.getField() == NdDevAAIQuestionResource.CLASS_NAME_FIELD) {
                            NdTextContent old = ((NdDevAAIQuestionResource) source).getPropertyName();
                            ((NdDevAAIQuestionResource) source).setPropertyName(new NdTextContent());
                            getBuilderContext5().getResourceEvents().fireFieldEvent(event.getSource(), source, NdDevAAIQuestionResource.PROPERTY_NAME_FIELD, old, new NdTextContent());
                        }
                    }
                    break;
                }

                // Question events also reach this point and return here, after the switch above;
                // only class and property resources continue.
                if (!((source instanceof NdDevClassResource) || (source instanceof NdDevPropertyResource))) {
                    // not an event of concern...
                    return;
                }
                // now check to see which domain resource fits this condition
                //
                NdDevResource resource;
                // Each child of the edited group is cast to a question resource and compared
                // against the changed class or property.
                NdDevResource[] resources = NdDevAAIQuestionGroupResourceEditor.this.getEditedResource().getResources();
                for (int i = 0; i < resources.length; i++) {
                    resource = resources[i];
                    switch (event.getId()) {
                        case ResourceEvent.DELETED:
                            if (source instanceof NdDevClassResource) {
                                // Deleting a class clears both the class and the property name of
                                // each question naming it, and fires one field event for each,
                                // going from the old value to empty text.
                                if (((NdDevAAIQuestionResource) resource).getClassName().equals(source.getNameContent())) {
                                    NdTextContent oldClassName = ((NdDevAAIQuestionResource) resource).getClassName();
                                    NdTextContent oldPropertyName = ((NdDevAAIQuestionResource) resource).getPropertyName();
                                    ((NdDevAAIQuestionResource) resource).setClassName(new NdTextContent());
                                    ((NdDevAAIQuestionResource) resource).setPropertyName(new NdTextContent());
                                    getBuilderContext5().getResourceEvents().fireFieldEvent(event.getSource(), resource, NdDevAAIQuestionResource.CLASS_NAME_FIELD, oldClassName, new NdTextContent());
                                    getBuilderContext5().getResourceEvents().fireFieldEvent(event.getSource(), resource, NdDevAAIQuestionResource.PROPERTY_NAME_FIELD, oldPropertyName, new NdTextContent());
                                }
                            } else if (source instanceof NdDevPropertyResource) {
                                // A property deletion only matters when both its name and its
                                // owning class's name match the question. For example, deleting
                                // property age of class Person clears the property of questions
                                // set to Person and age, and leaves their class name.
                                if (((NdDevAAIQuestionResource) resource).getPropertyName().equals(source.getNameContent())
                                    && (((NdDevAAIQuestionResource) resource).getClassName().equals(source.getParentResource().getNameContent()))) {
                                    NdTextContent oldPropertyName = ((NdDevAAIQuestionResource) resource).getPropertyName();
                                    ((NdDevAAIQuestionResource) resource).setPropertyName(new NdTextContent());
                                    getBuilderContext5().getResourceEvents().fireFieldEvent(event.getSource(), resource, NdDevAAIQuestionResource.PROPERTY_NAME_FIELD, oldPropertyName, new NdTextContent());
                                }
                            }
                            break;

                        case ResourceEvent.MODIFIED: // renamed
                            if (source instanceof NdDevClassResource) {
                                // A class rename is matched against the event's old value, and the
                                // question takes the class's current name.
                                if (((NdDevAAIQuestionResource) resource).getClassName().equals(event.getOldValue())) {
                                    ((NdDevAAIQuestionResource) resource).setClassName(source.getNameContent());
                                    getBuilderContext5().getResourceEvents().fireFieldEvent(event.getSource(), resource, NdDevAAIQuestionResource.CLASS_NAME_FIELD, event.getOldValue(), event.getNewValue());
                                }
                            } else if (source instanceof NdDevPropertyResource) {
                                // A property rename needs both the old property name and the
                                // current parent class name to match before the new name is copied
                                // in.
                                if (((NdDevAAIQuestionResource) resource).getPropertyName().equals(event.getOldValue())
                                    && (((NdDevAAIQuestionResource) resource).getClassName().equals(source.getParentResource().getNameContent()))) {
                                    ((NdDevAAIQuestionResource) resource).setPropertyName(source.getNameContent());
                                    getBuilderContext5().getResourceEvents().fireFieldEvent(event.getSource(), resource, NdDevAAIQuestionResource.PROPERTY_NAME_FIELD, event.getOldValue(), event.getNewValue());
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            // Restricts this table to question resources only.
            public Class[] getAllowedResourceClasses()
            {
                return new Class[]{NdDevAAIQuestionResource.class};
            }
            public NdDevEditorResourcePane createPane(NdDevResource resource)
            {
                return super.createPane(resource);
            }

        };
        // The question table is added to the stack before the comments section.
        panel.add(createTitledPanel(NdStrings.getText("Content"), questionTable));

        //
        //  Comments area
        //
        commentsArea = new EditorCommentsArea(getContext());
        panel.add(createTitledPanel(NdStrings.getText("Comments"), createTextAreaScrollPane(commentsArea)));

    }

    /**
     * @see NdDevResourceEditorAdapter#setEditedResource(NdDevResource)
     */
    public void setEditedResource(NdDevResource editedResource)
    {
        // The base editor is bound first, then the name field, table and comments area, so every
        // component shows the same resource.
        super.setEditedResource(editedResource);

        // name
        nameField.setEditedResource(editedResource);

        // question table
        questionTable.setEditedResource(editedResource);

        // comments area
        commentsArea.setEditedResource(editedResource);
    }

    protected NdDevEditorResourceTable[] getEditorResourceTables()
    {
        // Only the question table is handed to the base editor's table handling.
        return new NdDevEditorResourceTable[]{questionTable};
    }

}

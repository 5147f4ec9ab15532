/*
 * Builds the Swing editor for a decision block: a name row in the bottom panel, then a titled
 * branch table and a titled comments area in the stack panel. setEditedResource binds the name
 * field, branch table and comments area to the same block. The branch table makes one pane per
 * row, using a placeholder pane for placeholder branches and a ConditionPane, which edits the
 * branch test text, for every other row. The constructor creates the components that
 * setEditedResource later rebinds, so it must finish first.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDecisionBlockResourceEditor extends NdDevBlockResourceEditor
{

    private NdDevDecisionBlockResource block;
    private BranchTable branchTable;
    private NdDevEditorTextField nameField;
    private ResourceTextArea commentsArea;

    /**
     * The panel from getBottomPanel holds the name row; the branch table and the comments area are
     * then added to the stack panel, in that order.
     */
    public NdDevDecisionBlockResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);
        JPanel northPanel = getBottomPanel();
        JPanel namePanel = new JPanel(new BorderLayout(10, 0));
        JLabel label = new JLabel(NdStrings.lookup("Split") + NdLocalizedConstants.getColon());
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);
        namePanel.add(label, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        northPanel.add(namePanel);
        NdDevResourceEditorAdapter.ScrollableStackPanel stackPanel = getStackPanel();

        branchTable = new BranchTable(getContext());
        stackPanel.add(createTitledPanel(NdStrings.lookup("Branches"), branchTable));
        commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
        stackPanel.add(createTitledPanel(NdStrings.lookup("Comments"), createTextAreaScrollPane(commentsArea)));
    }

    /**
     * Expects a decision block resource, and the cast fails for any other resource type. All three
     * components are rebound on each call.
     */
    public void setEditedResource(NdDevResource resource)
    {
        super.setEditedResource(resource);
        block = (NdDevDecisionBlockResource) resource;
        nameField.setEditedResource(block);
        branchTable.setEditedResource(block);
        commentsArea.setEditedResource(resource);
        commentsArea.setFeature(12, true);
    }

    /**
     * Only the branch table is reported, so the base class sees no other resource table in this
     * editor.
     */
    protected NdDevEditorResourceTable[] getEditorResourceTables()
    {
        return new NdDevEditorResourceTable[]{branchTable};
    }

    class BranchTable extends NdDevEditorResourceTable
    {
        BranchTable(NdAdvisorBuilderContext context)
        {
            super(context);
        }

        /**
         * The table accepts three classes: entity placeholders, placeholder branches and decision
         * branches.
         */
        public Class[] getAllowedResourceClasses()
        {
            Vector classes = new Vector();
            classes.addElement(NdDevEntityPlaceholderResource.class);
            classes.addElement(NdDevPlaceholderBranchResource.class);
            classes.addElement(NdDevDecisionBranchResource.class);
            Class[] classArray = new Class[classes.size()];
            classes.copyInto(classArray);
            return classArray;
        }

        @Override
        public NdDevEditorResourcePane createPane(NdDevResource resource)
        {
            // A placeholder branch gets a placeholder pane whose resource and icon come from the
            // branch's entity placeholder; every other row, such as a decision branch, gets a
            // ConditionPane.
            if (resource instanceof NdDevPlaceholderBranchResource)
            {
                return new NdDevEditorResourcePaneFactory.PlaceholderResourcePane(this)
                {
                    public NdDevResource getPlaceholderResource(NdDevResource resource)
                    {
                        if (resource instanceof NdDevPlaceholderBranchResource)
                        {
                            return ((NdDevPlaceholderBranchResource) resource).getEntityPlaceholder();
                        }
                        else
                        {
                            return resource;
                        }
                    }

                    protected Image getResourceImage(NdDevResource resource)
                    {
                        if (resource instanceof NdDevPlaceholderBranchResource)
                        {
                            return (super.getResourceImage(((NdDevPlaceholderBranchResource) resource).getEntityPlaceholder()));
                        }
                        else
                        {
                            return super.getResourceImage(resource);
                        }
                    }
                };
            }
            else
            {
                return new ConditionPane(this);
            }
        }

        /**
         * Cutting is allowed only while the table has more than two rows, and then only if the
         * resource itself allows it; with three rows a cut is allowed and leaves two, while with
         * two rows it is refused.
         */
        public boolean canCutItem(NdItem item, int row)
        {
            if (getRowCount() > 2)
            {
                NdDevResource resource = (NdDevResource) item;
                return resource.canCut();
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Expandable pane for one branch row: a header label showing the branch label on top, and a
     * condition text area bound to the branch test field as its content.
     */
    class ConditionPane extends NdDevEditorResourcePaneFactory.DefaultResourcePane
    {

        private HeaderLabel headerLabel = new HeaderLabel();
        private ResourceTextArea conditionArea;

        ConditionPane(NdDevEditorResourceTable container)
        {
            super(container);
            addTopComponent(headerLabel);
            JPanel conditionPanel = new JPanel(new BorderLayout());
            JLabel conditionLabel = new JLabel(NdStrings.lookup("Condition") + NdLocalizedConstants.getColon());
            conditionLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            // Both overrides return false, so this area allows no flags and no breakpoints.
            conditionArea = new ResourceTextArea(getBuilderContext(), NdDevDecisionBranchResource.testField)
            {
                public boolean isFlagAllowed(int flag)
                {
                    return false;
                }
                public boolean isBreakable()
                {
                    return false;
                }
            };
            conditionPanel.add(conditionLabel, BorderLayout.WEST);
            conditionPanel.add(NdDevDecisionBlockResourceEditor.this.createTextAreaScrollPane(conditionArea), BorderLayout.CENTER);
            setContentComponent(conditionPanel);
        }

        /**
         * The header is updated on every call, but the condition area is rebound only while the
         * pane is expanded; a collapsed pane keeps its earlier binding.
         */
        public void setResource(NdDevResource resource)
        {
            super.setResource(resource);
            headerLabel.updateFromResource(resource);
            if (isExpanded())
            {
                conditionArea.setEditedResource(resource);
            }
        }

        class HeaderLabel extends JLabel
        {
            /**
             * A null resource leaves the font and text unchanged.
             */
            void updateFromResource(NdDevResource resource)
            {
                if (resource != null)
                {
                    setFont(NdDevFont.getFonts().getDefaultFont());
                    setText(resource.getLabel());
                }
            }
        }
    }
}

/*
 * Editor for a single decision branch: a bottom row showing the branch's display name and a titled
 * condition text area bound to the branch test field. setEditedResource shows that row only when
 * the branch sits directly in a decision block.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDecisionBranchResourceEditor extends NdDevResourceEditorAdapter
{

    private NdDevDecisionBranchResource editedBranch;
    private JLabel displayLabel;
    private ResourceTextArea conditionArea;

    public NdDevDecisionBranchResourceEditor(NdAdvisorBuilderContext context)
    {
        super(context);
        JPanel northPanel = getBottomPanel();
        JPanel branchIndexPanel = new JPanel(new BorderLayout(10, 0));
        JLabel label = new JLabel(NdStrings.lookup("Branch") + NdLocalizedConstants.getColon());
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        displayLabel = new JLabel();
        branchIndexPanel.add(label, BorderLayout.WEST);
        branchIndexPanel.add(displayLabel, BorderLayout.CENTER);
        northPanel.add(branchIndexPanel);
        JPanel stackPanel = getStackPanel();

        // isConditionFlagAllowed rejects every flag and isBreakable reports false, so this area
        // offers neither.
        conditionArea = new ResourceTextArea(getContext(), NdDevDecisionBranchResource.testField)
        {
            public boolean isConditionFlagAllowed(int flag)
            {
                return false;
            }

            public boolean isBreakable()
            {
                return false;
            }
        };
        stackPanel.add(createTitledPanel(NdStrings.lookup("Condition"),
                createTextAreaScrollPane(conditionArea)));
    }

    public void dispose()
    {
        super.dispose();
    }

    /**
     * A null resource is passed to the base class and the method then returns, leaving the label
     * and condition area bound as before. For a branch under a decision block the label shows its
     * display name, such as the localized Branch text followed by 2; otherwise the whole bottom
     * row is hidden.
     */
    public void setEditedResource(NdDevResource resource)
    {
        super.setEditedResource(resource);
        if (resource == null)
        {
            return;
        }
        editedBranch = (NdDevDecisionBranchResource) resource;

        if (resource.getParentResource() instanceof NdDevDecisionBlockResource)
        {
            displayLabel.setText(resource.getDisplayName());
            getBottomPanel().setVisible(true);
        }
        else
        {
            getBottomPanel().setVisible(false);
        }
        conditionArea.setEditedResource(resource);
    }

}

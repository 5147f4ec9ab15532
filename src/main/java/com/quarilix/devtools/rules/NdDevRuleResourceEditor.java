/*
 * Builds the editor panel for a single rule resource and binds it to whichever rule is selected.
 * The constructor puts a name row in the bottom panel: a label, the name field, and a button that
 * jumps to the parent ruleset. It then stacks titled sections for priority, effective dates, body
 * and comments. setEditedResource hands the same rule to each of those sub-editors, so every
 * section shows and edits one shared resource.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRuleResourceEditor
    extends NdDevResourceEditorAdapter
{
    /**
     * Rule currently bound; it is set only by setEditedResource and may be null.
     */
    private NdDevRuleResource editedRule;

    private NdDevEditorTextField       nameField;
    private ResourceTextArea           bodyEditor;
    private ResourceTextArea           commentsArea;
    private PriorityPane               priorityPane;
    private EffectiveDatesPane         effectiveDatesPane;
    /**
     * Points at the rule's parent ruleset, or at nothing when the rule has no ruleset parent.
     */
    private NdDevEditorNavigationButton gotoRulesetButton;

    public NdDevRuleResourceEditor(NdAdvisorBuilderContext builder_context)
    {
        super(builder_context);

        JPanel bottom           = getBottomPanel();
        JPanel name_panel       = new JPanel(new BorderLayout(5, 0));
        JLabel name_field_label = new JLabel(NdStrings.get("Rule") + NdLocalizedConstants.getColon());

        nameField = new NdDevEditorTextField(getContext(),
                                             NdDevResource.FIELD_NAME);

        nameField.setName(NdStrings.get("NdDevRuleResourceEditor.nameField")); //$NON-NLS-1$

        name_panel.add(name_field_label, BorderLayout.WEST);
        name_panel.add(nameField, BorderLayout.CENTER);

        gotoRulesetButton = new NdDevEditorNavigationButton(builder_context);

        gotoRulesetButton.setName(NdStrings.get("NdDevRuleResourceEditor.gotoRulesetButton")); //$NON-NLS-1$
        gotoRulesetButton.setLabel(NdStrings.get("GotoParentRuleset")); //$NON-NLS-1$

        name_panel.add(gotoRulesetButton, BorderLayout.EAST);

        bottom.add(name_panel);

        // Sections are added in display order: priority, effective dates, body, comments.
        ScrollableStackPanel sp = getStackPanel();

        priorityPane = new PriorityPane(getContext());

        sp.add(createTitledPanel(NdStrings.get("Priority"), priorityPane)); //$NON-NLS-1$

        effectiveDatesPane = new EffectiveDatesPane(getContext());

        sp.add(createTitledPanel(NdStrings.get("EffectiveDatesAndTimes"), effectiveDatesPane)); //$NON-NLS-1$

        bodyEditor = new ResourceTextArea(getContext(),
                                          NdDevRuleResource.BODY_FIELD);

        sp.add(createTitledPanel(NdStrings.get("Body"), createTextAreaScrollPane(bodyEditor))); //$NON-NLS-1$

        bodyEditor.installBreakpointBorder();

        // Comments use the adapter's own comments-area type, built without a field id, unlike the
        // body editor, which is bound to BODY_FIELD.
        commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());

        commentsArea.setName(NdStrings.get("NdDevRuleResourceEditor.commentsArea")); //$NON-NLS-1$

        sp.add(createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea))); //$NON-NLS-1$
    }

    public void setEditedResource(NdDevResource resource)
    {
        // The base class is updated first, then each sub-editor. A resource that is not an
        // NdDevRuleResource fails the cast below, while null passes through to every sub-editor.
        super.setEditedResource(resource);

        editedRule = (NdDevRuleResource) resource;

        nameField.setEditedResource(editedRule);
        priorityPane.setEditedResource(editedRule);
        effectiveDatesPane.setEditedResource(editedRule);

        bodyEditor.setEditedResource(editedRule);
        commentsArea.setEditedResource(editedRule);

        // Navigation is set only for a parent that is a ruleset; for a null resource or any other
        // parent, the button is cleared with null.
        if ((resource != null)
            && (resource.getParentResource() instanceof NdDevRulesetResource)) {
            gotoRulesetButton.setResource(resource.getParentResource());
        } else {
            gotoRulesetButton.setResource(null);
        }
    }

    /**
     * Inner subclass that only forwards the builder context to the rule priority panel, so this
     * editor holds that section under its own named type.
     */
    class PriorityPane
        extends NdDevEditorResourcePaneFactory.RuleResourcePane.PriorityPanel
    {
        PriorityPane(NdAdvisorBuilderContext builder_context)
        {
            super(builder_context);
        }
    }

    class EffectiveDatesPane
        extends NdDevEditorResourcePaneFactory.RuleResourcePane.EffectivePanel
    {
        EffectiveDatesPane(NdAdvisorBuilderContext builder_context)
        {
            super(builder_context);
        }
    }
}

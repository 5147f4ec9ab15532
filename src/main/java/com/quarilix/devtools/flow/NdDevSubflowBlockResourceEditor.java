/*
 * Edits a subflow block, which is a task block that calls a chosen ruleflow. It is built from the
 * task-block editor's rows: a non-editable ruleflow combo bound to the block's ruleflow-name
 * field, a functional combo, and a go-to button. The functional combo, the go-to button and the
 * go-to action all resolve the target by calling getRuleflowBlockResource on the edited block,
 * which looks the stored name up in the project. When the ruleflow selection changes,
 * onRuleflowSelectionChanged re-filters the functional list and then refreshes the editor and the
 * button, so what is offered always matches the ruleflow chosen at that moment.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRuleflowFunctionalResource;
import com.quarilix.devtools.ui.IconButton;
import com.quarilix.devtools.ui.ImageButton;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Subflow block resource editor.<br>
 */
public class NdDevSubflowBlockResourceEditor
    extends NdDevTaskBlockResourceEditor
    implements NdDevRuleflowComboBox.RuleflowComboOwner
{
    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    protected NdDevFunctionalComboBox createFunctionalCombo()
    {// createFunctionalCombo()
        return new NdDevFunctionalComboBox(getContext(),this,
                                           true)
        {//class FunctionalComboBox
            // -----------------------------------------------------------------------------------
            /**
                 * Excludes ruleflow functionals that do not belong to the selected ruleflow.
                 */
            protected boolean isExcludedResource(NdDevResource aResource)
            {//isExcludedResource(...)
                // Only ruleflow functionals are filtered by ruleflow, and any other kind of
                // resource goes straight to the inherited rule.
                if (aResource instanceof NdDevRuleflowFunctionalResource)
                {//isExcludedResource(...)
                    // The edited resource must be a subflow block. When nothing is being edited,
                    // the selected ruleflow is null.
                    NdDevSubflowBlockResource current =
                                             (NdDevSubflowBlockResource)getEditedResource2();
                    NdDevRuleflowBlockResource selectedRuleflow =
                                              current == null ? null : current.getRuleflowBlockResource();
                    // With no resolved ruleflow (no project, an empty name, or a name not found),
                    // every ruleflow functional is hidden.
                    if (selectedRuleflow == null) return true;
                    // The parent is compared by identity. For example, with ruleflow A selected, a
                    // functional whose parent is ruleflow B is excluded, and only A's own
                    // functionals reach the inherited check.
                    if (aResource.getParentResource() != selectedRuleflow) return true;
                    return super.isExcludedResource(aResource);
                }//isExcludedResource(...)
                else return super.isExcludedResource(aResource);
            }//isExcludedResource(...)
            // ---------------------------------------------------------------------------------------
        };//class FunctionalComboBox
        // -----------------------------------------------------------------------------------
    }// createFunctionalCombo()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * @see com.quarilix.devtools.flow.NdDevTaskBlockResourceEditor#createFunctionalRow()
     */
    protected JPanel createFunctionalRow()
    {//createFunctionalRow()
        // Our JPanel that contains the ruleflow whose functional to call.
        JPanel toReturn = new JPanel(new GridLayout(0,1));
        // The outer GridLayout(0,1) stacks one row under another. Each row uses a BorderLayout
        // with a 10-pixel gap: the label sits WEST, the combo fills CENTER, and on the ruleflow
        // row the go-to button sits EAST.
        JPanel rulePanel = new JPanel(new BorderLayout(10, 0));
        JLabel ruleLabel = new JLabel(NdStrings.lookup(
            "Ruleflow") + NdLocalizedConstants.getColon());
        ruleLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        rulePanel.add(ruleLabel, BorderLayout.WEST);
        rulePanel.add(getResourceCombo(), BorderLayout.CENTER);
        rulePanel.add(getGotoButton(), BorderLayout.EAST);

        toReturn.add(rulePanel);
        JPanel functionalPanel = new JPanel(new BorderLayout(10, 0));
        JLabel functionalLabel = new JLabel(NdStrings.lookup(
            "InvokedAs") + NdLocalizedConstants.getColon());
        functionalLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        functionalPanel.add(functionalLabel, BorderLayout.WEST);
        functionalPanel.add(getFunctionalCombo(), BorderLayout.CENTER);

        toReturn.add(functionalPanel);

        // Giving both labels the same width makes the ruleflow combo and the functional combo
        // start at the same horizontal position.
        NdUtil.makeComponentsSameWidth(new Component[] {ruleLabel, functionalLabel});
        return toReturn;
    }//createFunctionalRow()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * @see com.quarilix.devtools.flow.NdDevTaskBlockResourceEditor#
     * createResourceCombo()
     */
    protected NdDevEditorResourceComboBox createResourceCombo()
    {// createResourceCombo()
        // The combo reads and writes the block through RULEFLOW_NAME_FIELD, which calls
        // getRuleflowName and setRuleflowName, and it receives this editor as its
        // RuleflowComboOwner.
        NdDevEditorResourceComboBox toReturn =
                   new NdDevRuleflowComboBox(getContext(),
                                             NdDevSubflowBlockResource.RULEFLOW_NAME_FIELD,this);
        // Not editable, so a ruleflow can only be picked from the list and cannot be typed in as
        // free text.
        toReturn.setEditable(false);
        return toReturn;
    }//createResourceCombo()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * @see com.quarilix.devtools.flow.NdDevTaskBlockResourceEditor#
     * getTaskLabelText()
     */
    protected String getTaskLabelText()
    {// getTaskLabelText()
        return NdStrings.lookup("Subflow") + NdLocalizedConstants.getColon();
    }// getTaskLabelText()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    protected IconButton createGotoButton()
    {// createGotoButton()
        IconButton toReturn = new IconButton();
        toReturn.setBorderless(true);
        toReturn.setFont(NdDevFont.getFonts().getSmallDefaultFont());
        // The button starts disabled and without an image. updateGotoButton enables it once a
        // target ruleflow is found.
        toReturn.setEnabled(false);

        // The tooltip attaches itself to the button when it is constructed, so the instance does
        // not need to be kept.
        new NdTooltip(toReturn,NdStrings.lookup("GotoRuleflowEditor"));
        toReturn.addActionListener(new ActionListener()
        {//ActionListener
            /**
             * Opens the editor of the invoked ruleflow.
             */
            public void actionPerformed(ActionEvent e)
            {//actionPerformed(...)
                // The edited block is read when the button is clicked, not when it is created, so
                // the action follows whichever block is being edited.
                NdDevSubflowBlockResource innovatorResource =
                        (NdDevSubflowBlockResource)getEditedResource();
                if (null != innovatorResource)
                {//got something
                        NdDevRuleflowBlockResource targetResource =
                             innovatorResource.getRuleflowBlockResource();
                        // If the stored name no longer resolves to a ruleflow in the project, the
                        // click does nothing. The "this" passed here is the ActionListener, not
                        // the editor.
                        if (targetResource != null) getEditEventChannel().openResourceEditor(
                                       this,targetResource,null,null,true);
                }//got something
            }//actionPerformed(...)
            // -----------------------------------------------------------------------------------
        });//ActionListener
        return toReturn;
    }// createGotoButton()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     * Only enabled when we have a target to go to.
     */
    protected void updateGotoButton()
    {// updateGotoButton()
        // With no edited resource, the method returns and leaves the button in its current state.
        NdDevSubflowBlockResource innovatorResource = (NdDevSubflowBlockResource)getEditedResource();
        if (null == innovatorResource)
		{
			return;
        }
		NdDevRuleflowBlockResource targetResource = innovatorResource.getRuleflowBlockResource();

        ImageButton gotoButton = getGotoButton();
        // The button is enabled and shows the "edit" image only when the name resolves to a
        // ruleflow. Otherwise it is disabled and its image is cleared.
        if (targetResource != null)
        {// has target
            gotoButton.setEnabled(true);
            gotoButton.setButtonImage(NdDevImage.getImage("edit"));
        }// has target
        else
        {// no target
            gotoButton.setEnabled(false);
            gotoButton.setButtonImage(null);
        } // no target
	}// updateGotoButton()
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * The Ctor.<br>
     * @param builderContext     the builder context
     */
    public NdDevSubflowBlockResourceEditor(NdAdvisorBuilderContext builderContext)
    {// Ctor
        super(builderContext);
    }// Ctor
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * Sets the edited resource.<br>
     */
    public void setEditedResource(NdDevResource aResource)
    {// setEditedResource(...)
        // Only delegates to the task-block editor, and adds no subflow-specific handling.
        super.setEditedResource(aResource);
    }// setEditedResource(...)
    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public void onRuleflowSelectionChanged()
    {/*fold*/
        NdDevFunctionalComboBox functionalCombo = getFunctionalCombo();
        // The popup is refreshed first because isExcludedResource reads the newly selected
        // ruleflow, which swaps in that ruleflow's functionals. Only after that does
        // reselectCurrent restore the selection against the new list, and then the editor and the
        // go-to button are updated.
        functionalCombo.refreshPopup();
        functionalCombo.reselectCurrent();

        refreshEditor();
        updateGotoButton();
    }/*fold*/
}// class NdDevSubflowBlockResourceEditor

/*
 * A wizard page with two radio buttons, blank or populated template, each followed by its
 * description label. Blank is selected at the start, the page always validates, and callers read
 * the choice through isPopulated.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.wizards.SimpleWizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This wizard page is needed when user selects to create a ruleset from template.
 */
public final class NdDevGenericRulesetTemplateWizardPage extends SimpleWizardPage
{
    /**
     * Both buttons are created by createControls from the constructor, so they are never null
     * afterwards.
     */
    private JRadioButton blankTemplateButton;
    private JRadioButton populatedTemplateButton;

    /**
     * Constructor.
     */
    public NdDevGenericRulesetTemplateWizardPage()
    {
        createControls();
    }

    /** {@inheritDoc} */
    @Override
    public void initPage(Object currentWizardSelection)
    {
    }

    private void createControls()
    {
        final ButtonGroup group = new ButtonGroup();

        blankTemplateButton = new JRadioButton(NdStrings.getString("BlankTemplate"));
        blankTemplateButton.setName("BlankTemplate");
        populatedTemplateButton = new JRadioButton(NdStrings.getString("PopulatedTemplate"));
        
        populatedTemplateButton.setName("PopulatedTemplate");

        // The group makes the two buttons mutually exclusive, so exactly one is selected at any
        // time.
        group.add(blankTemplateButton);
        group.add(populatedTemplateButton);
        // With blank preselected, isPopulated returns false unless the user switches.
        blankTemplateButton.setSelected(true);
        final JPanel topPanel = new JPanel(new GridLayout(0, 1));
        topPanel.add(blankTemplateButton);
        topPanel.add(new JLabel(NdStrings.getString("BlankTemplateDesc")));
        final JPanel bottomPanel = new JPanel(new GridLayout(0, 1));
        bottomPanel.add(populatedTemplateButton);
        bottomPanel.add(new JLabel(NdStrings.getString("PopulatedTemplateDesc")));
        // One column with any number of rows and a 10-pixel vertical gap between the two option
        // blocks.
        final JPanel bodyPanel = new JPanel(new GridLayout(0, 1, 0, 10));
        bodyPanel.add(topPanel);
        bodyPanel.add(bottomPanel);

        addBodyPanel(bodyPanel, BorderLayout.WEST);
    }

    /** {@inheritDoc} */
    @Override
    public boolean validatePage(Object currentWizardSelection)
    {
        // Either choice is valid and one is always selected, so there is nothing to check.
        return true;
    }

    /**
     * @return true if the populated template was selected
     */
    public boolean isPopulated()
    {
        return populatedTemplateButton.isSelected();
    }
}

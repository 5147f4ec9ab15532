/*
 * Wizard page that asks which kind of import to run: a workspace or a project from a zip file or
 * from the repository, or a project from an advisor project. The five radio buttons share one
 * ButtonGroup so one is selected at a time, starting with the workspace zip option. Each click
 * passes the code from getSelectedOption to the wizard's showPagesForType, so the wizard can
 * switch the pages that follow. The page keeps Finish disabled and Next enabled.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.wizards.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NdDevImportOptionPage extends WizardPage {

    private JRadioButton importProjectZipButton;
    private JRadioButton importProjectRepositoryButton;
    private JRadioButton importWorkspaceZipButton;
    private JRadioButton importWorkspaceRepositoryButton;
    private JRadioButton importAdvisorProjectButton;
    /**
     * Owning wizard; receives the chosen type, supplies the Finish button and opens help.
     */
    private NdDevImportWizard wizard;

    public NdDevImportOptionPage(NdDevImportWizard wizard) {
        this.wizard = wizard;
        importProjectZipButton = new JRadioButton(NdStrings.
                getString("ImportProjectFromZipFile")); //$NON-NLS-1$
        importProjectRepositoryButton = new JRadioButton(NdStrings.
                getString("ImportProjectFromRepository")); //$NON-NLS-1$
        importWorkspaceZipButton = new JRadioButton(NdStrings.
                getString("ImportWorkspaceFromZipFile")); //$NON-NLS-1$
        importWorkspaceRepositoryButton = new JRadioButton(NdStrings.
                getString("ImportWorkspaceFromRepository")); //$NON-NLS-1$
        importAdvisorProjectButton = new JRadioButton(NdStrings.
                getString("ImportProjectFromAdvisorProject")); //$NON-NLS-1$
        importProjectZipButton.addActionListener(new OptionSelectionListener());
        importProjectRepositoryButton.addActionListener(new OptionSelectionListener());
        importWorkspaceZipButton.addActionListener(new OptionSelectionListener());
        importWorkspaceRepositoryButton.addActionListener(new OptionSelectionListener());
        importAdvisorProjectButton.addActionListener(new OptionSelectionListener());
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(importProjectZipButton);
        buttonGroup.add(importProjectRepositoryButton);
        buttonGroup.add(importWorkspaceZipButton);
        buttonGroup.add(importWorkspaceRepositoryButton);
        buttonGroup.add(importAdvisorProjectButton);
        // setSelected sends no ActionEvent, so this default does not reach showPagesForType
        // through the listeners.
        importWorkspaceZipButton.setSelected(true);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Buttons are stacked one per row in column 0, in a different order from their creation;
        // the first row gets 5 pixels above and the last 5 below, the rest 2, with 10 pixels at
        // each side.
        gridBagConstraints.insets = new Insets(5, 10, 2, 10);

        buttonPanel.add(importWorkspaceZipButton, gridBagConstraints);
        gridBagConstraints.insets = new Insets(2, 10, 2, 10);
        gridBagConstraints.gridy = 1;
        buttonPanel.add(importWorkspaceRepositoryButton, gridBagConstraints);
        gridBagConstraints.gridy = 2;
        buttonPanel.add(importProjectZipButton, gridBagConstraints);
        gridBagConstraints.gridy = 3;
        buttonPanel.add(importProjectRepositoryButton, gridBagConstraints);
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 10, 5, 10);
        buttonPanel.add(importAdvisorProjectButton, gridBagConstraints);

        addPageComponent(buttonPanel, BorderLayout.NORTH);
        setPageTitle(NdStrings.getString("ImportOption")); //$NON-NLS-1$

    }

    /**
     * Empty: the page reads nothing from wizardData, and its selection is not reset here.
     */
    public void initPage(Object wizardData) {
    }

    /**
     * Checks the buttons in display order and returns the matching NdDevImportWizard type
     * constant; 0 is returned only when no button is selected.
     */
    public int getSelectedOption() {
        int result = 0;
        if (importWorkspaceZipButton.isSelected()) {
            result = NdDevImportWizard.ZIP_WORKSPACE_TYPE;
        } else if (importWorkspaceRepositoryButton.isSelected()) {
            result = NdDevImportWizard.REPOSITORY_WORKSPACE_TYPE;
        } else if (importProjectZipButton.isSelected()) {
            result = NdDevImportWizard.ZIP_PROJECT_TYPE;
        } else if (importProjectRepositoryButton.isSelected()) {
            result = NdDevImportWizard.REPOSITORY_PROJECT_TYPE;
        } else if (importAdvisorProjectButton.isSelected()) {
            result = NdDevImportWizard.ADVISOR_PROJECT_TYPE;
        }
        return result;
    }

    public boolean validatePage(Object wizardData) {
        // Turns the wizard's Finish button off each time the page is validated and never rejects
        // the page, since every option is a valid choice.
        wizard.getFinishButton().setEnabled(false);
        return true;
    }

    class OptionSelectionListener implements ActionListener {

        /**
         * Runs on each button click, including a repeated click on the button already selected,
         * and sends the current type to the wizard.
         */
        public void actionPerformed(ActionEvent e) {
            wizard.showPagesForType(getSelectedOption());
        }
    }

    /**
     * Finish stays disabled and Next enabled, whatever the data or page validity, so the user can
     * only move on from this page.
     */
    protected boolean isFinishEnabled(Object wizardData, boolean currentPageValid) {
        return false;
    }

    protected boolean isNextEnabled(Object wizardData, boolean currentPageValid) {
        return true;
    }


    public void showHelp() {
        wizard.openHelp();
    }
}

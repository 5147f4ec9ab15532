/*
 * Shows the first page of the export wizard, offering five export targets as radio buttons in one
 * button group, with workspace-as-zip selected at the start. An action on any button passes the
 * integer code of the current choice (0 to 4) to the wizard's selectPage. When project export is
 * disabled, only the two workspace choices stay enabled. The page itself never enables Finish:
 * validatePage turns the button off and isFinishEnabled returns false, while Next is always
 * enabled.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.wizards.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NdDevExportOptionPage extends AbstractWizardPage {
    private JRadioButton projectZipButton;

    private JRadioButton projectRepositoryButton;

    private JRadioButton workspaceZipButton;
    
    private JRadioButton workspaceRepositoryButton;
    
    private JRadioButton advisorProjectButton;
    
    private NdDevExportWizard wizard;
    
    public NdDevExportOptionPage(NdDevExportWizard wizard,
            boolean enableProjectExportToRepository) {
        this.wizard = wizard;
        projectZipButton = new JRadioButton(NdStrings.getString("ExportProjectAsZipFile"));
        projectRepositoryButton = new JRadioButton(NdStrings.getString("ExportProjectToRepository"));
        workspaceZipButton = new JRadioButton(NdStrings.getString("ExportWorkspaceAsZipFile"));
        workspaceRepositoryButton = new JRadioButton(NdStrings.getString("ExportWorkspaceToRepository"));
        advisorProjectButton = new JRadioButton(NdStrings.getString("ExportProjectAsAdvisorProject"));

        projectZipButton.addActionListener(new ExportOptionListener());
        projectRepositoryButton.addActionListener(new ExportOptionListener());
        workspaceZipButton.addActionListener(new ExportOptionListener());
        workspaceRepositoryButton.addActionListener(new ExportOptionListener());
        advisorProjectButton.addActionListener(new ExportOptionListener());
        
        // The shared group makes the buttons mutually exclusive; the order in which they are added
        // does not affect the layout or the codes.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(workspaceZipButton);
        buttonGroup.add(workspaceRepositoryButton);
        buttonGroup.add(projectZipButton);
        buttonGroup.add(projectRepositoryButton);
        buttonGroup.add(advisorProjectButton);

        // The three project-based choices are disabled together, and the default selection below
        // is a workspace choice, so an enabled option is selected at the start.
        if (!enableProjectExportToRepository) {
            projectZipButton.setEnabled(false);
            projectRepositoryButton.setEnabled(false);
            advisorProjectButton.setEnabled(false);
        }
        workspaceZipButton.setSelected(true);

        JPanel bodyPanel = new JPanel();
        bodyPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The first row has no top gap and the last row, set below, has no bottom gap; rows in
        // between have 2 pixels above and below.
        gbc.insets = new Insets(0, 10, 2, 10);
        bodyPanel.add(workspaceZipButton, gbc);
        gbc.insets = new Insets(2, 10, 2, 10);
        gbc.gridy = 1;
        bodyPanel.add(workspaceRepositoryButton, gbc);        
        gbc.gridy = 2;
        bodyPanel.add(projectZipButton, gbc);
        gbc.gridy = 3;
        bodyPanel.add(projectRepositoryButton, gbc);
        gbc.gridy = 4;
        gbc.insets = new Insets(2, 10, 0, 10);
        bodyPanel.add(advisorProjectButton, gbc);

        this.setTitle(NdStrings.getString("ExportOption"));
        this.addPanel(bodyPanel,BorderLayout.NORTH);
    }
    
    public void setNextButtonEnabled(boolean enable) {
        wizard.getNextButton().setEnabled(enable);
    }
    
    public void initPage(Object parameters) {
    }

    /**
     * Maps the chosen button to a code: workspace zip 0, workspace repository 1, project zip 2,
     * project repository 3, advisor project 4. If no button is selected, the code is also 0.
     */
    public int getSelectedOption() {
        int ret = 0;
        if (workspaceZipButton.isSelected())
            ret = 0;
        else if (workspaceRepositoryButton.isSelected())
            ret = 1;
        else if (projectZipButton.isSelected())
            ret = 2;
        else if (projectRepositoryButton.isSelected())
            ret = 3;
        else if (advisorProjectButton.isSelected())
        	ret = 4;
        return ret;
    }
    
    /**
     * Turns off the wizard's Finish button and always passes, so leaving this page never fails.
     */
    public boolean validatePage(Object parameters) {
        wizard.getFinishButton().setEnabled(false);
        return true;
    }
    
    protected boolean isFinishEnabled(Object parameters,boolean isBatchNavigation) {
        return false;
    }

    protected boolean isNextEnabled(Object parameters,boolean isBatchNavigation) {
        return true;
    }
    
    public void showHelp() {
	    wizard.showWizardHelp();	
    }
    
    /**
     * Each button gets its own instance, and every action, even clicking the button that is
     * already selected, makes the wizard select again; for example, choosing project zip passes 2.
     */
    class ExportOptionListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            wizard.selectPage(getSelectedOption());
        }
    }
}

/*
 * Shows a wizard page where the user picks one of three radio options and, for generation, a
 * target directory. The directory field and Browse button are enabled only while the generate
 * option is selected. The field starts as the advisor home followed by "deploy" and the rule
 * server name. For the generate choice, validatePage writes the directory into the system
 * definition and makes sure the wizard has a deployment session. It then puts the session's
 * deployment files on the edited object and saves the directory in the session's defaults context.
 * Next and Finish are computed from the radio choice, the environment name and the field text.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.server.deploygen.NdDeploymentSession;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.generation.NdDeploymentGenerationException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NdDevGenerateDeploymentCompletionPage
	extends NdDevDeployWizardPage
	implements ActionListener
{
    /**
     * Passed to the superclass constructor; it is looked up once, when the class is initialised.
     */
    public static
    	final String PAGE_DESCRIPTION = NdStrings.getString("GenerateDeploymentWizardCompletionPageDesc");

	/**
	 * The three radios share one ButtonGroup, so at most one is selected; generate starts
	 * selected.
	 */
	private JRadioButton addFilesRadio = new JRadioButton();
	private JRadioButton generateRadio = new JRadioButton();
	private JRadioButton advancedRadio = new JRadioButton();
	private JTextField targetDirectoryField;
	private JButton browseButton;
	
	/**
	 * Taken from the edited object each time validatePage handles a non-advanced choice.
	 */
	private NdSystemDefinition systemDefinition;

	private class BrowseActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Browsing starts in the advisor home, or in the parent of a non-empty typed path, so
			// "a/b/deployRS" starts in "a/b".
			String defaultPath = getAdvisorHome();
			String curPath = getTargetDirectory();
			if (curPath.length() != 0) {
				String textPath = curPath;
				defaultPath = new File(curPath).getParent();
			}
			DirectoryChooser chooser = new DirectoryChooser(defaultPath);
			String newDirectory = chooser.chooseDirectory(getWizard().getDialog().getParent());
			// The chooser's result replaces the field text directly.
			targetDirectoryField.setText(newDirectory);
		}
	};


    public NdDevGenerateDeploymentCompletionPage(NdDevDeployWizard wizard) {
        super(wizard, PAGE_DESCRIPTION);
		initComponents();
    }

    @Override
    public Dimension getPreferredSize()
    {	return new Dimension(550, 340);
    }

    @Override
    public void initPage(Object object) {
    	// Finish is disabled on every entry to the page.
    	getWizard().getFinishButton().setEnabled(false);
		// A default is filled in only when the field is empty, so a typed directory survives
		// revisits; home "H" and server "RS1" give "H", the separator, then "deployRS1".
		if (getTargetDirectory().length() == 0) {
			String advisorHome = getAdvisorHome();
			String ruleServerLabel = "deploy" + getRuleServerLabel();
			targetDirectoryField.setText(advisorHome + File.separator + ruleServerLabel);
		}
    }

    @Override
    public boolean validatePage(Object object) {
    	String dir = null;
		// The add-files choice never validates, so the page cannot be passed while it is selected.
		if (isAddFilesSelected()) {
			return false;
		}
		else if (isGenerateSelected()) {
			dir = getTargetDirectory();
		}
		else if (isAdvancedSelected()) {
		}

		
		// Only the generate choice reaches this branch, with dir set to the trimmed field text;
		// empty text shows the "UnsuitableTargetFolder" error and fails.
		if (!advancedRadio.isSelected()) {
		    if (dir == null || dir.length() <= 0) {
		    	getWizard().getBuilderContext().getDialogs().showErrorDialog(
		    			getWizard().getBuilderContext().getResources().getDialogOwner(),
		    			NdStrings.getString("UnsuitableTargetFolder"));
		    	return false;
		    }
			// The same directory becomes both the target and the target source directory.
			systemDefinition = getEditedObject2().getSystemDefinition();
			if (systemDefinition != null) {
				systemDefinition.setTargetDirectory(dir);
				systemDefinition.setTargetSourceDirectory(dir);
				getEditedObject2().setSystemDefinition(systemDefinition);
			}
			// Files are prepared after the directory is stored on the system definition, and the
			// session defaults get the directory only when preparation succeeds.
			boolean filesOk = prepareDeploymentFiles();
			if (!filesOk)
				return false;
			((NdDevGenerateDeploymentWizard)getWizard()).getDeploymentSession().getDefaultsContext().setTargetDirectory(getTargetDirectory());
		}
		
        return true;
    }

	/**
	 * Creates the session through initSession when the wizard has none and fails if that returns
	 * false; otherwise copies the session's deployment files map onto the edited object.
	 */
	private boolean prepareDeploymentFiles() {
		try {
			NdDeploymentSession session = ((NdDevGenerateDeploymentWizard)getWizard()).getDeploymentSession();
			if (session == null) {
				boolean sessionOk = ((NdDevGenerateDeploymentWizard)getWizard()).initSession();
				if (!sessionOk) 
					return false;
				session = ((NdDevGenerateDeploymentWizard)getWizard()).getDeploymentSession();
			}
			// set the generated deployment files on the edited object
			Map deploymentFiles = session.getDeploymentFiles();
    		getEditedObject2().setValueMap(deploymentFiles);
			return true;
		} catch (NdDeploymentGenerationException e) {
			// Reason 0 shows the relative-path error and fails, reason 2 lets validation pass
			// without setting the files, and any other reason is shown by the query manager.
			if (e.getReason() == 0) {
				getWizard().getBuilderContext().getDialogs().showErrorDialog(getWizard().getBuilderContext().getMainFrame(), 
						NdStrings.getString("UnableToCreateRelativePath")); 
				return false;
			}
			else if (e.getReason() == 2) {
				return true;
			}
			else {	
				getWizard().getBuilderContext().getQueryManager().showException(e);
				return false;
			}
		}
	}

    public String getTargetDirectory() {
    	
		// Trimmed, so a field holding only spaces counts as empty here.
		return targetDirectoryField.getText().trim();
	}

	private String getAdvisorHome() {
    	// Read from the builder properties under the "advisor.home" key.
    	return getWizard().getBuilderContext()
        		.getProperties().getProperty("advisor.home");
	}
	
	private String getRuleServerLabel() {
		String ruleServerLabel = getWizard().getMainPage()
    		.getEditedObject2().getDeploymentDefinition().getRuleServerName();
		// A missing rule server name becomes empty, so the default folder is just "deploy".
		if (ruleServerLabel == null) {
			ruleServerLabel = "";
		}
		return ruleServerLabel;
	}

    private void initComponents()
    {
        // Create label
        JLabel label = new JLabel(NdStrings.getString("WhatNext"));
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        JPanel labelPanel = new JPanel(new BorderLayout(10, 0));
        labelPanel.add(label, BorderLayout.WEST);

        // Create radio buttons
        ButtonGroup radioGroup = new ButtonGroup();
        addFilesRadio.setText(NdStrings.getString("AddFilesToJavaProject"));
        addFilesRadio.setFont(NdDevFont.getFonts().getDefaultFont());
        addFilesRadio.addActionListener(this);
        JPanel addFilesPanel = new JPanel(new BorderLayout(0, 0));
        addFilesPanel.add(addFilesRadio, BorderLayout.WEST);
        generateRadio.setText(NdStrings.getString("GenerateDeploymentFiles"));
        generateRadio.setFont(NdDevFont.getFonts().getDefaultFont());
        // Generate starts selected, so the directory controls start enabled.
        generateRadio.setSelected(true);
        generateRadio.addActionListener(this);
        radioGroup.add(addFilesRadio);
        radioGroup.add(generateRadio);
        // advancedRadio joins the group here, but its text and listener are set further down.
        radioGroup.add(advancedRadio);
        JPanel generatePanel = new JPanel(new BorderLayout(10, 0));
        JPanel gp1 = new JPanel(new BorderLayout(0, 0));
        gp1.add(generateRadio, BorderLayout.WEST);
        generatePanel.add(gp1, BorderLayout.NORTH);

        // Create target directory panel
        JPanel targetDirectoryPanel = new JPanel(new BorderLayout(10, 0));
        JLabel targetDirectoryLabel 
        	= new JLabel(NdStrings.getString("TargetDirectory") 
        		+ NdLocalizedConstants.getColon());
        targetDirectoryLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        targetDirectoryPanel.add(targetDirectoryLabel, BorderLayout.WEST);
        targetDirectoryField = new JTextField();
        targetDirectoryField.setFont(NdDevFont.getFonts().getDefaultFont());
        targetDirectoryPanel.add(targetDirectoryField, BorderLayout.CENTER);
        browseButton = new JButton(NdStrings.getString("BrowseCommand"));
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(new BrowseActionListener());
        targetDirectoryPanel.add(browseButton, BorderLayout.EAST);

        // Indent the target directory panel
        JPanel targetDirectoryPanel2 = new JPanel(new BorderLayout(5, 0));
        // The 20-pixel left border indents the directory row under the generate radio.
        targetDirectoryPanel2.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        targetDirectoryPanel2.add(targetDirectoryPanel, BorderLayout.CENTER);
        generatePanel.add(targetDirectoryPanel2, BorderLayout.CENTER);
        
        // Create advanced radio
        advancedRadio.setText(NdStrings.getString("EditAdvancedSettings"));
        advancedRadio.setFont(NdDevFont.getFonts().getDefaultFont());
        advancedRadio.addActionListener(this);
        JPanel advancedPanel = new JPanel(new BorderLayout(0, 0));
        advancedPanel.add(advancedRadio, BorderLayout.WEST);

        // Create card component
        JPanel bp1 = new JPanel(new BorderLayout(5, 0));
        bp1.add(labelPanel, BorderLayout.NORTH);
        JPanel bp1b = new JPanel(new BorderLayout(5, 0));
        bp1b.add(generatePanel, BorderLayout.CENTER);
        bp1b.add(advancedPanel, BorderLayout.SOUTH);
        JPanel bodyPanel = new JPanel(new BorderLayout(0, 0));
        bodyPanel.add(bp1, BorderLayout.NORTH);
        bodyPanel.add(bp1b, BorderLayout.CENTER);
        JPanel card = new JPanel(new BorderLayout(0, 0));
        card.add(bodyPanel, BorderLayout.NORTH);
        getContentPanel().add(card);
        // Run once the controls exist, so their enabled state matches the initial selection.
        updateControls();
        NdUtil.applyAmpersandMnemonics(this);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {	Object source = evt.getSource();
        // Any of the three radios refreshes the directory controls, and other sources are ignored.
        if (source == addFilesRadio
        		|| source == generateRadio
          		|| source == advancedRadio)
        {	updateControls();
		}	
    }

    private void updateControls()
    {	boolean generateSelected = isGenerateSelected();
        targetDirectoryField.setEnabled(generateSelected);
        browseButton.setEnabled(generateSelected);
    }

    public boolean isAddFilesSelected()
    {	return addFilesRadio.isSelected();
    }

    public boolean isGenerateSelected()
    {	return generateRadio.isSelected();
    }

    public boolean isAdvancedSelected()
    {	return advancedRadio.isSelected();
    }
	
    @Override
    public void showHelp()
    { 	getWizard().getBuilderContext().getHelpLauncher().showTopic
		    ("deploy.java.Wizard3");
    }

	// Next is disabled when advanced settings are selected or the environment is COBOL or C
	@Override
	protected boolean isNextEnabled(Object workingObject, boolean isLastPage) {
		NdDevGenerateDeploymentMainPage mainPage = (NdDevGenerateDeploymentMainPage)getWizard().getMainPage();
		String deploymentEnvironmentName = mainPage.getDeploymentEnvironmentName();
		boolean enableNext = true;
		
		if ((isAdvancedSelected())
				|| (isAdvancedSelected())
				|| ("COBOL".equals(deploymentEnvironmentName))
				|| ("C".equals(deploymentEnvironmentName))){
			enableNext = false;
		}
		return enableNext;
	}

	@Override
	protected boolean isFinishEnabled(Object workingObject, boolean isLastPage) {
		boolean enableFinish = true;

		
		// Uses the untrimmed text, so a field holding only spaces enables Finish and validatePage
		// then rejects it after trimming; the other choices never block Finish here.
		if ((isGenerateSelected()) && ((targetDirectoryField.getText() == null) || (targetDirectoryField.getText().length() <= 0)))
			enableFinish = false;
		
		return enableFinish;
	}
}

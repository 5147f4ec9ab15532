package com.quarilix.devtools.qdeployer;

import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdDeploymentManagerConfigLoader;
import com.quarilix.server.deploy.manager.NdDeploymentManagerException;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The class for the Quick Deployer wizard's Deployment Manager Add page.
 */
class NdQDeployerDManagerAddPage extends NdQDeployerWizardPage {

    private JTextField configFileField;

    private JButton browseButton;

    private JButton newButton;    
    
    // local storage for the deployment manager config.
    private NdDeploymentManagerConfig deploymentManagerConfig;
    
    // local storage for d manager file name.
    private String dManagerFileName;

    /**
     * This is the constructor for the Deployment Manager Add page. It uses
     * the page's title to initialize the page and calls a method to build
     * the page layout.
     */
    public NdQDeployerDManagerAddPage(NdQDeployerWizard parentWizard) {
        super(parentWizard, NdStrings.getString("DeploymentManagerAddMessage"));
        buildPageLayout();
    }

    /**
     * This method provides all of the visual elements necessary to display
     * the Deployment Manager Add page and its contents.
     */
    private void buildPageLayout() {
        JPanel masterPane = new JPanel();
        masterPane.setLayout(new BoxLayout(masterPane, BoxLayout.Y_AXIS));

        masterPane.add(Box.createVerticalStrut(5));
        
        // The description label.
        JLabel descriptionLabel = new JLabel(NdStrings.getString("DeploymentManagerConfigurationFile")+ NdLocalizedConstants.getColon());

        configFileField = new JTextField();
        // The field is read-only, so the path can only be set through Browse or New.
        configFileField.setEditable(false);
        browseButton = new JButton(NdStrings.getString("Browse"));
        browseButton.setMnemonic(KeyEvent.VK_B);
        NdUtil.applyAmpersandMnemonic(browseButton);
        // Buttons that are not default-capable cannot become the default button, so pressing Enter
        // never triggers them.
        browseButton.setDefaultCapable(false);
        newButton = new JButton(NdStrings.getString("New"));
        newButton.setMnemonic(KeyEvent.VK_N);
        NdUtil.applyAmpersandMnemonic(newButton);
        newButton.setDefaultCapable(false);
        
        // Add listeners for command buttons.
        browseButton.addActionListener(new BrowseActionListener());
        newButton.addActionListener(new NewDManagerActionListener());

        // Layout the title/value pair for the config file name.
        masterPane.add(createFieldPanel(descriptionLabel));
        masterPane.add(Box.createVerticalStrut(5));
        JPanel rightPane = createFieldPanel(browseButton, newButton);
        JPanel fieldPanel = new JPanel(new BorderLayout(4, 0));
        fieldPanel.add(configFileField, BorderLayout.CENTER);
        
        // Place the buttons to the right of the field.
        fieldPanel.add(rightPane, BorderLayout.EAST);

        masterPane.add(createFieldPanel(fieldPanel));
        getContentPane().add(masterPane, BorderLayout.NORTH);
    }

    /**
     * This method provides public access to the deployment manager
     * configuration file name chosen on this page.
     * 
     * @return a <code>String</code> that indicates the name of the deployment
     *         manager configuration file.
     */
    public String getDManagerFileName() {
    	return dManagerFileName  ;
    }

    /**
     * This method initializes the page prior to rendering it on the screen.
     * This method is called automatically via the active quick deployer
     * wizard.
     */
    @Override
    public void initPage(Object editedObject) {

        /* Set the wizard buttons to their intial required states. */
        getWizard().getFinishButton().setEnabled(false);
    }


    /**
     * This method indicates if the user can advance to the next page or
     * complete the wizard.
     * 
     * @return <code>boolean</code> indicating if the user may advance or
     *         complete the wizard.
     */
    @Override
    protected boolean isNextEnabled(Object editedObject, boolean firstVisit) {
    	// Only a non-empty file name is required here; the loaded configuration is not consulted.
    	if (this.dManagerFileName != null && dManagerFileName.length() > 0)
    		return true;
    	
		return false;
    	
    }

    /**
     * This method validates the state of the data on the associated wizard
     * page.
     * 
     * @return <code>boolean</code> indicating the quick deployer wizard can
     *         advance to the next page or finish.
     */
    @Override
    public boolean validatePage(Object editedObject) {
    	
    	// Casting null yields null, so the null check below still guards the calls on
    	// deployerDetails.
    	NdQDeployerDetails deployerDetails = (NdQDeployerDetails) editedObject;
    	boolean validPage = false;
    	
    	if ( editedObject != null && (this.dManagerFileName != null && dManagerFileName.length() > 0 )) {
    		
    		// Validation also commits the page: the chosen file and configuration are written into
    		// the edited object only here, each time validation passes.
    		deployerDetails.addDManagerDeploymentDescriptor(dManagerFileName);
    		deployerDetails.setDeploymentManagerConfig(deploymentManagerConfig);
    		validPage = true;
    	}
    	
    	return validPage;
		
    }

    /**
     * This method displays the Deployment Manager Add page's help
     * information.
     */
    @Override
    public void showHelp() {

        getWizard().getBuilderContext().getHelpLauncher().showTopic("qd.java.dManagerAddPage");
    }
    
    /**
     * This is a listener whose responsibility is to display a file chooser
     * list to allow the user to choose an existing deployment manager
     * configuration file and load it.
     */
    private final class BrowseActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            File selectedFile;
            String [] myFileFilter = { "dmanager" };
            NdQDeployerFileDialog quickDeployerFileDialog = new NdQDeployerFileDialog(getFrame(), NdStrings.getString("ChooseFile"), myFileFilter);
            File directory = new File
				(quickDeployerFileDialog.getDefaultDirectory(getWizard().getBuilderContext().getProperties()));

            // The default directory may name a file, in which case the chooser opens in the folder
            // that contains it.
            if (directory.isFile())
            	directory = new File(directory.getParent());

            quickDeployerFileDialog.setCurrentDirectory(directory);
            selectedFile = quickDeployerFileDialog.pickLoadFile(null);

            // A null result leaves the earlier choice and configuration untouched.
            if (selectedFile != null) {

				// The file name is cleared if loading fails below; the configuration is then
				// stored as null.
				dManagerFileName = selectedFile.getAbsolutePath();
				
	            if (dManagerFileName != null && dManagerFileName.length() > 0) {
	    			
	            	configFileField.setText(dManagerFileName);
					NdDeploymentManagerConfig deploymentManagerConfig = null;
	    			try {
						deploymentManagerConfig = NdDeploymentManagerConfigLoader.getDefaultDeploymentManagerConfigLoader().load(dManagerFileName);
					} catch (NdDeploymentManagerException e) {
						// Load errors are reported to the user through the query manager rather
						// than propagating out of the listener.
						getWizard().getBuilderContext().getQueryManager().showErrorInFrame(e, getFrame());
						dManagerFileName = null;
						configFileField.setText("");
					}
	    			
	                // The prefix is needed because the local variable of the same name shadows the
	                // field; without it the field would never be set.
	                NdQDeployerDManagerAddPage.this.deploymentManagerConfig = deploymentManagerConfig;
	            }
	            			
            }
        }
    }

    /**
     * This is a listener whose responsibility is to display the deployment
     * manager dialog to allow the user to make a new deployment manager
     * configuration and update the file name and configuration of this page.
     */
    private class NewDManagerActionListener implements ActionListener {
    	
		@Override
		public void actionPerformed(ActionEvent e) {
			
            NdQDeployerDManagerNewDialog dmgrDialog = new NdQDeployerDManagerNewDialog(getFrame(), getDeployerDetails());
            dmgrDialog.pack();

            // Any return value other than Cancel takes the dialog's result.
            if (dmgrDialog.showDialog2() != NdQDeployerDManagerNewDialog.CANCEL_BUTTON) {
            	NdDeploymentManagerConfig config = dmgrDialog.getDManagerConfig();
                // Unlike Browse, the name and configuration are replaced even when the returned
                // name is null or empty, which turns Next off.
                dManagerFileName = dmgrDialog.getDManagerConfigFileName();
				deploymentManagerConfig = config;
                if (dManagerFileName != null && dManagerFileName.length() > 0) {
                	
                	configFileField.setText(dManagerFileName);
                } else {
                	configFileField.setText("");
                }
            }            	
		}
    }
}

package com.quarilix.devtools.qdeployer;

import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Page based on NdQDeployerWizardPage to capture specification of AW argument wrapping.
 */
class NdQDeployerAWPage extends NdQDeployerWizardPage {

    /**
     * The checkbox state is the page's only output and is read back through isArgumentWrapping.
     */
    private JCheckBox argumentWrappingCheckBox;
    
    /**
     * Construction
     */
    public NdQDeployerAWPage (NdQDeployerEntryPointWizard wizard) {
        super (wizard);
        initComponents();
    }

    /**
     * Internal method for initializing all components
     */
    private void initComponents() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout (new BorderLayout());
    
        argumentWrappingCheckBox = new JCheckBox (NdStrings.getString ("ArgumentWrapping"));
        mainPanel.add (argumentWrappingCheckBox, BorderLayout.NORTH);
       
        getContentPane().add (mainPanel, BorderLayout.NORTH);   
    }
    
    /**
     * Internal method to check whether an arguments factory is set
     */
    private boolean hasArgumentsFactory (NdDeployRulesServiceEntryPointConfig service) {
        return service.getSrlArgumentsObjectFactory() != null;
    }
        
    /**
     * Convenience method to retrieve wizard as a deployer entry point wizard
     */
    protected NdQDeployerEntryPointWizard getEntryPointWizard() {
        // The constructor only accepts an NdQDeployerEntryPointWizard and hands it to super, so
        // this cast holds as long as getWizard returns that same wizard.
        return (NdQDeployerEntryPointWizard)getWizard();
    }

    /**
     * Get if argument wrapping specified
     */
    public boolean isArgumentWrapping() {
        return argumentWrappingCheckBox.isSelected();
    }
    
    /**
     * Get the deployer details associated with wizard
     */
    public NdQDeployerDetails getDeployerDetails() {
        return getEntryPointWizard().getDeployerDetails();
    }
    
    /**
     * Initialize finish button and argument wrapping check box
     * 
     *   @param param The NdDeployRulesServiceEntryPointConfig object
     */
    public void initPage (Object param) {
        // Finish is disabled on entry, so the wizard cannot complete from this page.
        getWizard().getFinishButton().setEnabled (false);
        // The box is pre-checked when the service already has an SRL arguments object factory, so
        // the page shows the existing setting. param must be an
        // NdDeployRulesServiceEntryPointConfig or the cast throws ClassCastException.
        argumentWrappingCheckBox.setSelected (hasArgumentsFactory ((NdDeployRulesServiceEntryPointConfig)param));
        setPageMessage (NdStrings.formatOne("ArgumentWrapperSelectionMessage", 
                                                     getEntryPointWizard().getClientContextType()));
    }

    /**
     * Validate the page - always true
     * 
     * @param param The NdDeployRulesServiceEntryPointConfig object
     */
    public boolean validatePage (Object param) {
        // A checkbox has no invalid state, so there is nothing to reject.
        return true;
    }

    /**
     * Help system
     */
    public void showHelp() {
        getWizard().getBuilderContext().getHelpSystem().showTopic ("qd.java.awPage");
    }
}

package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerFileInfo;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class is the completion page for the quick deployer wizard.  It simply
 * lists the generated deployment files.
 */
class NdQDeployerCompletionPage extends NdQDeployerWizardPage {
	
	/* The text area which lists the generated deployment files to the user. */
	private JTextArea completionText;
	
	/**
	 * Constructor for the quick deployer completion page.
	 * 
	 * @param parentWizard - the quick deployer wizard responsible for managing pages.
	 */
	public NdQDeployerCompletionPage(NdQDeployerWizard parentWizard) {
		super(parentWizard, NdStrings.getString("CompletionMessage"));
		buildPageLayout();
	}

	/** This method creates the page's display. */
	private void buildPageLayout() {
	JPanel panel = new JPanel();
			
	completionText = new JTextArea();
	completionText.setEditable(false);
	// Matching the page background makes the read-only list look like text on the page rather than
	// an input field.
	completionText.setBackground(this.getBackground());

	panel.setLayout(new BorderLayout());

	JScrollPane sp = new JScrollPane(completionText);
	// The empty border removes the scroll pane's frame around the list.
	sp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	panel.add(sp);

	// In the NORTH position the panel takes its preferred height instead of stretching to fill the
	// page.
	getContentPane().add(panel, BorderLayout.NORTH);
	}


    /**
     * This method is called by the wizard at initialization time to allow
     * for customization of displayed components based on the contents of
     * the edited object.  We will utilize the deployment details gathered
     * during the generation of the deployment files to display the results
     * of the operation.
     * 
     * @param editedObject The quick deployer edited object. 
     */
    @Override
    public void initPage(Object editedObject) {
        /* Set the wizard buttons to their required states. */
    	getWizard().getCloseButton().setEnabled(false);
        getWizard().setHelpButtonVisible(false);
 
		/* Populate the page based on the contents of the deployment files in the editedObject. */		
		Hashtable deploymentFiles = ((NdQDeployerDetails) editedObject).getDeploymentFiles();
		
		/* Loop through all the data for each file. */
		Enumeration hashTableKeys = deploymentFiles.keys();
		
		// Any text from an earlier call is cleared (replaceRange with null deletes the range), so
		// the list is rebuilt instead of appended to.
		completionText.selectAll();
		completionText.replaceRange(null, completionText.getSelectionStart(), completionText.getSelectionEnd());

		// Hashtable enumeration order is unspecified, so file names appear in no particular order.
		// Each value must be an NdQDeployerFileInfo, or the cast throws.
		while(hashTableKeys.hasMoreElements()) {
			/*Bring out each file info object for each deployment file. */
			NdQDeployerFileInfo fileInfo = (NdQDeployerFileInfo) deploymentFiles.get((String) hashTableKeys.nextElement());
			
			// Include this file in the list if the file was actually generated and it was not suppressed from display
			if (fileInfo.isGenerated() && !fileInfo.isDisplaySuppressed()) {
				// Add the deployment file name to the text control.
				completionText.append(fileInfo.getFileName() + "\n");
			}
		}
		
		// The caret is moved back to the start so the first file name is in view after the
		// appends.
		completionText.setCaretPosition(0);
		completionText.setFont(NdDevFont.getFonts().getDefaultFont());
		// Resizing after the font change keeps the size in line with the new text and font.
		completionText.setSize(completionText.getPreferredSize());
    }

	/**
	 * This method validates the data on the completion page.  It is always a valid state.
	 * 
	 * @param editedObject The quick deployer edited object used to store any values set for the wizard.
	 * @return boolean to indicate whether the page is in a valid state. <br>
	 *         Always true.
	 */
    @Override
    public boolean validatePage(Object editedObject) {
        return true;
	}
}

package com.quarilix.devtools.iwag;

import com.quarilix.devtools.ui.ProgressMonitorPanel;
import com.quarilix.devtools.wizards.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NdExportToFACStatusPage extends WizardPage {

	private NdExportUploadRulesComponentWizard wizard;
	
	private JPanel contentPanel;
	
	private ProgressMonitorPanel progressPanel;
	
	private JPanel spacerPanelOne;
	
	private JPanel spacerPanelTwo;
	
	private String statusMessage;
	
	/**
	 * Every component is built here, including progressPanel, so initPage can rely on it being
	 * non-null.
	 */
	public NdExportToFACStatusPage( NdExportUploadRulesComponentWizard wizard ) {
		super();
		this.wizard = wizard;
		
		// Set the border.
		getBody().setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 15 ) );

		// Create main content panel.
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.Y_AXIS ) );

		// If the body uses a BorderLayout, NORTH gives this panel its preferred height rather than
		// the full page height.
		getBody().add( mainPanel, BorderLayout.NORTH );

		mainPanel.add( buildTopPanel(), BorderLayout.NORTH );	
	}
	
	/**
	 * buildTopPanel - creates the upper panel of the dialog
	 * @return - returns the constructed panel
	 */
	private JPanel buildTopPanel() {
		// Build the overall panel to hold panels.
		JPanel topPanel = new JPanel();
		topPanel.setLayout( new BorderLayout() );
		
		// Create the panel to hold message controls and add messages.
		JPanel msgPanel = new JPanel();
		msgPanel.setLayout( new BoxLayout( msgPanel, BoxLayout.Y_AXIS ) );

		// Add the progress panel.
		msgPanel.add( buildProgressPanel() );

		// Add the panels.
		topPanel.add( msgPanel );
		return topPanel;
	}
	/**
	 * initPage - initializes the wizard page
	 * @param context - the wizard context
	 */
	public void initPage( final Object context ) {
		// Show the progress monitor. The pauses run on a thread of their own, so the event thread
		// stays free to paint each step.
		new Thread(  new Runnable() {
			public void run() {
				try {
					for ( int i = 0; i <= 100; i++ ) {
						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
								progressPanel.worked( 1 );
							}
						});
						Thread.currentThread().sleep( 20 ); 
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * validatePage - validates the wizard page
	 * @param context - the wizard context
	 * @return - always returns true
	 */
	public boolean validatePage( final Object context ) {
		// The page holds only a progress bar and a label, so there is no user input to check.
		return true;
	}
	
	/**
	 * buildProgressPanel - builds the progress panel.
	 * @return - returns the panel
	 */
	private JPanel buildProgressPanel() {
		// Build the main panel.
		JPanel westPanel = new JPanel();
		westPanel.setLayout( new BoxLayout( westPanel, BoxLayout.Y_AXIS ) );

		// Build the progress panel.
		progressPanel = new ProgressMonitorPanel( "", 0, false );
		progressPanel.worked( 0 );
		
		JLabel progressLabel = new JLabel( NdStrings.getString( "PleaseWaitWhileExportToFAC" ) );

		// Build panel to wrap up progress panel.
		JPanel progressPanelWrapper = new JPanel( new BorderLayout() );
		progressPanelWrapper.add( progressPanel );
		
		westPanel.add( progressPanelWrapper );
		
		// Wrap up message.
		JPanel progressLabelWrapper = new JPanel( new BorderLayout() );
		progressLabelWrapper.add( progressLabel );
		
		westPanel.add( progressLabelWrapper );
		
		return westPanel;
	}

	/**
	 * createFirstSpacerPanel - creates an empty panel with a border layout.
	 * @return the newly constucted panel.
	 */
	private JPanel createFirstSpacerPanel( ) {
		return new JPanel( new BorderLayout() );
	}

	/**
	 * createSecondSpacerPanel - creates an empty panel with a border layout.
	 * @return the newly constucted panel.
	 */
	private JPanel createSecondSpacerPanel( ) {
		return new JPanel( new BorderLayout() );
	}
}

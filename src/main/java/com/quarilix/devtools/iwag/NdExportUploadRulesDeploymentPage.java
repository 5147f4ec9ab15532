package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.FileChooserField;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.component.NdExportUploadRulesException;
import com.quarilix.template.repository.component.NdExportUploadRulesGeneratorImpl;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidatorFactory;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * First page of generation wizard. Allows user to change or view generation setting as well as
 * select the definitions to be used for generation.
 *
 */
public class NdExportUploadRulesDeploymentPage extends NdDeploymentPageBase {
	private static final String ZIP_EXTENSION = ".zip";
	private static final String DEFAULT_ZIP_BASE_NAME = "UploadRules";
	/**
	 * Used only when the advisor home is not set.
	 */
	private static final String DEFAULT_HOME_DIRECTORY = "c:";
	
	private JRadioButton analyticCloudButton;
	private JRadioButton fileSystemButton;
	
	private FileChooserField zipLocationPanel;

	/**
	 * Constructor for NdExportUploadRulesDeploymentPage.
	 * @param builderContext the builder context the page runs under
	 * @param wizard the wizard owning the page
	 */
	public NdExportUploadRulesDeploymentPage( NdAdvisorBuilderContext builderContext, NdExportUploadRulesComponentWizard wizard ) {
		super( builderContext, wizard, "" );		
	}

	/**
	 * getAdvisorHomeOrDefault - returs the advisor home or a default if not found
	 * @return - returns the home directory
	 */
	private String getAdvisorHomeOrDefault() {
		String home = NdSystemProperties.getAdvisorHome();
		if ( home == null ) {
			home = DEFAULT_HOME_DIRECTORY;
		}
		
		return home;
	}
	
	/**
	 * getDefaultZipLocation - returns the default zip file location.
	 * @param settings - the active settings
	 * @return - returns the path to location
	 */
	private String getDefaultZipLocation( NdGenerationSettings settings ) {
		// A stored location wins. Null or empty falls back to the advisor home plus the project
		// display name, for example /opt/advisor and Loans giving /opt/advisor/Loans.zip.
		String path = settings.getPreference( "exportUploadRulesZipLocation" );
		if ( path == null || path.length() == 0 ) {
			String home = getAdvisorHomeOrDefault();
			String name = DEFAULT_ZIP_BASE_NAME;
			
			try {
				NdPromProject projectPom = getBuilderContext().getPromProject();
				if( projectPom != null ) {
					name = projectPom.getDisplayName();
				}
			} catch ( NdRomException e ) {
				if ( NdSystemProperties.isDebugModeEnabled() ) {
					e.printStackTrace();
				}
			}
			
			try {
				path = new File ( home, name + ZIP_EXTENSION ).getCanonicalPath();
			} catch ( IOException e ) {
				// If canonicalising fails, the parts are joined with the separator and left
				// unresolved.
				path = home + File.separator + name + ZIP_EXTENSION;
			}
		}
		
		return path;
	}
	
	/**
	 * buildDefaultZipPath - returns the default zip file path.
	 * @return - returns the path to location
	 * @throws NdExportUploadRulesException if the project name cannot be read
	 */
	private String buildDefaultZipPath() throws NdExportUploadRulesException {
		// Unlike getDefaultZipLocation, this ignores any stored preference, reads the component
		// project and does not canonicalise. A home of /opt/advisor and a project Loans give
		// /opt/advisor/Loans.zip.
		try {
			String home = getAdvisorHomeOrDefault();
			String name = getComponentPromProject().getDisplayName();
			
			return home + File.separator + name + ZIP_EXTENSION;
		} catch ( NdRomException e ) {
			// A failure to read the name becomes a checked exception carrying a localised message
			// for the caller's dialog.
			throw new NdExportUploadRulesException( NdStrings.getString( "CantGetNameFromProject" ), e );
		}
	}
	
	/**
	 * exportToOptionChanged - eventhandler for the deploy to options radio buttons
	 * @param e - the action event that caused the change
	 */
	protected void exportToOptionChanged( ActionEvent e ) {
		// The zip field is editable only while the file system option is chosen. Both radio
		// buttons share this handler, so either click re-evaluates it.
		zipLocationPanel.setEnabled( fileSystemButton.isSelected() );		
	}
	
	
	/**
	 * getSettingsFromEditedObject - get the settings from the edited object.
	 * @param editedObject - the edited object
	 * @return - the settings
	 */
	protected NdGenerationSettings getSettingsFromEditedObject( Object editedObject ) {
		return (( NdExportToFACContext ) editedObject ).getGenerationSettings();
	}

	/**
	 * createSupplementalPanel - this method is a place for inherited pages to create their content.
	 * @return the built panel
	 */
	protected JPanel createSupplementalPanel() {
		JPanel supplementalWrapperPanel = new JPanel();
		supplementalWrapperPanel.setLayout( new BoxLayout( supplementalWrapperPanel, BoxLayout.Y_AXIS ) );

		JPanel whereToExportLabelPanel = new JPanel();
		whereToExportLabelPanel.setLayout( new BoxLayout( whereToExportLabelPanel, BoxLayout.X_AXIS ) );

		// Add a title label.
		JLabel whereToExportLabel = new JLabel( NdStrings.getString( "SelectWhereExportedTo" ) );

		analyticCloudButton = new JRadioButton();
	    analyticCloudButton.setName ( "DMPExToFACRadioButton" );
	    analyticCloudButton.setText ( NdStrings.getString( "FICOAnalyticCloud" ) );
	    analyticCloudButton.setFont( NdDevFont.getFonts().getDefaultFont() );
	    // Initial state: cloud selected, which is why the zip field below starts disabled.
	    analyticCloudButton.setSelected( true );
	    analyticCloudButton.addActionListener( new ExportOptionListener( this ) );

	    fileSystemButton = new JRadioButton();
	    fileSystemButton.setName ( "DMPExToFileSystemRadioButton" );
	    fileSystemButton.setText ( NdStrings.getString( "FileSystem" ) );
	    fileSystemButton.setFont( NdDevFont.getFonts().getDefaultFont() );
	    fileSystemButton.setSelected( false );
	    fileSystemButton.addActionListener( new ExportOptionListener( this ) );
	    
	    // The group keeps exactly one of the two options selected.
	    ButtonGroup group = new ButtonGroup();
	    group.add( analyticCloudButton );
	    group.add( fileSystemButton );
	    
		// Create and add a panel to hold the label and set border.
		JPanel labelPanel = new JPanel( new BorderLayout() );
		labelPanel.setBorder( new EmptyBorder( 10,0,10,0 ) );
		labelPanel.add( whereToExportLabel );
		supplementalWrapperPanel.add( labelPanel );
		
		// Add the radio buttons.
		JPanel analyticCloudButtonWrapper = new JPanel( new BorderLayout() );
		analyticCloudButtonWrapper.add( analyticCloudButton );
		supplementalWrapperPanel.add( analyticCloudButtonWrapper );
		
		JPanel fileSystemButtonWrapper = new JPanel( new BorderLayout() );
		fileSystemButtonWrapper.add( fileSystemButton );		
		supplementalWrapperPanel.add( fileSystemButtonWrapper );
		
		zipLocationPanel = new FileChooserField( NdStrings.getString( "SelectZipFile" ));
		zipLocationPanel.setBorder( new EmptyBorder( 0,20,0,0 ) );
		zipLocationPanel.setName ( "ZipLocationPanel" );
		zipLocationPanel.setSaveMode( true, "zip" );
		ExtensionFileFilter filter = new ExtensionFileFilter( "zip", NdStrings.getString( "ZipFiles" ) );
		zipLocationPanel.setFileFilter( filter );
		zipLocationPanel.setEnabled( false );
		
		supplementalWrapperPanel.add( zipLocationPanel );

		return supplementalWrapperPanel;
	}

	/**
	 * createPublishRepositoryRadioButtonIfNeeded - this method is used to create the radio button that allows export to a repository.
	 * @return the built button
	 */
	protected JRadioButton createPublishRepositoryRadioButtonIfNeeded() {
		// Create the button.
		JRadioButton publishCurrentRepositoryButton = new JRadioButton();
		publishCurrentRepositoryButton.setName ( "DMPPubRepositoryRadioButton" );
		publishCurrentRepositoryButton.setText ( NdStrings.getString( "PublishCurrentRepository" ) );
		publishCurrentRepositoryButton.setFont( NdDevFont.getFonts().getDefaultFont() );
		publishCurrentRepositoryButton.setSelected( false );
		// This button reports to the page itself, not through ExportOptionListener.
		publishCurrentRepositoryButton.addActionListener( this );
		
		// See if publish current repository is available.
		NdPromProject promProject = getComponentPromProject();
		NdRepositoryConnection connection;
		try {
			connection = NdWebProjectGeneratorInputValidatorFactory.createExportUploadRulesInputValidator()
					.getRepositoryConnectionIfSupportedForUpload( promProject.getRomConnectionContext() );
		} catch ( NdRomException e ) {
			// This method declares no checked exceptions, so the repository error is rethrown
			// unchecked.
			throw new NdWrappedRuntimeException( e );
		}

		// If no connection, disable.
		if ( connection == null ) {
			// The tooltip is set only when the button is disabled, to tell the user why.
			publishCurrentRepositoryButton.setToolTipText( NdStrings.getString( "PublishCurrentRepositoryTooltip" ) );
			publishCurrentRepositoryButton.setEnabled( false );
		}
		return publishCurrentRepositoryButton;
	}

	/**
	 * isMultiProjectEnabled - this method is used to determine if multi-project generation is supported for this page.
	 * @param settings - the current generation settings
	 * @return the true if enabled; false otherwise
	 */
	protected boolean isMultiProjectEnabled( NdGenerationSettings settings ) {
		return false;		
	}

	/**
	 * initSuplementalPanel - used by child pages to set the default state of their supplemental panels.
	 * @param context - the context the wizard is running under.
	 */
	protected void initSuplementalPanel( Object context ) {
		NdGenerationSettings settings = (( NdExportToFACContext ) context ).getGenerationSettings();
		String defaultZipLocation = getDefaultZipLocation( settings );
		
		zipLocationPanel.setPath( defaultZipLocation );
	}
	
	/**
	 * getUserDataFromFields - this method is called after the layout of the wizard is complete.  It is used to pull
	 * data from the user into the wizard context.
	 * 
	 * @param context - the context the wizard is running under.
	 */
	protected void getUserDataFromFields( Object context ) throws NdExportUploadRulesException {
		// Get the context.
		NdExportToFACContext exportToFACContext = ( NdExportToFACContext ) context;		
		NdGenerationSettings settings = exportToFACContext.getGenerationSettings();
		
		// Store generation location type properties.
		if ( isPublishWorkspaceSelected() ) {
			// Encoding: 1 means workspace, 2 means repository and 0 means neither is selected.
			settings.setIntPreference( "exportUploadRulesType", 1 );
		} else if ( isPublishRepositorySelected() ) {
			settings.setIntPreference( "exportUploadRulesType", 2 );
		} else {
			settings.setIntPreference( "exportUploadRulesType", 0 );
		}
		
		// The default path is always built first, so an unreadable project name throws even when
		// the user's own file path will be used.
		String path = buildDefaultZipPath();
		if ( ! analyticCloudButton.isSelected() ) {
			path = zipLocationPanel.getPath();
		}
		// This is the preference getDefaultZipLocation reads next time. A cloud export therefore
		// stores the derived default, replacing any location the user picked earlier.
		settings.setPreference( "exportUploadRulesZipLocation", path );		
		// The upload flag is true only for the cloud option.
		exportToFACContext.setUploadProject( analyticCloudButton.isSelected() );
	}

	/**
	 * getInvalidProjectMessage - gets the final error message for invalid projects.
	 * @param fulMessage - the already constructed message for use by the sub-class.
	 * @return the final error message.
	 */
	protected String  getInvalidProjectMessage( String fulMessage ) {
		return NdStrings.formatWithOne( "InvalidProjectForExportUploadRulesGeneration", fulMessage );
	}

	/**
	 * getInvalidWorkspaceMessage - gets the final error message for invalid workspace resolution due to validation.
	 * @param fulMessage - the already constructed message for use by the sub-class.
	 * @return the final error message.
	 */
	protected String  getInvalidWorkspaceMessage( String fulMessage ) {
		return NdStrings.formatWithOne( "InvalidWorkspaceForExportUploadRulesGeneration", fulMessage );
	}

	/**
	 * getInvalidRepositoryMessage - gets the final error message for invalid repository resolution due to validation.
	 * @param fulMessage - the already constructed message for use by the sub-class.
	 * @return the final error message.
	 */
	protected String getInvalidRepositoryMessage( String fulMessage ) {
		return NdStrings.formatWithOne( "InvalidRepositoryForExportUploadRulesGeneration", fulMessage );
	}
	
	/**
	 * getInputValidator - this method is used to get the input validator to be used by the wizard pages.
	 * @return the input validator
	 */
	protected NdWebProjectGeneratorInputValidator getInputValidator() {
		return (( NdExportUploadRulesComponentWizard ) getWizard()).getWebProjectGeneratorInputValidator();
	}
	
	/**
	 * storeSuplementalData - used by child pages to store their supplemental data.
	 * @param context - the context the wizard is running under.
	 */
	protected void storeSuplementalData( Object context ) {
		// Set the proper values.
		NdExportToFACContext exportToFACContext = ( NdExportToFACContext ) context;
		exportToFACContext.setComponentPromProject( getComponentPromProject() );
		exportToFACContext.setSelectedDeploymentDefinitions( getSelectedDeploymentDefinitions() );		
	}
	/**
	 * validateFields - this method is called to ensure all user input fields are valid prior to generating.
	 * @param parent - the wizard's dialog parent for error calls.
	 * @return true is valid; false otherwise
	 */
	protected boolean validateFields( Container parent ) {

		// Validate the parent first.
		if ( ! super.validateFields( parent ) ) {
			// The base checks run first, and any failure stops validation before the zip path is
			// examined.
			return false;
		}
		
		// Get the validator.
		NdWebProjectGeneratorInputValidator validator = getInputValidator();
			
		// Evaluate the zip file location.
		String path;
		// With the cloud option selected the path is the derived default. Otherwise it comes from
		// the field, matching the choice in getUserDataFromFields.
		boolean isFilesystem = analyticCloudButton.isSelected();
		try {
			if ( isFilesystem ) {
				path = buildDefaultZipPath();
			} else {
				path = zipLocationPanel.getPath();
			}
		} catch ( NdExportUploadRulesException e ) {
			NdDialogFactory.showMessageDialog( getParent(), e.getMessage() );
			getBuilderContext().getQueryManager().logThrowable( e );
			return false;
		}

		// The zip name check applies to the derived path as well as a typed one.
		if ( ! validator.isValidZipFile( path ) ) {
			NdDialogFactory.showMessageDialog( getParent(), NdStrings.getString( "ZipFileNameInvalid" ) );
			return false;
		}
		
		// Ask if should overwrite existing.
		if ( new File( path ).exists() && ! isFilesystem ) {
			if ( getBuilderContext().getDialogs().showOkCancelDialog( getParent(), NdStrings.getString( "ZipFileExists" ) ) != 0 ) {
				return false;
			}
		}
		
		// See if need to show excludes.
		NdPromProject pom = getComponentPromProject();
		String[] excludedPaths;
		try {
			excludedPaths = new NdExportUploadRulesGeneratorImpl().getProjectClasspathReferences( pom, false );
			// Paths are listed only when there are some, one per line. The dialog is informational
			// and does not block.
			if ( excludedPaths.length > 0 ) {
				StringBuffer buf = new StringBuffer();
				for ( int i = 0; i < excludedPaths.length; i++ ) {
					buf.append( "\n" );
					buf.append( excludedPaths[ i ] );
				}
				getBuilderContext().getDialogs().showInformationDialog( getParent(),
						NdStrings.formatWithOne( "PathsExcludedFromComponent", buf.toString() ) );
			}
		} catch ( NdExportUploadRulesException e ) {
			// Only a failure to read the references blocks the page, and it is also logged.
			getBuilderContext().getDialogs().showErrorDialog( getParent(), e.getMessage() );
			getBuilderContext().getQueryManager().logThrowable( e );
			return false;
		}
		
		return true;
	}

	/**
	 * isFinishEnabled - this method is used to determine if the finish button should be enabled.
	 * @param context - the wizard's context
	 * @param generatingToExternalTargetSupported - true if generating to external targets is supported
	 * @return true if the finish button should be enable; false otherwise
	 */
	protected boolean isFinishEnabled( Object context, boolean generatingToExternalTargetSupported ) {
		// Finish and Next each follow one of the two grouped options, so exactly one of them is
		// enabled at a time.
		return fileSystemButton.isSelected();
	}

	/**
	 * isNextEnabled - this method is used to determine if the next button should be enabled.
	 * @param context - the wizard's context
	 * @param generatingToExternalTargetSupported - true if generating to external targets is supported
	 * @return true if the next button should be enable; false otherwise
	 */
	protected boolean isNextEnabled( Object context, boolean generatingToExternalTargetSupported ) {
		return analyticCloudButton.isSelected();
	}

	/**
	 * activateAdvancedFields - this method is used by the page to allow advanced fields to be turned on an off.
	 * @param show - true show the fields; false hide them.
	 */
	protected void activateAdvancedFields( boolean show ) {
		// The file system option is selected before the cloud button is disabled, so a disabled
		// option is never left selected.
		if ( ! show && analyticCloudButton.isSelected() ) {
			fileSystemButton.setSelected( true );
		}

		analyticCloudButton.setEnabled( show );
		// The zip field is enabled exactly when the file system option is selected.
		zipLocationPanel.setEnabled( fileSystemButton.isSelected() );
	}

	/**
	 * showHelp - This method is invoked when help button is selected.
	 */
	public void showHelp() {
		getBuilderContext().getHelpLauncher().showHelpTopic( "ExportFDCUpload" );
	}
	
	/**
	 * A static class holding an explicit page reference, shared by both export option buttons.
	 */
	private static class ExportOptionListener implements ActionListener {

		private NdExportUploadRulesDeploymentPage page;
		
		public ExportOptionListener( NdExportUploadRulesDeploymentPage page ) {
			super();
			this.page = page;
		}
		
		public void actionPerformed( ActionEvent e ) {
			page.exportToOptionChanged( e );
		}
		
	}
	
}

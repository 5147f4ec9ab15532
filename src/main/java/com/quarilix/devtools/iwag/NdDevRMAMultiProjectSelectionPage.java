package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.wizards.NdPanelWizardPage;
import com.quarilix.rmaserver.handlers.NdProjectConfigurationConstants;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class NdDevRMAMultiProjectSelectionPage
    extends NdPanelWizardPage
    implements NdGenerationConstants
{
    private NdAdvisorBuilderContext builderContext = null;

    private NdGenerationSettings settings = null;

    private NdWebAppGeneratorWizard wizard = null;

    private JPanel panel;

    private JTextArea textArea;

    private NdDevRMAProjectList projectList;

    /**
     * Makes the configuration load once, so revisiting the page keeps the list's current state
     * even if the output directory has changed.
     */
    private boolean initialized = false;

    /**
     * Constructor.
     * 
     * @param builderContext
     *            the advisor builder context
     * @param wizard
     *            the wizard this page belongs to
     */
    public NdDevRMAMultiProjectSelectionPage( NdAdvisorBuilderContext builderContext, 
                                               NdWebAppGeneratorWizard wizard )
    {
        super( NdStrings.getString( "MultiRMAProjects" ) );

        this.builderContext = builderContext;
        this.wizard = wizard;

        // Set up the panel
        this.panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        // Placed at NORTH, so the panel keeps its preferred height instead of stretching with the
        // body.
        getBody().add( panel, BorderLayout.NORTH );

        // Set up the text area
        this.textArea = new JTextArea( "", 0, 40 );
        styleTextArea( textArea );

        // Set up the project list
        projectList = createProjectList();
        // The list writes its status messages into the same text area that shows the init
        // messages.
        projectList.setStatusArea( textArea );

        panel.add( projectList );

        // Allow subclasses to add extra components
        addExtraComponents();

        // Add the warning text area
        panel.add( textArea );
    }

    /**
     * Create the project listing panel.
     */
    protected NdDevRMAProjectList createProjectList()
    {
        return new NdDevRMAProjectList( builderContext, null );
    }

    /**
     * Get the generation settings.
     */
    protected NdGenerationSettings getSettings()
    {
        return settings;
    }

    /**
     * Get the advisor builder context.
     */
    protected NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext;
    }

    /**
     * Get the project list component.
     */
    protected NdDevRMAProjectList getProjectList()
    {
        return projectList;
    }

    /**
     * Get the panel component.
     */
    protected JPanel getPanel()
    {
        return panel;
    }

    /**
     * Get the text area component.
     */
    protected JTextArea getTextArea()
    {
        return textArea;
    }

    /**
     * Loads the selected project configuration file into the list, if it
     * exists.
     *
     * @return error message.
     */
    private String getConfigurationSelection()
    {
        String message = "";

        String projectOutputDir = settings.getOutputDirectory();
        String configFilePath;

        // Eclipse deployments read the configuration from the web project's WEB-INF/rma-config;
        // all others read it from the output directory.
        if ( settings.getBooleanPreference( "deployAsEclipseProject" ) )
        {
            configFilePath = settings.getWebProjectOutputDirectory()
                    + "/WebContent/WEB-INF/rma-config/"
                    + getConfigurationFileName();
        }
        else
        {
            configFilePath = projectOutputDir
                    + NdProjectConfigurationConstants.PROJECT_CONFIGURATION_FILE_PATH
                    + getConfigurationFileName();
        }

        message = projectList.loadProjects( configFilePath );

        return ( message );
    }

    /**
     * Merges two messages separated by '\n', checks to make sure that the
     * second message wasn't already part of the first.
     */
    private String mergeMessages( String msg1, String msg2 )
    {
        String output = "";

        if ( msg1 != null || msg2 != null )
        {
            msg1 = ( msg1 == null ) ? "" : msg1;
            // A null second message, or one already contained in the first, is dropped; e.g.
            // ("a","a") gives "a", ("a","b") gives "a\nb", (null,"b") gives "b", and two nulls
            // give "".
            msg2 = ( msg2 == null || msg1.indexOf( msg2 ) > -1 ) ? "" : msg2;

            if ( msg1.length() > 0 )
            {
                output = msg1;

                if ( msg2.length() > 0 )
                {
                    output += "\n" + msg2;
                }
            }
            else if ( msg2.length() > 0 )
            {
                output = msg2;
            }
        }

        return output;
    }

    /**
     * Allows subclasses to add extra components in between the list and text
     * area.
     */
    protected void addExtraComponents()
    {
        // Do nothing by default
    }

    /**
     * Allows subclasses to specify an extra message to include on
     * init.
     */
    protected String getExtraMessage()
    {
        return "";
    }

    /**
     * Initializes the wizard page by loading the selected project configuration
     * file into the list.
     * 
     * @param settingsObject
     *            the settings object used to get the prefs and load the config.
     *  
     */
    @Override
    public void initPage( Object settingsObject )
    {
        this.settings = (NdGenerationSettings) settingsObject;

        // If this is the first time this page was initialized then load the
        // project configuration from the output dir.
        if ( !initialized )
        {
            initialized = true;

            // Show any messages
            String message = mergeMessages( getConfigurationSelection(),
                    getExtraMessage() );

            // An empty result leaves the text area untouched, so text the list wrote there stays.
            if ( message.length() > 0 )
            {
                textArea.setText( message );
            }
        }
    }

    @Override
    public boolean validatePage( Object settings )
    {
        // Show an error if the selection is not valid
        if ( isSelectionInvalid() )
        {
            showSelectionError();
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Checks to see if the selected config file is valid: it is invalid when
     * there are no project entries or no resolved entries.
     */
    protected boolean isSelectionInvalid()
    {
        // Invalid when the list has no project entries (null) or none of them resolved.
        return ( getProjectLocations() == null || !projectList
                .hasResolvedEntries() );
    }

    /**
     * Displays an error dialog when the configuration file fails validation.
     */
    protected void showSelectionError()
    {
        builderContext.getDialogs().showErrorDialog(
                builderContext.getMainFrame(),
                NdStrings.getString( "MultiProjectError" ) );
    }

    @Override
    protected boolean isFinishEnabled( Object settings, boolean changed )
    {
        return true;
    }

    @Override
    protected boolean isNextEnabled( Object settings, boolean changed )
    {
        // Next follows the wizard's publish state, while Finish is always enabled.
        return wizard.isPublishEnabled();
    }

    @Override
    public void showHelp()
    {
        builderContext.getHelpLauncher().showHelpTopic(
                "RMAGWizardNew2" );
    }

    /**
     * Applies the correct settings to the text area.
     */
    private void styleTextArea( JTextArea textArea )
    {
        // Empty border of 4 top and bottom and 6 left and right; bold red read-only text is used
        // for the warnings.
        textArea.setBorder( BorderFactory.createEmptyBorder( 4, 6, 4, 6 ) );
        textArea.setEditable( false );
        textArea.setLineWrap( true );
        textArea.setWrapStyleWord( true );
        textArea.setBackground( RuleResourceBase.controlFace );
        textArea.setForeground( RuleResourceBase.redColor );
        textArea.setFont( NdDevFont.getFonts().getBoldFont() );
    }

    /**
     * Name of the project configuration file.
     */
    public String getConfigurationFileName()
    {
        return "ProjectConfiguration.xml";
    }

    /**
     * Returns the project selection from the project list.
     */
    public Vector getSelectedProjects()
    {
        return projectList.getExclusions();
    }

    /**
     * Returns the project entries of the project list.
     */
    public Vector getProjectLocations()
    {
        return projectList.getProjectEntries();
    }
}

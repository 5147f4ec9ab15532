package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.wizards.NdMessageWizardPage;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rmaserver.handlers.NdProjectConfigurationConstants;
import com.quarilix.rmaserver.util.NdXPathUtils;
import com.quarilix.util.xml.NdXMLParserFactory;
import com.quarilix.util.xpath.NdXPathException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * This class represents the summary page at the end of the project generation
 * wizard.
 * 
 */
public class NdDevRMAGenerationSummaryPage extends NdMessageWizardPage
        implements NdGenerationConstants, NdRMAOptionNames {

    private NdAdvisorBuilderContext builderContext = null;

    private NdGenerationSettings settings = null;

    private String warningText = null;

    private String messageText = null;

    /**
     * Keeps the context, which later supplies versioning, project support, repositories and error
     * reporting.
     */
    public NdDevRMAGenerationSummaryPage(NdAdvisorBuilderContext builderContext) {
        super( NdStrings.getString( "RMADSummaryPageTitle" ) );

        this.builderContext = builderContext;
    }

    @Override
    protected String getWarning( Object settings ) {
        return warningText;
    }

    @Override
    protected String getMessage( Object settings ) {
        return messageText;
    }

    @Override
    protected boolean isNextEnabled( Object settings, boolean changed ) {
        // This is the final summary page, so Next is always disabled.
        return false;
    }

    @Override
    public void initPage( Object settings ) {
        this.settings = (NdGenerationSettings) settings;
        StringBuffer msg = new StringBuffer();
        msg.append( NdStrings.formatWithOne( "RMAOutputDetails",
                this.settings.getOutputDirectory() ) );

        // The workspace directory is listed only when versioning is enabled and has workspaces.
        if ( builderContext.getVersioning().isEnabled()
                && builderContext.getVersioning().hasWorkspaces() ) {
            msg.append( NdStrings.formatWithOne( "RMAWorkspaceDirectory",
                    this.settings.getWorkspacesDirectory() ) );
        }

        this.messageText = msg.toString();

        // Both the message and the warning text are set before the base class is initialised.
        checkExistingProjects( this.settings );

        // Finally, init the base class
        super.initPage( settings );
    }

    public String getConfigurationFileName() {
        return "ProjectConfiguration.xml";
    }

    /**
     * Checks if any useful project configuration data exists.
     * Looks for a ProjectConfiguration.xml file in the project directory, if it
     * exists then open it up and look for its "project" nodes. If any call for
     * it then set a warning message.
     */
    public void checkExistingProjects( NdGenerationSettings settings ) {

        // When the "useExistingRMA" preference is true, the single-project warning is suppressed.
        boolean generateConfig = settings.getBooleanPreference( "useExistingRMA" );
        boolean enableMultiProject = settings.getBooleanPreference( "enableMultiProject" );

        StringBuffer warningBuffer = new StringBuffer();

        FileInputStream fis = null;

        //
        // If multi-project support is enabled, parse the ProjectConfiguration
        // file and look for configured Projects. if any are found then generate
        // a listing of project names that are not currently registered in the
        // repositories.
        //
        String unregisteredProjects = null;

        try {
            String projectOutputDir = settings.getOutputDirectory();

            String configFilePath = projectOutputDir
                    + NdProjectConfigurationConstants.PROJECT_CONFIGURATION_FILE_PATH
                    + getConfigurationFileName();

            // A missing file ends the check through FileNotFoundException, and warningText keeps
            // its earlier value.
            fis = new FileInputStream( new File( configFilePath ) );

            org.w3c.dom.Document configDoc = NdXMLParserFactory
                    .getDOMDocument( new InputSource( fis ) );
            Element[] configProjects = NdXPathUtils.getNodeList(
                    configDoc, "project" );

            // After the loop, location holds the last configured project's location, which the
            // single-project check below uses.
            String location = null, displayName = null;
            int registeredProjects = 0, i = 0;

            while ( ( configProjects != null )
                    && ( i < configProjects.length ) ) {

                Element project = configProjects[i++];

                location = NdXPathUtils.getPathNodeValue( project, "location" );
                displayName = NdXPathUtils.getPathNodeValue( project,
                        "display-name" );

                // If the location entry does not exist in the repositories
                // collection, then add it to the message.
                if ( !isProjectRegistered( location ) ) {
                    // Names are joined with newlines and the first has no leading newline, e.g.
                    // "A" then "B" gives "A\nB".
                    if ( null == unregisteredProjects ) {
                        unregisteredProjects = displayName;
                    }
                    else {
                        unregisteredProjects += ( "\n" + displayName );
                    }
                }
                else
                    registeredProjects++;
            }

            boolean projectExists = false;
            if ( !enableMultiProject ) {
                // If a single-project is being generated then check whether the
                // last configured project lies at another location than the
                // current one. Add a warning to the warningBuffer.
                if ( location != null ) {
                    // True when the last configured project is not at the current project's
                    // absolute location.
                    projectExists = !location.equals( builderContext
                            .getProjectSupport().getCurrentProject()
                            .getAbsoluteLocation().toString() );
                }
                // Warns when the file lists more than one project or points elsewhere, unless an
                // existing configuration is reused.
                if ( !generateConfig
                        && ( ( ( configProjects != null ) && ( configProjects.length > 1 ) ) || projectExists ) ) {
                    warningBuffer
                            .append( NdStrings.getString( "RMAProjectExistWarning" ) );
                }
            }
            else {
                // If there were un-registered projects in the configuration
                // file then display this message.
                if ( null != unregisteredProjects ) {

                    warningBuffer
                            .append( NdStrings.getString( "RMADSummaryWarningMessage" ) );
                    warningBuffer.append( unregisteredProjects );
                }
            }

            // Set only after a successful parse, and may be an empty string, which replaces any
            // earlier warning.
            this.warningText = warningBuffer.toString();
        }
        catch ( FileNotFoundException fne ) {
            // No message here since this can be ignored.
        }
        catch ( NdXPathException xpe ) {
            // XPath failures are reported, and warningText keeps its earlier value.
            builderContext.getQueryManager().reportException( xpe );
        }
        finally {
            // Closing in finally releases the stream on both success and exceptions.
            try {
                if ( null != fis ) {
                    fis.close();
                }
            }
            catch ( IOException ioe ) {
                builderContext.getQueryManager().reportException( ioe );
            }
        }

    }

    /**
     * A location counts as registered only when the repositories return a repository for it.
     */
    public boolean isProjectRegistered( String locationPath ) {
        NdLocation location = NdLocationFactory.createLocation( locationPath );

        return ( null != builderContext.getRepositories().getResourceAt(
                location ) );
    }

}

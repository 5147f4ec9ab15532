/*
 * Starts a quick deployer wizard from the command line. main scans the arguments for a deployment
 * type option and a project location, builds the builder context, and hands both to process.
 * process asks for a file when no location was given, opens the project as a file or URL resource,
 * and builds and compiles a rule agent from it. createWizard then picks the wizard and edited
 * object classes for the option and shows the wizard modally. The project resource is shared
 * through a field, so any property change the wizard fires saves it.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdFileProjectResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdURLProjectResource;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Creates and launches the quick deployer wizard.
 */
public class NdQDeployerWizardLauncher {
    /**
     * Set by process before the rule agent is built; buildRuleAgent and ProjectSaveListener both
     * read it, so it must be assigned first.
     */
    private NdProjectResource projectResource;
    /**
     * Written by createWizard for the chosen option and read by process when the wizard is shown.
     */
    private String wizardTitle;
    /** The builder context main makes; the wizard adds its pages when it gets it. */
    private NdAdvisorBuilderContext builderContext;

    private static final String OPTION_JAVA = "-j";
    private static final String OPTION_EJB = "-e";
    private static final String OPTION_MDB = "-em";
    private static final String OPTION_MTS = "-m";
    private static final String OPTION_MTS_NET = "-mNET";
    private static final String OPTION_PREFIX = "-";
    /**
     * Holds all five deployment options; matching against them ignores case, so "-J" selects the
     * Java wizard.
     */
    private static final String[] KNOWN_OPTIONS = new String[]
    { OPTION_JAVA, OPTION_EJB, OPTION_MTS, OPTION_MTS_NET, OPTION_MDB };

    private static final int MIN_ARG_COUNT = 2;

    private static boolean isOption( String option )
    {
	boolean isOption = false;

	// Any argument that starts with "-" counts, so an unknown "-x" is caught as a typo instead of
	// being taken as a location.
	if (option.startsWith( OPTION_PREFIX ))
	    isOption = true;

	return isOption;
    }

    private static boolean isKnownOption( String option )
    {
	boolean isKnownOption = false;

	if (option != null)
	{
	    isKnownOption = matchesKnownOption( option );
	}

	return isKnownOption;
    }

    private static boolean matchesKnownOption( String option )
    {
	boolean matchesKnownOption = false;

	for (int index = 0; index < KNOWN_OPTIONS.length; index++)
	{
	    if (option.equalsIgnoreCase( KNOWN_OPTIONS[index] ))
	    {
		matchesKnownOption = true;
		String knownOption = KNOWN_OPTIONS[index];
		break;
	    }
	}

	return matchesKnownOption;
    }

    /** Print usage instructions */
    private static void printUsage()
    {
	System.err.println( NdStrings.getString( "UsageMessage" ) );
    }

    /**
     * Builds the rule agent using the project resource loaded in.
     * 
     * Instantiates a rule agent, loads the project from the project resource, compiles the rules, and initializes the
     * rule agent.
     * 
     * @return The rule agent.
     * 
     * @throws NoSuchMethodException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NdResourceException
     * @throws NdCompilationException
     * @throws InvocationTargetException
     */
    private NdRuleAgent buildRuleAgent()
	throws NoSuchMethodException, ClassNotFoundException, InstantiationException, IllegalAccessException,
	NdResourceException, NdCompilationException, InvocationTargetException
    {
	Runtime.getRuntime();

	System.err.println( "## compiling rule agent" );
	// The order matters: the project must be loaded before it is compiled, and compiled before the
	// agent is initialized.
	NdRuleAgent ruleAgent = NdRuleAgent.createRuleAgent( projectResource );
	ruleAgent.loadProject();
	ruleAgent.compile();
	ruleAgent.initialize();

	return ruleAgent;
    }

    private NdQDeployerWizard instantiateWizard( String suffix )
    {
	Class wizardClass;
	try
	{
	    // The wizard class is loaded by name, so only the classes for the chosen option need to be
	    // present at run time.
	    wizardClass = Class.forName( suffix );
	}
	catch (ClassNotFoundException e)
	{
	    throw new NdWrappedRuntimeException( e );
	}
	try
	{
	    // The class needs an accessible no-argument constructor; runtime exceptions are rethrown
	    // unchanged, and checked ones are wrapped.
	    return (NdQDeployerWizard) wizardClass.newInstance();
	}
	catch (Exception e)
	{
	    if (e instanceof RuntimeException)
		throw (RuntimeException) e;
	    throw new NdWrappedRuntimeException( e );
	}
    }

    /**
     * Create the wizard.
     * 
     * Determine the type of the wizard being constructed based on the option passed from the command line. Then
     * instantiates a wizard of that type and supplies it with an edited object of that type.
     * 
     * @param ruleAgent The rule agent.
     * @return A quick deployer wizard.
     */
    private NdQDeployerWizard createWizard( NdRuleAgent ruleAgent, String option )
    {
	NdQDeployerWizard wizard = null;
	NdQDeployerEditedObject editedObject = null;

	Object[] args = new Object[]
	{ ruleAgent };

	// main passes either the default "-j" or a member of KNOWN_OPTIONS, so one of these branches
	// matches.
	if (option.equalsIgnoreCase( OPTION_JAVA ))
	{
	    wizard = instantiateWizard( "com.quarilix.devtools.qdeployer.java.NdQDeployerJavaWizard" );
	    wizardTitle = NdStrings.getString( "QuickDeployerWizard" );
	    editedObject = NdQDeployerEditedObject.createInstance(
		"com.quarilix.devtools.qdeployer.java.NdQDeployerJavaEditedObject", args );
	}
	else if (option.equalsIgnoreCase( OPTION_EJB ))
	{
	    wizard = instantiateWizard( "com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBWizard" );
	    wizardTitle = NdStrings.getString( "QuickDeployerWizardEJB" );
	    editedObject = NdQDeployerEditedObject.createInstance(
		"com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBEditedObject", args );
	}
	else if (option.equalsIgnoreCase( OPTION_MTS ))
	{
	    wizard = instantiateWizard( "com.quarilix.devtools.qdeployer.NdQDeployerMTSWizard" );
	    wizardTitle = NdStrings.getString( "QuickDeployerWizardMTS" );
	    editedObject = NdQDeployerEditedObject.createInstance(
		"com.quarilix.devtools.qdeployer.mts.NdQDeployerMTSEditedObject", args );
	}
	else if (option.equalsIgnoreCase( OPTION_MTS_NET ))
	{
	    // "-mNET" uses the same wizard and edited object classes as "-m"; only the title and the
	    // deployment sub type differ.
	    wizard = instantiateWizard( "com.quarilix.devtools.qdeployer.NdQDeployerMTSWizard" );
	    wizardTitle = NdStrings.getString( "QuickDeployerWizardDOTNET" );
	    editedObject = NdQDeployerEditedObject.createInstance(
		"com.quarilix.devtools.qdeployer.mts.NdQDeployerMTSEditedObject", args );
	    editedObject.setDeploymentEnvironmentSubType(".NET");
	}
	else if (option.equalsIgnoreCase( OPTION_MDB ))
	{
	    wizard = instantiateWizard( "com.quarilix.devtools.qdeployer.ejb.mdb.NdQDeployerMDBWizard" );
	    wizardTitle = NdStrings.getString( "QuickDeployerWizardMDB" );
	    editedObject = NdQDeployerEditedObject.createInstance(
		"com.quarilix.devtools.qdeployer.ejb.mdb.NdQDeployerMDBEditedObject", args );
	}
	// The wizard receives the context that main built, so builderContext must be set before
	// process runs.
	if (wizard != null)
	{
	    wizard.setIdeContext( builderContext );
	    wizard.setObject( editedObject );
	    // Every property change the wizard fires saves the project resource.
	    wizard.addPropertyChangeListener( new ProjectSaveListener() );
	}

	return wizard;
    }

    private class ProjectSaveListener implements PropertyChangeListener {
        @Override
        public void propertyChange( PropertyChangeEvent evt )
        {
	    try
	    {
		// A failed save is only printed, so the wizard stays open.
		projectResource.save();
	    }
	    catch (NdResourceException e)
	    {
		e.printStackTrace();
	    }
	}
    }

    private void exitOnError( Exception e )
    {
	e.printStackTrace();
	// Status 1 marks failure; because the JVM stops here, callers never go on with a null resource
	// or agent.
	System.exit( 1 );
    }

    public void process( String configurationLocation, String option )
    {
	// An invisible full-screen frame acts as the parent of the file dialog and the wizard.
	Frame frame = new Frame();
	frame.setLocation( 0, 0 );
	Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
	frame.setSize( size.width, size.height );

	projectResource = null;

	// When no location was given, the user picks one. The dialog starts in the working directory
	// and filters on the extension from the messages file.
	if (configurationLocation == null)
	{
	    String[] allowedExtensions = new String[]
	    { NdStrings.getString( "Adv" ) };
	    NdQDeployerFileDialog dialog = new NdQDeployerFileDialog( frame, NdStrings
		.getString( "ChooseFile" ), allowedExtensions );
	    String workingDir = NdSystemProperties.getSystemProperty( "user.dir" );
	    if (workingDir != null)
		dialog.setCurrentDirectory( new File( workingDir ) );
	    File file = dialog.pickLoadFile( (String) null );
	    if (file != null)
		configurationLocation =file.getAbsolutePath();
	}

	// The user cancelled the file dialog, so there is nothing to deploy.
	if (configurationLocation == null)
	    System.exit( 1 );
	
	boolean isFileLocation = false;
	try
	{
	    // The parse result is only used to choose the resource type. A location with a protocol
	    // URL knows, such as file: or http:, gives a URL resource. A plain path such as
	    // /work/rules.adv throws MalformedURLException and is opened as a file.
	    new URL( configurationLocation );
	}
	catch (MalformedURLException e)
	{
	    isFileLocation = true;
	}
	
	try
	{
	    if (isFileLocation)
	    {
		projectResource = new NdFileProjectResource(configurationLocation);
	    }
	    else
	    {
		projectResource = new NdURLProjectResource(configurationLocation);
	    }	
	}
	catch (NdResourceException e)
	{
	    exitOnError(e);
	}
	

	NdRuleAgent ruleAgent = null;

	try
	{
	    ruleAgent = buildRuleAgent();
	}
	catch (Exception e)
	{
	    exitOnError( e );
	}

	// The wizard title is set as a side effect of createWizard, so it has to run before showModal.
	NdQDeployerWizard qdeployerWizard = createWizard( ruleAgent, option );

	System.err.println( "## starting wizard" );
	qdeployerWizard.showModal( frame, wizardTitle );
    }

    /**
     * Main Method.
     * 
     * Checks validity of command line arguments. Then instantiates a launcher and goes.
     * 
     * @param args An array of command line arguments.
     */
    public static void main( String[] args )
    {
	String configurationLocation = null;
	// Without an option argument, the Java wizard is used.
	String option = OPTION_JAVA;

	if (args.length > 0)
	{
	    int loopEnd = Math.max( args.length, MIN_ARG_COUNT );
	    if (loopEnd > args.length)
	    {
		loopEnd = args.length;
	    }
	    for (int index = 0; index < loopEnd; index++)
	    {
		// Arguments are read left to right, so a later known option or a later location replaces
		// an earlier one. For example, "-e rules.adv -m" selects the MTS wizard with rules.adv.
		if (isKnownOption( args[index] ))
		{
		    option = args[index];
		}
		else
		{
		    if (isOption( args[index] ))
		    {
			// user made a typo in specifying an option
			printUsage();
			System.exit( 1 );
		    }
		    // Any argument that is not an option is taken as the project location.
		    configurationLocation = args[index];
		}
	    }
	}
	NdQDeployerWizardLauncher launcher = new NdQDeployerWizardLauncher();
	// The full argument array is passed on to build the advisor builder context.
	NdAdvisorBuilderArgs errorChecker = new NdAdvisorBuilderArgs( args );
	launcher.builderContext = errorChecker.createAdvisorBuilderContext();
	launcher.process( configurationLocation, option );

	// Exits with status 0 once process returns.
	System.exit( 0 );
    }

}

/*
 * Runs the PMML import from the command line. It parses the arguments with a CommandLineArgs
 * subclass, collects the PMML paths and import flags, and checks that files and connection
 * arguments are present. It then drives NdAdvisorPMMLImportAPI through a fixed sequence: create
 * the context, connect, set the project and options, import, save, close, print messages, and
 * release the context. Usage errors and failures exit with status 2, and help exits with 0.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.util.CommandLineArgs;

import java.util.Hashtable;
import java.util.Vector;

/** Command-line utility to import pmml files.

*/


public class NdAdvisorPMMLImporter
{
    
	/**
	   Prints the command-line usage.
	*/
    private static void printUsage()
    {
		String argVal = "java [-DADVISOR_HOME=location of advisor installation] " + NdAdvisorPMMLImporter.class.getName();
		// When .NET support is enabled, the usage line shows the bare tool name instead of the
		// java command.
		if(NdDotNETLib.isDotNETSupportEnabled())
		    argVal = "NdAdvisorPMMLImporter";
		
		System.out.println(NdStrings.formatWithArg("UsagePMMLImporter", argVal));
    }
    
    static class ImporterArgs extends CommandLineArgs {
	static final String projectOption 					= "-project";
	static final String pmmlOption   						= "-pmml";
	static final String overwriteEntitiesOption = "-overwriteEntities";
	static final String addSubFolderOption      = "-addSubFolder";
	static final String generateUniqueNamesOption="-generateUniqueNames";
	static final String folderOption		    				= "-folder";
	static final String configFileOption	    			= "-configFile";
	static final String importObjectOnlyOption	    			= "-importObjectOnly";
	static final String helpOption		    					= "-help";
	static final String disableIoOption									= "-disableIO";
	
	protected static final String[] allArgNames;

	/**
	 * Options this tool accepts in addition to the base options; the static block appends them
	 * after baseArgNames to form allArgNames.
	 */
	private static final String[] ownArgNames = {
	    helpOption,
	    overwriteEntitiesOption,
	    addSubFolderOption,
		generateUniqueNamesOption,
		folderOption,
		configFileOption,
	    importObjectOnlyOption,
	    disableIoOption,
	    pmmlOption
	};
	
	static {
	    allArgNames = new String[baseArgNames.length + 
				     ownArgNames.length];
	    
	    System.arraycopy(baseArgNames, 0,
			     allArgNames, 0,
			     baseArgNames.length);
	    
	    System.arraycopy(ownArgNames, 0,
			     allArgNames, baseArgNames.length,
			     ownArgNames.length);
	}
	
	protected ImporterArgs(){}
	protected ImporterArgs(String[] args)
	{
	    super(args);
	}
	
	/**
	 * Tells the base parser which option names are legal, and anything else is reported through
	 * getExtraArgs.
	 */
	protected String[] getAllowedArgNames()
	{
	    return allArgNames;
	}
    }

    public static void main(String[] args)
    {	
	// With no arguments, usage is printed and the program exits with status 2.
	if (args.length < 1) {
	    printUsage();
	    System.exit(2);
	}

	ImporterArgs iArgs = new ImporterArgs(args);
	if (iArgs.getExtraArgs() != null) {
	    printUsage();
	    System.exit(2);
	}

	Vector filePaths = new Vector();
	boolean overwriteEntities = false;
	boolean generateUniqueNames = false;
	boolean addSubFolder = false;
	boolean importObjectOnly = false;
	String projectFolder = null;
	String configFile = null;
	boolean disableModelInputOutput = false;
		
	if(iArgs.hasArg(ImporterArgs.pmmlOption))
		if(iArgs.hasSubArg(ImporterArgs.pmmlOption, "0"))
		    {
			for(int i=0; i < 100; i++)
			    {
				String idx = new Integer(i).toString();
				if(iArgs.hasSubArg(ImporterArgs.pmmlOption, idx) == false)
				    break;
				filePaths.addElement(iArgs.getSubArgValue(ImporterArgs.pmmlOption, idx));
			    }
		    }
		else
		    filePaths.addElement((iArgs.getArgValue(ImporterArgs.pmmlOption)).trim());
	
	if(iArgs.hasArg(ImporterArgs.overwriteEntitiesOption)) 
		overwriteEntities = (new Boolean(iArgs.getArgValue(ImporterArgs.overwriteEntitiesOption)).booleanValue());
		    
	if(iArgs.hasArg(ImporterArgs.addSubFolderOption)) 
	    addSubFolder = (new Boolean(iArgs.getArgValue(ImporterArgs.addSubFolderOption)).booleanValue());
	
	if(iArgs.hasArg(ImporterArgs.generateUniqueNamesOption)) 
		generateUniqueNames = (new Boolean(iArgs.getArgValue(ImporterArgs.generateUniqueNamesOption)).booleanValue());
		
	if(iArgs.hasArg(ImporterArgs.folderOption)) 
		projectFolder = iArgs.getArgValue(ImporterArgs.folderOption); 
		
	if(iArgs.hasArg(ImporterArgs.configFileOption)) 
		configFile = iArgs.getArgValue(ImporterArgs.configFileOption); 

	if(iArgs.hasArg(ImporterArgs.importObjectOnlyOption)) 
		importObjectOnly = (new Boolean(iArgs.getArgValue(ImporterArgs.importObjectOnlyOption)).booleanValue());

	// This option is a presence flag, and any value it carries is ignored.
	if(iArgs.hasArg(ImporterArgs.disableIoOption)) 
		disableModelInputOutput = true;

	// Help is checked only after every other option has been parsed, and it exits with status 0.
	if(iArgs.hasArg(ImporterArgs.helpOption)) {
	    printUsage();
	    System.exit(0);
	}	
	Hashtable cargs = null;
	try {cargs = iArgs.getConnectionArgs();}
	catch(IllegalArgumentException iae) {
	    System.out.println(iae.getMessage());
	    printUsage();
	    System.exit(2);
	}
	
	// Both at least one PMML path and non-empty connection arguments are required before any
	// connection is attempted.
	if(filePaths == null || filePaths.isEmpty() || cargs == null || cargs.isEmpty()) {
	    printUsage();
	    System.exit(2);
	}
	
	try {
	    NdAdvisorPMMLImportAPI importAPI = new NdAdvisorPMMLImportAPI();
	    // The builder context must exist before connect, and the project must be set before
	    // options and import are applied.
	    importAPI.createBuilderContext();	    
	    importAPI.connect(cargs);
	    importAPI.setProject(iArgs.getProjectPath(), iArgs.getProjectName()); 
	    importAPI.setOverwriteEntities(overwriteEntities);
	    importAPI.setAddToSubFolder(addSubFolder);
	    importAPI.setGenerateUniqueNames(generateUniqueNames);
	    importAPI.setProjectImportFolder(projectFolder);
	    importAPI.setConfigFile(configFile);
	    importAPI.setImportObjectModelOnly(importObjectOnly);
	    importAPI.setModelInputOutputDisabled(disableModelInputOutput);
	    String[] mFilePaths = new String[filePaths.size()];
	    filePaths.copyInto(mFilePaths);
	    importAPI.importModel(mFilePaths);
	    importAPI.saveProject();
	    importAPI.closeProject();
	    System.out.println(NdStrings.formatWithArg("SuccessfullyImported", "PMML"));
	    // Messages collected during the import, such as skipped models or file errors, are printed
	    // after the success line.
	    for(int i = 0; i < importAPI.getMessages().length; i++)
		System.out.println(importAPI.getMessages()[i]);
	    importAPI.closeBuilderContext();
	} catch(Exception e) {
	    System.out.println(e.getMessage());
	    e.printStackTrace();
	    System.exit(2);
	}
    }
}

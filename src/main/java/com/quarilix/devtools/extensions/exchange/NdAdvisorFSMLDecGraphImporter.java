/*
 * Command-line tool that imports decision graph files into a project through
 * NdAdvisorFSMLDecGraphImportAPI. It parses the options, and it exits with code 2 when there are
 * no arguments, extra arguments, bad connection data, or no file. It then opens the project, sets
 * the import folder and files, and optionally looks up a template by name. It then either imports
 * all files or replaces a named instance using the first file, and saves and closes the project.
 * Collected messages are printed on both success and failure; -help exits with code 0.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.util.CommandLineArgs;

import java.util.Hashtable;
import java.util.Vector;

/**
 * FSML Decision Graph Importer command line tool.
 *
 */
public class NdAdvisorFSMLDecGraphImporter {

	private static void printUsage(){
	    // Text shown in the usage message; when .NET support is enabled, only the bare tool name
	    // is used.
	    String command =  "java [-DADVISOR_HOME=location of advisor installation] "+ NdAdvisorFSMLDecGraphImporter.class.getName();
	    if (NdDotNETLib.isDotNETSupportEnabled()){
	       command =  "NdAdvisorFSMLDecGraphImporter";
	    }
	    System.out.println(NdStrings.formatWithArg("UsageFSMLImporter", command));
	}

	static class FsmlImporterArgs  extends CommandLineArgs {

		/** Project argument
		 */
		static final String PROJECT_ARG = "-project";

		/** FSML file to import
		 */
		static final String FSML_ARG = "-fsml";

		/** Import folder argument
		 */
		static final String FOLDER_ARG = "-folder";


		/** Help argument
		 */
		static final String HELP_ARG = "-help";

		/** Decision graph template argument
		 */
		static final String TEMPLATE_ARG = "-template";

		/** Instance to replace argument
		 */
		static final String REPLACE_ARG = "-replace";

		/**
		 * Holds the base parser's names first, then the five importer names in the order listed
		 * below.
		 */
		protected static final String[] ALL_ARG_NAMES;
		static {

			// Base argument names followed by the importer's own ones.
			String[] rdmArgs = {
					        HELP_ARG,
					        FOLDER_ARG,
					        TEMPLATE_ARG,
					        REPLACE_ARG,
					        FSML_ARG
						};

			ALL_ARG_NAMES = new String[CommandLineArgs.baseArgNames.length + rdmArgs.length];


			// The second copy starts at the base length, so the importer names follow the base
			// names without overlap.
			System.arraycopy(CommandLineArgs.baseArgNames, 0, ALL_ARG_NAMES, 0, CommandLineArgs.baseArgNames.length);
			System.arraycopy(rdmArgs, 0, ALL_ARG_NAMES, CommandLineArgs.baseArgNames.length, rdmArgs.length);
		}

		protected FsmlImporterArgs () {
			super();
		}


		protected FsmlImporterArgs(String[] args) {
			super(args);
		}
		
		protected String[] getAllowedArgNames() {
			return ALL_ARG_NAMES;
		}

	}


	/**
	 * Enter data in according fields in order to import related FSML file.
	 *
	 * @param args Enter command line arguments according to usage
	 */
	public static void main(String[] args) {

		// With no arguments, the tool prints usage and exits with code 2.
		if (args.length < 1) {
			printUsage();
			System.exit(2);
		}

		FsmlImporterArgs cmdLine = new FsmlImporterArgs(args);
		// Any arguments left over after parsing cause usage to be printed and exit code 2.
		if (cmdLine.getExtraArgs() != null) {
			printUsage();
			System.exit(2);
		}

		Vector fsmlPaths = new Vector();
		String importFolder = null;
		String templateName = null;
		// Starts empty rather than null so that the length() check later is safe; a non-empty
		// value selects replace mode.
		String replaceInstanceName = "";

		if(cmdLine.hasArg(FsmlImporterArgs.FSML_ARG)){

		  // Indexed sub-arguments are read from "0" upward until the first missing index, with at
		  // most 100 read. For example, indices 0, 1 and 3 yield only 0 and 1. Without indices,
		  // the single value is trimmed.
		  if(cmdLine.hasSubArg(FsmlImporterArgs.FSML_ARG,"0")){

		  	for (int i=0;i<100;i++) {//100 is a reasonable max number
						String index = (new Integer(i)).toString();
						if(cmdLine.hasSubArg(FsmlImporterArgs.FSML_ARG, index)) {
							fsmlPaths.addElement(cmdLine.getSubArgValue(FsmlImporterArgs.FSML_ARG, index));
						}
						else{
							//not found so we have run out
							break;
						}
					}

		  }
		  else{
		  	// Clean possible extra spaces
		  	fsmlPaths.addElement(cmdLine.getArgValue(FsmlImporterArgs.FSML_ARG).trim());
		  }



		}
		
		if (cmdLine.hasArg(FsmlImporterArgs.FOLDER_ARG)) {
			importFolder = cmdLine.getArgValue(FsmlImporterArgs.FOLDER_ARG);
		}

		if (cmdLine.hasArg(FsmlImporterArgs.TEMPLATE_ARG)) {
			templateName = cmdLine.getArgValue(FsmlImporterArgs.TEMPLATE_ARG);
		}
		if (cmdLine.hasArg(FsmlImporterArgs.REPLACE_ARG)) {
			replaceInstanceName = cmdLine.getArgValue(FsmlImporterArgs.REPLACE_ARG);
		}

		// Help is checked after the options are read but before connection data, and it exits with
		// code 0.
		if (cmdLine.hasArg(FsmlImporterArgs.HELP_ARG)) {
			printUsage();
			System.exit(0);
		}
		Hashtable conData = null;
		// Get connection data
		try {
			conData = cmdLine.getConnectionArgs();
		}
		catch (IllegalArgumentException e) {
			// Invalid connection arguments print their message and usage, then exit with code 2.
			System.out.println(e.getMessage());
			printUsage();
			System.exit(2);
		}

		// No file, or missing or empty connection data, exits with code 2 before any project is opened.
		if (fsmlPaths == null || fsmlPaths.isEmpty() || conData == null || conData.isEmpty()) {
			printUsage();
			System.exit(2);
		}

		NdAdvisorFSMLDecGraphImportAPI fsmlImportAPI = new NdAdvisorFSMLDecGraphImportAPI();

		try {
		    fsmlImportAPI.createBuilderContext();
			fsmlImportAPI.connect(conData);
			fsmlImportAPI.setProject(cmdLine.getProjectPath(), cmdLine.getProjectName());

			// Stays null when -folder is not given.
			fsmlImportAPI.setProjectImportFolder(importFolder);

			String[] ss = new String[fsmlPaths.size()];
			fsmlPaths.copyInto(ss);

			fsmlImportAPI.setImportFiles(ss);

			if(templateName  != null) {
				NdDevResource resource = fsmlImportAPI.getBuilderContext().getProjectManager().getCurrentProject()
					.lookupResourceByName(templateName, NdDevDecGraphTemplateResource.class);

				// An unknown template name exits with code 2 after the project has been opened,
				// without saving it.
				if(resource == null) {
					System.out.println(NdStrings.formatWithArg("DecGraphTemplateNotFound",
							templateName));
					System.exit(2);
				}

				fsmlImportAPI.setTemplateResource((NdDevDecGraphTemplateResource)resource);
			}

			if(replaceInstanceName.length() > 0) {
				// Replace mode imports only the first path; any other paths are ignored.
				fsmlImportAPI.importAndReplaceInstance(ss[0], replaceInstanceName);
			}
			else {
				fsmlImportAPI.importSelectedFiles();
			}

			// The project is saved and closed before the success message and the collected
			// messages are printed.
			fsmlImportAPI.saveProject();
			fsmlImportAPI.closeProject();

			fsmlImportAPI.getCreatedInstances();

			System.out.println(NdStrings.formatWithArg("SuccessfullyImported", "FSML" ));
			for (int i = 0; i < fsmlImportAPI.getMessages().length; i++) {
				System.out.println(fsmlImportAPI.getMessages()[i]);
			}
			// Close builder context
			fsmlImportAPI.closeBuilderContext();
		}
		catch (Exception e) {
			// Any failure prints its message, the collected messages and the stack trace, then
			// exits with code 2 without reaching closeBuilderContext.
			System.out.println(e.getMessage());
			for (int i = 0; i < fsmlImportAPI.getMessages().length; i++) {
				System.out.println(fsmlImportAPI.getMessages()[i]);
			}
			e.printStackTrace();
			System.exit(2);
		}
	}
}

/*
 * Command-line entry point that reads FSML paths, a target folder, a template location and
 * repository connection settings. It drives NdDecGraphFSMLImportAPI through connect, setProject,
 * setTemplate, importModel, saveInstance and disconnect, in that order. Bad or missing arguments
 * print usage and exit with status 2, and -help exits with 0. Any failure during the import prints
 * the exception, the collected messages and a stack trace, then exits with 2. ImporterArgs defines
 * which option names the parser accepts.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.util.CommandLineArgs;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the main class for importing FSML.
 */
public class NdDecGraphFSMLImporter
{
	/**
	 * The entry point for the importer
	 */
	public static void main (String[] args)
	{
		// With no arguments there is nothing to parse, so usage is printed before ImporterArgs is
		// built.
		if (args.length < 1) {
			printUsage();
			System.exit(2);
		}

		// parse the command line
		ImporterArgs x = new ImporterArgs(args);

		// Any leftover arguments the parser did not match make the command invalid.
		if (x.getExtraArgs() != null) {
			printUsage();
			System.exit(2);
		}

		Vector  fsmls        = new Vector();
		String  flat         = null;
		String  tmplt        = null;
		String  tmpltVersion = "";

		if (x.hasArg(ImporterArgs.FSML_OPTION)) {
			// first check for multiple paths
			if (x.hasSubArg(ImporterArgs.FSML_OPTION, "0")) {
				// Numbered sub-arguments are read in order from "0" and stop at the first missing
				// number or after 100; for example, sub-arguments 0, 1 and 3 yield only the first
				// two paths.
				for (int i = 0; i < 100; i++) {
					String subargName = (new Integer(i)).toString();
					if (x.hasSubArg(ImporterArgs.FSML_OPTION, subargName)) {
						fsmls.addElement(x.getSubArgValue(ImporterArgs.FSML_OPTION, subargName));
					} else {
						break;
					}
				}
			}
			
			// otherwise take the single path
			else {
				// A single path is trimmed, while paths from a numbered list are taken as given.
				String fsml = x.getArgValue(ImporterArgs.FSML_OPTION);
				if (fsml != null) {
					fsmls.addElement(fsml.trim());
				}
			}
		}
			
		if (x.hasArg(ImporterArgs.FOLDER_OPTION)) {
			flat = x.getArgValue(ImporterArgs.FOLDER_OPTION);
		}
		
		if (x.hasArg(ImporterArgs.TEMPLATE_OPTION)) {
			tmplt = x.getArgValue(ImporterArgs.TEMPLATE_OPTION);
			if (tmplt == null) {
				System.out.println(NdStrings.lookup("FSMLImportMustSetTemplate"));
				System.exit(2);
			}
		}

		// Help is checked after the extra-argument and template checks, so a command that fails
		// those exits with 2 before help is honoured.
		if (x.hasArg(ImporterArgs.HELP_OPTION)) {
			printUsage();
			System.exit(0);
		}

		// get our connection parameters
		Hashtable connection;
		try {
			connection = x.getConnectionArgs();
		} catch (IllegalArgumentException ex) {
			System.out.println(ex.getMessage());
			printUsage();
			System.exit(2);
			// System.exit does not return, but the compiler needs this return to treat connection
			// as assigned below.
			return;
		}
		
		// ensure valid command args occurred
		if ((fsmls.isEmpty()) || (connection == null) || (connection.isEmpty())) {
			// Reached when no path was collected, or when the connection parameters are missing or
			// empty.
			printUsage();
			System.exit(2);
		}
		
		NdDecGraphFSMLImportAPI processor = new NdDecGraphFSMLImportAPI();
		// Order matters: setProject reads the connection context, setTemplate resolves through the
		// project, and importModel requires both.
		try {
			// connect to the repository
			processor.connect(connection);
			processor.setProject(x.getProjectPath(), x.getProjectName());
			
			String paths[] = new String[fsmls.size()];
			fsmls.copyInto(paths);			
			processor.setTemplate(tmplt);
			// Only the first collected path is imported. flat is the target folder, and a null
			// folder resolves to the project's first location component.
			processor.saveInstance(processor.importModel(paths[0]), flat);
			processor.disconnect();
			System.out.println(NdStrings.lookup("FSMLSuccessfullyImported"));
			// Messages gathered during a successful run are still printed after the success line.
			for (int i=0; i < processor.getMessages().length; i++) {
				System.out.println(processor.getMessages()[i]);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			for (int i=0; i < processor.getMessages().length; i++) {
				System.out.println(processor.getMessages()[i]);
			}
			e.printStackTrace();
			System.exit(2);
		}
	}

	/**
	 * Prints importer usage instructions to the System.out
	 */
	static private void printUsage ()
	{
		// When .NET support is enabled, the usage text shows the bare command name instead of the
		// java invocation.
		String usageName = "java [-DADVISOR_HOME=location of advisor installation] " + NdDecGraphFSMLImporter.class.getName();
		if (NdDotNETLib.isDotNETSupportEnabled()) {
			usageName = "NdDecGraphFSMLImporter";
		}
		System.out.println(NdStrings.formatOne("UsageFSMLImporter", usageName));
	}

	/**
	 * Command line arguments accepted by the importer.
	 */
	static class ImporterArgs extends CommandLineArgs
	{
		static final String PROJECT_OPTION = "-project";
		static final String FSML_OPTION    = "-fsml";
		static final String FOLDER_OPTION  = "-folder";
		static final String HELP_OPTION    = "-help";
    static final String TEMPLATE_OPTION = "-template";

		protected static final String allowedArgNames[];

		private static final String extraArgNames[] = {
			HELP_OPTION,
			FOLDER_OPTION,
			TEMPLATE_OPTION,
			FSML_OPTION
		};

		static {
			// Accepted names are the inherited base names followed by the four importer options;
			// getAllowedArgNames returns this array.
			allowedArgNames = new String[baseArgNames.length+extraArgNames.length];
			System.arraycopy(baseArgNames, 0, allowedArgNames, 0, baseArgNames.length);
			System.arraycopy(extraArgNames, 0, allowedArgNames, baseArgNames.length, extraArgNames.length);
		}

		protected ImporterArgs (String[] args)
		{
			super(args);
		} 

		protected ImporterArgs ()
		{
			super();
		}

		protected String[] getAllowedArgNames ()
		{
			return allowedArgNames;
		}
	}
}

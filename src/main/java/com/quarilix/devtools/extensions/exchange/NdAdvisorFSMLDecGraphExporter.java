/*
 * Command-line entry point for the FSML decision graph export. It parses and checks the arguments,
 * then drives NdAdvisorFSMLDecGraphExportAPI in order: create context, connect, open project, set
 * overwrite, folder and graph filter, export, close project, print messages, close context. Usage
 * errors and failures exit with code 2; -help exits with 0.
 */
package com.quarilix.devtools.extensions.exchange;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.util.CommandLineArgs;

import java.util.Hashtable;
import java.util.Vector;

public class NdAdvisorFSMLDecGraphExporter {


	private static void printUsage()
	{
		// When .NET support is enabled, usage shows the bare tool name instead of the java command
		// line.
		String javaCommand = "java [-DADVISOR_HOME=location of advisor installation] " + NdAdvisorFSMLDecGraphExporter.class.getName();
		if (NdDotNETLib.isDotNETSupportEnabled())
			javaCommand = "NdAdvisorFSMLDecGraphExporter";
		String usage = NdStrings.formatWithArg("UsageFSMLExporter", javaCommand );
		System.out.println(usage);
	}
	
	/**
	 * Adds the exporter's flags to the base flag names from CommandLineArgs; getAllowedArgNames
	 * returns the combined list.
	 */
	static class ExporterArgs extends CommandLineArgs
	{
		static final String PROJECT_ARG = "-project";
		static final String GRAPH_ARG = "-graph";
		static final String OVERWRITE_FILE_ARG = "-overwriteFile";
		static final String FOLDER_ARG = "-folder";
		static final String FILENAME_ARG = "-filename";
		
		static final String HELP_ARG = "-help";
		
		protected static final String[] ALL_ARG_NAMES;
		
		private static final String[] EXPORTER_ARG_NAMES =	{
				HELP_ARG,
				OVERWRITE_FILE_ARG,
				FOLDER_ARG,
				FILENAME_ARG,
				GRAPH_ARG
		};
		
		
		static
		{
			// Base names come first, then exporter names. For example, with 3 base names the array
			// has 8 entries and the exporter names take slots 3 to 7.
			ALL_ARG_NAMES = new String[baseArgNames.length + EXPORTER_ARG_NAMES.length];
			System.arraycopy(baseArgNames, 0, ALL_ARG_NAMES, 0, baseArgNames.length);
			System.arraycopy(EXPORTER_ARG_NAMES, 0, ALL_ARG_NAMES, baseArgNames.length, EXPORTER_ARG_NAMES.length);
		}
		
		protected ExporterArgs()
		{
		}
		
		protected ExporterArgs(String[] args)
		{
			super(args);
		}
		
		protected String[] getAllowedArgNames()
		{
			return ALL_ARG_NAMES;
		}
		
	}	
	

	public static void main(String[] args)
	{
		if (args.length < 1)
		{
			printUsage();
			System.exit(2);
		}
		ExporterArgs xarg = new ExporterArgs(args);
		// Any unrecognised argument prints usage and exits.
		if (xarg.getExtraArgs() != null)
		{
			printUsage();
			System.exit(2);
		}
		Vector decisionGraphs = new Vector();
		boolean overwriteFile = false;
		String folder = null;
		String fsmlFilename = null;
		
		if (xarg.hasArg(ExporterArgs.GRAPH_ARG))
			decisionGraphs.addElement(xarg.getArgValue(ExporterArgs.GRAPH_ARG).trim() );
		if (xarg.hasArg(ExporterArgs.OVERWRITE_FILE_ARG))		
			overwriteFile = (new Boolean(xarg.getArgValue(ExporterArgs.OVERWRITE_FILE_ARG))).booleanValue();
		if (xarg.hasArg(ExporterArgs.FOLDER_ARG))
			folder = xarg.getArgValue(ExporterArgs.FOLDER_ARG);
		if (xarg.hasArg(ExporterArgs.FILENAME_ARG))
			fsmlFilename = xarg.getArgValue(ExporterArgs.FILENAME_ARG);
		else {
			// The filename check runs before the -help check, so -help without -filename exits 2
			// with the missing-filename message.
			System.out.println(NdStrings.getString("DecGraphMissingFilename"));
			printUsage();
			System.exit(2);
		}
	
		if (xarg.hasArg(ExporterArgs.HELP_ARG))
		{
			printUsage();
			System.exit(0);
		}
		
		Hashtable conInfo = null;
		try {
			conInfo = xarg.getConnectionArgs();
		} catch (IllegalArgumentException iex) {
			System.out.println(iex.getMessage());
			printUsage();
			System.exit(2);
		}
		
		// Missing or empty connection settings print usage and exit 2.
		if (decisionGraphs == null || conInfo == null || conInfo.isEmpty())
		{
			printUsage();
			System.exit(2);
		}
		
		try
		{
			NdAdvisorFSMLDecGraphExportAPI exporter = new NdAdvisorFSMLDecGraphExportAPI();
			exporter.createBuilderContext();
			exporter.connect(conInfo);
			// getProjectPath() goes in as the project name and getProjectName() as the location,
			// so the lookup path is folder + "/" + name.
			exporter.setProject(xarg.getProjectPath(), xarg.getProjectName());
			exporter.setOverwriteFile(overwriteFile);
			exporter.setProjectFolder(folder);

			// With no -graph, the array is empty and setGraphNames ignores it, so the first
			// decision graph found is exported.
			String[] filter = new String[decisionGraphs.size()];
			decisionGraphs.copyInto(filter);
			exporter.setGraphNames(filter);
			exporter.exportGraphs(fsmlFilename);
			exporter.closeProject();
			System.out.println(NdStrings.getString("DecGraphSuccessfullyExported"));
			for(int i = 0; i < exporter.getMessages().length; i++)
				System.out.println(exporter.getMessages()[i]);
			exporter.closeBuilderContext();
		} catch (Exception exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();
			System.exit(2);
		}
	}
	

} // End class NdAdvisorFSMLDecGraphExporter

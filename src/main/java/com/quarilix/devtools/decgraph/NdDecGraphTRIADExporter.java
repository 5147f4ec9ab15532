package com.quarilix.devtools.decgraph;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.util.CommandLineArgs;
import com.fairisaac.strategy.impl.loader.fsml.TRIADDecGraphObj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * This class is a command-line interface for exporting FSML files from 
 * NdDecGraphInstance elements in the repository.  
 * Refer to the NdDecGraphTRIADExportAPI class for details.
 *
 */
public class NdDecGraphTRIADExporter
{
	/**
	 * Prints program usage information.
	 */
	private static void printUsage()
	{
		String javaCommand = "java [-DADVISOR_HOME=location of advisor installation] " + 
							NdDecGraphTRIADExporter.class.getName(); 
		// When run through the .NET launcher, the usage names the launcher instead of a java
		// command.
		if (NdDotNETLib.isDotNETSupportEnabled() == true)
		{
			javaCommand = "NdDecGraphTRIADExporter";
		}
		String msg = NdStrings.formatOne("TRIADExporterUsage", javaCommand);
		System.out.println( msg );		
	}
	
	/**
	 * Helper class that adds a few argument names to the base argument list.
	 */
	static class ExporterArguments extends CommandLineArgs
	{
		// Program specific arguments
		static final String projectOption = "-project";
		static final String fsmlOption = "-fsml";
		static final String graphOption = "-graph";
		static final String folderOption = "-folder";
		static final String filenameOption = "-filename";
		static final String helpOption = "-help";
		
		private static final String[] extraArgNames = {helpOption, folderOption, filenameOption, graphOption, fsmlOption};
		protected static final String[] allowedArgNames;
		
		static
		{
			// construct our allowed arg name list
			String[] baseArgNames = CommandLineArgs.baseArgNames;
			// Base argument names come first, followed by the exporter's own names.
			allowedArgNames = new String[baseArgNames.length + extraArgNames.length];
			System.arraycopy(baseArgNames, 0, allowedArgNames, 0, baseArgNames.length);
			System.arraycopy(extraArgNames, 0, allowedArgNames, baseArgNames.length, extraArgNames.length);			
		}

		protected ExporterArguments()
		{
			super();
		}

		protected ExporterArguments(String[] args)
		{
			super(args);
		}

		protected String[] getAllowedArgNames()
		{
			return allowedArgNames;
		}
	}
	
	public static void main(String[] args) {
		if(args.length < 1)
		{
			printUsage();
			// Exit code 2 marks usage errors and failures. Only -help exits with 0.
			System.exit( 2 );
		}
	
		ExporterArguments exporterArgs = new ExporterArguments(args);
		if(exporterArgs.getExtraArgs() != null)
		{
			printUsage();
			System.exit( 2 );
		}
		
		String graph = null;	
		String fsml = null;
		String folder = null;
		String filename = null;
		String project = "";
		
		if(exporterArgs.hasArg(ExporterArguments.graphOption))
		{
			graph = exporterArgs.getArgValue(ExporterArguments.graphOption).trim();
		}
		if(exporterArgs.hasArg(ExporterArguments.folderOption))
		{
			folder = exporterArgs.getArgValue(ExporterArguments.folderOption);
		}
		if(exporterArgs.hasArg(ExporterArguments.fsmlOption))
		{
			fsml = exporterArgs.getArgValue(ExporterArguments.fsmlOption);
			if (fsml != null)
				fsml = fsml.trim();
		}
		// -help is honoured only after parsing succeeds, and it takes precedence over the
		// required-argument checks below.
		if(exporterArgs.hasArg(ExporterArguments.helpOption))
		{
			printUsage();
			System.exit( 0 );
		}

		Hashtable repProps = null;
		try
		{
			repProps = exporterArgs.getConnectionArgs();
		}
		catch(IllegalArgumentException exc)
		{
			System.out.println(exc.getMessage());
			printUsage();
			System.exit( 2 );
		}
		
		// A graph name, an output file and non-empty connection parameters are required before connecting.
		if( graph == null || fsml == null || repProps == null || repProps.isEmpty() )
		{
			printUsage();
			System.exit(2);
		}
		
		/*
		 * Otherwise...
		 */
		NdDecGraphTRIADExportAPI exporter = new NdDecGraphTRIADExportAPI();
		
		FileOutputStream fout = null;
		try
		{
			// Set connection information and connect.
			exporter.connect(repProps);
			
			// Set project.
			exporter.setProject( exporterArgs.getProjectPath(), exporterArgs.getProjectName() );
			
			// Build the graph path.
			String graphPath = graph;
			if ( (folder != null) && (folder.length() != 0) )
			{
				// For example, folder "rules" and graph "Main" give "rules/Main".
				graphPath = folder + "/" + graph;
			}
			
			// Get the export obj.
			TRIADDecGraphObj exportObj = exporter.exportGraph( graphPath );
			
			// DisConnect.
			exporter.disconnect();
			
			// Save the FSML.
			File file = new File( fsml );
			// The repository connection is already closed before the file is written.
			fout = new FileOutputStream(file);
			// Encoded with the platform default charset, matching how the export API decoded it.
			fout.write(exportObj.getFsml().getBytes());
			
			// Notify the user of the graph status.
			if (exportObj.isComplete())
			{
				System.out.println(NdStrings.lookup("TRIADExporterGraphComplete"));
			}
			else
			{
				System.out.println(NdStrings.lookup("TRIADExporterGraphNotComplete"));
			}
			if (exportObj.isBlank())
			{
				System.out.println(NdStrings.lookup("TRIADExporterGraphEmpty"));
			}
			else
			{
				System.out.println(NdStrings.lookup("TRIADExporterGraphNotEmpty"));
			}
			
			System.out.println(NdStrings.lookup("TRIADSuccessfullyExported"));
			
			// Display any messages from the export process.
			for ( int i=0; i < exporter.getMessages().length; ++i )
				System.out.println( exporter.getMessages()[i] );
		}
		catch(Exception exc)
		{
			// Messages queued during export are printed after the error text and before the stack
			// trace.
			System.out.println(exc.getMessage());
			
			// Display any messages from the export process.
			for ( int i=0; i < exporter.getMessages().length; ++i )
				System.out.println( exporter.getMessages()[i] );
			
			exc.printStackTrace();
			System.exit(2);
		}
		finally 
		{
			// System.exit in the catch does not return, so this close runs only when the export
			// succeeded.
			if (fout != null)
			{
				try 
				{
					fout.close();
				} catch (IOException e) {}
			}
		}
	}
}

/*
 * Command-line entry point that turns one FSML file into a decision graph template and instance
 * inside a project. main parses and checks the arguments, reads the first listed FSML file into a
 * string and passes it to NdDecGraphTRIADImportAPI. The API must be connected and given a project
 * and folder before importGraph, and it is disconnected afterwards. Messages the API collects are
 * printed on success and on failure. Invalid input and failures exit with status 2, and -help
 * exits with status 0.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.template.repository.util.CommandLineArgs;
import com.fairisaac.strategy.impl.loader.fsml.TRIADDecGraphObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class supports a command line API for importing a TRIAD graph from
 * an FSML file.
 */

public class NdDecGraphTRIADImporter {

    /**
     * Shows the program as a java command with this class name, or as a bare program name when
     * .NET support is enabled, inside the localized usage text.
     */
    private static void printUsage() {
        String prog = "java [-DADVISOR_HOME=location of advisor installation] " + NdDecGraphFSMLImporter.class.getName();
        if (NdDotNETLib.isDotNETSupportEnabled())
        {
            prog = "NdDecGraphFSMLImporter";
        }

        System.out.println(NdStrings.formatOne("UsageFSMLImporter", prog));
    }

    /**
     * Extension of CommandLineArgs to allow for TRIAD Decision Graph Importer Command line arguments.
     */

    static class ImporterArgs extends CommandLineArgs {

        /**
         * Flags this importer recognises on top of those CommandLineArgs already knows;
         * PROJECT_ARG is not in localArgNames.
         */
        final static String PROJECT_ARG = "-project",
                 FSML_ARG = "-fsml",
                 FOLDER_ARG = "-folder",
                 HELP_ARG = "-help",
                 TEMPLATE_ARG =  "-template";

        /**
         * Filled once by the static block below: the base names first, then the local ones.
         */
        protected final static String[] allArgNames;

        private final static String[] localArgNames = new String[] {
                HELP_ARG, FOLDER_ARG, TEMPLATE_ARG, FSML_ARG
        };

        static {
            // With N base names, the four local names end up at indexes N to N+3 of the combined
            // array.
            allArgNames = new String[CommandLineArgs.baseArgNames.length
                                        + localArgNames.length];
            System.arraycopy(CommandLineArgs.baseArgNames, 0, allArgNames, 0,
                                CommandLineArgs.baseArgNames.length);
            System.arraycopy(localArgNames, 0, allArgNames,
                                CommandLineArgs.baseArgNames.length, localArgNames.length);
        }

        protected ImporterArgs()
        {
            super();
        }
        protected ImporterArgs(String[] args)
        {
            super(args);
        }

        /**
         * Hands the parser the combined list, so both base and importer flags are accepted.
         */
        protected String[] getAllowedArgNames() {
            return allArgNames;
        }
    }

    public static void main(String args[]) {
        // With no arguments at all there is nothing to parse, so the run stops before building
        // ImporterArgs.
        if (args.length < 1) {
            printUsage();
            System.exit(2);
        }

        ImporterArgs ca = new ImporterArgs(args);
        // A non-null extra-argument result means input outside the allowed names, and the run
        // stops with status 2.
        if (ca.getExtraArgs() != null) {
            printUsage();
            System.exit(2);
        }

        Vector fsmlFiles = new Vector();
        String folderPath = null;
        String templateName = null;
        String instanceName = "";

        if (ca.hasArg(ImporterArgs.FSML_ARG)) {
            // Indexed form: collects sub-arguments "0", "1" and so on until the first missing
            // index, up to 100 of them. For example, indexes 0, 1 and 3 yield two files, because
            // the missing 2 ends the loop. Otherwise a single value is taken and trimmed.
            if (ca.hasSubArg(ImporterArgs.FSML_ARG, "0")) {
                for (int j = 0; j < 100; j++) {
                    String incr = new Integer(j).toString();
                    if (ca.hasSubArg(ImporterArgs.FSML_ARG, incr)) {
                        fsmlFiles.addElement(ca
                                .getSubArgValue(ImporterArgs.FSML_ARG, incr));
                    } else {
                        break;
                    }
                }
            } else {
                String fsml = ca.getArgValue(ImporterArgs.FSML_ARG);
                if (fsml != null) {
                    fsmlFiles.addElement(fsml.trim());
                }
            }
        }
        if (ca.hasArg(ImporterArgs.FOLDER_ARG)) {
            folderPath = ca.getArgValue(ImporterArgs.FOLDER_ARG);
        }
        if (ca.hasArg(ImporterArgs.TEMPLATE_ARG)) {
            // A -template flag with no value is an error. The check runs before -help, so this
            // error wins over a help request.
            instanceName = ca.getArgValue(ImporterArgs.TEMPLATE_ARG);
            if (null == instanceName) {
                System.out.println(NdStrings
                        .lookup("FSMLImportMustSetTemplate"));
                System.exit(2);
            }
        }
        if (ca.hasArg(ImporterArgs.HELP_ARG)) {
            NdDecGraphTRIADImporter.printUsage();
            System.exit(0);
        }
        Hashtable connProps = null;
        // Bad connection arguments surface as IllegalArgumentException, whose message is printed
        // before the usage text.
        try {
            connProps = ca.getConnectionArgs();
        } catch (IllegalArgumentException iae) {
            System.out.println(iae.getMessage());
            NdDecGraphTRIADImporter.printUsage();
            System.exit(2);
        }

        // The import needs at least one FSML path and a non-empty set of connection properties.
        if (fsmlFiles.isEmpty() || (connProps == null) || connProps.isEmpty()) {
            NdDecGraphTRIADImporter.printUsage();
            System.exit(2);
        }

        FileInputStream fis = null;
        NdDecGraphTRIADImportAPI api = new NdDecGraphTRIADImportAPI();

        // Order matters: importGraph fails when no project is set, so connect and setProject must
        // come first.
        try {
            api.connect(connProps);
            api.setProject(ca.getProjectPath(), ca.getProjectName());
            api.setFolder(folderPath);
            api.setInstanceName("myNewInstance");
            String[] fsmlFileArray = new String[fsmlFiles.size()];
            fsmlFiles.copyInto(fsmlFileArray);
            TRIADDecGraphObj triadObj = new TRIADDecGraphObj();
            // Only the first collected path is read, even when several were given.
            File f = new File(fsmlFileArray[0]);
            fis = new FileInputStream(f);
            // Reads one byte at a time and casts each to a char of the same value, so the text is
            // not decoded through a charset.
            int ch;
            String fsml = "";
            while ((ch = fis.read()) != -1)
                fsml += (char) ch;
            triadObj.setFsml(fsml);
            api.importGraph(triadObj);
            api.disconnect();
            System.out.println(NdStrings.lookup("TRIADSuccessfullyImported"));
            // Messages the API gathered during the import are printed after the success line.
            for (int k = 0; k < api.getMessages().length; k++) {
                System.out.println(api.getMessages()[k]);
            }
        } catch (Exception e) {
            // On failure prints the exception message, then any API messages, then the stack
            // trace, and exits with status 2.
            System.out.println(e.getMessage());
            for (int k = 0; k < api.getMessages().length; k++) {
                System.out.println(api.getMessages()[k]);
            }
            e.printStackTrace();
            System.exit(2);
        } finally {
            // Closes the stream if it was opened; an error on close is ignored.
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException ioe) {
                }
        }
    }
}

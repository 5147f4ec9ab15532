package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdSystemProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Locates the executable of the system's default web browser on Windows.
 *
 */
public class BrowserLauncher
{
    public static final String START = "start";
    public static final String COMMAND_COM_SHELL = "command.com";
    public static final String WINDOWS_9_MARKER = "windows 9";
    public static final String CMD_EXE = "cmd.exe";
    public static final String WINDOWS_MARKER = "windows";
    public static final String MINIMIZE_FLAG = "/min";
    public static final String RUN_FLAG = "/c";
    public static final String HTML_FILE_TYPE = "htmlfile";

    public static final String CHROME_PROG_ID = "ChromeHTML";
    public static final String FIREFOX_PROG_ID = "FirefoxHTML-308046B0AF4A39CB";
    public static final String EDGE_PROG_ID = "MSEdgeHTM";

    public static final String FTYPE_COMMAND = "ftype";
    public static final String EXE_EXTENSION = ".exe";

    /**
     * The builder context.
     */
    private NdAdvisorBuilderContext context;

    /**
     * Used to store the operating system name locally for faster access.
     */
    private String osName;

    /**
     * Ctor.
     * @param context
     */
    public BrowserLauncher(
    	NdAdvisorBuilderContext context
    )
    {
    	this.context = context;
        // Lowercased once so the lowercase markers below match regardless of case.
        this.osName = NdSystemProperties.getSystemProperty("os.name").toLowerCase();
    }

    /**
     * Retrieves context.
     */
    protected NdAdvisorBuilderContext getContext(
    )
    {
    	return context;
    }

    /**
     * Returns the command string for starting the specified application with a minimized start.
     * @return the command string for starting the specified application with a minimized start
     */
    public String getMinimizedStartCommand(
    )
    {
        // Trailing space so the caller can append the target directly.
        return getShellCommand() + " " + START + " " + MINIMIZE_FLAG + " ";
    }

    /**
     * Returns the shell command string for launching an application.
     * @return the shell command string for launching an application, null if not on Windows
     */
    public String getShellCommand(
    )
    {
        String cmd = null;
        String option = " " + RUN_FLAG;

        // The "windows 9" test must come first, because every such name also contains "windows".
        if (osName.indexOf(WINDOWS_9_MARKER) > -1)
        {
            cmd = COMMAND_COM_SHELL + option;
        }
        else if (osName.indexOf(WINDOWS_MARKER) > -1)
        {
            cmd = CMD_EXE + option;
        }

        return cmd;
    }

    /**
     * Returns the specified system's auto-assigned application for
     * opening URLs.
     * @return the absolute path to the application that is associated
     * with URLs
     */
    public String findDefaultBrowserPath(
    )
    {
        String shell = getShellCommand();

        // Off Windows the result is an empty string, not null.
        if (shell == null || shell.length() == 0)
        {
            return "";
        }

        String progId = queryUserChoiceProgId();
        String url = null;

        if (progId != null)
        {
            // Only these prog ids are looked up. Firefox ids differ by suffix, so they are matched
            // by substring.
            if (CHROME_PROG_ID.equals(progId) || EDGE_PROG_ID.equals(progId) || progId.indexOf("Firefox") > -1)
            {
                url = findExecutablePath(shell, progId);
            }
        }

        // Fallback order: Chrome, Edge, Firefox, then the generic htmlfile association. The first
        // non-empty path wins.
        if (url == null || url.equals(""))
        {
            url = findExecutablePath(shell, CHROME_PROG_ID);
        }

        if (url == null || url.equals(""))
        {
            url = findExecutablePath(shell, EDGE_PROG_ID);
        }

        if (url == null || url.equals(""))
        {
            url = findExecutablePath(shell, FIREFOX_PROG_ID);
        }

        if (url == null || url.equals(""))
        {
            url = findExecutablePath(shell, HTML_FILE_TYPE);
        }

        // Still empty when no association yields a path.
        return url;
    }

    /**
     * Queries the userChoice key to find the ProgId of the registered application.
     */
    private String queryUserChoiceProgId(
    )
    {
        String programId = null;
        String query = "REG QUERY HKEY_CURRENT_USER\\Software\\Microsoft\\Windows" +
                       "\\Shell\\Associations\\UrlAssociations\\http\\UserChoice";

        try
        {
            final Process process = Runtime.getRuntime().exec(query);

            BufferedReader reader = new BufferedReader(
                new java.io.InputStreamReader(process.getInputStream())
            );

            String line = null;
            
            while ((line = reader.readLine()) != null)
            {
                // Backslashes become forward slashes before the line is examined.
                line = line.replaceAll("\\\\", "/").trim();

                // A value line looks like "ProgId    REG_SZ    SomeId"; the text after REG_SZ,
                // trimmed, is the id.
                if (line.indexOf("ProgId") > -1)
                {
                    programId = line.substring(line.indexOf("REG_SZ") + "REG_SZ".length()).trim();
                    break;
                }
            }

            process.waitFor();
            process.getInputStream().close();
            process.getOutputStream().close();
            process.getErrorStream().close();
        }
        catch (Exception e)
        {
            // Any failure returns null, so the caller falls back to the fixed prog ids.
            System.out.println(NdStrings.get("ErrorLocatingWebBrowser") + e);
        }

        return programId;
    }

    /**
     * Finds the path for executing a file type.
     * @param shell the shell string to use to call the command with
     * @param fileType the file type whose associated executable is searched for
     * @return the path to the browser
     */
    private String findExecutablePath(
        String shell,
        String fileType
    )
    {
        String command = shell + " " + FTYPE_COMMAND + " " + fileType;
        String type = null;

        try
        {
            final Process process = Runtime.getRuntime().exec(command);

            final BufferedReader reader = new BufferedReader(
                new java.io.InputStreamReader(process.getInputStream())
            );

            String line = null;

            while ((line = reader.readLine()) != null)
            {
                // Only the last output line is kept.
                type = line;
            }

            process.waitFor();
            final java.io.InputStream  in  = process.getInputStream();
            final java.io.OutputStream out = process.getOutputStream();
            final java.io.InputStream  err = process.getErrorStream();
            in.close();
            out.close();
            err.close();
        }
        catch (InterruptedException ie)
        {
            //message used for both catches.
            System.out.println(NdStrings.get("ErrorLocatingWebBrowser") + ie);
        }
        catch (IOException ioe)
        {
            //message used for both catches.
            System.out.println(NdStrings.get("ErrorLocatingWebBrowser") + ioe);
        }

        // No output means no association; the caller then tries the next type.
        if (type == null || type.length() == 0)
        {
            return "";
        }

        // ftype prints "type=command". For `htmlfile="C:\App\app.exe" -arg`, dropping "htmlfile="
        // and the quotes, then cutting after ".exe" (case-insensitive), yields C:\App\app.exe.
        type = type.substring(fileType.length() + 1).replace('"', ' ').trim();
        int exeIndex = type.toLowerCase().indexOf(EXE_EXTENSION);
        if (exeIndex < 0)
        {
            return "";
        }
        return type.substring(0, exeIndex + EXE_EXTENSION.length()).trim();
    }
}

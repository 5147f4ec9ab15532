package com.quarilix.devtools.ui;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.rules.NdDevHelpProperties;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.ide.NdAdvisorIdeBrowserLauncher;
import com.quarilix.ide.NdAdvisorIdeHelpLauncher;
import com.quarilix.ide.integration.NdIdeHelpComponentParent;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdIOUtil;
import com.quarilix.web.NdWebUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * Class responsible for all help-related requests for the builder.
 *
 */

public class AdvisorBrowserLauncher
  extends BuilderContextHelper
  implements NdAdvisorIdeHelpLauncher, NdAdvisorIdeBrowserLauncher
{
  /** File URL scheme */
  private static final String FILE_SCHEME = "file";

  /** HTTP scheme */
  private static final String HTTP_SCHEME = "http";

  /** path to web browser */
  private String browserPath = null;

  /** path to builder root directory */
  private String homePath = null;

  /** Prompt when prompting for web browser path */
  private String browserPrompt = NdStrings.get("PleaseLocateWebBrowser");

  /** Prompt when prompting for the builder root directory */
  private String welcomePrompt = NdStrings.get("PleaseLocateWelcomeHtmlFileIn");

  /** portions of web browser command (path and url) */
  private String[] launchCommand = new String[] { null, null };

  public AdvisorBrowserLauncher(NdAdvisorBuilderContext ctx)
  {
    super(ctx);
    // Reads both paths from the properties so the first request already sees stored values.
    loadSettings();
  }

  /**
   * Save settings.
   */
  public void saveSettings()
  {
    // Writes the current field values, so paths chosen through prompts persist only once this
    // runs.
    getProperties2().setProperty("webbrowser.path",getBrowserPath());
    getProperties2().setProperty("advisor.home",getHomePath());
  }

  /**
   * Launch the given command in the user's designated web browser.
   *
   * @param   browser    web browser execution path
   * @param   addr       URL to display
   */

  private void launchCommand(String browser,String addr)
  {
    String prefix = "file:///";

    int q = addr.indexOf('?');
    boolean attachQuery = (q >= 0);

    if (addr.startsWith(prefix))
    {
      String newAddr = addr.substring(prefix.length(),
                                      ((attachQuery) ? q : addr.length()));

      Writer tmpWriter = null;

      try
      {
        // With no '/', i is -1 and launch.html is written relative to the working directory.
        int i = newAddr.lastIndexOf('/');
        String tmpAddr = newAddr.substring(0,i+1) + "launch.html";

        // Any existing launch.html in that directory is overwritten.
        tmpWriter = new OutputStreamWriter(new FileOutputStream(tmpAddr),"UTF8");
        tmpWriter.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\" \n");
        tmpWriter.write("\"http://www.w3.org/TR/REC-html40/strict.dtd\">\n");
        tmpWriter.write("<html><head>");
        tmpWriter.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
        tmpWriter.write("<script>\n" + "location=\"" + addr + "\";\n" + "</script>");
        tmpWriter.write("</head></html>");

        tmpWriter.close();

        // Reached only if writing succeeded; on IOException the original address is launched
        // unchanged.
        addr = prefix + tmpAddr;
      }
      catch (IOException ex)
      { }
      finally
      {  NdIOUtil.closeSafely(tmpWriter);  }
    }

    try
    {
      // Browser and address are separate exec arguments, so spaces in either are not split. The
      // array is a shared field that every call overwrites.
      launchCommand[0] = browser;
      launchCommand[1] = addr;
      Process p = Runtime.getRuntime().exec(launchCommand);

      // The browser's streams are closed at once and its output is never read.
      p.getInputStream().close();
      p.getOutputStream().close();
      p.getErrorStream().close();
    }
    catch (IOException e)
    {
      // A launch failure is only printed to standard output; callers are not told.
      System.out.println(NdStrings.formatOne("ErrorLaunchingWebBrowser",
                                               launchCommand[0] + " " +
                                               launchCommand[1]) + e);
    }
  }

  /**
   * Resolve the path to the web browser.
   */

  private String resolveBrowserPath()
  {
    // Order of lookup: this field, then the saved user settings, then a prompt.
    String browser = browserPath;

    // Browser path is not set already
    if (browser == null || browser.length() == 0)
    {
      // Get saved browser path from the settings
      browser = getProperties2().getProperty("webbrowser.path");

      if (browser == null || browser.length() == 0)
      {
        // Path not set, need the user to give it to us
        new OkDialog(NdUtil.getFrame(getBuilderFrame()),browserPrompt).showDialog2();
        // Cancelling the dialog yields null and leaves browserPath unchanged.
        browser = chooseFile(FileDialog.LOAD,browserPrompt,false);

        if (browser != null && browser.length() > 0)
        {
          if (!browser.equals(browserPath))
            getProperties2().setProperty("webbrowser.path",browser);

          browserPath = browser;
        }

        // After a cancel this is still null or empty.
        browser = browserPath;
      }
      else
        browserPath = browser;
    }

    return browser;
  }

  /**
   * Ask the user to locate a file or directory.
   *
   * @param    type type of file access
   * @param    prompt prompt to guide the user
   * @param    isDir true if the selection is to be a directory, false if it is
   *            a file
   *
   * @return   file or directory that the user selects
   */
  private String chooseFile(int type,String prompt,boolean isDir)
  {
    Frame parent = NdUtil.getFrame(getBuilderFrame());
    FileDialog fd = new FileDialog(parent,prompt);
    fd.setMode(type);
    // For a directory a placeholder file name is set, and only the chosen directory is used below.
    if (isDir)
      fd.setFile("[]");

    fd.show();

    String dir = fd.getDirectory();
    String file = fd.getFile();

    // Brings the builder frame back in front after the modal dialog closes.
    parent.toFront();

    // Both are null when the user cancels.
    if (dir != null && file != null)
    {
      String path = null;
      if (isDir)
        path = (new File(dir,file)).getParent();
      else
        path = dir + file;

      return path;
    }
    else
    {
      return null;
    }
  }

  /**
   * Open the given HTML file in the user's web browser. Prompt for
   * browser path and/or welcome HTML file directory if not already
   * known.
   *
   * @param    file HTML file to open
   */
  public void openLink(String file)
  {
    // Reloads both paths from the properties, replacing values set by the setters.
    loadSettings();

    if (file == null)
      return;

    file = file.trim();
    String browser = resolveBrowserPath();

    // Both the browser and the home path must resolve, possibly by prompting, before anything is
    // launched.
    if (browser != null && resolveHomePath() != null)
    {
      if (file.length() > 0)
      {
        String scheme = null;

        try
        {
          // "file" and "http" are both four letters, so "https" also counts as http. Shorter
          // strings throw and are compared whole.
          scheme = file.substring(0,4);
        }
        catch (IndexOutOfBoundsException e)
        {
          scheme = file;
        }

        if (scheme.equals(FILE_SCHEME) || scheme.equals(HTTP_SCHEME))
        {
          launchCommand(browser,file);
        }
        else
        {
          // File will be in file format so convert to url format
          launchCommand(browser,homeUrl() + file);
        }
      }
    }
  }

  /**
   * Home path as a file URL, with '/' separators and encoded spaces.
   */
  private String homeUrl()
  {
    String home = NdWebUtil.sanitizeURL(getHomePath());
    return (home.startsWith("/") ? "file://" : "file:///") + home;
  }

  /**
   * Resolves the builder root directory path.
   *
   *
   * @return    the currently set builder root directory, if any
   */
  private String resolveHomePath()
  {
    String home = getHomePath();

    if (home == null || home.length() == 0)
    {
      // Need user to locate the welcome HTML file path
      new OkDialog(NdUtil.getFrame(getBuilderFrame()),welcomePrompt).showDialog2();
      // A cancelled chooser stores and returns null, so the caller launches nothing.
      home = chooseFile(FileDialog.LOAD,welcomePrompt,true);
      // Kept in the field and in the settings, so the next loadSettings keeps it.
      setHomePath(home);
      if (home != null && home.length() > 0)
        getProperties2().setProperty("advisor.home",home);
    }

    return home;
  }

  /**
   * Get the path to the web browser program.
   *
   *
   * @return the web browser program
   */
  public String getBrowserPath()
  {
    return browserPath;
  }

  /**
   * Get the home path of the builder.
   *
   *
   * @return the home directory of the builder
   */
  public String getHomePath()
  {
    return homePath;
  }

  /**
   * Set the path to the web browser program.
   *
   * @param    path new path to the web browser program
   */
  public void setBrowserPath(String path)
  {
    browserPath = path;
  }

  /**
   * Set the home path for the builder. This should locate the
   * welcome HTML file contained with the builder docs.
   *
   * @param    path new home path
   */
  public void setHomePath(String path)
  {
    homePath = path;
  }

  /**
   * Show the default help page for the given help context id.
   *
   * @param    helpId name of the HTML page to display
   */
  @Override
  public void showHelpPage(String helpId)
  {
    showHelpPage(helpId,null);
  }

  /**
   * Shows the help page for specific builder sections.
   *
   * If the given ID key is not found the page is looked up in the
   * builder's branding properties.
   *
   * @param    helpId key into the help properties to retrieve the
   *                  HTML page
   * @param    brandingId alternate way to retrieve the page
   */
  @Override
  public void showHelpPage(String helpId,String brandingId)
  {
    // Help properties are tried first and branding properties only as a fallback. If neither has
    // the key, nothing is shown.
    String href = null;

    if (helpId != null)
    {
      // Look up HREF using helpId
      href = ((NdDevHelpProperties) getBuilderContext()
                          .getHelpProperties())
                         .getProperty(helpId);
    }

    if (href == null && brandingId != null)
    {
      // Look up HREF using brandingId
      href = getBuilderContext()
                         .getBrandingProperties()
                         .getProperty(brandingId);
    }

    if (href != null)
      showPage(href);
  }

  /**
   * Show the HTML page given by the brandingId in the given branding
   * properties.
   */
  public void showPageFromProperties(Properties props,String brandingId)
  {
    if (brandingId != null)
    {
      String href = (String) props.get(brandingId);
      if (href != null)
        showPage(href);
    }
  }

  /**
   * Does nothing.
   */
  @Override
  public void setHelpComponentParent(NdIdeHelpComponentParent p)
  {
  }

  /**
   * Show the given page in the web browser.
   *
   * @param    addr   address of page to display
   */
  @Override
  public void showPage(String addr)
  {
    loadSettings();
    lastPage = addr;

    String browser = resolveBrowserPath();

    if (browser != null && resolveHomePath() != null)
    {
      if (addr != null && addr.length() > 0)
      {
        // See if the URL is external (http) or internal (file)
        String scheme = null;

        try
        {
          scheme = addr.substring(0,4);
        }
        catch (IndexOutOfBoundsException e)
        {
          scheme = addr;
        }

        // A relative address is resolved against the home path turned into a file URL.
        if (!scheme.equals(FILE_SCHEME) && !scheme.equals(HTTP_SCHEME))
        {
          // Build new address
          // NOTE: This code only works for addresses prefixed by '\' or '/'
          String newAddr = getHomePath();
          // The trailing separator is dropped because the address is expected to start with a
          // slash.
          if (newAddr.endsWith(File.separator))
            newAddr = newAddr.substring(0,newAddr.length()-File.separator.length());
          // e.g. "C:\Program Files\Adv\" becomes "C:/Program Files/Adv".
          newAddr = newAddr.replace(File.separatorChar,'/');

          // Replace spaces with %20 (hexadecimal value of a space)
          StringBuffer name = new StringBuffer();
          // Only spaces in the home path are encoded; the address itself is appended unchanged.
          int i = newAddr.indexOf(" ");

          while (i >= 0)
          {
            name.append(newAddr.substring(0,i)).append("%20");

            // Remove all characters before the space from the original string
            if (i < newAddr.length())
              newAddr = newAddr.substring(i+1);
            else
              newAddr = "";

            i = newAddr.indexOf(" ");
          }

          // Append remaining string
          name.append(newAddr);

          launchCommand(browser,"file:///" + name.toString() + addr);
        }
        else
        {
          launchCommand(browser,addr);
        }
      }
    }
  }

  /**
   * A missing key gives null, which the resolve methods treat as unset and prompt for.
   */
  protected void loadSettings()
  {
    setHomePath(getProperties2().getProperty("advisor.home"));
    setBrowserPath(getProperties2().getProperty("webbrowser.path"));
  }

  /** Address of the page shown last; null before any. */
  private String lastPage = null;

  public String getSelectedItemPath()
  {
    return lastPage;
  }

  /** Shows the page at the address (a URL, or a path under the builder's home). */
  public void launchUrl(String addr)
  {
    showPage(addr);
  }

  public void openPage(String addr)
  {
    showPage(addr);
  }
}

/*
 * Extends the Swing file chooser with an optional wrapped header text, normalized selected paths,
 * and starting folders that fall back to the nearest existing ancestor. The default folder is read
 * from and written to a workspace property, with the process working directory as fallback. A
 * Windows file chooser UI that fails with a NullPointerException while installing is replaced by
 * the Metal one, so the chooser can still open.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.ui.RepositoryFileView;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdSystemProperties;

import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class WorkspaceFileChooser extends JFileChooser
{

  static {
	    // Set once when the class loads, before any chooser is constructed.
	    NdSystemProperties.getSystemProperties().put("swing.disableFileChooserSpeedFix", "true");
  }

  private JTextArea headerArea;

	private ComponentListener layoutListener;

	public WorkspaceFileChooser()
	{

	  // A null path leaves the starting folder to JFileChooser's default.
	  this(null);
	}

  public WorkspaceFileChooser(String currentDirectoryPath)
  {
	  super(currentDirectoryPath);
	}

  public WorkspaceFileChooser(String currentDirectoryPath, String dialogTitle)
  {
	  this(currentDirectoryPath);
		setDialogTitle(dialogTitle);
	}

	/**
	 * A non-null caption creates the header on first use and reuses it afterwards; null removes
	 * the header and its listener, and does nothing if there is none.
	 */
	public void setHeaderText(String caption)
	{
		if (caption != null)
		{
			if (headerArea == null)
			{
				headerArea = new JTextArea();
				headerArea.setMargin(new Insets(5, 5, 5, 5));
				headerArea.setEditable(false);
				headerArea.setFont(NdDevFont.getFonts().getBoldFont());
				headerArea.setLineWrap(true);
				headerArea.setWrapStyleWord(true);
				headerArea.setBackground(getBackground());

				// Index 0 puts the header first among the chooser's children.
				add(headerArea, 0);

				layoutListener = new ComponentAdapter()
				{
					public void componentShown(ComponentEvent event)
					{
						// Lays the chooser out again each time it is shown, so the header is
						// included.
						doLayout();
						invalidate();
					}
				};
				addComponentListener(layoutListener);

			}
			headerArea.setText(caption);
			doLayout();
			invalidate();
		}
		else
		{
			if (headerArea != null)
			{
				remove(headerArea);
				headerArea = null;
				removeComponentListener(layoutListener);
				layoutListener = null;
				doLayout();
				invalidate();
			}
		}
	}

  //overridden to normalize trailing separators of the selected path
  public File getSelectedFile()
  {
    // Canonical path first; if that throws IOException the raw path is used.
    File file = super.getSelectedFile();
    if (file != null)
      {
      String path = null;
      try
        {
        path = file.getCanonicalPath();
        }
      catch (IOException ex)
        {}
      finally
        {
	if (path == null)
	  path = file.getPath();
	}

      // drop a trailing "." after the separator
    if ( path.endsWith(File.separator + ".") )
      path = path.substring(0, path.length()-1);

      // folders get a trailing separator unless .NET support is enabled
      if (RepositoryFileView.isFolder(file))
{
  if (!NdDotNETLib.isDotNETSupportEnabled() &&
      !path.endsWith(File.separator))
    path = path + File.separator;
}
      else// not a folder: remove all trailing separators
        for ( ; path.endsWith( File.separator );
          path= path.substring( 0, path.length() - 1 ) )
            continue;
      // Examples on Unix: a raw path /work/src/. becomes /work/src/ and, being a folder, keeps its
      // separator; a file path /work/a.txt/ loses its trailing separators to /work/a.txt. With
      // .NET support enabled a folder gets no separator added.
      file = new File(path);

      }
    return file;
  }

  // uses the nearest existing ancestor of the given directory
  public void setCurrentDirectory(File file)
  {
    // A missing folder is replaced by its nearest existing ancestor, or null when none exists.
    super.setCurrentDirectory(findExistingAncestor(file));
    int selMode = getFileSelectionMode();
    // In directory modes the name field is set to "." for UIs derived from BasicFileChooserUI.
    if (selMode == DIRECTORIES_ONLY || selMode == FILES_AND_DIRECTORIES)
    {
    FileChooserUI ui = getUI();
      if (ui instanceof BasicFileChooserUI)
	((BasicFileChooserUI) ui).setFileName(".");
    }
  }

  public String getDefaultDirectory(NdDevProperties props)
  {
	  String initPath;
	  // Defaults to the user.dir system property, overridden by workspace.filechooser.defaultpath
	  // when that property is set.
	  initPath =
		  NdSystemProperties.getSystemProperty("user.dir");
	  String someDir = props.getProperty("workspace.filechooser.defaultpath");
	  if (someDir != null)
		  initPath = someDir;
	  return initPath;
  }

  public void setDefaultDirectory(String dir, NdDevProperties props)
  {
	  props.setProperty("workspace.filechooser.defaultpath", dir);
  }

  /**
   * Recurses up through parents; for /a/b/c with only /a existing it returns /a.
   */
  private File findExistingAncestor(File dir)
  {
    if (dir != null)
    {
      if (dir.exists())
	return dir;
      else if (dir.getParent() != null)
	return findExistingAncestor(new File(dir.getParent()));
      else
	return null;
    }
    else
      return null;
  }

	/**
	 * If installing the Windows file chooser UI fails with a NullPointerException,
	 * the Metal file chooser UI is installed instead. Other failures are rethrown.
	 */
		protected void setUI(ComponentUI ui)
	{
   try
		{			
	// Only a NullPointerException from installing the Windows file chooser UI is handled; for any
	// other UI it is rethrown.
	super.setUI(ui);
		}
		catch(NullPointerException e)
		{
			if(!ui.getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsFileChooserUI"))
      {
				throw e;
      }						
					
			try
			{	
				// Uninstalls the failed UI first; if that also throws, the ui field is cleared
				// directly so Metal can be installed without touching the broken one.
				super.setUI(null);
			}
			catch(NullPointerException ne)
			{	
				// uninstalling the broken UI failed as well; clear it directly
			 	this.ui=null;
			}				
			super.setUI(new MetalFileChooserUI(this));				      
  }				      
	}
	
}

/*
 * Wraps a workspace file chooser that accepts both files and directories, optionally limited to
 * given extensions, and remembers the absolute path of the last approved choice for calls that
 * pass no path.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class NdQDeployerFileDialog extends WorkspaceFileChooser
{
	private Frame parentFrame;
	private String lastPath = "";
	private String[] filterExtensions;

	/**
	 * Package-private shortcut with no extension filter.
	 */
	NdQDeployerFileDialog(Frame parent, String title)
	{
		this(parent, title, null);
	}

	public NdQDeployerFileDialog(Frame parent, String title, String[] filterExtensions)
	{
		super(title);
		this.parentFrame = parent;
		setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		// A null or empty extension array leaves the chooser's default filter in place.
		if (filterExtensions != null && filterExtensions.length > 0)
		{
			ExtensionFileFilter filter = new ExtensionFileFilter();
			for (int i = 0; i < filterExtensions.length; i++)
				filter.addExtension(filterExtensions[i]);
			setFileFilter(filter);
		}
	}

	private void selectPath(String path)
	{
		// A null path falls back to the last approved choice; a directory becomes the starting
		// folder, and anything else becomes the preselected file.
		if (path == null)
			path = lastPath;
		File file = new File(path);

		if (file.isDirectory())
			setCurrentDirectory(file);
		else
			setSelectedFile(file);
	}

	private File showFileDialog(int dialogType, String path)
	{
		setDialogType(dialogType);
		selectPath(path);
		// Returns null on cancel or an empty selection, and only an approved file updates
		// lastPath.
		if (showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION)
		{
			File file = getSelectedFile();
			if (file != null)
			{
				lastPath = file.getAbsolutePath();
				return file;
			}
		}
		return null;
	}

	public File pickLoadFile(String path)
	{
		return showFileDialog(JFileChooser.OPEN_DIALOG, path);
	}

	public File pickSaveFile(String path)
	{
		return showFileDialog(JFileChooser.SAVE_DIALOG, path);
	}
}

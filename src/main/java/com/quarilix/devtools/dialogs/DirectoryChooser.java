/*
 * File chooser limited to directories. It replaces the accept-all filter with a single filter that
 * accepts only what RepositoryFileView counts as a folder, can start in a given root, and returns
 * the chosen path as a string.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.ui.RepositoryFileView;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class DirectoryChooser extends WorkspaceFileChooser {
  public DirectoryChooser() {
    this((String)null);
  }

  public DirectoryChooser(String rootDir) {
    super(rootDir);
    setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    // Removed so the folder filter is the only one offered.
    removeChoosableFileFilter(getAcceptAllFileFilter());

    FileFilter folderFlt = new FileFilter() {
      public boolean accept(File f) {
        return RepositoryFileView.isFolder(f);
      }

      public String getDescription() {
        return NdStrings.getString("AllFolders");
      }
    };

    addChoosableFileFilter(folderFlt);

    if (rootDir != null) {
      setCurrentDirectory(new File(rootDir));
    }
  }

  public DirectoryChooser(String rootDir, String title) {
    this(rootDir);
    setDialogTitle(title);
  }

  public String chooseDirectory(Component parent) {
    int result = showDialog(parent, NdStrings.getString("DirectoryPickerLabel"));

    // Cancel yields null. Any other result returns the selected path, or null when nothing is
    // selected.
    if (result == JFileChooser.CANCEL_OPTION) {
      return null;
    }

    File selectedDir = getSelectedFile();
    return selectedDir != null ? selectedDir.getPath() : null;
  }
}

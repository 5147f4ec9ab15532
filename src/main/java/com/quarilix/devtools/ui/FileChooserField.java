/*
 * A horizontal row made of a path text field and a "..." button that opens a file chooser and
 * writes the chosen file's absolute path back into the field. The button reads and writes only the
 * field's text: a non-empty path sets where the chooser starts, and an approved choice replaces
 * the text. setSaveMode decides between an open and a save dialog, and which extension, if any, is
 * appended to a saved name. setFileFilter and setEnabled pass through to the one chooser shared by
 * every press of the button.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.ui.util.NdUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileChooserField extends JPanel {
  private JTextField fileNameField;
  private JButton    browseButton;
  private JFileChooser chooser;
  private boolean saveMode = false;
  private String  extension = null;

  public FileChooserField(final String title) {
    super();

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    chooser = new WorkspaceFileChooser();

    add(fileNameField = new JTextField());
    fileNameField.setName("FileNameTextField");
    fileNameField.setMargin(new Insets(0, 2, 0, 2));

    add(browseButton = new JButton("..."));
    browseButton.setMargin(new Insets(0, 2, 0, 2));
    browseButton.addActionListener(
      new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {

          String path = getPath();
          // An empty field leaves the chooser's current directory as it was from the previous use.
          if (path.length() == 0) 
            path = null;
          
          if (path != null) {
            chooser.setCurrentDirectory(new File(path));
          }

          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          chooser.setDialogTitle(title);
          int result;
          if (saveMode) {
            result = chooser.showSaveDialog(NdUtil.getFrame(FileChooserField.this));
          }
          else {
            result = chooser.showOpenDialog(NdUtil.getFrame(FileChooserField.this));
          }

          if (result == JFileChooser.APPROVE_OPTION) {
            String fileName = chooser.getSelectedFile().getAbsolutePath();
            // The extension is applied only to save-dialog results; the name of a file picked in
            // an open dialog is never altered.
            if ((saveMode) &&
                (extension != null)) {
              fileName = appendExtension(fileName, extension);
            }
            setPath(fileName);
          }
        }
      });
  }

  public String getPath() {
    return fileNameField.getText();
  }

  public void setPath(String path) {
    fileNameField.setText(path);
  }

  public void setSaveMode(boolean mode, String anExtension) {
    saveMode = mode;
    // The extension is kept only while save mode is on; switching save mode off discards it.
    if (mode) {
      extension = anExtension;
    }
    else {
      extension = null;
    }
  }

  private String appendExtension(String path, String extension) {

    if ((path == null) ||
        (extension == null)) {
      return path;
    }

    String trimmedPath      = path.trim();
    String trimmedExtension = extension.trim();

    if ((trimmedPath.length()      == 0) ||
        (trimmedExtension.length()  == 0)) {
      return path;
    }

    int index = path.lastIndexOf('.');

    // With extension "xml": "report.XML" comes back unchanged because the match ignores case,
    // "report." becomes "report.xml" without a second dot, and both "report" and "report.txt" gain
    // ".xml".
    if ((index >= 0) &&
        (index + 1 < path.length()) &&
        (extension.equalsIgnoreCase(path.substring(index + 1)))) {
      // Check if proper extension already present
      return path;
    }
    else if (index != path.length() - 1) {
      path += ".";
    }
    return path + extension;
  }

  public void setFileFilter(FileFilter ff) {
    chooser.setFileFilter(ff);
  }

  @Override
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    fileNameField.setEnabled(b);
    browseButton.setEnabled(b);
    chooser.setEnabled(b);
  }
}

/*
 * Asks for the target file of a connection export as a wizard page. The Select button opens a save
 * dialog limited to .acn files, appends the extension when it is missing, puts the path into the
 * text field and records it in the builder properties as the chooser's default directory. Finish
 * is enabled whenever the trimmed path is not blank. validatePage asks before replacing an
 * existing file and fails when the user does not press OK.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.MessageDialog;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.wizards.AbstractWizardPage;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class NdDevExportConnectionFilePage extends AbstractWizardPage {

   private NdAdvisorBuilderContext builderContext;
   private WorkspaceFileChooser fileChooser;
   private JTextField pathField;
   private JButton browseButton;

   public NdDevExportConnectionFilePage(NdAdvisorBuilderContext
                                          builderContext) {
      // The superclass receives whether the builder runs inside an IDE.
      super(builderContext.getBuilderArgs().isIdeIntegrated());
      this.builderContext = builderContext;

      // Controls
      this.pathField = new JTextField();

      // Literal labels
      JLabel pathLabel = new JLabel(NdStrings.getString("FilePath") +
                                        NdLocalizedConstants.getColon());
      this.browseButton = new JButton(NdStrings.getString("SelectButtonLabel"));

      // Handlers
      this.browseButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent event) {
            browseForFile();
         }

      });

      // File chooser
      this.fileChooser = new WorkspaceFileChooser();
      ExtensionFileFilter dataFileFilter = new ExtensionFileFilter();
      dataFileFilter.setDescription(NdStrings.getString(
         "ExportConnectionFileFilter"));
      dataFileFilter.addExtension("acn");
      FileFilter acceptAllFileFilter = this.fileChooser.getAcceptAllFileFilter();
      // With the accept-all filter removed, the .acn filter is the only choice left in the dialog.
      this.fileChooser.removeChoosableFileFilter(acceptAllFileFilter);
      this.fileChooser.setFileFilter(dataFileFilter);
      this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      this.fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      // The chooser opens in the directory read from the builder properties.
      this.fileChooser.setCurrentDirectory( new File( this.fileChooser.getDefaultDirectory(this.builderContext.getProperties()) ) );

      // Layout
      JPanel pathPanel = new JPanel(new BorderLayout(5, 0));
      pathPanel.add(pathLabel, BorderLayout.WEST);
      pathPanel.add(this.pathField, BorderLayout.CENTER);
      pathPanel.add(this.browseButton, BorderLayout.EAST);
      getBody().add(pathPanel, BorderLayout.NORTH);

      // Instructions
      setPageDescription(NdStrings.getString(
         "ExportConnectionSaveAsDialogTitle"));
   }

   @Override
   public void initPage(Object userData) {
      // Nothing to initialize
   }

   protected void browseForFile() {
      if (this.fileChooser.showSaveDialog(this) ==
          WorkspaceFileChooser.APPROVE_OPTION) {
         String absoluteFilePath =
            this.fileChooser.getSelectedFile().getAbsolutePath();
         // Append extension if necessary
         if (!absoluteFilePath.endsWith(".acn")) {
            // endsWith is case-sensitive, so "conn" becomes "conn.acn" and "conn.ACN" becomes
            // "conn.ACN.acn".
            absoluteFilePath += ".acn";
         }
         this.pathField.setText(absoluteFilePath);
         // The chosen path is stored in the builder properties so the next chooser starts from it.
         this.fileChooser.setDefaultDirectory( new File( absoluteFilePath ).getAbsolutePath( ), this.builderContext.getProperties( ) );
      }
   }

   public String getFilePath() {
      // The path is trimmed, matching the test in isFinishEnabled.
      return this.pathField.getText().trim();
   }

   @Override
   public boolean validatePage(Object userData) {
      boolean validated = true;

      this.builderContext.getLogManager().showBusyCursor2();

      // Check for overwrite if file exists
      String absoluteFilePath = getFilePath();
      File projectFile = new File(absoluteFilePath);

      // Only an existing file triggers the prompt; for a new path, validated stays true.
      if (projectFile.exists()) {
         // Show overwrite file dialog box.
         NdConfirmDialog dialog = new NdConfirmDialog(NdUtil.getFrame(this),
            NdStrings.getFormattedString("ReplaceExistingFile", absoluteFilePath));
         dialog.setTitle(NdUtil.getFrame(this).getTitle());
         final NdButton OKButton = new NdButton(MessageDialog.getOkLabel());

         NdButton cancelButton = new NdButton(MessageDialog.getCancelLabel());
         dialog.setButtons(new NdButton[] {
                         OKButton,
                         cancelButton
                         });
         // Answer 0 means the first button in the array, OK; Cancel or any other answer leaves the
         // page unvalidated.
         validated = (dialog.getAnswer() == 0); // OK button
      }

      return validated;
   }

   @Override
   protected boolean isFinishEnabled(Object userData, boolean finishEnabled) {
      // The trimmed text is tested, as getFilePath returns it.
      if (this.pathField.getText() != null &&
          this.pathField.getText().trim().length() > 0) {
         return true;
      }
      else {
         return false;
      }
   }

}

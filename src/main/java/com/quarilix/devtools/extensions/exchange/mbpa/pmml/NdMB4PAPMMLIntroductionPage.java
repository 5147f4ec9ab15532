/*
 * Builds the first page of the PMML import wizard: an introduction label above a list of chosen
 * files, with buttons to add and remove entries. Two inner listeners edit the shared list model,
 * and the remove button is enabled when a file is added and disabled once the list is empty. Next
 * is enabled only while at least one file is listed, and finish is never offered. On validation
 * the listed paths go to the handler's processImportFile in list order, and its result decides
 * whether the page is accepted.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.extensions.exchange.mbpa.PmmlSourceWizardPage;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * BRMS page containing the introduction text and options for the PMML import wizard, including
 * the file selection button.
 *
 */

public class NdMB4PAPMMLIntroductionPage extends PmmlSourceWizardPage {
    private NdMB4PAPMMLWizardHandler wizardHandler;
    private JList fileList;
    /**
     * Backing store for fileList; both listeners and validatePage read it, so it is the single
     * record of the chosen files.
     */
    private DefaultListModel fileListModel;
    /**
     * Starts disabled because the list starts empty; ChooseFileListener enables it and
     * RemoveFileListener disables it once the list empties.
     */
    private JButton removeButton;

    public NdMB4PAPMMLIntroductionPage(NdMB4PAPMMLBaseSource source,
        NdMB4PAPMMLWizardHandler handler) {

        super(source, NdStrings.getString("MB4PAPMMLImportIntroductionLabel"));
        wizardHandler = handler;

        JPanel mainPanel = new JPanel();

        final JLabel introductionTextLabel
            = new JLabel(NdStrings.getString("MB4PAPMMLImportIntroductionText"));
        introductionTextLabel.setFont(NdDevFont.getFonts().getDefaultFont());

        final JPanel filePanel = new JPanel();

        JLabel fileLabel = new JLabel(NdStrings.getString("MB4PAPMMLFile") +
            NdLocalizedConstants.getColon());
        fileLabel.setFont(NdDevFont.getFonts().getDefaultFont());

        // Panel for the label displaying selected files
        filePanel.setLayout(new BorderLayout(5, 0));
        fileList = new JList();
        fileList.setVisibleRowCount(25);
        // Single selection means the remove listener acts on exactly one index.
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileListModel = new DefaultListModel();
        fileList.setModel(fileListModel);
        JScrollPane listScroller = new JScrollPane(fileList);

        // Button to choose a file for import
        JButton fileButton = new JButton(NdStrings.getString("MB4PAPMMLSelectFile"));
        fileButton.addActionListener(new ChooseFileListener(source));

        // Button to remove file
        removeButton = new JButton(NdStrings.getString("MB4PAPMMLRemoveFile"));
        removeButton.addActionListener(new RemoveFileListener());
        removeButton.setEnabled(false);

        NdUtil.makeComponentsSameWidth(new Component[]{fileButton, removeButton});

        JPanel panelMgrPanel = new JPanel();
        panelMgrPanel.setLayout(new GridLayout(0, 1, 0, 10));
        panelMgrPanel.add(fileButton);
        panelMgrPanel.add(removeButton);
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(panelMgrPanel, "North");

        filePanel.add("Center", listScroller);
        filePanel.add("East", eastPanel);
        filePanel.add("North", fileLabel);

        TitledBorder fileBorder = BorderFactory.createTitledBorder(NdStrings.getString("MB4PAPMMLFile"));
        fileBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());

        mainPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 5, 5, 0);
        mainPanel.add(new LabeledControl(introductionTextLabel), c);

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(15, 5, 15, 5);
        c.gridy = 1;
        c.weighty = 1;
        mainPanel.add(filePanel, c);

        addContent(mainPanel, "North");
    }

    /**
     * Listener used on the button to select a file for import.
     */
    private class ChooseFileListener implements ActionListener {
        private NdMB4PAPMMLBaseSource source;

        protected ChooseFileListener(NdMB4PAPMMLBaseSource theSource) {
            source = theSource;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            NdDevProperties properties = source.getBuilderContext().getProperties();
            source.getBuilderContext().getProperties();
            // The last used directory is kept in the builder properties between uses; a stored
            // path that no longer exists is replaced with null before the chooser is built.
            String currentFile = properties.getProperty("extensionsLastContentDir");
            if (currentFile != null) {
                currentFile = (new File(currentFile)).exists() ? currentFile : null;
            }

            WorkspaceFileChooser fileChooser = new WorkspaceFileChooser(currentFile);

            ExtensionFileFilter filter = new ExtensionFileFilter();
            filter.addExtension("xml");
            filter.addExtension("pmml");
            filter.addExtension("zip");
            filter.addExtension("fiml");
            filter.setDescription(NdStrings.getString("MB4PAPMMLImportFileChooserDes"));
            // Removing the accept-all filter leaves the xml, pmml, zip and fiml filter as the only
            // choice in the chooser.
            fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
            fileChooser.setFileFilter(filter);

            if(fileChooser.showOpenDialog(source.getBuilderContext().getMainFrame())
                == JFileChooser.APPROVE_OPTION) {

                // add the new file to the list of selected files
                String newFile = fileChooser.getSelectedFile().getPath();
                String newDir = fileChooser.getSelectedFile().getParent();
                // Paths are appended without a duplicate check, so choosing the same file twice
                // lists it twice.
                fileListModel.addElement(newFile);
                fileList.repaint();
                // Selecting the new last row lets Remove act on it right away.
                fileList.setSelectedIndex(fileListModel.size()-1);

                removeButton.setEnabled(true);

                properties = source.getBuilderContext().getProperties();
                source.getBuilderContext().getProperties();
                // Stores the file's parent folder rather than the file itself, so the next chooser
                // opens there.
                properties.setProperty("extensionsLastContentDir", newDir);
            }
        }
    }

    /**
     * Listener used on the button to remove a file from the ones selected for import.
     */
    private class RemoveFileListener implements ActionListener {
        protected RemoveFileListener() {
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // This is -1 when nothing is selected, and then nothing is removed.
            int removedIndex = fileList.getSelectedIndex();
            if (removedIndex >= 0) {
                fileListModel.removeElementAt(removedIndex);
                // Selection moves to the previous row; removing row 0 leaves no selection, so
                // another Remove click does nothing until a row is picked.
                if (removedIndex >= 1) {
                    fileList.setSelectedIndex(removedIndex - 1);
                }
            }

            // Checked even when nothing was removed, so the button also turns off if it is clicked
            // on an empty list.
            if (fileListModel.getSize() == 0) {
                removeButton.setEnabled(false);
            }
        }
    }


    /**
     * Validate the page and process PMML file(s)
     */
    @Override
    public boolean validatePage(Object parms) {

        // Copies the entries in list order; an empty list gives an empty array.
        String[] files = new String[fileListModel.size()];

        for (int count = 0; count < fileListModel.size(); count++) {
            files[count] = (String)fileListModel.elementAt(count);
        }

        return wizardHandler.processImportFile(files);
    }

    /**
     * Displays the help for this wizard page.
     */
    @Override
    public void showHelp() {
        getSource().getBuilderContext().getHelp().showHelpTopic("PMMLImportWizard1");
    }

    /**
     * this page has no finish option
     */
    @Override
    protected boolean isFinishEnabled (Object parms, boolean newPage) {
        return false;
    }

    /**
     * the next button is enabled if a file has been selected for import
     */
    @Override
    protected boolean isNextEnabled (Object parms, boolean newPage) {
        // True exactly when at least one file is listed, which ties Next to the same list that
        // validatePage sends on.
        if (fileListModel.getSize() > 0) {
            return true;
        }
        else {
            return false;
        }
    }
}

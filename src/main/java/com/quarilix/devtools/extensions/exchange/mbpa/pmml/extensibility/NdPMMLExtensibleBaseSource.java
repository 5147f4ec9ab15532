package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseWizardPage;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerPMMLSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerWizard;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.ui.controls.NdLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The NdPMMLExtensibleBaseSource class provides an abstract base for the PMML extension source that imports
 * data in the PMML format, either through a wizard or directly from data and configuration files.
 */
public abstract class NdPMMLExtensibleBaseSource
        implements NdRuleExchangerPMMLSource
{
    private boolean valid = false;
    private NdAdvisorBuilderContext builderContext;
    private Vector messages = new Vector();
    /**
     * This initializer runs during the base constructor, before subclass fields are set.
     * createEditContext overrides must not depend on subclass instance state.
     */
    private NdPMMLExtensibleFunctionalWizardEditContext editContext = createEditContext();

    /**
     * Creates a new NdPMMLExtensibleBaseSource object instance.
     *
     * @param parentFactory   the parent factory object.
     */
    public NdPMMLExtensibleBaseSource(NdRuleExchangerBaseSourceFactory parentFactory)
    {
    }

    /**
     * Creates and shows the wizard, which gives the user the option of selecting a PMML file and a
     * configuration file to import.
     */
    public void initialize(NdAdvisorBuilderContext builderContext)
            throws NdRuleExchangerException
    {
        // show the wizard...

        this.builderContext = builderContext;

        NdRuleExchangerWizard w = new NdRuleExchangerWizard();

        w.addPage(new ImportWizardPage(this));
        // Finish starts disabled and is re-enabled through isFinishEnabled once both file fields
        // are non-empty.
        w.getFinishButton().setEnabled(false);
        w.getFinishButton().setLabel(NdStrings.getMessage("OK"));
        // The wizard has a single page, so navigation buttons are hidden.
        w.getNextButton().setVisible(false);
        w.getBackButton().setVisible(false);

        // The source is valid only if the modal wizard reports completion. Cancelling leaves it
        // invalid.
        valid = w.showModal(builderContext.getMainFrame(), NdStrings.getMessage("PMMLExtensibleImportLabel"));
    }

    /**
     * The importFilesWithoutWizard method processes the input PMML model without using the import wizard,
     * by specifying the input data and the associated configuration files.
     *
     * @param builderContext   the active builder context.
     * @param inputFiles    the list of PMML files to ingest.
     * @param configFiles   the configuration files to use.
     */
    public void importFilesWithoutWizard(NdAdvisorBuilderContext builderContext, String[] inputFiles, String[] configFiles)
            throws NdRuleExchangerException
    {
        this.builderContext = builderContext;

        // The file lists are paired by position. configFiles needs at least as many entries as
        // inputFiles. processEntries results are not checked here.
        for (int i = 0; i < inputFiles.length; i++)
            getEditContext().processEntries(inputFiles[i], configFiles[i]);

        // This path is marked valid unconditionally once every pair has been processed without an
        // exception.
        valid = true;
    }

    /**
     * Returns whether an import has been completed and not yet terminated.
     */
    public boolean isValid(NdAdvisorBuilderContext builderContext)
    {
        return valid;
    }

    /**
     * Called when the import is done. It shows the accumulated messages.
     */
    public void terminate(NdAdvisorBuilderContext builderContext)
            throws NdRuleExchangerException
    {
        // Validity is cleared before messages are shown, so the import counts as terminated even
        // if showing a message fails.
        valid = false;

        // display accumulated messages...

        String[] messages = getMsgs();
        for (int i = 0; i < messages.length; i++)
            builderContext.getConsoleManager().showMessage(messages[i]);
    }

    /**
     * Retrieves the active Builder context.
     */
    public NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext;
    }

    /**
     * Returns the edit context for editing the PMML entities.
     */
    public NdPMMLExtensibleFunctionalWizardEditContext getEditContext()
    {
        return editContext;
    }

    /**
     * Creates a new edit context. Subclasses should override this to create the
     * edit context subclass that is correct for them.
     */
    protected abstract NdPMMLExtensibleFunctionalWizardEditContext createEditContext();

    /**
     * Adds a message to the accumulating warning or error messages that are presented to the user
     * at the end of the import.
     *
     * @param message    the message to add.
     */
    protected void addMsg(String message)
    {
        messages.addElement(message);
    }

    /**
     * Returns an array containing all the accumulated warning or error messages that should
     * be presented to the user.
     */
    protected String[] getMsgs()
    {
        String[] msgs = new String[messages.size()];
        messages.copyInto(msgs);

        return msgs;
    }

    /**
     * Converts a name into a legal SRL identifier. Replaces all characters that are not legal
     * in an identifier with an underscore ('_').
     *
     * @param name   the string whose name is to be legalized.
     *
     * @return  the legal form of the input string.
     */
    public String getLegalSrlIdentifier(String name)
    {
        // A null name throws. An empty name gives an empty result. The length is preserved because
        // invalid characters are replaced, not removed or prefixed.
        char[] chars = name.toCharArray();
        char[] rchars = new char[chars.length];

        // first char must be a legal identifier start; force to X if not

        if (chars.length > 0 && !IdentifierCharacters.isIdentifierStart(chars[0]))
            rchars[0] = 'X';
        else if (chars.length > 0)
            rchars[0] = chars[0];

        // subsequent characters that are not legal identifier parts become '_'.

        for (int i = 1; i < chars.length; i++)
        {
            // If a space is not an identifier part and '1' not an identifier start, "1st name"
            // becomes "Xst_name".
            if (!IdentifierCharacters.isIdentifierPart(chars[i]))
                rchars[i] = '_';
            else
                rchars[i] = chars[i];
        }

        return new String(rchars);
    }

    /**
     * A convenience wizard page subclass that knows about the source, and allows it to
     * retrieve the Builder context.
     */
    protected static class SourceWizardPage extends NdRuleExchangerBaseWizardPage
    {
        private NdPMMLExtensibleBaseSource source;

        /**
         * The page reports a fixed preferred size of 450 by 500 regardless of its contents.
         */
        protected final static int PAGE_WIDTH = 450;
        protected final static int PAGE_HEIGHT = 500;

        /**
         * Instantiates a new instance of the Wizard page, connected to the source.
         *
         * @param source   the source to use for the wizard page.
         * @param title    the title of the wizard page.
         */
        protected SourceWizardPage(NdPMMLExtensibleBaseSource source, String title)
        {
            super(title);

            this.source = source;
        }

        protected NdPMMLExtensibleBaseSource getSource()
        {
            return source;
        }

        protected void setSource(NdPMMLExtensibleBaseSource source)
        {
            this.source = source;
        }

        /**
         * Overrides to provide the page size.
         */
        public Dimension getPreferredSize()
        {
            return new Dimension(PAGE_WIDTH, PAGE_HEIGHT);
        }

    }

    private static class ImportWizardPage extends SourceWizardPage
    {
        private JTextField dataFileField;
        private JTextField configFileField;

        /**
         * Instantiates a new instance of the ImportWizardPage object.
         *
         * @param source  the source that launched this wizard page; used to get access to the
         *                builder context.
         */
        protected ImportWizardPage(NdPMMLExtensibleBaseSource source)
        {
            super(source, NdStrings.getMessage("PMMLExtensibleImportIntroductionLabel"));

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            JPanel localPanel = new JPanel();
            localPanel.setLayout(new BorderLayout());
            NdLabel comments = new NdLabel(NdStrings.getMessage("PMMLExtensibleImportIntroductionText"));

            JPanel dataFileLocalPanel = new JPanel();
            dataFileLocalPanel.setLayout(new BorderLayout());
            dataFileField = new JTextField();
            JButton chooseDataFileButton = new JButton(NdStrings.getMessage("PMMLExtensibleChooseFile"));
            chooseDataFileButton.addActionListener(new FileChooserListener(source, dataFileField));
            dataFileLocalPanel.add(BorderLayout.CENTER, dataFileField);
            dataFileLocalPanel.add(BorderLayout.EAST, chooseDataFileButton);
            TitledBorder dataFileTitledBorder = BorderFactory.createTitledBorder(NdStrings.getMessage("PMMLExtensibleFile"));
            dataFileTitledBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            dataFileLocalPanel.setBorder(dataFileTitledBorder);

            localPanel.add(BorderLayout.SOUTH, dataFileLocalPanel);

            panel.add(BorderLayout.NORTH, comments);
            panel.add(BorderLayout.CENTER, localPanel);

            add(panel);

            JPanel panel2 = new JPanel();
            panel2.setLayout(new BorderLayout());

            configFileField = new JTextField();
            JButton chooseConfigFileButton = new JButton(NdStrings.getMessage("PMMLExtensibleChooseFile"));
            chooseConfigFileButton.addActionListener(new FileChooserListener(source, configFileField));
            panel2.add(BorderLayout.CENTER, configFileField);
            panel2.add(BorderLayout.EAST, chooseConfigFileButton);
            TitledBorder configFileTitledBorder = BorderFactory.createTitledBorder(NdStrings.getMessage("PMMLExtensibleConfigFile"));
            configFileTitledBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            panel2.setBorder(configFileTitledBorder);

            panel.add(BorderLayout.SOUTH, panel2);
            add(panel);
        }

        /**
         * An action listener that launches the standard Builder file chooser.
         */
        private class FileChooserListener
                implements ActionListener
        {
            private NdPMMLExtensibleBaseSource source;
            private JTextField textField;

            protected FileChooserListener(NdPMMLExtensibleBaseSource source, JTextField field)
            {
                this.source = source;
                this.textField = field;
            }

            public void actionPerformed(ActionEvent e)
            {
                NdDevProperties contentProperties = source.getBuilderContext().getProperties();
                source.getBuilderContext().getProperties();
                // The last used directory is kept in the builder properties. A stale path is
                // dropped so the chooser uses its default location.
                String lastDirectory = contentProperties.getProperty("extensionsLastContentDir");
                // ensure we have a valid path...
                if (lastDirectory != null)
                {
                    File directory = new File(lastDirectory);
                    if (!directory.exists())
                        lastDirectory = null;
                }

                WorkspaceFileChooser fileChooser = new WorkspaceFileChooser(lastDirectory);

                if (fileChooser.showOpenDialog(source.getBuilderContext().getMainFrame()) == JFileChooser.APPROVE_OPTION)
                {
                    // set the path name in the field...

                    String fileName = fileChooser.getSelectedFile().getPath();
                    // The parent directory is stored, not the file, so the next chooser opens
                    // beside the chosen file.
                    String dirName = fileChooser.getSelectedFile().getParent();

                    textField.setText(fileName);

                    contentProperties = source.getBuilderContext().getProperties();
                    source.getBuilderContext().getProperties();
                    contentProperties.setProperty("extensionsLastContentDir", dirName);
                }

            }

        }

        /**
         * Overrides to check that both files exist and to process them with the edit context.
         */
        public boolean validatePage(Object settings)
        {
            boolean ok;
            StringBuffer message = new StringBuffer(100);

            // check the files to ensure that they exist...

            File f = new File(dataFileField.getText());
            // Both files are checked before reporting, so one dialog lists every missing file.
            if (!f.exists())
                message.append(NdStrings.formatMessage("FileDoesNotExist", dataFileField.getText()));

            f = new File(configFileField.getText());
            if (!f.exists())
                message.append("\n").append(NdStrings.formatMessage("FileDoesNotExist", configFileField.getText()));

            if (message.length() > 0)
            {
                getSource().getBuilderContext().getQueryManager().showException(new Exception(message.toString()));
                return false;
            }

            try
            {
                // Parsing happens here, during validation. The wizard cannot finish until both
                // files load and the configuration has a Model.
                ok = getSource().getEditContext().processEntries(dataFileField.getText(), configFileField.getText());

                // check that the configuration has a Model object...

                if (!getSource().getEditContext().getConfig().hasPropertyValue("Model"))
                {
                    // message is empty at this point, so the leading newline is the only text
                    // before the formatted message.
                    message.append("\n").append(NdStrings.formatMessage("ConfigurationFileInvalid", configFileField.getText()));
                    getSource().getBuilderContext().getQueryManager().showException(new Exception(message.toString()));
                    return false;
                }

                return ok;
            }
            catch (Exception e)
            {
                // Any parse failure is shown to the user and keeps the page from validating.
                getSource().getBuilderContext().getQueryManager().showException(e);
            }

            return false;
        }

        /**
         * Shows the help topic for the import wizard.
         */
        public void showHelp()
        {
            getSource().getBuilderContext().getHelpLauncher().showTopic("PMMLExtensibleImportWizard1");
        }

        /**
         * Overrides to enable the "Finish" button only when the user has entered both files.
         */
        protected boolean isFinishEnabled(Object settings, boolean treeSelection)
        {
            // Finish is enabled if both file fields are nonempty...

            return (dataFileField.getText().length() > 0) && (configFileField.getText().length() > 0);
        }

    }

}

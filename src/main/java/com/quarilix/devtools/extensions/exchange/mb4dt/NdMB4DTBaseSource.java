package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseWizardPage;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerWizard;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.ui.controls.NdLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

//--------------------------------------------------------------
// NdMB4DTBaseSource class
//--------------------------------------------------------------
/**
 * Abstract class for sources for ND DT ( Advisor) through
 * the use of the Model Bridge for Decision Trees (MB4DT
 */
public abstract class NdMB4DTBaseSource
{
    //------------------------------------------------------
    // Constants
    //------------------------------------------------------
    static final int KIND_ZERO = 0;
    static final int KIND_ONE = 1;

    /**
     * Preferred width of wizard pages
     */
    protected static final int PREF_WIDTH = 450;

    /**
     * Preferred height of wizard pages
     */
    protected static final int PREF_HEIGHT = 500;

    //------------------------------------------------------
    // Constructor
    //------------------------------------------------------
    /**
     * Constructor
     *
     * @param factory source factory
     */
    public NdMB4DTBaseSource(
        NdRuleExchangerBaseSourceFactory factory)
    {
    }

    //------------------------------------------------------
    // Initialize
    //------------------------------------------------------
    /**
     * Initializes the source
     *
     * @param builderContext builder context
     * @throws NdRuleExchangerException processing error was found
     */
    public void initialize(NdAdvisorBuilderContext builderContext)
        throws NdRuleExchangerException
    {
        // This must run first. It clears _proceed, stores the builder context and creates the edit
        // context, and the intro page and launchWizard read all three.
        initializeContext(builderContext);
        
        // Pages are added in a fixed order: the intro page, then the subclass's initial pages,
        // then its end pages.
        NdRuleExchangerWizard wizard =
            new NdRuleExchangerWizard();

        // Get initial wizard
        wizard.addPage(new ImportIntroPage(this));

        // Allow derived class to add initial wizard pages
        addInitialPages(wizard);

        // Allow derived class to process as needed
        addEndPages(wizard);
        
        // The modal wizard blocks until it closes. isValid reports its outcome afterwards.
        launchWizard(wizard);
    }


    /**
     * Initialize context for source
     */
    protected void initializeContext(NdAdvisorBuilderContext builderContext)
    {
        // Initialize control to not proceed
        _proceed = false;
        
        // Save configuration context
        _builderContext = builderContext;

        // Get current FSML project
        _editContext = createEditContext();
    }

    /**
     * Launch the wizard
     * 
     * @param wizard wizard panel to launch
     */
    protected void launchWizard(NdRuleExchangerWizard wizard)
    {
        // Only allow finish button to be active if everything is loaded
        wizard.getFinishButton().setEnabled(false);

        // Finally, launch Wizard
        if (wizard.showModal(
                _builderContext.getMainFrame(),
                _editContext.getWizardTitle()))
        {
            // Only a confirmed wizard sets _proceed. A cancelled wizard leaves it false, as
            // initializeContext set it.
            _proceed = true;
        }
    }
    
    
    /**
     * Create context for the source
     * 
     * @return wizard edit context
     */
    protected abstract NdMB4DTBaseWizardEditContext createEditContext();

    
    /**
     * Allows derived class to add its additional initial
     * wizard pages
     * 
     * @param wizard wizard to add to
     * @throws NdRuleExchangerException processing error was found
     */
    protected abstract void addInitialPages(WizardPanel wizard)
        throws NdRuleExchangerException;

    
    /**
     * Allows derived class to add its ending wizard
     * pages
     * 
     * @param wizard wizard to add to
     * @throws NdRuleExchangerException processing error was found
     */
    protected abstract void addEndPages(WizardPanel wizard)
        throws NdRuleExchangerException;
    
    
    /**
     * Sets flag for exiting
     * 
     * @param proceed true if okay
     */
    protected void setProceed(boolean proceed)
    {
        // Lets subclasses override the wizard outcome that isValid reports.
        _proceed = proceed;
    }
    
    
    //------------------------------------------------------
    // isValid
    //------------------------------------------------------
    /**
     * Checks if the source information is valid
     * to proceed
     *
     * @param builderContext configuration context
     * @return true if the source is valid to proceed
     */
    public boolean isValid(NdAdvisorBuilderContext builderContext)
    {
        // The builderContext argument is not used. The result reflects only the last wizard run
        // and the setProceed calls made since.
        return _proceed;
    }


    //------------------------------------------------------
    // terminate
    //------------------------------------------------------
    /**
     * Processes retrieved items from the source
     * Does nothing if not valid to proceed
     *
     * @param builderContext configuration context
     * @throws NdRuleExchangerException processing error was found
     */
    public void terminate(NdAdvisorBuilderContext builderContext)
        throws NdRuleExchangerException
    {
        // Cleared first, so isValid returns false once termination has started.
        _proceed = false;

        // getMsgs returns a copy. Messages are not removed here, so a later terminate adds them to
        // the state store again.
        String [] msgs = getMsgs();

        // Messages are added in the order they were collected, each wrapped in StyledText. An
        // empty list adds nothing.
        for (int i = 0; i < msgs.length; i++)
        {
            // Add it to the state store
            builderContext.getStateStore().addMessage(new StyledText(msgs[i]));        
        }
    }


    //------------------------------------------------------
    // getBuilderContext
    //------------------------------------------------------
    /**
     * Gets builder context
     * 
     * @return builder context
     */
    public NdAdvisorBuilderContext getBuilderContext()
    {
        return _builderContext;
    }


    //------------------------------------------------------
    // setBuilderContext
    //------------------------------------------------------
    /**
     * Sets builder context
     * 
     * @param builderContext to set
     */
    protected void setBuilderContext(NdAdvisorBuilderContext builderContext)
    {
        _builderContext = builderContext;
    }

    //------------------------------------------------------
    // addMsg
    //------------------------------------------------------
    /**
     * Add message to the source
     * 
     * @param msg to add
     */
    protected void addMsg(String msg)
    {
        // The text is stored after formatting with the "mb4dt"/"SourceMessage" pattern, so getMsgs
        // returns formatted text rather than the raw msg.
        messages.addElement(NdSrlGenStrings.
            formatWithArg("mb4dt", "SourceMessage", msg));
    }


    //------------------------------------------------------
    // getMsgs
    //------------------------------------------------------
    /**
     * Get messages of the source
     * 
     * @return messages of the source
     */
    protected String [] getMsgs()
    {
        // Sized to the vector and filled by copyInto. Callers get a snapshot that later addMsg
        // calls do not change.
        String [] result = new String[messages.size()];

        messages.copyInto(result);

        return result;
    }

    //------------------------------------------------------
    // getEditContext
    //------------------------------------------------------
    /**
     * Get associated edit context
     * 
     * @return edit context
     */
    protected NdMB4DTBaseWizardEditContext getEditContext()
    {
        return _editContext;
    }

    //------------------------------------------------------
    // setEditContext
    //------------------------------------------------------
    /**
     * Set edit context
     */
    protected void setEditContext()
    {
        // Replaces the edit context with a fresh one from the subclass. Pages read it through
        // getEditContext, so they see the new context on their next access.
        _editContext = createEditContext();
    }

    
    //------------------------------------------------------
    // getLegalSrlIdentifier
    //------------------------------------------------------
    /**
     * Given a name, return a legal SRL identifier for it
     *
     * @param name name to turn into a legal identifier
     * @return legal SRL identifier
     */
    public String getLegalSrlIdentifier(String name)
    {
        // name must not be null. The result has the same length as the input, and an empty name
        // gives an empty string.
        char [] chars = name.toString().toCharArray();
        char [] result = new char [chars.length];

        if (chars.length > 0)
        {
            // A character that cannot start an identifier is replaced by 'X' rather than dropped,
            // which keeps the length. For example, if '1' cannot start one and a space is not an
            // identifier part, "1st rate" becomes "Xst_rate".
            if (IdentifierCharacters.isIdentifierStart(chars[0]) == false)
            {
                result[0] = 'X';
            }
            else
            {
                result[0] = chars[0];
            }
        }

        // Starts at 1 because index 0 is handled above. The loop does nothing for names of length
        // 0 or 1.
        for (int i = 1; i < chars.length; i++)
        {
            // All characters after the first must be identifier parts, otherwise, replace them
            // with '_'.
            if (IdentifierCharacters.isIdentifierPart(chars[i]) == false)
            {
                result[i] = '_';
            }
            else
            {
                result[i] = chars[i];
            }
        }
        
        return new String(result);
    }
    
    
    //------------------------------------------------------
    //------------------------------------------------------
    // Helper classes 
    //------------------------------------------------------
    //------------------------------------------------------
    /**
     * Basic source wizard page for MB4DT sources
     */
    protected static class SourceWizardPageBase
        extends NdRuleExchangerBaseWizardPage
    {
        /**
         * MB4DT source associated with the wizard
         */
        private NdMB4DTBaseSource source;

        //------------------------------------------------------
        // Constructor
        //------------------------------------------------------
        protected SourceWizardPageBase(
            NdMB4DTBaseSource source,
            String title)
        {
            super(title);
            
            this.source = source;
        }


        //------------------------------------------------------
        // getSource
        //------------------------------------------------------
        /**
         * Return the source associated with this page
         *
         * @return exchanger source
         */
        protected NdMB4DTBaseSource getSource()
        {
            return source;
        }


        //------------------------------------------------------
        // setSource
        //------------------------------------------------------
        /**
         * Set the source associated with this page
         *
         * @param source exchanger source
         */
        protected void setSource(
                NdMB4DTBaseSource source)
        {
            this.source = source;
        }

    
        //------------------------------------------------------
        // getPreferredSize
        //------------------------------------------------------	
        /**
         * Return the preferred size
         * 
         * @return Dimension of the panel 
         */	
        public Dimension getPreferredSize()
        {
            // Every MB4DT page asks for the same 450 x 500 size (PREF_WIDTH x PREF_HEIGHT),
            // whatever its content.
            return new Dimension(PREF_WIDTH, PREF_HEIGHT);
        }
    }

    /**
     * Import introduction page
     */
    protected static class ImportIntroPage
        extends SourceWizardPageBase
    {
        /**
         * Only the chooser sets this. Typing a path into the field by hand never enables Next.
         */
        private boolean fileChosen = false;
        
        private JTextField filePathField;

        protected JPanel filePanel;

        protected JPanel introPanel;
        
        
        //------------------------------------------------------
        // Constructor
        //------------------------------------------------------
        protected ImportIntroPage(NdMB4DTBaseSource source)
        {
            super(source, NdStrings.getString("MB4DTImportIntroductionLabel"));

            JPanel borderPnlMain = new JPanel();
            borderPnlMain.setLayout(new BorderLayout());

                NdLabel lblIntroduction = new NdLabel(NdStrings.getString("MB4DTImportIntroductionText"));

                JPanel borderPnlFile = new JPanel();
                borderPnlFile.setLayout(new BorderLayout());

                    filePathField = new JTextField();

                    JButton chooseButton =
                        new JButton(NdStrings.getString("MB4DTChooseFile"));

                    // The listener gets the page so it can fill filePathField and set fileChosen.
                    chooseButton.addActionListener(
                        new ChooseFileListener(source, this));

                borderPnlFile.add("Center", filePathField);
                borderPnlFile.add("East", chooseButton);

                // Make it a titled panel
                TitledBorder titledBorder = BorderFactory.createTitledBorder(NdStrings.getString("MB4DTFile"));
                titledBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
                borderPnlFile.setBorder(titledBorder);

            borderPnlMain.add("North", lblIntroduction);
            borderPnlMain.add("South", borderPnlFile);

            // Kept in protected fields, so subclasses can reach the file and intro panels after
            // construction.
            filePanel = borderPnlFile;
            introPanel = borderPnlMain;
            
            add(borderPnlMain);
        }


        private static class ChooseFileListener
            implements ActionListener
        {
            private NdMB4DTBaseSource source;
            private ImportIntroPage page;
            
            //------------------------------------------------------
            // Constructor
            //------------------------------------------------------
            protected ChooseFileListener(
                    NdMB4DTBaseSource source,
                    ImportIntroPage page)
            {
                this.source = source;
                this.page = page;
            }


            //------------------------------------------------------
            // actionPerformed
            //------------------------------------------------------
            public void actionPerformed(ActionEvent evt)
            {
                String lastContentDir = null;
                NdDevProperties properties = source.getBuilderContext().getProperties();
                source.getBuilderContext().getProperties();
                // The last used directory is kept in the builder properties under
                // "extensionsLastContentDir".
                lastContentDir = properties.getProperty("extensionsLastContentDir");
                // A remembered directory that no longer exists is dropped, and the chooser is
                // given null instead.
                if (lastContentDir != null && new File(lastContentDir).exists() == false)
                {
                    lastContentDir = null;
                }

                WorkspaceFileChooser workspaceFileChooser =
                    new WorkspaceFileChooser(lastContentDir);

                if (workspaceFileChooser.showOpenDialog(
                        source.getBuilderContext().getMainFrame()) ==
                    JFileChooser.APPROVE_OPTION)
                {
                    // On approval the full path goes into the text field and the parent directory
                    // is remembered for next time. Cancelling changes nothing.
                    String name = workspaceFileChooser.getSelectedFile().getPath();
                    String parentPath = workspaceFileChooser.getSelectedFile().getParent();
                    page.filePathField.setText(name);
                    NdDevProperties currentProperties = source.getBuilderContext().getProperties();
                    source.getBuilderContext().getProperties();
                    currentProperties.setProperty("extensionsLastContentDir", parentPath);
                    // Once set, this stays true for the life of the page, even if the field is
                    // edited afterwards.
                    page.fileChosen = true;
                }
            }
        }

        //------------------------------------------------------
        // validatePage
        //------------------------------------------------------
        public boolean validatePage(Object arg)
        {
            try
            {
                // Loads whatever text the field holds now, which may differ from the chosen file.
                // Every validation reloads, and loadModels discards any earlier model first.
                getSource().getEditContext().loadModels(filePathField.getText());

                if (getSource().getEditContext().isFsmlValid())
                {
                    return true;
                }
                else
                {
                    // The invalid-FSML message and the source's reason are shown on separate
                    // lines, and the page does not advance.
                    String message = NdStrings.getString("InvalidFSML") + "\n" +
                        getSource().getEditContext().getInvalidReason();

                    getSource().getBuilderContext().getDialogs().showErrorDialog(
                        getSource().getBuilderContext().getMainFrame(), message);

                    return false;
                }
            }
            catch(Exception exc)
            {
                // Any failure while loading is reported through the query manager and keeps the
                // wizard on this page instead of propagating.
                getSource().getBuilderContext().getQueryManager().showException(exc);

                return false;
            }
        }

        //------------------------------------------------------
        // isNextEnabled
        //------------------------------------------------------
        /**
         * Allow Next button
         * 
         * @see WizardPanel#isNextEnabled
         */
        protected boolean isNextEnabled(Object arg, boolean lastValidationSucceeded)
        {
            // Next depends only on whether a file was picked, not on the last validation result.
            return fileChosen;
        }


        //------------------------------------------------------
        // showHelp
        //------------------------------------------------------
        /**
         * Call to show help
         */
        public void showHelp()
        {
            getSource().getBuilderContext().getHelpLauncher().showHelpTopic("MB4DT1");

        }


        //------------------------------------------------------
        // isFinishEnabled
        //------------------------------------------------------
        protected boolean isFinishEnabled(Object arg, boolean lastValidationSucceeded)
        {
            // Finish is never offered from the intro page, so the user must move past it before
            // finishing.
            return false;
        }        
    }

    /**
     * Strategy details panel
     */
    protected static class StrategyDetailsPanel
        extends JPanel
    {
        /**
         * MB4DT source associated with the panel
         */
        private NdMB4DTBaseSource source;
        
        /**
         * Application label 
         */
        private JLabel applicationLabel;

        /**
         * Project label
         */
        private JLabel projectLabel;

        /**
         * Description label
         */
        private JLabel descriptionLabel;

        //------------------------------------------------------
        // Constructor
        //------------------------------------------------------
        protected StrategyDetailsPanel(
            NdMB4DTBaseSource source)
        {
            // One column of three rows: application, project and description, in that order.
            setLayout(new GridLayout(3, 1));
            this.source = source;		
            applicationLabel = new JLabel();
            projectLabel = new JLabel();
            descriptionLabel = new JLabel();

            add(applicationLabel);
            add(projectLabel);
            add(descriptionLabel);
            
            // Make it a titled panel
            TitledBorder titledBorder = BorderFactory.createTitledBorder(NdStrings.getString("MB4DTStrategy"));

            titledBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            setBorder(titledBorder);

            // The labels are filled once, at construction. This needs the edit context's decision
            // graph source to be set, because every getter reads from it.
            updateLabels();
        }


        //------------------------------------------------------
        // getSource
        //------------------------------------------------------
        /**
         * Return the source associated with this panel
         *
         * @return exchanger source
         */
        protected NdMB4DTBaseSource getSource()
        {
            return source;
        }


        //------------------------------------------------------
        // updateLabels
        //------------------------------------------------------
        protected void updateLabels()
        {
            applicationLabel.setText(NdStrings.formatOne("FsmlApplication",
                getSource().getEditContext().getSourceApplication()));
            
            projectLabel.setText(NdStrings.formatOne("FsmlProject",
                getSource().getEditContext().getSourceProject()));

            descriptionLabel.setText(NdStrings.
                formatOne("FsmlDescription",
                getSource().getEditContext().getSourceDescription()));

        }
    }

    /**
     * Strategy information panel
     */
    protected static class StrategyInfoPanel
        extends JPanel
        implements ActionListener
    {
        /**
         * MB4DT source associated with the panel
         */
        private NdMB4DTBaseSource source;
        
        /**
         * Strategy information label
         */
        private JLabel projectLabel;

        /**
         * Strategy information button
         */
        private JButton infoButton;

        //------------------------------------------------------
        // Constructor
        //------------------------------------------------------
        protected StrategyInfoPanel(
            NdMB4DTBaseSource source)
        {
            setLayout(new BorderLayout());
            this.source = source;		
            projectLabel = new JLabel();
            infoButton = new JButton(NdStrings.getString("MB4DTStrategyInfo"));

            // The panel listens to its own button.
            infoButton.addActionListener(this);

                
            add("Center", projectLabel);
            add("East", infoButton);
            
            // Make it a titled panel
            TitledBorder border =
                BorderFactory.createTitledBorder(NdStrings.getString("MB4DTStrategy"));

            border.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            setBorder(border);

        }

        //------------------------------------------------------
        // getSource
        //------------------------------------------------------
        /**
         * Return the source associated with this panel
         *
         * @return exchanger source
         */
        protected NdMB4DTBaseSource getSource()
        {
            return source;
        }

        //------------------------------------------------------
        // updateProjectLabel
        //------------------------------------------------------
        protected void updateProjectLabel()
        {
            // The label stays empty until the owner calls this. The same precondition applies: the
            // edit context needs its decision graph source.
            projectLabel.setText(NdStrings.formatOne("FsmlProject",
                getSource().getEditContext().getSourceProject()));

        }


        //------------------------------------------------------
        // actionPerformed
        //------------------------------------------------------
        public void actionPerformed(ActionEvent evt)
        {
            // A new dialog and details panel are built on each click, so the details reflect the
            // edit context at the moment of the click.
            OkDialog strategyDialog =
                new OkDialog(getSource().getBuilderContext().getMainFrame(), "");

            strategyDialog.addCenterComponent(new StrategyDetailsPanel(getSource()));
            strategyDialog.showDialog2();
        }
    }


    //------------------------------------------------------
    // Protected data
    //------------------------------------------------------
    /**
     * Flag for wizard completion
     */
    protected boolean _proceed = false;

    /**
     * Builder context
     */
    protected NdAdvisorBuilderContext _builderContext;

    /**
     * Source's edit context
     */
    protected NdMB4DTBaseWizardEditContext _editContext;

    /**
     * Messages for source
     */
    private Vector messages = new Vector();
}

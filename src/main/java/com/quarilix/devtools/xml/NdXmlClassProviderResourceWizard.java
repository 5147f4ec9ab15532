/*
 * Runs a three-page wizard that edits an NdDefXmlClassProviderResource. The pages are a schema
 * list, a class selection page with map-all and clear-all buttons, and a tabbed customizer page
 * with explicitly imported and all imported tabs. Each page receives the resource as the Object
 * passed to initPage, casts it and hands it to its control. The package-private helpers push
 * values into the resource and rethrow failures, printing a stack trace in system debug mode.
 * addSchemaWithRecovery also prompts for a new name when a schema brings in a clashing class, then
 * retries. Help and doFinish go through the builder context that setIdeContext stores, so
 * setIdeContext must run first.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.IdeConfigurable;
import com.quarilix.devtools.ui.RuleTextField;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlTypeDescriptor;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.engines.rules.xml.NdDuplicateExternalXmlClassException;
import com.quarilix.engines.rules.xml.ExternalXmlContext;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdTextFieldInputDialog;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A resource wizard that configures an
 * <tt>NdAdvisorExternalXmlClassProvider</tt>.
 * <p>
 * This wizard lets you configure class importing from XML schemas and give
 * external XML classes custom names.
 */
public class NdXmlClassProviderResourceWizard extends ReplaceableWizard implements IdeConfigurable {

    private SchemaListPage schemaListPage;
    private ClassSelectionPage classSelectionPage;
    private ExplicitlyAndAllImportedClassesCustomizerPage explicitlyAndAllCustomizerPage;
    /**
     * Holds the last value given to setDebugModeEnabled; the same value is forwarded to the schema
     * list page.
     */
    private boolean debugModeEnabled;

    /**
     * Null until setIdeContext runs. Pages read it through getBuilderContext to launch help.
     */
    private NdAdvisorBuilderContext builderContext2;

    /**
     * Lower bounds for getPreferredSize; a larger size from the base class is kept.
     */
    private static final int PREFERRED_WIDTH = 700;
    private static final int PREFERRED_HEIGHT = 620;


    @Override
    protected void onWindowOpened(WindowEvent windowEvent)
    {
    }


    void applyXPath(NdDefXmlClassProviderResource resource, String xPath, Component wizardController)
    {
        resource.setXPath(xPath);
    }

    /**
     * The same exception is rethrown after the optional trace, so the caller still sees and
     * reports the failure.
     */
    void applyValueMappers(NdDefXmlClassProviderResource resource, String[] valueMappers, Component wizardController) throws NdResourceException
    {
        try
        {
            resource.setValueMappers(valueMappers);
        }
        catch (NdResourceException e)
        {
            if (NdSystemProperties.isDebugModeEnabled()) e.printStackTrace();
            throw e;
        }
    }

    /**
     * Adds the schema and returns normally on success. Any failure whose unwrapped cause is not a
     * duplicate class removes the schema again and rethrows. A duplicate class asks the user for
     * another name. OK stores that name as the class's custom name and retries, while Cancel
     * rethrows the original exception.
     */
    void addSchemaWithRecovery(NdDefXmlClassProviderResource resource, String schema, Component wizardController,
            boolean debugModeEnabled) throws NdResourceException
    {
        try
        {
            resource.addXmlSchema(schema, debugModeEnabled);
        }
        catch (NdResourceException e)
        {
            // The resource may wrap the real cause in NdWrappedException layers, so the chain is
            // unwrapped before its type is checked.
            Exception inner = unwrapException(e);
            if (!(inner instanceof NdDuplicateExternalXmlClassException))
            {
                // Removing the schema before rethrowing keeps a failed add out of the resource's
                // schema list.
                resource.removeXmlSchema(schema);
                if (NdSystemProperties.isDebugModeEnabled()) e.printStackTrace();
                throw e;
            }
            NdDuplicateExternalXmlClassException duplicateException = (NdDuplicateExternalXmlClassException) inner;
            String className = duplicateException.getXmlClassName();
            String suggestedName = duplicateException.getSuggestedName();
            String xmlClassKey = duplicateException.getXmlClassKey();

            // A null suggestion becomes empty text, so the dialog's field starts blank rather than
            // receiving null.
            if (suggestedName == null) suggestedName = "";

            // Builds the message from the generic add-schema error, then the cause's message, a
            // blank line, and a request for an alternative name for the clashing class.
            String dialogMessage = XmlSchemaPanel.getAddSchemaErrorText() + "\n" + inner.getMessage() + "\n\n"
                    + getAlternativeNameMessage((className));

            SuggestedNameDialog dialog = new SuggestedNameDialog(NdUtil.getFrame(wizardController), dialogMessage,
                    suggestedName);
            dialog.setButtons(new NdButton[]
                    { new NdButton(OkCancelDialog.getOkLabel()), new NdButton(OkCancelDialog.getCancelLabel()) });
            wizardController.getToolkit().beep();
            // Answer 0 is the first button, OK. Any other answer, such as Cancel, rethrows the
            // original exception e.
            int answer = dialog.getAnswer();
            if (answer != 0) throw e;
            String name = dialog.getInput();
            // An empty or null name aborts with IllegalArgumentException instead of retrying,
            // which would raise the same clash again.
            if (name == null || name.length() < 1) throw new IllegalArgumentException(
                    NdAdvisorExternalXmlClass.getInvalidNameMessage(name));

            NdAdvisorExternalXmlClassProvider classProvider = resource
                    .getClassProvider();
            // Finds the clashing class in the provider by the key that the duplicate exception
            // reported.
            NdAdvisorExternalXmlTypeDescriptor externalClass = new NdAdvisorExternalXmlTypeDescriptor(xmlClassKey);
            NdAdvisorExternalXmlClass xmlClass = (NdAdvisorExternalXmlClass) classProvider
                    .findExternalClassForImplementation(externalClass);
            ExternalXmlContext customXmlClassInfo = classProvider.getCustomClassInfo(xmlClass);

            // Either creates custom class info carrying the new name or updates the existing info.
            // Either way the provider holds the custom name before the retry.
            if (customXmlClassInfo == null)
            {
                classProvider.addCustomClassInfo(new ExternalXmlContext(xmlClass, name));
            }
            else
            {
                customXmlClassInfo.setCustomName(name);
            }
            // The retry passes on the caller's debug mode. Recursion
            // ends when the add succeeds, the user cancels, or a different error occurs.
            addSchemaWithRecovery(resource, schema, wizardController, debugModeEnabled);
        }
    }

    /**
     * Follows getSourceThrowable while the current exception is an NdWrappedException. An
     * unwrapped e comes back as is, and a wrapper around a wrapper around a duplicate exception
     * yields the duplicate exception.
     */
    private static Exception unwrapException(NdResourceException e)
    {
        Exception inner = e;
        while (inner instanceof NdWrappedException)
            inner = (Exception) (((NdWrappedException) inner).getSourceThrowable());
        return inner;
    }

    /**
     * Uses the same pattern as applyValueMappers: an import failure is printed in system debug
     * mode, then rethrown unchanged.
     */
    void addXmlClassToProvider(NdDefXmlClassProviderResource resource, NdAdvisorExternalXmlClass xmlClass,
            Component wizardController) throws NdClassImportException
    {
        try
        {
            resource.getClassProvider().addXmlClass(xmlClass);
        }
        catch (NdClassImportException e)
        {
            if (NdSystemProperties.isDebugModeEnabled()) e.printStackTrace();
            throw e;
        }
    }



    /**
     * Wraps the schema list control in a border-layout panel. initPage loads the resource's
     * schemas into the control.
     */
    public class SchemaListPage extends WizardPage
    {
        private XmlSchemaPanel schemaListControl;
        private NdDefXmlClassProviderResource resource;

        /**
         * Factory for the list control, called from the public constructor. An override therefore
         * runs before the subclass's own fields are initialized.
         */
        protected XmlSchemaPanel createSchemaListControl(NdXmlClassProviderResourceWizard wizard)
        {
            return new XmlSchemaPanel(wizard);
        }

        /**
         * Builds no list control and sets no title.
         */
        protected SchemaListPage()
        {
        }

        public SchemaListPage(String title)
        {
            super(title);
            schemaListControl = createSchemaListControl(NdXmlClassProviderResourceWizard.this);
            JPanel schemaListPanel = new JPanel(new BorderLayout());
            add(schemaListPanel);
            schemaListPanel.add(schemaListControl, BorderLayout.CENTER);
        }

        public void initPage(Object object)
        {
            // Fills the list with the resource's schemas first, then gives the control the
            // resource itself.
            resource = (NdDefXmlClassProviderResource) object;
            schemaListControl.setStringList(resource.getXmlSchemas());
            schemaListControl.setResource(resource);
        }

        public boolean validatePage(Object object)
        {
            // Commits any entry still pending in the list control. The page always allows moving
            // on.
            schemaListControl.tryConfirmEntry();
            return true;
        }

        public void setDebugModeEnabled(boolean enabled)
        {
            schemaListControl.setDebugModeEnabled(enabled);
        }

        @Override
        public void showHelp()
        {
            getBuilderContext().getHelpLauncher().showHelpTopic("xmlWizard1");
        }
    }

    

    /**
     * The map-all and clear-all buttons change the mapping of every class in the provider. They
     * use the resource stored by initPage, so they rely on initPage having run.
     */
    public class ClassSelectionPage extends WizardPage
    {
        protected ClassProviderWizardPanel _classSelectionControl;
        private NdDefXmlClassProviderResource resource;



        public ClassSelectionPage()
        {
            super(NdStrings.getString("SelectImportedClass"));
            _classSelectionControl = new ClassProviderWizardPanel(NdXmlClassProviderResourceWizard.this);
            setLayout(new GridLayout());
            JPanel classSelectionPanel = new JPanel(new BorderLayout());
            classSelectionPanel.add(_classSelectionControl, BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            NdButton mapAllButton = new NdButton(NdStrings.getString("MapAll"));
            mapAllButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent) {
                    resource.getClassProvider().mapAllClasses();
                    // Setting the resource again makes the panel reread the mappings that were
                    // just changed.
                    _classSelectionControl.setResource(resource);
                }
            });
            buttonPanel.add(mapAllButton);
            NdButton clearAllButton = new NdButton(NdStrings.getString("ClearAll"));
            clearAllButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent) {
                    resource.getClassProvider().unmapAllClasses();
                    _classSelectionControl.setResource(resource);
                }
            });
            buttonPanel.add(clearAllButton);

            classSelectionPanel.add(buttonPanel, BorderLayout.SOUTH);
            add(classSelectionPanel);
        }

        public void initPage(Object object)
        {
            resource = (NdDefXmlClassProviderResource) object;
            _classSelectionControl.setResource(resource);
        }

        public boolean validatePage(Object object)
        {
            return true;
        }

        public void showHelp()
        {
            getBuilderContext().getHelpLauncher().showHelpTopic("xmlWizard2");
        }
    }

    /**
     * Shows a class browser titled by whether it covers explicitly imported or all imported
     * classes. The same flag is passed to setShowInherited when the resource arrives.
     */
    public class CustomizerPage extends WizardPage
    {
        protected XmlClassBrowser _classProviderTreeControl;
        private boolean allImported;

        protected void init(boolean allImported)
        {
            if (!allImported)
            {
                setTitle(NdStrings.getString("CustomizingExplicitlyImportedClasses"));
            }
            else
            {
                setTitle(NdStrings.getString("CustomizingAllImportedClasses"));
            }

            _classProviderTreeControl = new XmlClassBrowser();
            this.allImported = allImported;
            setLayout(new GridLayout());
            add(_classProviderTreeControl);
        }

        /**
         * Builds no browser and sets an empty title; the public constructor follows this with
         * init.
         */
        protected CustomizerPage()
        {
            super("");
        }


        public CustomizerPage(boolean allImported)
        {
            this();
            init(allImported);
        }

        public void initPage(Object object)
        {
            NdDefXmlClassProviderResource resource = (NdDefXmlClassProviderResource) object;
            _classProviderTreeControl.setResource(resource);
            _classProviderTreeControl.setShowInherited(allImported);
        }

        public boolean validatePage(Object object)
        {
            return true;
        }

        public void showHelp()
        {
            getBuilderContext().getHelpLauncher().showHelpTopic("xmlWizard3");
        }


    }

    /**
     * Holds two wizard pages as tabs, each wrapped in a panel with a 12-pixel margin. Which page
     * counts as front or hidden depends on the selected tab: index 0 makes the first page the
     * front.
     */
    class TabbedWizardPage extends WizardPage
    {
        public WizardPage getFirstPage()
        {
            return firstPage;
        }

        public WizardPage getSecondPage()
        {
            return secondPage;
        }

        private WizardPage firstPage;
        private WizardPage secondPage;
        private JTabbedPane tabbedPane;

        private String firstTitle;
        private String secondTitle;

        private int pageMargin = 12;

        private NdBorderPanel wrapWithMargin(Component pageControl)
        {
            // A zero-thickness border leaves only the inner margin, so the page is padded with no
            // visible frame.
            NdBorderPanel panel = new NdBorderPanel(0);
            panel.setBorderThickness(0);
            panel.setInnerMargin(new Insets(pageMargin, pageMargin, pageMargin, pageMargin));
            panel.setLayout(new BorderLayout());
            panel.add(pageControl, BorderLayout.CENTER);
            return panel;
        }

        protected void initTabs(String firstTitle, WizardPage firstPage, String secondTitle, WizardPage secondPage)
        {
            tabbedPane = new JTabbedPane();

            tabbedPane.addTab(this.firstTitle = firstTitle, wrapWithMargin((this.firstPage = firstPage)));
            tabbedPane.addTab(this.secondTitle = secondTitle, wrapWithMargin((this.secondPage = secondPage)));

            setLayout(new GridLayout());
            add(tabbedPane);
        }

        protected TabbedWizardPage()
        {
        }

        public TabbedWizardPage(String firstTitle, WizardPage firstPage, String secondTitle, WizardPage secondPage)
        {
            this();
            initTabs(firstTitle, firstPage, secondTitle, secondPage);
        }

        public WizardPage getFrontPage()
        {
            return tabbedPane.getSelectedIndex() == 0 ? firstPage : secondPage;
        }

        public WizardPage getHiddenPage()
        {
            return tabbedPane.getSelectedIndex() == 0 ? secondPage : firstPage;
        }

        /**
         * Initializes the second tab's page first, then the first tab's page, so the wizard always
         * opens on the first tab.
         */
        public void initPage(Object object)
        {
            tabbedPane.setSelectedIndex(1);
            secondPage.initPage(object);
            tabbedPane.setSelectedIndex(0);
            firstPage.initPage(object);
        }

        /**
         * Selecting tab 0 first fixes the front page as the first page. The first page is checked,
         * then the second, and the method stops at the first failure.
         */
        public boolean validatePage(Object object)
        {
            tabbedPane.setSelectedIndex(0);
            if (!getFrontPage().validatePage(object)) return false;
            return getHiddenPage().validatePage(object);
        }

        public void showHelp()
        {
            // Uses the same help topic as CustomizerPage.
            getBuilderContext().getHelpLauncher().showHelpTopic("xmlWizard3");
        }
    }

    /**
     * Titles the two tabs "explicitly imported" and "all imported", in the order the pages are
     * passed.
     */
    public class ExplicitlyAndAllImportedClassesCustomizerPage extends TabbedWizardPage
    {
        protected void init(WizardPage explicitClassesCustomizerPage, WizardPage allImportedClassesCustomizerPage)
        {
            initTabs(NdStrings.getString("ExplicitlyImportedClasses"), explicitClassesCustomizerPage,
                    NdStrings.getString("AllImportedClasses"), allImportedClassesCustomizerPage);
        }

        protected ExplicitlyAndAllImportedClassesCustomizerPage()
        {
        }

        public ExplicitlyAndAllImportedClassesCustomizerPage(WizardPage explicitClassesCustomizerPage,
                WizardPage allImportedClassesCustomizerPage)
        {
            super();
            init(explicitClassesCustomizerPage, allImportedClassesCustomizerPage);
        }

        public void initPage(Object object)
        {
            super.initPage(object);
        }
    }

    /**
     * Create an XmlClassProviderResourceWizard object.
     * <p>
     * 
     */
    public NdXmlClassProviderResourceWizard()
    {
        // Pages are created and passed to addPage in this order: schema list, class
        // selection, customizer.
        addPage(schemaListPage = createSchemaListPage());
        addPage(classSelectionPage = createClassSelectionPage());
        // The page fields are kept so that setDebugModeEnabled can reach the schema list page. The
        // factories are protected, so a subclass can substitute any of the pages.
        explicitlyAndAllCustomizerPage = createExplicitlyAndAllImportedClassesCustomizerPage();
        addPage(explicitlyAndAllCustomizerPage);
    }



    protected String getTestName()
    {
        return "XMLBomWizard";
    }
    
    /**
     * Clears the dirty flag of the document manager and finishes the wizard.
     */
   public void doFinish() {
        getBuilderContext().getDocumentManager().setDirty(false);
        super.doFinish();
    }

    /**
     * Provides a default instance of ExplicitlyAndAllImportedClassesCustomizerPage.
     * <p>
     * 
     * @return a default instance of ExplicitlyAndAllImportedClassesCustomizerPage
     */
    protected ExplicitlyAndAllImportedClassesCustomizerPage createExplicitlyAndAllImportedClassesCustomizerPage()
    {
        // The false page becomes the explicitly imported tab and the true page the all imported
        // tab, matching the tab titles.
        return new ExplicitlyAndAllImportedClassesCustomizerPage(new CustomizerPage(false), new CustomizerPage(true));
    }

    /**
     * Provides a default instance of ClassSelectionPage.
     * <p>
     * 
     * @return a default instance of ClassSelectionPage
     */
    protected ClassSelectionPage createClassSelectionPage()
    {
        return new ClassSelectionPage();
    }

    /**
     * Provides a default instance of SchemaListPage class.
     * <p>
     * 
     * @return a default instance of SchemaListPage
     */
    protected SchemaListPage createSchemaListPage()
    {
        return new SchemaListPage(NdStrings.getString("ImportingXmlClassesBySchemaName"));
    }

    /**
     * Returns the preferred size of the wizard box, at least
     * <tt>PREFERRED_WIDTH</tt> by <tt>PREFERRED_HEIGHT</tt> pixels.
     * <p>
     * 
     * @see Component#setPreferredSize
     * 
     * @return the preferred size of the wizard box in pixels
     */
    public Dimension getPreferredSize()
    {
        // For example, if the base reports 640 by 700, the result is 700 by 700.
        Dimension perferredSize = super.getPreferredSize();
        perferredSize.width = Math.max(perferredSize.width, PREFERRED_WIDTH);
        perferredSize.height = Math.max(perferredSize.height, PREFERRED_HEIGHT);
        return perferredSize;
    }

    /**
     * Resets the wizard pages when the user preferences change.
     * 
     * @param properties
     *            the new user preferences
     */
    public void setProperties(NdDevProperties properties)
    {
        resetPages();
    }



    /**
     * Indicates whether or not the resource is to run in debug mode.
     * <p>
     * 
     * @param enabled
     *            <tt>true</tt> if the resource is to run in debug mode;
     *            <tt>false</tt> otherwise
     */
    public void setDebugModeEnabled(boolean enabled) {
        // Stores the flag, then forwards it to the schema list page, which passes it to its list
        // control.
        schemaListPage.setDebugModeEnabled(this.debugModeEnabled = enabled);
    }

    /**
     * Indicates whether or not this resource is running in debug mode.
     * <p>
     * 
     * @return <tt>true</tt> if the resource is running in debug mode;
     *         <tt>false</tt> otherwise
     */
    public boolean isDebugModeEnabled()
    {
        return debugModeEnabled;
    }



    /**
     * Sets the IDE context in which the resource is to run.
     * <p>
     * 
     * @param context
     *            the IDE context in which the resource is to run.
     */
    public void setIdeContext(NdAdvisorIdeContext context)
    {
        // The context must be an NdAdvisorBuilderContext, or the cast throws ClassCastException.
        // The help button is shown once a context exists.
        this.builderContext2 = (NdAdvisorBuilderContext) context;
        setHelpButtonVisible(true);
    }

    /**
     * Gets the IDE context in which the resource is running.
     * <p>
     * 
     * @return the IDE context in which the resource is running
     */
    public NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext2;
    }

    /**
     * Text input dialog built around a RuleTextField and prefilled with the suggested name.
     */
    private static class SuggestedNameDialog extends NdTextFieldInputDialog {


        public SuggestedNameDialog(Frame frame, String dialogTitle, String suggestedName) {
            super(frame, dialogTitle, new RuleTextField(), true);
            getInputField().setTextValue(suggestedName);
            getInputField().setEnabled(true);
        }

        /**
         * After the base installs the buttons, the first button (OK) re-enables the input field
         * whenever it gains focus. The array must therefore hold at least one button.
         */
        @Override
        public synchronized void setButtons(NdButton[] buttons)
        {
            super.setButtons(buttons);
            final NdTextField ndTextField = getInputField();
            NdBaseObject.use(ndTextField);
            buttons[0].addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent focusEvent)
                {
                    ndTextField.setEnabled(true);
                }
            });
        }

    }

    /**
     * Inserts the clashing class name into the localized prompt.
     */
    private static String getAlternativeNameMessage(String string)
    {
        return NdStrings.formatWithOne("EnterAlternativeNameForAdvisorClass", string);
    }

}

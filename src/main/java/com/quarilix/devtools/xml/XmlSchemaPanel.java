/*
 * Manages the list of XML schema files for an XML class provider resource in a wizard, keeping the
 * visible list and the resource's schemas in step. Typed or picked names go through insertItem,
 * which adds the schema to the resource via the wizard before it shows in the list, and removeItem
 * drops it from both. reloadSchemas removes and re-adds every listed schema, prompting for missing
 * files and rolling back on failure. An Advanced dialog edits the XPath engine, or on the .NET
 * path imported assemblies, and the value mapper factory list, and applies them through the wizard
 * on OK. setResource must be called before picking, reloading or opening Advanced, since those
 * paths use resource directly.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.java.ClassPathTreeCellRenderer;
import com.quarilix.devtools.java.ClasspathTreeBase;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.NdClassNameTextField;
import com.quarilix.devtools.ui.AssemblyTypeEditorPanel;
import com.quarilix.engines.rules.NdAdvisorExternalClassProvider;
import com.quarilix.engines.rules.NdImportedAssemblyManager;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.objects.base.NdValueMapperFactory;
import com.quarilix.objects.dotnet.NdAssemblyInfo;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdFieldImpl;
import com.quarilix.ui.fields.NdFieldPart;
import com.quarilix.ui.fields.NdTextField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.xpath.NdXPathExpressionBuilderFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel for managing the schema list.
 */
public class XmlSchemaPanel extends ClasspathTreeBase {
    /**
     * Both fonts are looked up once, at class load, and shared by every panel instance.
     */
    private static final Font headerFont = NdDevFont.getFonts().getDefaultFont();
    private static final Font smallFont = NdDevFont.getFonts().getSmallDefaultFont();
    /**
     * Set only through setResource and null until then; insertItem and removeItem skip the
     * resource step while it is null.
     */
    NdDefXmlClassProviderResource resource;
    NdXmlClassProviderResourceWizard wizard;
    private SchemaTextField schemaField;
    protected JButton reloadButton;
    protected JButton advanceButton;
    /**
     * Written by AssemblySelectionListener and read by the Add button handler, which imports the
     * assembly from the hint path when the full name is not yet imported.
     */
    String assemblyFullName;
    String assemblyHintPath;
    /**
     * Recreated on each opening of the Advanced dialog; the Browse handler and
     * AssemblySelectionListener enable the current instance once a class name is available.
     */
    JButton addButton2;
    /**
     * Assigned only on the .NET path of showAdvancedOptions; getValueMapperName reads from it when
     * it is set and from classNameField otherwise.
     */
    private AssemblyTypeEditorPanel valueMapperChooser;
    NdClassNameTextField classNameField;

    public XmlSchemaPanel(NdXmlClassProviderResourceWizard wizard) {
        super();
        // Add stays disabled until the entry field holds text (see SchemaTextField) or a file has
        // been picked.
        setAddEnabled(false);

        this.wizard = wizard;
        ((BorderLayout)getLayout()).setVgap(10);
        setArrowsVisible(false);
        setCaptionText(NdStrings.getString("Schema") + NdLocalizedConstants.getColon());

        // North: Label
        NdLabel label = new NdLabel(getListLabel());
        label.setFont(headerFont);
        add(label, BorderLayout.NORTH);

        // South: Buttons
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout(5, 0));

        // CENTER: Advance
        advanceButton = new JButton(NdStrings.getString("Advance"));
        advanceButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showAdvancedOptions();
            }
        });
        buttonPanel.add(advanceButton);

        // WEST: Reload
        reloadButton = new JButton(NdStrings.getString("Reload"));
        reloadButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reloadSchemas();
            }
        });
        buttonPanel.add(reloadButton, BorderLayout.WEST);

        // EAST: Pick Schema
        JButton pickButton = new JButton(NdStrings.getString("PickXmlSchema"));
        pickButton.setName("PickXMLSchemaButton");
        pickButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chooseSchemaFile();
                    String text;
                    try {
                        text = schemaField.getTextValue();
                    } catch (NdUnconfirmedValueException ex) {
                        text = null;
                    }
                    if ( text != null && text.length() != 0)
                        addString(text);
            }
        });
        buttonPanel.add(pickButton, BorderLayout.EAST);
        southPanel.add(buttonPanel, BorderLayout.EAST);

        // The branded label is added only when .NET support is off, so on the .NET path the south
        // panel holds just the buttons.
        if (!NdDotNETLib.isDotNETSupportEnabled())
        {
            JLabel branded = new JLabel(NdStrings.getString("BrandText"));
            branded.setFont(smallFont);
            southPanel.add(branded, BorderLayout.WEST);
        }

        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Every failure in this panel, including value mapper and assembly errors from the Advanced
     * dialog, is shown under the same add-schema error title.
     */
    final void reportError(Exception e)
    {
        showError(getAddSchemaErrorText(), e);
    }

    /**
     * Shows a file chooser filtered to the extensions in schemaPattern and returns the picked
     * file's name, prefixed by its folder relative to the resource when that relative path is
     * non-empty, or null on cancel. Example: with pattern "*.xsd" and a pick of foo.xsd whose
     * folder resolves to "schemas", the result is "schemas" + separator + "foo.xsd"; an empty or
     * null relative path gives plain "foo.xsd".
     */
    private String chooseFileName(String dialogTitle, String schemaPattern)
    {
        String defaultFile = null;
        try
        {
            // An unconfirmed or failing field read is swallowed and leaves defaultFile null, so
            // the chooser falls back to the directory saved in the builder properties.
            String s = schemaField.getTextValue();
            if (s.length() != 0)
                defaultFile = s;
        } catch(Exception e){};

        WorkspaceFileChooser chooser = new WorkspaceFileChooser();

        if (defaultFile != null)
            chooser.setCurrentDirectory(new File(defaultFile));
        else
            chooser.setCurrentDirectory(new File(chooser.getDefaultDirectory(wizard.getBuilderContext().getProperties())));

        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        ExtensionFileFilter schemaFilter = new ExtensionFileFilter();

        // Each ';'-separated token contributes the text after its first dot as an extension:
        // "*.xsd;*.xml" yields "xsd" and "xml", and a token without a dot is skipped.
        StringTokenizer tokens = new StringTokenizer(schemaPattern, ";");
        while (tokens.hasMoreElements())
        {
            String t = tokens.nextToken();
            if (t.indexOf(".") != -1)
            schemaFilter.addExtension(t.substring(t.indexOf(".") + 1));
        }

        // Removing the accept-all filter leaves only the schema extensions selectable in the
        // chooser.
        chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
        chooser.setFileFilter(schemaFilter);
        if (dialogTitle != null)
            chooser.setDialogTitle(dialogTitle);
        else
            chooser.setDialogTitle(NdStrings.getString("PickXmlSchema"));

        File chosenFile = null;
        if (chooser.showOpenDialog(NdUtil.getFrame(this)) == JFileChooser.APPROVE_OPTION)
        {
        chosenFile = chooser.getSelectedFile();
        // The chosen file's path is stored as the default directory, so the next chooser with an
        // empty entry field opens there.
        chooser.setDefaultDirectory(chosenFile.getAbsolutePath(), wizard.getBuilderContext().getProperties());
        }

        if (chosenFile != null)
        {
            String originalFileName = chosenFile.getName();
            String parentPath = chosenFile.getParent();
            String relativeParentPath = resource.getRelativePath(parentPath);
            String schemaFileName;
            if (relativeParentPath != null && relativeParentPath.length() != 0)
            {
                if (relativeParentPath.endsWith(File.separator))
                    schemaFileName = relativeParentPath + originalFileName;
                else
                    schemaFileName = relativeParentPath + File.separatorChar + originalFileName;
            }
            else
                schemaFileName = originalFileName;
            return schemaFileName;
        }
        return null;
    }

    /**
     * Add is enabled only after a successful pick; cancelling disables it even if the field still
     * holds earlier text.
     */
    private void chooseSchemaFile()
    {
        String s = chooseFileName(null, getSchemaPattern());
        if (s != null)
        {
        schemaField.setTextValue(s);
        setAddEnabled(true);
        }
        else
        setAddEnabled(false);
    }

    /**
     * Records the assembly of the chosen value mapper type for the later Add click and enables Add
     * only when a non-empty type name is selected. When no assembly info comes back, the
     * previously recorded name and hint path are kept.
     */
    private final class AssemblySelectionListener implements ActionListener
    {
        AssemblySelectionListener()
        {
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String className = valueMapperChooser.getTypeName();
            NdAssemblyInfo ai = valueMapperChooser.getAssemblyInfo2();
            if (ai != null)
            {
                assemblyFullName = ai.getFullName();
                assemblyHintPath = ai.getHintPath();
            }
            if (className != null && className.length() > 0)
                addButton2.setEnabled(true);
            else
                addButton2.setEnabled(false);
        }

    }

    /**
     * The class filter limits the types offered for browsing to NdValueMapperFactory.
     */
    private class ValueMapperFactoryChooser extends AssemblyTypeEditorPanel
    {
        ValueMapperFactoryChooser(NdAdvisorBuilderContext builderContext,
                String fullLabelText, String buttonText, String frameTitle)
        {
            super(builderContext, fullLabelText, buttonText, frameTitle);
            this.setClassFilter(new Class[] { NdValueMapperFactory.class });
        }
    }

    /**
     * Reads the current factory class name from whichever editor the last Advanced dialog built;
     * an unconfirmed text value becomes "", which the Add handler rejects with a beep.
     */
    final String getValueMapperName()
    {
        String className;
        if (valueMapperChooser != null)
            className = valueMapperChooser.getTypeName();
        else
        {
            try
            {
                className = classNameField.getStringValue();
            }
            catch (NdUnconfirmedValueException e)
            {
                className = "";
            }
        }
        return className;
    }

    /**
     * Builds and shows the Advanced dialog modally; changes take effect only when the user presses
     * OK, and remove or add clicks inside it only edit the dialog's own list model, except the
     * .NET assembly import and removal, which touch the resource's imported assembly list at once.
     */
    private void showAdvancedOptions()
    {
        // North: XPath Engine
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel topPanel = new JPanel();

        JComboBox xpathEngineCombo = null;

        // XPath engine name combo box
        if (!NdDotNETLib.isDotNETSupportEnabled())
        {
            ((FlowLayout) topPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            JLabel label = new JLabel(NdStrings.getString("XpathEngineLabel"));
            topPanel.add(label);
            String[] xpathNames = new String[] {
                NdStrings.getString("JavaXPathExpression"),
                NdStrings.getString("JaxenExpression"),
                NdStrings.getString("XpathExpression")
            };
            xpathEngineCombo = new JComboBox(xpathNames);
            topPanel.add(xpathEngineCombo);
            mainPanel.add(Box.createVerticalStrut(5));
            mainPanel.add(topPanel);
        }

        // Value mapper factories
        JPanel schemaLoadingPanel = new JPanel(new BorderLayout(5, 5));
        schemaLoadingPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                        NdStrings.getString("ValueMapperFactories")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel loadNorthPanel = new JPanel();
        loadNorthPanel.setLayout(new BorderLayout(10, 10));
        JPanel loadEntryPanel = new JPanel();
        loadEntryPanel.setLayout(new BorderLayout(5, 0));
        JButton browseButton = null;
        if (NdDotNETLib.isDotNETSupportEnabled())
        {
            valueMapperChooser =  new ValueMapperFactoryChooser(this.wizard.getBuilderContext(),
                NdStrings.getString("ValueMapperFactoryClassName"),
                NdStrings.getString("Browse"),
                NdStrings.getString("SelectValueMapperFactoryAssemblyAndClass"));
            valueMapperChooser.addSelectionListener(new AssemblySelectionListener());
            loadEntryPanel.add(valueMapperChooser, BorderLayout.CENTER);
        }
        else
        {
            // North: West
            loadEntryPanel.add(new JLabel(
                NdStrings.getString("ValueMapperFactoryClassName")), BorderLayout.WEST);
            // North: Center
            classNameField = new NdClassNameTextField();
            // The minimum width keeps the class name field usable beside the label and the Browse
            // button.
            classNameField.setMinimumWidth(300);
            classNameField.setConfirmerControl(null);
            loadEntryPanel.add(classNameField, BorderLayout.CENTER);
            // North: East: Browse
            browseButton = new JButton(NdStrings.getString("Browse"));
            NdUtil.applyAmpersandMnemonic(browseButton);
            loadEntryPanel.add(browseButton, BorderLayout.EAST);
            browseButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        NdDevProjectResource pr = wizard.getBuilderContext().getProjectManager().getCurrentProject();
                        ClassTreePane ctPane = new ClassTreePane(pr);
                        Object[] options = new Object[] {
                            NdDialogFactory.ND_OK_OPTION,
                            NdDialogFactory.ND_CANCEL_OPTION
                        };
                        NdAdvisorBuilderContext context = wizard.getBuilderContext();
                        int doit =
                            context.getDialogs().showEditorDialog(
                                context.getMainFrame(),
                                ctPane,
                                NdStrings.getString("ClassSelectionDialog"),
                                null,
                                JOptionPane.OK_CANCEL_OPTION,
                                options,
                                NdDialogFactory.ND_OK_OPTION);
                        // 0 is taken as the OK choice, the first entry of options; a non-leaf
                        // selection gives a null name and leaves the field and Add button
                        // untouched.
                        if (doit == 0)
                        {
                            String className = ctPane.getSelectedClassName();
                            if (className != null)
                            {
                                addButton2.setEnabled(true);
                                classNameField.setTextValue(className);
                            }
                        }
                    }
                }
            );
        }
        loadNorthPanel.add(loadEntryPanel, BorderLayout.NORTH);
        // North: CENTER: East
        JPanel loadControlsPanel = new JPanel();
        // Top alignment plus the glue added below keeps the Add and Remove buttons at the top of
        // their column instead of centred.
        loadControlsPanel.setAlignmentY(0.0f);
        loadControlsPanel.setLayout(new BoxLayout(loadControlsPanel, BoxLayout.Y_AXIS));
        addButton2 = new JButton(NdStrings.getString("Add"));
        addButton2.setName("AddButton");
        addButton2.setEnabled(false);
        // An unbounded maximum width with the preferred height lets BoxLayout stretch the buttons
        // to one column width without growing them vertically.
        addButton2.setMaximumSize(new Dimension(Integer.MAX_VALUE, addButton2.getPreferredSize().height));
        final JButton removeButton = new JButton(NdStrings.getString("Remove"));
        removeButton.setEnabled(false);
        removeButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, removeButton.getPreferredSize().height));
        if (browseButton != null)
            NdUtil.makeComponentsSameWidth(new Component[] { addButton2, removeButton, browseButton });
        else
            NdUtil.makeComponentsSameWidth(new Component[] { addButton2, removeButton });
        loadControlsPanel.add(Box.createVerticalStrut(5));
        loadControlsPanel.add(addButton2);
        loadControlsPanel.add(Box.createVerticalStrut(5));
        loadControlsPanel.add(removeButton);
        loadControlsPanel.add(Box.createVerticalGlue());
        loadNorthPanel.add(loadControlsPanel, BorderLayout.EAST);
        // North: CENTER: CENTER
        final DefaultListModel loadedSchemaListModel = new DefaultListModel();
        final JList loadedSchemaList = new JList(loadedSchemaListModel);
        // Selection only enables Remove; the Remove handler disables it again once nothing is
        // selected.
        loadedSchemaList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e) {
                if (loadedSchemaList.getSelectedIndex() > -1)
                    removeButton.setEnabled(true);
            }
        });
        JScrollPane loadedSchemaListScrollPane = new JScrollPane(loadedSchemaList);
        loadedSchemaListScrollPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        addButton2.addActionListener(
            new ActionListener(){
                    public void actionPerformed(ActionEvent e)
                    {
                        String vmName = getValueMapperName();
                        // contains compares with equals, so duplicates are rejected only on an
                        // exact, case-sensitive match, for example "a.B" and "a.b" can both be
                        // added.
                        if (vmName.length() < 1)
                        {
                        getToolkit().beep();
                        return;
                    }
                        if (loadedSchemaListModel.contains(vmName))
                        {
                        getToolkit().beep();
                        return;
                    }
                        // The name is listed before the assembly import is tried, so a failed
                        // import is reported but the entry stays in the list.
                        loadedSchemaListModel.addElement(vmName);
                        if (NdDotNETLib.isDotNETSupportEnabled())
                        {
                            NdImportedAssemblyManager mgr =
                                resource.getImportedAssemblyList();

                        if (assemblyFullName != null)
                        {
                                if (!mgr.isImported(assemblyFullName))
                                {
                        try
                        {
                                        mgr.addAssemblyFrom(assemblyHintPath);
                        }
                        catch (Exception ex)
                        {
                            reportError(ex);
                        }
                                }
                        }
                        }
                    }
                }
        );
        removeButton.addActionListener(
            new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
            {
                // After removing a class on the .NET path, its assembly is removed from the
                // imported list only when no remaining entry resolves to the same assembly name.
                // Example: with A and B both from assembly X, removing A keeps X; removing B
                // afterwards removes X. Entries whose class cannot be loaded are skipped in the
                // scan and do not keep an assembly in use.
                int k = loadedSchemaList.getSelectedIndex();
                if (k != -1)
                {
                    String vmName = (String) loadedSchemaListModel.elementAt(k);
                    loadedSchemaListModel.removeElementAt(k);
                    if (NdDotNETLib.isDotNETSupportEnabled())
                    {
                        try
                        {
                            Class clsjvm = NdDefaultClassLoadingContext.classForName(
                                NdAdvisorExternalClassProvider.getClassLoadingContext(
                                    resource.getClassProvider()), vmName);
                            String type = NdDotNETLib.getAssemblyName(clsjvm);
                            if (type != null)
                            {
                                // So an assembly from this class was added.
                                // See if anybody else references it:
                                boolean isUnused = true;
                                DefaultListModel defaultListModel = (DefaultListModel)loadedSchemaList.getModel();
                                for (int k1 = 0; k1 < defaultListModel.size(); k1++)
                                {
                                    String vmName2 = (String) defaultListModel.elementAt(k1);
                                    try
                                    {
                                        Class clsjvm2 = NdDefaultClassLoadingContext.classForName(
                                            NdAdvisorExternalClassProvider.getClassLoadingContext(
                                                resource.getClassProvider()), vmName2);
                                        String type2 = NdDotNETLib.getAssemblyName(clsjvm2);
                                        if (type.equals(type2))
                                        {
                                            isUnused = false;
                                            break;
                                        }
                                    }
                                    catch (ClassNotFoundException cnf2)
                                    {
                                    }
                                }
                                if (isUnused)
                                {
                                    NdImportedAssemblyManager mgr =
                                        resource.getImportedAssemblyList();
                                    if (mgr.isImported(type))
                                    {
                                        try
                                        {
                                            mgr.removeAssembly(type);
                                        }
                                        catch (Exception ex)
                                        {
                                            reportError(ex);
                                        }
                            }
                        }
                    }
                }
                        catch (ClassNotFoundException cnf)
                        {
                        }
                    }
            }
            // Remove is disabled only when the removal left no selection.
            if (loadedSchemaList.getSelectedIndex() == -1)
                removeButton.setEnabled(false);
            }
        }
        );
        loadNorthPanel.add(loadedSchemaListScrollPane, BorderLayout.CENTER);
        schemaLoadingPanel.add(loadNorthPanel, BorderLayout.CENTER);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(schemaLoadingPanel);
        mainPanel.add(Box.createVerticalGlue());

        // Set the initial values:
        if (!NdDotNETLib.isDotNETSupportEnabled())
        {
            String xpath;
            // With no stored engine, the combo entry matching the default Java XPath name ignoring
            // case is selected; if none matches, the combo keeps its first item. A stored value is
            // selected by exact equals, so it must match an entry's text.
            if ((xpath = resource.getXPath()) == null)
            {
                xpath = NdXPathExpressionBuilderFactory.getDefaultJavaXPathName(); // use default.
                for (int k = 0; k < xpathEngineCombo.getItemCount(); k++)
                {
                    String s = xpathEngineCombo.getItemAt(k).toString();
                    if (s.equalsIgnoreCase(xpath))
                    {
                        xpathEngineCombo.setSelectedIndex(k);
                        break;
                    }
                }
            }
            else
                xpathEngineCombo.setSelectedItem(xpath);
        }
        // The list starts from the resource's current value mappers, so the list applied on OK
        // includes unchanged entries as well as edits.
        String vmNames[] = resource.getValueMappers();
        int vmCount = vmNames.length;
        for (int j = 0; j < vmCount; j++)
            loadedSchemaListModel.addElement(vmNames[j]);

        String s = wizard.getBuilderContext().getDialogs().showCustomMessageDialog(
            wizard.getBuilderContext().getMainFrame(),
            mainPanel,
            NdStrings.getString("AdvancedOptionsForXMLWizard"),
            JOptionPane.PLAIN_MESSAGE,
            NdDialogFactory.ND_OK_CANCEL_OPTIONS,
            NdDialogFactory.ND_OK_OPTION);
        if (NdDialogFactory.ND_OK_OPTION.equals(s))
        {
            try
            {
                // The selected engine text is used as a class name and instantiated before
                // anything is applied; a failure to load or instantiate lands in the catch, so no
                // schemas are reloaded and no settings are applied.
                if (!NdDotNETLib.isDotNETSupportEnabled())
                {
                    // Instantiate the object to assure it can be instantiated.
                    Class.forName(xpathEngineCombo.getSelectedItem().toString()).newInstance();
                }
                // Steps run in this order: reload schemas, set the XPath engine, then set value
                // mappers; an exception in any step reports it and skips the steps after it.
                reloadSchemas();
                if (!NdDotNETLib.isDotNETSupportEnabled())
                    wizard.applyXPath(resource, xpathEngineCombo.getSelectedItem().toString(), this);
                int vmCnt = loadedSchemaList.getModel().getSize();
                String[] newNames = new String[vmCnt];
                for (int k = 0; k < vmCnt; k++)
                    newNames[k] = (String)loadedSchemaList.getModel().getElementAt(k);
                // The wizard first gets an empty array and then the full list from the dialog, so
                // entries removed in the dialog are not carried over from the previous set.
                wizard.applyValueMappers(resource, new String[0], this);
                wizard.applyValueMappers(resource, newNames, this);
            }
            catch (Exception e)
            {
                reportError(e);
            }
        }
    }

    /**
     * Re-adds every listed schema to the resource in its original order. tempRes and originalList
     * snapshot the resource and list first; on a cancelled locate, a failed retry, any other
     * resource error or a runtime exception, the resource is merged back from the snapshot and the
     * old list restored. Example: with [a.xsd, b.xsd] and b.xsd missing, the user is asked to
     * locate it; picking sub/b2.xsd gives [a.xsd, sub/b2.xsd], cancelling restores [a.xsd, b.xsd].
     */
    private void reloadSchemas()
    {
        NdDefXmlClassProviderResource tempRes = (NdDefXmlClassProviderResource) resource.clone();
        String[] originalList = getStringList();

        try
        {
            int sz = originalList.length;
            // The overridden removeItem also drops each schema from the resource, so the re-adds
            // below start from a resource without them.
            for (int ix = 0; ix < sz; ix++)
                this.removeItem(originalList[ix]);

            for (int ix = 0; ix < sz; ix++)
            {
                String schemaToLoad = originalList[ix];
                try
                {
                    wizard.addSchemaWithRecovery(resource, schemaToLoad, this, false);
                }
                catch (NdResourceException e)
                {
                    if (e.getException() instanceof FileNotFoundException )
                    {
                        getToolkit().beep();
                        new OkDialog(NdUtil.getFrame(this),
                            NdStrings.formatWithOne("FileNotFound",
                            schemaToLoad)).showDialog2();
                        schemaToLoad = chooseFileName(NdStrings.formatWithOne("LocateFile",
                            schemaToLoad), getSchemaPattern());
                        if (schemaToLoad == null)
                        {
                            resource.merge(tempRes);
                            this.setStringList(originalList);
                            return;
                        }
                        else
                        {
                            try
                            {
                                wizard.addSchemaWithRecovery(resource, schemaToLoad, this, false);
                            }
                            catch (NdResourceException ex)
                            {
                                reportError(ex);
                                resource.merge(tempRes);
                                this.setStringList(originalList);
                                return;
                            }
                        }
                    }
                    else
                    {
                        reportError(e);
                        resource.merge(tempRes);
                        this.setStringList(originalList);
                        return;
                    }
                }
                // super.insertItem is used because the schema was already added to the resource
                // above; the overridden insertItem would add it a second time.
                super.insertItem(schemaToLoad, ix);
            }
        }
        catch (RuntimeException e)
        {
            resource.merge(tempRes);
            this.setStringList(originalList);
            throw e;
		}
    }

    /**
     * Toggles Add on every key release: enabled when the unconfirmed text is non-empty, disabled
     * when it is empty. It reads the outer schemaField, which is this instance once
     * createEntryField has run.
     */
    private class SchemaTextField
        extends NdTextField
    {
        @Override
        public void processFieldPartKeyEvent(NdFieldPart source, KeyEvent e)
        {
            switch (e.getID())
            {
                case KeyEvent.KEY_RELEASED:
                {
                    if (schemaField.getUnconfirmedStringValue().length() > 0)
                        setAddEnabled(true);
                    else
                        setAddEnabled(false);
                    break;
                }
            }
        }
    }

    static String getAddSchemaErrorText()
    {
        return NdStrings.getString("ErrorAddingSchema");
    }

    static String getXpathSchemaErrorText()
    {
        return NdStrings.getString("ErrorXpathSchema");
    }

    /**
     * Returns a ';'-separated list of wildcard patterns; chooseFileName keeps only the part after
     * each first dot, so subclasses can override this to offer other extensions.
     */
    protected String getSchemaPattern() {
        return "*.xsd";
    }

    @Override
    protected NdFieldImpl createEntryField()
    {
        // Stored in schemaField so the pick button and chooseFileName can read the entry text.
        schemaField = new SchemaTextField();
        schemaField.setName("ItemEntryField");
        return schemaField;
    }

    /**
     * With a resource set, the schema is added to the resource first and listed only if that
     * succeeds; argument or resource errors are reported and false is returned with the list
     * unchanged. Without a resource, the name is only listed. On success the entry text is
     * selected so the next typing replaces it.
     */
    @Override
    protected synchronized boolean insertItem(String s, int i)
    {
        boolean ok = false;
        if (resource != null)
        {
            try
            {
                wizard.addSchemaWithRecovery(resource, s, this, false);
                ok = super.insertItem(s, i);
                if (ok) getEntryField().selectAll();
            } catch (IllegalArgumentException ill) {
                reportError(ill);
            } catch (NdResourceException ir){
                reportError(ir);
            }
        }
        else
        {
            ok = super.insertItem(s, i);
            if (ok) getEntryField().selectAll();
        }
        return ok;
    }

    /**
     * The schema is removed from the resource before the list; if either throws, the error is
     * reported, false is returned and the name is not removed from the list.
     */
    @Override
    protected synchronized boolean removeItem(String s)
    {
        try
        {
            if (resource != null)
                resource.removeXmlSchema(s);
            return super.removeItem(s);
        }
        catch (Exception e)
        {
            reportError(e);
            return false;
        }
    }

    protected String getListLabel()
    {
        return NdStrings.getString("XmlSchemaList") + NdLocalizedConstants.getColon();
    }

    /**
     * Synchronized like insertItem and removeItem, so a resource swap does not interleave with an
     * add or remove in progress.
     */
    public synchronized void setResource(NdDefXmlClassProviderResource res) {
        resource = res;
    }

    /**
     * Shows the project classpath as a single-selection tree for the Browse button; with no
     * current project, null attributes are passed to buildClasspathNode.
     */
    private class ClassTreePane extends JScrollPane
    {
        private NdDevProjectResource projectResource;
        private JTree tree = new JTree();

        ClassTreePane(NdDevProjectResource projectResource)
        {
            super();
            this.projectResource = projectResource;
            this.setViewportView(tree);
            this.setPreferredSize(new Dimension(400,250));
            this.setBorder(new BevelBorder(BevelBorder.LOWERED));
            tree.setCellRenderer(new ClassPathTreeCellRenderer(false));
            loadClassTree();
        }

        /**
         * Only a selected leaf counts as a class; its node text is returned as the class name, and
         * any other selection yields null.
         */
        public String getSelectedClassName()
        {
            String className = null;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if ((node != null) && (node.isLeaf()))
                className = node.toString();
            return className;
        }

        private void loadClassTree()
        {
            NdProjectAttributes prjAtt = null;
            if (projectResource != null)
                prjAtt = projectResource.getProjectAttributes2();
            DefaultMutableTreeNode root = buildClasspathNode(prjAtt,
                null,
                XmlSchemaPanel.this.wizard.getBuilderContext(),
                false);
            tree.setModel(new DefaultTreeModel(root, false));

            TreeSelectionModel tsm = tree.getSelectionModel();
            tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.setSelectionModel(tsm);
        }
    }
}

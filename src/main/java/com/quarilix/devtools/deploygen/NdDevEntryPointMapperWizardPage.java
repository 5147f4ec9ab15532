/*
 * Builds and drives a wizard page that sets up a rule service entry point in one of two modes: a
 * list of mapped classes, or class wrapping, where a wrapping class, an initializer method and an
 * optional result extractor method are picked from combo boxes. The constructor lays out the
 * controls and runs a first enablement pass. On its first call only, initPage reads the read-only
 * flag, fills the combos and loads the stored settings from the selected resource; every call then
 * ends in updateEnabledStates. The combos get their items from inner providers that ask the
 * NdDeploymentEntityExtractor for allowable names and methods, and choosing another wrapping class
 * reloads both method combos. The radio buttons and the check box route through actionPerformed
 * back to updateEnabledStates, while isPageComplete and isFinishEnabled read the chosen controls
 * to decide whether the wizard may finish.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevExternalMethodResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.ActionTable;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.devtools.ui.ObjectTableModel;
import com.quarilix.devtools.ui.TableSorter2;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.engines.rules.interf.NdSrlFunctional;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlArgumentsObjectFactory;
import com.quarilix.server.deploygen.NdDeploymentEntityExtractor;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Wizard page for configuring the object mapping of an entry point:
 * either a table of mapped classes, or class wrapping with an
 * initializer method and an optional result extractor method.
 */
public class NdDevEntryPointMapperWizardPage 
    extends WizardPage
    implements ActionListener
{
    /** Constant indicating that an index is empty. */
    public static final int NO_INDEX = -1;

    /** Whether this page has been shown at least once. */
    private boolean pageInitialized = false;

    /**
     * Shared empty array that the method lookups return when no wrapping class name is usable or
     * the server call fails, so callers get a zero-length array instead of null.
     */
    private static final NdExternalMethod[] NO_METHODS = new NdExternalMethod[0];

    /**
     * Owning wizard. Its builder context supplies the combos, the error display, the help launcher
     * and the resources, and its edited object gives the read-only flag.
     */
    private com.quarilix.devtools.deploygen.NdDevEntryPointSelectionWizard wizard;

    //------------------------------------------------------------
    // controls for selecting whether to use class wrapping
    //------------------------------------------------------------
    private JRadioButton withoutWrappingRadio = new JRadioButton();
    /**
     * Both radios join one ButtonGroup in buildLayout, so selecting one deselects the other;
     * withoutWrappingRadio starts selected.
     */
    private JRadioButton withWrappingRadio = new JRadioButton();

    //------------------------------------------------------------
    // configuration of the objects we are editing
    //------------------------------------------------------------
    private NdDeployRulesServiceEntryPointConfig entryPointConfig;
    /**
     * Source of the allowable wrapping class names, initializer and extractor methods, and stored
     * method lookups. Its calls may throw NdServerException, which each caller here shows through
     * the query manager instead of passing on.
     */
    private NdDeploymentEntityExtractor extractor = null;
    /**
     * Set from the edited resource by readReadOnlyState on the first initPage call. Until then it
     * stays false, so the constructor's enablement pass treats the page as editable.
     */
    private boolean readOnly = false;

    //------------------------------------------------------------
    // controls for editing the non-class-wrapped fields
    //------------------------------------------------------------
    MappedClassesTable mappedClassesTable;
    /**
     * The four buttons are handed to mappedClassesTable in buildLayout, and updateEnabledStates
     * enables each one only while the table's own button of the same role is also enabled.
     */
    private JButton addButton = new JButton(NdStrings.getString("Add") + "...");
    private JButton removeButton = new JButton(NdStrings.getString("Remove"));
    private JButton moveUpButton = new JButton(NdStrings.getString("MoveUp"));
    private JButton moveDownButton = new JButton(NdStrings.getString("MoveDown"));

    //------------------------------------------------------------
    // controls for editing the class-wrapped fields
    //------------------------------------------------------------
    NdDevComboBox wrappingClassCombo;
    /**
     * Both this combo and extractorCombo depend on the wrapping class: their item providers ask
     * for the methods of whatever class wrappingClassCombo currently holds.
     */
    private NdDevComboBox initializerCombo;
    private JCheckBox useResultExtractionCheck;
    private NdDevComboBox extractorCombo;

    /**
     * Stores the wizard and extractor before buildLayout, because the layout passes the wizard's
     * builder context to the table and to every combo. updateEnabledStates must follow the layout
     * since it reads and sets those controls. No resource is loaded here; that waits for initPage.
     */
    public NdDevEntryPointMapperWizardPage(NdDevEntryPointSelectionWizard wizard, NdDeploymentEntityExtractor extractor) {
        super();
        this.extractor = extractor;
        this.wizard = wizard;
        buildLayout();
        updateEnabledStates();
    }

    /**
     * Nests BorderLayout panels in two blocks: the without-wrapping radio over the mapped-classes
     * table with its buttons, then the with-wrapping radio over the class and initializer combos,
     * the check box and the further indented extractor combo. Each blank label in a WEST slot with
     * a 20-pixel gap indents a group under its heading.
     */
    private void buildLayout() {
        setTitle(NdStrings.getString("ConfigureObjectMappingForEntryPoint"));

        withoutWrappingRadio.setText(NdStrings.getString("WithoutClassWrapping"));
        withoutWrappingRadio.setFont(NdDevFont.getFonts().getDefaultFont());
        // A fresh page shows the mapped-classes mode until loadFromResource reads a stored
        // configuration.
        withoutWrappingRadio.setSelected(true);
        withoutWrappingRadio.addActionListener(this);
        JPanel withoutWrappingRadioPanel5 = new JPanel(new BorderLayout(0, 0));
        withoutWrappingRadioPanel5.add(withoutWrappingRadio, BorderLayout.WEST);

        //--------------------------------------------------------
        // buttons associated with this table
        //--------------------------------------------------------
        addButton.setFont(NdDevFont.getFonts().getDefaultFont());
        removeButton.setFont(NdDevFont.getFonts().getDefaultFont());
        moveUpButton.setFont(NdDevFont.getFonts().getDefaultFont());
        moveDownButton.setFont(NdDevFont.getFonts().getDefaultFont());

        JPanel mappedClassButtonsPanelRow1 = new JPanel(new BorderLayout(0, 5));
        mappedClassButtonsPanelRow1.add(addButton, BorderLayout.NORTH);
        mappedClassButtonsPanelRow1.add(removeButton, BorderLayout.CENTER);

        JPanel mappedClassButtonsPanelRow2 = new JPanel(new BorderLayout(0, 5));
        mappedClassButtonsPanelRow2.add(moveUpButton, BorderLayout.NORTH);
        mappedClassButtonsPanelRow2.add(moveDownButton, BorderLayout.CENTER);

        JPanel mappedClassButtonsPanel = new JPanel(new BorderLayout(0, 5));
        mappedClassButtonsPanel.add(mappedClassButtonsPanelRow1, BorderLayout.NORTH);
        mappedClassButtonsPanel.add(mappedClassButtonsPanelRow2, BorderLayout.CENTER);

        JPanel mappedClassButtonsPanel2 = new JPanel(new BorderLayout(10, 0));
        mappedClassButtonsPanel2.add(mappedClassButtonsPanel, BorderLayout.NORTH);

        // The table must exist before the buttons are attached and before updateEnabledStates
        // runs, since that method reads its model and its buttons.
        mappedClassesTable = new MappedClassesTable(wizard.getBuilderContext());

        JScrollPane mappedClassesTableScroller = new JScrollPane(mappedClassesTable);
        mappedClassesTable.setPreferredScrollableViewportSize(new Dimension(100, 125));
        // The header is dropped because the table shows a single column of class names.
        mappedClassesTable.setTableHeader(null);
        mappedClassesTable.setForeground(RuleResourceBase.textForeground);
        mappedClassesTable.setGridColor(RuleResourceBase.textForeground);

        //--------------------------------------------------------
        // associate the buttons with the table
        //--------------------------------------------------------
        mappedClassesTable.setAddButton(addButton);
        mappedClassesTable.setMoveUpButton(moveUpButton);
        mappedClassesTable.setMoveDownButton(moveDownButton);
        mappedClassesTable.setRemoveButton(removeButton);

        JPanel withoutWrappingRadioPanelParameters = new JPanel(new BorderLayout(10, 0));
        JLabel customObjectParametersLabel = new JLabel(NdStrings.getString("MappedClasses") + NdLocalizedConstants.getColon());
        customObjectParametersLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        withoutWrappingRadioPanelParameters.add(customObjectParametersLabel, BorderLayout.NORTH);
        withoutWrappingRadioPanelParameters.add(mappedClassesTableScroller, BorderLayout.CENTER);
        withoutWrappingRadioPanelParameters.add(mappedClassButtonsPanel2, BorderLayout.EAST);

        JPanel withoutWrappingRadioPanel3 = new JPanel(new BorderLayout(20, 0));
        withoutWrappingRadioPanel3.add(new JLabel(" "), BorderLayout.WEST);
        withoutWrappingRadioPanel3.add(withoutWrappingRadioPanelParameters, BorderLayout.CENTER);

        JPanel withoutWrappingRadioPanel2 = new JPanel(new BorderLayout(0, 5));
        withoutWrappingRadioPanel2.add(withoutWrappingRadioPanel5, BorderLayout.NORTH);
        withoutWrappingRadioPanel2.add(withoutWrappingRadioPanel3, BorderLayout.CENTER);

        JPanel withoutWrappingRadioPanel = new JPanel(new BorderLayout(20, 0));
        withoutWrappingRadioPanel.add(new JLabel(" "), BorderLayout.WEST);
        withoutWrappingRadioPanel.add(withoutWrappingRadioPanel2, BorderLayout.CENTER);

        withWrappingRadio.setText(NdStrings.getString("WithClassWrapping"));
        withWrappingRadio.setFont(NdDevFont.getFonts().getDefaultFont());
        withWrappingRadio.addActionListener(this);
        JPanel withWrappingRadioPanel2 = new JPanel(new BorderLayout(0, 0));
        withWrappingRadioPanel2.add(withWrappingRadio, BorderLayout.WEST);

        // Grouping makes the two modes mutually exclusive, so isClassWrappingSelected alone tells
        // which mode is in use.
        ButtonGroup group = new ButtonGroup();
        group.add(withWrappingRadio);
        group.add(withoutWrappingRadio);

        JLabel wrappingClassLabel = new JLabel(NdStrings.getString("WrappingClass") + NdLocalizedConstants.getColon());
        JPanel wrappingClassPanel = new JPanel(new BorderLayout(10, 0));
        wrappingClassLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        wrappingClassPanel.add(wrappingClassLabel, BorderLayout.WEST);
        wrappingClassCombo = new NdDevComboBox(wizard.getBuilderContext());
        wrappingClassCombo.setFont(NdDevFont.getFonts().getDefaultFont());
        wrappingClassCombo.setComboItemSource(new WrappingClassItemProvider());
        wrappingClassCombo.addComboListener(new ComboBoxListener() {
            @Override
            public void onNdComboBoxEvent(ComboBoxEvent l) {
                // reload the method lists when another wrapping class is chosen
                if (l.getId() == ComboBoxEvent.ITEM_SELECTED) {
                    // Only events from the wrapping class combo trigger a reload.
                    if (l.getSource() == wrappingClassCombo) {
                        // Each load asks the extractor again for the newly selected class, then
                        // selects the first method it finds or clears the combo.
                        loadInitializerMethods();
                        loadResultExtractors();
                    }
                }
            }
        });
        wrappingClassPanel.add(wrappingClassCombo, BorderLayout.CENTER);

        JLabel initMethodLabel = new JLabel(NdStrings.getString("InitializerMethod") + NdLocalizedConstants.getColon());
        JPanel initMethodPanel = new JPanel(new BorderLayout(10, 0));
        initMethodLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        initMethodPanel.add(initMethodLabel, BorderLayout.WEST);
        initializerCombo = new NdDevComboBox(wizard.getBuilderContext());
        initializerCombo.setFont(NdDevFont.getFonts().getDefaultFont());
        initializerCombo.setComboItemSource(new InitializerItemProvider());
        initMethodPanel.add(initializerCombo, BorderLayout.CENTER);

        JPanel useResultExtractionPanel = new JPanel(new BorderLayout(10, 0));
        useResultExtractionCheck = new JCheckBox(NdStrings.getString("UseResultExtraction"));
        useResultExtractionCheck.setFont(NdDevFont.getFonts().getDefaultFont());
        useResultExtractionCheck.addActionListener(this);
        useResultExtractionPanel.add(useResultExtractionCheck, BorderLayout.WEST);

        JLabel extractorMethodLabel = new JLabel(NdStrings.getString("ExtractorMethod") + NdLocalizedConstants.getColon());
        JPanel extractionMethodPanel = new JPanel(new BorderLayout(10, 0));
        extractorMethodLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        extractionMethodPanel.add(extractorMethodLabel, BorderLayout.WEST);
        extractorCombo = new NdDevComboBox(wizard.getBuilderContext());
        extractorCombo.setFont(NdDevFont.getFonts().getDefaultFont());
        extractorCombo.setComboItemSource(new ResultExtractorItemProvider());
        extractionMethodPanel.add(extractorCombo, BorderLayout.CENTER);

        JPanel withWrappingRadioPanel4 = new JPanel(new BorderLayout(20, 0));
        withWrappingRadioPanel4.add(new JLabel(" "), BorderLayout.WEST);
        withWrappingRadioPanel4.add(extractionMethodPanel, BorderLayout.CENTER);

        JPanel withWrappingRadioPanelPanel3 = new JPanel(new BorderLayout(0, 5));
        withWrappingRadioPanelPanel3.add(wrappingClassPanel, BorderLayout.NORTH);
        withWrappingRadioPanelPanel3.add(initMethodPanel, BorderLayout.CENTER);

        JPanel withWrappingRadioPanelPanel2 = new JPanel(new BorderLayout(0, 5));
        withWrappingRadioPanelPanel2.add(withWrappingRadioPanelPanel3, BorderLayout.NORTH);
        withWrappingRadioPanelPanel2.add(useResultExtractionPanel, BorderLayout.CENTER);

        JPanel withWrappingRadioPanelPanel = new JPanel(new BorderLayout(0, 5));
        withWrappingRadioPanelPanel.add(withWrappingRadioPanelPanel2, BorderLayout.NORTH);
        withWrappingRadioPanelPanel.add(useResultExtractionPanel, BorderLayout.CENTER);

        JPanel withWrappingRadioPanel2Panel = new JPanel(new BorderLayout(0, 5));
        withWrappingRadioPanel2Panel.add(withWrappingRadioPanelPanel, BorderLayout.NORTH);
        withWrappingRadioPanel2Panel.add(withWrappingRadioPanel4, BorderLayout.CENTER);

        JPanel withWrappingRadioPanel3 = new JPanel(new BorderLayout(20, 0));
        withWrappingRadioPanel3.add(new JLabel(" "), BorderLayout.WEST);
        withWrappingRadioPanel3.add(withWrappingRadioPanel2Panel, BorderLayout.CENTER);

        JPanel withWrappingRadioPanel = new JPanel(new BorderLayout(0, 5));
        withWrappingRadioPanel.add(withWrappingRadioPanel2, BorderLayout.NORTH);
        withWrappingRadioPanel.add(withWrappingRadioPanel3, BorderLayout.CENTER);

        JPanel withWrappingPanel = new JPanel(new BorderLayout(20, 0));
        withWrappingPanel.add(new JLabel(" "), BorderLayout.WEST);
        withWrappingPanel.add(withWrappingRadioPanel, BorderLayout.CENTER);

        JPanel wrapperOptionsPanel = new JPanel(new BorderLayout(0, 5));
        wrapperOptionsPanel.add(withoutWrappingRadioPanel, BorderLayout.NORTH);
        wrapperOptionsPanel.add(withWrappingPanel, BorderLayout.CENTER);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
        contentPanel.add(wrapperOptionsPanel, BorderLayout.NORTH);

        // The combos are made non-editable, so their values can only come from the provider item
        // lists.
        wrappingClassCombo.setEditable(false);
        initializerCombo.setEditable(false);
        extractorCombo.setEditable(false);

        // Matching the label widths makes the wrapping class and initializer combos start at the
        // same horizontal position.
        NdUtil.makeComponentsSameWidth(new Component[]{wrappingClassLabel, initMethodLabel});

        getBody().add(contentPanel);
    }

    /**
     * Returns an empty array when the server call fails, after the error is shown. A null returned
     * by the extractor is passed through, and WrappingClassItemProvider checks for it.
     */
    private String[] getWrappingClassNames() {
        String[] names = new String[0];
        try {
            names = extractor.getAllowableClassWrappingClassNames();
        } catch (NdServerException sex) {
            wizard.getBuilderContext().getQueryManager().showException(sex);
        }
        return names;
    }

    /**
     * Reads the selected wrapping class; a null or empty name yields NO_METHODS without asking the
     * server. For example, with nothing chosen in wrappingClassCombo this returns a zero-length
     * array and the initializer combo stays empty.
     */
    private NdExternalMethod[] getInitializerMethods() {
        NdExternalMethod[] methods = NO_METHODS;
        String wrappingClass = getSelectedWrappingClassName();
        if (wrappingClass != null) {
            try {
                String className = wrappingClass.toString();
                if (className != null && className.length() > 0) {
                    methods = extractor.getAllowableClassWrappingClassInitializers(className);
                }
            } catch (NdServerException sex) {
                wizard.getBuilderContext().getQueryManager().showException(sex);
            }
        }
        return methods;
    }

    /**
     * Mirrors getInitializerMethods but asks for result extractors of the selected class. It
     * returns NO_METHODS when no class is chosen or the call fails.
     */
    private NdExternalMethod[] getResultExtractorMethods() {
        NdExternalMethod[] methods = NO_METHODS;
        String wrappingClass = getSelectedWrappingClassName();
        if (wrappingClass != null) {
            try {
                String className = wrappingClass.toString();
                if (className != null && className.length() > 0) {
                    methods = extractor.getAllowableResultExtractors(className);
                }
            } catch (NdServerException sex) {
                wizard.getBuilderContext().getQueryManager().showException(sex);
            }
        }
        return methods;
    }

    public boolean isClassWrappingSelected() {
        return withWrappingRadio.isSelected();
    }

    public MappedClassesTable getMappedClassesTable() {
        return mappedClassesTable;
    }

    /**
     * getSorterModel casts the table's model to MappedClassesModel. The first updateEnabledStates
     * call, in the constructor, has already installed one.
     */
    public String[] getMappedClassNames() {
        return (String[]) mappedClassesTable.getSorterModel().toStringArray();
    }

    /**
     * Get the selected wrapping class name, or null if the combo
     * does not have a selected item.
     */
    public String getSelectedWrappingClassName() {
        // An empty string counts the same as no selection, so callers only need a null check; for
        // example, an item whose text is "" gives null.
        Object item = wrappingClassCombo.getItemValue2();
        return (item == null || item.toString().length() == 0) ? null : item.toString();
    }

    /**
     * Get the selected wrapping initializer method, or null if the combo
     * does not have a selected item.
     */
    public NdExternalMethod getSelectedInitializerMethod() {
        Object item = initializerCombo.getItemValue2();
        // Same null rule as the wrapping class. A non-empty value is cast to NdExternalMethod,
        // which matches what MethodItem.getItemValue returns.
        return (item == null || item.toString().length() == 0) ? null : (NdExternalMethod) item;
    }

    /**
     * Get whether to do result extraction.
     */
    public boolean isResultExtractionSelected() {
        return useResultExtractionCheck.isSelected();
    }

    /**
     * Get the selected wrapping result extractor method, or null if the combo
     * does not have a selected item.
     */
    public NdExternalMethod getSelectedResultExtractor() {
        // Same rules as getSelectedInitializerMethod, applied to the extractor combo.
        Object item = extractorCombo.getItemValue2();
        return (item == null || item.toString().length() == 0) ? null : (NdExternalMethod) item;
    }

    //------------------------------------------------------------
    // WizardPage
    //------------------------------------------------------------
    @Override
    public void initPage(Object selection) {
        //------------------------------------------------------------
        // ensure the combo is populated only on the first pass so
        // we aren't constantly refreshing the lists of items
        //------------------------------------------------------------
        if (!pageInitialized) {
            // The flag is set before loading, so later visits keep whatever the user changed
            // instead of reloading it. The read-only state is read first because each load method
            // sets combo enablement from it. Defaults come before loadFromResource, so the lists
            // exist when stored values are selected.
            pageInitialized = true;
            //------------------------------------------------------------
            // these only need to be set once
            //------------------------------------------------------------
            readReadOnlyState();
            initDefaults();
            loadFromResource(selection);
        }
        //------------------------------------------------------------
        // update the enablement needed on every pass including first
        //------------------------------------------------------------
        updateEnabledStates();
    }

    /**
     * A null selection returns early and leaves the defaults in place. Otherwise the stored
     * mapping classes decide the mode. For example, a config with classes {"a.B"} and no arguments
     * object factory selects the without-wrapping radio and rebuilds the table with that one row.
     */
    private void loadFromResource(Object rawResource) {
        //------------------------------------------------------------
        // populate our display elements with values from the resource
        //------------------------------------------------------------
        NdDevRuleServiceEntryPointResource resource = (NdDevRuleServiceEntryPointResource) rawResource;

        if (resource == null)
            return;

        // Must be assigned before any MappedClassesModel is built, because that model's
        // constructor reads entryPointConfig.
        entryPointConfig = resource.getEntryPointConfig();

        // A missing configuration is handled the same as one with no mapping classes.
        String[] mappingClasses = (entryPointConfig == null) ? null : entryPointConfig.getSrlMappingClass();
        boolean hasMappingClasses = (mappingClasses != null && mappingClasses.length > 0);
        if (hasMappingClasses) {
            //------------------------------------------------------------
            // decide whether they're using class wrapping or not
            //------------------------------------------------------------
            NdSrlArgumentsObjectFactory argsFactory = (entryPointConfig == null) ? null : entryPointConfig.getSrlMappingArgumentsObjectFactory();
            // A present arguments object factory is what marks the configuration as class-wrapped.
            boolean hasWrapping = (argsFactory != null);

            withoutWrappingRadio.setSelected(!hasWrapping);
            withWrappingRadio.setSelected(hasWrapping);

            if (!hasWrapping) {
                // initialize the model values
                mappedClassesTable.setModel(new MappedClassesModel(wizard.getBuilderContext()));
            } else {
                //------------------------------------------------------------
                // select the configured wrapping class and its methods
                //------------------------------------------------------------
                try {
                    String wrappingClassName = argsFactory.getSrlClass();

                    // The class is selected before the method lists load, because
                    // getInitializerMethods and getResultExtractorMethods read the selected class
                    // name.
                    wrappingClassCombo.setItemValue(wrappingClassName);

                    loadInitializerMethods();
                    loadResultExtractors();

                    //------------------------------------------------------------
                    // initializer
                    //------------------------------------------------------------
                    NdSrlFunctional functional = argsFactory.getSrlObjectInitializerFunctional();
                    String[] argumentTypes = argsFactory.getArgumentTypes();

                    // Looks up the stored initializer by class, functional and argument types. A
                    // null result leaves the first item that loadInitializerMethods already
                    // selected.
                    NdExternalMethod method = extractor.getExternalMethod(wrappingClassName, functional, argumentTypes);
                    if (method != null) {
                        MethodItem methodItem = new MethodItem(method);
                        initializerCombo.setItemValue(methodItem);
                    }
                    //------------------------------------------------------------
                    // extractor
                    //------------------------------------------------------------
                    functional = entryPointConfig.getSrlResultExtractorFunctional();
                    // The extractor functional comes from the entry point config rather than the
                    // arguments factory, and its presence alone ticks the check box.
                    boolean hasExtractor = (functional != null);
                    useResultExtractionCheck.setSelected(hasExtractor);
                    if (hasExtractor) {
                        // Extractor lookup uses only the class and the functional, with no
                        // argument types.
                        method = extractor.getExternalMethod(wrappingClassName, functional);
                        if (method != null) {
                            MethodItem methodItem = new MethodItem(method);
                            extractorCombo.setItemValue(methodItem);
                        }
                    }
                } catch (NdServerException sex) {
                    // A failure stops the remaining selections in this branch; any values already
                    // set stay on screen.
                    wizard.getBuilderContext().getQueryManager().showException(sex);
                }
            }
        } else {
            //------------------------------------------------------------
            // no mapping class names - clear all selections
            //------------------------------------------------------------
            withoutWrappingRadio.setSelected(false);
            withWrappingRadio.setSelected(false);
            useResultExtractionCheck.setSelected(false);
        }
    }

    /**
     * Runs from the constructor, on every initPage call and from actionPerformed. For example,
     * with the page editable, wrapping selected and the check box clear, this enables the class
     * and initializer combos and the check box, and disables the extractor combo, the table and
     * its four buttons.
     */
    private void updateEnabledStates() {
        //------------------------------------------------------------
        // respond to all the variations on enablement
        //------------------------------------------------------------
        boolean readOnly = isReadOnly3();
        //------------------------------------------------------------
        // radio buttons follow read-only
        //------------------------------------------------------------
        withoutWrappingRadio.setEnabled(!readOnly);
        withWrappingRadio.setEnabled(!readOnly);

        //------------------------------------------------------------
        // mapped class field follows radio button
        //------------------------------------------------------------
        boolean isWrapping = withWrappingRadio.isSelected();
        // Kept as a separate flag so the table and button rules read as the inverse of the
        // wrapping rules.
        boolean withoutWrapping = !isWrapping;

        //------------------------------------------------------------
        // reset the mapped classes table when class wrapping is
        // selected, or when the table has no mapped classes model yet
        //------------------------------------------------------------
        mappedClassesTable.setEnabled((!readOnly && withoutWrapping));
        // Installs a fresh MappedClassesModel built from entryPointConfig when wrapping is
        // selected or no such model exists yet. Each pass in wrapping mode therefore discards
        // table rows and reloads them from the config. The constructor's first pass is what gives
        // the table the model that getSorterModel needs.
        if (isWrapping || !(mappedClassesTable.getModel() instanceof MappedClassesModel)) {
            clearMappedClasses();
        }
        //------------------------------------------------------------
        // buttons follow read-only, the radio buttons and the
        // table's own button enablement
        //------------------------------------------------------------
        addButton.setEnabled(!readOnly && (withoutWrapping) && mappedClassesTable.getAddButton().isEnabled());
        removeButton.setEnabled(!readOnly && (withoutWrapping) && mappedClassesTable.getRemoveButton().isEnabled());
        moveUpButton.setEnabled(!readOnly && (withoutWrapping) && mappedClassesTable.getMoveUpButton().isEnabled());
        moveDownButton.setEnabled(!readOnly && (withoutWrapping) && mappedClassesTable.getMoveDownButton().isEnabled());

        //------------------------------------------------------------
        // other controls
        //------------------------------------------------------------
        wrappingClassCombo.setEnabled(!readOnly && isWrapping);
        initializerCombo.setEnabled(!readOnly && isWrapping);
        useResultExtractionCheck.setEnabled(!readOnly && isWrapping);
        // The extractor combo also follows the check box, so it is enabled only when result
        // extraction is ticked.
        extractorCombo.setEnabled(!readOnly && isWrapping && useResultExtractionCheck.isSelected());
    }

    /**
     * Reset the mapped classes table to the mapping classes of the
     * entry point configuration.
     */
    public void clearMappedClasses() {
        // The new model copies the mapping classes from entryPointConfig; before loadFromResource
        // assigns the config, the table comes out empty.
        mappedClassesTable.setModel(new MappedClassesModel(wizard.getBuilderContext()));
    }

    //------------------------------------------------------------
    // WizardPage
    //------------------------------------------------------------
    @Override
    public boolean validatePage(Object selection) {
        // Always passes; completeness is instead judged by isPageComplete through isFinishEnabled.
        return true;
    }

    //------------------------------------------------------------
    // WizardPage
    //------------------------------------------------------------
    @Override
    protected boolean isFinishEnabled(Object selection, boolean validatePass) {
        //------------------------------------------------------------
        // fully roll up the internal state based on what type of
        // mapping was selected
        //------------------------------------------------------------
        if (isReadOnly3()) {
            // A read-only page never enables finish, whatever the controls hold.
            return false;
        }
        return isPageComplete();
    }

    /**
     * Determine whether this page is complete.
     * @return true if this page contains complete and valid data.
     */
    public boolean isPageComplete() {
        // With no radio selected, this falls through and returns true. For example, if wrapping is
        // selected with both a class and an initializer but the check box is ticked and the
        // extractor combo is empty, this returns false.
        if (withoutWrappingRadio.isSelected()) {
            // check for at least one mapped class
            String[] strings = getMappedClassNames();
            if (strings == null || strings.length == 0) {
                return false;
            }
        } else if (withWrappingRadio.isSelected()) {
            // check for a wrapping class and initializer
            if (getSelectedWrappingClassName() == null || getSelectedInitializerMethod() == null) {
                return false;
            }
            if (isResultExtractionSelected()) {
                // make sure we have an extractor method
                if (getSelectedResultExtractor() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.quarilix.devtools.wizards.WizardPage#showHelp()
     */
    @Override
    public void showHelp() {
        // Opens the help topic for this page by its fixed id.
        wizard.getBuilderContext().getHelpLauncher().openHelp("rsd.entryPoint.Wizard2");
    }

    private void initDefaults() {
        // The wrapping classes load first, because both method loads read the selected wrapping
        // class.
        loadWrappingClasses();
        loadInitializerMethods();
        loadResultExtractors();
    }

    /**
     * The combo's items come from WrappingClassItemProvider. The first item is selected if any
     * exist; otherwise the value is set to null, so getSelectedWrappingClassName returns null.
     */
    private void loadWrappingClasses() {
        wrappingClassCombo.setEnabled(!isReadOnly3());
        getWrappingClassNames();
        if (wrappingClassCombo.getItemCount() > 0)
            wrappingClassCombo.setSelectedIndex(0);
        else
            wrappingClassCombo.setItemValue(null);
    }

    /**
     * Package-visible so the wrapping class combo listener and loadFromResource can refresh the
     * list after the class changes. It selects the first method or clears the combo.
     */
    final void loadInitializerMethods() {
        initializerCombo.setEnabled(!isReadOnly3());
        getInitializerMethods();
        if (initializerCombo.getItemCount() > 0)
            initializerCombo.setSelectedIndex(0);
        else
            initializerCombo.setItemValue(null);
    }

    /**
     * Same pattern as loadInitializerMethods for the extractor combo; its enablement is set again
     * later by updateEnabledStates from the check box.
     */
    final void loadResultExtractors() {
        extractorCombo.setEnabled(!isReadOnly3());
        getResultExtractorMethods();
        if (extractorCombo.getItemCount() > 0)
            extractorCombo.setSelectedIndex(0);
        else
            extractorCombo.setItemValue(null);
    }

    /**
     * Without an edited object, readOnly keeps its false default. The edited object is assumed to
     * be an entry point resource and is cast without a check.
     */
    private void readReadOnlyState() {
        Object editedObject = wizard.getEditedObject();
        if (editedObject != null) {
            NdDevRuleServiceEntryPointResource resource = (NdDevRuleServiceEntryPointResource) editedObject;
            readOnly = resource.isReadOnly();
        }
    }

    private boolean isReadOnly3() {
        return readOnly;
    }

    /**
     * Builds its items afresh on each request from getWrappingClassNames, so each call reaches the
     * extractor. A null name array gives an empty item array. The field keeps the last built
     * items.
     */
    class WrappingClassItemProvider implements ComboItemProvider {
        private WrappingClassItem[] wrappingClassItems;

        @Override
        public ComboItemArray getComboItemArray() {
            ComboItemArray items = new ComboItemArray();
            String[] wrappingClassNames = getWrappingClassNames();
            if (wrappingClassNames == null)
                return items;
            wrappingClassItems = new WrappingClassItem[wrappingClassNames.length];
            for (int i = 0; i < wrappingClassNames.length; i++) {
                wrappingClassItems[i] = new WrappingClassItem(wrappingClassNames[i]);
            }
            items.addAll(wrappingClassItems);
            // The items are sorted by the array's sortFromMark, which works with the items'
            // compareTo ordering.
            items.sortFromMark();
            return items;
        }
    }

    /**
     * The value and the display are both the plain class name, so setItemValue and getItemValue2
     * work with strings for this combo.
     */
    class WrappingClassItem extends DisplayItem {
        private String wrappingClassName;

        public WrappingClassItem(String wrappingClassName) {
            super(wrappingClassName);
            this.wrappingClassName = wrappingClassName;
        }

        @Override
        public Object getItemValue() {
            return wrappingClassName;
        }

        @Override
        public Object getItemDisplay() {
            return wrappingClassName;
        }

        @Override
        public Icon getItemIcon() {
            return null;
        }

        /**
         * Any object that is not a ListItem, or a ListItem with no display, sorts after this item.
         * Two NdComparable displays use their own ordering; otherwise the display texts are
         * compared with NdBaseObject.compareStringsIgnoreCase.
         */
        @Override
        public int compareTo(NdComparable comparableRaw) {
            if (comparableRaw instanceof ListItem) {
                Object comparableValue = ((ListItem) comparableRaw).getItemDisplay();
                if (comparableValue == null) {
                    // selectable items are sorted above any value without a display
                    return -1;
                }
                Object myValue = getItemDisplay();
                if (myValue instanceof NdComparable && comparableValue instanceof NdComparable) {
                    return ((NdComparable) myValue).compareTo((NdComparable) comparableValue);
                }
                return NdBaseObject.compareStringsIgnoreCase(myValue.toString(), comparableValue.toString());
            }
            // selectable items are sorted above any value not in the list
            return -1;
        }
    }

    //------------------------------------------------------------
    // combo item for an external method
    //------------------------------------------------------------
    class MethodItem extends DisplayItem {
        /**
         * Wraps the method in a ProjectMethodResource, which supplies the display name;
         * getItemValue hands back the resource's external method.
         */
        private NdDevExternalMethodResource resource;

        public MethodItem(NdExternalMethod method) {
            // The method name is passed to the base item, while getItemDisplay returns the
            // resource's display name.
            super(method.getName());
            resource = new ProjectMethodResource(wizard.getBuilderContext().getResources(), method);
        }

        @Override
        public Object getItemValue() {
            return resource.getExternalMethod();
        }

        @Override
        public Object getItemDisplay() {
            return resource.getDisplayName();
        }

        @Override
        public Icon getItemIcon() {
            return null;
        }

        /**
         * Same ordering rules as WrappingClassItem.compareTo, applied to method display names.
         */
        @Override
        public int compareTo(NdComparable comparableRaw) {
            if (comparableRaw instanceof ListItem) {
                Object comparableValue = ((ListItem) comparableRaw).getItemDisplay();
                if (comparableValue == null) {
                    // selectable items are sorted above any value without a display
                    return -1;
                }
                Object myValue = getItemDisplay();
                if (myValue instanceof NdComparable && comparableValue instanceof NdComparable) {
                    return ((NdComparable) myValue).compareTo((NdComparable) comparableValue);
                }
                return NdBaseObject.compareStringsIgnoreCase(myValue.toString(), comparableValue.toString());
            }
            // selectable items are sorted above any value not in the list
            return -1;
        }
    }

    //------------------------------------------------------------
    // external method resource belonging to the current project
    //------------------------------------------------------------
    class ProjectMethodResource extends NdDevExternalMethodResource {
        /**
         * Ties an external method to this page's resource manager so that the resource can answer
         * for its project.
         */
        public ProjectMethodResource(NdDevResourceManager manager, NdExternalMethod method) {
            super(manager, method);
        }

        @Override
        public NdDevProjectResource getProject() {
            // Resolves the project through the resource manager's builder context, so it is always
            // the project that the builder context currently holds.
            return getResourceManager().getBuilderContext().getProjectManager().getProjectResource();
        }
    }

    /**
     * Turns each initializer of the selected wrapping class into a MethodItem. With no class
     * selected, getInitializerMethods returns NO_METHODS and the list is empty.
     */
    class InitializerItemProvider implements ComboItemProvider {
        private MethodItem[] methodItems;

        @Override
        public ComboItemArray getComboItemArray() {
            ComboItemArray items = new ComboItemArray();
            NdExternalMethod[] methods = getInitializerMethods();
            if (methods == null)
                return items;
            methodItems = new MethodItem[methods.length];
            for (int i = 0; i < methods.length; i++) {
                methodItems[i] = new MethodItem(methods[i]);
            }
            items.addAll(methodItems);
            items.sortFromMark();
            return items;
        }
    }

    /**
     * Same as InitializerItemProvider but built from getResultExtractorMethods.
     */
    class ResultExtractorItemProvider implements ComboItemProvider {
        private MethodItem[] methodItems;

        @Override
        public ComboItemArray getComboItemArray() {
            ComboItemArray items = new ComboItemArray();
            NdExternalMethod[] methods = getResultExtractorMethods();
            if (methods == null)
                return items;
            methodItems = new MethodItem[methods.length];
            for (int i = 0; i < methods.length; i++) {
                methodItems[i] = new MethodItem(methods[i]);
            }
            items.addAll(methodItems);
            items.sortFromMark();
            return items;
        }
    }

    /**
     * Table of the mapped classes; the add command launches the
     * class selection dialog.
     */
    public class MappedClassesTable extends ActionTable implements CommandMarker {
        NdAdvisorBuilderContext builderContext;

        /**
         * Adds a single column at model index 0, matching the model's one column. The header still
         * exists here because buildLayout removes it only after this constructor returns.
         */
        public MappedClassesTable(NdAdvisorBuilderContext builderContext) {
            super();
            this.builderContext = builderContext;
            addColumn(new TableColumn(0));
            getTableHeader().setReorderingAllowed(true);
        }

        /**
         * Overload for a sorter model; the MappedClassesModel instances set elsewhere go through
         * the inherited setModel instead.
         */
        public void setModel(MappedClassesSorter s) {
            super.setModel(s);
        }

        /**
         * Throws ClassCastException if the current model is not a MappedClassesModel.
         */
        public MappedClassesModel getSorterModel() {
            return (MappedClassesModel) getModel();
        }

        public boolean usingCustomEditCommands() {
            return false;
        }

        @Override
        public void addItem() {
            //------------------------------------------------------------
            // display the dialog that allows selection -- if they cancel,
            // throw away whatever they did select
            //------------------------------------------------------------
            String[] classes = new String[0];
            // showDialog returns true on confirmation. On cancel, classes stays empty and the
            // early return below leaves the table unchanged.
            NdDevAllowableMappingClassesDialog dialog = new NdDevAllowableMappingClassesDialog(wizard.getBuilderContext(), extractor);
            if (dialog.showDialog(this)) {
                classes = dialog.getSelectedClassNames();
            }
            int selectedClassesCount = classes.length;
            if (selectedClassesCount == 0) {
                return;
            }
            // Walks the chosen names from last to first, adding each through addRow. A single
            // fireTableDataChanged after the loop refreshes the view once rather than once per
            // name.
            for (int i = selectedClassesCount - 1; i >= 0; --i) {
                // Goes through the page's mappedClassesTable field, which buildLayout set to this
                // same table instance.
                mappedClassesTable.getSorterModel().addClassName(classes[i]);
            }
            mappedClassesTable.getSorterModel().fireTableDataChanged();
        }
    }

    //------------------------------------------------------------
    // table model holding the mapped class names
    //------------------------------------------------------------
    private class MappedClassesModel extends ObjectTableModel {
        /**
         * The constructor reads entryPointConfig only once, so later changes to the config appear
         * only in a newly built model.
         */
        NdAdvisorBuilderContext builderContext;

        public MappedClassesModel(NdAdvisorBuilderContext builderContext) {
            super();
            this.builderContext = builderContext;
            //------------------------------------------------------------
            // build the model from the configured mapping classes
            //------------------------------------------------------------
            String[] srlMappingClasses = (entryPointConfig == null) ? null : entryPointConfig.getSrlMappingClass();
            if (srlMappingClasses != null) {
                for (int i = 0; i < srlMappingClasses.length; i++) {
                    addRow(srlMappingClasses[i]);
                }
            }
        }

        /**
         * System.arraycopy into a String array needs every row to be a String. Rows come from the
         * config's mapping classes or the dialog's class names.
         */
        public Object[] toStringArray() {
            Object[] pagerClasses = getRows();
            String[] classes = new String[pagerClasses.length];
            System.arraycopy(pagerClasses, 0, classes, 0, pagerClasses.length);
            return classes;
        }

        //------------------------------------------------------------
        // overrides of standard methods
        //------------------------------------------------------------
        @Override
        public int getColumnCount() {
            // A single column of class names; getColumnClass reports String for every index.
            return 1;
        }

        @Override
        public Class getColumnClass(int column) {
            return String.class;
        }

        /**
         * Ignores the column and returns the whole row object, so each column shows the class
         * name.
         */
        public Object getRowValue(int row, int column) {
            return getRowObject(row);
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object o = getRowValue(row, column);
            // For column 3, text is cut at its first newline and followed by "...". For example,
            // "a\nb" becomes "a..."; a newline at index 0 leaves the text unchanged.
            if (o != null && (column == 3)) {
                String s = o.toString();
                if (s.length() > 0) {
                    // get up to and not including the newline
                    int end = s.indexOf('\n');
                    // get a substring of s
                    if (end > 0) {
                        s = s.substring(0, end) + "...";
                    }
                    return s;
                }
            }
            return o;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Cells are never editable, so rows change only through the add dialog and the table's
            // buttons.
            return false;
        }

        /**
         * Appends the name with addRow; duplicates are not checked here.
         */
        public void addClassName(String c) {
            addRow(c);
        }
    }

    //------------------------------------------------------------
    // sorter for the mapped classes table
    //------------------------------------------------------------
    public class MappedClassesSorter extends TableSorter2 {
        public MappedClassesSorter() {super();}

        /**
         * Wraps the given table model so the sorter can order its rows.
         */
        public MappedClassesSorter(ObjectTableModel obj) {
            super(obj);
        }
    }

    /**
     * Only the two radio buttons and the result extraction check box register this listener in
     * buildLayout.
     */
    @Override
	public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // A change to any of the three controls recomputes enablement, which also resets the
        // mapped-classes table when wrapping is selected.
        if (source == withoutWrappingRadio || source == withWrappingRadio || source == useResultExtractionCheck) {
            updateEnabledStates();
        }
    }
}

/*
 * Lets an advisor component either pick an existing config definition resource from a combo box or
 * describe a new one by target folder and name, for the one kind of definition described by a
 * ConfigDefinitionInfo. A subclass constructs the panel and must then call initializeControls.
 * That call builds the Swing layout and picks the starting radio button from whether the active
 * project holds any matching resources. Radio button actions arrive through actionPerformed, which
 * fills in a default folder and unique name and switches which controls are enabled. Callers then
 * run validateSelection and read the outcome through getSelectedConfigDefinitionResource, or
 * through getNewResourceName and getTargetFolderResource; the getters for the unselected choice
 * return null.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * NdConfigDefinitionSelectionPanel is an abstract class that can be used by Advisor
 * components that need to select a config definition creating a new one, in the case that an
 * existing config definition can't be used.
 * <ul>
 * <li> Use an existing config definition
 * <li> Create a new config definition.  If selected, name and location are needed for
 * the <tt>NdDevXmlEntityConfigDefinitionResource</tt>.
 * </ul>
 */
public abstract class NdConfigDefinitionSelectionPanel extends JPanel implements ActionListener, ItemListener {

    /******************************************************************************************
     * ConfigDefinitionInfo class: holds the labels, entity name, ROM subtype and resource
     * class that differ between the kinds of config definitions this panel can select.
     ******************************************************************************************/
    public static class ConfigDefinitionInfo {
        /**
         * romSubtype and configResourceClass are passed together to getResourcesOfType when the
         * combo box lists existing resources; localizedEntityName is the base for generated unique
         * names, and the two labels caption the panel and the create-new radio button.
         */
        private int romSubtype;
        private String label;
        private String createNewLabel;
        private String localizedEntityName;
        private Class configResourceClass;

        /**
         * The arguments come in the order subtype, resource class, entity name, panel label,
         * create-new label, which is not the order the fields are declared in.
         */
        public ConfigDefinitionInfo(int subtype, Class configResourceClass,
                                    String localizedEntityName, String label, String createNewLabel) {
            this.romSubtype = subtype;
            this.label = label;
            this.createNewLabel = createNewLabel;
            this.localizedEntityName = localizedEntityName;
            this.configResourceClass = configResourceClass;
        }

        public Class getConfigResourceClass() {
            return configResourceClass;
        }

        public int getROMSubtype() {
            return romSubtype;
        }

        public String getLabel() {
            return label;
        }

        public String getLocalizedEntityName() {
            return localizedEntityName;
        }

        public String getCreateNewLabel() {
            return createNewLabel;
        }
    }

    /******************************************************************************************
     * Ivars
     ******************************************************************************************/
    ConfigDefinitionInfo configInfo;


    /**
     * The two radio buttons exist from construction, but the combo box, text fields and browse
     * button stay null until buildLayout runs. isCreateNewSelected therefore answers false before
     * initialization, while the getters and validators that touch the fields need the layout built
     * first.
     */
    private JRadioButton useExistingButton = new JRadioButton();
    private JRadioButton createNewButton = new JRadioButton();
    private EditableComboBox existingResourceCombo;
    private JTextField targetFolderField;
    /**
     * This is the folder in which a new definition would be created. It is set either to the
     * active project's folder by updateDefaultTargetAndName or by the browse dialog, and this
     * class never resets it to null, so a browsed choice survives switching between the radio
     * buttons.
     */
    private NdDevResource targetFolderResource;
    private JButton browseButton;
    private JTextField newNameField;
    private NdAdvisorBuilderContext context;
    /**
     * validateSelection shows this text when create-new is chosen but the target folder field is
     * blank.
     */
    private String unsuitableMessage;

    /******************************************************************************************
     * Construction
     ******************************************************************************************/
    public NdConfigDefinitionSelectionPanel(NdAdvisorBuilderContext context,
                                            ConfigDefinitionInfo configInfo,
                                            String unsuitableMessage) {
        // Only stores its arguments; no components are built until initializeControls is called.
        this.context = context;
        this.configInfo = configInfo;
        this.unsuitableMessage = unsuitableMessage;
    }

    public NdConfigDefinitionSelectionPanel(NdAdvisorBuilderContext context,
                                            ConfigDefinitionInfo configInfo) {
        // Uses the shared localized UnsuitableTargetFolder text as the blank-folder error message.
        this(context, configInfo, NdStrings.getString("UnsuitableTargetFolder"));
    }

    /******************************************************************************************
     * Initializing the UI
     ******************************************************************************************/
    public void initializeControls() {
        // The layout must come first, because updateSelectionState reads the combo box's item
        // array and toggles controls that buildLayout creates.
        buildLayout();
        updateSelectionState();
    }

    /******************************************************************************************
     * Public API
     ******************************************************************************************/
    public NdAdvisorBuilderContext getContext() {
        return context;
    }

    /**
     * Only the two radio buttons use this panel as their action listener; the browse button has
     * its own listener. Choosing create-new first fills in a default folder and name, and then
     * either choice refreshes which controls are enabled.
     */
    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        if (src == useExistingButton) {
            updateControlsEnabled();
        } else if (src == createNewButton) {
            updateDefaultTargetAndName();
            updateControlsEnabled();
        }
    }

    /******************************************************************************************
     * Overridable: called whenever the selection in the combo box changes. This default
     * implementation does nothing. Subclasses need to override it to add the correct behavior.
     ******************************************************************************************/
    protected void onSelectionChanged() {}

    /**
     * Show the Advisor project folder chooser, allowing the developer to choose from any of
     * the project folders in the repository.
     */

    public NdDevProjectFolderResource browseProjectFolder() {
        // The result of the search manager's project folder dialog is returned unchanged;
        // ProjectFolderBrowseListener ignores a null result and keeps the current folder.
        String title = NdStrings.getString("SelectProjectFolder");

        return getContext().getSearchManager().showProjectFolderDialog(title, "",
                        NdStrings.getString("OK"),
                        new JPanel(), true, true);

    }


    /**
     * Use-existing always passes here, even when the combo box has nothing selected. For
     * create-new, a blank or whitespace-only folder path shows the unsuitable-folder error;
     * otherwise validateNewName decides, and it may rewrite the name field and show its own error.
     */
    public boolean validateSelection() {
        boolean ok = true;
        if (isCreateNewSelected()) {
            String target = targetFolderField.getText();
            if (target == null || target.trim().length() == 0) {
                getContext().getDialogs().showErrorDialog(getContext().getResources().getBuilderFrame(),
                        unsuitableMessage);
                ok = false;
            } else {
                ok = validateNewName();
            }
        }
        return ok;
    }

    /**
     * Gives null when create-new is selected or when the combo box has no selection (index -1);
     * the cast relies on the items being the ones the provider in buildLayout added.
     */
    public NdDevXmlEntityConfigDefinitionResource getSelectedConfigDefinitionResource() {
        NdDevXmlEntityConfigDefinitionResource result = null;
        if (!isCreateNewSelected()) {
            int index = existingResourceCombo.getSelectedIndex();
            if (index != -1)
                result = (NdDevXmlEntityConfigDefinitionResource)
                        existingResourceCombo.getItemAt(index);
        }

        return result;

    }

    /**
     * Selects the first combo entry equal to item and stops there; if nothing matches, the current
     * selection stays as it is.
     */
    public void selectConfigDefinitionResource(NdDevXmlEntityConfigDefinitionResource item) {
        int count = existingResourceCombo.getItemCount();
        for (int i = 0; i < count; i++) {
            if (existingResourceCombo.getItemAt(i).equals(item)) {
                existingResourceCombo.setSelectedIndex(i);
                break;
            }
        }
    }


    /**
     * Returns the raw field text, neither trimmed nor validated here, and null while use-existing
     * is selected.
     */
    public String getNewResourceName() {
        return isCreateNewSelected() ? newNameField.getText() : null;
    }

    /**
     * Returns null while use-existing is selected, and it can also be null in create-new mode if
     * no folder has been set yet.
     */
    public NdDevResource getTargetFolderResource() {
        return isCreateNewSelected() ? targetFolderResource : null;
    }

    public boolean isCreateNewSelected() {
        return createNewButton.isSelected();
    }

    /******************************************************************************************
     * Building the layout.
     ******************************************************************************************/
    protected void buildLayout() {
        JLabel label = new JLabel(configInfo.getLabel());
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        JPanel resourceNorthPanel = new JPanel(new BorderLayout(10, 0));
        resourceNorthPanel.add(label, BorderLayout.WEST);

        useExistingButton.setText(NdStrings.getString("UseExisting"));
        useExistingButton.setFont(NdDevFont.getFonts().getDefaultFont());
        // Use-existing starts selected; updateSelectionState may switch to create-new afterwards
        // when there are no matching resources.
        useExistingButton.setSelected(true);
        useExistingButton.addActionListener(this);
        existingResourceCombo = new NdDevComboBox(getContext());
        existingResourceCombo.setName("ConfigDefinitionCombo");
        // The combo box pulls its items from this provider: every resource of the configured
        // subtype and class in the active project, keeping only those whose config definition is
        // non-null, then sorted with the array's sortFromMark.
        existingResourceCombo.setComboItemSource(new ComboItemProvider() {
            public ComboItemArray getComboItemArray() {
                ComboItemArray arr = new ComboItemArray();
                NdDevResource[] tmp = getContext().getProjectManager().getActiveProject().
                        getResourcesOfType(
                                configInfo.getROMSubtype(),
                                configInfo.getConfigResourceClass());
                for (int i = 0; i < tmp.length; i++)
                    if (((NdDevXmlEntityConfigDefinitionResource) tmp[i]).getConfigDefinition() != null)
                        arr.add(tmp[i]);
                arr.sortFromMark();
                return arr;
            }
        });
        // Selection changes in the combo box reach subclasses through itemStateChanged and
        // onSelectionChanged.
        existingResourceCombo.addItemListener(this);
        // A non-editable combo box means only listed resources can be chosen, so the cast in
        // getSelectedConfigDefinitionResource sees provider items only.
        existingResourceCombo.setEditable(false);
        existingResourceCombo.setFont(NdDevFont.getFonts().getDefaultFont());

        JPanel existingResourceCenterPanel = new JPanel(new BorderLayout(10, 0));
        existingResourceCenterPanel.add(existingResourceCombo, BorderLayout.CENTER);

        createNewButton.setText(configInfo.getCreateNewLabel());
        createNewButton.setFont(NdDevFont.getFonts().getDefaultFont());
        createNewButton.addActionListener(this);

        // The group makes the two buttons mutually exclusive, so isCreateNewSelected alone tells
        // which choice is active.
        ButtonGroup bg = new ButtonGroup();
        bg.add(createNewButton);
        bg.add(useExistingButton);

        // Implement layout...
        JPanel result = new JPanel(new BorderLayout(0, 5));

        // ...Build the "use existing" section of the layout
        JPanel useExistingNorthPanel = new JPanel(new BorderLayout(0, 0));
        useExistingNorthPanel.add(useExistingButton, BorderLayout.WEST);


        JPanel useExistingCenterPanel = new JPanel(new BorderLayout(20, 0));
        useExistingCenterPanel.add(existingResourceCenterPanel);

        JPanel useExistingPanel = new JPanel(new BorderLayout(20, 0));
        // The blank label in the WEST slot, together with the 20-pixel horizontal gap, indents the
        // combo box under its radio button; the create-new section below indents its fields the
        // same way.
        useExistingPanel.add(new JLabel(" "), BorderLayout.WEST);
        useExistingPanel.add(useExistingCenterPanel, BorderLayout.CENTER);

        JPanel topPanel = new JPanel(new BorderLayout(20, 0));
        topPanel.add(useExistingNorthPanel, BorderLayout.NORTH);
        topPanel.add(useExistingPanel, BorderLayout.CENTER);


        result.add(topPanel, BorderLayout.NORTH);

        // ... Build the "create new" section of the layout
        JPanel createNewNorthPanel = new JPanel(new BorderLayout(0, 0));
        createNewNorthPanel.add(createNewButton, BorderLayout.WEST);

        JPanel bottomPanel = new JPanel(new BorderLayout(20, 0));
        bottomPanel.add(createNewNorthPanel, BorderLayout.NORTH);

        JPanel createNewCenterPanel = new JPanel(new BorderLayout(10, 10));

        JPanel folderToPanel = new JPanel(new BorderLayout(10, 0));
        JLabel label1 = new JLabel(NdStrings.getString("CreateIn") + NdLocalizedConstants.getColon());
        label1.setFont(NdDevFont.getFonts().getDefaultFont());
        folderToPanel.add(label1, BorderLayout.WEST);
        targetFolderField = new JTextField();
        targetFolderField.setFont(NdDevFont.getFonts().getDefaultFont());
        // The path is read-only text. It changes only through the browse button or the default
        // from updateDefaultTargetAndName, which keeps the displayed path in step with
        // targetFolderResource.
        targetFolderField.setEditable(false);
        createNewCenterPanel.add(targetFolderField, BorderLayout.CENTER);
        browseButton = new JButton(NdStrings.getString("BrowseCommand"));
        browseButton.setFont(NdDevFont.getFonts().getDefaultFont());
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(new ProjectFolderBrowseListener());
        createNewCenterPanel.add(browseButton, BorderLayout.EAST);
        folderToPanel.add(createNewCenterPanel, BorderLayout.CENTER);

        JPanel createNewNamePanel = new JPanel(new BorderLayout(10, 0));
        JLabel label2 = new JLabel(NdStrings.getString("Name") + NdLocalizedConstants.getColon());
        label2.setFont(NdDevFont.getFonts().getDefaultFont());
        createNewNamePanel.add(label2, BorderLayout.WEST);
        newNameField = new JTextField();
        newNameField.setFont(NdDevFont.getFonts().getDefaultFont());
        newNameField.setEditable(true);
        createNewNamePanel.add(newNameField, BorderLayout.CENTER);

        // Giving both labels the same width lines up the folder field with the name field.
        NdUtil.makeComponentsSameWidth(
                new Component[]{label1, label2});

        JPanel panelForFolderToAndName = new JPanel(new BorderLayout(0, 5));
        panelForFolderToAndName.add(folderToPanel, BorderLayout.NORTH);
        panelForFolderToAndName.add(createNewNamePanel, BorderLayout.CENTER);

        JPanel createNewCenterLowerPanel = new JPanel(new BorderLayout(20, 5));
        createNewCenterLowerPanel.add(panelForFolderToAndName, BorderLayout.CENTER);

        JPanel createSubpanel = new JPanel(new BorderLayout(20, 0));
        createSubpanel.add(new JLabel(" "), BorderLayout.WEST);
        createSubpanel.add(createNewCenterLowerPanel, BorderLayout.CENTER);

        bottomPanel.add(createSubpanel, BorderLayout.CENTER);
        result.add(bottomPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout(20, 0));
        add(resourceNorthPanel, BorderLayout.NORTH);
        add(result, BorderLayout.CENTER);

        // Called after every child has been added, so it sees the complete component tree.
        NdUtil.applyAmpersandMnemonics(this);
    }
    /**
     * The combo box is enabled only for use-existing, and the browse button and name editing only
     * for create-new. The folder field stays read-only in both states, and the radio buttons are
     * not touched, so a use-existing button disabled by updateSelectionState stays disabled.
     */
    private void updateControlsEnabled() {
        boolean usingExisting = useExistingButton.isSelected();

        existingResourceCombo.setEnabled(usingExisting);
        browseButton.setEnabled(!usingExisting);
        newNameField.setEditable(!usingExisting);
    }

    /**
     * Fills in defaults without overwriting user input. The folder becomes the active project's
     * folder only if none has been chosen, and a unique name based on the localized entity name is
     * generated only when the name field is empty and a folder exists.
     */
    private void updateDefaultTargetAndName() {
        if (targetFolderResource == null) {
            targetFolderResource = getContext().getProjectManager().
                    getActiveProject().getProjectFolder();
            targetFolderField.setText(getDisplayPath(targetFolderResource));
        }

        // The test is length() == 0, so a whitespace-only name is kept here and later replaced by
        // validateNewName.
        if (newNameField.getText().length() == 0 && targetFolderResource != null) {
            NdTextContent name = targetFolderResource.getResourceManager().getNameManager().
                    generateUniqueName(
                            new NdTextContent(configInfo.
                                    getLocalizedEntityName()),
                            true,
                            targetFolderResource);

            newNameField.setText(name.toString());
        }
    }

    /**
     * With at least one listed resource, the first item is selected and use-existing is chosen.
     * With none, use-existing is disabled and create-new is chosen with defaults filled in, so the
     * panel does not start on a choice that has nothing to offer.
     */
    private void updateSelectionState() {
        ComboItemArray ca = existingResourceCombo.getComboItemArray2();
        if (ca != null && ca.count() > 0) {
            existingResourceCombo.setItemValue(ca.get(0));
            useExistingButton.setSelected(true);
            createNewButton.setSelected(false);
        } else {
            useExistingButton.setSelected(false);
            useExistingButton.setEnabled(false);
            createNewButton.setSelected(true);
            updateDefaultTargetAndName();
        }
        updateControlsEnabled();
    }

    /**
     * Returns false without any dialog when no target folder is set. A blank or whitespace-only
     * name is replaced by a generated unique name, an error is shown and false is returned, so the
     * user must confirm again. A name already used in the folder is likewise replaced by a unique
     * variant and reported; only a non-blank, unused name passes.
     */
    private boolean validateNewName() {
        if (targetFolderResource == null)
            return false;

        NdDevNameManager nm = targetFolderResource.getResourceManager().getNameManager();
        if (newNameField.getText().trim().equals("")) {
            NdTextContent name = nm.generateUniqueName(
                    new NdTextContent(
                            configInfo.getLocalizedEntityName()),
                    true,
                    targetFolderResource);
            newNameField.setText(name.toString());
            getContext().getDialogs().showErrorDialog(getContext().getResources().getBuilderFrame(),
                    NdStrings.formatWithOne("NameBlankWillBeReplaced",
                            name.toString()));
            return false;
        } else {
            // The non-blank name is checked as typed, without trimming.
            NdTextContent validName = new NdTextContent(newNameField.getText());
            boolean isExistingOnInsertIntoLoc =
                    nm.isExistingIdentifier(validName, null, targetFolderResource);

            if (isExistingOnInsertIntoLoc) {
                NdTextContent name = nm.generateUniqueName(
                        validName, true, targetFolderResource);
                getContext().getDialogs().showErrorDialog(getContext().getResources().getBuilderFrame(),
                        NdStrings.formatWithTwo("NameAlreadyUsedWillBeReplaced",
                                validName.toString(),
                                name.toString()));
                newNameField.setText(name.toString());
            }
            // Once the name has been replaced, the next validateSelection call checks the
            // generated name, which the name manager produced as unique in the same folder.
            return !isExistingOnInsertIntoLoc;
        }

    }

    /**
     * Prefers the path relative to the active project and falls back to the absolute location
     * string when the utility returns null. If it throws, the exception is shown through the query
     * manager and the result stays an empty string, as it also does for a null resource or
     * location.
     */
    private String getDisplayPath(NdDevResource rsrc) {
        String result = "";
        if (rsrc != null) {
            NdLocation absLoc = rsrc.getAbsoluteLocation();
            if (absLoc != null) {
                NdRomConnectionContext context = getContext().getRepositories().
                        getConnectionContext();
                NdPromProject project = getContext().getProjectManager().getActiveProject().
                        getPromProject();
                String absLocStr = absLoc.toString();
                try {
                    result = ProjectPathUtil.getProjectRelativePath(
                            context, absLocStr, project);
                } catch (NdRomException ex) {
                    getContext().getQueryManager().showException(ex);
                }
                if (result == null)
                    result = absLocStr;
            }
        }
        return result;

    }

    /**
     * Replaces the target folder only when the dialog returns one, and refreshes the displayed
     * path to match.
     */
    private class ProjectFolderBrowseListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            NdDevProjectFolderResource rsrc =
                    browseProjectFolder();
            if (rsrc != null) {
                targetFolderResource = rsrc;
                targetFolderField.setText(getDisplayPath(targetFolderResource));

            }
        }
    }

    /**
     * Enables or disables every descendant component, depth first, but not this panel itself.
     * Re-enabling turns on the combo box and browse button together, whichever choice is selected,
     * until updateControlsEnabled runs again on a radio button action.
     */
    public void setAllEnabled(boolean flag) {
        setEnabledRecursive(this, flag);
    }

    private void setEnabledRecursive(Container container, boolean flag) {
        Component children[] = container.getComponents();
        for (int i = 0; i < children.length; ++i) {
            children[i].setEnabled(flag);
            if (children[i] instanceof Container)
                setEnabledRecursive((Container)children[i], flag);
        }
    }
    /**
     * Every item event from the combo box, whether a select or a deselect, is forwarded to
     * onSelectionChanged.
     */
    public void itemStateChanged(ItemEvent event) {
        onSelectionChanged();
    }
}

/*
 * Builds a Swing options page for tree-display and workspace settings and moves those settings
 * between its checkboxes and radio buttons and the named properties reached through
 * getProperties2(). The constructor reads compact mode once, builds every control, loads current
 * property values into them, and only then registers the page as listener on most of the
 * checkboxes. Each time the page is shown, getOptionsComponent clears the validated flag and
 * reloads values, so unsaved edits from an earlier showing are dropped. onOptionsDialogValidated
 * writes the controls back and saves the properties. A click on a listened checkbox sets the page
 * validated and recomputes whether the set-operation checkbox is enabled.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Options page for options related to display in the tree.
 */
public class NdDevProjectViewOptions extends NdDevOptions implements RuleOptionsPage, ActionListener {
    /**
     * Some controls exist only in certain modes. projectBomCheck and subProjectsCheck are null in
     * compactMode. entityPlaceholderCheck, createInsideFolderCheck, systemLibrariesCheck and all
     * radio buttons are null when APPLETS_LICENSED (standard edition). Every use must be guarded by the same flag as its
     * creation.
     */
    private JPanel rootPanel;
    /**
     * Its selection decides, in full mode only, whether setOperationCheck is enabled; see
     * updateSetOperationEnabled.
     */
    private JCheckBox projectBomCheck;
    private JCheckBox builtInsCheck;
    private JCheckBox expertModeCheck;
    private JCheckBox showInheritedCheck;
    private JCheckBox propertyTypeMembersCheck;
    private JCheckBox baseCollectionCheck;
    /**
     * Created in both modes, but only disabled in full mode, where it sits indented under the
     * project BOM checkbox.
     */
    private JCheckBox setOperationCheck;
    private JCheckBox entityPlaceholderCheck;
    private JCheckBox itemCountCheck;
    private JCheckBox createInsideFolderCheck;
    private JCheckBox systemLibrariesCheck;
    private JCheckBox subProjectsCheck;
    private JRadioButton repositoryItemsRadio;
    private JRadioButton workspaceItemsRadio;
    private JRadioButton promptCheckInRadio;
    private JRadioButton autoCheckInRadio;
    private JRadioButton noCheckInRadio;
    /**
     * Fixed for the life of the page; it selects label texts and whether the BOM and sub-project
     * checkboxes are built.
     */
    private boolean compactMode;

    /**
     * buildLayout must run before loadOptionValues, because loading dereferences every control it
     * creates.
     */
    NdDevProjectViewOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        this.compactMode = builderContext.getBuilderArgs().isCompactMode();
        buildLayout();
        loadOptionValues();
        if (!compactMode)
            projectBomCheck.addActionListener(this);
        // No listener goes on the folder, system-library or sub-project checkboxes or on the radio
        // buttons, so changing only those does not set the page validated.
        builtInsCheck.addActionListener(this);
        expertModeCheck.addActionListener(this);
        showInheritedCheck.addActionListener(this);
        propertyTypeMembersCheck.addActionListener(this);
        baseCollectionCheck.addActionListener(this);
        setOperationCheck.addActionListener(this);
        if (!APPLETS_LICENSED)
            entityPlaceholderCheck.addActionListener(this);
        itemCountCheck.addActionListener(this);
    }

    /**
     * Stacks one control per row in a single GridBagLayout column, bumping gridy before each add;
     * in full mode the BOM lands at row 0, set operation at row 1 and built-ins at row 2.
     */
    private void buildLayout() {

        JPanel mainPanel = new JPanel();
        // Left and right padding are twice the inset used at top and bottom.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(getBorderInset(), 2 * getBorderInset(), getBorderInset(),
                2 * getBorderInset()));
        mainPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every row; only gridy changes, and HORIZONTAL fill
        // with weightx 1 stretches each row to the panel width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0F;
        c.weighty = 0.0F;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(1, 0, 1, 0);

        // Compact mode has no BOM row, so gridy is bumped before the first add and the
        // set-operation row is placed at gridy 1, leaving row 0 empty.
        if (compactMode) {
            // Add: Always show setOperation properties checkbox
            setOperationCheck = new JCheckBox(NdStrings.get("ShowSetOperationProperties"));
            Box builtInAppearanceBox = new Box(BoxLayout.X_AXIS);
            // Add check box "Always show set operation properties".
            builtInAppearanceBox.add(new LabeledControl(setOperationCheck));
            c.gridy++;
            mainPanel.add(builtInAppearanceBox, c);
        } else {
            // Add the project BOM checkbox before built-ins:
            projectBomCheck = new JCheckBox(NdStrings.get("ShowProjectBom"));
            // Added at gridy 0 without an increment, unlike every later row.
            mainPanel.add(new LabeledControl(projectBomCheck), c);

            // Add: Always show setOperation properties checkbox
            setOperationCheck = new JCheckBox(NdStrings.get("ShowSetOperationProperties"));
            // The 20-pixel strut indents the set-operation checkbox beneath the BOM checkbox that
            // controls its enabled state.
            Box builtInAppearanceBox = new Box(BoxLayout.X_AXIS);
            // Add a strut as a leading indent.
            builtInAppearanceBox.add(Box.createHorizontalStrut(20));
            // Add check box "Always show set operation properties".
            builtInAppearanceBox.add(new LabeledControl(setOperationCheck));
            c.gridy++;
            mainPanel.add(builtInAppearanceBox, c);
        }

        // Only the label text differs by mode; both texts feed the same showBuiltIns property.
        if (compactMode) {
            builtInsCheck = new JCheckBox(NdStrings.get("ShowBuiltInsInObjectModelExplorer"));
            c.gridy++;
            mainPanel.add(new LabeledControl(builtInsCheck), c);
        } else {
            builtInsCheck = new JCheckBox(NdStrings.get("ShowBuiltIns"));
            c.gridy++;
            mainPanel.add(new LabeledControl(builtInsCheck), c);
        }

        // Add: Expert Mode checkbox
        expertModeCheck = new JCheckBox(NdStrings.get("ExpertMode"));
        c.gridy++;
        mainPanel.add(new LabeledControl(expertModeCheck), c);

        // Add: 'Show inherited' checkbox
        showInheritedCheck = new JCheckBox(NdStrings.get("ShowInherited"));
        c.gridy++;
        mainPanel.add(new LabeledControl(showInheritedCheck), c);

        // Add: Show members checkbox
        propertyTypeMembersCheck = new JCheckBox(NdStrings.get("ShowMembersOfPropertyTypeAndReturnType"));
        c.gridy++;
        mainPanel.add(new LabeledControl(propertyTypeMembersCheck), c);

        baseCollectionCheck = new JCheckBox(NdStrings.get("ShowBaseCollectionClasses"));
        c.gridy++;
        mainPanel.add(new LabeledControl(baseCollectionCheck), c);

        // Add: 'Show entity placeholders'
        if (!APPLETS_LICENSED) {
            entityPlaceholderCheck = new JCheckBox(NdStrings.get("ShowEntityPlaceholders"));
            c.gridy++;
            mainPanel.add(new LabeledControl(entityPlaceholderCheck), c);
        }

        // Add: item count checkbox
        itemCountCheck = new JCheckBox(NdStrings.get("ShowItemCount"));
        c.gridy++;
        mainPanel.add(new LabeledControl(itemCountCheck), c);

        if (!APPLETS_LICENSED) {
            // Add: 'Create Project inside its folder'
            createInsideFolderCheck = new JCheckBox(NdStrings.get("CreateProjectInsideItsFolder"));
            c.gridy++;
            mainPanel.add(new LabeledControl(createInsideFolderCheck), c);

            // Sub-projects needs both full mode and !APPLETS_LICENSED, so every use of it checks
            // both flags.
            if (!compactMode) {
                // Add SubProject checkbox
                subProjectsCheck = new JCheckBox(NdStrings.get("ShowSubProjects"));
                c.gridy++;
                mainPanel.add(new LabeledControl(subProjectsCheck), c);
            }

            // Add: Show system libraries.
            systemLibrariesCheck = new JCheckBox(NdStrings.get("ShowSystemLibrariesAndFolders"));
            c.gridy++;
            mainPanel.add(new LabeledControl(systemLibrariesCheck), c);
        }

        if (!APPLETS_LICENSED) {
            // add Version radiobuttons
            repositoryItemsRadio = new JRadioButton(NdStrings.get("UsingAssociatedItemsFromRepository"), true);
            workspaceItemsRadio = new JRadioButton(NdStrings.get("UsingAssociatedItemsFromWorkspace"), false);
            // The ButtonGroup keeps exactly one of the two radios selected once one is set.
            ButtonGroup group = new ButtonGroup();
            group.add(repositoryItemsRadio);
            group.add(workspaceItemsRadio);
            // The localized colon is appended to the caption rather than being part of the string
            // resource.
            JLabel labelAboveVersionRadios = new JLabel(NdStrings.get("ViewOlderVersions") + NdLocalizedConstants.getColon());
            c.gridy++;
            mainPanel.add(new LabeledControl(labelAboveVersionRadios), c);
            c.gridy++;
            mainPanel.add(new LabeledControl(repositoryItemsRadio), c);
            c.gridy++;
            mainPanel.add(new LabeledControl(workspaceItemsRadio), c);

            // add SubInstance checkIn RadioButtons
            promptCheckInRadio = new JRadioButton(NdStrings.get("PromptToCheckInSubInstances"), true);
            autoCheckInRadio = new JRadioButton(NdStrings.get("AutomaticallyCheckInSubInstances"), false);
            noCheckInRadio = new JRadioButton(NdStrings.get("DoNotCheckInSubInstances"), false);
            // A second group keeps the three check-in choices exclusive of each other but
            // independent of the version radios.
            ButtonGroup group2 = new ButtonGroup();
            group2.add(promptCheckInRadio);
            group2.add(autoCheckInRadio);
            group2.add(noCheckInRadio);
            JLabel labelAboveCheckInRadios = new JLabel(NdStrings.get("SubInstanceCheckInLabel")
                    + NdLocalizedConstants.getColon());
            c.gridy++;
            mainPanel.add(new LabeledControl(labelAboveCheckInRadios), c);
            c.gridy++;
            mainPanel.add(new LabeledControl(promptCheckInRadio), c);
            c.gridy++;
            mainPanel.add(new LabeledControl(autoCheckInRadio), c);
            c.gridy++;
            mainPanel.add(new LabeledControl(noCheckInRadio), c);
        }

        // Placing mainPanel at North keeps rows at their preferred height instead of spreading
        // them over the remaining vertical space.
        rootPanel = new JPanel(new BorderLayout(0, 0));
        rootPanel.setBackground(RuleResourceBase.controlColor);
        rootPanel.setFont(NdDevFont.getFonts().getDefaultFont());
        rootPanel.add("North", mainPanel);

    }

    /**
     * In full mode the set-operation checkbox is enabled exactly when the BOM checkbox is
     * selected; in compact mode its enabled state is never changed here.
     */
    private void updateSetOperationEnabled() {
        // update details of 'Always show set operation properties' checkbox
        if (!compactMode) {
            if (this.projectBomCheck.isSelected())
                setOperationCheck.setEnabled(true);
            else
                setOperationCheck.setEnabled(false);
        }
    }

    /**
     * The second argument of each getter is the default used when the property is absent; for
     * example a missing showBuiltIns gives a checked box, a missing expertmode an unchecked one.
     */
    private void loadOptionValues() {
        // Load options from the properties
        if (!compactMode)
            projectBomCheck.setSelected(getProperties2().getBooleanProperty("showProjectBom", true));
        builtInsCheck.setSelected(getProperties2().getBooleanProperty("showBuiltIns", true));
        expertModeCheck.setSelected(getProperties2().getBooleanProperty("expertmode", false));
        showInheritedCheck.setSelected(getProperties2().getBooleanProperty("showInherited", true));
        propertyTypeMembersCheck.setSelected(getProperties2().getBooleanProperty(
                "showMembersOfPropertyTypeAndReturnType", false));
        baseCollectionCheck.setSelected(getProperties2().getBooleanProperty("showBaseCollectionClasses", false));
        setOperationCheck.setSelected(getProperties2().getBooleanProperty("alwaysShowSetOperationProperties", false));
        if (!APPLETS_LICENSED)
            entityPlaceholderCheck.setSelected(getProperties2().getBooleanProperty("showEntityPlaceholders", true));
        // Runs after the BOM value is loaded, so the set-operation checkbox's enabled state
        // matches the stored BOM setting.
        updateSetOperationEnabled();
        itemCountCheck.setSelected(getProperties2().getBooleanProperty("showItemCount", false));
        if (!APPLETS_LICENSED)
            createInsideFolderCheck.setSelected(getProperties2().getBooleanProperty("createProjectInsideItsFolder", true));

        if (!APPLETS_LICENSED) {
            boolean showSystemLibraries = getProperties2().getBooleanProperty(
                    "workspace.showSystemBusinessTermsTemplate", false);
            systemLibrariesCheck.setSelected(showSystemLibraries);

            if (!compactMode) {
                boolean showSubProjects = getProperties2().getBooleanProperty("workspace.showSubProjects", true);
                subProjectsCheck.setSelected(showSubProjects);
            }

            // A missing property counts as true, so the repository radio is selected by default.
            boolean associateItemsRepository = getProperties2().getBooleanProperty("AssociateItemsUsingRepository",
                    true);
            if (associateItemsRepository)
                repositoryItemsRadio.setSelected(true);
            else
                workspaceItemsRadio.setSelected(true);

            // The comparison is case-sensitive: "Yes" picks automatic, "No" picks none, and
            // anything else, such as "yes" or a missing value defaulting to "Prompt", selects
            // prompt.
            String subInstanceCheckIn = getProperties2().getProperty("CheckInSubInstancesWithContainer", "Prompt");
            if (subInstanceCheckIn.equals("Yes"))
                autoCheckInRadio.setSelected(true);
            else if (subInstanceCheckIn.equals("No"))
                noCheckInRadio.setSelected(true);
            else
                promptCheckInRadio.setSelected(true);

            // Revalidation happens only in the licensed-edition branch, after the radio selections
            // change.
            rootPanel.revalidate();
        }
    }

    /**
     * The dialog reference is ignored; this page keeps no handle to its dialog.
     */
    @Override
    public void setOptionsDialog(JDialog odlg) {
        return;
    }

	/**
	 * Returns the presentation name
	 *
	 * @return the presentation name
	 */
	@Override
	public String getPresentationName() {
		return NdStrings.get("ProjectViewOptionsNode");
	}

	/**
	 * Returns the description
	 *
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return NdStrings.get("ProjectViewOptionsDesc");
	}

    /**
     * Returns the base name of the help file for this page
     *
     * @return the base name of this panel's Help page
     */
    @Override
    public String getHelpBaseName() {
        return "WorkspaceProjectViewOptions";
    }

    @Override
    public Component getOptionsComponent() {
        // The root panel is built in the constructor, so it is expected to exist by the time the
        // page is shown.
        NdBaseObject.advAssert(rootPanel != null);

        // start out in the unvalidated state
        setValidated(false);

        // load/initialized the option values
        loadOptionValues();
        
        return this.rootPanel;
    }

    /**
     * Writes back only the controls that exist under the current mode and licence flags, using the
     * same property keys that loadOptionValues reads, then saves.
     */
    @Override
    public boolean onOptionsDialogValidated() {
        // Write the options back into the properties
        if (!compactMode)
            getProperties2().setBooleanProperty("showProjectBom", projectBomCheck.isSelected());
        getProperties2().setBooleanProperty("showBuiltIns", builtInsCheck.isSelected());
        getProperties2().setBooleanProperty("expertmode", expertModeCheck.isSelected());
        getProperties2().setBooleanProperty("showInherited", showInheritedCheck.isSelected());
        getProperties2().setBooleanProperty("showMembersOfPropertyTypeAndReturnType",
                propertyTypeMembersCheck.isSelected());
        getProperties2().setBooleanProperty("showBaseCollectionClasses", baseCollectionCheck.isSelected());
        getProperties2().setBooleanProperty("alwaysShowSetOperationProperties", setOperationCheck.isSelected());
        if (!APPLETS_LICENSED)
            getProperties2().setBooleanProperty("showEntityPlaceholders", entityPlaceholderCheck.isSelected());
        getProperties2().setBooleanProperty("showItemCount",itemCountCheck.isSelected());
        if (!APPLETS_LICENSED)
            getProperties2().setBooleanProperty("createProjectInsideItsFolder", createInsideFolderCheck.isSelected());

        if (!APPLETS_LICENSED) {
            getProperties2().setBooleanProperty("workspace.showSystemBusinessTermsTemplate",
                    systemLibrariesCheck.isSelected());
            if (!compactMode)
                getProperties2().setBooleanProperty("workspace.showSubProjects", subProjectsCheck.isSelected());
            // Only the repository radio is stored; false implies the workspace radio, matching how
            // the value is loaded.
            getProperties2().setBooleanProperty("AssociateItemsUsingRepository", repositoryItemsRadio.isSelected());
            // Reverses the load mapping: automatic gives "Yes", none gives "No", and the prompt
            // radio or no selection gives "Prompt".
            String subInstanceCheckInSetting = "Prompt";
            if (autoCheckInRadio.isSelected())
                subInstanceCheckInSetting = "Yes";
            else if (noCheckInRadio.isSelected())
                subInstanceCheckInSetting = "No";
            getProperties2().setProperty("CheckInSubInstancesWithContainer", subInstanceCheckInSetting);
        }

        // Save the properties
        getProperties2().save();
        // Saving is treated as always succeeding, whatever getProperties2().save() does.
        return true;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Put it into validated mode
        Component originator = (Component) e.getSource();

        // Lists every control this page registers as listener on; the BOM and entity-placeholder
        // fields may be null in some modes, which the reference comparison tolerates.
        NdBaseObject.advAssert(
        		originator == this.expertModeCheck
                || originator == this.showInheritedCheck
                || originator == this.propertyTypeMembersCheck
                || originator == this.entityPlaceholderCheck
                || originator == this.itemCountCheck
                || originator == this.projectBomCheck
                || originator == this.builtInsCheck
                || originator == this.baseCollectionCheck
                || originator == this.setOperationCheck);

        // Recomputed on every click, so toggling the BOM checkbox enables or disables the
        // set-operation checkbox at once.
        updateSetOperationEnabled();

        // Marks the page as changed; getOptionsComponent resets this to false each time the page
        // is shown.
        this.setValidated(true);
    }

}

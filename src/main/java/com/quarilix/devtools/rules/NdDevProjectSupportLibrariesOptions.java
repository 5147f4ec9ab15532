package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Represents the options for customizing support of COM, CORBA, etc. for this project.
 *
 */
public class NdDevProjectSupportLibrariesOptions extends NdDevProjectOptions {
    // number of choices in each combo box.
    private final static int optionCount = 3;
    /**
     * The three captions are shared by all five combo boxes, and their order (0 Try, 1 Enabled, 2
     * Disabled) is the order that toComboIndex and normalizeIndex assume. Reordering them changes
     * what every stored setting means.
     */
    private String[] choiceLabels = new String[optionCount];
    private JComboBox comSupportCombo;
    private JComboBox corbaSupportCombo;
    private JComboBox ejbSupportCombo;
    private JComboBox java2SupportCombo;
    private JComboBox xmlSupportCombo;

    NdDevProjectSupportLibrariesOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);

        // These captions must be filled in before buildControls creates the combo boxes. Each
        // JComboBox takes its items from this array when it is constructed.
        choiceLabels[0] = NdStrings.get("SupportLibraryTryCaption");
        choiceLabels[1] = NdStrings.get("SupportLibraryEnabledCaption");
        choiceLabels[2] = NdStrings.get("SupportLibraryDisabledCaption");
    }

    @Override
    void layoutPanel(JPanel optionsPanel) {
        JLabel comSupportLabel = new JLabel(NdStrings.get("ComSupportLibraryCaption"));
        JLabel corbaSupportLabel = new JLabel(NdStrings.get("CorbaSupportLibraryCaption"));
        JLabel ejbSupportLabel = new JLabel(NdStrings.get("EjbSupportLibraryCaption"));
        JLabel java2SupportLabel = new JLabel(NdStrings.get("Java2SupportLibraryCaption"));
        JLabel xmlSupportLabel = new JLabel(NdStrings.get("XmlSupportLibraryCaption"));

        // Any number of rows in a single column, with 10 pixels of vertical gap between rows.
        optionsPanel.setLayout(new GridLayout(0, 1, 0, 10));

        JPanel comSupportPanel = new JPanel(new BorderLayout(10, 0));
        // The combo box is created even when COM is unavailable. Load and save always read and
        // write it, so a hidden setting is still loaded and saved back.
        comSupportCombo = new JComboBox(choiceLabels);
        comSupportPanel.add(comSupportLabel, BorderLayout.WEST);
        comSupportPanel.add(comSupportCombo, BorderLayout.CENTER);
        // if com is available, add it onto the panel
        if (NdAdvisorBuilderEnv.isComAvailable()) {
            optionsPanel.add(comSupportPanel);
        }

        // These two are created regardless of mode so that the load and save methods always have a
        // combo box to use.
        corbaSupportCombo = new JComboBox(choiceLabels);
        JPanel corbaSupportPanel = new JPanel(new BorderLayout(10, 0));
        corbaSupportPanel.add(corbaSupportLabel, BorderLayout.WEST);
        corbaSupportPanel.add(corbaSupportCombo, BorderLayout.CENTER);
        optionsPanel.add(corbaSupportPanel);
        ejbSupportCombo = new JComboBox(choiceLabels);
        // if we are currently in .NET mode, then we don't support
        // EJB, so we will need to hide the UI for it
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            JPanel ejbSupportPanel = new JPanel(new BorderLayout(10, 0));
            ejbSupportPanel.add(ejbSupportLabel, BorderLayout.WEST);
            ejbSupportPanel.add(ejbSupportCombo, BorderLayout.CENTER);
            optionsPanel.add(ejbSupportPanel);
        }

        // holds the Java 2 panel, then the XML panel when that one is shown
        JPanel supportPanel = new JPanel(new BorderLayout(10, 0));
        java2SupportCombo = new JComboBox(choiceLabels);
        supportPanel.add(java2SupportLabel, BorderLayout.WEST);
        supportPanel.add(java2SupportCombo, BorderLayout.CENTER);
        optionsPanel.add(supportPanel);

        xmlSupportCombo = new JComboBox(choiceLabels);
        // if we are currently in .NET mode, then we don't support
        // XML, so we will need to hide the UI for it
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            // The variable is reused, so afterwards it refers to the XML panel when that panel is
            // shown and to the Java 2 panel otherwise.
            supportPanel = new JPanel(new BorderLayout(10, 0));
            supportPanel.add(xmlSupportLabel, BorderLayout.WEST);
            supportPanel.add(xmlSupportCombo, BorderLayout.CENTER);
            optionsPanel.add(supportPanel);
        }
        // Only one panel is passed here: the XML panel outside .NET mode, the Java 2 panel in .NET
        // mode.
        NdUtil.setFontOfChildren(supportPanel, null);

        // Make all the labels have the same width, so that the combo boxes align vertically.
        NdUtil.makeComponentsSameWidth(new Component[] { comSupportLabel, corbaSupportLabel, ejbSupportLabel,
                                                                                        java2SupportLabel, xmlSupportLabel });

        comSupportCombo.addActionListener(this);
        corbaSupportCombo.addActionListener(this);
        ejbSupportCombo.addActionListener(this);
        java2SupportCombo.addActionListener(this);
        xmlSupportCombo.addActionListener(this);
    }

    @Override
    void loadFromResource(NdDevProjectResource projectResource) {
        // The combo box fields are assigned only in buildControls, so that method must run before
        // loading.
        loadComSetting(projectResource);
        loadCorbaSetting(projectResource);
        loadEjbSetting(projectResource);
        loadJava2Setting(projectResource);
        loadXmlSetting(projectResource);
    }

    private void loadComSetting(NdDevProjectResource projectResource) {
        // Convert the attributes value to an index in the combobox.
        int newSettingIndex = toComboIndex(projectResource.getProjectAttributes2().getComEnabledRequest());
        comSupportCombo.setSelectedIndex(newSettingIndex);
    }

    private void loadCorbaSetting(NdDevProjectResource projectResource) {
        // Convert the attributes value to an index in the combobox.
        int newSettingIndex = toComboIndex(projectResource.getProjectAttributes2().getCorbaEnabledRequest());
        corbaSupportCombo.setSelectedIndex(newSettingIndex);
    }

    private void loadEjbSetting(NdDevProjectResource projectResource) {
        // Convert the attributes value to an index in the combobox.
        int newSettingIndex = toComboIndex(projectResource.getProjectAttributes2().getEjbEnabledRequest());
        ejbSupportCombo.setSelectedIndex(newSettingIndex);
    }

    private void loadJava2Setting(NdDevProjectResource projectResource) {
        // Convert the attributes value to an index in the combobox.
        int newSettingIndex = toComboIndex(projectResource.getProjectAttributes2().getJava2EnabledRequest());
        java2SupportCombo.setSelectedIndex(newSettingIndex);
    }

    private void loadXmlSetting(NdDevProjectResource projectResource) {
        // Convert the attributes value to an index in the combobox.
        int newSettingIndex = toComboIndex(projectResource.getProjectAttributes2().getXmlEnabledRequest());
        xmlSupportCombo.setSelectedIndex(newSettingIndex);
    }

    /**
     * Map from ProjectAttributes enable value to the combobox's index.
     */
    private int toComboIndex(int enabledRequestSetting) {
        // Values 0 to 2 map straight to the same index. Any other value, such as -1 or 5, selects
        // index 0.
        int index = 0;
        switch (enabledRequestSetting) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            // unknown values keep the first index
            default:
                break;
        }
        return index;
    }

    /**
     * Maps from the combobox's index to the ProjectAttributes enable-option
     */
    private int normalizeIndex(int i) {
        // Each combo box has three items, so the index is -1 to 2. For example, -1 becomes 0, 2
        // stays 2, and anything else stays 0.
        int setting = 0;
        // change "no selection" to "Try".
        if (i == -1) {
            i = 0;
        }

        if (i == 0) {
            setting = 0;
        } else if (i == 1) {
            setting = 1;
        } else if (i == 2) {
            setting = 2;
        }
        return setting;
    }

    private int getComSelection() {
        return normalizeIndex(comSupportCombo.getSelectedIndex());
    }

    private int getCorbaSelection() {
        return normalizeIndex(corbaSupportCombo.getSelectedIndex());
    }

    private int getEjbSelection() {
        return normalizeIndex(ejbSupportCombo.getSelectedIndex());
    }

    private int getJava2Selection() {
        return normalizeIndex(java2SupportCombo.getSelectedIndex());
    }

    private int getXmlSelection() {
        return normalizeIndex(xmlSupportCombo.getSelectedIndex());
    }

    @Override
    boolean saveToResource(NdDevProjectResource projectResource) {
        // All five settings are written, including those whose combo box is hidden. Hidden ones
        // keep the value loaded from the resource, so they round-trip unchanged.
        projectResource.getProjectAttributes2().setComEnabledRequest(getComSelection());
        projectResource.getProjectAttributes2().setCorbaEnabledRequest(getCorbaSelection());
        projectResource.getProjectAttributes2().setEjbEnabledRequest(getEjbSelection());
        projectResource.getProjectAttributes2().setJava2EnabledRequest(getJava2Selection());
        projectResource.getProjectAttributes2().setXmlEnabledRequest(getXmlSelection());
        // A single notification is sent after all five writes.
        getBuilderContext().getCommandManager().notifyChanged();

		// always successful
        return true;
    }

    @Override
    void saveToProperties(NdDevProjectResource projectResource, NdDevProperties dp) {
        // Each value is written as a decimal string, for example "2".
        dp.setProperty("projectComEnabledRequest", "" + getComSelection());
        dp.setProperty("projectCorbaEnabledRequest", "" + getCorbaSelection());
        dp.setProperty("projectEjbEnabledRequest", "" + getEjbSelection());
        dp.setProperty("projectJava2EnabledRequest", "" + getJava2Selection());
        dp.setProperty("projectXmlEnabledRequest", "" + getXmlSelection());
    }

	/**
	 * Returns the presentation name
	 *
	 * @return the presentation name
	 */
	@Override
	public String getPresentationName() {
		return NdStrings.get("ProjectSupportLibrariesOptionsNode");
	}

	/**
	 * Returns the description
	 *
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return NdStrings.get("ProjectSupportLibrariesOptionsDesc");
	}

	/**
	 * Returns the base name of the help file for this page
	 *
	 * @return the base name of this panel's Help page
	 */
	@Override
	public String getHelpBaseName() {
		return "ProjectSupportLibrariesOptions";
	}
}

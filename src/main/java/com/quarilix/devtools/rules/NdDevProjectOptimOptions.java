/*
 * Shows five checkboxes for the rule engine optimizations of a project and moves their state
 * between the boxes, the project's attributes and the new-project default properties. Four boxes
 * map to single bits of the engine optimizations bitmask: agenda 1, properties 2, references 16
 * and discard NOP rules 64. The compress-resources box maps to a separate boolean attribute.
 * layoutPanel creates the boxes that the load and save methods read, and the base class calls it
 * when it builds the panel, before any load.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.env.config.NdEnvEntries;
import com.quarilix.devtools.extensions.env.config.NdEnvEntry;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class NdDevProjectOptimOptions extends NdDevProjectOptions {
    private JCheckBox agendaOptimBox;
    private JCheckBox propertiesOptimBox;
    private JCheckBox referencesOptimBox;
    private JCheckBox compressResourcesOptimBox;
    private JCheckBox discardNOPRulesBox;

    NdDevProjectOptimOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * Scans the initialized extensions that are NdEnvEntries, in extension order and then entry
     * order, and returns the value of the first entry whose name equals entryName. Returns null
     * when nothing matches. entryName must not be null, because equals is called on it.
     */
    private String getEnvEntryValue(String entryName) {
        NdExtension[] extensions = getBuilderContext().getExtensions().getInitializedExtensions();
        for (int i = 0; i < extensions.length; i++) {
            if (!(extensions[i] instanceof NdEnvEntries))
                continue;
            NdEnvEntry[] entries = ((NdEnvEntries)extensions[i]).getEnvEntries();
            for (int j = 0; j < entries.length; j++) {
                if (entryName.equals(entries[j].getName()))
                    return entries[j].getValue();
            }
        }

        return null;
    }

    @Override
    void layoutPanel(JPanel bodyPanel) {
        // The boxes stack vertically in the order they are added.
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
        bodyPanel.add(agendaOptimBox = new JCheckBox(NdStrings.get("AgendaOptimCaption")));
        bodyPanel.add(propertiesOptimBox = new JCheckBox(NdStrings.get("PropertiesOptimCaption")));
        bodyPanel.add(referencesOptimBox = new JCheckBox(NdStrings.get("ReferencesOptimCaption")));
        bodyPanel.add(compressResourcesOptimBox = new JCheckBox(NdStrings.get("CompressResourcesOptimCaption")));
        bodyPanel.add(discardNOPRulesBox = new JCheckBox(NdStrings.get("DiscardNOPRulesCaption")));
        // Registering this page as listener makes every click call actionPerformed in the base
        // class, which marks the page as validated so its values are written on OK.
        agendaOptimBox.addActionListener(this);
        propertiesOptimBox.addActionListener(this);
        referencesOptimBox.addActionListener(this);
        compressResourcesOptimBox.addActionListener(this);
        discardNOPRulesBox.addActionListener(this);
    }

    @Override
    void loadFromResource(NdDevProjectResource projectResource) {
        NdProjectAttributes projectAttrs = projectResource.getProjectAttributes2();
        long optims = projectAttrs.getEngineOptimizations();
        // Each box reflects one bit: a stored value of 17 (1|16) checks agenda and references and
        // clears properties and discard NOP rules.
        agendaOptimBox.setSelected((optims & 1L) != 0L);
        propertiesOptimBox.setSelected((optims & 2L) != 0L);
        referencesOptimBox.setSelected((optims & 16L) != 0L);
        // Resource compression is read from its own attribute, not from the bitmask.
        compressResourcesOptimBox.setSelected(projectAttrs.isResourceCompressionEnabled());
        discardNOPRulesBox.setSelected((optims & 64L) != 0L);
    }

    @Override
    boolean saveToResource(NdDevProjectResource projectResource) {
        // Starting from zero rebuilds the stored value from these four bits alone, so any other
        // bit the attribute held is not carried over; with agenda and references checked the
        // result is 1|16 = 17.
        long optims = 0L;
        if (agendaOptimBox.isSelected())
            optims |= 1L;
        if (propertiesOptimBox.isSelected())
            optims |= 2L;
        if (referencesOptimBox.isSelected())
            optims |= 16L;
        if (discardNOPRulesBox.isSelected())
            optims |= 64L;
        NdProjectAttributes projectAttrs = projectResource.getProjectAttributes2();
        projectAttrs.setEngineOptimizations(optims);
        projectAttrs.setResourceCompressionEnabled(compressResourcesOptimBox.isSelected());
        // Reporting success lets commitOptions go on to store the defaults when that box is
        // checked.
        return true;
    }

    @Override
    void saveToProperties(NdDevProjectResource projectResource, NdDevProperties projectProperties) {
        // Concatenating with the empty string turns each selection into the text true or false,
        // which is stored under the keys below.
        String agendaOptimDefault = "" + agendaOptimBox.isSelected();
        String propOptimDefault = "" + propertiesOptimBox.isSelected();
        String referencesOptimDefault = "" + referencesOptimBox.isSelected();
        String compResourceDefault = "" + compressResourcesOptimBox.isSelected();
        String discardNOPRulesDefault = "" + discardNOPRulesBox.isSelected();
        projectProperties.setProperty("optimizeAgenda", agendaOptimDefault);
        projectProperties.setProperty("optimizePropertyTests", propOptimDefault);
        projectProperties.setProperty("optimizeReferences", referencesOptimDefault);
        projectProperties.setProperty("compressResources", compResourceDefault);
        projectProperties.setProperty("optimizeNOPRules", discardNOPRulesDefault);
    }

    @Override
    public String getPresentationName() {
        return NdStrings.get("ProjectOptimOptionsNode");
    }

    @Override
    public String getDescription() {
        return NdStrings.get("ProjectOptimOptionsDesc");
    }

    @Override
    public String getHelpBaseName() {
        return "ProjectOptimOptions";
    }
}

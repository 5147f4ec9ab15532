/*
 * Supplies the decision table's options page: the entries it lists, the help and label text, and
 * the boolean settings the table reads through DecTableCellSource. getOptions builds the entry
 * list once and keeps it. The dialog later calls onOptionsDialogValidated, which saves through the
 * base panel and, outside Eclipse mode, tells the decision table that its graphic options changed.
 * The getters read values by the same keys that the entry list declares.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;

import java.util.Vector;

public class NdDevDecTableOptions extends AbstractOptionsPanel implements DecTableCellSource, NdDevMetaphorOptions {
    /**
     * Null until the first getOptions call, then holds the same array for the life of this panel.
     */
    AbstractOptionsPanel.Option[] optionsCache;

    public NdDevDecTableOptions(final NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Goes through getDecisionTable() so that open tables get the change event right after the
     * options are saved, not on their next reload.
     */
    private void refreshAfterValidation() {
        // Modify in place to apply immediately
        getDecisionTable().fireGraphicOptionsChanged();
    }


    //////////////////////////////
    // NdDevMetaphorOptions interface methods //
    /////////////////////////////

    @Override
    public String getPropertyPrefix() {
        return "dectable";
    }

    /**
     * Builds the array only on the first call, so the license checks made here are not run again.
     * A change in licensing later does not alter an array that is already cached.
     */
    @Override
    public AbstractOptionsPanel.Option[] getOptions() {
        if (this.optionsCache == null) {
            final Vector vector = new Vector();
            vector.addElement(new AbstractOptionsPanel.Option(2, "dectable.csvexportimport.default", NdStrings.get("EnableCSVExportImport")));
            vector.addElement(new AbstractOptionsPanel.Option(2, "dectable.show.action.headers", NdStrings.get("ShowActionHeadersIn2D")));

            if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
            }

            vector.addElement(new AbstractOptionsPanel.Option(2, "dectable.wizard.select.qe.bindings", NdStrings.get("WizardSelectQEBindings")));

            // Licensing swaps one entry for another. Without it, the list-cell border color comes
            // after the background color. With it, the optional-properties wizard entry comes
            // after the bindings entry. Both cases give 17 entries: 2 leading entries, the
            // bindings entry, 1 swapped entry, the background color, 11 internal colors and the
            // font.
            if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
                vector.addElement(new AbstractOptionsPanel.Option(2, "dectable.wizard.add.properties.optional", NdStrings.get("WizardAddPropertiesAsOptional")));
            }

            // external colors
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.background", NdStrings.get("BackgroundColor")));
            if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.cell.listelement.border", NdStrings.get("InstanceListCellBorderColor")));
            }

            // internal colors
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.grid", NdStrings.get("GridColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.margin", NdStrings.get("MarginColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.condition.column", NdStrings.get("ConditionColumnColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.condition.column.header", NdStrings.get("ConditionColumnHeaderColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.condition.row", NdStrings.get("ConditionRowColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.condition.row.header", NdStrings.get("ConditionRowHeaderColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.action", NdStrings.get("ActionColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.action.header", NdStrings.get("ActionHeaderColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.cell.text", NdStrings.get("CellTextColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.header.text", NdStrings.get("HeaderTextColor")));
            vector.addElement(new AbstractOptionsPanel.Option(1, "dectable.color.selection.border", NdStrings.get("SelectionBorderColor")));

            // fonts
            vector.addElement(new AbstractOptionsPanel.Option(6, "dectable.font.default", NdStrings.get("Font")));

            // Copies the Vector into a typed array so callers get Option[] without a cast.
            this.optionsCache = new AbstractOptionsPanel.Option[vector.size()];
            vector.copyInto(this.optionsCache);
        }
        return this.optionsCache;
    }

    /**
     * Returns true and saves nothing while isValidated() is false. Otherwise it returns the base
     * panel's result. The refresh runs after that save, so listeners see the new values.
     */
    @Override
    public boolean onOptionsDialogValidated() {
        boolean result = true;
        if (isValidated()) {
            result = super.onOptionsDialogValidated();
            if (!getBuilderContext().getBuilderArgs().isEclipseMode()) {
                refreshAfterValidation();
            }
        }
        return result;
    }

    ///////////////////////////////////////
    // NdDecTableOptions instance methods  //
    ///////////////////////////////////////

    @Override
    public String getPresentationName() {
        return NdStrings.get("DectableOptionsLabel");
    }

    @Override
    public String getDescription() {
        return NdStrings.get("DectableOptionsDescription");
    }


    @Override
    public String getHelpBaseName() {
        return "WorkspaceDecisionTableOptions";
    }

    //////////////////////////////
    // DecTableCellSource interface methods //
    /////////////////////////////

    /**
     * Returns the value of the wizard binding selection option.
     */
    @Override
    public boolean isShowDetails() {
        // Reads the key that the bindings entry above declares, so the checkbox and this getter
        // stay tied.
        return getBooleanOption("dectable.wizard.select.qe.bindings");
    }

    @Override
    public boolean isCompact() {
        return getBooleanOption("dectable.wizard.add.properties.optional");
    }

    /**
     * Writes straight to the builder properties rather than through this panel's option storage.
     */
    @Override
    public void setSkipValidation(final boolean mode) {
        getBuilderContext().getProperties().setBooleanProperty("dectable.wizard.add.properties.optional", mode);
    }

    @Override
    public boolean isAutoSave() {
        return getBooleanOption("dectable.wizard.generate.local.templates");
    }

}

/*
 * Builds and caches the list of score-model options shown in an options panel, and answers the
 * score-grid and metaphor option queries from those settings. getOptions assembles the entries on
 * its first call and keeps the array in optionsCache for every later call. Whether applets are
 * licensed decides which one of two wizard entries is included. When the options dialog is
 * validated, the superclass result is returned and, unless the builder arguments are read-only,
 * the score model manager is told of the change. isCompact and setSkipValidation use the same
 * property key, and isAutoSave reads the local-templates key.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.template.metaphor.scoremodel.ScoreGridSupport;

import java.util.Vector;

public class NdDevScoreModelOptions extends AbstractOptionsPanel
   implements ScoreGridSupport, NdDevMetaphorOptions {

    /**
     * Filled by getOptions on its first call and never reset in this class, so the license check
     * runs only once; a later change in licensing does not change the list that is returned.
     */
    Option[] optionsCache;

    public NdDevScoreModelOptions(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * Tells the score model manager's listeners that options changed; onOptionsDialogValidated
     * calls it only after a validated dialog in a writable context.
     */
    private void commitOptions() {
        getScoreModelManager().fireChange();
    }

    @Override
    public String getPropertyPrefix() {
        return "scoremodel";
    }

    @Override
    public Option[] getOptions() {
        if (optionsCache == null) {
            Vector temp = new Vector();
            // Entries built with 2 are the show-grid and wizard flags, and those built with 1 are
            // the six colors; labels come from the localized string table.
            temp.addElement(new Option(2,
               "scoremodel.show.grid",
               NdStrings.getString("ShowGrid")));
            // This check and the one below are opposites, so exactly one of the local-templates
            // and add-properties-optional entries is added. Either way the list holds 9 entries:
            // show grid, one wizard flag, precalculate score and six colors.
            if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                temp.addElement(new Option(2,
                   "scoremodel.wizard.generate.local.templates",
                   NdStrings.getString("WizardGeneratesLocalTemplates")));
            }
            temp.addElement(new Option(2,
               "scoremodel.wizard.select.precalc.score",
               NdStrings.getString("WizardSelectPrecalculateScore")));
            if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
                temp.addElement(new Option(2,
                   "scoremodel.wizard.add.properties.optional",
                   NdStrings.getString("WizardAddPropertiesAsOptional")));
            }
            temp.addElement(new Option(1,
               "scoremodel.color.background",
               NdStrings.getString("BackgroundColor")));
            temp.addElement(new Option(1,
               "scoremodel.color.grid",
               NdStrings.getString("GridColor")));
            temp.addElement(new Option(1,
               "scoremodel.color.column.header",
               NdStrings.getString("ColumnHeaderColor")));
            temp.addElement(new Option(1,
               "scoremodel.color.cell.text",
               NdStrings.getString("CellTextColor")));
            temp.addElement(new Option(1,
               "scoremodel.color.header.text",
               NdStrings.getString("HeaderTextColor")));
            temp.addElement(new Option(1,
               "scoremodel.color.selection.border",
               NdStrings.getString("SelectionBorderColor")));
            // copyInto fills an existing array, so the array is sized to the vector first.
            optionsCache = new Option[temp.size()];
            temp.copyInto(optionsCache);
        }
        return optionsCache;
    }

    @Override
    public boolean onOptionsDialogValidated() {
        boolean result = true;
        // If the panel is not validated, the superclass is not consulted and true is returned
        // without committing anything.
        if (isValidated()) {
            result = super.onOptionsDialogValidated();
            if (!getBuilderContext().getBuilderArgs().isReadOnly()) {
                commitOptions();
            }
        }
        return result;
    }

    @Override
    public String getPresentationName() {
        return NdStrings.getString("ScoreModelOptionsLabel");
    }

    @Override
    public String getDescription() {
        return NdStrings.getString("ScoreModelOptionsDescription");
    }

    @Override
    public String getHelpBaseName() {
        return "WorkspaceScoreModelOptions";
    }

    @Override
    public boolean isShowDetails() {
        return false;
    }

    @Override
    public boolean isCompact() {
        // Uses the add-properties-optional key, which setSkipValidation writes through the builder
        // properties.
        return getBooleanOption("scoremodel.wizard.add.properties.optional");
    }

    @Override
    public void setSkipValidation(boolean skipValidation) {
        // Writes straight to the builder context properties rather than through the cached options
        // array.
        getBuilderContext().getProperties().setBooleanProperty("scoremodel.wizard.add.properties.optional",
                skipValidation);
    }

    @Override
    public boolean isAutoSave() {
        // Reads the local-templates key, which getOptions lists only when applets are not
        // licensed.
        return getBooleanOption("scoremodel.wizard.generate.local.templates");
    }
}

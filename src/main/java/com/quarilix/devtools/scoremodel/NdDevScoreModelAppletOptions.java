/*
 * Describes the score-model applet options panel: its property prefix, eight options, labels and
 * help page. getOptions builds the option list on first call and caches it, so later calls return
 * the same array. Each option key is built by putting "iwag." in front of a scoremodel.* name,
 * which makes every key start with the prefix that getPropertyPrefix reports.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.template.metaphor.scoremodel.ScoreGridSupport;

import java.awt.Frame;

public class NdDevScoreModelAppletOptions extends AbstractOptionsPanel implements ScoreGridSupport {
    
    public NdDevScoreModelAppletOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    @Override
    public String getPropertyPrefix() {
        return "iwag.scoremodel";
    }
    
    /**
     * Null until the first getOptions call, which fills it once.
     */
    Option[] options;
    
    @Override
    public Option[] getOptions() {
        if (options == null) {
            // Type 2 is used for the two show options and type 1 for the six colour options,
            // matching the keys used by the score-model options resource.
            options = new Option[] {
                new ScoreModelOption(2, "scoremodel.show.name.field", NdStrings.getString("AllowNameToBeEdited")),
                new ScoreModelOption(2, "scoremodel.show.grid", NdStrings.getString("ShowGrid")),
                new ScoreModelOption(1, "scoremodel.color.background", NdStrings.getString("BackgroundColor")),
                new ScoreModelOption(1, "scoremodel.color.grid", NdStrings.getString("GridColor")),
                new ScoreModelOption(1, "scoremodel.color.column.header", NdStrings.getString("ColumnHeaderColor")),
                new ScoreModelOption(1, "scoremodel.color.cell.text", NdStrings.getString("CellTextColor")),
                new ScoreModelOption(1, "scoremodel.color.header.text", NdStrings.getString("HeaderTextColor")),
                new ScoreModelOption(1, "scoremodel.color.selection.border", NdStrings.getString("SelectionBorderColor")),
            };
        }
        return options;
    }

    @Override
    public String getPresentationName() {return NdStrings.getString("ScoreModelAppletOptionsLabel");}

    @Override
    public String getDescription() {return NdStrings.getString("ScoreModelAppletOptionsDescription");}
    
    @Override
    public String getHelpBaseName() {
        return "WorkspaceScoreModelAppletOptions";
    }
    
    private class ScoreModelOption extends Option {
        public ScoreModelOption(int type, String name, String label) {
            super();
            // For example "scoremodel.show.grid" becomes "iwag.scoremodel.show.grid", which begins
            // with the prefix from getPropertyPrefix.
            init(type, "iwag." + name, label);
        }
    }
    
    public Frame getOwnerFrame (){
        // Delegates to the inherited getOptionsFrame.
        return getOptionsFrame();
    }
}

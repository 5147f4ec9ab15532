/*
 * Describes the options panel for the decision graph applet: a property prefix, a presentation
 * name, a description, a help base name and a lazily built, cached array of seventeen options.
 * Each option is made through the inner DecGraphOption, which puts "iwag." in front of its key.
 * Because every key passed in starts with "decgraph.", every stored key starts with
 * "iwag.decgraph.", the same text getPropertyPrefix returns. Labels and panel texts are resolved
 * by key through NdStrings.lookup.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.template.metaphor.decgraph.DecGraphChoices;

import java.util.Vector;

/**
 * Definition of DevTools options panel for the decision graph applet.
 * All option keys are prefixed with "iwag.".
 *
 */
public class NdDevDecGraphAppletOptions extends AbstractOptionsPanel implements DecGraphChoices {
    /**
     * Null until the first getOptions call builds it; from then on every call returns this same
     * array.
     */
    Option[] options;

    public NdDevDecGraphAppletOptions(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    public String getPropertyPrefix() {
        return "iwag.decgraph";
    }

    @Override
    public Option[] getOptions() {
        if (options==null) {
            // Capacity 26 only reserves room. Seventeen options are added below, and the final
            // array is sized from size(), not capacity, so it holds 17 entries.
            Vector optionList= new Vector(26);
            // The first eight options use type code 2, the link width uses 3, the four color
            // options use 1, and the last four, which also carry value and label arrays, use 5.
            optionList.addElement(new DecGraphOption(2, "decgraph.show.name.field", NdStrings.lookup("AllowNameToBeEdited")));
            optionList.addElement(new DecGraphOption(2, "decgraph.show.labelsontop", NdStrings.lookup("ShowLabelsOnTopInHorizontalView")));
            optionList.addElement(new DecGraphOption(2, "decgraph.variablerepetition", NdStrings.lookup("AllowVariablesToBeRepeated")));
            optionList.addElement(new DecGraphOption(2, "decgraph.preservelevelsbetweenviews", NdStrings.lookup("PreserveLevelsBetweenViews")));
            optionList.addElement(new DecGraphOption(2, "decgraph.show.counts", NdStrings.lookup("ShowCounts")));
            optionList.addElement(new DecGraphOption(2, "decgraph.show.segmentids", NdStrings.lookup("ShowSegmentIds")));
            optionList.addElement(new DecGraphOption(2, "decgraph.show.arrowheads", NdStrings.lookup("ShowArrowHeads")));
            optionList.addElement(new DecGraphOption(2, "decgraph.use.curves", NdStrings.lookup("UseCurvesByDefault")));

            optionList.addElement(new DecGraphOption(3, "decgraph.link.width", NdStrings.lookup("LinkWidth")));

            optionList.addElement(new DecGraphOption(1, "decgraph.color.link", NdStrings.lookup("LinkColor")));
            optionList.addElement(new DecGraphOption(1, "decgraph.color.condition.node", NdStrings.lookup("ConditionNodeColor")));
            optionList.addElement(new DecGraphOption(1, "decgraph.color.condition.node.text", NdStrings.lookup("ConditionNodeTextColor")));
            optionList.addElement(new DecGraphOption(1, "decgraph.color.condition.node.boundary", NdStrings.lookup("ConditionNodeBoundaryColor")));

            // Only these type 5 options use the five-argument constructor. Their value and label
            // arrays are not declared in this class, so they reach it through its supertypes.
            optionList.addElement(new DecGraphOption(5, "decgraph.condition.node.label.style", NdStrings.lookup("NodeDescTypes"),
                    labelStyleValues, labelStyleLabels));
            optionList.addElement(new DecGraphOption(5, "decgraph.highlight.type", NdStrings.lookup("HighlightHow"),
                    highlightTypeValues, highlightTypeLabels));
            optionList.addElement(new DecGraphOption(5, "decgraph.highlight.mode", NdStrings.lookup("HighlightWhat"),
                    highlightModeValues, highlightModeLabels));
            optionList.addElement(new DecGraphOption(5, "decgraph.view.class", NdStrings.lookup("GraphInitialView"),
                    viewClassValues, viewClassLabels));
            // copyInto keeps insertion order, so the array lists the options in the order they
            // were added above.
            options= new Option[optionList.size()];
            optionList.copyInto(options);
        }
        return options;
    }

    @Override
    public String getPresentationName() {
        return NdStrings.lookup("DecGraphAppletOptionsLabel");
    }

    @Override
    public String getDescription() {
        return NdStrings.lookup("DecGraphAppletOptionsDescription");
    }

    @Override
    public String getHelpBaseName() {
        return "WorkspaceDecisionGraphAppletOptions";
    }

    /**
     * Inner option type whose two constructors only add the "iwag." prefix to the key before
     * passing everything to the inherited init.
     */
    private class DecGraphOption extends AbstractOptionsPanel.Option {
        public DecGraphOption(int type, String key, String label) {
            // Adding the prefix turns "decgraph.show.counts" into "iwag.decgraph.show.counts",
            // which begins with the text getPropertyPrefix() returns.
            init(type, "iwag."+key, label);
        }

        public DecGraphOption(int type, String key, String label, String[] values, String[] labels) {
            init(type, "iwag."+key, label, values, labels);
        }
    }
}// End class NdDevDecGraphAppletOptions

/*
 * Writes a score model descriptor into a content section named "scoremodel". After the inherited
 * descriptor elements are added, one "options" element is built that carries one attribute per
 * score-model setting. Integer codes are turned into words, and the element is appended to the
 * section at the end. Each cell-group element gets an extra "optional" flag.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.devtools.rules.NdDevInnovatorConstants;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.scoremodel.ScoreModelDescriptor;
import com.quarilix.template.metaphor.scoremodel.ScoreModelOptions;

public class NdDevScoreModelSectionGenerator extends NdDevDecisionMetaphorSectionGenerator
        implements NdDevInnovatorConstants {
    /**
     * Kept so addDescriptorElements can reach the query manager to log an initial-score error.
     */
    private NdAdvisorBuilderContext builderContext;

    public NdDevScoreModelSectionGenerator(NdAdvisorBuilderContext context) {
        super(context);
        builderContext = context;
    }

    @Override
    protected String getSectionName() {
        return "scoremodel";
    }

    @Override
    protected void addDescriptorElements(NdContentSection section, NdDecisionMetaphorDescriptor descriptor) {
        super.addDescriptorElements(section, descriptor);
        ScoreModelDescriptor scoreModelDescriptor = (ScoreModelDescriptor) descriptor;
        ScoreModelOptions options = scoreModelDescriptor.getScoreModelOptions();
        NdNamedContent optionsContent = new NdNamedContent("options");
        // Booleans are written as the literal text "true" or "false".
        optionsContent.addAttribute("allow-expressions", (options.isAllowExpressions() ? "true" : "false"));
        optionsContent.addAttribute("use-reasons", (options.isUseReasons() ? "true" : "false"));
        String reasonListName = options.getReasonListName();
        // A null list name is written as an empty string, so the attribute is always present.
        optionsContent.addAttribute("reason-list-name", (reasonListName == null ? "" : reasonListName));
        String reasonListTemplateName = null;
        optionsContent.addAttribute("reason-list-template-name",
                (reasonListTemplateName == null ? "" : reasonListTemplateName));
        // The reason count is written as decimal text; for example 5 becomes "5".
        optionsContent.addAttribute("max-reasons", new Long(options.getNumberOfReasons()).toString());
        // The flag is inverted: when distance computation is off, "false" is written.
        optionsContent.addAttribute("compute-distances",
                (!options.isDistanceComputationOff() ? "true" : "false"));
        // If reading the initial score throws NumberFormatException, the error is logged and only
        // initial_score is left out; the remaining attributes are still written.
        try {
            optionsContent.addAttribute("initial_score", String.valueOf(options.getInitialScore()));
        } catch (NumberFormatException e) {
            builderContext.getQueryManager().logError(e,
                    NdStrings.getString("InitialScoreNotANumber"));
        }
        String computationMethod;
        // Codes 1, 2 and 3 map to baseline, max and min. Any other value, including 0 or 4, falls
        // to "rank".
        switch (options.getDistanceComputationMethod()) {
        case 1:
            computationMethod = "baseline";
            break;
        case 2:
            computationMethod = "max";
            break;
        case 3:
            computationMethod = "min";
            break;
        default:
            computationMethod = "rank";
        }
        optionsContent.addAttribute("computation-method", computationMethod);
        String dedupeMethod;
        // 1 maps to summed and 2 to maxed; every other value, including 0, is written as "none".
        switch (options.getDedupeMethod()) {
        case 1:
            dedupeMethod = "summed";
            break;
        case 2:
            dedupeMethod = "maxed";
            break;
        default:
            dedupeMethod = "none";
        }
        optionsContent.addAttribute("dedupe-method", dedupeMethod);
        optionsContent.addAttribute("positives-only",
                (options.isIncludeOnlyPositiveDistances() ? "true" : "false"));
        // True gives "ascending" and false gives "descending", rather than a boolean string.
        optionsContent.addAttribute("sort-order", (options.isAscendingSortOrder() ? "ascending" : "descending"));
        optionsContent.addAttribute("precalculate-score", (options.isPrecalculateScore() ? "true" : "false"));
        optionsContent.addAttribute("swap-values", (options.isSwapValues() ? "true" : "false"));
        // The element is added only once all of its attributes are set.
        section.addElement(optionsContent);
    }

    @Override
    protected void addCellGroupAttributes(NdNamedContent content, NdDecisionMetaphorCellGroupDescriptor groupDescriptor) {
        super.addCellGroupAttributes(content, groupDescriptor);
        // Added after the inherited group attributes, so every cell group element carries its
        // optional flag as "true" or "false".
        content.addAttribute("optional", (groupDescriptor.isOptional() ? "true" : "false"));
    }
}

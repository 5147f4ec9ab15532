package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

import java.util.Arrays;

/**
 * The descriptor of a score model metaphor: a decision metaphor descriptor with the score model's
 * options (initial score, reasons and how they are computed). The options a template resource
 * hands in are its reason calculation options.
 */
public class ScoreModelDescriptor extends NdDecisionMetaphorDescriptor {

    private ScoreModelTemplateOptions options = new ReasonCalculationOptions();

    /** A score model's metaphor type is 2 (the main template's "isScoreModel"). */
    public ScoreModelDescriptor() {
        setType(2);
    }

    public ReasonCalculationOptions getScoreModelOptions() {
        return (ReasonCalculationOptions) options;
    }

    public void setOptions(ScoreModelTemplateOptions options) {
        this.options = options;
    }

    public ReasonCalculationOptions getOptions() {
        return (ReasonCalculationOptions) options;
    }

    /**
     * Also reads the options back from the section's "options" element, which the score model
     * section generator writes.
     */
    @Override
    public NdDecisionMetaphorDescriptor readSection(NdStructuredTemplate template, String sectionName) {
        super.readSection(template, sectionName);
        NdContentSection section = template == null ? null : template.getContentSection(sectionName);
        NdNamedContent o = section == null ? null : section.getChildByName("options");
        if (o != null) {
            options.setAllowExpressions("true".equals(o.getAttributeValue("allow-expressions")));
            options.setUseReasons("true".equals(o.getAttributeValue("use-reasons")));
            options.setReasonListName(o.getAttributeValue("reason-list-name"));
            options.setNumberOfReasons(Integer.parseInt(o.getAttributeValue("max-reasons")));
            options.setInitialScore(o.getAttributeValue("initial_score"));
            options.setDistanceComputationMethod(Arrays.asList("rank", "baseline", "max", "min").indexOf(o.getAttributeValue("computation-method")));
            options.setDedupeMethod(Arrays.asList("none", "summed", "maxed").indexOf(o.getAttributeValue("dedupe-method")));
            options.setIncludeOnlyPositiveDistances("true".equals(o.getAttributeValue("positives-only")));
            options.setSortDistances("ascending".equals(o.getAttributeValue("sort-order")));
            options.setPrecalculateScore("true".equals(o.getAttributeValue("precalculate-score")));
            options.setSwapValues("true".equals(o.getAttributeValue("swap-values")));
        }
        return this;
    }
}

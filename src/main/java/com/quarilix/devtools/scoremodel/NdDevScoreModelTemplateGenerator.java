/*
 * Turns a score model resource into a structured template. generateScoreModelTemplate builds a
 * metaphor descriptor from the resource with a descriptor generator that is created on first use,
 * and hands it to the inherited generateTemplate. buildParameters extends the inherited parameter
 * record with score-model values: the score provider class, the reason flag, the reason code list
 * name and a fixed empty-binding flag.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.scoremodel.ScoreModelDescriptor;
import com.quarilix.template.metaphor.scoremodel.ScoreModelOptions;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.repository.NdRomException;

public class NdDevScoreModelTemplateGenerator extends NdDevDecisionMetaphorTemplateGenerator {

    private static final String STRING_PROVIDER_CLASS = "com.quarilix.template.engine.provider.NdStringProvider";
    private static final String REAL_PROVIDER_CLASS = "com.quarilix.template.engine.provider.NdRealProvider";
    private static final String SCORE_PROVIDER_KEY = "scoreProvider";
    private static final String RETURN_REASONS_KEY = "isReturnReasons";
    private static final String REASON_CODE_LIST_KEY = "reasonCodeListName";
    private static final String TRUE_VALUE = "true";
    private static final String EMPTY_VALUE = "";

    /**
     * Created by the first generateScoreModelTemplate call, using the builder context, and reused
     * afterwards.
     */
    private NdDevScoreModelDescriptorGenerator descriptorGenerator;

    public NdDevScoreModelTemplateGenerator(NdAdvisorBuilderContext context) {
        super(context);
    }

    public NdStructuredTemplate generateScoreModelTemplate(NdDevScoreModelTemplateResource scoreModelResource) throws NdRomException {
        if (descriptorGenerator == null) {
            descriptorGenerator = new NdDevScoreModelDescriptorGenerator(getBuilderContext());
        }
        return generateTemplate(descriptorGenerator.buildMetaphorDescriptor(scoreModelResource));
    }

    @Override
    protected GeneratorRecord buildParameters(NdDecisionMetaphorDescriptor metaphorDescriptor) {
        GeneratorRecord result = super.buildParameters(metaphorDescriptor);
        ScoreModelDescriptor scoreModelDescriptor = (ScoreModelDescriptor) metaphorDescriptor;
        ScoreModelOptions options = scoreModelDescriptor.getScoreModelOptions();
        // When expressions are allowed, the string provider class name is used; otherwise it is
        // the real provider class name.
        result.putValue(SCORE_PROVIDER_KEY,
                (options.isAllowExpressions() ? STRING_PROVIDER_CLASS : REAL_PROVIDER_CLASS));
        result.putBoolean(RETURN_REASONS_KEY, options.isUseReasons());
        String reasonCodeListName = options.getReasonListName();
        // Null and zero-length names both become EMPTY_VALUE, so the parameter is never null.
        if ((reasonCodeListName == null) || (reasonCodeListName.length() == 0)) reasonCodeListName = EMPTY_VALUE;
        result.putValue(REASON_CODE_LIST_KEY, reasonCodeListName);
        // Set to "true" for every score model, whatever the options say.
        result.putValue("emptyBindingSrl", TRUE_VALUE);
        return result;
    }
}

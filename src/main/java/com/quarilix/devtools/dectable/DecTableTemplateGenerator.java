/*
 * Turns a decision-table template resource into a structured template: a metaphor descriptor is
 * built from the resource, then passed to the inherited generateTemplate. buildParameters extends
 * the inherited parameter record with a decision-table flag, a double-axis flag and the rule id
 * prefix.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorDescriptor;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.repository.NdRomException;

public class DecTableTemplateGenerator extends NdDevDecisionMetaphorTemplateGenerator {
    private static final String DOUBLE_AXIS_KEY = "isDoubleAxis";
    private static final String DECISION_TABLE_KEY = "isDecisionTable";
    private static final String RULE_ID_PREFIX_KEY = "ruleIdPrefix";
    /**
     * Created on the first generateDecTableTemplate call and reused for every later call.
     */
    private DecTableDescriptorGenerator tableBuilder;

    public DecTableTemplateGenerator(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    public NdStructuredTemplate generateDecTableTemplate(NdDevDecTableTemplateResource templateResource) throws NdRomException {
        if ( tableBuilder == null ) {
            tableBuilder = new DecTableDescriptorGenerator(getBuilderContext());
        }
        return generateTemplate(tableBuilder.buildMetaphorDescriptor(templateResource));
    }

    @Override
    protected GeneratorRecord buildParameters(NdDecisionMetaphorDescriptor metaphorDescriptor) {
        // The cast requires a DecTableMetaphorDescriptor; any other descriptor throws
        // ClassCastException.
        DecTableMetaphorDescriptor descriptor = (DecTableMetaphorDescriptor) metaphorDescriptor;
        GeneratorRecord result = super.buildParameters(metaphorDescriptor);
        result.putBoolean(DECISION_TABLE_KEY, true);
        // Table type 2 has conditions on both axes
        result.putBoolean(DOUBLE_AXIS_KEY, descriptor.getTableType() == 2);
        result.putString(RULE_ID_PREFIX_KEY, descriptor.getRuleIds().getPrefix());
        return result;
    }
}

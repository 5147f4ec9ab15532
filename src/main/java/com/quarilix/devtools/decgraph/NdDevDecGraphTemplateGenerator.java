package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.repository.NdRomException;

/**
 * Template generator for decision graphs. It adds decision graph parameters to the base
 * parameters.
 */
public class NdDevDecGraphTemplateGenerator extends NdDevDecisionMetaphorTemplateGenerator {

    private final static String NULL_ACTION_BINDING_KEY = "nullActionBindingSrl";
    private final static String TRUE_VALUE = "true";
    /**
     * Looked up once when the class is initialized, so the generated comment text is fixed from
     * then on.
     */
    private static final String NOT_SELECTED_ACTION_COMMENT = "// " + NdStrings.lookup("ActionFormatNotYetSelected");

    private NdDevDecGraphDescriptorGenerator descriptorGenerator;

    public NdDevDecGraphTemplateGenerator(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * Generates a Template based on the supplied resource. 
     * The Template will be based on the generic DecGraph template.
     * This is a marginally less generic wrapper around the base class method.
     * It first generates a descriptor from the supplied resource, then lets the
     * base class do the rest.
     */
    public NdStructuredTemplate generateTemplate(NdDevDecGraphTemplateResource res) throws NdRomException {
        // Created on first use and reused for later templates.
        if ( descriptorGenerator == null ) descriptorGenerator = new NdDevDecGraphDescriptorGenerator(getBuilderContext());
        return generateTemplate(descriptorGenerator.buildMetaphorDescriptor(res));
    }


    /**
     * Populates the parameters for the template generator. Overrides base method to
     * handle Decision Graph specifics.
     */
    protected GeneratorRecord buildParameters(NdDecisionMetaphorDescriptor descriptor) {
        GeneratorRecord resultRecord = super.buildParameters(descriptor);
        // Both entries are added after the base parameters are built. emptyBindingSrl is the
        // string "true". nullActionBindingSrl gets a Java line comment, i.e. "// " followed by the
        // looked-up text.
        resultRecord.put("emptyBindingSrl", TRUE_VALUE);
        resultRecord.put(NULL_ACTION_BINDING_KEY, NOT_SELECTED_ACTION_COMMENT);
        return resultRecord;
    }

}

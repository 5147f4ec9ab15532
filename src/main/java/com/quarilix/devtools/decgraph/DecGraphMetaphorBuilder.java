package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.AbstractMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;

/**
 *
 * Metaphor host for decision graph templates
 */

public class DecGraphMetaphorBuilder
	extends AbstractMetaphorHost {

	/**
	 * Constructor
	 * 
	 * @param context the context within which the builder is created
	 */
	public DecGraphMetaphorBuilder(NdAdvisorBuilderContext context) {
		super(context);
	}
	
	@Override
	protected AbstractMetaphorTemplateBuilder createMetaphorSettings() {
		// The settings builder shares this host's builder context.
		return new DecGraphWizard(getBuilderContext());
	}

	@Override
	protected Class getTemplateClass() {
		// Templates hosted here are handled as NdDevDecGraphTemplateResource.
		return NdDevDecGraphTemplateResource.class;
	}

	@Override
	protected int getResourceType() {
		return 14;
	}
}

/*
 * Builds decision tree templates. It hands decision-tree options to the base builder and creates a
 * DecisionTreeEditor as the editing host, with itself as owner. It backs the template with an
 * NdDevDecTreeTemplateResource over the context's resources, and names the template folder from
 * the string table.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.template.repository.NdRomException;

public class DecisionTreeWizard extends AbstractMetaphorTemplateBuilder {
	public DecisionTreeWizard(NdAdvisorBuilderContext context) {
		super(context, new NdDevDecTreeOptions(context));
	}
	@Override
	protected DecisionGroupMetaphorHost createBuilder(NdAdvisorBuilderContext context, NdDevMetaphorOptions options) {
		return new DecisionTreeEditor(context, options, this);
	}
	protected NdDevMetaphorTemplateResource createTemplateResource(NdAdvisorBuilderContext context) throws NdRomException {
		return new NdDevDecTreeTemplateResource(context.getResources());
	}
	@Override
	protected String getTemplateFolderName() {
		return NdStrings.getString("DecisionTreeTemplateWizard");
	}
}

/*
 * Configures the inherited metaphor template builder for decision tables by supplying
 * decision-table options, a metaphor builder that receives this object, and a localized template
 * folder name.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.template.metaphor.binding.BindingUtils;

public class DecTableWizard extends AbstractMetaphorTemplateBuilder {

    public DecTableWizard(NdAdvisorBuilderContext context) {
        super(context, new NdDevDecTableOptions(context));
    }

    @Override
    protected DecisionGroupMetaphorHost createBuilder(NdAdvisorBuilderContext builderContext, NdDevMetaphorOptions metaphor) {
        return new DecTableMetaphorBuilder(builderContext, metaphor, this);
    }

    @Override
    protected String getTemplateFolderName() {
        return NdStrings.get("DecisionTableTemplateWizard");
    }

    /**
     * Support depends only on whether binding is enabled for the template manager of the project's
     * repository.
     */
    public boolean isSupported(NdAdvisorBuilderContext builderContext) {
        return BindingUtils.isEnabled(builderContext.getProjectManager().getProjectResource().getRepository().getTemplateManager());
    }
}

/*
 * Placeholder resource for ruleset items; loadResources in the ruleset creates it for placeholder
 * items, and the no-content constructor wraps a fresh placeholder built from an empty string and
 * true.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContentPlaceholder;

public class NdDevRulesetTemplateEntityPlaceholderResource extends NdDevEntityPlaceholderResource {


    public NdDevRulesetTemplateEntityPlaceholderResource(NdDevResourceManager resourceManager) {
        super(resourceManager, new NdPromSrlRulesetItemContentPlaceholder("", true));
    }

    public NdDevRulesetTemplateEntityPlaceholderResource(NdDevResourceManager resourceManager, NdPromSrlRulesetItemContentPlaceholder defaultEntityContent) {
        super(resourceManager, defaultEntityContent);
    }
}

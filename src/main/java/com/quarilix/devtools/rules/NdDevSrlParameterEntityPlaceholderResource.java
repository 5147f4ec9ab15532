/*
 * IDE resource that stands in for an SRL parameter by wrapping parameter placeholder content. The
 * one-argument constructor starts from new placeholder content; the other wraps existing content.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContentPlaceholder;

public class NdDevSrlParameterEntityPlaceholderResource extends NdDevEntityPlaceholderResource {
    public NdDevSrlParameterEntityPlaceholderResource(NdDevResourceManager resourceManager) {
        super(resourceManager, new NdPromSrlParameterContentPlaceholder("", true));
    }

    public NdDevSrlParameterEntityPlaceholderResource(NdDevResourceManager resourceManager,
                                                      NdPromSrlParameterContentPlaceholder subjectParameterPlaceholderContent) {
        super(resourceManager, subjectParameterPlaceholderContent);
    }
}

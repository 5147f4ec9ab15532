/*
 * Placeholder resource for a property entity, which passes the manager and a property-content
 * placeholder word to the entity-placeholder base class. The word is either supplied by the caller
 * or built as a default.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContentPlaceholder;

public class NdDevPropertyEntityPlaceholderResource extends NdDevEntityPlaceholderResource {
    public NdDevPropertyEntityPlaceholderResource(NdDevResourceManager manager) {
        super(manager,
                new NdPromSrlPropertyContentPlaceholder("", true));
    }

    public NdDevPropertyEntityPlaceholderResource(NdDevResourceManager manager,
                                                  NdPromSrlPropertyContentPlaceholder word) {
        super(manager, word);
    }
}

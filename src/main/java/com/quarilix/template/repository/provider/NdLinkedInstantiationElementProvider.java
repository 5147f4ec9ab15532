/*
 * Supplies the template for a linked instantiation element, given the provider context.
 */
package com.quarilix.template.repository.provider;

import com.quarilix.template.engine.NdTemplate;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;

public interface NdLinkedInstantiationElementProvider
{
    /**
     * A failed lookup is reported as NdTemplateException.
     */
    NdTemplate getTemplate(NdProviderContext context) throws NdTemplateException;
}

/*
 * Lets SRL code providers build code syntax support and accept arguments.
 */
package com.quarilix.template.repository.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.repository.objects.rules.CodeSyntaxSupport;

public interface NdPromSrlCodeProvider
{
    CodeSyntaxSupport createCodeSyntaxSupport(NdProviderContext context);
    /**
     * The default provider expects an NdProviderStaticArg array here.
     */
    void setArgs(NdProviderContext context, Object args);
}

package com.quarilix.template.repository.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateRuntimeException;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.repository.objects.rules.CodeSyntaxSupport;

/**
 * The provider of the system project's default SRL code provider: the code syntax support of the
 * rule language (keywords and the names of the project's items) for the builder's code editors.
 */
public class NdPromDefaultSrlCodeProvider extends NdTemplateValueProvider implements NdPromSrlCodeProvider
{
    public CodeSyntaxSupport createCodeSyntaxSupport(NdProviderContext context)
    {
        return new CodeSyntaxSupport();
    }

    public void setArgs(NdProviderContext context, Object args)
    {
        try
        {
            setArgs(context, (NdProviderStaticArg[]) args);
        }
        catch (NdTemplateException e)
        {
            throw new NdTemplateRuntimeException(e);
        }
    }
}

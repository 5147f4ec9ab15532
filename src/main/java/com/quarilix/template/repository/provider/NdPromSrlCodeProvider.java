package com.quarilix.template.repository.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.repository.objects.rules.CodeSyntaxSupport;

public interface NdPromSrlCodeProvider
{
    CodeSyntaxSupport createCodeSyntaxSupport(NdProviderContext arg0);
    void setArgs(NdProviderContext arg0, Object arg1);
}

package com.quarilix.template.repository.component;

import com.quarilix.template.repository.NdPromProject;

public class NdExportUploadRulesGeneratorImpl
{
    public String[] getProjectClasspathReferences(NdPromProject arg0, boolean arg1)
    {
        throw new UnsupportedOperationException("NdExportUploadRulesGeneratorImpl.getProjectClasspathReferences");
    }
}

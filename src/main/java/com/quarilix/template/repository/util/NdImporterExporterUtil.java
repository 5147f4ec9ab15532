package com.quarilix.template.repository.util;

import com.quarilix.template.repository.NdPromProject;

public class NdImporterExporterUtil
{
    public void exportToAdvisorProject(NdPromProject arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdImporterExporterUtil.exportToAdvisorProject");
    }
}

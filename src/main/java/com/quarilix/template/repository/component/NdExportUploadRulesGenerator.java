package com.quarilix.template.repository.component;

public interface NdExportUploadRulesGenerator
{
    void generate(NdExportUploadRulesArgs arg0);

    String getGenerationWarnings();
}

package com.quarilix.template.repository.component;

public interface NdExportUploadRulesGenerator
{
    void generate(NdExportUploadRulesArgs args) throws NdExportUploadRulesException;

    /** @return the warnings of the last generation, one a line, or null when there was none. */
    String getGenerationWarnings();
}

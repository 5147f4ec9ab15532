package com.quarilix.template.repository.component;

public class NdWebProjectGeneratorInputValidatorFactory
{
    public NdWebProjectGeneratorInputValidator createExportUploadRulesInputValidator()
    {
        throw new UnsupportedOperationException("NdWebProjectGeneratorInputValidatorFactory.createExportUploadRulesInputValidator");
    }
}

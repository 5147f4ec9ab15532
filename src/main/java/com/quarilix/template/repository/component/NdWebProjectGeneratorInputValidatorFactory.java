package com.quarilix.template.repository.component;

/**
 * Makes the input validators of the generations.
 */
public final class NdWebProjectGeneratorInputValidatorFactory
{
    private NdWebProjectGeneratorInputValidatorFactory()
    {
    }

    /** An export for upload needs no deployment definition. */
    public static NdWebProjectGeneratorInputValidator createExportUploadRulesInputValidator()
    {
        return new NdDefaultWebProjectGeneratorInputValidator(true, true, true);
    }

    /** A web application needs a rule service definition and a deployment definition. */
    public static NdWebProjectGeneratorInputValidator createWebProjectInputValidator()
    {
        return new NdDefaultWebProjectGeneratorInputValidator(false, false, true);
    }
}

package com.quarilix.rmad;

/**
 * Checks what an export of rules to a decision-management platform is given: unlike a web
 * application, the export needs exactly one rule service definition.
 */
public class NdExportUploadRulesInputValidator extends NdWebProjectGeneratorInputValidatorImpl {

    public boolean isNoRuleServiceDefinitionAllowed() {
        return false;
    }
}

package com.quarilix.rmad;

public class NdExportUploadRulesInputValidator {
}

package com.quarilix.template.repository.component;

public class NdExportUploadRulesArgsImpl
{}

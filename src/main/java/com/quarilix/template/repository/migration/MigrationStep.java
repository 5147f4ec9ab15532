package com.quarilix.template.repository.migration;

public interface MigrationStep
{}

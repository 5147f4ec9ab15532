package com.quarilix.template.repository.migration;

/**
 * One step of a migration.
 */
public interface MigrationStep
{
    String getName();
}

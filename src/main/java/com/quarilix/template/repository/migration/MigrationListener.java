package com.quarilix.template.repository.migration;

/**
 * Told of the steps of a migration and of what they report.
 */
public interface MigrationListener extends java.util.EventListener
{
    void stepStarted(MigrationStep step);

    void stepFinished(MigrationStep step);

    void infoReported(MigrationEvent event);

    void warningReported(MigrationEvent event);

    void errorReported(MigrationEvent event);
}

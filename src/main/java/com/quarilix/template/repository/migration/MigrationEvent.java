/*
 * Immutable record of one report from a migration run. It holds the step that was current when the
 * report was made (null outside any step), the message, and details, which only error reports
 * fill.
 */
package com.quarilix.template.repository.migration;

/**
 * Something a migration reports: a message, with details for an error.
 */
public class MigrationEvent
{
    private final MigrationStep step;
    private final String message;
    private final String details;

    public MigrationEvent(MigrationStep step, String message, String details)
    {
        this.step = step;
        this.message = message;
        this.details = details;
    }

    public MigrationStep getStep()
    {
        return step;
    }

    public String getMessage()
    {
        return message;
    }

    public String getDetails()
    {
        return details;
    }
}

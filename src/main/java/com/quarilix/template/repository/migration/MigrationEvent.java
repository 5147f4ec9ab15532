package com.quarilix.template.repository.migration;

public interface MigrationEvent
{
    String getMessage();

    String getDetails();
}

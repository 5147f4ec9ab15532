package com.quarilix.template.repository.migration;

public class MigrationRunner
{
    public void addListener(MigrationListener arg0)
    {
        throw new UnsupportedOperationException("MigrationRunner.addListener");
    }
}

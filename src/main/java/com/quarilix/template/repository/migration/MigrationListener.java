package com.quarilix.template.repository.migration;

public class MigrationListener
{}

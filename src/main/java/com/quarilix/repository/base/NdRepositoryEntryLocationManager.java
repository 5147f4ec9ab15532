package com.quarilix.repository.base;

public interface NdRepositoryEntryLocationManager
{}

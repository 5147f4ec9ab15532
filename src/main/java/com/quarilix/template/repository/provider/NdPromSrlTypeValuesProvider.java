package com.quarilix.template.repository.provider;

public interface NdPromSrlTypeValuesProvider
{}

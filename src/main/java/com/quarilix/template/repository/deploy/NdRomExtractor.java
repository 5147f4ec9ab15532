package com.quarilix.template.repository.deploy;

public interface NdRomExtractor
{}

package com.quarilix.template.repository.deploy;

public class NdDefaultFilteredPromProjectExtractor
{}

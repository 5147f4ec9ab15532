package com.quarilix.repository.file;

public interface NdFileRepositoryBVSProperties
{}

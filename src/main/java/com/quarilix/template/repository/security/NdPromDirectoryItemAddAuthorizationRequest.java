package com.quarilix.template.repository.security;

public interface NdPromDirectoryItemAddAuthorizationRequest
{}

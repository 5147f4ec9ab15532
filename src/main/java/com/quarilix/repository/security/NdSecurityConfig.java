package com.quarilix.repository.security;

public interface NdSecurityConfig
{}

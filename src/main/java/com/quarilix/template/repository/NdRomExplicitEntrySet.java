package com.quarilix.template.repository;

public class NdRomExplicitEntrySet
{}

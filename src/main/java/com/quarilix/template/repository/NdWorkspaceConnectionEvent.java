package com.quarilix.template.repository;

public class NdWorkspaceConnectionEvent
{}

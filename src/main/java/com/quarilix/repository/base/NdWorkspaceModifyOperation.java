package com.quarilix.repository.base;

public class NdWorkspaceModifyOperation
{}

package com.quarilix.server.deploygen.dmp;

public class NdDMPDeploymentDefinitionInfo {
    public String deployExtractor;

    public String rsds;
}

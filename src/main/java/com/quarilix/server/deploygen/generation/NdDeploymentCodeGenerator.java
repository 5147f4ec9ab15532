package com.quarilix.server.deploygen.generation;

public class NdDeploymentCodeGenerator {
}

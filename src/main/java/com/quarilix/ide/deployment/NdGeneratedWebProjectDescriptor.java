package com.quarilix.ide.deployment;

/**
 * Describes a web project generated for the rule maintenance application.
 */
public class NdGeneratedWebProjectDescriptor {
}

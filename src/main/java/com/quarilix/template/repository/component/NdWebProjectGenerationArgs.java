/*
 * Exposes only the name of the web project to generate.
 */
package com.quarilix.template.repository.component;

public interface NdWebProjectGenerationArgs
{
    String getWebProjectName();
}

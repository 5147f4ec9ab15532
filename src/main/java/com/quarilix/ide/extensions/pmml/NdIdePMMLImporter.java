package com.quarilix.ide.extensions.pmml;

/**
 * Imports PMML models into a project.
 */
public interface NdIdePMMLImporter {
}

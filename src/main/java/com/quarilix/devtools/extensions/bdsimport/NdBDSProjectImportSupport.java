/*
 * Callback an importer uses to import PMML model files by path.
 */
package com.quarilix.devtools.extensions.bdsimport;

public interface NdBDSProjectImportSupport {
    void importPMMLModels(String[] paths);
}

package com.quarilix.ide.extensions.pmml;

import java.io.IOException;

/**
 * Imports PMML models into the project it is set to.
 */
public interface NdIdePMMLImporter {
    /** Imports the models in the files at the paths. */
    public void importPMMLModel(String[] paths) throws NdIdeRuleExchangerException, IOException;
}

/*
 * The contract of the generation input checks, with two sets of int codes. The problem flags are
 * distinct powers of two, combined with bitwise OR. The path results are plain distinct values,
 * and only one applies at a time.
 */
package com.quarilix.template.repository.component;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;

/**
 * Checks what a generation is given. testProjectValidity gives a set of the problem bits below
 * (0 when there is none); validatePath one of the path results.
 */
public interface NdWebProjectGeneratorInputValidator
{
    /**
     * 0x1 | 0x4 = 5 means not a rules project and no items. A bit is tested with validity & flag.
     */
    int NOT_A_RULES_PROJECT = 0x1;
    int NO_RULE_SERVICE_DEFINITION = 0x2;
    int NO_ITEMS = 0x4;
    int NO_DEPLOYMENT_DEFINITION = 0x8;

    /**
     * These are not bits and must not be combined. Compare them with ==.
     */
    int PATH_EMPTY = 0;
    int PATH_FOLDER_MISSING = 1;
    int PATH_NOT_A_FILE = 2;
    int PATH_EXISTS = 3;
    int PATH_VALID = 4;

    boolean isNoRuleServiceDefinitionAllowed();

    boolean isNoDeploymentDefinitionAllowed();

    boolean isNoSystemDefinitionAllowed();

    void setSelectedDeploymentDefinitions(Object definitions);

    Object getSelectedDeploymentDefinitions();

    int testProjectValidity(NdPromProject project);

    String[] getReasonsForInvalidProject(int validity);

    boolean isStringEmpty(String s);

    int validatePath(String path);

    boolean isValidZipFile(String path);

    boolean isImagePathValid(String path);

    void validateRmaGenerationConfig(NdRmaGenerationConfig config) throws NdWebProjectGenerationException;

    NdRepositoryConnection getRepositoryConnectionIfSupportedForUpload(NdRomConnectionContext context)
            throws NdRomException;
}

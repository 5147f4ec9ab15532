/*
 * Carries the inputs for generating a web project. Most getters delegate to the generation config,
 * and the class also holds the source project, the rules definition and a DSA flag. The
 * constructor stores the config and flag, creates an input validator and loads the selected
 * deployment definitions from three settings preferences. It hands those definitions to the
 * validator, then validates the config, so a bad config fails construction instead of a later
 * call. A server error while reading definitions is rethrown as NdWebProjectGenerationException.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.dynobj.NdDynObjConfigurationItem;
import com.quarilix.rmad.NdRMADefinition;
import com.quarilix.rmad.NdWebProjectGeneratorInputValidatorImpl;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploygen.dmp.NdDMPDeploymentDefinitionSupport;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.component.NdRmaGenerationConfig;
import com.quarilix.template.repository.component.NdWebProjectGenerationArgs;
import com.quarilix.template.repository.component.NdWebProjectGenerationException;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;
import com.quarilix.util.NdIOUtil;

public class NdWebProjectGenerationArgsImpl implements NdWebProjectGenerationArgs {
    private NdPromProject sourceProject;

    /**
     * Null until setRMAD is called.
     */
    private NdRMADefinition rmad;

    private NdRmaGenerationConfig rmaGenerationConfig;

    private boolean generatingDSA;

    /**
     * Each instance holds its own validator, created by its construction.
     * getInputValidator returns the validator set by this instance's construction.
     */
    private NdWebProjectGeneratorInputValidator inputValidator;

    public NdWebProjectGenerationArgsImpl(NdRmaGenerationConfig rmaGenerationConfig, NdPromProject sourceProject, NdGenerationSettings settings, boolean generatingDSA) throws NdWebProjectGenerationException {
        this.rmaGenerationConfig = rmaGenerationConfig;
        this.generatingDSA = generatingDSA;
        this.sourceProject = sourceProject;
        // The validator must exist before the deployment definitions are handed to it.
        inputValidator = new NdWebProjectGeneratorInputValidatorImpl();
        NdDMPDeploymentDefinitionSupport.NdDMPDeploymentDefinitionInfo dmpDefs;
        try {
        	// sourceProject is cast to NdPromRulesProject, which throws ClassCastException, not
        	// the wrapped exception, for other project types. The three preferences give the
        	// default paths for the definitions.
        	dmpDefs = NdDMPDeploymentDefinitionSupport.getSelectedDeploymentDefinitions((NdPromRulesProject)sourceProject,
        			settings.getPreference("dmpDefaultRSDPath"),
        			settings.getPreference("dmpDefaultDDPath"),
        			settings.getPreference("dmpDefaultSDPath"));
        } catch (NdServerException e) {
        	// Wrapping keeps the constructor's only checked exception the generation exception.
        	throw new NdWebProjectGenerationException(e);
        }
        inputValidator.setSelectedDeploymentDefinitions(dmpDefs);
        // Validation comes last, after the validator has its deployment definitions and the config
        // field is set.
        getInputValidator().validateRmaGenerationConfig(rmaGenerationConfig);
    }

    public void setRMAD(NdDynObjConfigurationItem rmad) {
        // The argument must be an NdRMADefinition, otherwise the cast throws.
        this.rmad = (NdRMADefinition) rmad;
    }

    public NdRmaGenerationConfig getRmaGenerationConfig() {
        return rmaGenerationConfig;
    }

    public NdPromProject getSourceProject() {
        return sourceProject;
    }

    public NdDynObjConfigurationItem getRMAD() {
        return rmad;
    }

    @Override
    public String getWebProjectName() {
        // The configured name is converted to a Java name on every call; the config itself is not
        // changed.
        return NdIOUtil.convertToJavaName(rmaGenerationConfig.getWebProjectName());
    }

    public String[] getSelectedBuildPathEntries() {
        String[] buildPathEntries = rmaGenerationConfig.getBuildPathEntry();
        // Callers never get null: a config without entries yields an empty array.
        return buildPathEntries != null ? buildPathEntries : new String[0];
    }

    public boolean isDeleteExistingProject() {
        return rmaGenerationConfig.isDeleteExistingProject();
    }

    public String getWarLocation() {
        // The configured WAR location passes through the config's createAbsoluteFileName before it
        // is returned.
        return rmaGenerationConfig.createAbsoluteFileName(rmaGenerationConfig.getWarLocation());
    }

    public boolean isOverwriteExistingWar() {
        return rmaGenerationConfig.isOverwriteExistingWar();
    }

    public NdWebProjectGeneratorInputValidator getInputValidator() {
        return inputValidator;
    }

    public boolean isGeneratingDSA() {
        return generatingDSA;
    }
}

/*
 * Declares only boolean getters and no setters, so a caller can read each flag but cannot change
 * it through this type; an implementation decides where each value comes from.
 */
package com.quarilix.ide.integration;

/**
 * The builder's feature flags, as the edition and settings give them.
 */
public interface NdIdeConfiguration {
    public boolean isStandardEdition();

    public boolean isARSEnabled();

    public boolean isQDeployerEnabled();

    public boolean isCobolEnabled();

    public boolean isSmartFormsEnabled();

    public boolean getAreExtensionsEnabled();

    public boolean isAdvisorProjectSupportEnabled();

    public boolean isDecisionGraphsEnabled();

    public boolean isSrlTemplateManagerEnabled();

    public boolean isShowAdvancedInnovatorCommands();

    public boolean isShowRepositoryStatus();
}

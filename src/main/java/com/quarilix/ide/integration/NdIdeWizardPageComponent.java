package com.quarilix.ide.integration;

/**
 * A page of a wizard that the host shows.
 */
public interface NdIdeWizardPageComponent extends NdIdeComponent {
    public String getPageHeading();

    public String getPageDescription();

    public String getName();

    public NdIdeWizard getWizard();

    public void notifyIntegrationContextUpdated(NdIdeIntegrationContext context);
}

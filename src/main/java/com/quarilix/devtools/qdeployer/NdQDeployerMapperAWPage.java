package com.quarilix.devtools.qdeployer;

class NdQDeployerMapperAWPage extends NdQDeployerMapperPosterAWPage {
    /**
     * NdQDeployerMapperAWPage Constructor
     * @param wizard  the wizard
     */

    public NdQDeployerMapperAWPage(NdQDeployerEntryPointWizard wizard) {
        super(wizard);
    }

    /**
     * Gets the type of this client context.
     *
     * @return The client context type (the name of an NdQDeployerClientContext).
     */
    @Override
    public String getClientContextType() {
        // Shares the mapper client context type with NdQDeployerMapperPage; only the help topic
        // differs.
        return OBJECT_MAPPER_LABEL;
    }

    /**
     * get the prefix for the entry point method
     */
    @Override
    public String getEntryPointMethodPrefix() {
        // Same "map" prefix as NdQDeployerMapperPage.
        return "map";
    }

    /**
     * Shows a help topic related to this wizard page.
     */
    @Override
    public void showHelp() {
        getWizard().getBuilderContext().getHelpSystem().showTopic("qd.java.mapperPosterAwPage");
    }
} // end class NdQDeployerMapperAWPage

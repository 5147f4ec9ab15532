package com.quarilix.devtools.qdeployer;

/**
 * Entry point wizard page for the mapper client context.
 */
class NdQDeployerMapperPage extends NdQDeployerMapperPosterPage {
    /**
     * NdQDeployerMapperPage Constructor
     * @param wizard  the wizard
     */

    public NdQDeployerMapperPage(NdQDeployerEntryPointWizard wizard) {
        super(wizard);
    }

    /**
     * Gets the type of this client context.
     *
     * @return The client context type (the name of an NdQDeployerClientContext).
     */
    @Override
    public String getClientContextType() {
        // Same client context type as NdQDeployerMapperAWPage; only the help topic differs.
        return OBJECT_MAPPER_LABEL;
    }

    /**
     * get the prefix for the java code
     */
    @Override
    public String getEntryPointMethodPrefix() {
        // Same "map" prefix as NdQDeployerMapperAWPage.
        return "map";
    }

    /**
     * Shows a help topic related to this wizard page.
     */
    @Override
    public void showHelp() {
        // This topic id is what sets this page's help apart from NdQDeployerMapperAWPage.
        getWizard().getBuilderContext().getHelpSystem().showTopic("qd.java.mapperPosterPage");
    }
} // end class NdQDeployerMapperPage

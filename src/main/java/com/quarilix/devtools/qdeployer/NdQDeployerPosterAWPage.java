/*
 * Event poster variant of the class, method and result-extractor page, using the event poster
 * label, the "post" id prefix and its own help topic.
 */
package com.quarilix.devtools.qdeployer;

class NdQDeployerPosterAWPage extends NdQDeployerMapperPosterAWPage {

   public NdQDeployerPosterAWPage(final NdQDeployerEntryPointWizard ndQDeployerEntryPointWizard) {
      super(ndQDeployerEntryPointWizard);
   }

   @Override
   public String getClientContextType() {
      return EVENT_POSTER_LABEL;
   }

   @Override
   public String getEntryPointMethodPrefix() {
      return "post";
   }

   @Override
   public void showHelp() {
      getWizard().getBuilderContext().getHelpManager().showTopic("qd.java.mapperPosterAwPage");
   }
}

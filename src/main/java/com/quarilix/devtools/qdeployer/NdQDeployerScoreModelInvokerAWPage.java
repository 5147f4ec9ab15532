package com.quarilix.devtools.qdeployer;

/**
 * Page that displays score model invoker options to the user.
 */
class NdQDeployerScoreModelInvokerAWPage extends NdQDeployerInvokerAWPage
{
   /**
    * ScoreModelInvoker page constructor
    * @param wizard Parent wizard
    */
   public NdQDeployerScoreModelInvokerAWPage(NdQDeployerEntryPointWizard wizard)
   {
      super(wizard);
   }

   // Default label for this invoker page.
   public String getInvokerType()
   {
      return SCOREMODEL_INVOKER_LABEL;
   }

   // Display context-sensitive help.
   public void showHelp()
   {
      // AW invoker pages share this help topic key; the matching non-AW score model page uses
      // qd.java.invokerPage instead.
      getWizard().getBuilderContext().getHelpSystem().displayHelp("qd.java.invokerAwPage");
   }
}

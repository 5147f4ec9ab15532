package com.quarilix.devtools.qdeployer;

/**
 * Page that displays ruleset invoker options to the user.
 */
class NdQDeployerRulesetInvokerAWPage extends NdQDeployerInvokerAWPage
{
   /**
    * AWInvoker page constructor
    * @param wizard Parent wizard
    */
   public NdQDeployerRulesetInvokerAWPage(NdQDeployerEntryPointWizard wizard)
   {
      super(wizard);
   }

   // Default label for this invoker page.
   public String getInvokerType()
   {
      return RULESET_INVOKER_LABEL;
   }

   // Display context-sensitive help.
   public void showHelp()
   {
      // AW invoker pages share this help topic key; the non-AW invoker pages use
      // qd.java.invokerPage instead.
      getWizard().getBuilderContext().getHelpSystem().displayHelp("qd.java.invokerAwPage");
   }
}

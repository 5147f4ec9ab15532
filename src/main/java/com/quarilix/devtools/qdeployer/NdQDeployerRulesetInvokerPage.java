package com.quarilix.devtools.qdeployer;

/**
 * Page that displays ruleset invoker options to the user.
 */
class NdQDeployerRulesetInvokerPage extends NdQDeployerInvokerPage
{
   /**
    * RulesetInvoker page constructor
    * @param wizard Parent wizard
    */
   public NdQDeployerRulesetInvokerPage(NdQDeployerEntryPointWizard wizard)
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
      // Uses the same help topic key as the other non-AW invoker pages; the AW pages use
      // qd.java.invokerAwPage.
      getWizard().getBuilderContext().getHelpSystem().displayHelp("qd.java.invokerPage");
   }
}

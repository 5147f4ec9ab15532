package com.quarilix.devtools.qdeployer;

/**
 * Page that displays ruleflow functional invoker options to the user.
 */
class NdQDeployerRuleflowFunctionalInvokerPage extends NdQDeployerInvokerPage
{
   /**
    * RuleflowFunctionalInvoker page constructor
    * @param wizard Parent wizard
    */
   public NdQDeployerRuleflowFunctionalInvokerPage(NdQDeployerEntryPointWizard wizard)
   {
      super(wizard);
   }

   // Default label for this invoker page.
   public String getInvokerType()
   {
      return RULEFLOW_FUNCTIONAL_INVOKER_LABEL;
   }

   // Display context-sensitive help.
   public void showHelp()
   {
      // Uses the same help topic key as the other non-AW invoker pages; the AW pages use the
      // invokerAwPage key instead.
      getWizard().getBuilderContext().getHelpSystem().displayHelp("qd.java.invokerPage");
   }
}

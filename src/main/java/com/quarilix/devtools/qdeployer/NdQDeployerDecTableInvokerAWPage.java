/*
 * Invoker wizard page variant (AW) for decision tables: it supplies the decision-table invoker
 * label and opens the AW invoker help topic.
 */
package com.quarilix.devtools.qdeployer;

class NdQDeployerDecTableInvokerAWPage extends NdQDeployerInvokerAWPage
{
  public NdQDeployerDecTableInvokerAWPage(NdQDeployerEntryPointWizard wizard)
  {
    super(wizard);
  }

  @Override
  public String getInvokerType()
  {
    return DECTABLE_INVOKER_LABEL;
  }

  @Override
  public void showHelp()
  {
    getWizard().getBuilderContext().getHelpSystem().showHelpTopic("qd.java.invokerAwPage");
  }
}

/*
 * Invoker wizard page for decision trees: it supplies the decision-tree invoker label and opens
 * the general invoker-page help topic.
 */
package com.quarilix.devtools.qdeployer;

class NdQDeployerDecTreeInvokerPage extends NdQDeployerInvokerPage
{
  public NdQDeployerDecTreeInvokerPage(NdQDeployerEntryPointWizard wizard)
  {
    super(wizard);
  }

  @Override
  public String getInvokerType()
  {
    return DECTREE_INVOKER_LABEL;
  }

  @Override
  public void showHelp()
  {
    getWizard().getBuilderContext().getHelpSystem().showHelpTopic("qd.java.invokerPage");
  }
}

package com.quarilix.devtools.qdeployer;

/**
 *
 * The invoker panel associated with the Rule Flow entry point.
 */
class NdQDeployerRuleflowFunctionalInvokerAWPage
	extends NdQDeployerInvokerAWPage {

	public NdQDeployerRuleflowFunctionalInvokerAWPage(NdQDeployerEntryPointWizard
		wizard) {
		super(wizard);
	}

    /**
     * Determines the type of entry point associated with this invoker page.
     * @return String
     */
	public String getInvokerType() {
		// Returns the rule flow functional label constant, marking this invoker page as belonging
		// to the Rule Flow entry point.
		return RULEFLOW_FUNCTIONAL_INVOKER_LABEL;
	}

	/**
	 * Show help topic
	 */
	public void showHelp() {
		getWizard().getBuilderContext().getHelpSystem().showHelpTopic("qd.java.invokerAwPage");
	}
}

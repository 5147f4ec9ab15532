package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.qdeployer.NdQDeployerIntroPage;
import com.quarilix.devtools.qdeployer.NdQDeployerServerDescriptorDialog;

/**
 * Introduction page of the EJB deployer wizard. It offers a hard-coded set of
 * server types.
 */
public class NdQDeployerEJBIntroPage extends NdQDeployerIntroPage {
	public NdQDeployerEJBIntroPage(NdQDeployerEJBWizard wizard) {
		super(wizard, NdStrings.getString("EJBIntroMessage"));
	}

	public NdQDeployerEJBIntroPage(NdQDeployerEJBWizard wizard,
			String module) {
		super(wizard, module);
	}

	/**
	 * Return the EJB server descriptor dialog.
	 */
	@Override
	protected NdQDeployerServerDescriptorDialog getServerDescriptorDialog() {
		return new NdQDeployerEJBServerDescriptorDialog(getWizard()
				.getBuilderContext(), getFrame(), getDeployerDetails());
	}

	/**
	 * Return an array of available server types.
	 */
	@Override
	protected String[] buildServerList() {
		// Only stateless and synchronous stateful servers are offered, in this combo order.
		return new String[] { STATELESS_LABEL, SYNCHRONOUS_STATEFUL_LABEL, };
	}

	/**
	 * Given a server class, update the server type combo box. If the server
	 * class can't be used, return false.
	 */
	@Override
	protected boolean updateServerTypeCombo(String itemClass) {
		boolean valid = false;

		// Exact class name match. On a match the server type is fixed and the combo is disabled,
		// and unknown classes return false without changing it.
		if (itemClass.equals("com.quarilix.server.deploy.NdSynchronousStatefulServer")) {
			getServerTypeCombo().setItemValue(SYNCHRONOUS_STATEFUL_LABEL);
			getServerTypeCombo().setEnabled(false);
			valid = true;
		} else if (itemClass
				.equals("com.quarilix.server.deploy.NdStatelessServer")) {
			getServerTypeCombo().setItemValue(STATELESS_LABEL);
			getServerTypeCombo().setEnabled(false);
			valid = true;
		}
		return valid;
	}

	/*
	 * Returns true if the name is the EJB-specific deployment environment.
	 */
	@Override
	protected boolean isMatchingDeploymentEnvironment(String envName) {
		boolean matches = false;
		// Case-sensitive exact match, so only "EJBinline" qualifies.
		if (envName.equals("EJBinline")) {
			matches = true;
		}
		return matches;
	}

	/**
	 * Validation routine.
	 */
	@Override
	public boolean validatePage(Object deployerDetails) {
		// user_ok starts false, so the superclass check always runs for non-null details. Null
		// details fail validation.
		boolean user_ok = false;
		if (deployerDetails != null && !user_ok) {
			user_ok = super.validatePage(deployerDetails);
		}

		return user_ok;
	}
}

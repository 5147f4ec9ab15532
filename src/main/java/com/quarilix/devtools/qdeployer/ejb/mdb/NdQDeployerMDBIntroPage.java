package com.quarilix.devtools.qdeployer.ejb.mdb;

import com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBIntroPage;

class NdQDeployerMDBIntroPage extends NdQDeployerEJBIntroPage
{
	/**
	 * Constructor for the MDB wizard intro page
	 */
	public NdQDeployerMDBIntroPage(NdQDeployerMDBWizard wizard)
	{
		super(wizard, NdStrings.getString("MDBIntroMessage"));

	}


    protected String[] buildServerList()
    {
        // The stateless server type is the only one offered for MDB deployments.
        return new String[] { STATELESS_LABEL };
    }

    // always true since there is only one service type available (stateless)
    protected boolean updateServerTypeCombo(String serverType)
    {
        getServerTypeCombo().setItemValue(STATELESS_LABEL);
        getServerTypeCombo().setEnabled(false);
        return true;
    }
}

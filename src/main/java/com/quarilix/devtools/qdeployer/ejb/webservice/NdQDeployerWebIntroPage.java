package com.quarilix.devtools.qdeployer.ejb.webservice;

import com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBIntroPage;

/**
 * Introduces a customized intro page for Web. For use by Web wizard.  Introduces no new
 * public API.
 */
class NdQDeployerWebIntroPage extends NdQDeployerEJBIntroPage
{
	/**
	 * Constructs an instance with the intro page's owning wizard.
	 */
    public NdQDeployerWebIntroPage( NdQDeployerWebWizard w )
    {
    	super(w, NdStrings.getMessage("WEBIntroMessage") );
    }

    /**
     * Web deployment offers only the stateless server type.
     */
    protected String[] buildServerList()
    {
        return new String[] { STATELESS_LABEL };
    }

    /**
     * Ignores deploymentEnv. It always selects the stateless label, disables the combo and returns
     * true.
     */
    protected boolean updateServerTypeCombo(String deploymentEnv)
    {
        getServerTypeCombo().setItemValue( STATELESS_LABEL);
        getServerTypeCombo().setEnabled( false );
        return true;
    }
}

/*
 * Java service configuration page that offers only the dynamic and fixed rule agent choices, with
 * dynamic selected first.
 */
package com.quarilix.devtools.qdeployer.java;

import com.quarilix.devtools.qdeployer.NdQDeployerServiceConfigPage;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.devtools.ui.ItemComboBox;

public class NdQDeployerJavaServiceConfigPage extends NdQDeployerServiceConfigPage
{

    public NdQDeployerJavaServiceConfigPage( NdQDeployerWizard wizard )
    {
        super( wizard );
    }

    protected void setRuleAgentComboChoices( ItemComboBox raCombo )
   {
       raCombo.addItem(RA_DYNAMIC);
       raCombo.addItem(RA_FIXED);
       // Dynamic is preselected after both choices are added.
       raCombo.setItemValue(RA_DYNAMIC);
    }
}

package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.qdeployer.NdQDeployerServiceConfigPage;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.devtools.ui.ItemComboBox;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.awt.Dimension;

class NdQDeployerEJBServiceConfigPage extends NdQDeployerServiceConfigPage
{
	/**
	 * Constructor
	 * @param wizard the parent wizard
	 */
	public NdQDeployerEJBServiceConfigPage(NdQDeployerWizard wizard)
	{
		super(wizard);
	}

	protected void setRuleAgentComboChoices(ItemComboBox combo)
	{
		// Container-managed is listed first and is preselected as the default.
		combo.addItem(RA_CONTAINER_MANAGED);
		combo.addItem(RA_DYNAMIC);
		combo.addItem(RA_FIXED);
		combo.setItemValue(RA_CONTAINER_MANAGED);
	}

	protected int getInnovatorProjectLinesBuffer()
	{
		// EJB pages reserve no extra Innovator project lines.
		return 0;
	}

	protected boolean getUseDeploymentClassLoadingContextDefault()
	{
		return true;
	}
	/**
	 * Initialize the page
	 * @param object the edited object with pre-loaded wizard context data
	 */
	public void initPage(Object object)
	{
		super.initPage(object);
		setPageMessage(NdStrings.formatOne("EJBServiceConfigMessage", getDeployerDetails().getServerConfig().getName()));

		// get the details and turn on container managed rules by default
		// for EJB deployer unless deployer details indicates an existing
		// service
		NdQDeployerDetails details = (NdQDeployerDetails)object;
		// Only a new deployment with no existing service is forced to container-managed. An
		// existing service keeps whatever value super.initPage left in the combo.
		if (details.getService() == null)
			getRuleAgentComboBox().setItemValue(RA_CONTAINER_MANAGED);
	}
	/**
	 * Get the preferred size for this page, including the dialog buffer.
	 */
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// Only the height grows, by the dialog buffer. The width is unchanged.
		return new Dimension(size.width, size.height + getDialogBufferSize());
	}
}

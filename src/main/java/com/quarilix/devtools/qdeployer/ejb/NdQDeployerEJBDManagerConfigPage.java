/*
 * Adapts the deployment manager configuration page to EJB deployments. It accepts only the RMI
 * server manager class, adds no callback port, and fills connection defaults by application server
 * vendor. Change monitoring is mapped both ways between the page's check box and text field and
 * the service's change monitor factory, whose first method argument holds the field text. initPage
 * presets the remote manager type and then runs the inherited setup. It then overwrites protocol,
 * host, port and context factory to suit the vendor, and forces monitoring on and locks it.
 */
package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.qdeployer.NdQDeployerComboModelProvider;
import com.quarilix.devtools.qdeployer.NdQDeployerContinueErrorDialog;
import com.quarilix.devtools.qdeployer.NdQDeployerDManagerConfigPage;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.server.config.NdServiceAgentFactoryChangeMonitorFactory;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.subconfig.NdEJBQDeployerSubConfig;

import javax.swing.JPanel;

class NdQDeployerEJBDManagerConfigPage extends NdQDeployerDManagerConfigPage {
	
	public NdQDeployerEJBDManagerConfigPage(NdQDeployerWizard wizard) {
		super(wizard, NdStrings.getString("EJBDeploymentManagerConfigMessage"));
	}
	
	protected void addConnectionCallbackPort(JPanel panel) {
		//not applicable here
	}
	
	protected boolean isServerManagerClassAppropriateForDepEnv(String dsmClassName) {
		// Requires an exact class name match, so any other manager class is rejected.
		return (dsmClassName.equals("com.quarilix.server.deploy.manager.rmi.NdDeploymentManagerRmiServerManager")); 
	}
	
	protected void setChangeMonitoringFromConfig() {
		// getDeployerDetails and getService must both be non-null here.
		NdServiceAgentFactoryChangeMonitorFactory casmf = getDeployerDetails().getService().getServiceAgentFactoryChangeMonitorFactory();
		if (casmf != null) {
			getChangeMonitoringCheckBox().setSelected(true);
			Object[] ps = casmf.getJavaMethodArg();
			// A factory without arguments ticks the box but leaves the panel visibility as it was.
			if (ps != null && ps.length > 0) {
				// The update method stores the field text as a String, so this cast reads back
				// what it wrote.
				getChangeMonitoringTextField().setText((String) ps[0]);
				getChangeMonitoringPanel().setVisible(true);
			}
		}
		else {
			getChangeMonitoringCheckBox().setSelected(false);
			getChangeMonitoringPanel().setVisible(false);
		}
	}

	protected boolean updateChangeMonitoringFromUserSettings(NdQDeployerDetails deployerDetails) {
		// If the inherited update fails, or the box is clear, the else branch removes any monitor
		// factory from the service.
		boolean ok = upadateDmanagerChangeMonitoringFromUserSettings(deployerDetails);
		
		if (ok && getChangeMonitoringCheckBox().isSelected()) {
			NdServiceAgentFactoryChangeMonitorFactory casmf = new NdServiceAgentFactoryChangeMonitorFactory();
			casmf.setJavaName("com.quarilix.server.local.NdServiceAgentFactoryPeriodicChangeMonitor");
			String s = getChangeMonitoringTextField().getText();
			Object[] ps = null;
			// Empty text sets no method argument on the factory.
			if (s.length() > 0) {
				try {
					// The value is parsed only to validate it. For text such as "abc", ok becomes
					// false and a dialog is shown, yet the text is still stored and the factory
					// set; the false return reports the failure.
					new Integer(s);
				}
				catch (Exception e) {
					ok = false;
					new NdQDeployerContinueErrorDialog(getFrame(), NdStrings.formatOne("ContinuationErrorMessage" ,NdStrings.formatOne("InvalidInteger", s))).showDialog();
				}
				ps = new Object[1];
				ps[0] = s;
				casmf.setJavaMethodArg(ps);
			}
			deployerDetails.getService().setServiceAgentFactoryChangeMonitorFactory(casmf);
			
		}
		else deployerDetails.getService().setServiceAgentFactoryChangeMonitorFactory(null);
		
		return ok;
	}
	
	protected void setProtocolChoices() {
		// getVendor must not return null, because indexOf is called on the result.
		String vendor = ((NdEJBQDeployerSubConfig) getDeployerDetails().getSubConfig()).getVendor();
		// This is a substring test, so any vendor text containing "WebLogic" gets the rmi and t3
		// choices, and all others get the inherited list.
		if (vendor.indexOf("WebLogic") != -1) {
			conProtocolCombo.setModelProvider(new NdQDeployerComboModelProvider(new String[] {"rmi","t3"}));
		}
		else {
			super.setProtocolChoices();
		}
	}
	
	public void initPage(Object a) {
		getSMTypeCombo().setSelectedValue(NdStrings.getString("RemoteDM"));
		super.initPage(a);
		String vendor = ((NdEJBQDeployerSubConfig) getDeployerDetails().getSubConfig()).getVendor();
		// These checks are separate ifs, so when a vendor string matches several names the last
		// matching block wins. For example, text containing both "JBoss" and "WebSphere" ends with
		// port 1099, not 51099.
		if (vendor.indexOf("WebLogic") != -1) {
			conProtocolCombo.setSelectedValue("rmi");
			conHostText.setText("localhost");
			conPortText.setText("1099");
			rmiContextText.setText("com.sun.jndi.rmi.registry.RegistryContextFactory");	
		}
		if (vendor.indexOf("JBoss") != -1) {
			conProtocolCombo.setSelectedValue("rmi");
			conHostText.setText("localhost");
			conPortText.setText("51099");
			rmiContextText.setText("com.sun.jndi.rmi.registry.RegistryContextFactory");	
		}
		if (vendor.indexOf("OC4J_10g") != -1) {
			conProtocolCombo.setSelectedValue("rmi");
			conHostText.setText("localhost");
			conPortText.setText("51099");
			rmiContextText.setText("com.sun.jndi.rmi.registry.RegistryContextFactory");	
		}
		//JavaEE5 WebSphere
		 if (vendor.indexOf("J2EE_1.4") != -1 || vendor.indexOf("JavaEE5") != -1 || vendor.indexOf("WebSphere") != -1) {
			conProtocolCombo.setSelectedValue("rmi");
			conHostText.setText("localhost");
			conPortText.setText("1099");
			rmiContextText.setText("com.sun.jndi.rmi.registry.RegistryContextFactory");	
		}
		// Monitoring is forced on and the check box cannot be changed, whatever
		// setChangeMonitoringFromConfig selected. As a result, the update always builds a factory
		// when the inherited update succeeds.
		changeMonitoringPanel.setVisible(true);
		changeMonitoringCheck.setSelected(true);
		changeMonitoringCheck.setEnabled(false);
		getSMTypeCombo().setEnabled(false);
	}
	
}

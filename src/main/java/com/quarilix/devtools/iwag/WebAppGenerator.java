package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.util.NdMessageFormat;

/**
 * Base class for web app generator
 * 
 */
public abstract class WebAppGenerator extends DefaultRuleOptions implements
		NdGenerationConstants, NdRMAOptionNames {

	private NdGenerationSettings settings;

	/**
	 * Settings must exist before setDeploymentPlatform is called. Because that abstract method
	 * runs inside this constructor, subclass overrides execute before the subclass's own fields
	 * are initialized.
	 */
	protected WebAppGenerator(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
		this.settings = new NdGenerationSettings(builderContext);
		setDeploymentPlatform();
	}

	/**
	 * Every getter and setter below then works on the given object, and the settings created in
	 * the constructor are no longer used.
	 */
	public void setSettings(NdGenerationSettings settings) {
		this.settings = settings;
	}

	public abstract void setDeploymentPlatform();

	public void generate(NdDevProjectResource resource) {
		// Each call opens a new wizard, handing it this generator and the resource.
		new NdWebAppGeneratorWizard(getBuilderContext(), resource)
				.launchGenerationWizard(this, resource);
	}

	public String getDeploymentPlatform() {
		return settings.getPreference("deploymentPlatform");
	}

	public String getOutputDirectory() {
		return settings.getOutputDirectory();
	}

	public void setOutputDirectory(String outputDirectory) {
		settings.setOutputDirectory(outputDirectory);
	}

	public String getAppServerType() {
		return settings.getPreference("AppServerType");
	}

	public abstract boolean canLaunchWebApplication();

	public abstract int getDefaultWebServerPortNumber(String appServerType);

	/**
	 * When no port preference is stored, falls back to the subclass default for a null server
	 * type.
	 */
	public int getWebServerPortNumber() {
		return settings.getIntPreference(
				"webServerPortNumber",
				getDefaultWebServerPortNumber(null));
	}

	public void setWebServerPortNumber(int portNumber) {
		settings
				.setIntPreference(
						"webServerPortNumber",
						portNumber);
	}

	public abstract String getDefaultAppServer();

	public abstract String getUnableToLocateRMAMsg();

	public abstract String getVirtualDirExistsMsg();

	public abstract String getUnableToCreateVirtualDirMsg();

	public abstract String getPhysicalAndVirtualDirsExistMsg();

	public abstract String getInvalidVirtualDirMsg();

	public abstract String getSpecialCharNotAllowedMsg();

	public abstract String getAppServerStartFailedMsg();

	public abstract String getStartAppServerInstructions();

	public abstract String getInstallApplicationInstructions();

	public abstract String getDeployApplicationCmdLabel();

	public abstract String getUndeployApplicationCmdLabel();

	public abstract String getLaunchRMAOptionLabel();

	public abstract String getOpenReadmeFileOptionLabel();

	public abstract String getGenerateServerConfigOptionLabel();

	public abstract String getVirtualDirNameDialogTitle();

	public abstract String getVirtualDirNameLabel();

	public abstract String getServerTypeLabel();

	/**
	 * Retrieves the specified resource associated with the specified name.
	 * 
	 * @param name
	 *            the name associated with the target resource
	 * 
	 * @throws RuntimeException
	 *             if the specified name does not exist or its resource is empty.
	 */
	@Override
	public String getLocalizedString(String name) {
		// A missing or blank resource counts as not implemented for this generator. For example, a
		// value of "  " throws rather than returning an empty label.
		String result = NdStrings.getString(name);
		if (result == null || "".equals(result.trim())) {
			throw new RuntimeException(NdStrings
					.getString("WebAppGeneratorNotImplemented"));
		}
		return result;
	}

	/**
	 * Format the resource associated with the specified name by applying it to
	 * <code>NdMessageFormat</code>.
	 * 
	 * <p>
	 * This is the equivalent of the following:
	 * 
	 * <pre>
	 *  NdMessageFormat.format(getLocalizedString(name), arguments);
	 * </pre>
	 * 
	 * 
	 * @param name
	 *            the name associated with the target resource
	 * @param arguments
	 *            an array of values to be applied to
	 *            <code>NdMessageFormat</code>
	 * 
	 * @throws RuntimeException
	 *             if the resource associated with the specified name does not
	 *             exist.
	 */
	public String formatMessage(String name, Object[] arguments) {
		// A missing or blank name throws the same RuntimeException as getLocalizedString before
		// any formatting happens.
		return NdMessageFormat.format(getLocalizedString(name), arguments);
	}

	/**
	 * Final, so subclasses always read whichever settings object is current, including one
	 * installed by setSettings.
	 */
	protected final NdGenerationSettings getSettings() {
		return this.settings;
	}

}

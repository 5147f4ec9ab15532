/*
 * Holds shared constants for the generation tools: preference and property key names, the allowed
 * values for deployment platform, RMA deployment type and application server type, and default
 * values. Most are plain literals. DEFAULT_APPLICATION_TITLE and DEFAULT_OUTPUT_DIRECTORY are
 * looked up through NdStrings, and WEB_APP_SUB_DIRECTORY depends on an NdDotNETLib check; all
 * three are computed once, when the interface's constants are initialized. Classes that implement
 * the interface, such as NdGenerateCurrentAssemblyRef, use these names without qualification. The
 * NON-NLS markers tell Eclipse externalization tooling that the tagged literals are not to be
 * translated.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.objects.dotnet.NdDotNETLib;

/**
 * Declares only constants, so implementing it adds no behaviour, just these names.
 */
public interface NdGenerationConstants {
	
	public static final String RMA_PROPERTY_FILE = "NdRma.properties";
	
	/**
	 * These four keys share the "RMA." prefix that PROPERTY_VS_PROJECT_NAME does not have, so the
	 * two VS project keys cannot be swapped for each other.
	 */
	public static final String RMA_PROPERTY_NAME = "RMA.AppName";
	
	public static final String RMA_PROPERTY_PDIR = "RMA.physicalDirectory";
	
	public static final String RMA_PROPERTY_VDIR = "RMA.virtualDirectory";
	
	public static final String RMA_PROPERTY_VSPROJ = "RMA.VSProjectName";

	public static final String PROPERTY_VS_PROJECT_NAME = "VSProjectName";

	/**
	 * Resolved through NdStrings with the key "DefaultApplicationTitle" once at initialization,
	 * not at each use.
	 */
	public static final String DEFAULT_APPLICATION_TITLE = NdStrings.getString("DefaultApplicationTitle"); //$NON-NLS-1$

	public static final String DEFAULT_OUTPUT_DIRECTORY = NdStrings.getString("DefaultOutputDirectory"); //$NON-NLS-1$

	/**
	 * Width and height are held as strings, so callers must parse them before doing arithmetic.
	 */
	public static final String DEFAULT_APPLET_WIDTH = "400"; //$NON-NLS-1$

	public static final String DEFAULT_APPLET_HEIGHT = "300"; //$NON-NLS-1$

	public static final String PROPERTY_LAUNCH_RMA = "launchRMA"; //$NON-NLS-1$

	/**
	 * NdGenerateCurrentAssemblyRef passes the same literal "deploymentPlatform" to setPreference
	 * instead of this constant, so renaming one without the other breaks the match.
	 */
	public static final String PROPERTY_DEPLOYMENT_PLATFORM = "deploymentPlatform"; //$NON-NLS-1$

	/**
	 * These two values are meant for PROPERTY_DEPLOYMENT_PLATFORM. NdGenerateCurrentAssemblyRef
	 * always uses ASP_SERVER.
	 */
	public static final String JSP_SERVER = "JSP"; //$NON-NLS-1$

	public static final String ASP_SERVER = "ASP"; //$NON-NLS-1$
	
	public static final String PROPERTY_DEPLOY_AS_ECLIPSE_PROJECT = "deployAsEclipseProject"; //$NON-NLS-1$

	public static final String IS_DMP_ENABLED = "isDMPEnabled"; //$NON-NLS-1$

	public static final String IS_BKM_HOST_ENABLED = "isBKMHostEnabled"; //$NON-NLS-1$

	public static final String COMPONENT_JSON_TEMPLATE_PATH = "componentJsonTemplatePath"; //$NON-NLS-1$
	
	public static final String COMPONENT_SECURITY_POLICY_TEMPLATE_PATH = "componentSecurityPolicyTemplatePath"; //$NON-NLS-1$

	public static final String DEFAULT_DMP_DIRECTORY = "dmp"; //$NON-NLS-1$

	public static final String DEFAULT_RMA_WAR_FILE = "rma.war"; //$NON-NLS-1$

	/**
	 * The key and its two values below. NdGenerateCurrentAssemblyRef sets STANDALONE_RMA through
	 * setRMADeploymentType.
	 */
	public static final String PROPERTY_DEPLOYMENT_RMA_TYPE = "deploymentRMAType";
	
	public static final String EMBEDDED_RMA = "embeddedRMA";

	public static final String STANDALONE_RMA = "standaloneRMA";

	public static final String PROPERTY_APP_SERVER_TYPE = "AppServerType";

	/**
	 * These five values are meant for PROPERTY_APP_SERVER_TYPE.
	 */
	public static final String APP_SERVER_TOMCAT = "Tomcat"; //$NON-NLS-1$
	
	public static final String APP_SERVER_WEBLOGIC = "WebLogic"; //$NON-NLS-1$

	public static final String APP_SERVER_WEBSPHERE = "WebSphere"; //$NON-NLS-1$
	
	public static final String APP_SERVER_SUNONE = "SunONE"; //$NON-NLS-1$

	public static final String APP_SERVER_IIS = "IIS"; //$NON-NLS-1$

	public static final String PROPERTY_IS_SERVLET_3_ENABLED = "isServlet3Enabled";
	
	/**
	 * "UTF8" is Java's accepted alias for the UTF-8 charset.
	 */
	public static final String DEFAULT_CHARSET = "UTF8"; //$NON-NLS-1$

	public static final String PROPERTY_WORKSPACES_RELATIVE_PATH = "workspacesRelativeDir"; //$NON-NLS-1$

	public static final String PROPERTY_WORKSPACE_BASE_NAME = "workspaceBaseName"; //$NON-NLS-1$

	public static final String PROPERTY_WEB_SERVER_PORT_NUMBER = "webServerPortNumber"; //$NON-NLS-1$

	/**
	 * Unlike the other keys, this one uses a dotted name.
	 */
	public static final String PROPERTY_KIT_GENERATION_REQUIRED = "kit.generation.required"; //$NON-NLS-1$

	public static final String PROPERTY_PROJECT_DEPLOYMENT_TYPE = "projectDeploymentType"; //$NON-NLS-1$

	public static final String PROPERTY_WEB_PROJECT_NAME = "webProjectName"; //$NON-NLS-1$

	public static final String PROPERTY_RMA_WAR_LOCATION = "rmaWarLocation"; //$NON-NLS-1$

	/**
	 * The stored key is "overrideExistingRmaWar", not the constant's name, so search property
	 * files by that value.
	 */
	public static final String PROPERTY_OVERWRITE_EXISTING_RMA_WAR = "overrideExistingRmaWar"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_HELP_SOURCE_DIRECTORY = "dmpHelpSourceDirectory"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DIRECTORY = "dmpDirectory"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DOC_URL = "dmpDocURL"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_IMPORT_WORKSPACE = "dmpImportWorkspace"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_WS_USER = "dmpWsUser"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_WS_PASSWORD = "dmpWsPassword"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_REPO_USER = "dmpRepoUser"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_REPO_PASSWORD = "dmpRepoPassword"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_NAME = "dmpName"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DESCRIPTION = "dmpDescription"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_VERSION = "dmpVersion"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_AUTHOR_NAME = "dmpAuthorName"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_AUTHOR_EMAIL = "dmpAuthorEmail"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DEFAULT_LICENSE = "dmpDefaultLicense"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_LICENSE_SOURCE_PATH = "dmpLicenseSourcePath"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DEFAULT_ICON = "dmpDefaultIcon"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_ICON_SOURCE_PATH = "dmpIconSourcePath"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DEFAULT_SCREENSHOT = "dmpDefaultScreenshot"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_SCREENSHOT_ENTRY = "dmpScreenshotEntry"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_ALLOW_PROJECT_INCLUDES = "dmpAllowProjectIncludes"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_PROJECT_CONFIG_INSTANCE = "dmpProjectConfigInstance"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_AUTO_DEPLOY = "dmpAutoDeploy"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_EXPLICIT_DEPLOY = "dmpExplicitDeploy"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_EXPLICIT_UNDEPLOY = "dmpExplicitUndeploy"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DEPLOYMENT_CONFIG_INSTANCE = "dmpDeploymentConfigInstance"; //$NON-NLS-1$
	
	public static final String PROPERTY_DMP_DEFAULT_RSD_PATH = "dmpDefaultRSDPath"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DEFAULT_DD_PATH = "dmpDefaultDDPath"; //$NON-NLS-1$

	public static final String PROPERTY_DMP_DEFAULT_SD_PATH = "dmpDefaultSDPath"; //$NON-NLS-1$

	public static final String PROPERTY_EXPORT_UPLOAD_RULES_ZIP_LOCATION = "exportUploadRulesZipLocation"; //$NON-NLS-1$

	public static final String PROPERTY_IS_DSA_PLUGIN_INSTALLED = "isDsaPluginInstalled"; //$NON-NLS-1$

	/**
	 * Evaluated once at initialization: "." when NdDotNETLib reports .NET support enabled,
	 * otherwise "rma". The result then stays fixed for the life of the JVM.
	 */
	public static final String WEB_APP_SUB_DIRECTORY = NdDotNETLib.isDotNETSupportEnabledForceInitialization() ? "." : "rma"; //$NON-NLS-1$ //$NON-NLS-2$

	public static final String PROPERTY_LAST_USED_RMAD_PATH = "lastUsedRMADefinition";//$NON-NLS-1$

	/**
	 * Held as a string, like the applet sizes, so callers must parse it before using it as a port
	 * number.
	 */
	public static final String DEFAULT_DB_PORT_NUMBER = "9500"; //$NON-NLS-1$
	
}

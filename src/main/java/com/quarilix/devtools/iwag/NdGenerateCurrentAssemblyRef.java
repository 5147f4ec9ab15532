/*
 * Regenerates an RMA update-reference output for one repository project, as a command-line step.
 * execute first loads generation preferences from the rmaProperties file. It then gets a workspace
 * connection, either through the default connection loader or by building one from the connection
 * file read as properties, and applies any login or password given. After that it installs the
 * connection in an NdAdvisorBuilder, looks up the project and opens it on the Swing event thread,
 * and finally configures NdGenerationSettings and runs NdInnovatorGenerator. Failures connecting
 * to the repository or finding or opening the project end the JVM with status 1, while
 * file-reading and generation errors only print a stack trace.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.rules.NdAdvisorBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.objects.base.NdContextId;
import com.quarilix.repository.base.NdRepositoryConnectionLoader;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdExtensibleClassLoadingContextSupport;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Implements NdGenerationConstants so that ASP_SERVER and STANDALONE_RMA can be used below without
 * qualification.
 */
public class NdGenerateCurrentAssemblyRef implements NdGenerationConstants {

	/**
	 * Passed to the settings as the generator tag prefix on every run.
	 */
	private static final String GENERATOR_TAG_PREFIX = "IWAG";

	/**
	 * If this flag is true, updateRef.template will be used, otherwise
	 * rma_updateRef.template.
	 * Default value is RMA template.
	 */
	private boolean useUpdateRefTemplate;

	private static final String UPDATE_REF_TEMPLATE = "updateRef.template";
	private static final String RMA_UPDATE_REF_TEMPLATE = "rma_updateRef.template";

	private static final String TEMPLATE_DIRECTORY = "";

	private NdClassLoadingContext classLoadingContext;

	/**
	 * Every instance builds its own extensible class-loading context. Both the default connection
	 * loader and NdRomFactory use that context inside execute, so any replacement through
	 * setClassLoadingContext must happen before execute is called.
	 */
	public NdGenerateCurrentAssemblyRef(boolean useUpdateRef) {
		useUpdateRefTemplate = useUpdateRef;

		NdClassLoadingContext clc = NdExtensibleClassLoadingContextSupport.newExtensibleClassLoadingContext(new NdContextId("nd.advisor.devutil"), null);
		setClassLoadingContext(clc);
	}

	public void setClassLoadingContext(NdClassLoadingContext classLoadingContext) {
		this.classLoadingContext = classLoadingContext;
	}

	public NdClassLoadingContext getClassLoadingContext() {
		return classLoadingContext;
	}

	/**
	 * Passes null login and password, so the connection keeps whatever credentials it got from the
	 * loader or the connection file.
	 */
	public void execute(String rmaProperties, String outputDir, String connectionFile, String projectArg) {
		execute(rmaProperties, outputDir, connectionFile, projectArg, null, null);
	}

	public void execute(String rmaProperties, String outputDir, String connectionFile, String projectArg, String login, String password) {

		// The builder is created with an empty argument array. Its repository manager and project
		// manager carry the connection and the active project through the rest of execute.
		final NdAdvisorBuilder builder = new NdAdvisorBuilder(new NdAdvisorBuilderArgs(new String[0]));

		NdDevProperties loadablePreferences = new NdDevProperties();

		// connect to repository
		Properties properties = new Properties();

		NdWorkspaceConnection workspaceConnection = null;
		try {
			// The first attempt treats connectionFile as something the default loader can load. An
			// NdRepositoryException is swallowed, leaving workspaceConnection null so that the
			// properties-based path below runs instead.
			workspaceConnection = (NdWorkspaceConnection) NdRepositoryConnectionLoader.getDefaultConnectionLoader(classLoadingContext).load(connectionFile);
		} catch (NdRepositoryException e) {
			//will try to load connection using properties
		}

		// Stays null when the loader succeeded, so the error messages below then receive null for
		// the folder.
		String repositoryFolder = null;

		FileInputStream inputStream = null;
		FileInputStream connectionStream = null;
		try {
			// The preferences file is read on both connection paths. If it is missing or
			// unreadable, the resulting IOException prints a stack trace and returns without
			// exiting the JVM.
			inputStream = new FileInputStream(rmaProperties);
			loadablePreferences.getProperties().load(inputStream);

			if (workspaceConnection == null) {
				connectionStream = new FileInputStream(connectionFile);
				properties.load(connectionStream);

				String username = properties.getProperty("com_quarilix_repository_username");

				// When no user name is set, it is taken from the file name. For example,
				// "/conf/user.connection" with separator "/" gives separatorInd 5 and extensionInd
				// 10, so substring(6, 10) yields "user". Without a separator the name starts at 0,
				// and without ".connection" it runs to the end of the string.
				if (username == null || username.length() == 0) {
					// derive the user name from the connection file name
					int separatorInd = connectionFile.lastIndexOf(File.separator);
					int extensionInd = connectionFile.lastIndexOf(".connection");
					String encodedUser = connectionFile.substring((separatorInd < 0 ? 0 : separatorInd + 1), extensionInd < 0 ? connectionFile.length() : extensionInd);
					properties.put("com_quarilix_repository_username", encodedUser);
				}

				repositoryFolder = properties.getProperty("com_quarilix_repository_repositoryfolder");
				if (repositoryFolder != null) {
					// Resolves the repository folder against outputDir and canonicalizes it. For
					// example, "out" plus "repo" becomes the canonical path of out/repo. The local
					// variable keeps the unresolved value for use in messages.
					properties.put("com_quarilix_repository_repositoryfolder", new File(outputDir + File.separator + repositoryFolder).getCanonicalPath());
				}
				workspaceConnection = NdRomFactory.newWorkspaceConnection(properties, classLoadingContext);
			}

			// Login and password, when given, override the values from either connection path.
			if (workspaceConnection != null && login != null) {
				workspaceConnection.setUser(login);
			}
			if (workspaceConnection != null && password != null) {
				workspaceConnection.setPassword(password);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (NdRomException e) {
			e.printStackTrace();
			return;
		} finally {
			// These closes run on success and on both early returns, so neither file is left open.
			NdIOUtil.closeSafely(inputStream);
			NdIOUtil.closeSafely(connectionStream);
		}

		try {
			// Any exception here prints a RepositoryConnectionError message with the folder, then
			// a full trace in debug mode or just toString otherwise, and exits with status 1.
			connectRepository(builder, workspaceConnection);
		} catch (Exception e) {
			System.out.println(NdStrings.formatWithOne("RepositoryConnectionError", repositoryFolder));
			if (NdSystemProperties.isDebugModeEnabled()) {
				System.err.println(NdWrappedExceptionSupport.getStackTrace(e));
			} else {
				System.err.println(e.toString());
			}
			System.exit(1);
		}

		// Only valid after connectRepository has installed a connection manager.
		final NdRomConnectionContext rccx = builder.getRepositoryManager().getConnectionContext();

		try {
			NdLocation projectLoc = NdLocationFactory.createLocation(projectArg);
			final NdRomProject ndproj = (NdRomProject) rccx.getRoot().lookupEntry(projectLoc);
			// An unknown project path exits with status 1 before any generation happens.
			if (ndproj == null) {
				System.out.println(NdStrings.formatWithTwo("ProjectNotFound", projectArg, repositoryFolder));
				System.exit(1);
			}
			// invokeAndWait blocks until openAndActivate has finished on the Swing event thread,
			// so getCurrentProjectInfo below sees the opened project. Exceptions thrown inside run
			// arrive wrapped in InvocationTargetException.
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					builder.getProjectManager().openAndActivate(ndproj, false);
				}
			});
		} catch (NdRomException nre) {
			reportProjectConnectionError(projectArg, nre);
		} catch (InterruptedException ie) {
			reportProjectConnectionError(projectArg, ie);
		} catch (InvocationTargetException ite) {
			reportProjectConnectionError(projectArg, ite);
		}

		NdInnovatorGenerator generator = new NdInnovatorGenerator(builder.getRepositoryManager(),
				builder.getProjectManager().getCurrentProjectInfo().getProject());

		// Settings start from the loaded preferences, and the calls below then set the tag prefix,
		// template, output directory and deployment choices.
		NdGenerationSettings baseSettings = new NdGenerationSettings(loadablePreferences);

		baseSettings.setGeneratorTagPrefix(GENERATOR_TAG_PREFIX);
		baseSettings.setGeneratorTemplateDirectory(TEMPLATE_DIRECTORY);

		// true selects updateRef.template; false, the default for the RMA variant, selects
		// rma_updateRef.template.
		baseSettings.setInitialGeneratorTemplate(useUpdateRefTemplate ? UPDATE_REF_TEMPLATE : RMA_UPDATE_REF_TEMPLATE);
		baseSettings.setOutputDirectory(outputDir);

		// Every run of this tool fixes the platform to ASP and the RMA deployment type to
		// standalone.
		baseSettings.setPreference("deploymentPlatform", ASP_SERVER);
		baseSettings.setRMADeploymentType(STANDALONE_RMA);

		try {
			// On a template or IO failure the stack trace is printed, the UpdatedRMA message is
			// skipped, and the method returns normally.
			generator.generate(baseSettings);
			System.out.println(NdStrings.formatWithOne("UpdatedRMA", outputDir));
		} catch (NdTemplateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints a ProjectConnectionError message, then the full trace only in debug mode, and always
	 * ends the JVM with status 1.
	 */
	private void reportProjectConnectionError(String projectArg, Throwable t) {
		System.out.println(NdStrings.formatWithOne("ProjectConnectionError", projectArg));
		if (NdSystemProperties.isDebugModeEnabled()) {
			System.err.println(NdWrappedExceptionSupport.getStackTrace(t));
		} else {
			System.err.println(t.toString());
		}
		System.exit(1);
	}

	/**
	 * Wraps the connection in a new connection manager and installs it on the builder's repository
	 * manager. An NdRomException from the factory propagates to the caller.
	 */
	private void connectRepository(NdAdvisorBuilder builder, NdWorkspaceConnection connection) throws NdRomException {
		NdRomConnectionManager connectionManager = NdRomFactory.newRepositoryConnectionManager(connection);
		builder.getRepositoryManager().setConnectionManager(connectionManager);
	}
}

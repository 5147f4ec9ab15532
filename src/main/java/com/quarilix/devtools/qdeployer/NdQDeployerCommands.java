package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.deploygen.NdDevDeployWizardLauncher;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevProjectSupportBase;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryConnectionLoader;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.RepositoryIdentityUtil;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * This class defines the "Project->Deployment" commands for the Quick Deployer.
 */
public class NdQDeployerCommands extends NdDevCommands {
	/**
	 * The type codes are only compared for equality in openDeploymentWizard, so each must stay
	 * distinct; their numeric order has no meaning.
	 */
	static private final int JAVA_TYPE = 0;
	
	static private final int EJB_TYPE = 1;
	
	static private final int MTS_TYPE = 2;
	
	static private final int MDB_TYPE = 3;

	static private final int MTS_DOTNET_TYPE = 4;
	
	static private final int WEB_TYPE = 6;
	
	static private final int DOTNET_TYPE = 7;
	
	static private final int COBOL_TYPE = 8;

	static private final int DOTNET_WEB_SERVICE_TYPE = 9;
	
	
	/**
	 * This is the constructor for the project deployer commands.
	 * 
	 * @param builderContext a NdAdvisorBuilderContext used to access the
	 *            other builder components.
	 */
	public NdQDeployerCommands(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
	}

	/**
	 * The project settings that decide which deployments the menus offer (the builder frame asks
	 * whether MTS deployment applies).
	 */
	public NdDevProjectSupportBase getProjectOptions() {
		return getProjectSupport();
	}

	/** Private method to launch the quick deployer wizard using the specified editedObject type. */
	private void openDeploymentWizard(int deploymentType) {

		NdQDeployerEditedObject editedObject = null;
		Object[] constructorArgs = null;
		String wizardName = null;
		NdPromProject project = null;
		NdRomSchemaSupport schemaSupport;
		NdRepositoryConnection conn = null;
		
		/* The selected project may have changed so refresh it.*/
		if (getResourceManager2().hasProjectChanged())
			getRepositoryManager().refreshAll();

				
		/* Test to make sure that the deployment descriptors can be generated.  If not, bail out. */
		if(canGenerateDeployment()){
			
			/* Get the project to deploy. */
			project = (NdPromProject) getProjectManager2().getProjectResource().getWrappedObject();
			
			/* Get the resources necessary to build the deployment descriptors. */

			NdRepositoryConnection tempRepC = getRepositoryManager().getConnectionHolder().getRepositoryConnection();
			RepositoryIdentityUtil repIdentityUtil;
			
			// The edited object does not get the current connection itself. It gets a connection
			// loaded by the default loader from that connection's identity, within its class
			// loading context.
			try {
				repIdentityUtil = RepositoryIdentityUtil.getInstance();
				
				NdRepositoryConnectionLoader connLoader;
				
				connLoader = NdRepositoryConnectionLoader.getDefaultConnectionLoader(tempRepC.getClassLoadingContext());
				
				String identity = repIdentityUtil.getIdentity(tempRepC);
				
				// A null or empty identity skips the load and leaves conn null. The check below
				// then turns this into a RuntimeException with the "NoRepositoryConnection"
				// message.
				if(identity == null || identity.equals(""))
					conn = null;
				else
					conn = connLoader.load(new StringBuffer(identity));
				
			} catch( NdRepositoryException e) {
				// Loader failures become an unchecked exception with the same message key as a
				// null connection, and the cause is kept attached.
				throw new NdWrappedRuntimeException(NdStrings.getString("NoRepositoryConnection"), e);
			}
	
			// Together with project and conn, this becomes the argument array passed to
			// createInstance in the order project, connection, schema support.
			schemaSupport = getRepositoryManager().getSchemaSupport();
	
			/* Fill in the argument array to pass to the newly created edited object when it is created. */
			constructorArgs = new Object[] { project, conn, schemaSupport };
	
			/* Make sure that all of the resources are available. */
			if( project == null) {
				// The checks run in this order, so a missing project is reported before a missing
				// connection or schema support. Each exception propagates out of the command's
				// executeCommand.
				throw new RuntimeException(NdStrings.getString("ProjectDoesNotExist"));
			}
			
			if( conn == null) {
				throw new RuntimeException(NdStrings.getString("NoRepositoryConnection"));
			}
			
			if( schemaSupport == null) {
				throw new RuntimeException(NdStrings.getString("NoSchemaSupport"));
			}
			
			
			// Edited object classes are named by fully qualified strings, so renaming or moving
			// one of those classes means updating the string here too.
			if (deploymentType == JAVA_TYPE) {
				/* Java Deployment */
				wizardName = NdStrings.getString("QuickDeployerWizard");
				editedObject = NdQDeployerEditedObject
						.createInstance("com.quarilix.devtools.qdeployer.java.NdQDeployerJavaEditedObject",
								constructorArgs);
			} else if (deploymentType == DOTNET_TYPE) {
				/* .NET Deployment */
				wizardName = NdStrings.getString("QuickDeployerWizardDOTNET");
				editedObject = NdQDeployerEditedObject
				.createInstance(
						"com.quarilix.devtools.qdeployer.java.NdQDeployerJavaEditedObject",
						constructorArgs);
			} else if (deploymentType == DOTNET_WEB_SERVICE_TYPE) {
				/* .NET Web Service Deployment */
				wizardName = NdStrings.getString("QuickDeployerWizardDotNETWebService");
				editedObject = NdQDeployerEditedObject
				.createInstance(
		                        "com.quarilix.devtools.qdeployer.dotnet.webService.NdQDeployerDotNETWebServiceEditedObject",
						constructorArgs);
			} else if (deploymentType == EJB_TYPE) {
				/* Create an EJB deployment descriptor */
				wizardName = NdStrings.getString("QuickDeployerWizardEJB");
				editedObject = NdQDeployerEditedObject
						.createInstance("com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBEditedObject",
								constructorArgs);
			} else if (deploymentType == WEB_TYPE) {
				/* Create an WEB deployment descriptor */
				wizardName = NdStrings.getString("QuickDeployerWizardWEB");
				editedObject = NdQDeployerEditedObject.createInstance(
						"com.quarilix.devtools.qdeployer.ejb.webservice.NdQDeployerWebEditedObject", constructorArgs);
			} else if (deploymentType == MDB_TYPE) {
				/* Create an MDB deployment descriptor */
				wizardName = NdStrings.getString("QuickDeployerWizardMDB");
				editedObject = NdQDeployerEditedObject.createInstance(
						"com.quarilix.devtools.qdeployer.ejb.mdb.NdQDeployerMDBEditedObject", constructorArgs);
			} else if (deploymentType == MTS_TYPE) {
				/* Create an MTS deployment descriptor */
				wizardName = NdStrings.getString("QuickDeployerWizardMTS");
				editedObject = NdQDeployerEditedObject.createInstance(
						"com.quarilix.devtools.qdeployer.mts.NdQDeployerMTSEditedObject", constructorArgs);
			} else if (deploymentType == MTS_DOTNET_TYPE) {
				/* Create an MTS-DOTNET deployment descriptor */
				wizardName = NdStrings.getString("QuickDeployerWizardDOTNET");
				// MTS_DOTNET_TYPE builds the same edited object class as MTS_TYPE and shares the
				// .NET wizard title; only the subtype set below tells them apart.
				editedObject = NdQDeployerEditedObject.createInstance(
						"com.quarilix.devtools.qdeployer.mts.NdQDeployerMTSEditedObject", constructorArgs);
				// The subtype is set after construction, so the object is first built as a plain
				// MTS object and only then marked as ".NET".
				editedObject.setDeploymentEnvironmentSubType(".NET");
			} else if (deploymentType == COBOL_TYPE) {
				/* Create a COBOL source code file */
				wizardName = NdStrings.getString("CobolQuickDeployer");
				editedObject = NdQDeployerEditedObject.createInstance(
						"com.quarilix.devtools.qdeployer.cobol.NdQDeployerCobolEditedObject", constructorArgs);
			}
	
			/* Launch the selected wizard to deploy the application. */
			NdDevDeployWizardLauncher.openWizard(getBuilderContext(), wizardName, editedObject);
		}
	}

	/**
	 * This method determines if deployment descriptors can be generated.
	 * 
	 * @return true if the deployment descriptors can be generated.
	 */
	public boolean canGenerateDeployment() {
		// This gates every command's enabled state and also the body of openDeploymentWizard,
		// where a false result makes the call do nothing. The && operators short-circuit, so later
		// checks are skipped once one fails.
		return NdAdvisorBuilderEnv.isQDeployerAvailable() && isSingleUserMode() && NdAdvisorBuilderEnv.isQDeployerTemplatesAvailable()
				&& !isAdvisorWorkflowActive();
	}

	/* ------------------------------- Generate Deployment Commands -------------------------------- */
	/**
	 * This getter returns the general deployment command.
	 * 
	 * @return the general deployment AbstractCommandAction.
	 */
	private GenerateDeploymentCommand generateDeploymentCommand;

	/**
	 * The command is created and registered with addCommand on the first call only. Later calls
	 * return the same instance, so it is registered once; the other getters below follow the same
	 * pattern.
	 */
	public AbstractCommandAction getGenerateDeploymentCommand() {
		if (generateDeploymentCommand == null) {
			generateDeploymentCommand = new GenerateDeploymentCommand();
			registerCommand(generateDeploymentCommand);
		}
		return generateDeploymentCommand;
	}

	/**
	 * This class defines the general deployment command.  It launches no
	 * wizard itself.
	 */
	public class GenerateDeploymentCommand extends AbstractCommandAction {
		GenerateDeploymentCommand() {
			// The string passed to super is the command id, and the label is looked up separately.
			// Unlike the wizard commands, the label has no "..." suffix because executeCommand
			// opens nothing.
			super("GenerateDeployment");
			setLabel(NdStrings.getString("GenerateDeployment"));
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			setEnabled(canGenerateDeployment());
		}

		/**
		 * Does nothing.
		 */
		@Override
		public void executeCommand() {
		}
	}

	/* ------------------------------- Generate Java Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for a Java
	 * deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateJavaDeploymentCommand generateJavaDeploymentCommand;

	public AbstractCommandAction getGenerateJavaDeploymentCommand() {
		if (generateJavaDeploymentCommand == null) {
			generateJavaDeploymentCommand = new GenerateJavaDeploymentCommand();
			registerCommand(generateJavaDeploymentCommand);
		}
		return generateJavaDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * Java deployment descriptors.
	 */
	public class GenerateJavaDeploymentCommand extends AbstractCommandAction {
		GenerateJavaDeploymentCommand() {
			super("GenerateJavaDeployment");
			// The "..." suffix is appended after localization, so it is not part of the translated
			// string.
			setLabel(NdStrings.getString("GenerateJavaDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			setEnabled(canGenerateDeployment());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			// The enabled state set by updateState is not rechecked here; openDeploymentWizard
			// applies canGenerateDeployment again itself.
			openDeploymentWizard(JAVA_TYPE);
		}
	}

	/* ------------------------------- Generate .NET Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for a .NET
	 * deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateDotNETDeploymentCommand generateDotNETDeploymentCommand;

	public AbstractCommandAction getGenerateDotNETDeploymentCommand() {
		if (generateDotNETDeploymentCommand == null) {
			generateDotNETDeploymentCommand = new GenerateDotNETDeploymentCommand();
			registerCommand(generateDotNETDeploymentCommand);
		}
		return generateDotNETDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * .NET deployment descriptors.
	 */
	public class GenerateDotNETDeploymentCommand extends AbstractCommandAction {
		GenerateDotNETDeploymentCommand() {
			super("GenerateDotNETDeployment");
			setLabel(NdStrings.getString("GenerateDotNETDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			setEnabled(canGenerateDeployment());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			openDeploymentWizard(DOTNET_TYPE);
		}
	}
	
	/* ------------------------------- Generate .NET Web Service Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for a
	 * .NET Web Service deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateDotNETWebServiceDeploymentCommand generateDotNETWebServiceDeploymentCommand;

	public AbstractCommandAction getGenerateDotNETWebServiceDeploymentCommand() {
		if (generateDotNETWebServiceDeploymentCommand == null) {
			generateDotNETWebServiceDeploymentCommand = new GenerateDotNETWebServiceDeploymentCommand();
			registerCommand(generateDotNETWebServiceDeploymentCommand);
		}
		return generateDotNETWebServiceDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * .NET Web Service deployment descriptors.
	 */
	public class GenerateDotNETWebServiceDeploymentCommand extends AbstractCommandAction {
		GenerateDotNETWebServiceDeploymentCommand() {
			super("GenerateDotNETWebServiceDeployment");
			setLabel(NdStrings.getString("GenerateDotNETWebServiceDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			setEnabled(canGenerateDeployment());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			openDeploymentWizard(DOTNET_WEB_SERVICE_TYPE);
		}
	}
	
	/* ----------------------------- Generate COBOL Source Code Command ----------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can be used to launch
	 * the quick deployer wizard for generating COBOL source code.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateCobolSourceCodeCommand generateCobolSourceCodeCommand;

	public AbstractCommandAction getGenerateCobolSourceCodeCommand() {
		if (generateCobolSourceCodeCommand == null) {
			generateCobolSourceCodeCommand = new GenerateCobolSourceCodeCommand();
			registerCommand(generateCobolSourceCodeCommand);
		}
		return generateCobolSourceCodeCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * COBOL Source Code.
	 */
	public class GenerateCobolSourceCodeCommand extends AbstractCommandAction {
		GenerateCobolSourceCodeCommand() {
			super("GenerateCobolSourceCode");
			setLabel(NdStrings.getString("GenerateCobolSourceCode") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			// COBOL support from the project is required on top of the shared deployment checks.
			setEnabled(canGenerateDeployment() && getProjectSupport().supportsCobol());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			openDeploymentWizard(COBOL_TYPE);
		}
	}

	/* ------------------------------- Generate EJB Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for an EJB
	 * deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateEJBDeploymentCommand generateEJBDeploymentCommand;

	public AbstractCommandAction getGenerateEJBDeploymentCommand() {
		if (generateEJBDeploymentCommand == null) {
			generateEJBDeploymentCommand = new GenerateEJBDeploymentCommand();
			registerCommand(generateEJBDeploymentCommand);
		}
		return generateEJBDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * EJB deployment descriptors.
	 */
	public class GenerateEJBDeploymentCommand extends AbstractCommandAction {
		GenerateEJBDeploymentCommand() {
			super("GenerateEJBDeployment");
			setLabel(NdStrings.getString("GenerateEJBDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			setEnabled(canGenerateDeployment());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			openDeploymentWizard(EJB_TYPE);
		}
	}

	/* ------------------------------- Generate WEB Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for an WEB
	 * deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateWebDeploymentCommand generateWebDeploymentCommand;

	public AbstractCommandAction getGenerateWebDeploymentCommand() {
		if (generateWebDeploymentCommand == null) {
			generateWebDeploymentCommand = new GenerateWebDeploymentCommand();
			registerCommand(generateWebDeploymentCommand);
		}
		return generateWebDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * WEB deployment descriptors.
	 */
	public class GenerateWebDeploymentCommand extends AbstractCommandAction {
		GenerateWebDeploymentCommand() {
			super("GenerateWebDeployment");
			setLabel(NdStrings.getString("GenerateWebDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			setEnabled(canGenerateDeployment());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			openDeploymentWizard(WEB_TYPE);
		}
	}

	/* ------------------------------- Generate MDB Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for an MDB
	 * deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateMDBDeploymentCommand generateMDBDeploymentCommand;

	public AbstractCommandAction getGenerateMDBDeploymentCommand() {
		if (generateMDBDeploymentCommand == null) {
			generateMDBDeploymentCommand = new GenerateMDBDeploymentCommand();
			registerCommand(generateMDBDeploymentCommand);
		}
		return generateMDBDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * MDB deployment descriptors.
	 */
	public class GenerateMDBDeploymentCommand extends AbstractCommandAction {
		GenerateMDBDeploymentCommand() {
			super("GenerateMDBDeployment");
			setLabel(NdStrings.getString("GenerateMDBDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			setEnabled(canGenerateDeployment());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			openDeploymentWizard(MDB_TYPE);
		}
	}

	/* ------------------------------- Generate MTS Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for an MTS
	 * deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateMTSDeploymentCommand generateMTSDeploymentCommand;

	public AbstractCommandAction getGenerateMTSDeploymentCommand() {
		if (generateMTSDeploymentCommand == null) {
			generateMTSDeploymentCommand = new GenerateMTSDeploymentCommand();
			registerCommand(generateMTSDeploymentCommand);
		}
		return generateMTSDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * MTS deployment descriptors.
	 */
	public class GenerateMTSDeploymentCommand extends AbstractCommandAction {
		GenerateMTSDeploymentCommand() {
			super("GenerateMTSDeployment");
			setLabel(NdStrings.getString("GenerateMTSDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			// MTS support from the project is required on top of the shared deployment checks.
			setEnabled(canGenerateDeployment() && getProjectSupport().supportsMTS());
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			openDeploymentWizard(MTS_TYPE);
		}
	}

	/* ------------------------------- Generate MTS .NET Deployment Commands -------------------------------- */
	/**
	 * This getter returns an AbstractCommandAction object that can launch the quick
	 * deployer wizard for building deployment descriptors for an
	 * MTS .NET deployment.
	 * 
	 * @return an AbstractCommandAction that can launch the quick deployer
	 *         wizard.
	 */
	private GenerateMTSDOTNETDeploymentCommand generateMTSDOTNETDeploymentCommand;

	public AbstractCommandAction getGenerateMTSDOTNETDeploymentCommand() {
		if (generateMTSDOTNETDeploymentCommand == null) {
			generateMTSDOTNETDeploymentCommand = new GenerateMTSDOTNETDeploymentCommand();
			registerCommand(generateMTSDOTNETDeploymentCommand);
		}
		return generateMTSDOTNETDeploymentCommand;
	}

	/**
	 * This class defines the command used to open the wizard for generating
	 * MTS .NET deployment descriptors.
	 */
	public class GenerateMTSDOTNETDeploymentCommand extends AbstractCommandAction {
		/**
		 * Creates a command for generating a deployment.
		 */
		GenerateMTSDOTNETDeploymentCommand() {
			super("GenerateMTSDOTNETDeployment");
			// This uses the same label key as the plain .NET command, so both entries show the
			// same text.
			setLabel(NdStrings.getString("GenerateDotNETDeployment") + "...");
		}

		/**
		 * Updates the enabled state for the command based on user activity.
		 */
		@Override
		public void updateState() {
			/* This command is always enabled. */
			setEnabled(true);
		}

		/**
		 * Launches the wizard for the command.
		 */
		@Override
		public void executeCommand() {
			// Although updateState always enables this command, openDeploymentWizard still checks
			// canGenerateDeployment, so this call does nothing when that check is false.
			openDeploymentWizard(MTS_DOTNET_TYPE);
		}
	}
	
}
